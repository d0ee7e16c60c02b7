/*
 * Base for dialogs that keep value, header, detail and title in fields and push the header and
 * title onto the wrapped Android Dialog. Each setter stores its field and then calls applyStep
 * with the matching step. applyStep does nothing until a STEP_INIT call has run, and that call
 * needs dialog to be assigned first. The confirm and cancel paths report the stored value to an
 * optional listener.
 */
package com.quamevio.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.TextView;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.worxdesktop.R;

public abstract class BaseDialog {

    private boolean appFlag = GoToMyPCApplication.getInstance().isTablet();

    protected Dialog dialog = null;

    /** Steps passed to applyStep. **/
    protected static final int STEP_INIT = 0;
    /**
     * applyStep has no case for STEP_VALUE or STEP_DETAIL, so for those steps it only reports,
     * through its return value, whether STEP_INIT has run.
     */
    protected static final int STEP_VALUE = 1;
    protected static final int STEP_HEADER = 2;
    protected static final int STEP_TITLE = 3;
    protected static final int STEP_DETAIL = 4;

    /** Modes reported to the listener. **/
    public static final int MODE_INIT = 0;
    public static final int MODE_VALUE = 1;
    public static final int MODE_HEADER = 2;
    public static final int MODE_TITLE = 3;

    public interface DialogListener {
        boolean onSelected(int modeCanceled, int modeFinished);
        void onTokenReceived(String response);
    }
    protected DialogListener listener;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    protected abstract void onConfirm();

    public void onAction(int code) {
    }


    private boolean initialized = false;
    /**
     * Before STEP_INIT every other step returns false and touches no view, so values set earlier
     * wait in their fields. STEP_INIT then falls through all three switches, applying the title,
     * key listener and header at once. Calling it again installs the key listener again.
     */
    protected boolean applyStep(int step) {
        if(initialized || step == STEP_INIT ){
            switch (step){
                case STEP_INIT:
                case STEP_TITLE:
                    updateTitleView(title != null ? title : "");
            }

            switch (step){
                case STEP_INIT:
                    // dialog must be assigned before STEP_INIT, since it is used here without a
                    // null check.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean keyCodeHandled = true;
                            // Enter runs onConfirm and Search is swallowed, and both return true
                            // so the dialog does no default handling. Any other key returns false.
                            switch(keyCode) {
                                case KeyEvent.KEYCODE_ENTER: /**enter**/
                                    /**apply changes**/
                                    onConfirm();
                                    break;
                                case KeyEvent.KEYCODE_SEARCH:
                                    /**consume the search key**/
                                    break;
                                default:
                                    keyCodeHandled = false;
                            }
                            return keyCodeHandled;
                        }
                    });
            }

            switch (step){
                case STEP_INIT:
                case STEP_HEADER:
                    updateHeaderView(header != null ? header : "");
            }
            if(step == STEP_INIT){
                this.initialized = true;
            }

            return true;
        }
        return false;
    }

    protected int value;

    protected String header;

    protected String detail;

    protected String title;

    public int getLayoutId() {
        return 0;
    }
    public int getThemeResId() {
        return R.style.AppTheme;
    }
    public void onConfigurationChanged(Configuration newConfig) {
    }

    protected void hideDialog() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }
    protected void showDialog() {
        if(dialog != null) {
            dialog.show();
        }
    }
    protected void updateHeaderView(String message){
        // Unlike updateTitleView, this reads dialog without a null check. A layout without the
        // ScreenHeader view is skipped.
        TextView screenHeader = (TextView) dialog.findViewById(R.id.ScreenHeader);
        if(screenHeader != null){
            screenHeader.setText(message == null ? "" : message);
        }
    }
    protected void updateTitleView(String message){
        if(dialog != null){
            dialog.setTitle(message == null ? "" : message);
        }
    }

    public String getDetail(){
        return "";
    }
    public void setValue(int value) {
        this.value = value;
        applyStep(STEP_VALUE);
    }
    public void setHeader(String message) {
        this.header = message;
        applyStep(STEP_HEADER);
    }
    public void setDetail(String message) {
        this.detail = message;
        applyStep(STEP_DETAIL);
    }
    public void setTitle2(String message) {
        this.title = message;
        applyStep(STEP_TITLE);
    }

    public void setVisible(boolean flag) {
        if(flag){
            showDialog();
        } else {
            hideDialog();
        }
    }
    protected void notifyAccepted(){
        if(listener != null){
            // Reports the stored value as the first argument along with MODE_VALUE.
            // notifyCancelled sends MODE_INIT instead, and both ignore the boolean that onSelected
            // returns.
            listener.onSelected(value, MODE_VALUE);
        }
    }
    protected void notifyCancelled() {
        if(listener != null) {
            listener.onSelected(value, MODE_INIT);
        }
    }
}

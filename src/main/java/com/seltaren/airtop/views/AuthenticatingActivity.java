/*
 * Screen shown while a remote session is being set up. ctx_onCreate starts the session through
 * InSessionController, registers this activity for its callbacks and messages, and begins watching
 * network connectivity; ctx_onStart builds the progress dialog. Failure reports come in two steps:
 * onProgress and onMessage2 store a title, message and button labels in fields, and onConnected
 * turns those fields into an alert whose buttons or cancel finish the controller's activities.
 * onError shows its own alert for codes 6 and 7. ctx_onDestroy undoes the registrations, hides the
 * dialog and cancels any pending connectivity timeout.
 */
package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import citrix.android.app.Activity;

import com.seltaren.airtop.DevSettingsHelper;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.utils.CallbackSource;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.MessageSource;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;
import com.quamevio.viewer.Authentication.PageDialogHost;
import com.quamevio.viewer.Authentication.PageType;

import java.text.MessageFormat;

public class AuthenticatingActivity extends G2PBaseActivity implements CallbackSource.CallbackListener, MessageSource.MessageListener {
    /**
     * Prefix for log lines written by this activity.
     */
    String logTag = "AuthenticatingActivity:";
    /**
     * Labels, message and title that onProgress and onMessage2 fill in and onConnected reads when
     * it builds the alert; getNegativeButtonLabel and getErrorMessage supply defaults when they
     * are empty.
     */
    private String          closeButtonLabel    = null;
    private String          positiveButtonLabel = null;
    private String          errorMessage        = null;
    private String          hostName;
    private String          dialogTitle;
    PageDialogHost			authenticator       = null;
    /**
     * When true, onConnected adds update and close buttons; only message code 15 sets it and
     * nothing here clears it, so it stays set for later alerts of this activity.
     */
    private boolean         showUpdateButton    = false;
    /**
     * Set by ctx_onDestroy, and by the progress loop when it reaches kAuthTypeSC; either way the
     * loop stops.
     */
    boolean                 sessionEnded        = false;

    private BroadcastReceiver connectivityReceiver;
    /**
     * The activity itself, kept for the anonymous classes below that need a Context.
     */
    Context context = this;
    /**
     * Pending connectivity timeout: both fields are set together when the network is lost and
     * cleared together when the timer is cancelled, so a non-null pair means a timer is waiting.
     */
    Handler timeoutHandler = null;
    Runnable timeoutRunnable = null;

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        // With this developer setting on, the activity finishes without any setup, which is why
        // ctx_onDestroy checks authenticator and connectivityReceiver for null.
        if (DevSettingsHelper.isAlwaysFinishActivities(this)) {
            finish();
        } else {
            setResult(RESULT_OK);

            G2PController.getInstance().setActivity(this);
            if (!AirtopSettings.getInstance().isFullScreen()){
                // In full-screen mode a fixed resource string is used instead of the session id;
                // hostName later fills the dialog detail and the host-not-responding message.
                hostName = AirtopSettings.getInstance().getSessionId();
            }
            else {
                hostName = Activity.getResources(this).getString(R.string.hostName);
            }

            setContentView(R.layout.authenticating_insession);
            registerConnectivityReceiver();
            // Reset the connection step.
            InSessionController.getInstance().setConnectionStep(InSessionController.ConnectionStep.knone);

            InSessionController.getInstance().startSession();

            if (GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
                InSessionController.getInstance().checkSavePasswordPolicy();
            }

            // This class implements both listener interfaces, so the casts choose which
            // addCallback overload is called; a plain this would be ambiguous.
            InSessionController.getInstance().addCallback((CallbackSource.CallbackListener) this);
            InSessionController.getInstance().addCallback((MessageSource.MessageListener) this);
            Log2.info("Authenticating activity created");
        }
    }

    @Override
    protected void ctx_onStart(){
        // The dialog is built once per activity instance; a later start with the dialog already
        // present only calls super.
        if(authenticator == null){
            Log2.info(logTag + "Connecting to host...");
            authenticator = new PageDialogHost(this);
            authenticator.setSubtitle(Activity.getResources(this).getString(R.string.connectingTitle));
            authenticator.setDetail(hostName);
            // The dialog can be cancelled only when the host is a Mac.
            authenticator.setCancelable(AirtopSettings.getInstance().isMacHost());
            authenticator.showPage(PageType.PROGRESS_PAGE, -1, 1, null);
            InSessionController.getInstance().setAuthentication(authenticator);

            new Thread(new Runnable() {
                @Override
                public void run() {

                    InSessionController.ConnectionStep prevStep, currentStep;
                    InSessionController controller = InSessionController.getInstance();
                    prevStep = currentStep = controller.getConnectionStep();
                    try {
                        // Both step variables start at the controller's current step, so only a
                        // later change updates the dialog; reaching kAuthTypeSC sets sessionEnded
                        // and ends the loop, and any exception also ends it silently.
                        while (!sessionEnded){
                            currentStep = controller.getConnectionStep();
                            if( prevStep != currentStep ){
                                prevStep = currentStep;
                                Log2.info(logTag + " Auth progress thread, Changing state to " + currentStep.name() + " updating progress dialog");
                                authenticator.updateProgress(PageType.PROGRESS_PAGE, 9091, 1, prevStep);
                            }
                            if( prevStep == InSessionController.ConnectionStep.kAuthTypeSC ) {
                                sessionEnded = true;
                            }
                        }
                    } catch (Exception e) {
                        // NO.OP
                    }
                    Log2.info(logTag + "Auth progress thread, Exiting Connecting to host progress update thread...");
                }
            });
        }
        super.ctx_onStart();
    }

    /**
     * Redraws the progress page with the controller's current step; authenticator must already
     * exist, as ctx_onStart makes it, or this throws NullPointerException.
     */
    @Override
    public void onCancelled() {
        Log2.debug(logTag + " onUpdateAuthState, Changing state to " + InSessionController.getInstance().getConnectionStep().name()  + " updating progress dialog");
        authenticator.updateProgress(PageType.PROGRESS_PAGE, 9091, 1, InSessionController.getInstance().getConnectionStep());
    }

    @Override
    protected void ctx_onDestroy() {
        if(!this.isFinishing()){
            Log2.debug(logTag + "Activity Destroyed by system");
            // The activity was destroyed unexpectedly: clean up the session.
            InSessionController.getInstance().cleanup(true);
        }

        // Stops the progress loop; the steps after it hide the dialog, detach both listeners so
        // the controller no longer calls into this instance, unregister the receiver, and cancel a
        // pending timeout so no request-timeout dialog appears once the activity is gone.
        sessionEnded = true;
        if(authenticator != null){
            authenticator.hide();
        }
        InSessionController.getInstance().removeCallback((CallbackSource.CallbackListener) this);
        InSessionController.getInstance().removeCallback((MessageSource.MessageListener) this);
        if (connectivityReceiver != null){
            Activity.unregisterReceiver(this, connectivityReceiver);
        }
        if ((timeoutHandler != null) && (timeoutRunnable != null)){
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
            timeoutRunnable = null;
        }

        super.ctx_onDestroy();
    }

    @Override
    public void ctx_onBackPressed(){
        Log2.info("Leaving authenticating activity:");
        // The session is cleaned up before the activity closes, and any exception thrown by the
        // default back handling is swallowed.
        InSessionController.getInstance().cleanup(true);

        try {
            super.ctx_onBackPressed();
        } catch (Exception ex){
            //NO.OP
        }
    }

    /**
     * Only the builder is made on the calling thread; the dialog is built and shown inside
     * runOnUiThread, so this can be called from a non-UI thread.
     */
    @Override
    public void onError(final int errorCode){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = null;
                String title = null;
                // Code 6 gives the port-blocked texts and code 7 the host-not-responding texts
                // with hostName as argument 0 of MessageFormat; any other code leaves title and
                // message null and the alert shows empty.
                switch( errorCode ){
                    case 6:
                        title   = Activity.getString(AuthenticatingActivity.this, com.seltaren.worxdesktop.R.string.port_blocked_title);
                        message = Activity.getString(AuthenticatingActivity.this, com.seltaren.worxdesktop.R.string.port_blocked_message);
                        break;
                    case 7:
                        title   = Activity.getString(AuthenticatingActivity.this, com.seltaren.worxdesktop.R.string.hostNotRespondingTitle);
                        message = MessageFormat.format(Activity.getString(AuthenticatingActivity.this, com.seltaren.worxdesktop.R.string.hostNotResponding), hostName );
                        break;
                    default:
                        break;
                }

                builder.setTitle(title);
                builder.setMessage(message);

                final AlertDialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog1)
                    {
                        // Closing the alert by back key or outside touch runs the activity's back
                        // handling, which cleans up the session.
                        AuthenticatingActivity.this.onBackPressed();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        return;
    }

    private String getNegativeButtonLabel() {
        if ((closeButtonLabel == null) || closeButtonLabel.length() <= 0)
            return Activity.getString(this, R.string.close_Button);
        else
            return closeButtonLabel;
    }

    /**
     * An unset or empty message becomes the generic error text and also sets dialogTitle to "",
     * which makes onConnected skip the title; onConnected calls this before it tests dialogTitle,
     * so with no stored report the test sees "" rather than null.
     */
    private String getErrorMessage(){
        if((errorMessage == null) || errorMessage.length() == 0){
            errorMessage = Activity.getResources(this).getString(R.string.generic_error);
            dialogTitle = "";
        }
        return errorMessage;
    }

    /**
     * Shows the alert built from the stored fields, on the UI thread. Without the update flag it
     * has no buttons and closes by back key or outside touch; with it, an outside touch does not
     * close it, the positive button finishes the controller's activities and opens the store
     * listing, and the negative button only finishes them. Every way out of the alert calls
     * finishActivities.
     */
    @Override
    public void onConnected() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.setMessage(getErrorMessage());
                if (!dialogTitle.isEmpty()){
                    builder.setTitle(dialogTitle);
                }
                if(showUpdateButton){
                    builder.setPositiveButton(positiveButtonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface di,int i){
                            try{
                                di.dismiss();
                            } catch (Exception ex) {}

                            InSessionController.getInstance().finishActivities();

                            openAppStore();
                        }
                    });

                    builder.setNegativeButton(getNegativeButtonLabel(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            try {
                                di.dismiss();
                            } catch (Exception ex) {
                            }

                            InSessionController.getInstance().finishActivities();
                        }
                    });
                }

                final AlertDialog dialog = builder.create();
                dialog.setCancelable(true);

                if (!showUpdateButton){
                    dialog.setCanceledOnTouchOutside(true);
                }

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog1)
                    {
                        InSessionController.getInstance().finishActivities();
                        try{
                            dialog.dismiss();
                        } catch(Exception e1){
                            //NO.OP
                        }
                    }
                });

                try {
                    // The alert is skipped when the activity is already finishing, and any
                    // exception from show is ignored.
                    if(!isFinishing())
                        dialog.show();
                } catch (Exception e) {
                    //NO.OP
                }
            }
        });
    }

    /**
     * Opens the store app page for this package; when no app handles the market scheme,
     * ActivityNotFoundException leads to the same listing on the web store.
     */
    private void openAppStore() {
        String packageName = Activity.getPackageName(this);
        try {
            Activity.startActivity(this, new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            Activity.startActivity(this, new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + packageName)));
        }
    }

    /**
     * Only stores texts for a later onConnected call and shows nothing. Codes 3 and 4 give the
     * same texts, code 2 takes its message from the controller's last error through ErrorMessages,
     * and any other code leaves the fields unchanged.
     */
    @Override
    public void onProgress(int type) {

        switch ( type ){
        case 1:
            dialogTitle = Activity.getResources(this).getString(R.string.network_title);
            errorMessage = Activity.getResources(this).getString(R.string.server_error);
            closeButtonLabel = Activity.getString(this, R.string.ok_Button);
            break;
        case 2:
            dialogTitle = Activity.getResources(this).getString(R.string.connection_timeout_title);
            errorMessage = ErrorMessages.getErrorMessage(InSessionController.getInstance().getLastError());
            closeButtonLabel = Activity.getString(this, R.string.close_Button);
            break;

        case 3:
            dialogTitle = Activity.getResources(this).getString(R.string.network_title);
            errorMessage = Activity.getResources(this).getString(R.string.network_error);
            closeButtonLabel = Activity.getString(this, R.string.ok_Button);
            break;
        case 4:
            dialogTitle = Activity.getResources(this).getString(R.string.network_title);
            errorMessage = Activity.getResources(this).getString(R.string.network_error);
            closeButtonLabel = Activity.getString(this, R.string.ok_Button);
            break;

        case 5:
            dialogTitle=Activity.getResources(this).getString(R.string.connection_timeout_title);
            errorMessage = Activity.getResources(this).getString(R.string.connection_timeout_error);
            closeButtonLabel = Activity.getString(this, R.string.close_Button);
            break;

        }
    }

    /**
     * Reuses code 4 of onMessage2 with the session-expired text, so a disconnect at once shows an
     * alert titled with the log_In string, and closing it finishes the controller's activities.
     */
    @Override
    public void onDisconnected() {
        onMessage2(4, Activity.getString(this, R.string.session_Expired));
    }

    @Override
    public void onMessage2(int messageCode, String msgText) {
        Log2.warn("Session ended at host: " + messageCode);

        // Codes 4, 10, 14, 15 and 16 store texts and show the alert at once through onConnected;
        // any other code is only logged. Codes 14 and 15 both set the update label, but only 15
        // turns the buttons on.
        switch ( messageCode ){
            case 4:
                dialogTitle         = Activity.getString(this, R.string.log_In);
                errorMessage        = msgText;
                closeButtonLabel    = Activity.getString(this, R.string.close_Button);
                onConnected();
                break;
            case 10:
                dialogTitle         = Activity.getString(this, R.string.disconnected_Text);
                errorMessage        = msgText;
                closeButtonLabel    = Activity.getString(this, R.string.close_Button);
                onConnected();
                break;
            case 14:
            case 15:
                dialogTitle         = Activity.getString(this, R.string.disconnected_Text);
                errorMessage        = msgText;
                closeButtonLabel    = Activity.getString(this, R.string.close_Button);
                positiveButtonLabel = Activity.getString(this, R.string.update_Button);
                if (messageCode == 15) {
                    showUpdateButton = true;
                }
                onConnected();
                break;
            case 16:
                dialogTitle         = Activity.getString(this, R.string.disconnected_Text);
                errorMessage        = msgText;
                closeButtonLabel    = Activity.getString(this, R.string.close_Button);
                onConnected();
                break;
            default:
                break;
        }
    }

    /**
     * Monitors the local network connectivity during authentication. When the
     * connectivity is lost, it waits 30 seconds for it to come back; otherwise a
     * request timeout message is shown and the connection is left.
     */
    private void registerConnectivityReceiver(){
        connectivityReceiver = new draleVel.android.content.BroadcastReceiver() {
            @Override
            public void ctx_onReceive(Context context, Intent intent) {
                if(GoToMyPCApplication.getInstance().isNetworkConnected()) {
                    // Only a reconnect with a timer pending shows the resolved toast and cancels
                    // the timer; a reconnect with no timer does nothing.
                    if ((timeoutHandler != null) && (timeoutRunnable != null)) {
                        Toast.makeText(AuthenticatingActivity.this.context, Activity.getResources(AuthenticatingActivity.this).getString(R.string.connection_resolved), Toast.LENGTH_SHORT).show();
                        timeoutHandler.removeCallbacks(timeoutRunnable);
                        timeoutHandler = null;
                        timeoutRunnable = null;
                    }
                } else{
                    Toast.makeText(AuthenticatingActivity.this.context, Activity.getResources(AuthenticatingActivity.this).getString(R.string.connection_Lost), Toast.LENGTH_SHORT).show();
                    // A repeated loss report replaces the earlier timer, so at most one timeout is
                    // pending and the 30 seconds start again.
                    if ((timeoutHandler != null) && (timeoutRunnable != null)){
                        timeoutHandler.removeCallbacks(timeoutRunnable);
                        timeoutHandler = null;
                        timeoutRunnable = null;
                    }
                    timeoutHandler = new Handler();
                    timeoutRunnable = new Runnable() {
                        @Override
                        public void run() {
                            (new ConfirmDialog(AuthenticatingActivity.this.context, "", Activity.getResources(AuthenticatingActivity.this).getString(R.string.request_timeout), new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    onBackPressed();
                                }
                            })).showDialog();
                        }
                    };
                    // 30000 ms, so the request-timeout dialog appears 30 seconds after the last
                    // loss report unless a reconnect comes first; confirming it calls
                    // onBackPressed.
                    timeoutHandler.postDelayed(timeoutRunnable, 30000);
                }

            }
        };
        // The receiver listens for the platform connectivity-change broadcast and is unregistered
        // in ctx_onDestroy.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        Activity.registerReceiver(this, connectivityReceiver, filter);
    }

}

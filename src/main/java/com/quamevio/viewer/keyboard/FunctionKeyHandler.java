/*
 * Shows and hides a panel of twelve function-key buttons that it inflates into the host layout
 * above the on-screen keyboard, while the toggle button with id function mirrors it.
 * onKeyStateChanged builds the panel on first use, then alternates between hiding and showing it,
 * rebuilding when device orientation has changed. Clicking a panel button sends F1 to F12 and
 * closes the panel, and onKeyboardEvent and onKeyPressed close an open panel when other keys are
 * used. All these paths share panelState: PANEL_HIDDEN is stored while the panel is visible and
 * PANEL_SHOWN while it is gone.
 */
package com.quamevio.viewer.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;
import com.quamevio.viewer.KeyboardAwareLayout;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyState;
import com.quamevio.viewer.keyboard.KeyboardStateManager.KeyboardEvent;

import java.util.ArrayList;

/////////////////////////////////////////////////
// Function key handler implementation
//
// This class has methods for initialization
// as well as user interaction with the component
/////////////////////////////////////////////////
class FunctionKeyHandler extends KeyHandler {

    /**
     * Serves both as the unknown orientation and as the initial panelState, meaning the panel has
     * not been built yet.
     */
    static final int NO_ORIENTATION = -1;
    static final int PANEL_HIDDEN = 0;
    static final int PANEL_SHOWN = 1;

    /**
     * The view with id fnkeys inside the inflated layout; visibility is switched on this view, not
     * on the layout root.
     */
    private View fnPanel = null;
    private ToggleButton fnToggle = null;
    /**
     * Root of the inflated layout, kept so the next build can remove it from the host before
     * adding a new one.
     */
    private View fnLayout = null;
    /**
     * Orientation the panel was laid out for; each show compares it with the current orientation
     * to decide whether to rebuild.
     */
    private int lastOrientation = NO_ORIENTATION;
    private View.OnClickListener fnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps the clicked button id to F1 through F12; any other id leaves keyCode at -1 and
            // the click does nothing.
            int id = v.getId();
            int keyCode = -1;
            if (id == R.id.fn1) {
                keyCode = KeyEvent.KEYCODE_F1;
            } else if (id == R.id.fn2) {
                keyCode = KeyEvent.KEYCODE_F2;
            } else if (id == R.id.fn3) {
                keyCode = KeyEvent.KEYCODE_F3;
            } else if (id == R.id.fn4) {
                keyCode = KeyEvent.KEYCODE_F4;
            } else if (id == R.id.fn5) {
                keyCode = KeyEvent.KEYCODE_F5;
            } else if (id == R.id.fn6) {
                keyCode = KeyEvent.KEYCODE_F6;
            } else if (id == R.id.fn7) {
                keyCode = KeyEvent.KEYCODE_F7;
            } else if (id == R.id.fn8) {
                keyCode = KeyEvent.KEYCODE_F8;
            } else if (id == R.id.fn9) {
                keyCode = KeyEvent.KEYCODE_F9;
            } else if (id == R.id.fn10) {
                keyCode = KeyEvent.KEYCODE_F10;
            } else if (id == R.id.fn11) {
                keyCode = KeyEvent.KEYCODE_F11;
            } else if (id == R.id.fn12) {
                keyCode = KeyEvent.KEYCODE_F12;
            }

            if (keyCode != -1) {
                keyListener.pressKeyId(keyCode);
                // After the key is sent, the panel closes and the toggle unchecks, and panelState
                // takes the closed value so the next toggle press shows the panel again.
                fnPanel.setVisibility(View.GONE);
                fnToggle.setChecked(false);
                panelState = PANEL_SHOWN;
                // Broadcast as an action key, so Alt and Ctrl handlers that are on switch off
                // after the function key.
                stateListener.broadcastEvent(KeyboardEvent.eActionKeyPressed);
            }
        }
    };
    /**
     * Declared after the click listener but read only when a click happens, by which time it has
     * been initialized.
     */
    private int panelState = NO_ORIENTATION;

    public FunctionKeyHandler(Context context, KeyboardAwareLayout host, KeyCodeListener listener, StateListener stateListener) {
        super(context, host, listener, stateListener);
    }

    @Override
    public void onKeyStateChanged(KeyState state) {

        // Looked up before buildPanel runs, because buildPanel checks this toggle.
        fnToggle = (ToggleButton) ((Activity) context).findViewById(R.id.function);

        //Case where panel has not been initialized yet.
        if (panelState == NO_ORIENTATION) {
            // If buildPanel throws, panelState stays NO_ORIENTATION and the next press tries the
            // build again.
            buildPanel();
        }
        //Case where panel is being hidden
        else if (panelState == PANEL_HIDDEN) {
                fnPanel.setVisibility(View.GONE);
                fnToggle.setChecked(false);
                panelState = PANEL_SHOWN;
        }
        //Case where panel is being shown
        else if (panelState == PANEL_SHOWN) {
            //Check for change in orientation so panel displays properly.
            int newOrientation = Resources.getSystem().getConfiguration().orientation;
            // Example: a panel built in portrait and now shown in landscape is rebuilt with the
            // layout and position for the new orientation before it is made visible.
            if (lastOrientation != newOrientation) {
                buildPanel();
            }

            fnPanel.setVisibility(View.VISIBLE);
            fnToggle.setChecked(true);
            panelState = PANEL_HIDDEN;
        }

        // Sent on every toggle press; onKeyboardEvent ignores this event type, so if it comes back
        // to this handler it does not close the panel.
        stateListener.broadcastEvent(KeyboardEvent.eFnPanelShowing);
    }

    /////////////////////////////////////////////////
    // Function key panel and initialization method
    /////////////////////////////////////////////////
    private void buildPanel() {
        try {
            //Remove any previously added panel
            if (host != null) {
                // Drops the layout from an earlier build so that a rebuild after rotation does not
                // leave two panels in the host.
                host.removeView(fnLayout);
            }

            //Inflate layout into view
            LayoutInflater inflater = (LayoutInflater)citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);

            // Recorded here so that onKeyStateChanged can detect a later rotation.
            lastOrientation = Resources.getSystem().getConfiguration().orientation;
            RelativeLayout.LayoutParams mainparms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            boolean isTablet = GoToMyPCApplication.getInstance().isTablet();
            // The tablet path uses one layout for every orientation, while the phone path picks a
            // portrait or a landscape layout.
            if ( isTablet ){
                fnLayout = inflater.inflate(R.layout.functionkeys_layout, null);
                View ksv = host.findViewById(R.id.keyboard_container);
                mainparms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                //Keep the panel above the keyboard container.
                mainparms.setMargins(0, 0, 0, ksv.getHeight());
            }
            else {
                try  {
                    // Any orientation other than portrait, including an undefined one, takes the
                    // landscape layout.
                    if (lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        fnLayout = inflater.inflate(R.layout.functionkeys_layout_phone, null);
                    } else {
                        fnLayout = inflater.inflate(R.layout.functionkeys_layout_phone_landscape, null);
                    }

                    View ksv = host.findViewById(R.id.keyboard_container_phone);
                    RelativeLayout.LayoutParams rpms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    //Center horizontally
                    rpms.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    fnLayout.setLayoutParams(rpms);
                    fnLayout.setVisibility(View.VISIBLE);

                    //Measure the panel so it can be placed directly above
                    //the virtual keyboard.
                    RelativeLayout.LayoutParams kvp = (RelativeLayout.LayoutParams)ksv.getLayoutParams();
                    // Bounded by the width and height of the view given through setView, so
                    // setView must have been called before a phone build.
                    fnLayout.measure(
                            View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.AT_MOST));

                    int measuredVal = fnLayout.getMeasuredHeight();
                    // Example: a keyboard container topMargin of 900 and a measured panel height
                    // of 120 give a topMargin of 780, so the panel's bottom meets the keyboard's
                    // top.
                    mainparms.topMargin = (kvp.topMargin - measuredVal);
                }
                catch(Exception e) {
                    // A failure in the phone path is logged and the build continues with whatever
                    // fnLayout holds.
                    Log2.warn("FunctionKeyHandler.initKeys() Phone mode: " + e.toString());
                }
            }

            fnLayout.setLayoutParams(mainparms);
            host.addView(fnLayout);

            // Add listener to each key on panel
            ArrayList<View> keys = new ArrayList<View>();
            // Lookups go through the activity after addView, so they find the buttons in the newly
            // added layout; a missing button throws, the exception is logged below, and panelState
            // stays unchanged.
            keys.add(((Activity) context).findViewById(R.id.fn1));
            keys.add(((Activity) context).findViewById(R.id.fn2));
            keys.add(((Activity) context).findViewById(R.id.fn3));
            keys.add(((Activity) context).findViewById(R.id.fn4));
            keys.add(((Activity) context).findViewById(R.id.fn5));
            keys.add(((Activity) context).findViewById(R.id.fn6));
            keys.add(((Activity) context).findViewById(R.id.fn7));
            keys.add(((Activity) context).findViewById(R.id.fn8));
            keys.add(((Activity) context).findViewById(R.id.fn9));
            keys.add(((Activity) context).findViewById(R.id.fn10));
            keys.add(((Activity) context).findViewById(R.id.fn11));
            keys.add(((Activity) context).findViewById(R.id.fn12));

            for (int i =0; i < keys.size(); i++) {
                keys.get(i).setOnClickListener(fnClickListener);
            }

            // A successful build leaves the panel visible, which is why the toggle is checked and
            // panelState becomes PANEL_HIDDEN.
            fnToggle.setChecked(true);
            panelState = PANEL_HIDDEN;
            // Looked up after addView so that it refers to the panel inside the newly added
            // layout.
            fnPanel = ((Activity) context).findViewById(R.id.fnkeys);
        }
        catch (Exception e) {
            Log2.warn("FunctionKeyHandler.initKeys() " + e.toString());
        }
    }

    @Override
    public void onKeyboardEvent(KeyboardEvent state) {
        // Any keyboard event except the panel's own eFnPanelShowing closes an open panel.
        if (state != KeyboardEvent.eFnPanelShowing && panelState == PANEL_HIDDEN) {
            fnPanel.setVisibility(View.GONE);
            fnToggle.setChecked(false);
            panelState = PANEL_SHOWN;
        }
    }

    @Override
    protected void onKeyPressed(int keyId) {
        // The fnToggle check stops a key press that comes before the first toggle press from
        // touching views that are not yet set.
        if ((fnToggle != null) && (panelState == PANEL_HIDDEN)) {
            fnPanel.setVisibility(View.GONE);
            fnToggle.setChecked(false);
            panelState = PANEL_SHOWN;
        }
    }
}

package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The demo unlock screen: the user types the demo PIN; PasswordCheckTask activates the demo
 * licence with it (WorxDemoLicense) and closes the screen, or marks the PIN wrong and clears it.
 */
public class LockScreenActivity extends Activity implements TextView.OnEditorActionListener {
    /** The screen the check reports to (this one). */
    LockScreenActivity host;
    EditText passwordField;
    boolean passwordFailed;
    private TextView invalidText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = this;
        setContentView(RHelper.ctxmam_pin());
        passwordField = (EditText) findViewById(RHelper.ctxmam_pinText());
        invalidText = (TextView) findViewById(RHelper.ctxmam_invalidAccessTextView());
        passwordField.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            checkPassword();
            return true;
        }
        return false;
    }

    /** Checks the PIN typed so far. */
    void checkPassword() {
        new PasswordCheckTask(this, passwordField.getText()).run();
        invalidText.setVisibility(passwordFailed ? View.VISIBLE : View.GONE);
    }
}

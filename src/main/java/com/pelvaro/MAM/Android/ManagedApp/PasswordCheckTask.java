/*
 * Checks a password against WorxDemoLicense for the lock screen's host. Success clears
 * passwordFailed and finishes the host; failure sets the flag and empties passwordField.
 */
package com.pelvaro.MAM.Android.ManagedApp;

class PasswordCheckTask implements Runnable {
    final LockScreenActivity activity;
    final CharSequence password;

    PasswordCheckTask(LockScreenActivity a, CharSequence p) {
        this.activity = a;
        this.password = p;
    }

    @Override
    public void run() {
        if (WorxDemoLicense.activate(activity.host, password.toString())) {
            this.activity.host.passwordFailed = false;
            this.activity.host.finish();
        } else {
            this.activity.host.passwordFailed = true;
            this.activity.host.passwordField.setText(null);
        }
    }
}

/*
 * Receives the outcome of a password dialog: the entered text or a cancel.
 */
package formula;

import android.app.DialogFragment;

public interface PasswordCallback
{

    public abstract void onCancel();

    public abstract void onPasswordEntered(DialogFragment dialog, String password);
}

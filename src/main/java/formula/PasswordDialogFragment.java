/*
 * Password prompt that inflates a layout with one password field, titles it by mode as enter or
 * confirm, and reports to the callback set by the caller. Both mode and callback must be set
 * before the dialog is shown. The positive button delivers the text; any other dismissal,
 * including the cancel button, which has no click action here, reaches onCancel through the
 * dismiss handler.
 */
package formula;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import draleVel.android.app.DialogFragment;

import com.valroro.o2.api.R;

public final class PasswordDialogFragment extends DialogFragment
    implements android.content.DialogInterface.OnClickListener
{

    public PasswordDialogFragment()
    {
        cancelOnDismiss = true;
    }

    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.o2__pass_layout, null);
        passwordField = (EditText)citrix.android.view.View.findViewById(view, R.id.o2__text_password);
        int titleId;
        if(mode == PasswordMode.ENTER_MODE)
            titleId = R.string.o2__enter_password;
        else
            titleId = R.string.o2__confirm_password;
        builder.setView(view).setTitle(titleId).setPositiveButton(R.string.o2__okButton, this).setNegativeButton(R.string.o2__cancelButton, this);
        AlertDialog dialog = builder.create();
        // 4 is WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        dialog.getWindow().setSoftInputMode(4);
        return dialog;
    }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE; the flag is cleared after delivering the text so the
     * dismiss that follows does not also report a cancel.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        if(which == -1)
        {
            callback.onPasswordEntered(this, passwordField.getText().toString());
            cancelOnDismiss = false;
        }
    }

    public final void onDismiss(DialogInterface dlg)
    {
        super.onDismiss(dlg);
        if(cancelOnDismiss)
            callback.onCancel();
        // The field is emptied on every dismiss, whether the password was confirmed or cancelled.
        passwordField.setText("");
    }

    public int mode;
    public PasswordCallback callback;
    private EditText passwordField;
    private boolean cancelOnDismiss;
}

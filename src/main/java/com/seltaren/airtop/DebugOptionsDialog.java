/*
 * Edits five stored settings (default server, user email, debug password, host username and host
 * password) in a dialog built from the debugoptions layout. onCreate inflates the layout, wires
 * both buttons to one click listener and fills the fields from AppPreferences. Apply writes every
 * field back, calls the optional OnApplyListener and dismisses the dialog, while Reload refills
 * the fields from the stored values.
 */
package com.seltaren.airtop;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.worxdesktop.R;

public class DebugOptionsDialog extends Dialog {
    
    Context context;
    /**
     * Optional; saveSettings calls it only when set, and only after all five values have been
     * stored.
     */
    OnApplyListener listener;

    public DebugOptionsDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(OnApplyListener listener) {
        this.listener = listener;
    }

    public interface OnApplyListener {
        void onApply(DebugOptionsDialog dialog);
    }

    /**
     * Shared by both buttons and dispatched on the clicked view's id; a click from any other view
     * does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ReloadProfileButton) {
                onReloadProfile(v);
            } else if (id == R.id.ApplyButton) {
                saveSettings(v);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debugoptions);
        setTitle(citrix.android.content.Context.getString(context, R.string.debug_Options));
     
        Button applyButton = (Button) findViewById(R.id.ApplyButton);
        applyButton.setOnClickListener(clickListener);
        
        Button reloadProfileButton = (Button) findViewById(R.id.ReloadProfileButton);
        reloadProfileButton.setOnClickListener(clickListener);
        
        // Must come after setContentView, since the lookups by id need the inflated layout.
        populateFields();
    }
    
    void populateFields() {
        ((EditText)findViewById(R.id.ServerEditText)).setText(AppPreferences.getDefaultServer());
        ((EditText)findViewById(R.id.EmailEditText)).setText(AppPreferences.getUserEmail());
        ((EditText)findViewById(R.id.PasswordEditText)).setText(AppPreferences.getDebugPassword());
        ((EditText)findViewById(R.id.HostUsernameEditText)).setText(AppPreferences.getHostUsername());
        ((EditText)findViewById(R.id.HostPasswordEditText)).setText(AppPreferences.getHostPassword());
    }
    
    void saveSettings(View v) {
        AppPreferences.setDefaultServer(((EditText)findViewById(R.id.ServerEditText)).getText().toString());
        AppPreferences.setUserEmail(((EditText)findViewById(R.id.EmailEditText)).getText().toString());
        AppPreferences.setDebugPassword(((EditText)findViewById(R.id.PasswordEditText)).getText().toString());
        AppPreferences.setHostUsername(((EditText)findViewById(R.id.HostUsernameEditText)).getText().toString());
        AppPreferences.setHostPassword(((EditText)findViewById(R.id.HostPasswordEditText)).getText().toString());

        // Runs after the writes above, so a listener reading AppPreferences sees the new values;
        // dismiss follows whether or not a listener is set.
        if (listener != null) {
            listener.onApply(DebugOptionsDialog.this);
        }
        dismiss();
    }
    
    void onReloadProfile(View v) {
        // Overwrites any unsaved edits with the currently stored values and leaves the dialog
        // open.
        populateFields();
    }

}

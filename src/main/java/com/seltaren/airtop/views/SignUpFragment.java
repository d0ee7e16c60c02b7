package com.seltaren.airtop.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.seltaren.airtop.controllers.LogPresenter;
import com.seltaren.airtop.controllers.SignUpController;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.ScreenTypes;
import com.seltaren.airtop.utils.Validators;
import com.seltaren.worxdesktop.R;

/**
 * The sign-up screen of the launcher: first and last name, e-mail and password, handed to
 * SignUpController. A new account goes on to the sign-in screen; a refusal is shown by the
 * launcher's error dialog.
 */
public class SignUpFragment extends Fragment implements ActivityLifecycleHandler, LogPresenter.LogView {
    private HomePageListener listener;
    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText password;
    private Button signUpButton;
    private ProgressBar progress;
    private boolean busy = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomePageListener) {
            listener = (HomePageListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        form.setPadding(pad, pad, pad, pad);
        firstName = field(form, "First name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        lastName = field(form, "Last name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        email = field(form, "Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        password = field(form, "Password", InputType.TYPE_TEXT_VARIATION_PASSWORD);
        signUpButton = new Button(getActivity());
        signUpButton.setText(R.string.createpassword);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(signUpButton);
        progress = new ProgressBar(getActivity());
        progress.setVisibility(View.GONE);
        form.addView(progress);
        return form;
    }

    private EditText field(LinearLayout form, String hint, int variation) {
        EditText text = new EditText(getActivity());
        text.setHint(hint);
        text.setSingleLine(true);
        text.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        form.addView(text);
        return text;
    }

    private void submit() {
        String mail = email.getText().toString().trim();
        String pass = password.getText().toString();
        if (!Validators.isValidEmail(mail) || pass.isEmpty()) {
            email.setError(getString(R.string.invalid_Email_Password));
            return;
        }
        busy = true;
        signUpButton.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        SignUpController.getInstance().signUp(mail, pass, firstName.getText().toString().trim(),
                lastName.getText().toString().trim());
    }

    @Override
    public void onStart() {
        super.onStart();
        SignUpController.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        SignUpController.getInstance().removeListener(this);
        super.onStop();
    }

    private void done() {
        busy = false;
        if (signUpButton != null) {
            signUpButton.setEnabled(true);
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLogEntry(int level, String entry) {
        done();
        if (listener != null) {
            listener.handleViewEvent(HomePageListener.ViewEvent.FAILURE, Integer.toString(level), entry);
        }
    }

    @Override
    public void onLogLines(String[] entries) {
        done();
        if (listener != null) {
            listener.handleViewEvent(HomePageListener.ViewEvent.CHANGE_VIEW, ScreenTypes.ScreenType.SCREEN_LOGIN.name());
        }
    }

    /** Back leaves the screen unless a sign-up is on its way. */
    @Override
    public boolean isReady() {
        return busy;
    }

    @Override
    public void reset() {
        SignUpController.getInstance().cancelSignUp();
        done();
    }

    @Override
    public void refresh() {
    }
}

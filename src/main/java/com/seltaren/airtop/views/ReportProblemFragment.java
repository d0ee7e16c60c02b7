/*
 * Collects a problem report and sends it in the background through a ProblemReportTask. The report
 * holds a category from a spinner, a free-text description and an optional picked image. The send
 * action in the options menu is dimmed until the description has text. Tapping it locks the fields
 * and opens a modal progress dialog. The task answers through the TaskListener callbacks. These
 * move to the UI thread, dismiss the dialog, and then either show a confirmation panel or show a
 * toast and unlock the form.
 */
package com.seltaren.airtop.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.content.ContentResolver;

import com.seltaren.airtop.controllers.SettingsController;
import com.seltaren.airtop.tasks.ProblemReportTask;
import com.seltaren.airtop.tasks.RequestExecutor;
import com.seltaren.airtop.tasks.Task;
import com.seltaren.airtop.tasks.TaskListener;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.FileLogger;
import com.seltaren.worxdesktop.R;
import com.quamevio.support.TraceLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ReportProblemFragment extends Fragment implements TaskListener {

    /**
     * Request code for picking an image
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static String TAG = "ReportProblemFragment: ";

    private ImageView snapshotImage;
    private ImageView placeholderSnap;
    private View clearButton;
    private View confirmSubmitContainer;
    private View reportFormContainer;
    private EditText descriptionField;
    private View supportLinkView;
    private View actualSnapContainer;
    private Spinner titleSpinner;
    /**
     * Content URI of the picked image, or null when no image is attached. It is passed as is to
     * the report task.
     */
    private Uri snapshotUri;
    TextView charCountView;
    private EditText descriptionEditor;
    private SettingsController.SettingsPage sessionState = null;
    private Activity hostActivity = null;
    /**
     * A new dialog is created by showProgressDialog each time the form is locked. onSendComplete
     * or onError dismisses it.
     */
    private AlertDialog progressDialog = null;
    /**
     * Set by onCreateOptionsMenu. The description watcher and onSendComplete reach the send item
     * through it, and the watcher leaves the icon alone until it is set.
     */
    private Menu optionsMenu = null;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Stored first so later text changes can update the send icon.
        this.optionsMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
        // Removes items the host already added, so only the send action from sendmenu remains.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.sendmenu, menu);
        // Starts at half opacity (128 of 255) to match the empty description that resetForm
        // leaves.
        optionsMenu.findItem(R.id.sendButton).getIcon().setAlpha(128);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Activity activity = getActivity();

        int id = item.getItemId();

        boolean retVal = true;

        if (id == R.id.sendButton) {
            // With an empty description only a toast appears: the form stays unlocked and no task
            // starts.
            if (TextUtils.isEmpty(descriptionField.getText())) {
                Toast.makeText(
                        citrix.android.app.Activity.getApplicationContext(getActivity()),
                        R.string.enter_description_text,
                        Toast.LENGTH_SHORT).show();
            } else {
                // true locks the fields and opens the progress dialog.
                // onSendComplete or onError later dismisses it.
                setFormLocked(true);
                String description = descriptionEditor.getText().toString();
                // The task gets the application context, the picked URI (null if none), the
                // spinner's selected item text, the description, the log directory and a fixed
                // client string.
                RequestExecutor
                        .getInstance()
                        .executeRequest(
                                new ProblemReportTask(
                                        this,
                                        citrix.android.app.Activity
                                                .getApplicationContext(activity),
                                        snapshotUri, titleSpinner
                                                .getSelectedItem().toString(),
                                        description, FileLogger
                                                .getLogDirectory(),
                                        "ShareConnect Android v3.5.1863"));
            }
        } else {
            // Other items, such as home/up, get the default handling.
            retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    @Override
    public void onAttach(Activity activity) {
        hostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsController controller = SettingsController.getInstance();
        sessionState = controller.getCurrentPage();
        TraceLog.info("Report problem view fragment created");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Swaps the host's panels: the option list is hidden and the container holding this
        // fragment is shown. This is skipped when the fragment is not attached.
        if (getActivity() != null) {
            getActivity().findViewById(R.id.options_parent).setVisibility(View.GONE);
            getActivity().findViewById(R.id.settings_temp_container).setVisibility(View.VISIBLE);
        }
        // Without this, onCreateOptionsMenu is not called and no send action appears.
        setHasOptionsMenu(true);
        ((AppCompatActivity) hostActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) hostActivity).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel);
        TraceLog.debug("clicked report a problem");
        View reportProblem = inflater.inflate(R.layout.settings_report_prob,
                container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.report_a_problem));
        charCountView = (TextView) citrix.android.view.View.findViewById(reportProblem, R.id.char_count);
        descriptionField = (EditText) citrix.android.view.View.findViewById(reportProblem,
                R.id.problem_description);
        descriptionField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The view can exist before the menu does; until then text changes don't touch the
                // icon.
                if (optionsMenu == null) {
                    return;
                }
                // Full opacity (255) when there is text and half (128) when empty. For example,
                // typing one letter brightens the icon and deleting it dims it again.
                if (TextUtils.isEmpty(descriptionField.getText())) {
                    optionsMenu.findItem(R.id.sendButton).getIcon().setAlpha(128);
                } else {
                    optionsMenu.findItem(R.id.sendButton).getIcon().setAlpha(255);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 300; for example, 42 characters gives "42/300".
                charCountView.setText(s.length() +"/"+300);
            }

        });

        titleSpinner = (Spinner) citrix.android.view.View.findViewById(reportProblem,
                R.id.title_selector);

        actualSnapContainer = citrix.android.view.View.findViewById(reportProblem,
                R.id.actual_snap);
        snapshotImage = (ImageView) citrix.android.view.View.findViewById(reportProblem,
                android.support.design.R.id.image);
        // The image and the placeholder share one listener, so tapping either opens the picker.
        snapshotImage.setOnClickListener(clickListener);
        placeholderSnap = (ImageView) citrix.android.view.View.findViewById(reportProblem,
                R.id.placeholder_snap);
        placeholderSnap.setOnClickListener(clickListener);
        clearButton = citrix.android.view.View.findViewById(reportProblem, R.id.clear);
        clearButton.setOnClickListener(clickListener);
        supportLinkView = citrix.android.view.View.findViewById(reportProblem,
                R.id.support_link);
        supportLinkView.setOnClickListener(clickListener);

        reportFormContainer = citrix.android.view.View.findViewById(reportProblem,
                R.id.report_form_container);
        confirmSubmitContainer = citrix.android.view.View.findViewById(reportProblem,
                R.id.confirm_submit_container);


        // Looked up by the same id as descriptionField, so it is the same view; the send action
        // reads its text from here.
        descriptionEditor = (EditText) citrix.android.view.View.findViewById(reportProblem,
                R.id.problem_description);
        // Sets the start state: form visible, confirmation hidden, fields enabled, and no image,
        // with the placeholder shown.
        resetForm();
        clearSnapshot();
        return reportProblem;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id; any other id does nothing.
            switch (v.getId()) {
                case android.support.design.R.id.image:
                case R.id.placeholder_snap:
                    // Accepts any image type; the result comes back to onActivityResult under
                    // REQUEST_PICK_IMAGE.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PICK_IMAGE);
                    break;

                case R.id.clear:
                    clearSnapshot();
                    break;

                case R.id.support_link:
                    // Opens the support address from resources in whichever app handles
                    // ACTION_VIEW for it.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(getResources().getString(
                            R.string.contact_support_link)));
                    startActivity(viewIntent);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks leave the current snapshot as it was.
        if (requestCode == REQUEST_PICK_IMAGE
                && resultCode == Activity.RESULT_OK) {

            Bitmap bm;
            try {
                // The URI is stored before the stream is opened, so on FileNotFoundException
                // clearSnapshot must reset it again.
                snapshotUri = data.getData();
                InputStream in = ContentResolver.openInputStream(
                        citrix.android.app.Activity.getContentResolver(getActivity()),
                        snapshotUri);
                try {
                    bm = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed whether decoding succeeds or throws; errors from close
                    // are ignored.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {
                        }
                    }
                }

                showSnapshot(bm);
            } catch (FileNotFoundException e) {
                TraceLog.error(TAG + " FileNotFoundException "
                        + ErrorMessages.getStackTraceString(e));
                // A missing file leaves the form with the placeholder and no attachment.
                clearSnapshot();
            }
        }

    }

    private void showSnapshot(Bitmap bitmap) {
        snapshotImage.setImageBitmap(bitmap);
        actualSnapContainer.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
        placeholderSnap.setVisibility(View.INVISIBLE);
    }

    private void clearSnapshot() {
        // Clearing the URI is what drops the image from the report; the bitmap stays in the view,
        // only hidden.
        snapshotUri = null;
        actualSnapContainer.setVisibility(View.INVISIBLE);
        placeholderSnap.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the editable form; runs on first display and after a failed send.
     */
    private void resetForm() {
        confirmSubmitContainer.setVisibility(View.INVISIBLE);
        reportFormContainer.setVisibility(View.VISIBLE);
        reportFormContainer.setEnabled(true);
        // Unlocking does not dismiss the progress dialog, so a caller with a dialog open must
        // dismiss it first, as onError does.
        setFormLocked(false);
    }

    /**
     * Hide progress dialog and show confirmation page.
     */
    private void onSendComplete() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Hides send so the confirmation panel offers no way to submit the same report again. This
        // needs the options menu to exist.
        optionsMenu.findItem(R.id.sendButton).setVisible(false);
        confirmSubmitContainer.setVisibility(View.VISIBLE);
        reportFormContainer.setVisibility(View.INVISIBLE);
        reportFormContainer.setEnabled(false);
    }

    /**
     * Utility method to lock or unlock the contained fields while sending.
     *
     * @param locked
     *            true disables the contained fields and shows the progress
     *            dialog, false enables the fields again
     */
    private void setFormLocked(boolean locked) {
        descriptionField.setEnabled(!locked);
        snapshotImage.setEnabled(!locked);
        placeholderSnap.setEnabled(!locked);
        clearButton.setEnabled(!locked);
        // Only locking shows a dialog; unlocking relies on callers to dismiss it.
        if (locked) {
            showProgressDialog();
        }
    }

    /**
     * Nothing to do at start, because setFormLocked already showed the dialog.
     */
    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onResult(Task task, Object obj) {
        // Results from other task types, or results that arrive after the fragment detached, are
        // dropped. The UI work is posted to the activity's UI thread, so it runs there whatever
        // thread calls back.
        if (task instanceof ProblemReportTask && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSendComplete();
                }
            });
        }
    }

    @Override
    public void onError(Task task, int errorCode, final String errorMessage) {
        // Uses the same guard as onResult. The error code and message are not shown; the user sees
        // a generic toast.
        if (task instanceof ProblemReportTask && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissed here because resetForm's unlock leaves any open dialog showing.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(
                            citrix.android.app.Activity
                                    .getApplicationContext(ReportProblemFragment.this.getActivity()),
                            R.string.sending_report_err_msg,
                            Toast.LENGTH_SHORT).show();
                    resetForm();
                }
            });
        }
    }

    /**
     * Create and display a progress dialog
     */
    public void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        View contentView = inflater.inflate(R.layout.progress_dialog, null);
        builder.setView(contentView);
        // Not cancelable, so back and outside taps cannot close it; only onSendComplete or onError
        // dismisses it.
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
    }
}

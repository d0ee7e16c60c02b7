/*
 * Shows a rating survey with a seek bar, a free-text answer and an email field, and a send action
 * that passes them to the host activity through FeedbackSender. Shortly after creation the bar
 * sweeps up to its maximum and back down to half. Each progress change goes through
 * onProgressChanged to updateProgressIndicator, which moves a label above the thumb and shows the
 * progress divided by ten. The send item stays dimmed and disabled until the user moves the bar by
 * touch, while the home (cancel) button reports a skipped survey through isReady. The fragment is
 * the NativeController session from onStart until onDestroyView.
 */
package com.seltaren.airtop.views;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.NativeController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

public class FeedbackSurveyFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, ActivityLifecycleHandler {

    /**
     * Implemented by the host activity, which onAttach enforces; it receives the rating read from
     * the label, the free text (tagged for first-time users), the email field text and whether the
     * survey was skipped.
     */
    public interface FeedbackSender {
        void send(int rate, String textEntered, String email, boolean isSkipped);
    }

    /**
     * Used both as the length of each sweep and as the delay before each sweep starts, so the
     * intro from creation to the settled value takes about three times this value.
     */
    private static final int ANIMATION_DURATION_MS = 600;
    /**
     * Compared with Build.VERSION.SDK_INT to choose between Display.getSize into displaySize and
     * Display.getMetrics into displayMetrics.
     */
    private static final int HONEYCOMB_SDK = 11;
    /**
     * Left margin of the label in pixels; it is applied at creation and added to the computed
     * offset for every rating below 100 that does not reach the right edge.
     */
    private static final int LEFT_MARGIN_PX = 15;

    /**
     * Set only when the settings quality value equals 1; it switches the question text and tags
     * the free text that is sent.
     */
    private boolean firstTimeUser;

    /**
     * onCreateView allocates only one of displaySize and displayMetrics, the one matching the
     * branch updateProgressIndicator takes, so that method must not run before onCreateView.
     */
    private Point displaySize = null;
    private DisplayMetrics displayMetrics = null;

    private TextView progressIndicatorView = null;

    /**
     * Width in pixels the label may travel across, recomputed from the current display on every
     * progress update.
     */
    private int contentWidth = 0;

    private EditText verbatimAnswerField;
    private EditText emailField;
    private SeekBar seekBar;

    private TextView npsQuestionView = null;

    private ValueAnimator progressAnimator = null;

    private RelativeLayout.LayoutParams indicatorLayoutParams;

    private FeedbackSender feedbackSender;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout
        View view = inflater.inflate(R.layout.tnps_survey_form, container, false);
        // Without this, onCreateOptionsMenu is never called and menu stays null when
        // onProgressChanged uses it after a touch.
        setHasOptionsMenu(true);

        // display the cancel icon on the action bar
        ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) activity).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel);

        // get reference to NPS Question View
        npsQuestionView = (TextView) citrix.android.view.View.findViewById(view, R.id.tnpsNPSQuestionTextView);

        // first time user
        if (AirtopSettings.getInstance().getQuality() == 1) {
            // A settings quality of 1 counts as a first-time user: the question text changes here,
            // and the flag later tags the sent text.
            npsQuestionView.setText(R.string.tnps_NPS_FirstUser);
            firstTimeUser = true;
        }

        // get reference to NPS Rating Bar
        seekBar = (SeekBar) citrix.android.view.View.findViewById(view, R.id.tnpsNPSSeekBar);
        // The fragment itself receives the progress changes, which drive the label and enable
        // sending.
        seekBar.setOnSeekBarChangeListener(this);

        // get reference to the verbatim question - answer is stored as a
        // string
        verbatimAnswerField = (EditText) citrix.android.view.View.findViewById(view, R.id.tnpsVerbatimAnswerEditText);

        // get reference to the email question - answer is stored as a
        // string
        emailField = (EditText) citrix.android.view.View.findViewById(view, R.id.tnpsAskForEmailEditText);
        // Prefills the email field with the host name value held in settings; the user can edit it
        // before sending.
        emailField.setText(AirtopSettings.getInstance().getHostName());

        // set verbatim question text with different font styles
        TextView verbatimTextView = (TextView) citrix.android.view.View.findViewById(view, R.id.tnpsVerbatimQuestionTextView);

        // The question is built from two strings so each part can carry its own text appearance.
        String verbatimQuestionPart1 = citrix.android.app.Activity.getString(activity, R.string.tnps_Verbatim_Question);
        String verbatimQuestionPart2 = citrix.android.app.Activity.getString(activity, R.string.tnps_Verbatim_Question_suffix);

        // use a spanning type and append to create a SPANNABLE object
        SpannableString verbatimQuestionFinalText = new SpannableString(verbatimQuestionPart1 + verbatimQuestionPart2);

        // set custom text appearance
        verbatimQuestionFinalText.setSpan(new TextAppearanceSpan(activity, R.style.text_subhead), 0, verbatimQuestionPart1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The first part gets text_subhead and the suffix gets text_caption2; with parts 20 and 15
        // characters long, the spans cover 0–20 and 20–35.
        verbatimQuestionFinalText.setSpan(new TextAppearanceSpan(activity, R.style.text_caption2), verbatimQuestionPart1.length(), verbatimQuestionFinalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        verbatimTextView.setText(verbatimQuestionFinalText, TextView.BufferType.SPANNABLE);

        // set up the view indicator for the progress
        progressIndicatorView = (TextView) citrix.android.view.View.findViewById(view, R.id.progess_indicator_tv);
        // A single LayoutParams instance is kept, changed by updateProgressIndicator and reapplied
        // on each update.
        indicatorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Initial margins, recalculated whenever the progress changes
        indicatorLayoutParams.leftMargin = LEFT_MARGIN_PX;
        indicatorLayoutParams.topMargin = 0;

        progressIndicatorView.setLayoutParams(indicatorLayoutParams);

        if (android.os.Build.VERSION.SDK_INT >= HONEYCOMB_SDK) {
            displaySize = new Point();
        } else {
            displayMetrics = new DisplayMetrics();
        }

        // Animate seekBar after a short delay
        seekBar.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The animation's setProgress calls reach onProgressChanged with fromUser false,
                // so they move the label without enabling send.
                animateProgress();
            }
        }, ANIMATION_DURATION_MS);

        Log2.info("Feedback survey fragment created");
        return view;
    }

    private Activity activity = null;
    private Menu menu = null;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.sendmenu, menu);
        // The send item starts at alpha 128 of 255 and disabled; the first touch-driven change in
        // onProgressChanged restores full alpha and enables it.
        this.menu.findItem(R.id.sendButton).getIcon().setAlpha(128);
        this.menu.findItem(R.id.sendButton).setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean succeeded = false;
        if (id == android.R.id.home) {
            // The home button, shown with a cancel icon, submits a skipped survey through isReady
            // instead of sending the entered answers.
            isReady();
            succeeded = true;
        } else if (id == R.id.sendButton) {
            // Offline, a toast is shown and succeeded stays false, so the selection is reported as
            // not handled.
            if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
                // The rating is parsed back from the label text, so it is progress divided by ten
                // with integer division: progress 57 gives 5.
                final int rate = Integer.valueOf(progressIndicatorView.getText().toString());
                String textEntered = verbatimAnswerField.getText().toString();
                // For first-time users the fixed tag is put in front of the text, so an empty
                // answer still sends the tag alone.
                String safeVals = (firstTimeUser ? "[FirstTimeUser]" + textEntered : textEntered);
                final String email = emailField.getText().toString();
                feedbackSender.send(rate, safeVals, email, false);
                succeeded = true;
            } else {
                Toast.makeText(activity, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            }
        } else {
            succeeded = super.onOptionsItemSelected(item);
        }
        return succeeded;
    }

    /**
     * Animates progress from 0 to Max, then back to half of Max
     */
    public void animateProgress() {
        // Steps from 0 to the bar's maximum; each animated value goes to setProgress, which fires
        // onProgressChanged and moves the label.
        progressAnimator = ValueAnimator.ofInt(0, seekBar.getMax());
        progressAnimator.setDuration(ANIMATION_DURATION_MS);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final Integer progress = (Integer) animation.getAnimatedValue();
                seekBar.setProgress(progress);
            }
        });

        progressAnimator.start();

        // Posted with a delay equal to the first sweep's duration, so the return sweep starts
        // about when the first one ends.
        seekBar.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Sweeps from the maximum back to half of it using integer division: a maximum of
                // 100 settles at 50, shown as 5, and a maximum of 99 settles at 49.
                ValueAnimator resetAnimator = ValueAnimator.ofInt(seekBar.getMax(), (seekBar.getMax() / 2));
                resetAnimator.setDuration(ANIMATION_DURATION_MS);
                resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final Integer progress = (Integer) animation.getAnimatedValue();
                        seekBar.setProgress(progress);
                    }
                });

                resetAnimator.start();
            }
        }, ANIMATION_DURATION_MS);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept for resources, the window manager and toasts, and the cast below
        // makes FeedbackSender a requirement of any host.
        this.activity = activity;
        try {
            feedbackSender = (FeedbackSender) activity;
        } catch (ClassCastException e) {
            // The new exception carries only the activity's toString as its message.
            throw new ClassCastException(activity.toString());
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SeekBar.OnSeekBarChangeListener#
     * onProgressChanged(android.widget.SeekBar, int, boolean)
     */
    @SuppressLint("NewApi")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only touch-driven changes enable sending; changes from the animations leave the send
        // item as it is.
        if (fromUser) {
            menu.findItem(R.id.sendButton).getIcon().setAlpha(255);
            menu.findItem(R.id.sendButton).setEnabled(true);
        }

        // Update the TextView above the slider, giving it a value and moving it to the correct spot
        updateProgressIndicator(progress);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SeekBar.OnSeekBarChangeListener#
     * onStartTrackingTouch(android.widget.SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android
     * .widget.SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The display width can differ after a configuration change, so the label is repositioned
        // for the current progress.
        updateProgressIndicator(seekBar.getProgress());
    }

    /**
     * Updates the indicator to have the correct position and value.
     */
    private void updateProgressIndicator(int progress) {
        /*
         * Because the thumb has a radius, only part of the thumb is actually
         * over the slider, so the position is offset to make
         * everything line up
         */
        if (android.os.Build.VERSION.SDK_INT >= HONEYCOMB_SDK) {
            // On newer platforms the width is the display width minus twice the horizontal margin
            // dimension; on older ones it is the full width in pixels.
            activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            contentWidth = (int) (displaySize.x - citrix.android.app.Activity.getResources(activity).getDimension(R.dimen.tnps_horizontal_margin) * 2);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            contentWidth = displayMetrics.widthPixels;
        }

        // Set the TextView's Non-Positioning properties
        progressIndicatorView.setText(String.valueOf(progress / 10));

        // Position the TextView
        final int centerOffset = (int) ((float) progress * contentWidth / 100.0F - progress * 0.5);
        // Example with contentWidth 1000: progress 50 gives an offset of 500 - 25 = 475 and a
        // margin of 15 + 475 = 490; progress 100 gives 1000 - 50 = 950, and a label 60 wide has
        // only 50 pixels left, so the margin is clamped to 1000 - 60 = 940.
        if ((contentWidth - centerOffset) < progressIndicatorView.getWidth()) {
            indicatorLayoutParams.leftMargin = contentWidth - progressIndicatorView.getWidth();
        } else {
            // if the rating is 10, move the label to far right
            if (progress == 100) {
                // At progress 100 the fixed left margin is not added, so the label sits further
                // left than the plain formula would put it.
                indicatorLayoutParams.leftMargin = centerOffset;
            } else {
                indicatorLayoutParams.leftMargin = LEFT_MARGIN_PX + centerOffset;
            }
        }

        indicatorLayoutParams.topMargin = 0;

        // Setting the params again requests a new layout; changing the fields alone does not move
        // the view.
        progressIndicatorView.setLayoutParams(indicatorLayoutParams);
    }

    @Override
    public boolean isReady() {
        // Skipping always sends rating 10 with empty text and email and the skipped flag set, and
        // always returns true.
        feedbackSender.send(10, "", "", true);
        return true;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void onStart() {
        // Registers this fragment as NativeController's session; it is cleared in onDestroyView,
        // not in onStop.
        NativeController.getInstance().setSession(this);
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        NativeController.getInstance().setSession(null);
        super.onDestroyView();
    }
}

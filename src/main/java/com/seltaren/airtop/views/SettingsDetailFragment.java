/*
 * Shows one settings detail page, picked by the page the settings controller holds when the
 * fragment is created. The account page shows the display name and host name and, unless a license
 * check is needed, offers sign out and preferences. Every other page builds a WebView and calls
 * loadPage, which chooses a URL or starts another screen. Sign out goes through the logout dialog.
 * Its confirm callback has the log file media-scanned, ends the session and finishes the host
 * activity.
 */
package com.seltaren.airtop.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import citrix.android.app.Application;
import citrix.android.media.MediaScannerConnection;

import draleVel.android.webkit.WebViewClient;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.SettingsController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.CommonUtils;
import com.seltaren.worxdesktop.R;

import java.io.File;

public class SettingsDetailFragment extends Fragment implements LogoutHelper.LogoutListener {

    /**
     * Read once in onCreate, and onCreateView and loadPage branch on it. A later change to the
     * controller's page does not affect this instance.
     */
    private SettingsController.SettingsPage mode = null;
    private WebView webView = null;
    private LinearLayout progressBar = null;
    private Activity hostActivity = null;

    /**
     * Passed to the logout dialog so its outcome callbacks arrive on this fragment.
     */
    protected LogoutHelper.LogoutListener listener = this;
    /**
     * Analytics screen name set by loadPage for the privacy and terms pages. The first finished
     * page load uses it, and empty means nothing to track.
     */
    private String screenName = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsController controller = SettingsController.getInstance();
        mode = controller.getCurrentPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Hides the options list and shows the detail container. Some loadPage branches switch
        // them back.
        hostActivity.findViewById(R.id.options_parent).setVisibility(View.GONE);
        hostActivity.findViewById(R.id.settings_temp_container).setVisibility(View.VISIBLE);

        View contentView;
        if(mode == SettingsController.SettingsPage.eAccount) {
            ((AppCompatActivity) hostActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) hostActivity).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel);
            ((AppCompatActivity) hostActivity).getSupportActionBar().setTitle(getString(R.string.account_details));
            contentView = inflater.inflate(R.layout.settings_content_frag, container, false);
            ((TextView) citrix.android.view.View.findViewById(contentView, R.id.name_value)).setText(AirtopSettings.getInstance().getDisplayName());
            ((TextView) citrix.android.view.View.findViewById(contentView, R.id.email_id_value)).setText(AirtopSettings.getInstance().getHostName());
            // When a license check is needed, the whole button row is hidden, so sign out and
            // preferences get no listener.
            if(GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
                citrix.android.view.View.findViewById(contentView, R.id.button_layout).setVisibility(View.GONE);
            } else {
                ((TextView) citrix.android.view.View.findViewById(contentView, R.id.sign_out)).setOnClickListener(clickListener);
                ((TextView) citrix.android.view.View.findViewById(contentView, R.id.preferences)).setOnClickListener(clickListener);
            }
        } else {
            contentView = inflater.inflate(R.layout.webview, container, false);
            webView = (WebView) citrix.android.view.View.findViewById(contentView, R.id.g2pWebView);
            progressBar = (LinearLayout) citrix.android.view.View.findViewById(contentView, R.id.webview_progress);
            WebSettings webSettings = webView.getSettings();
            // Scripts and zoom are turned on for every page this WebView loads.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);

            // Draws this WebView with a software layer instead of a hardware one.
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            loadPage();
        }
        return contentView;
    }

    /**
     * Picks the URL for the current page and starts loading it. For the add-computers page, and
     * for feedback without a license check, it opens another screen and shows the options panel
     * again, and the URL stays null.
     */
    private void loadPage() {
        String url = null;
        switch(mode) {
            case eAddComputers:
                new AddComputerDialog(hostActivity).show();
                hostActivity.findViewById(R.id.options_parent)
                        .setVisibility(View.VISIBLE);
                hostActivity.findViewById(R.id.settings_temp_container)
                        .setVisibility(View.GONE);
                break;
            case eFaq:
                url = getResources().getString(R.string.faq_url);
                ((AppCompatActivity) hostActivity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ((AppCompatActivity) hostActivity).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cancel);
                ((AppCompatActivity) hostActivity).getSupportActionBar().setTitle(getString(R.string.faq));
                break;
            case eGiveFeedback:
                // Without a license check, feedback goes to the activity that startTnpsActivity
                // opens; with one, it falls back to a web page.
                if(!GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
                    SettingsController.getInstance().startTnpsActivity(hostActivity);
                    hostActivity.findViewById(R.id.options_parent)
                            .setVisibility(View.VISIBLE);
                    hostActivity.findViewById(R.id.settings_temp_container)
                            .setVisibility(View.GONE);
                } else
                    url = getResources().getString(R.string.feedback_URL);
                break;
            case ePrivacyPolicy:
                screenName = getString(R.string.ga_screen_privacypolicy);
                url = getResources().getString(R.string.privacy_URL);
                break;
            // Sets the URL and then runs on into default, which adds nothing.
            case eTermsAndConditions:
                screenName = getString(R.string.ga_screen_termsofservice);
                url = getResources().getString(R.string.terms_conditions);
            default:
                break;
        }
        // The client is set before the load call, so it already handles the first page start and
        // finish.
        citrix.android.webkit.WebView.setWebViewClient(webView, new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // isShown keeps a bar that is already hidden as it is.
                if (progressBar.isShown()) {
                    progressBar.setVisibility(View.GONE);
                }
                // Tracks the screen once per loadPage call. Clearing the name keeps later in-page
                // navigations from counting again.
                if(!screenName.equals("")) {
                    AnalyticsTracker.getInstance().trackScreen(screenName);
                    screenName = "";
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
                // Links that CommonUtils.isTelOrMailLink accepts go to an outside app, and all
                // others load in this view. Returning true in both cases means the WebView never
                // loads a link by itself.
                if (CommonUtils.isTelOrMailLink(url)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } else {
                    citrix.android.webkit.WebView.loadUrl(view, url);
                }
                return true;
            }

        });
        citrix.android.webkit.WebView.loadUrl(webView, url);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Sign out opens the logout dialog, and the outcome arrives at onConfirm, onCancel2 or
            // onDecline.
            if(v.getId() == R.id.sign_out) {
                LogoutHelper.showLogoutDialog(hostActivity, listener);
            } else if(v.getId() == R.id.preferences) {
                SettingsController sc = SettingsController.getInstance();
                // Sets the controller's page before the swap so it matches what the container will
                // show.
                sc.setCurrentPage(SettingsController.SettingsPage.preferences);
                PreferencesFragment fragment = new PreferencesFragment();
                FragmentTransaction trans = ((AppCompatActivity)hostActivity)
                        .getSupportFragmentManager().beginTransaction();

                trans.replace(R.id.settings_temp_container,
                        fragment, "PrefFragment");
                // Allows the commit even after the activity has saved its state, with the risk
                // that the swap is lost on restore.
                trans.commitAllowingStateLoss();
            }
        };
    };

    @Override
    public void onConfirm() {
        // The log file is scanned first, while the app still runs; then the session ends and the
        // host activity closes.
        scanLogFiles();
        G2PController.getInstance().endSession();
        hostActivity.finish();
    }

    /**
     * Builds the path external dir/Airtop/ShareConnect.log, checking that each level exists. It
     * then asks the media scanner to index just that file so media-store clients can see it.
     */
    private void scanLogFiles() {
        try {
            File directory = GoToMyPCApplication.getInstance()
                    .getExternalStorageDir();
            if (directory.exists()) {
                File mediaStorageDir = new File(directory
                        + java.io.File.separator + "Airtop");
                if (mediaStorageDir.exists()) {
                    File logFile = new File(mediaStorageDir,
                            "ShareConnect.log");
                    if (logFile.exists()) {
                        String[] paths = { logFile.getPath() };
                        MediaScannerConnection.scanFile(Application
                                .getApplicationContext(GoToMyPCApplication.getInstance()),
                                paths, null, null);
                    }
                }
            }
        } catch (Exception e) {
            /* Scanning is best effort; failures are ignored. */
        }

    }

    /**
     * Cancel and decline need no action, so the page stays as it is.
     */
    @Override
    public void onCancel2() {
    }

    @Override
    public void onDecline() {
    }
}

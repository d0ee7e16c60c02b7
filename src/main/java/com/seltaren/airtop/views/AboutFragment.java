package com.seltaren.airtop.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.SettingsController;
import com.seltaren.worxdesktop.R;

/**
 * The About page of the settings: the app's name and version, and the privacy policy and the
 * terms, each opened as a web page in place; showAboutSection goes back from a page to the list.
 */
public class AboutFragment extends Fragment {
    private LinearLayout aboutSection;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().findViewById(R.id.options_parent).setVisibility(View.GONE);
        getActivity().findViewById(R.id.settings_temp_container).setVisibility(View.VISIBLE);
        FrameLayout root = new FrameLayout(getActivity());
        aboutSection = new LinearLayout(getActivity());
        aboutSection.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        aboutSection.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(getActivity());
        name.setText(getString(R.string.app_name) + " " + GoToMyPCApplication.getInstance().getDisplayVersion());
        aboutSection.addView(name);
        aboutSection.addView(link("Privacy policy", SettingsController.SettingsPage.ePrivacyPolicy, R.string.privacy_URL));
        aboutSection.addView(link("Terms and conditions", SettingsController.SettingsPage.eTermsAndConditions, R.string.terms_conditions));
        root.addView(aboutSection);
        webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        webView.setVisibility(View.GONE);
        root.addView(webView);
        return root;
    }

    private TextView link(String text, final SettingsController.SettingsPage page, final int urlId) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextColor(getResources().getColor(R.color.blue));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsController.getInstance().setCurrentPage(page);
                aboutSection.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(getString(urlId));
            }
        });
        return view;
    }

    public void showAboutSection() {
        if (webView != null) {
            webView.setVisibility(View.GONE);
            aboutSection.setVisibility(View.VISIBLE);
        }
    }
}

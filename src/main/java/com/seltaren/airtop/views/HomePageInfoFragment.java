/*
 * Builds one page of the home screen's information pager from an index passed in its arguments.
 * onAttach keeps the activity for string lookups, onCreate reads the index, and onCreateView
 * inflates the shared homepageinfo layout. It then fills it with the text and image for that
 * index, choosing the tablet or mobile variant. Indexes 0 to 3 are handled; any other index leaves
 * the view null.
 */
package com.seltaren.airtop.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

/**
 * Information fragment displays the information about the application and benefits
 */
public class HomePageInfoFragment extends Fragment{

    /**
     * Prefix for this class's debug log lines.
     */
    private String logTag = "HomePageInfoFragment:";

    /***
     * Bundle Key name
     */
    public static final String INFO_KEY_ARG = "INFOKEY";

    /**
     * index for the information layout
     */
    private int infoIndex = -1;

    /**
     * Activity to which the fragment is attached to
     */
    private Activity activity = null;

    /**
     * Is the device being used a tablet?
     */
    private boolean isTablet = GoToMyPCApplication.getInstance().isTablet();

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must not be null, so the fragment has to be created with an arguments
        // bundle; a missing key makes getInt return 0, which shows the first page.
        super.onCreate(savedInstanceState);

        // Retrieve the index of the view
        infoIndex = getArguments().getInt(INFO_KEY_ARG);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        // Stored before the base call; it is used later for string lookups in onCreateView.
        this.activity = activity;
        super.onAttach(activity);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     *      android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the device type once from the application, when the instance is constructed, and
        // uses it for all four pages.
        Log2.debug(logTag + "onCreateView");
        // Stays null when infoIndex is not 0 to 3, and is returned that way.
        View rootView = null;
        // Inflate the information page for the index
        switch (infoIndex) {
            // FIRST PAGE SHOWN
            case 0:
                // All four pages share the same layout and differ only in their string and
                // drawable.
                rootView = inflater.inflate(R.layout.homepageinfo, container, false);

                // Set the text and icon
                final TextView textInfo1 = (TextView) citrix.android.view.View.findViewById(rootView, R.id.homePageTextInfo);
                // The text and image views come from the newly inflated layout, not from the
                // activity.
                final ImageView imageInfo1 = (ImageView) citrix.android.view.View.findViewById(rootView, R.id.homePageImageInfo);
                // Tablets get the tablet_ text and drawable, other devices the mobile_ ones.
                if (isTablet) {
                    // tablet app icon
                    textInfo1.setText(citrix.android.app.Activity.getString(activity, R.string.tablet_homepage_info1));
                    // Images load through getResources(), while the text loads through the stored
                    // activity.
                    imageInfo1.setImageDrawable(getResources().getDrawable(R.drawable.tablethomepageinfo1));
                } else {
                    textInfo1.setText(citrix.android.app.Activity.getString(activity, R.string.mobile_homepage_info1));
                    imageInfo1.setImageDrawable(getResources().getDrawable(R.drawable.mobilehomepageinfo1));
                }

                // Each case ends with break, so only one page's content is set.
                break;
            // SECOND PAGE SHOWN
            case 1:
                // The second page repeats the first page's steps with the info2 resources.
                rootView = inflater.inflate(R.layout.homepageinfo, container, false);
                // Set the text and icon
                final TextView textInfo2 = (TextView) citrix.android.view.View.findViewById(rootView, R.id.homePageTextInfo);
                final ImageView imageInfo2 = (ImageView) citrix.android.view.View.findViewById(rootView, R.id.homePageImageInfo);
                if (isTablet) {
                    // tablet app icon
                    textInfo2.setText(citrix.android.app.Activity.getString(activity, R.string.tablet_homepage_info2));
                    imageInfo2.setImageDrawable(getResources().getDrawable(R.drawable.tablethomepageinfo2));
                } else {
                    textInfo2.setText(citrix.android.app.Activity.getString(activity, R.string.mobile_homepage_info2));
                    imageInfo2.setImageDrawable(getResources().getDrawable(R.drawable.mobilehomepageinfo2));
                }

                break;
            // THIRD PAGE SHOWN
            case 2:
                // The third page uses the info3 resources.
                rootView = inflater.inflate(R.layout.homepageinfo, container, false);
                // Set the text and icon
                final TextView textInfo3 = (TextView) citrix.android.view.View.findViewById(rootView, R.id.homePageTextInfo);
                final ImageView imageInfo3 = (ImageView) citrix.android.view.View.findViewById(rootView, R.id.homePageImageInfo);
                if (isTablet) {
                    // tablet app icon
                    textInfo3.setText(citrix.android.app.Activity.getString(activity, R.string.tablet_homepage_info3));
                    imageInfo3.setImageDrawable(getResources().getDrawable(R.drawable.tablethomepageinfo3));
                } else {
                    textInfo3.setText(citrix.android.app.Activity.getString(activity, R.string.mobile_homepage_info3));
                    imageInfo3.setImageDrawable(getResources().getDrawable(R.drawable.mobilehomepageinfo3));
                }

                break;
            // FOURTH PAGE SHOWN
            case 3:
                // The fourth page, the last one handled, uses the info4 resources.
                rootView = inflater.inflate(R.layout.homepageinfo, container, false);
                // Set the text and icon
                final TextView textInfo4 = (TextView) citrix.android.view.View.findViewById(rootView, R.id.homePageTextInfo);
                final ImageView imageInfo4 = (ImageView) citrix.android.view.View.findViewById(rootView, R.id.homePageImageInfo);
                if (isTablet) {
                    // tablet app icon
                    textInfo4.setText(citrix.android.app.Activity.getString(activity, R.string.tablet_homepage_info4));
                    imageInfo4.setImageDrawable(getResources().getDrawable(R.drawable.tablethomepageinfo4));
                } else {
                    textInfo4.setText(citrix.android.app.Activity.getString(activity, R.string.mobile_homepage_info4));
                    imageInfo4.setImageDrawable(getResources().getDrawable(R.drawable.mobilehomepageinfo4));
                }

                break;
        }

        // The inflated view is returned; it was created with attach false, so the pager container
        // adds it.
        return rootView;
    }
}

package com.seltaren.airtop.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.seltaren.airtop.customviews.LinePageIndicator;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.InfoPagerAdapter;
import com.seltaren.airtop.utils.ScreenTypes;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

/**
 * Home page fragment that displays the application info
 */
public class HomePageFragment extends Fragment implements ActivityLifecycleHandler {

    private String logTag = "HomePageFragment:";

    /**
     * Interface to the Home Page Views Listener
     */
    HomePageListener viewChangeListener;

    /**
     * Reference of self
     */
    private HomePageFragment selfFragment = this;

    /**
     * Activity to which the fragment is attached to
     */
    private Activity activity = null;

    /**
     * Root view
     */
    private View rootView = null;

    /**
     * inflater
     */
    private LayoutInflater inflater = null;

    /**
     * viewgroup
     */
    private ViewGroup container = null;

    /**
     * Button element for Sign Up
     */
    private Button signUpButton = null;

    /**
     * Button element for Sign In
     */
    private Button signInButton = null;

    /**
     * View Pager to load information pages
     */
    private ViewPager homePager = null;

    /**
     *
     * View Pager Indicator
     */
    private LinePageIndicator pageIndicator = null;

    /**
     *
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     *      android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log2.debug(logTag + "onCreateView");

        // Inflate the main Home Page fragment
        citrix.android.view.ViewGroup.removeAllViews(container);
        // The container is emptied first. attachToRoot is false because the fragment manager adds
        // the returned view.
        this.rootView = inflater.inflate(R.layout.homepage, container, false);

        // Save the inflater
        this.inflater = inflater;
        // Kept so onConfigurationChanged can re-inflate into the same container.
        this.container = container;

        setUpViews();

        return this.rootView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        // The listener is set only if the activity implements HomePageListener. Otherwise the
        // sign-in and sign-up buttons do nothing.
        this.activity = activity;
        if (this.activity instanceof HomePageListener) {
            viewChangeListener = (HomePageListener) this.activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start of this fragment clears all stored preferences.
        AppPreferences.clearAll();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The view is null before onCreateView and after it is destroyed; nothing is rebuilt then.
        ViewGroup currentView = (ViewGroup) selfFragment.getView();
        if (null != currentView) {

            // The page index is saved before rebuilding so the pager can return to the same page.
            int pageIndex = homePager.getCurrentItem();

            // Inflate the main Home Page fragment
            citrix.android.view.ViewGroup.removeAllViews(currentView);
            // The layout is re-inflated for the new configuration and added inside the existing
            // fragment view rather than replacing it.
            this.rootView = inflater.inflate(R.layout.homepage, this.container, false);
            citrix.android.view.ViewGroup.addView(currentView, this.rootView);

            setUpViews();

            // set to previous view
            homePager.setCurrentItem(pageIndex);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /****************************************************************************************
     * Start Handling Related Activities
     ****************************************************************************************/

    @Override
    public boolean isReady() {
        // Always false.
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void reset() {
    }

    /****************************************************************************************
     * End Handling Related Activities
     ****************************************************************************************/

    /**
     * Sets up the fragment's view components
     */
    private void setUpViews() {
        // Get the sign up button
        signUpButton = (Button) citrix.android.view.View.findViewById(rootView, R.id.signup);

        // Get the sign in button
        signInButton = (Button) citrix.android.view.View.findViewById(rootView, R.id.signin);

        // Set the click listeners to the buttons
        signUpButton.setOnClickListener(clickListener);
        signInButton.setOnClickListener(clickListener);

        // get the home pager to scroll between dialog boxes
        homePager = (ViewPager) citrix.android.view.View.findViewById(rootView, R.id.homepager);

        // Set the adapter for the information pages
        InfoPagerAdapter adapter = new InfoPagerAdapter(getChildFragmentManager());
        // Each setup creates a new adapter. Pages are child fragments, so they are managed by this
        // fragment's child fragment manager.
        homePager.setAdapter(adapter);

        // Set the view pager indicator
        pageIndicator = (LinePageIndicator) citrix.android.view.View.findViewById(rootView, R.id.linepageindicator);

        // set pager indicator colours
        pageIndicator.setSelectedColor(citrix.android.app.Activity.getResources(activity).getColor(R.color.theme_color));
        pageIndicator.setUnselectedColor(citrix.android.app.Activity.getResources(activity).getColor(R.color.indicator_unselected_color));
        // Colours and sizes come from the attached activity's resources, so the activity must
        // already be set.
        pageIndicator.setStrokeWidth(citrix.android.app.Activity.getResources(activity).getDimension(R.dimen.pager_indicator_strokeWidth));
        pageIndicator.setLineWidth(citrix.android.app.Activity.getResources(activity).getDimension(R.dimen.pager_indicator_line_width));

        // attach the view pager indicator to the pager
        pageIndicator.setViewPager(homePager);
    }

    /**
     * One listener serves both buttons and dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.signup) {
                if (viewChangeListener != null) {
                    viewChangeListener.handleViewEvent(HomePageListener.ViewEvent.CHANGE_VIEW, ScreenTypes.ScreenType.SCREEN_SIGNUP.name());
                }
            } else if (id == R.id.signin) {
                if (viewChangeListener != null) {
                    // The screen is tracked only when a listener exists to handle the sign-in.
                    AnalyticsTracker.getInstance().trackScreen(getString(R.string.ga_screen_loginattempt));
                    viewChangeListener.handleViewEvent(HomePageListener.ViewEvent.CHANGE_VIEW, ScreenTypes.ScreenType.SCREEN_LOGIN.name());
                }
            }
        }
    };
}

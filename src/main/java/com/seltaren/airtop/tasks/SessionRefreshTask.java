/*
 * Refreshes the session through the session controller, then copies the current license's plan and
 * user type labels into analytics dimensions three and two. The labels are read only after
 * refresh() returns.
 */
package com.seltaren.airtop.tasks;

import com.seltaren.airtop.controllers.SessionController;
import com.seltaren.airtop.model.LicenseInfo;
import com.seltaren.airtop.model.LicenseModel;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.views.HomePageListener;

public class SessionRefreshTask extends BaseTask {
    private final static String TAG = SessionRefreshTask.class.getSimpleName();

    public SessionRefreshTask(TaskListener listenerCaller) {
        this(listenerCaller, null);
    }

    public SessionRefreshTask(TaskListener listenerCaller, HomePageListener homePageListener) {
        super(listenerCaller, homePageListener);
    }

    @Override
    protected Object perform() {
        SessionController.getInstance().refresh();

        // The license info and both of its type fields must be non-null, or these label calls
        // throw.
        LicenseInfo info = LicenseModel.getInstance().getLicenseInfo();
        AnalyticsTracker at = AnalyticsTracker.getInstance();
        // Dimension three holds the plan type and dimension two the user type.
        at.setDimensionThree(info.planType.getLabel());
        at.setDimensionTwo(info.userType.getLabel());
        // The task produces no result value.
        return null;
    }
}

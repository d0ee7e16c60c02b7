/*
 * Drives sign-in as a singleton task listener: login and startSamlLogin submit tasks to the shared
 * request executor, and onResult and onError route each finished task to the HomePageListener it
 * carries. A successful first login task chains a session refresh task and a second login task,
 * whose outcomes become view events. Callbacks are acted on only while loginInProgress is true and
 * the task has a view, so after stopLoginFlow later results are dropped. resolveStartScreen picks
 * the first screen from saved login state, and the sessionInProgress and pendingLaunch flags are
 * kept for callers.
 */
package com.seltaren.airtop.controllers;

import android.content.Context;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.LicenseModel;
import com.seltaren.airtop.model.ShareFileLoginModel;
import com.seltaren.airtop.tasks.CredentialsTask;
import com.seltaren.airtop.tasks.LoginTask;
import com.seltaren.airtop.tasks.LoginTask2;
import com.seltaren.airtop.tasks.RequestExecutor;
import com.seltaren.airtop.tasks.SamlTokenTask;
import com.seltaren.airtop.tasks.SessionRefreshTask;
import com.seltaren.airtop.tasks.Task;
import com.seltaren.airtop.tasks.TaskListener;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ScreenTypes;
import com.seltaren.airtop.views.HomePageListener;
import com.seltaren.log.Log2;

import java.util.ArrayList;

public class LoginFlow implements TaskListener {
    private static LoginFlow instance;
    private static final String TAG = LoginFlow.class.getSimpleName();
    /**
     * Application context taken from the caller, so the singleton does not hold on to an activity.
     */
    private Context appContext;
    /**
     * Gate for onResult and onError; set by login and startSamlLogin and cleared only by
     * stopLoginFlow.
     */
    private boolean loginInProgress;
    /**
     * Set to true by resolveStartScreen when a saved login exists; otherwise changed only through
     * setSessionInProgress.
     */
    private boolean sessionInProgress = false;
    /**
     * Read and written only through isPendingLaunch and setPendingLaunch.
     */
    private boolean pendingLaunch = false;

    private LoginFlow(Context context) {
        appContext = citrix.android.content.Context.getApplicationContext(context);
    }

    /**
     * The context argument is used only on first creation or when the stored context is null;
     * later calls with a different context keep the existing one.
     */
    public static LoginFlow getInstance(Context context) {
        if (instance == null) {
            instance = new LoginFlow(context);
        }

        if (instance.appContext == null) {
            instance.appContext = citrix.android.content.Context
                    .getApplicationContext(context);
        }

        return instance;
    }

    public ScreenTypes.ScreenType resolveStartScreen() {
        ScreenTypes.ScreenType type;

        // If login in progress, show the progress bar
        if (AirtopSettings.getInstance().isRememberMe() || AppPreferences.isShareFileLogin()) {

            // Remember-me or a stored login flag wins over the license check; only this branch
            // changes sessionInProgress, and the others leave it as it was.
            sessionInProgress = true;
            type = ScreenTypes.ScreenType.SCREEN_PROGRESS;
        }
        // Else display the SAML provisioning screen if necessary
        else if (GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
            // The SAML provisioning screen is chosen only when there is no saved login and the
            // application reports that a license check is needed.
            type = ScreenTypes.ScreenType.SCREEN_SAML_PROVISION;
        }
        // Else start with the home screen
        else {
            type = ScreenTypes.ScreenType.SCREEN_HOME;
        }

        return type;
    }

    public void login(HomePageListener listener, String userName,
                      String password) {

        Log2.info("Starting login flow");
        ActivityTracker.getInstance().track(ActivityLogging.ActivityName.SIGNIN, ActivityLogging.ActivityStatus.START);

        ArrayList<Task> tasks = new ArrayList<Task>();
        // Only the first login task is submitted here; the session refresh and second login task
        // are submitted from onResult once it succeeds.
        tasks.add(new LoginTask2(this, listener, userName, password));

        RequestExecutor.getInstance().executeRequests(tasks, false);

        // Set after submission; while this is false, onResult and onError ignore every callback.
        loginInProgress = true;
    }

    public void startSamlLogin(HomePageListener listener) {

        // Set before submission, unlike in login.
        loginInProgress = true;

        SamlTokenTask task = new SamlTokenTask(this, listener);
        RequestExecutor.getInstance().executeRequest(task);
    }

    public void stopLoginFlow() {
        // From now on, results and errors from tasks still running are ignored.
        loginInProgress = false;
    }

    @Override
    public void onResult(Task task, Object result) {

        HomePageListener listener = task.getView();
        // Tasks without a view, and all callbacks after stopLoginFlow, are ignored; task types not
        // matched below produce nothing.
        if (listener != null && loginInProgress) {

            if (task instanceof LoginTask2) {
                // continue with the session refresh and login tasks
                AppPreferences.setShareFileLogin(true);
                // The stored-login flag set just above lets resolveStartScreen choose the progress
                // screen on the next start; the login model is reset before the follow-up tasks
                // are submitted.
                ShareFileLoginModel.getInstance().reset();
                // Both follow-up tasks carry this listener and this flow, so their results come
                // back through these same handlers.
                RequestExecutor.getInstance().executeRequest(
                        new SessionRefreshTask(this, listener));
                RequestExecutor.getInstance().executeRequest(
                        new LoginTask(this, listener));

            } else if (task instanceof CredentialsTask) {
                // The whole String array result is forwarded as the LOGIN event's arguments, and
                // sign-in tracking is marked as ended.
                String[] args = (String[]) result;
                listener.handleViewEvent(HomePageListener.ViewEvent.LOGIN, args);
                ActivityTracker.getInstance().track(ActivityLogging.ActivityName.SIGNIN, ActivityLogging.ActivityStatus.END);

            } else if (task instanceof SamlTokenTask) {
                // The first two entries of the result become the SAML_TOKEN arguments, so the
                // array must hold at least two; a shorter one throws
                // ArrayIndexOutOfBoundsException.
                String[] args = (String[]) result;
                listener.handleViewEvent(HomePageListener.ViewEvent.SAML_TOKEN,
                        args[0], args[1]);

            } else if (task instanceof LoginTask) {
                // Success of the second login task is reported as a LOGIN event with the fixed
                // argument "1000"; its result value is not used.
                listener.handleViewEvent(HomePageListener.ViewEvent.LOGIN, "1000");

            } else if (task instanceof SessionRefreshTask) {
                // License listeners are notified after the refresh whether it succeeds or fails
                // (see onError).
                LicenseModel.getInstance().notifyListeners();
            }
        }
    }

    @Override
    public void onError(Task task, int errorCode, String errorMessage) {

        HomePageListener listener = task.getView();
        // Same gate as onResult: no view, or a stopped flow, means the error is dropped.
        if (listener != null && loginInProgress) {

            if (task instanceof SamlTokenTask) {
                // The error code is passed as text, so a code of 401 becomes "401".
                listener.handleViewEvent(
                        HomePageListener.ViewEvent.SAML_FAILURE, errorCode + "",
                        errorMessage);

            } else if (task instanceof LoginTask2) {
                // A failed first login resets the login model and clears all stored preferences
                // before the failure is tracked and shown.
                ShareFileLoginModel.getInstance().reset();
                AppPreferences.clearAll();
                ActivityTracker.getInstance().track(ActivityLogging.ActivityName.SIGNIN, ActivityLogging.ActivityStatus.FAIL);
                listener.handleViewEvent(HomePageListener.ViewEvent.FAILURE,
                        errorCode + "", errorMessage);

            } else if (task instanceof SessionRefreshTask) {
                LicenseModel.getInstance().notifyListeners();

            } else if (task instanceof LoginTask) {
                // Failure of the second login task is only tracked; the view gets no event.
                ActivityTracker.getInstance().track(ActivityLogging.ActivityName.SIGNIN, ActivityLogging.ActivityStatus.FAIL);
            } else {
                // Any other task type, such as a credentials task, reports a generic FAILURE with
                // the code as text.
                listener.handleViewEvent(HomePageListener.ViewEvent.FAILURE,
                        errorCode + "", errorMessage);
            }
        }
    }

    /**
     * No action is taken when a task starts.
     */
    @Override
    public void onStart(Task task) {
    }

    public boolean isSessionInProgress() {
        return sessionInProgress;
    }

    public void setSessionInProgress(boolean inSession) {
        sessionInProgress = inSession;
    }

    public boolean isPendingLaunch() {
        return pendingLaunch;
    }

    public void setPendingLaunch(boolean pending) {
        pendingLaunch = pending;
    }

}

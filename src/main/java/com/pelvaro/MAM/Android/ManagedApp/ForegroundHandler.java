/*
 * Tracks when a managed app becomes visible, runs the foreground policy work (session start,
 * refresh, geofence and mock-location checks) and keeps the user-interaction time that drives the
 * inactivity lock. onActivityCreated and onActivityResumed both enter handleActivityVisible, but
 * only a resume posts the delayed messages: what 1 for the inactivity check and what 2 for the
 * session check. handleMessage processes these and posts them again. The interaction time is a
 * static field shared by all instances. updateInteraction pulls newer values in from
 * MamProviderClient and AppStateManager, and onActivityPaused writes it back and cancels pending
 * messages.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.mdx.analytics.AnalyticsLevel;
import com.pelvaro.mdx.analytics.AnalyticsTracker;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.feature.FeatureService;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.LongSetting;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

/// Handles the application coming to the foreground and schedules the
/// inactivity lock and session checks.
public class ForegroundHandler extends Handler
{
    /**
     * Elapsed-realtime milliseconds of the latest interaction, shared by every instance;
     * checkInactivityLock measures idle time from it.
     */
    @Deprecated
    private static long lastInteractionTime = 0;
    /**
     * Instance whose activity last became visible; handleMessage ignores messages on any other
     * instance, and onActivityPaused sets it to null so queued messages are dropped.
     */
    private static ForegroundHandler activeInstance = null;
    /**
     * Cleared after the first mock-location scan; while it is false, later foreground passes go
     * straight to the geofence test.
     */
    public static boolean firstGeofenceCheck = true;
    private Context context;
    /**
     * Elapsed time of the last pass that ran the policy refresh; used to skip refreshes within 500
     * ms and to align the session-check schedule.
     */
    private long lastResumeTime = 0;

    public static long getLastInteractionTime()
    {
        return lastInteractionTime;
    }

    @SuppressWarnings("WeakerAccess")
    public ForegroundHandler(Context owner)
    {
        context = owner;
    }

    /**
     * A stored time is adopted only if it is newer than the current value and no more than 10 ms
     * past now, so a value ahead of the current clock is rejected.
     */
    private void updateInteraction(long now, boolean scheduledResume)
    {
        if (!scheduledResume)
        {
            long lastTimeStamp = MamProviderClient.getLastTimestamp(context);
            if (lastTimeStamp >
                    AppStateManager.getLong(LongSetting.lastUserInteraction) &&
                     lastTimeStamp < now + 10) // Allow a small tolerance above the current time.
            {
                AppStateManager.setLong(LongSetting.lastUserInteraction, lastTimeStamp);
                ManagedAppHelper.processState.setActive(true);
            }
        }

        if (AppStateManager.getLong(LongSetting.lastUserInteraction) > lastInteractionTime &&
            AppStateManager.getLong(LongSetting.lastUserInteraction) < now + 10) // Allow a small tolerance above the current time.
        {
            lastInteractionTime = AppStateManager.getLong(LongSetting.lastUserInteraction);
        }

        // On a non-scheduled pass, an interaction still within the period is moved to now: with
        // period 300000, last 1000000 and now 1100000, 100000 < 300000, so lastInteractionTime
        // becomes 1100000. Nothing is moved once the inactivity lock error is set.
        if (!scheduledResume && lastInteractionTime != 0 &&
                !ErrorCodeManager.hasErrorCode(PolicyManager.getLockErrors().inactivityLock))
        {
            long timeSinceLast = now - lastInteractionTime;
            if (timeSinceLast < AppStateManager.getLong(LongSetting.inactivityPeriod))
            {
                lastInteractionTime = now;
            }
        }
    }

    /**
     * When skipResume is set, all refresh work is skipped and only inForeground is set; the
     * passcode inactivity test and message scheduling below still run.
     */
    private void handleActivityVisible(Activity owner, boolean scheduledResume)
    {
        activeInstance = this;

        boolean skipResume = CtxManagedApplication.helper.shouldSkipResume();
        long now = SystemClock.elapsedRealtime();

        // A tunnel failure acknowledged in TunnelFailedDialogListener2 is handled on every visible
        // pass, even when the resume is skipped.
        if (AppStateManager.getBoolean(ManagerStateFlag.TunnelFailedAck))
            ManagedAppHelper.processState.handleTunnelFailure(owner);

        if (!skipResume)
        {
            CtxLog.Detail("MDX-Activity", "Coming to Foreground");

            CtxManagedApplication.helper.sessionHelper.start();
            FeatureService.scheduleRefresh(owner);
            AnalyticsTracker.sendScreenView(owner, AnalyticsLevel.MDX, ManagedAppHelper.appLabel);
            AppStateManager.setLong(LongSetting.lastOnPause, SystemClock.elapsedRealtime());
            Utils.clearLastComponentName();
            if (AppStateManager.getBoolean(ManagerStateFlag.SecureBrowseStarted) && CtxMITMContentProvider.querySocketClosed(owner))
            {
                AppStateManager.setBoolean(ManagerStateFlag.SecureBrowseStarted, false);
                SecureBrowseWaiter.waitUntilStarted();
            }

            MamProviderClient.refreshVersion(context);

            ErrorCodeManager.removeErrorCode(PolicyManager.getDeviceErrors().outsideGeofence);

            if (PolicyManager.isGeofenceEnabled())
            {
                CtxLog.Info("MDX-Activity", "Geofence policy enabled");
                boolean geofenceChecksCompleted;
                // On the first check only, the mock-location scan replaces the geofence test. A
                // found app adds its error and ends the geofence work; otherwise the location
                // lookup below still runs.
                if (PolicyManager.isMockLocationCheckEnabled() && firstGeofenceCheck)
                {

                    String fakeLocationApp = PolicyManager.findMockLocationApp(context);
                    if (fakeLocationApp != null)
                    {
                        CtxLog.Info("MDX-Activity", "Fake location app =  " +
                                PolicyManager.getMockLocationAppName());
                        ErrorCodeManager.addErrorCode(PolicyManager.getDeviceErrors().mockLocationDetected);
                        geofenceChecksCompleted =  true;
                    }
                    else
                    {
                        geofenceChecksCompleted =  false;
                    }
                    firstGeofenceCheck = false;
                }
                else if (PolicyManager.isOutsideGeofence(context))
                {
                    ErrorCodeManager.addErrorCode(PolicyManager.getDeviceErrors().outsideGeofence);
                    geofenceChecksCompleted =  true;
                }
                else
                {
                    geofenceChecksCompleted = false;
                }

                // No synchronous verdict was reached, so either location is reported unavailable
                // or GeofenceCheckTask looks it up on the thread pool.
                if (!geofenceChecksCompleted)
                {
                    if (!PolicyManager.isLocationAvailable(context))
                        ErrorCodeManager.addErrorCode(PolicyManager.getDeviceErrors().locationUnavailable);
                    else
                    {
                        CtxLog.Info("MDX-Activity", "starting async task for obtaining location");
                        startLocationTask();
                    }

                }
            }
            else
                CtxLog.Info("MDX-Activity", " App does not have geofence policy enabled");

            // Runs only if more than 500 ms passed since the last such pass; for example, a create
            // followed 200 ms later by a resume refreshes once. skipResume is false here, so
            // updateInteraction takes its non-scheduled path.
            if (now - lastResumeTime > 500)
            {
                lastResumeTime = now;
                CtxManagedApplication.helper.refreshPolicies(owner, "appRefresh", false);
                ErrorCodeManager.reportError(PolicyManager.getSessionErrors().sessionCheckRequired, PolicyManager.getBooleanPolicy("OnlineSessionRequired"));
                updateInteraction(now, skipResume);
            }
            ManagedAppHelper.processState.setActive(true);
        }
        else
            CtxManagedApplication.helper.inForeground = true;

        // If the period has already elapsed, or no interaction was ever stored (0), the lock error
        // is set and delta is reset so the next check waits a full period.
        if (PolicyManager.getBooleanPolicy("AppPasscode") && AppStateManager.getLong(LongSetting.inactivityPeriod) > 0)
        {
            long delta = now - AppStateManager.getLong(LongSetting.lastUserInteraction);
            long inactivityPeriod = AppStateManager.getLong(LongSetting.inactivityPeriod);

            if (delta >= inactivityPeriod || AppStateManager.getLong(LongSetting.lastUserInteraction) == 0)
            {
                ErrorCodeManager.addErrorCode(PolicyManager.getLockErrors().inactivityLock);
                ManagedAppHelper.processState.setActive(true);
                delta = 0;
            }

            if (scheduledResume)
            {
                // Example: with a period of 300000 and the last interaction 120000 ms ago, the
                // first check comes in 180000 ms.
                long delay = AppStateManager.getLong(LongSetting.inactivityPeriod) - delta;
                sendEmptyMessageDelayed(1, delay);
            }
        }

        if (scheduledResume)
        {
            long delta = now - lastResumeTime;
            // The subtraction is capped at 500. A refresh 20000 ms ago gives 100000; a refresh
            // just done above gives 120000; one 200000 ms ago gives 119500.
            long delay = SESSION_CHECK_PERIOD - (delta < SESSION_CHECK_PERIOD-500 ? delta : 500);
            sendEmptyMessageDelayed(2, delay);
        }
    }

    /**
     * Called for what 2 with that message's bundle. The task gets this handler and what 0, which
     * handleMessage passes to ResultDispatcher.dispatch.
     */
    private void runSessionCheck(Bundle state)
    {
        long now = SystemClock.elapsedRealtime();

        // Only schedule a task to test the session if we didn't
        // resume within the last 30 seconds.
        if ((now - lastResumeTime) > 30000)
        {
            // Schedule an async task to check the session.
            AppRefreshTask task = new AppRefreshTask(context, this, 0, ResultDispatcher.DEFAULT_MODE);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, state);
        }
    }

    /**
     * delta becomes the time left: a timeout of 300000 with 250000 ms idle schedules the next
     * check in 50000 ms. At zero or below, the lock is applied once, guarded by the error code,
     * and the next check waits a full timeout. With the policy off or a timeout of 0, nothing is
     * posted and the chain stops.
     */
    private void checkInactivityLock()
    {
        if (PolicyManager.getBooleanPolicy("AppPasscode"))
        {
            long timeout = AppStateManager.getLong(LongSetting.inactivityPeriod);

            if (timeout > 0)
            {
                long delta = SystemClock.elapsedRealtime();
                delta -= lastInteractionTime;
                delta = timeout - delta;

                if (delta <= 0)
                {
                    int errorCode = PolicyManager.getLockErrors().inactivityLock;

                    if (!ErrorCodeManager.hasErrorCode(errorCode))
                    {
                        ErrorCodeManager.addErrorCode(errorCode);
                        ManagedAppHelper.processState.setLocked(context);
                        CtxAppLocked.launchFromBackground(context);
                    }
                    delta = timeout;
                }

                // Schedule the next inactivity check.
                sendEmptyMessageDelayed(1, delta);
            }
        }
    }

    private void startLocationTask()
    {
        // Create an async task and execute it for location info.
        GeofenceCheckTask task = new GeofenceCheckTask(context, this, 3);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void onActivityResumed(Activity owner)
    {
        // Foreground handling that also schedules the periodic checks, which onActivityPaused removes.
        handleActivityVisible(owner, true);
    }

    /**
     * The time is persisted only when the AppPasscode policy is on and the value differs from
     * AppStateManager; a failed provider write is only logged.
     */
    public void onActivityPaused()
    {
        activeInstance = null;
        removeMessages(1);
        removeMessages(2);
        removeMessages(4);
        CtxManagedApplication.helper.sessionHelper.stop();
        if (AppStateManager.getLong(LongSetting.lastUserInteraction) != lastInteractionTime &&
            PolicyManager.getBooleanPolicy("AppPasscode"))
        {
            CtxLog.Info("MDX-Activity", "Updating" + MDXDiscovery.getProvider() +
                    " last user interaction time = " + lastInteractionTime);
            AppStateManager.setLong(LongSetting.lastUserInteraction, lastInteractionTime);

            if (!MamProviderClient.storeTimestamp(context, lastInteractionTime))
                CtxLog.Error("MDX-Activity", "Failed to update " + MDXDiscovery.getProvider() +
                        " with the last user interaction time.");
        }
    }

    public void onActivityCreated(Activity owner)
    {
        // Foreground handling only; the periodic checks are scheduled when the activity resumes.
        handleActivityVisible(owner, false);
    }

    /**
     * Ignored while the inactivity lock error is set, so input does not move the idle timer during
     * a lock.
     */
    protected void updateLastInteraction()
    {
        if (!ErrorCodeManager.hasErrorCode(PolicyManager.getLockErrors().inactivityLock))
            lastInteractionTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Case 2 posts itself again every SESSION_CHECK_PERIOD, giving a periodic session check
        // until pause removes it.
        if (activeInstance == this)
        {
            switch (msg.what)
            {
                case 0:
                    ResultDispatcher.dispatch(context, msg.getData());
                    break;
                case 1:
                    checkInactivityLock();
                    break;
                case 2:
                    runSessionCheck(msg.getData());
                    sendEmptyMessageDelayed(2, SESSION_CHECK_PERIOD);
                    break;
            }
        }
    }

    /**
     * 120000 ms.
     */
    private static final int SESSION_CHECK_PERIOD = 20 * 6 * 1000;
}

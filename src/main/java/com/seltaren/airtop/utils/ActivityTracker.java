package com.seltaren.airtop.utils;

import android.content.Context;
import android.text.TextUtils;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.tasks.PostJsonTask;
import com.seltaren.airtop.tasks.RequestExecutor;
import com.seltaren.worxdesktop.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tracks application activities and posts them to the stats collector
 */
public class ActivityTracker {

    private final static String TAG = ActivityTracker.class.getSimpleName();
    /**
     * Created on the first getInstance call. Tracking stays disabled until init runs.
     */
    private static ActivityTracker instance = null;

    private HashMap<ActivityLogging.ActivityName, TrackedActivity> pendingActivities;
    private String source = "";
    private String sourceType = "REST";
    private String deviceId = "";
    private String machineId = "";
    private String memberId = "";
    private String unusedId = "";

    private boolean enabled = false;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Initialize the activity tracker.
     *
     * @param context Application context
     */
    public void init(Context context) {

        // A fresh map on each init, so activities started before a re-init are dropped and their
        // later finish calls are ignored.
        pendingActivities = new HashMap<ActivityLogging.ActivityName, TrackedActivity>();
        pendingActivities.clear();
        deviceId = ServerConfig.getQdUrl();
        source = citrix.android.content.Context.getResources(context).getString(R.string.qd_source_string);
        sourceType = "REST";
        machineId = GoToMyPCApplication.getInstance().getAndroidId();

        enabled = true;
    }

    /**
     * Returns used membership id
     *
     * @return memberId string
     */
    private String getMemberId() {
        // Cached once non-empty. Only the first membership id is used, and the value stays ""
        // until one is available.
        if (TextUtils.isEmpty(memberId)) {
            if (AppPreferences.getMembershipIds() != null && AppPreferences.getMembershipIds().size() > 0) {
                memberId = "" + String.valueOf(AppPreferences.getMembershipIds().get(0));
            }
        }
        return memberId;
    }

    /**
     * Getting session id
     *
     * @return session id
     */
    private String getSessionId() {
        if(!TextUtils.isEmpty(AirtopSettings.getInstance().getBrokerSessionId()))
            return AirtopSettings.getInstance().getBrokerSessionId();
        else
            return "";
    }

    /**
     * Tracks activity data for the given item
     *
     * @param activityName activityName
     * @param status       status
     */
    public void track(ActivityLogging.ActivityName activityName, ActivityLogging.ActivityStatus status) {

        // Does nothing before init or while a license check is needed.
        if (enabled && !GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
            if (status == ActivityLogging.ActivityStatus.START) {
                TrackedActivity activity;

                // A repeated START reuses the pending object: its fields are reset, a new start
                // entry is posted, and the duration then counts from this restart.
                activity = pendingActivities.remove(activityName);
                if (activity == null) {
                    activity = new TrackedActivity(activityName); // Starts automatically
                } else {
                    activity.start(activityName); // Restart
                }

                // Keep track of this activity
                pendingActivities.put(activityName, activity);
            } else {
                TrackedActivity activity;

                // A finish for an activity with no pending START is ignored. After finishing, the
                // entry is removed, so a second finish does nothing.
                activity = pendingActivities.get(activityName);
                if (activity != null) {
                    activity.finish(status);
                    pendingActivities.remove(activityName);
                }
            }
        }
    }

    /**
     * Class representing an activity being tracked.
     */
    private class TrackedActivity {

        ActivityLogging.ActivityName activity;
        ActivityLogging.ActivityStatus status;
        ActivityLogging.LogLevel level = ActivityLogging.LogLevel.ACTIVITY;
        String tag;
        String message;
        long startTime;
        long duration = 0;

        /**
         * Create an activity tracker
         *
         * @param activity activity
         */
        private TrackedActivity(ActivityLogging.ActivityName activity) {
            // By default, start when created
            start(activity);
        }

        private void start(ActivityLogging.ActivityName activity) {
            this.activity = activity;
            // startTime is sent as "timestamp" in both the start and the finish entry, so the pair
            // shares one timestamp.
            startTime = System.currentTimeMillis();
            status = ActivityLogging.ActivityStatus.START;
            level = ActivityLogging.LogLevel.ACTIVITY;
            tag = "";
            message = "";
            duration = 0;

            // Data to send to the stats collector
            String data = toJsonString();

            // Send the json string to the stats collector
            RequestExecutor.getInstance().executeRequest(new PostJsonTask(null, data));
        }

        /**
         * Finish logging an activity and send the data to the stats collector
         *
         * @param status status
         */
        private void finish(ActivityLogging.ActivityStatus status) {
            this.status = status;
            // Milliseconds since the latest start, measured on the wall clock, so a clock change
            // alters it.
            duration = System.currentTimeMillis() - startTime;

            // Data to send to the stats collector
            String data = toJsonString();

            // Send the json string to the stats collector
            RequestExecutor.getInstance().executeRequest(new PostJsonTask(null, data));
        }

        /**
         * Set the tag string for this activity
         *
         * @param tag tag
         */
        public void setTag(String tag) {
            this.tag = tag;
        }


        /**
         * Set the message string for this activity
         *
         * @param message message
         */
        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Convert the activity tracker fields to a json string
         *
         * @return JSON data
         */
        private String toJsonString() {
            // Builds one object holding the machine fields plus an "entries" array with a single
            // log entry; each post carries exactly one entry.
            JSONObject data = new JSONObject();
            JSONObject logEntry = new JSONObject();
            JSONArray entries = new JSONArray();

            try {
                // Machine data
                data.put("ls_source", source);
                data.put("ls_sourcetype", sourceType);
                data.put("machineId", machineId);
                data.put("sessionId", getSessionId());
                data.put("memberId", getMemberId());

                // Entry data
                logEntry.put("level", level.getLabel());
                logEntry.put("timestamp", startTime);
                logEntry.put("duration", duration);
                logEntry.put("threadName", Thread.currentThread().getName());
                logEntry.put("funcName", "");
                logEntry.put("tag", tag);
                logEntry.put("message", message);

                // Activity data
                logEntry.put("activityName", activity.getLabel());
                logEntry.put("activityStatus", status.getLabel());
                entries.put(logEntry);

                // Data
                data.put("entries", entries);
            } catch (Exception ignored) {
            }

            // A JSONException from put is swallowed, leaving only the fields added before it.
            return data.toString();
        }
    }

}

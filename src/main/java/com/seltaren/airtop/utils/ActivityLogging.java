/*
 * Groups the constants used to build log records. It holds ordered log levels, activity statuses
 * and activity names, each with a label string, and a set of field key strings. The enums expose
 * only getters, so their numbers and labels cannot be changed through their public methods.
 */
package com.seltaren.airtop.utils;

public interface ActivityLogging
{
    /**
     * Values run from 0 for ERROR to 3 for ACTIVITY, one per constant in declaration order. The
     * ACTIVITY label uses the prefixed style of the other enums, not the lowercase words of the
     * first three.
     */
    public enum LogLevel
    {
        ERROR(0, "error"),
        WARNING(1, "warning"),
        DEBUG(2, "debug"),
        ACTIVITY(3, "LogLevel_Activity");

        private String label;
        private int value;

        LogLevel(final int level, final String text)
        {
            label = text;
            value = level;
        }

        public int getValue()
        {
            return value;
        }

        public String getLabel()
        {
            return label;
        }
    }

    /**
     * Codes 0 to 4 follow declaration order, so as declared each code equals the constant's
     * ordinal().
     */
    public enum ActivityStatus
    {
        START(0, "ActivityStatus_start"),
        END(1, "ActivityStatus_end"),
        FAIL(2, "ActivityStatus_fail"),
        APP_KILL(3, "ActivityStatus_app_Kill"),
        OTHER(4,"ActivityStatus_other");
        
        private int code;
        private String label;

        ActivityStatus(final int numericCode, final String theLabel)
        {
            code = numericCode;
            label = theLabel;
        }

        public int getCode()
        {
            return code;
        }

        public String getLabel()
        {
            return label;
        }
    }

    /**
     * Carries only a label and no numeric code, unlike the two enums above.
     */
    public enum ActivityName
    {
        SIGNIN("ActivityName_SignIn"),
        SIGNUP("ActivityName_SignUp"),
        OPEN_FILE("ActivityName_OpenFile"),
        OPEN_URL("ActivityName_OpenURL"),
        OPEN_APP("ActivityName_OpenApp"),
        EDIT_DOC_APP("ActivityName_EditDockApps"),
        COMPUTER_LOGIN("ActivityName_ComputerLogin"),
        DASHBOARD_REQUEST("ActivityName_DashboardRequest"),
        UPLOAD_FILE("ActivityName_UploadFile"),
        COMPUTER_DISCONNECT("ActivityName_ComputerDisconnect"),
        SIGNOUT("ActivityName_SignOut"),
        ADD_COMPUTER("ActivityName_AddComputer");

        private String label;

        ActivityName(final String theLabel)
        {
            label = theLabel;
        }

        public String getLabel()
        {
            return label;
        }
    }

    /**
     * Constant string keys. Interface members are implicitly public static final, so the modifiers
     * add nothing. Changing a value changes the key everywhere the constant is referenced.
     */
    public interface LogFieldKeys
    {
        public static final String LS_SOURCE = "ls_source";
        public static final String LS_SOURCE_TYPE = "ls_sourcetype";
        public static final String MACHINE_ID = "machineId";
        public static final String MEMBER_ID = "memberId";
        public static final String SESSION_ID = "sessionId";
        public static final String ENTRIES = "entries";
        public static final String LEVEL = "level";
        public static final String TIMESTAMP = "timestamp";
        public static final String DURATION = "duration";
        public static final String THREAD_NAME = "threadName";
        public static final String FUNC_NAME = "funcName";
        public static final String TAG = "tag";
        public static final String MESSAGE = "message";
        public static final String ACTIVITY_NAME = "activityName";
        public static final String ACTIVITY_STATUS = "activityStatus";
    }
}

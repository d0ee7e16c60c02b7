package com.quamevio.insession;

public class Messages {
    public static final String SECURITY_LOCKOUT = "For security purposes your machine will be unavailable for 5 minutes.";
    public static final String SESSION_TERMINATED_BY_HOST = "Your remote computer has terminated the session.";
    public static final String CONNECTION_FAILED = "Unable to establish connection.";
    public static final String SESSION_OVER = "Your session is over.";
    public static final String SESSION_ENDED = "Your session has ended.";
    public static final String SESSION_ENDED_UNEXPECTEDLY = "Your session has ended unexpectedly.  Please try again.";
    public static final String GO_BACK_TO_RECONNECT = "Go \"Back\" in your browser to make another connection.";
    public static final String SESSION_CANCELLED = "You have cancelled your session.";
    public static final String CURRENTLY_DISCONNECTED = "You are currently disconnected!";
    public static final String OK = "OK";
    
    private static final String ACCESS_CODE_ERROR_PREFIX = "Sorry, that access code is incorrect.  For security reasons, you cannot access '";
    private static final String ACCESS_CODE_ERROR_SUFFIX = "' for five minutes.";
    private static final String INVITE_EXPIRED_PREFIX = "Sorry, your invitation to access ";
    private static final String INVITE_EXPIRED_SUFFIX = "'s computer has expired.  For more information please contact ";
    private static final String SENTENCE_END = ".";
    private static final String INVITE_CANCELLED_PREFIX = "The invitation to ";
    private static final String INVITE_CANCELLED_SUFFIX = "'s computer has either been cancelled or is invalid.  For more information contact ";
    private static final String INVITE_CANCELLED_SENTENCE_END = ".";
    private static final String EMPTY = "";
    private static final String DECLINED_PREFIX = " did not accept your connection.  For more information please contact ";
    private static final String DECLINED_SUFFIX = " directly.";

    /**
     * Example: machineName "PC1" gives "Sorry, that access code is incorrect.  For security
     * reasons, you cannot access 'PC1' for five minutes."
     */
    public static String accessCodeError(String machineName) {
        return Messages.ACCESS_CODE_ERROR_PREFIX + machineName + Messages.ACCESS_CODE_ERROR_SUFFIX;
    }

    /**
     * The host name appears twice, once in the invitation sentence and once as the contact:
     * "host1" gives "...access host1's computer has expired.  For more information please contact
     * host1."
     */
    public static String inviteExpiredMessage(String hostName) {
        return Messages.INVITE_EXPIRED_PREFIX + hostName + Messages.INVITE_EXPIRED_SUFFIX + hostName + Messages.SENTENCE_END;
    }

    /**
     * Same shape as the expired message: the name goes before the possessive suffix and again
     * before the closing period.
     */
    public static String inviteCancelledMessage(String hostName) {
        return Messages.INVITE_CANCELLED_PREFIX + hostName + Messages.INVITE_CANCELLED_SUFFIX + hostName + Messages.INVITE_CANCELLED_SENTENCE_END;
    }

    /**
     * Starts with the name itself: "host1" gives "host1 did not accept your connection.  For more
     * information please contact host1 directly."; the empty pieces at each end add no text.
     */
    public static String connectionDeclinedMessage(String hostName) {
        return Messages.EMPTY + hostName + Messages.DECLINED_PREFIX + hostName + Messages.DECLINED_SUFFIX + "";
    }
    
    public static final String APP_NAME = "ShareConnect";
    public static final String APP_VERSION = "v7.0";
    public static final String APP_EDITION = "Universal Viewer";
    public static final String BUILD_NUMBER = "build 85";
    public static final String BUILD_DATE = "09/28/10";
    public static final String COPYRIGHT = "(c) 1997-2009 Example Vendor Inc.";
    public static final String RIGHTS_NOTICE = "All rights reserved.";
    
    public static final String VERSION_STRING =
        APP_NAME + " " + APP_VERSION + " " + APP_EDITION + " " + BUILD_NUMBER + ", " + COPYRIGHT;
    public static final String MENU_SEND_CTRL_ALT_DEL = "Send Ctrl-Alt-Del";
    public static final String MENU_DISCONNECT = "Disconnect";
    public static final String MENU_ACTUAL_SIZE = "Actual size";
    public static final String MENU_SCALE_TO_FIT = "Scale to fit";
    public static final String MENU_ZOOM_TO = "Zoom to";
    public static final String ZOOM_50 = "50%";
    public static final String ZOOM_75 = "75%";
    public static final String ZOOM_100 = "100%";
    public static final String ZOOM_150 = "150%";	
    public static final String ZOOM_200 = "200%";
    public static final String ZOOM_400 = "400%";
    public static final String MENU_ABOUT = "About GoToMyPC Universal Viewer";
    public static final String MENU_HELP = "Help Topics";
    public static final String MENU_ERASE_DRAWINGS = "Erase Drawings";
    public static final String ERROR_OCCURRED = "An error has occurred.";
    public static final String RECONNECTING = "Reconnecting...";
    public static final String ALREADY_RUNNING =
        "More than one viewer has started.  Please close this one.  If the other viewer has already closed, please reconnect.";
    /**
     * Adjacent literals are joined at compile time; the space before "inactivity" keeps the two
     * words apart.
     */
    public static final String INACTIVITY_LOGOUT =
        "For your security, you have been logged out because you exceeded the 5-minute " +
        "inactivity limit. Please log in again.";
}

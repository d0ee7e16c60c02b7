package com.seltaren.airtop.rest;

/**
 * Lists the reasons a session can end, such as a user quit, a remote close, inactivity timeouts,
 * authentication, and local errors.
 */
public enum SessionExitReason {

    Default_code,
    localComm_Message,
    AnotherUser_Message,
    UserQuit_Message,
    None_Message,
    GST_Message,
    Authentication_Message,
    UpgradeQuit_Message,
    GuestInactivityTimeout_Message,
    InactivityTimeout_Message,
    RemoteClose_Message,
    QuitLocalError_Message,
    GuestQuitLocalError_Message,
    ExitReason_DoNotDisturb
}

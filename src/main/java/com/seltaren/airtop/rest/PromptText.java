package com.seltaren.airtop.rest;

/**
 * Names the keys for user-facing prompts in the waiting, access-code, authentication, credential
 * and guest-session flows; the constants carry no text or values of their own.
 */
public enum PromptText {

    Default_code,
    Waiting_Title,
    Waiting_Message,
    Starting_Guest_Title,
    Starting_Guest_Message,
    Invalid_Access_Code,
    Incorrect_Access_Code,
    Enter_Access_Code,
    Client_Authorization,
    UnableToAuthenticateTitle,
    UnableToAuthenticateMessage,
    Retry,
    Cancel,
    AuthenticatingTitle,
    AuthenticatingMessage,
    StartingGuestSessionTitle,
    StartingGuestSessionMessage,
    AccessDeniedTryAgain,
    SwitchingUsers,
    PleaseEnterTheAccessCode,
    RadiusServerDidNotRespond,
    AccessDeniedTitle,
    Enter_System_Credentials,
    Invalid_System_Credentials
}

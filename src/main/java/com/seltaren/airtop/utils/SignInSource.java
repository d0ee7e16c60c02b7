/*
 * Registers listeners for the sign-in flow. Events include progress and error codes, session and
 * prompt details, user choices such as retry, cancel, help or sign-up, and sign-out.
 */
package com.seltaren.airtop.utils;

import com.seltaren.airtop.rest.PromptText;

public interface SignInSource
{
    void addCallback(SignInListener listener);
    void removeCallback(SignInListener listener);

    interface SignInListener
    {
        void onSignInStarted();
        void onErrorCode(int type);
        /**
         * Session details arrive as action and control hint codes, two text lines, an array of
         * session strings and a background image URL.
         */
        void onSessionInfo(int actionHint, int controlHint, String primaryText, String secondaryText,
                           String[] sessions, String bgImageUrl);
        void onSignInInfo(PromptText info);
        void onUserName(final String userName);
        void onRememberChanged(boolean useToken);
        void onSignInSucceeded();
        void onServerStatus(int action);
        void onSignOut();
        void onRetry();
        void onCancelSignIn();
        void onHelpRequested();
        void onForgotPassword();
        void onSignUp();
        void onSignInComplete();
        void onLogoutRequested();
        void onClose();
        void getUserCredentials();
    }
}

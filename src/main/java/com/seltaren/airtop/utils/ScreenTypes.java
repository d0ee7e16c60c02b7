/*
 * Declares the five kinds of screen as a nested enum.
 */
package com.seltaren.airtop.utils;

public interface ScreenTypes {

    public enum ScreenType {
        SCREEN_SIGNUP, SCREEN_SAML_PROVISION, SCREEN_LOGIN, SCREEN_HOME, SCREEN_PROGRESS
    }
}

package com.seltaren.airtop;

/**
 * Build constants.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.seltaren.worxdesktop";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "WorxDesktop";
    public static final int VERSION_CODE = 1863;
    public static final String VERSION_NAME = "3.5.1863";

    public static final boolean FLAG_ENABLED = true;
}

/*
 * Supplies PlatformInfo with the application's build number as the version and its screen state as
 * the flags, read fresh on every call.
 */
package com.seltaren.airtop.utils;

import com.seltaren.airtop.GoToMyPCApplication;

public class DisplaySizeProvider extends PlatformInfo {
    @Override
    public int getVersion() {
        return GoToMyPCApplication.getInstance().getBuildNumber();
    }

    @Override
    public int getFlags() {
        return GoToMyPCApplication.getInstance().getScreenState();
    }
}

/*
 * Contract for objects that report readiness and handle reset, refresh, pause and resume.
 */
package com.seltaren.airtop.utils;

public interface ActivityLifecycleHandler
{
    boolean isReady();
    void reset();
    void refresh();
    void onPause();
    void onResume();
}

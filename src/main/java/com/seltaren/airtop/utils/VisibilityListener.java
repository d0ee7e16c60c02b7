/*
 * Callback that receives a boolean whenever a change in visibility is reported.
 */
package com.seltaren.airtop.utils;

public interface VisibilityListener
{
    void onVisibilityChanged(boolean visible);
}

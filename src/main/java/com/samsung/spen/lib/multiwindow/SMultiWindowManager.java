package com.samsung.spen.lib.multiwindow;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.sec.multiwindow.MWOnDragListener;
import android.sec.multiwindow.MultiWindowManager;
import android.view.DragEvent;

import citrix.android.util.Log;

import com.samsung.spensdk.multiwindow_applistener.SMultiWindowDropListener;

import java.util.List;

/**
 * SMultiWindowManager is a wrapper class for manipulating Multi Window application. 
 * In particular, this wrapper contains a listener,{@link SMultiWindowDropListener}. 
 */
public class SMultiWindowManager {
    public static final String TAG = "SMultiWindowManager";

    /** 'Pinup' Style. */
    public static final int PINUP_STYLE = 1;
    /** 'Free' Style. */
    public static final int FREE_STYLE = 0;
    /** 'Free and Pinup' Style: both multi window styles. */
    public static final int FREE_AND_PINUP_STYLE = 2;

    /**
     * System feature name that isMultiWindowSupport checks for.
     */
    private static String featurePackage = "com.sec.feature.multiwindow";

    /**
     * Set only when the feature is present. While it is false, every public method returns null or
     * does nothing, and multiWindowManager stays null.
     */
    private boolean enabled = false;
    private MultiWindowManager multiWindowManager;
    SMultiWindowDropListener dropListener = null;

    /**
     * Drops are forwarded only while enabled and a drop listener is set. Otherwise the event is
     * ignored.
     */
    MWOnDragListener dragListener = new MWOnDragListener() {
    	
        @Override
        public void onDrop(DragEvent event) {
            if (enabled && dropListener != null) {
                dropListener.onDrop(event);
            }
        }
    };

    /**
     * An unsupported device still gets an instance: the error is logged and the object stays
     * disabled instead of throwing.
     */
    public SMultiWindowManager(Context context) {
        super();
        if (!isMultiWindowSupport(context)) {
            Log.e(TAG, "This Model is not supported in MultiWindow.");
        } else {
            multiWindowManager = new MultiWindowManager(context);
            enabled = true;
        }
    }

    /**
     * Check whether the device declares the multi window feature.
     * @param context Context of Application
     * @return true Multi Window is supported.
     * @return false Multi Window is not supported.
     * 
     */
    public static boolean isMultiWindowSupport(Context context) {
        // Reports false when no package manager can be obtained.
        boolean support = false;
        android.content.pm.PackageManager pm = citrix.android.content.Context
                .getPackageManager(context);
        if (pm != null) {
            support = citrix.android.content.pm.PackageManager.hasSystemFeature(pm, featurePackage);
        }
        return support;
    }

    /**
     * Get a list of registered multi window application.
     * @return List of {@link ActivityInfo}. null will be returned if this function is not supported.
     */
    public List<ActivityInfo> getRegisteredMultiWindowAppList() {
        if (!enabled) {
            return null;
        }
        // Also returns null if the manager was never created, even when enabled.
        if (multiWindowManager != null) {
            return multiWindowManager.getRegisteredList();
        }
        return null;
    }

    /**
     * Create an intent for launching application at multi window style.
     * @param style {@link #FREE_STYLE}<br>
     *            {@link #PINUP_STYLE}<br>
     *            {@link #FREE_AND_PINUP_STYLE}<br>
     * @param region The region of initial position and size of the new window.
     * @return A {@link Intent} for launching application at multi window. null will be returned if this function is not supported.
     */
    public Intent makeMultiWindowAppIntent(int style, Rect region) {
        Intent intent = null;
        if (!enabled) {
            return null;
        }
        int flags = toStyleFlags(style);
        intent = multiWindowManager.makeIntent(flags, region);
        return intent;
    }

    /**
     * Get a list of running multi window application whose task is existing.
     * @param style {@link #FREE_STYLE}<br>
     *            {@link #PINUP_STYLE}<br>
     *            {@link #FREE_AND_PINUP_STYLE}<br>
     * @return {@link List} of {@link ActivityManager.RunningTaskInfo}. null will be returned if this function is not supported.
     */
    public List<ActivityManager.RunningTaskInfo> getRunningMultiWindowAppList(int style) {
        List<ActivityManager.RunningTaskInfo> list = null;
        if (!enabled) {
            return null;
        }
        int flags = toStyleFlags(style);
        list = multiWindowManager.getRunningList(flags);
        return list;
    }

    /**
     * Maps FREE_STYLE, PINUP_STYLE and FREE_AND_PINUP_STYLE to MultiWindowManager flags, and the
     * combined style ORs both flags. Any other value yields 0, which callers pass on unchanged.
     */
    private int toStyleFlags(int style) {
        int flags = 0x00;
        if (style == SMultiWindowManager.FREE_STYLE) {
            flags = MultiWindowManager.FLAG_STYLE_FREE;
        } else if (style == SMultiWindowManager.PINUP_STYLE) {
            flags = MultiWindowManager.FLAG_STYLE_PINUP;
        } else if (style == SMultiWindowManager.FREE_AND_PINUP_STYLE) {
            flags = MultiWindowManager.FLAG_STYLE_FREE | MultiWindowManager.FLAG_STYLE_PINUP;
        }
        return flags;
    }

    /**
     * Sets the {@link SMultiWindowDropListener} that is notified of drop events.
     * Ignored when Multi Window is not supported.
     */
    public void setSMultiWindowDropListener(SMultiWindowDropListener listener) {
        if (!enabled) {

            return;
        }
        // A null listener stops forwarding. While disabled the call is ignored, so dropListener
        // stays null.
        this.dropListener = listener;
    }

}

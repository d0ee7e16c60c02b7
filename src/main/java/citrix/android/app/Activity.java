/*
 * Stands in for the platform Activity with static methods, each marked @InterceptMethod, that take
 * the target activity as a plain Object, cast it and forward the call. The single-intent start
 * methods send the intent through resolveIntent, which asks CtxApplicationChooser for a
 * replacement and passes it with the caller's package name to StartActivityAspect's rewrite, and
 * they launch only that replacement. The multi-intent, child and fragment variants forward
 * unchanged. A shared AspectJ control-flow counter on StartActivityAspect marks when a resolved
 * start is already under way, so a nested start goes straight to the platform. getApplication
 * prefers the application held by ProxyFix, and managedQuery returns no cursor for media queries
 * that CtxGallery blocks.
 */
package citrix.android.app;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import citrix.InterceptMethod;
import citrix.android.view.ContextThemeWrapper;

import com.pelvaro.APIContainment.aspects.ProxyFix;
import com.pelvaro.APIContainment.aspects.StartActivityAspect;
import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.APIContainment.openin.CtxApplicationChooser;
import com.pelvaro.APIContainment.openin.CtxGallery;

import org.aspectj.runtime.internal.Conversions;

import unnamed.CursorLoadAspect;

/**
 * The class holds no state of its own; each method receives the real activity as an Object, and a
 * ClassCastException follows if that argument is not an android.app.Activity.
 */
public class Activity extends ContextThemeWrapper {
	/**
	 * These key-mode and result codes carry the same values as the platform Activity constants,
	 * for example RESULT_OK is -1 and RESULT_CANCELED is 0, so codes compared against either class
	 * agree.
	 */
	public static final int DEFAULT_KEYS_DIALER = 1;
	public static final int DEFAULT_KEYS_DISABLE = 0;
	public static final int DEFAULT_KEYS_SEARCH_GLOBAL = 4;
	public static final int DEFAULT_KEYS_SEARCH_LOCAL = 3;
	public static final int DEFAULT_KEYS_SHORTCUT = 2;
	protected static final int[] FOCUSED_STATE_SET = null;
	public static final int RESULT_CANCELED = 0;
	public static final int RESULT_FIRST_USER = 1;
	public static final int RESULT_OK = -1;

    @InterceptMethod
    public static android.app.Activity createObject() {
    // Builds a plain platform Activity, not an instance of this class.
    return new android.app.Activity();
    }


    @InterceptMethod
    public static final android.app.Application getApplication(java.lang.Object activityObject) {
    	// Prefer the real application held by the proxy, fall back to the activity's own.
    	Object realApplication = ProxyFix.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_ProxyFix$com_pelvaro_APIContainment_aspects_ProxyFix$getRealApplication(ProxyFix.aspectOf());
    	// A non-null application from ProxyFix wins; the activity's own getApplication is
    	// consulted only when ProxyFix has none.
    	if (realApplication != null) {
    		return (android.app.Application) realApplication;
    	}

		android.app.Activity activity = (android.app.Activity)activityObject;
    return activity.getApplication();
}

    @InterceptMethod
    public static final Cursor managedQuery(java.lang.Object activityObject,
                    android.net.Uri uri, java.lang.String[] projection,
                    java.lang.String selection, java.lang.String[] selectionArgs,
                    java.lang.String sortOrder) {
    CursorLoadAspect.aspectOf();
    Log.d("CursorLoadAspect", "Inside managedQueryAspect");
    // When CtxGallery flags the uri and selection pair, the caller gets null instead of a cursor,
    // so callers must handle a null result.
    if (CtxGallery.isMediaQueryBlocked(uri, selection).booleanValue()) {
        return null;
    }

    android.app.Activity activity = (android.app.Activity)activityObject;
    Cursor cursor = null;
    
    	cursor = activity.managedQuery(uri,
    			projection,	selection, selectionArgs, sortOrder);
		
	return cursor;
}

    @InterceptMethod
    public static void startActivities(java.lang.Object activityObject,
                    android.content.Intent[] intents) {
    android.app.Activity activity = (android.app.Activity)activityObject;
    
    	// Forwarded as is: the intent array never goes through resolveIntent or the counter.
    	activity.startActivities(intents);
    }

    @InterceptMethod
    public static void startActivities(java.lang.Object activityObject,
                    android.content.Intent[] intents, android.os.Bundle options) {
    android.app.Activity activity = (android.app.Activity)activityObject;
    
    	activity.startActivities( intents, options);
    }

    @InterceptMethod
    public static void startActivity(java.lang.Object activityObject,
                    android.content.Intent intent) {
    android.app.Activity activity = (android.app.Activity)activityObject;

    // isValid is true while the counter is above zero, that is, while an intercepted start is
    // already running; the nested call is forwarded unresolved so resolution does not run twice
    // for one launch.
    if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
    	activity.startActivity(intent);
    	return;
    }

    StartActivityAspect aspect = StartActivityAspect.aspectOf();
    // Incrementing before resolving and decrementing in finally keeps the counter balanced even
    // when resolution or the launch throws; a counter left above zero would make later starts
    // bypass resolution.
    StartActivityAspect.ajc$cflowCounter$0.inc();
    try {
        Intent mdxIntent = resolveIntent(aspect, activity, intent);
        // A null from resolveIntent drops the start: nothing is launched and the caller sees no
        // error.
        if (mdxIntent != null) {
            activity.startActivity(mdxIntent);
        }
    } finally {
        StartActivityAspect.ajc$cflowCounter$0.dec();
    }
    }

    @InterceptMethod
    public static void startActivity(java.lang.Object activityObject,
                    android.content.Intent intent, android.os.Bundle options) {
    android.app.Activity activity = (android.app.Activity)activityObject;

    if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
    	// Same nesting check as the single-argument form; the options bundle passes through
    	// unchanged.
    	activity.startActivity(intent,options);
    	return;
    }

    StartActivityAspect aspect = StartActivityAspect.aspectOf();
    StartActivityAspect.ajc$cflowCounter$0.inc();
    try {
        Intent mdxIntent = resolveIntent(aspect, activity, intent);
        if (mdxIntent != null) {
            // The caller's options accompany the replacement intent, not the original one.
            activity.startActivity(mdxIntent, options);
        }
    } finally {
        StartActivityAspect.ajc$cflowCounter$0.dec();
    }
    }

    @InterceptMethod
    public static void startActivityForResult(java.lang.Object activityObject,
                    android.content.Intent intent, int requestCode) {
    android.app.Activity activity = (android.app.Activity)activityObject;

    if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
        activity.startActivityForResult(intent, requestCode);
        return;
    }

    StartActivityAspect aspect = StartActivityAspect.aspectOf();
    StartActivityAspect.ajc$cflowCounter$0.inc();
    try {
        Intent mdxIntent = resolveIntent(aspect, activity, intent);
        if (mdxIntent != null) {
            // The requestCode is kept, so the result still comes back under the caller's code.
            activity.startActivityForResult(mdxIntent, requestCode);
        }
    } finally {
        StartActivityAspect.ajc$cflowCounter$0.dec();
    }
    }

    @InterceptMethod
    public static void startActivityForResult(java.lang.Object activityObject,
                    android.content.Intent intent, int requestCode,
                    android.os.Bundle options) {
    android.app.Activity activity = (android.app.Activity)activityObject;

    if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
        activity.startActivityForResult(intent, requestCode, options);
        return;
    }

    StartActivityAspect aspect = StartActivityAspect.aspectOf();
    StartActivityAspect.ajc$cflowCounter$0.inc();
    try {
        Intent mdxIntent = resolveIntent(aspect, activity, intent);
        if (mdxIntent != null) {
            activity.startActivityForResult(mdxIntent, requestCode, options);
        }
    } finally {
        StartActivityAspect.ajc$cflowCounter$0.dec();
    }
    }

    @InterceptMethod
    public static void startActivityFromChild(java.lang.Object activityObject,
                    android.app.Activity child, android.content.Intent intent,
                    int requestCode) {
    android.app.Activity activity = (android.app.Activity)activityObject;
    
    	// Child starts skip both resolveIntent and the counter.
    	activity.startActivityFromChild(child, intent, requestCode);
    }

    @InterceptMethod
    public static void startActivityFromChild(java.lang.Object activityObject,
                    android.app.Activity child, android.content.Intent intent,
                    int requestCode, android.os.Bundle options) {
    android.app.Activity activity = (android.app.Activity)activityObject;

    	activity.startActivityFromChild(child, intent, requestCode, options);
    }

    @InterceptMethod
    public static void startActivityFromFragment(java.lang.Object activityObject,
                    android.app.Fragment fragment, android.content.Intent intent,
                    int requestCode) {
    android.app.Activity activity = (android.app.Activity)activityObject;
    
    	// Fragment starts are forwarded the same way, with no resolution.
    	activity.startActivityFromFragment(fragment, intent, requestCode);
}

    @InterceptMethod
    public static void startActivityFromFragment(java.lang.Object activityObject,
                    android.app.Fragment fragment, android.content.Intent intent,
                    int requestCode, android.os.Bundle options) {
    android.app.Activity activity = (android.app.Activity)activityObject;
    
		activity.startActivityFromFragment(fragment, intent,
		    requestCode, options);
	}

    @InterceptMethod
    public static boolean startActivityIfNeeded(java.lang.Object activityObject,
                    android.content.Intent intent, int requestCode) {
    android.app.Activity activity = (android.app.Activity)activityObject;

    if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
        // Inside a resolved start the platform's answer is returned directly.
        return activity.startActivityIfNeeded(intent, requestCode);
    }

    StartActivityAspect aspect = StartActivityAspect.aspectOf();
	    // val stays null when resolution drops the intent.
	    Boolean val = null;
    StartActivityAspect.ajc$cflowCounter$0.inc();
    try {
        Intent mdxIntent = resolveIntent(aspect, activity, intent);
        if (mdxIntent != null) {
	        val = activity.startActivityIfNeeded(mdxIntent, requestCode);
        }
    } finally {
        StartActivityAspect.ajc$cflowCounter$0.dec();
    }
	
    // Conversions.booleanValue turns a null val into false, so when the chooser returns null the
    // method reports that no activity was started.
    return Conversions.booleanValue(val);
}

    @InterceptMethod
    public static boolean startActivityIfNeeded(java.lang.Object activityObject,
                    android.content.Intent intent, int requestCode,
                    android.os.Bundle options) {
    android.app.Activity activity = (android.app.Activity)activityObject;

    if (StartActivityAspect.ajc$cflowCounter$0.isValid()) {
        return activity.startActivityIfNeeded(intent, requestCode, options);
    }

    StartActivityAspect aspect = StartActivityAspect.aspectOf();
	    Boolean val  = null;
    StartActivityAspect.ajc$cflowCounter$0.inc();
    try {
        Intent mdxIntent = resolveIntent(aspect, activity, intent);
        if (mdxIntent != null) {
	        val = activity.startActivityIfNeeded(mdxIntent,
	                requestCode, options);
        }
    } finally {
        StartActivityAspect.ajc$cflowCounter$0.dec();
    }
	
    return Conversions.booleanValue(val);
}

    /**
     * Resolves the intent through the MDX application chooser and points its
     * component at the calling package. Returns null if the start is to be dropped.
     */
    private static Intent resolveIntent(StartActivityAspect aspect, Context context, Intent intent) {
                // The chooser receives the context, a null second argument and the original
                // intent; its return value, not the caller's intent, is what gets launched.
                Intent mdxIntent = CtxApplicationChooser.intentResolver(context, null,
                        intent);

                if (mdxIntent != null) {
                    Log.i("MDX-Activity", "startActivityAPI: " + mdxIntent.toString());

                    // Records the replacement's component as the chooser returned it, before the
                    // package rewrite runs.
                    Utils.setComponentNameStarted(mdxIntent.getComponent());
                    // The package name comes from the context passed in, which in every caller
                    // here is the launching activity.
                    String mdxPackageName = context.getPackageName();
                    StartActivityAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_StartActivityAspect$com_pelvaro_APIContainment_aspects_StartActivityAspect$modifyIntentMdxPackageName(aspect,
                            mdxIntent, mdxPackageName);
                }

                // Null is passed back so each caller can skip the launch.
                return mdxIntent;
    }
}

/*
 * Provides an Android Activity's methods as static calls that take the receiver as an Object
 * argument and forward to JniStubHelper, with each call's arguments sorted into arrays by type.
 * Queries and some activity starts pass through policy steps first. managedQuery asks CtxGallery
 * whether the query is blocked and returns null if it is. The startActivity,
 * startActivityForResult and startActivityIfNeeded overloads resolve the intent with
 * CtxApplicationChooser, log it, record its component and adjust it before the real start. While
 * that work runs, a per-thread counter in StartActivityAspect stays raised, so nested start calls
 * take the direct path and do not re-enter the checks.
 */
package beltaNix.android.app;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import citrix.InterceptMethod;

import beltaNix.android.view.ContextThemeWrapper;

import com.pelvaro.APIContainment.aspects.StartActivityAspect;
import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.APIContainment.openin.CtxApplicationChooser;
import com.pelvaro.APIContainment.openin.CtxGallery;
import com.pelvaro.util.JniStubHelper;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import unnamed.CursorLoadAspect;

/**
 * Every member shown is static. Each method other than createObject receives the target object as
 * its first Object parameter, so instance state of this class plays no part in any call.
 */
public class Activity extends ContextThemeWrapper
{
    protected static final int[] FOCUSED_STATE_SET = null;
    /**
     * The DEFAULT_KEYS_* values, 0 through 4, match the platform Activity's constants of the same
     * names, so code compiled against either reads the same numbers.
     */
    public static final int DEFAULT_KEYS_DIALER = 1;
    public static final int DEFAULT_KEYS_DISABLE = 0;
    public static final int DEFAULT_KEYS_SEARCH_GLOBAL = 4;
    public static final int DEFAULT_KEYS_SEARCH_LOCAL = 3;
    public static final int DEFAULT_KEYS_SHORTCUT = 2;
    /**
     * The result codes match the platform's values, so results compare equal to those from
     * android.app.Activity: RESULT_OK is -1, RESULT_CANCELED 0 and RESULT_FIRST_USER 1.
     */
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_FIRST_USER = 1;
    public static final int RESULT_OK = -1;

    /**
     * Builds an instance through JniStubHelper.createInstance with every argument array empty. The
     * cast throws ClassCastException if the helper returns anything that is not an
     * android.app.Activity.
     */
    @InterceptMethod
    public static android.app.Activity createObject()
    {
        return (android.app.Activity)JniStubHelper.createInstance(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Has no arguments to forward, so all nine arrays are empty. The helper's result is cast to
     * android.app.Application.
     */
    @InterceptMethod
    public static final android.app.Application getApplication(Object paramObject)
    {
        return (android.app.Application)JniStubHelper.invokeObject(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Unlike the start methods, this always goes through managedQueryAspect with no cflow test, so
     * every query is checked. The receiver, URI, projection and selection are passed twice, once
     * as the call's own arguments and once as the advice's bindings. The selection arguments and
     * sort order travel only in the first set. The closure is null because the advice calls
     * managedQueryImpl directly instead of proceeding through it.
     */
    @InterceptMethod
    public static final Cursor managedQuery(Object paramObject, Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2)
    {
        return (Cursor)managedQueryAspect(paramObject, paramUri, paramArrayOfString1, paramString1, paramArrayOfString2, paramString2, CursorLoadAspect.aspectOf(), paramObject, paramUri, paramArrayOfString1, paramString1, null);
    }

    /**
     * Performs the real query. The five query arguments go into the Object array in declaration
     * order, and every primitive array stays empty because no primitive arguments exist. The
     * helper's result is cast to Cursor.
     */
    private static final Cursor managedQueryImpl(Object paramObject, Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2)
    {
        return (Cursor)JniStubHelper.invokeObject(new Object[] { paramUri, paramArrayOfString1, paramString1, paramArrayOfString2, paramString2 }, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Returns Object, and managedQuery casts the result back to Cursor. Casting null is allowed,
     * and that is how a blocked query reaches the caller.
     */
    private static final Object managedQueryAspect(Object paramObject1, Uri paramUri, String[] paramArrayOfString1, String paramString1, String[] paramArrayOfString2, String paramString2, CursorLoadAspect paramCursorLoadAspect, Object paramObject2, Uri paramUri1, String[] paramArrayOfString3, String paramString3, AroundClosure paramAroundClosure)
    {
        Log.d("CursorLoadAspect", "Inside managedQueryAspect");
        // Only the URI and the selection string decide blocking; the projection, selection
        // arguments and sort order play no part. The unboxing on the next line needs this check to
        // return a non-null Boolean, or it throws NullPointerException.
        Boolean localBoolean = CtxGallery.isMediaQueryBlocked(paramUri1, paramString3);
        // Example: for a URI and selection that the check reports as blocked, managedQuery returns
        // null without reaching JniStubHelper, so callers must treat a null cursor as "no data".
        if (localBoolean.booleanValue())
            paramObject2 = null;
        else
            paramObject2 = managedQueryImpl(paramObject2, paramUri1, paramArrayOfString3, paramString3, paramArrayOfString2, paramString2);
        return paramObject2;
    }

    /**
     * Forwards the intent array untouched. This method is not routed through StartActivityAspect,
     * so none of the intents is resolved, logged or recorded.
     */
    @InterceptMethod
    public static void startActivities(Object paramObject, Intent[] paramArrayOfIntent)
    {
        JniStubHelper.invokeVoid(new Object[] { paramArrayOfIntent }, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Same direct forwarding as the overload above, with the options bundle as the second
     * reference argument.
     */
    @InterceptMethod
    public static void startActivities(Object paramObject, Intent[] paramArrayOfIntent, Bundle paramBundle)
    {
        JniStubHelper.invokeVoid(new Object[] { paramArrayOfIntent, paramBundle }, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * isValid is true while this thread's counter is above zero, that is, while one of the start
     * advices in this class is already running. In that case the call goes straight to
     * startActivityImpl, because re-entering the advice would recurse. Example: if work inside
     * intentResolver called startActivity, it would see a count of 2 and take the direct branch.
     */
    @InterceptMethod
    public static void startActivity(Object paramObject, Intent paramIntent)
    {
        if (!StartActivityAspect.ajc$cflowCounter$0.isValid())
            startActivityAspect(paramObject, paramIntent, StartActivityAspect.aspectOf(), paramObject, paramIntent, null);
        else
            startActivityImpl(paramObject, paramIntent);
    }

    /**
     * Routed like the one-argument form. The advice never inspects the bundle; it reaches
     * startActivityWithBundleImpl unchanged.
     */
    @InterceptMethod
    public static void startActivity(Object paramObject, Intent paramIntent, Bundle paramBundle)
    {
        if (!StartActivityAspect.ajc$cflowCounter$0.isValid())
            startActivityWithBundleAspect(paramObject, paramIntent, paramBundle, StartActivityAspect.aspectOf(), paramObject, paramIntent, null);
        else
            startActivityWithBundleImpl(paramObject, paramIntent, paramBundle);
    }

    /**
     * The request code takes no part in the checks. It is carried through the advice and reaches
     * startActivityForResultImpl only after the intent has been resolved.
     */
    @InterceptMethod
    public static void startActivityForResult(Object paramObject, Intent paramIntent, int paramInt)
    {
        if (!StartActivityAspect.ajc$cflowCounter$0.isValid())
            startActivityForResultAspect(paramObject, paramIntent, paramInt, StartActivityAspect.aspectOf(), paramObject, paramIntent, null);
        else
            startActivityForResultImpl(paramObject, paramIntent, paramInt);
    }

    /**
     * Same routing as the overload above, with the bundle passed through untouched alongside the
     * request code.
     */
    @InterceptMethod
    public static void startActivityForResult(Object paramObject, Intent paramIntent, int paramInt, Bundle paramBundle)
    {
        if (!StartActivityAspect.ajc$cflowCounter$0.isValid())
            startActivityForResultWithBundleAspect(paramObject, paramIntent, paramInt, paramBundle, StartActivityAspect.aspectOf(), paramObject, paramIntent, null);
        else
            startActivityForResultWithBundleImpl(paramObject, paramIntent, paramInt, paramBundle);
    }

    /**
     * The intent is the only entry of the Object array and the request code the only entry of the
     * int array. All other arrays are empty.
     */
    private static final void startActivityForResultImpl(Object paramObject, Intent paramIntent, int paramInt)
    {
        JniStubHelper.invokeVoid(new Object[] { paramIntent }, new boolean[0], new byte[0], new char[0], new short[0], new int[] { paramInt }, new long[0], new float[0], new double[0]);
    }

    // Every step runs with the aspect's cflow counter raised, so calls made from here are not intercepted again.
    private static final Object startActivityForResultAspect(Object paramObject1, Intent paramIntent, int paramInt, StartActivityAspect paramStartActivityAspect, Object paramObject2, Intent paramIntent1, AroundClosure paramAroundClosure)
    {
        StartActivityAspect.ajc$cflowCounter$0.inc();
        try
        {
            // The receiver must be a Context; any other object throws ClassCastException here. By
            // then the counter has already been raised, and the outer finally still lowers it.
            Context localContext = (Context)paramObject2;
            StartActivityAspect.ajc$cflowCounter$0.inc();
            Intent localIntent;
            try
            {
                // Resolution works on the second intent parameter, which callers fill with the
                // same object as the first. From here on, the resolved result, not the original
                // intent, is what gets logged, adjusted and started.
                localIntent = CtxApplicationChooser.intentResolver(localContext, null, paramIntent1);
            }
            finally
            {
                StartActivityAspect.ajc$cflowCounter$0.dec();
            }
            // A null result drops the start. Nothing is logged, recorded or started, and the
            // method returns null, which the void caller ignores.
            if (localIntent != null)
            {
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder1;
                try
                {
                    // The log message is built in four separate steps, each under its own raise of
                    // the counter. The result is "startActivityAPI: " followed by the resolved
                    // intent's toString.
                    localStringBuilder1 = new StringBuilder("startActivityAPI: ");
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str1;
                try
                {
                    str1 = localIntent.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder2;
                try
                {
                    localStringBuilder2 = localStringBuilder1.append(str1);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str2;
                try
                {
                    str2 = localStringBuilder2.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    Log.i("MDX-Activity", str2);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                ComponentName localComponentName;
                try
                {
                    // getComponent returns null for an implicit intent, and that null is passed on
                    // as it is.
                    localComponentName = localIntent.getComponent();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    // The component is recorded before the start runs, so the record exists even
                    // if the start below throws.
                    Utils.setComponentNameStarted(localComponentName);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str3;
                try
                {
                    // The package name comes from the receiver context, that is, from the app
                    // making the call.
                    str3 = localContext.getPackageName();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    // The aspect instance handed in by startActivityForResult adjusts the resolved
                    // intent using the caller's package name. Nothing is taken from this call's
                    // result, so any change can reach the start only through the intent object
                    // itself.
                    StartActivityAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_StartActivityAspect$com_pelvaro_APIContainment_aspects_StartActivityAspect$modifyIntentMdxPackageName(paramStartActivityAspect, localIntent, str3);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                // The real start runs while the outer raise is still in effect. If it leads back
                // into a start method on this thread, the direct branch is taken.
                startActivityForResultImpl(paramObject2, localIntent, paramInt);
            }
        }
        finally
        {
            // This finally balances the first raise of the counter. Example: a count of 0 on entry
            // is 1 throughout the body and 0 again on exit, even when resolution or the start
            // throws.
            StartActivityAspect.ajc$cflowCounter$0.dec();
        }
        // The null return stands in for void; startActivityForResult discards it.
        return null;
    }

    /**
     * Same layout as startActivityForResultImpl, with the bundle following the intent in the
     * Object array.
     */
    private static final void startActivityForResultWithBundleImpl(Object paramObject, Intent paramIntent, int paramInt, Bundle paramBundle)
    {
        JniStubHelper.invokeVoid(new Object[] { paramIntent, paramBundle }, new boolean[0], new byte[0], new char[0], new short[0], new int[] { paramInt }, new long[0], new float[0], new double[0]);
    }

    /**
     * Repeats the steps of startActivityForResultAspect; only the final call differs, passing the
     * caller's bundle and request code on unchanged. A change to this sequence has to be repeated
     * in all six start advices in this class, because each of them holds its own copy.
     */
    private static final Object startActivityForResultWithBundleAspect(Object paramObject1, Intent paramIntent, int paramInt, Bundle paramBundle, StartActivityAspect paramStartActivityAspect, Object paramObject2, Intent paramIntent1, AroundClosure paramAroundClosure)
    {
        StartActivityAspect.ajc$cflowCounter$0.inc();
        try
        {
            // As in the other advices, a receiver that is not a Context fails here, and the outer
            // finally still restores the count.
            Context localContext = (Context)paramObject2;
            StartActivityAspect.ajc$cflowCounter$0.inc();
            Intent localIntent;
            try
            {
                localIntent = CtxApplicationChooser.intentResolver(localContext, null, paramIntent1);
            }
            finally
            {
                StartActivityAspect.ajc$cflowCounter$0.dec();
            }
            // A null resolution drops the start, bundle included, and returns null.
            if (localIntent != null)
            {
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder1;
                try
                {
                    localStringBuilder1 = new StringBuilder("startActivityAPI: ");
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str1;
                try
                {
                    str1 = localIntent.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder2;
                try
                {
                    localStringBuilder2 = localStringBuilder1.append(str1);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str2;
                try
                {
                    str2 = localStringBuilder2.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    Log.i("MDX-Activity", str2);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                ComponentName localComponentName;
                try
                {
                    localComponentName = localIntent.getComponent();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    // The component is recorded before the start, just as in the other advices,
                    // including when it is null.
                    Utils.setComponentNameStarted(localComponentName);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str3;
                try
                {
                    str3 = localContext.getPackageName();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    StartActivityAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_StartActivityAspect$com_pelvaro_APIContainment_aspects_StartActivityAspect$modifyIntentMdxPackageName(paramStartActivityAspect, localIntent, str3);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                // Only the intent has been replaced. The request code and the bundle pass through
                // without inspection.
                startActivityForResultWithBundleImpl(paramObject2, localIntent, paramInt, paramBundle);
            }
        }
        finally
        {
            // This finally restores the count raised on entry, whether the method returns normally
            // or throws.
            StartActivityAspect.ajc$cflowCounter$0.dec();
        }
        return null;
    }

    /**
     * Not routed through StartActivityAspect. The child activity and the intent go straight to the
     * helper, with the request code as the only int, so this path does no intent resolution,
     * logging or component recording.
     */
    @InterceptMethod
    public static void startActivityFromChild(Object paramObject, android.app.Activity paramActivity, Intent paramIntent, int paramInt)
    {
        JniStubHelper.invokeVoid(new Object[] { paramActivity, paramIntent }, new boolean[0], new byte[0], new char[0], new short[0], new int[] { paramInt }, new long[0], new float[0], new double[0]);
    }

    /**
     * The bundle follows the child activity and the intent in the Object array. The request code
     * is still the only int.
     */
    @InterceptMethod
    public static void startActivityFromChild(Object paramObject, android.app.Activity paramActivity, Intent paramIntent, int paramInt, Bundle paramBundle)
    {
        JniStubHelper.invokeVoid(new Object[] { paramActivity, paramIntent, paramBundle }, new boolean[0], new byte[0], new char[0], new short[0], new int[] { paramInt }, new long[0], new float[0], new double[0]);
    }

    /**
     * Same direct forwarding as startActivityFromChild, with the Fragment in place of the child
     * activity and no policy steps.
     */
    @InterceptMethod
    public static void startActivityFromFragment(Object paramObject, Fragment paramFragment, Intent paramIntent, int paramInt)
    {
        JniStubHelper.invokeVoid(new Object[] { paramFragment, paramIntent }, new boolean[0], new byte[0], new char[0], new short[0], new int[] { paramInt }, new long[0], new float[0], new double[0]);
    }

    /**
     * Like the overload above, with the bundle as the third reference argument.
     */
    @InterceptMethod
    public static void startActivityFromFragment(Object paramObject, Fragment paramFragment, Intent paramIntent, int paramInt, Bundle paramBundle)
    {
        JniStubHelper.invokeVoid(new Object[] { paramFragment, paramIntent, paramBundle }, new boolean[0], new byte[0], new char[0], new short[0], new int[] { paramInt }, new long[0], new float[0], new double[0]);
    }

    /**
     * Conversions.booleanValue turns the advice's Object result into a boolean and yields false
     * for null. A start dropped by intentResolver therefore reports false, the same as a start
     * that was not needed. Example: the resolver returns null, the advice returns null, and the
     * caller gets false.
     */
    @InterceptMethod
    public static boolean startActivityIfNeeded(Object paramObject, Intent paramIntent, int paramInt)
    {
        boolean bool;
        if (!StartActivityAspect.ajc$cflowCounter$0.isValid())
            bool = Conversions.booleanValue(startActivityIfNeededAspect(paramObject, paramIntent, paramInt, StartActivityAspect.aspectOf(), paramObject, paramIntent, null));
        else
            bool = startActivityIfNeededImpl(paramObject, paramIntent, paramInt);
        return bool;
    }

    /**
     * Same routing and null-to-false mapping as the overload above, with the bundle passed through
     * untouched.
     */
    @InterceptMethod
    public static boolean startActivityIfNeeded(Object paramObject, Intent paramIntent, int paramInt, Bundle paramBundle)
    {
        boolean bool;
        if (!StartActivityAspect.ajc$cflowCounter$0.isValid())
            bool = Conversions.booleanValue(startActivityIfNeededWithBundleAspect(paramObject, paramIntent, paramInt, paramBundle, StartActivityAspect.aspectOf(), paramObject, paramIntent, null));
        else
            bool = startActivityIfNeededWithBundleImpl(paramObject, paramIntent, paramInt, paramBundle);
        return bool;
    }

    /**
     * Returns the helper's boolean as it is. The intent is the only reference argument and the
     * request code the only int.
     */
    private static final boolean startActivityIfNeededImpl(Object paramObject, Intent paramIntent, int paramInt)
    {
        return JniStubHelper.invokeBoolean(new Object[] { paramIntent }, new boolean[0], new byte[0], new char[0], new short[0], new int[] { paramInt }, new long[0], new float[0], new double[0]);
    }

    /**
     * Unlike the void advices, this one produces a value: a boxed Boolean from the real call, or
     * null when resolution yields no intent.
     */
    private static final Object startActivityIfNeededAspect(Object paramObject1, Intent paramIntent, int paramInt, StartActivityAspect paramStartActivityAspect, Object paramObject2, Intent paramIntent1, AroundClosure paramAroundClosure)
    {
        StartActivityAspect.ajc$cflowCounter$0.inc();
        Object localObject;
        try
        {
            Context localContext = (Context)paramObject2;
            StartActivityAspect.ajc$cflowCounter$0.inc();
            Intent localIntent;
            try
            {
                // If this throws, the inner finally lowers the count, and then the outer finally
                // restores the entry value.
                localIntent = CtxApplicationChooser.intentResolver(localContext, null, paramIntent1);
            }
            finally
            {
                StartActivityAspect.ajc$cflowCounter$0.dec();
            }
            // The else branch below covers a null resolution. Without it, localObject would have
            // no value on that path.
            if (localIntent != null)
            {
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder1;
                try
                {
                    localStringBuilder1 = new StringBuilder("startActivityAPI: ");
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str1;
                try
                {
                    str1 = localIntent.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder2;
                try
                {
                    localStringBuilder2 = localStringBuilder1.append(str1);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str2;
                try
                {
                    str2 = localStringBuilder2.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    Log.i("MDX-Activity", str2);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                ComponentName localComponentName;
                try
                {
                    localComponentName = localIntent.getComponent();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    Utils.setComponentNameStarted(localComponentName);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str3;
                try
                {
                    str3 = localContext.getPackageName();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    StartActivityAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_StartActivityAspect$com_pelvaro_APIContainment_aspects_StartActivityAspect$modifyIntentMdxPackageName(paramStartActivityAspect, localIntent, str3);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                // Boxing with Conversions.booleanObject lets the result cross the Object return
                // type; startActivityIfNeeded unboxes it again.
                localObject = Conversions.booleanObject(startActivityIfNeededImpl(paramObject2, localIntent, paramInt));
            }
            else
            {
                // Null is used here rather than Boolean.FALSE. The public caller's
                // Conversions.booleanValue turns it into false.
                localObject = null;
            }
        }
        finally
        {
            // This finally restores the count on both branches and on any exception.
            StartActivityAspect.ajc$cflowCounter$0.dec();
        }
        return localObject;
    }

    /**
     * Same argument layout as startActivityIfNeededImpl, with the bundle added after the intent.
     */
    private static final boolean startActivityIfNeededWithBundleImpl(Object paramObject, Intent paramIntent, int paramInt, Bundle paramBundle)
    {
        return JniStubHelper.invokeBoolean(new Object[] { paramIntent, paramBundle }, new boolean[0], new byte[0], new char[0], new short[0], new int[] { paramInt }, new long[0], new float[0], new double[0]);
    }

    /**
     * Repeats the steps of startActivityIfNeededAspect. The only difference is the final call,
     * which also forwards the bundle.
     */
    private static final Object startActivityIfNeededWithBundleAspect(Object paramObject1, Intent paramIntent, int paramInt, Bundle paramBundle, StartActivityAspect paramStartActivityAspect, Object paramObject2, Intent paramIntent1, AroundClosure paramAroundClosure)
    {
        StartActivityAspect.ajc$cflowCounter$0.inc();
        Object localObject;
        try
        {
            Context localContext = (Context)paramObject2;
            StartActivityAspect.ajc$cflowCounter$0.inc();
            Intent localIntent;
            try
            {
                // The resolver receives null as its second argument, just as in every other start
                // advice.
                localIntent = CtxApplicationChooser.intentResolver(localContext, null, paramIntent1);
            }
            finally
            {
                StartActivityAspect.ajc$cflowCounter$0.dec();
            }
            if (localIntent != null)
            {
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder1;
                try
                {
                    localStringBuilder1 = new StringBuilder("startActivityAPI: ");
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str1;
                try
                {
                    str1 = localIntent.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder2;
                try
                {
                    localStringBuilder2 = localStringBuilder1.append(str1);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str2;
                try
                {
                    str2 = localStringBuilder2.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    Log.i("MDX-Activity", str2);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                ComponentName localComponentName;
                try
                {
                    localComponentName = localIntent.getComponent();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    Utils.setComponentNameStarted(localComponentName);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str3;
                try
                {
                    str3 = localContext.getPackageName();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    StartActivityAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_StartActivityAspect$com_pelvaro_APIContainment_aspects_StartActivityAspect$modifyIntentMdxPackageName(paramStartActivityAspect, localIntent, str3);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                // The helper's boolean is boxed so it can be returned as Object, then unboxed by
                // the public startActivityIfNeeded.
                localObject = Conversions.booleanObject(startActivityIfNeededWithBundleImpl(paramObject2, localIntent, paramInt, paramBundle));
            }
            else
            {
                // As in the bundle-less version, null here becomes false for the caller.
                localObject = null;
            }
        }
        finally
        {
            StartActivityAspect.ajc$cflowCounter$0.dec();
        }
        return localObject;
    }

    /**
     * The direct path for startActivity, used both inside the advice and when a start is already
     * in progress on this thread. The intent is the only entry of the Object array.
     */
    private static final void startActivityImpl(Object paramObject, Intent paramIntent)
    {
        JniStubHelper.invokeVoid(new Object[] { paramIntent }, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Advice behind the one-argument startActivity. It shares every step with the other start
     * advices, and only its last call differs.
     */
    private static final Object startActivityAspect(Object paramObject1, Intent paramIntent, StartActivityAspect paramStartActivityAspect, Object paramObject2, Intent paramIntent1, AroundClosure paramAroundClosure)
    {
        StartActivityAspect.ajc$cflowCounter$0.inc();
        try
        {
            Context localContext = (Context)paramObject2;
            StartActivityAspect.ajc$cflowCounter$0.inc();
            Intent localIntent;
            try
            {
                // A null resolution skips everything in the if block, so no log line appears for
                // dropped starts.
                localIntent = CtxApplicationChooser.intentResolver(localContext, null, paramIntent1);
            }
            finally
            {
                StartActivityAspect.ajc$cflowCounter$0.dec();
            }
            if (localIntent != null)
            {
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder1;
                try
                {
                    localStringBuilder1 = new StringBuilder("startActivityAPI: ");
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str1;
                try
                {
                    str1 = localIntent.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder2;
                try
                {
                    localStringBuilder2 = localStringBuilder1.append(str1);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str2;
                try
                {
                    str2 = localStringBuilder2.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    Log.i("MDX-Activity", str2);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                ComponentName localComponentName;
                try
                {
                    localComponentName = localIntent.getComponent();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    // Called with whatever getComponent returned, null included.
                    Utils.setComponentNameStarted(localComponentName);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str3;
                try
                {
                    str3 = localContext.getPackageName();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    StartActivityAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_StartActivityAspect$com_pelvaro_APIContainment_aspects_StartActivityAspect$modifyIntentMdxPackageName(paramStartActivityAspect, localIntent, str3);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                // Starts the resolved intent, not the original one, so any adjustment made above
                // takes effect.
                startActivityImpl(paramObject2, localIntent);
            }
        }
        finally
        {
            // The outer finally keeps the per-thread counter balanced across all exits from this
            // method.
            StartActivityAspect.ajc$cflowCounter$0.dec();
        }
        return null;
    }

    /**
     * The bundle follows the intent in the Object array, and no primitives are passed.
     */
    private static final void startActivityWithBundleImpl(Object paramObject, Intent paramIntent, Bundle paramBundle)
    {
        JniStubHelper.invokeVoid(new Object[] { paramIntent, paramBundle }, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    /**
     * Advice behind startActivity with a bundle. The steps are the same as startActivityAspect,
     * and the bundle is used only in the final call.
     */
    private static final Object startActivityWithBundleAspect(Object paramObject1, Intent paramIntent, Bundle paramBundle, StartActivityAspect paramStartActivityAspect, Object paramObject2, Intent paramIntent1, AroundClosure paramAroundClosure)
    {
        StartActivityAspect.ajc$cflowCounter$0.inc();
        try
        {
            Context localContext = (Context)paramObject2;
            StartActivityAspect.ajc$cflowCounter$0.inc();
            Intent localIntent;
            try
            {
                // Resolution sees only the context and the intent. The bundle plays no part in
                // whether the start goes ahead.
                localIntent = CtxApplicationChooser.intentResolver(localContext, null, paramIntent1);
            }
            finally
            {
                StartActivityAspect.ajc$cflowCounter$0.dec();
            }
            if (localIntent != null)
            {
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder1;
                try
                {
                    localStringBuilder1 = new StringBuilder("startActivityAPI: ");
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str1;
                try
                {
                    str1 = localIntent.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                StringBuilder localStringBuilder2;
                try
                {
                    localStringBuilder2 = localStringBuilder1.append(str1);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str2;
                try
                {
                    str2 = localStringBuilder2.toString();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    Log.i("MDX-Activity", str2);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                ComponentName localComponentName;
                try
                {
                    localComponentName = localIntent.getComponent();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    Utils.setComponentNameStarted(localComponentName);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                String str3;
                try
                {
                    str3 = localContext.getPackageName();
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                StartActivityAspect.ajc$cflowCounter$0.inc();
                try
                {
                    StartActivityAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_StartActivityAspect$com_pelvaro_APIContainment_aspects_StartActivityAspect$modifyIntentMdxPackageName(paramStartActivityAspect, localIntent, str3);
                }
                finally
                {
                    StartActivityAspect.ajc$cflowCounter$0.dec();
                }
                // The bundle reaches the helper exactly as the caller supplied it.
                startActivityWithBundleImpl(paramObject2, localIntent, paramBundle);
            }
        }
        finally
        {
            // This finally restores the counter's entry value, including when the start below the
            // resolution throws.
            StartActivityAspect.ajc$cflowCounter$0.dec();
        }
        // The null return stands in for void; the public startActivity ignores it.
        return null;
    }
}

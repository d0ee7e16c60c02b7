/*
 * Routes each intercepted activity launch through CtxApplicationChooser.intentResolver before the
 * real launch runs. Each around-advice takes a Context, resolves the intent, records the resolved
 * component with Utils.setComponentNameStarted, writes the caller's package name into the intent
 * and its nested intents, then proceeds with the replaced argument. The Context is the executing
 * object, except on the startActivityAPI path, where it is the first argument. A null resolution
 * skips the original call; the startActivityForResult and fragment paths then tag the original
 * intent and may report a cancelled result through postProcess. The !cflow clause on all five
 * advices keeps a start reached from inside this aspect from being resolved again.
 */
package com.pelvaro.APIContainment.aspects;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.pelvaro.APIContainment.openin.CtxApplicationChooser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Intercepts the activity launch methods in the draleVel, citrix and beltaNix packages. Each
 * intent goes through CtxApplicationChooser.intentResolver, the resolved intent is tagged with the
 * caller's package name, and the launch continues or is dropped.
 */
@Aspect
public class StartActivityAspect {

    private static final String TAG = "MDX-Activity";

    /**
     * Writes the package name under MDX-PackageName, replacing any earlier value, then recurses
     * into the intent held in EXTRA_INTENT and into each one in EXTRA_INITIAL_INTENTS. For a
     * chooser intent whose EXTRA_INTENT is a target and whose initial intents hold two more, all
     * four intents are tagged. Nested entries are cast to Intent, so they must be Intent
     * instances.
     */
    private void modifyIntentMdxPackageName(Intent intent, String packageName) {
        intent.putExtra("MDX-PackageName", packageName);

        if (intent.hasExtra(Intent.EXTRA_INTENT)) {
            Bundle bundle = intent.getExtras();
            Intent nestedIntent = (Intent) bundle.get(Intent.EXTRA_INTENT);
            modifyIntentMdxPackageName(nestedIntent, packageName);
        }

        if (intent.hasExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            Bundle bundle = intent.getExtras();
            Parcelable[] nestedIntents = bundle.getParcelableArray(Intent.EXTRA_INITIAL_INTENTS);
            for (Parcelable pIntent : nestedIntents) {
                Intent nestedIntent = (Intent) pIntent;
                modifyIntentMdxPackageName(nestedIntent, packageName);
            }
        }
    }

    /**
     * Matches the one-argument startActivity and the two-argument startActivityIfNeeded on
     * Activity-named classes under the app, preference and accounts packages, plus
     * Application.startActivity. The Intent is the first parameter in every case, which the
     * advice's args(intent, ..) relies on.
     */
    @Pointcut(
        "(execution(* draleVel.android.app..*Activity*.startActivity(android.content.Intent)) || "
        + "(execution(* draleVel.android.preference..*Activity*.startActivity(android.content.Intent)) || "
        + "(execution(* draleVel.android.accounts..*Activity*.startActivity(android.content.Intent)) || "
        + "(execution(* draleVel.android.app.Application.startActivity(android.content.Intent)) || "
        + "(execution(* draleVel.android.app..*Activity*.startActivityIfNeeded(android.content.Intent, int)) || "
        + "(execution(* draleVel.android.preference..*Activity*.startActivityIfNeeded(android.content.Intent, int)) || "
        + "execution(* draleVel.android.accounts..*Activity*.startActivityIfNeeded(android.content.Intent, int))))))))")
    void startActivity() {}

    /**
     * Serves three pointcuts whose first parameter is the Intent.
     */
    @Around("((startActivity() || startActivityForResultWithArgs() || startActivityWithArgs()) && (args(intent, ..) && !cflow(within(StartActivityAspect))))")
    public Object aroundStartActivity(Intent intent, ProceedingJoinPoint joinPoint) throws Throwable {
        // The executing object must be a Context, or this cast throws ClassCastException.
        final Context context = (Context) joinPoint.getThis();

        // No fragment exists on this path, so null is passed.
        Intent resolvedIntent = CtxApplicationChooser.intentResolver(context, null, intent);

        if(resolvedIntent != null){
            Log.i(TAG, "startActivity: " + resolvedIntent.toString());
            ComponentName componentName = resolvedIntent.getComponent();
            // Records the resolved target component before the launch proceeds.
            Utils.setComponentNameStarted(componentName);
            String packageName = context.getPackageName();
            modifyIntentMdxPackageName(resolvedIntent,packageName);

            // Only the first argument is swapped, so trailing ones pass through:
            // startActivityIfNeeded(intent, 3, options) proceeds as (resolvedIntent, 3, options).
            Object[] args = joinPoint.getArgs();
            args[0] = resolvedIntent;
            return joinPoint.proceed(args);
        }

        // A null resolution drops the launch: the original method body never runs and the caller
        // receives null.
        return null;
    }

    /**
     * Matches any method whose name starts with startActivity, with any parameters, in the listed
     * packages, plus ContextWrapper.startActivity.
     */
    @Pointcut(
        "(execution(* citrix.android.app..*Activity*.startActivity*(..)) || "
        + "(execution(* citrix.android.preference..*Activity*.startActivity*(..)) || "
        + "(execution(* citrix.android.accounts..*Activity*.startActivity*(..)) || "
        + "(execution(* citrix.android.content.ContextWrapper.startActivity(..)) || "
        + "(execution(* beltaNix.android.app..*Activity*.startActivity*(..)) || "
        + "(execution(* beltaNix.android.preference..*Activity*.startActivity*(..)) || "
            + "(execution(* beltaNix.android.accounts..*Activity*.startActivity*(..)) || "
            + "execution(* beltaNix.android.content.ContextWrapper.startActivity(..)))))))))")
    void startActivityAPI() {}

    /**
     * Binds the first argument as the Context and the second as the intent, so a matched call must
     * pass at least two arguments in that order.
     */
    @Around("(startActivityAPI() && (args(o, intent, ..) && !cflow(within(StartActivityAspect))))")
    public Object aroundStartActivityApi(Object o, Intent intent, ProceedingJoinPoint joinPoint) throws Throwable {
        final Context context = (Context) o;
        Intent resolvedIntent = CtxApplicationChooser.intentResolver(context, null, intent);

        if(resolvedIntent != null){
            Log.i(TAG, "startActivityAPI: " + resolvedIntent.toString());
            ComponentName componentName = resolvedIntent.getComponent();
            Utils.setComponentNameStarted(componentName);
            String packageName = context.getPackageName();
            modifyIntentMdxPackageName(resolvedIntent,packageName);

            // Proceeds with exactly two arguments: the original first argument and the resolved
            // intent.
            return joinPoint.proceed(new Object[]{o, resolvedIntent});
        }

        return null;
    }

    @Pointcut(
        "(execution(* draleVel.android.app..*Activity*.startActivities(android.content.Intent[], ..)) || "
        + "(execution(* draleVel.android.preference..*Activity*.startActivities(android.content.Intent[], ..)) || "
        + "(execution(* draleVel.android.accounts..*Activity*.startActivities(android.content.Intent[], ..)) || "
        + "execution(* draleVel.android.app.Application.startActivities(android.content.Intent[], ..)))))")
    void startActivities() {}

    /**
     * args(intents) binds only when the Intent array is the sole argument.
     */
    @Around("(startActivities() && (args(intents) && !cflow(within(StartActivityAspect))))")
    public Object aroundStartActivities(Intent[] intents, ProceedingJoinPoint joinPoint) throws Throwable {
        // A null or empty array skips the original call and returns null.
        if (intents != null && intents.length != 0) {
            List<Intent> resolvedIntents = new ArrayList<Intent>();
            for (Intent intent : intents) {
                final Context context = (Context) joinPoint.getThis();
                Intent resolvedIntent = CtxApplicationChooser.intentResolver(context, null, intent);

                if(resolvedIntent != null){
                    Log.i(TAG, "startActivity: " + resolvedIntent.toString());
                    ComponentName componentName = resolvedIntent.getComponent();
                    Utils.setComponentNameStarted(componentName);
                    String packageName = context.getPackageName();
                    modifyIntentMdxPackageName(resolvedIntent,packageName);
                    resolvedIntents.add(resolvedIntent);
                }
            }
            // The resolved intents are passed on in their order; an entry whose resolution returned
            // null is left out, so one rejected entry never blocks the rest, and with none left
            // nothing is started.
            return resolvedIntents.isEmpty() ? null : joinPoint.proceed(new Object[]{resolvedIntents.toArray(new Intent[0])});
        }
        return null;
    }

    /**
     * Matches startActivityForResult(Intent, int) in the same packages and on Application.
     */
    @Pointcut("(execution(* draleVel.android.app..*Activity*.startActivityForResult(android.content.Intent, int)) || "
        + "(execution(* draleVel.android.preference..*Activity*.startActivityForResult(android.content.Intent, int)) || "
        + "(execution(* draleVel.android.accounts..*Activity*.startActivityForResult(android.content.Intent, int)) || "
        + "execution(* draleVel.android.app.Application.startActivityForResult(android.content.Intent, int)))))")
    void startActivityForResult() {}

    @Around("(startActivityForResult() && (args(intent, requestCode, ..) && !cflow(within(StartActivityAspect))))")
    public Object aroundStartActivityForResult(Intent intent, int requestCode, ProceedingJoinPoint joinPoint) throws Throwable {
        final Context context = (Context) joinPoint.getThis();
        Intent resolvedIntent = CtxApplicationChooser.intentResolver(context, null, intent);

        if(resolvedIntent != null){
            Log.i(TAG, "startActivityForResult: " + resolvedIntent.toString());
            ComponentName componentName = resolvedIntent.getComponent();
            Utils.setComponentNameStarted(componentName);
            // Tagging depends on the original intent's extras: an intent with no extras is still
            // resolved and recorded but goes out without the package name.
            Bundle extras = intent.getExtras();
            if (extras != null && !extras.isEmpty()) {
                String packageName = context.getPackageName();
                modifyIntentMdxPackageName(resolvedIntent,packageName);
            }

            // Proceeds with the resolved intent and the unchanged request code.
            return joinPoint.proceed(new Object[]{resolvedIntent, requestCode});
        } else {
            // On a rejected launch, the original intent is still tagged when it has extras, and
            // postProcess may deliver a result to the caller.
            if(intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null && !extras.isEmpty()) {
                    modifyIntentMdxPackageName(intent, context.getPackageName());
                }
            }

            // The executing object must be an Activity for this cast; no fragment exists here, so
            // none is passed.
            Activity activity = (Activity) context;
            postProcess(intent, activity, null, requestCode);
            return null;
        }
    }

    /**
     * Advised only through aroundStartActivity, where args(intent, ..) binds the Intent and the
     * request code and Bundle pass through unchanged.
     */
    @Pointcut("(execution(* draleVel.android.app..*Activity*.startActivityForResult(android.content.Intent, int, android.os.Bundle)) || "
    + "(execution(* draleVel.android.preference..*Activity*.startActivityForResult(android.content.Intent, int, android.os.Bundle)) || "
    + "(execution(* draleVel.android.accounts..*Activity*.startActivityForResult(android.content.Intent, int, android.os.Bundle)) || "
    + "execution(* draleVel.android.app.Application.startActivityForResult(android.content.Intent, int, android.os.Bundle)))))")
    void startActivityForResultWithArgs() {}

    /**
     * Covers the Bundle-taking startActivity and startActivityIfNeeded variants, also advised
     * through aroundStartActivity.
     */
    @Pointcut("(execution(* draleVel.android.app..*Activity*.startActivity(android.content.Intent, android.os.Bundle)) || "
    + "(execution(* draleVel.android.preference..*Activity*.startActivity(android.content.Intent, android.os.Bundle)) || "
    + "(execution(* draleVel.android.accounts..*Activity*.startActivity(android.content.Intent, android.os.Bundle)) || "
    + "(execution(* draleVel.android.app.Application.startActivity(android.content.Intent, android.os.Bundle)) || "
    + "(execution(* draleVel.android.app..*Activity*.startActivityIfNeeded(android.content.Intent, int, android.os.Bundle)) || "
    + "(execution(* draleVel.android.preference..*Activity*.startActivityIfNeeded(android.content.Intent, int, android.os.Bundle)) || "
    + "execution(* draleVel.android.accounts..*Activity*.startActivityIfNeeded(android.content.Intent, int, android.os.Bundle))))))))")
    void startActivityWithArgs() {}

    /**
     * The Fragment comes first and the Intent second, matching the advice's args(fragment, intent,
     * requestCode, ..). The accounts entry has a trailing name wildcard, so any method there whose
     * name starts with startActivityFromFragment also matches.
     */
    @Pointcut("(execution(* draleVel.android.app..*Activity*.startActivityFromFragment(android.app.Fragment, android.content.Intent, ..)) || "
    + "(execution(* draleVel.android.preference..*Activity*.startActivityFromFragment(android.app.Fragment, android.content.Intent, ..)) || "
    + "execution(* draleVel.android.accounts..*Activity*.startActivityFromFragment*(android.app.Fragment, android.content.Intent, ..))))")
    void startActivityFromFragment() {}

    @Around("(startActivityFromFragment() && (args(fragment, intent, requestCode, ..) && !cflow(within(StartActivityAspect))))")
    public Object aroundStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode, ProceedingJoinPoint joinPoint) throws Throwable {
        final Context context = (Context) joinPoint.getThis();
        // Unlike the other paths, the fragment is handed to the resolver.
        Intent resolvedIntent = CtxApplicationChooser.intentResolver(context, fragment, intent);
        if(resolvedIntent != null){
            // The log shows the original intent, not the resolved one.
            Log.i(TAG, "startActivityFromFragment: " + intent.toString());
            ComponentName componentName = resolvedIntent.getComponent();
            Utils.setComponentNameStarted(componentName);
            String packageName = context.getPackageName();
            modifyIntentMdxPackageName(resolvedIntent,packageName);
            return joinPoint.proceed(new Object[]{fragment, resolvedIntent, requestCode});
        } else {
            // A rejected intent is tagged whatever its extras hold, unlike the
            // startActivityForResult path.
            if(intent != null) {
                String packageName = context.getPackageName();
                modifyIntentMdxPackageName(intent,packageName);
            }

            Activity activity = (Activity) context;
            // Passing the fragment lets its onActivityResult receive the cancelled result as well.
            postProcess(intent, activity, null == fragment ? null : fragment, requestCode);
            return null;
        }
    }

    /**
     * Calls onActivityResult with the request code, RESULT_CANCELED and null data, on the activity
     * first and then on the fragment if one is given. The caller's result handling then runs as if
     * the user had cancelled. Reflection with setAccessible reaches the protected method. Any
     * exception is logged and swallowed, and the advice still returns null.
     */
    public void postProcess(Intent resolvedIntent, Activity activity, Fragment fragment, int requestCode) {
        // For image capture intents, delivers a cancelled result to onActivityResult right away
        if(resolvedIntent != null  && resolvedIntent !=null){
            String action = resolvedIntent.getAction();
            // Only actions that CtxApplicationChooser.isImageCaptureIntent accepts trigger a
            // callback; any other rejected intent produces no result.
            boolean imageCaptureIntent = CtxApplicationChooser.isImageCaptureIntent(action);
            if(imageCaptureIntent) {
                try {
                    Method onActivityResultMethod = Activity.class.getDeclaredMethod("onActivityResult", new Class[]{int.class, int.class, Intent.class});
                    onActivityResultMethod.setAccessible(true);
                    // The null third argument means the result carries no data intent.
                    onActivityResultMethod.invoke(activity, new Object[]{requestCode, Activity.RESULT_CANCELED, null});
                    if(fragment != null) {
                        Method fragmentOnActivityResultMethod = Fragment.class.getDeclaredMethod("onActivityResult", new Class[]{int.class, int.class, Intent.class});
                        fragmentOnActivityResultMethod.setAccessible(true);
                        fragmentOnActivityResultMethod.invoke(fragment, new Object[]{requestCode, Activity.RESULT_CANCELED, null});
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Exception caught while processing onActivityResult", e);
                }
            }
        }
    }

    // ---- aspect instance and the accessors the woven wrappers call ----
    public static StartActivityAspect ajc$perSingletonInstance = null;
    /**
     * Keeps whatever the constructor threw so that aspectOf can report it as the cause.
     */
    private static Throwable ajc$initFailureCause;

    static {
        try {
            // Builds the single aspect instance once, when the class is initialized.
            ajc$perSingletonInstance = new StartActivityAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    /**
     * Returns the single instance, or throws NoAspectBoundException carrying the stored failure
     * when construction threw.
     */
    public static StartActivityAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new org.aspectj.lang.NoAspectBoundException("com_pelvaro_APIContainment_aspects_StartActivityAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * Reports whether the instance exists, without throwing.
     */
    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /** Counts the activity starts in progress inside the containment layer (cflow). */
    public static final org.aspectj.runtime.internal.CFlowCounter ajc$cflowCounter$0 = new org.aspectj.runtime.internal.CFlowCounter();

    /**
     * Public static bridge that lets code outside this class call the private
     * modifyIntentMdxPackageName on a given aspect instance.
     */
    public static void ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_StartActivityAspect$com_pelvaro_APIContainment_aspects_StartActivityAspect$modifyIntentMdxPackageName(StartActivityAspect aspect, Intent intent, String packageName) {
        aspect.modifyIntentMdxPackageName(intent, packageName);
    }
}

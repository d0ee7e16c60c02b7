/*
 * Intercepts activity queries made through the woven PackageManager classes, rewrites the queried
 * intent through the app-restriction and gallery filters, runs the real query with it, and then
 * trims the returned activities by open-in policy. GET_CONTENT intents are trimmed by the inbound
 * policy helper and every other action by the outbound one. If trimming empties a list that was
 * not empty and the caller did not pass MATCH_ALL, the query runs once more with MATCH_ALL and is
 * trimmed again. One static instance of the aspect is created when the class initialises and is
 * served through aspectOf.
 */
package com.pelvaro.APIContainment.aspects;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.pelvaro.APIContainment.openin.CtxApplicationChooser;
import com.pelvaro.APIContainment.openin.CtxGallery;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.APIContainment.policies.PolicyProviderConstants;
import com.pelvaro.APIContainment.policies.PolicyProviderInterface;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class PackageManagerAspect {

    private static String TAG = "PackageManagerAspect";

    /**
     * Matches the execution of queryIntentActivities, with any arguments, in either of the two
     * woven PackageManager classes.
     */
    @Pointcut("(execution(* citrix.android.content.pm.PackageManager.queryIntentActivities(..)) ||" +
            " execution(* beltaNix.android.content.pm.PackageManager.queryIntentActivities(..)))")
    void intentquery() {}

    /**
     * The args pattern binds the last two arguments as the Intent and the int flags, so only
     * overloads that end in (Intent, int) are advised.
     */
    @Around("(intentquery() && args(.., intent, flags))")
    public Object aroundIntentquery(Intent intent, int flags, ProceedingJoinPoint joinPoint) throws Throwable {
        List<ResolveInfo> implicitIntentActivityList = null;
        Log.d(TAG, "Intent query made = " + intent.toString());
        // if no app can handle the given intent then return an empty list
        Intent lintent = CtxApplicationChooser.filterAppRestrictionsFromIntent(intent, null);
        if (lintent == null) {
            Log.w(TAG, "No allowed application can handle the intent = " + intent.toString());
            return new ArrayList<>(0);
        }
        if (lintent.getType() != null && lintent.getType().equals("*/*") && android.os.Build.VERSION.SDK_INT >= 19) {
            Log.d(TAG, "Intent query not modified = " + lintent.toString());
        } else {
            lintent = CtxGallery.filterBlockedGalleryReadIntent(lintent);
            Log.d(TAG, "Intent query modified = " + lintent.toString());
        }

        // The action is read from the rewritten intent, so the choice of helper follows what was
        // actually queried rather than the caller's original intent.
        final String lintentAction = lintent.getAction();

        // Proceeds with replaced arguments, the rewritten intent and the caller's flags; the cast
        // throws ClassCastException if the underlying call returns a list that is not an
        // ArrayList.
        implicitIntentActivityList = (ArrayList<ResolveInfo>) joinPoint.proceed(new Object[]{lintent, flags});
        // Remembers whether the raw query found anything, so that an empty result caused by
        // filtering can be told apart from one that was empty anyway.
        boolean wouldIntentActivityBeNull = ((implicitIntentActivityList == null) || (implicitIntentActivityList.isEmpty()));
        boolean isImplicitIntentActivityNull = true;

        if (!Intent.ACTION_GET_CONTENT.equals(lintentAction)) {
            implicitIntentActivityList = intentqueryHelper(lintent, flags, implicitIntentActivityList);
        } else {
            implicitIntentActivityList = inboundIntentqueryHelper(lintent, flags, implicitIntentActivityList);
        }

        isImplicitIntentActivityNull = ((implicitIntentActivityList == null) || (implicitIntentActivityList.isEmpty()));

        // The retry happens only when filtering emptied a non-empty result and MATCH_ALL was not
        // already set: for example, flags 0 with three matches all filtered out triggers a second
        // query with flags equal to MATCH_ALL alone, while the helpers still receive the original
        // flags.
        if (wouldIntentActivityBeNull == false && isImplicitIntentActivityNull == true) {
            Log.d(TAG, "MDX Filter left no Activities to handle Intent");
            if ((flags & PackageManager.MATCH_ALL) == 0) {
                final int retryFlags = PackageManager.MATCH_ALL;
                Log.d(TAG, "MDX Filter retrying with MATCH_ALL");
                implicitIntentActivityList = (ArrayList<ResolveInfo>) joinPoint.proceed(new Object[]{lintent, retryFlags});

                if (!Intent.ACTION_GET_CONTENT.equals(lintentAction)) {
                    implicitIntentActivityList = intentqueryHelper(lintent, flags, implicitIntentActivityList);
                } else {
                    implicitIntentActivityList = inboundIntentqueryHelper(lintent, flags, implicitIntentActivityList);
                }

                isImplicitIntentActivityNull = ( (implicitIntentActivityList == null) || (implicitIntentActivityList.isEmpty()));
                if (isImplicitIntentActivityNull == true) {
                    Log.w(TAG, "MDX Filter left no Activities to handle Intent");
                } else {
                    Log.d(TAG, "MDX Filter retry resulted in " + implicitIntentActivityList.size() + " Activities to handle Intent");
                }
            }
        }

        // This can be null when the unrestricted policy passes a null query result straight
        // through.
        return implicitIntentActivityList;
    }

    /* Helper methods */
    List<ResolveInfo> intentqueryHelper(Intent intent, int flags, List<ResolveInfo> implicitIntentActivityList) {
        final PolicyProviderConstants.OpenInPolicyValues oipValue = PolicyManager.getOpenInPolicy(false);

        List<ResolveInfo> filteredAppList = new ArrayList<>();
        switch (oipValue) {

            case UNRESTRICTED:
                Log.d(TAG, "Unrestricted");
                filteredAppList = implicitIntentActivityList;
                break;
            case RESTRICTED:
                Log.d(TAG, "Restricted");
                if ((implicitIntentActivityList == null) || (implicitIntentActivityList.size() == 0)) {
                    filteredAppList = new ArrayList<ResolveInfo>();
                    return filteredAppList;
                }
                // The restricted path gets its context from getAppContext, while the blocked path
                // below uses getContext.
                filteredAppList = CtxApplicationChooser.getAllowedAppList(PolicyManager.getAppContext(),
                        implicitIntentActivityList, intent);
                break;
            case BLOCKED:
            default:
                Log.d(TAG, "Blocked");
                if ((implicitIntentActivityList == null) || (implicitIntentActivityList.size() == 0)) {
                    filteredAppList = new ArrayList<ResolveInfo>();
                    return filteredAppList;
                }
                filteredAppList = CtxApplicationChooser.getBlockedModeAppList(PolicyManager.getContext(),
                        implicitIntentActivityList, intent);
                break;
        }
        return filteredAppList;
    }

    /**
     * Mirrors intentqueryHelper but reads the inbound open-in policy and calls the inbound chooser
     * filters, with the same null and empty handling.
     */
    List<ResolveInfo> inboundIntentqueryHelper(Intent intent, int flags, List<ResolveInfo> implicitIntentActivityList) {
        final PolicyProviderConstants.InboundOpenInPolicyValues iopValue = PolicyProviderInterface.getInboundOpenInPolicy();

        List<ResolveInfo> filteredAppList = new ArrayList<>();
        switch (iopValue) {

            case UNRESTRICTED:
                Log.d(TAG, "Unrestricted");
                filteredAppList = implicitIntentActivityList;
                break;
            case RESTRICTED:
                Log.d(TAG, "Restricted");
                if ((implicitIntentActivityList == null) || (implicitIntentActivityList.size() == 0)) {
                    filteredAppList = new ArrayList<ResolveInfo>();
                    return filteredAppList;
                }
                filteredAppList = CtxApplicationChooser.getInboundAllowedAppList(PolicyManager.getAppContext(),
                        implicitIntentActivityList, intent);
                break;
            case BLOCKED:
            default:
                Log.d(TAG, "Blocked");
                if ((implicitIntentActivityList == null) || (implicitIntentActivityList.size() == 0)) {
                    filteredAppList = new ArrayList<ResolveInfo>();
                    return filteredAppList;
                }
                filteredAppList = CtxApplicationChooser.getInboundBlockedModeAppList(PolicyManager.getContext(),
                        implicitIntentActivityList, intent);
                break;
        }
        return filteredAppList;
    }

    /**
     * Holds the single aspect instance; it stays null if creating it failed during class
     * initialisation.
     */
    public static PackageManagerAspect ajc$perSingletonInstance = null;

    /**
     * Returns the singleton, or throws NoAspectBoundException carrying the stored initialisation
     * failure when no instance exists.
     */
    public static PackageManagerAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_PackageManagerAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        if (ajc$perSingletonInstance != null) {
            return true;
        }
        return false;
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new PackageManagerAspect();
    }

    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$postClinit();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

}

/*
 * Enforces device-feature and document-sharing policies on an intent before it is launched.
 * intentResolver is the entry point. It enforces any EXTRA_INITIAL_INTENTS, unwraps nested chooser
 * intents down to the real target, and passes that target to getIntentAsPerEnforcement. There,
 * camera, microphone and SMS intents are dropped when those features are blocked, gallery reads
 * are filtered, GET_CONTENT goes through the inbound policy and every other action goes through
 * the outbound open-in policy. Under a restricted or blocked policy, PackageManager's candidate
 * activities are narrowed to allowed packages, and the result is the original intent, a copy
 * pinned to one package, a rebuilt chooser, or null. Blocked feature names gather in one list that
 * drives user notifications, and the managed app list from the content provider is cached in
 * static fields for ten seconds.
 */
package com.pelvaro.APIContainment.openin;

import android.app.Fragment;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.pelvaro.APIContainment.helper.CtxDialogs;
import com.pelvaro.APIContainment.helper.OpenInFilter;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.APIContainment.policies.PolicyProviderConstants.InboundOpenInPolicyValues;
import com.pelvaro.APIContainment.policies.PolicyProviderConstants.OpenInPolicyValues;
import com.pelvaro.APIContainment.policies.PolicyProviderInterface;
import com.pelvaro.mdx.common.MDXDiscovery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * All members are static, so the cached managed list, its timestamp and the lazily built open-in
 * filter are shared by every caller in the process.
 */
public class CtxApplicationChooser
{
    /**
     * Filled with nine action strings in the static initializer at the end of the class.
     */
    private static ArrayList<String> exemptedIntentActions = new ArrayList();

    private static final String TAG = "MDX-CtxAppChooser";

    /**
     * Built on first use by getOpenInFilter from policy data; it stays null while the policy
     * supplies no filter data, so that lookup is repeated on each later call.
     */
    private static OpenInFilter sOpenInFilter = null;

    /**
     * Package names returned by the provider; getManagedAppListFromProvider replaces it with a new
     * list on each refresh, and all callers read the same list until then.
     */
    static List<String> managedlist;

    /**
     * elapsedRealtime in milliseconds of the last refresh attempt; the value 0 set in the static
     * initializer forces the first call to query the provider.
     */
    static long managedListTime;

    /**
     * Assigned 10,000 ms in the static initializer; within this window the managed list is served
     * from memory instead of over IPC.
     */
    private static final long MANAGED_LIST_CACHE_TIME;

    private static final String COLUMN_MAMAPPPLIST = "ManagedAppList";

    private static final String KEY_MAM_APP_PACKAGES = "MamAppPackages";

    private static final String URI_SCHEME = "citrix";

    private static final String URI_PATH_OPENIN = "/openin";

    private static final String URISCHEME_SMS = "sms";

    private static final String URISCHEME_MMS = "mms";

    private static final String URISCHEME_SMSTO = "smsto";

    private static final String URISCHEME_MMSTO = "mmsto";

    private static final String INTENTTYPE_SMS = "vnd.android-dir/mms-sms";

    private static final String ACTION_CROP = "com.android.camera.action.CROP";

    /**
     * Marker extra that intentResolver puts on intents it rebuilds; an incoming intent carrying it
     * only gets the gallery filter and skips the rest of enforcement.
     */
    private static final String EXTRA_STUB_GENERATED_INTENT = "com.pelvaro.MAM.Android.ManagedApp.CtxActivityStub.GENERATED_INTENT";

    /**
     * Returns the very same intent object when the action is allowed and null when its feature is
     * blocked, appending "Camera", "Microphone" or "Sms" to list when list is not null;
     * getIntentAsPerEnforcement relies on that reference identity to decide whether to continue.
     * Only the first matching category is checked, in the order image capture, audio recording,
     * SMS.
     */
    public static Intent filterAppRestrictionsFromIntent(Intent intent, List<String> list)
    {
        String action = intent.getAction();
        Intent returnIntent = null;

        if (isImageCaptureIntent(action))
        {
            Log.d(TAG, "Image capture intents intercepted=" + intent.toString());
            
            if (PolicyManager.isBlocked("Camera")) {
                if (list != null) {
                    list.add("Camera");
                }
            } else {
                returnIntent = intent;
            }
        }
        else if (isAudioRecordingIntent(action))
        {
            Log.d(TAG, "Audio recording intents intercepted=" + intent.toString());
            
            if (PolicyManager.isBlocked("Microphone", false)) {
                if (list != null) {
                    list.add("Microphone");
                }
            } else {
                returnIntent = intent;
            }
        }
        else if (isSMSIntent(intent))
        {
            Log.d(TAG, "SMS sending intents intercepted=" + intent.toString());
            
            if (PolicyManager.isBlocked("Sms", false)) {
                if (list != null) {
                    list.add("Sms");
                }
            } else {
                returnIntent = intent;
            }
        }
        else
        {
            // Any action outside the three feature categories passes through unchanged here;
            // document-exchange policy is applied later by the caller.
            returnIntent = intent;
        }

        return returnIntent;
    }

    /**
     * Picks the policy by action: GET_CONTENT, which pulls content into this app, uses the inbound
     * policy, and every other action uses the outbound open-in policy.
     */
    private static Intent filterDocumentExchange(Context context, Intent intent, String action)
    {
        if (!isGetContentIntent(action))
        {
            return getOpeninFilteredIntent(intent, context);
        }
        else
        {
            return getInboundFilteredIntent(intent, context);
        }
    }

    /**
     * Queries activities in the default category, and returns the intent itself when none are
     * found or the policy is UNRESTRICTED. Otherwise it filters the candidates, retries with
     * MATCH_ALL if the filter removed all of them, and maps the survivors: none gives null, one
     * gives a pinned copy, several give a chooser. For example, three handlers with two allowed
     * yield a chooser whose target is the first allowed app and whose single initial intent is the
     * second.
     */
    private static Intent getAllowedAppChooserForIntent(Context context, Intent intent, OpenInPolicyValues policy)
    {
        PackageManager pm = context.getPackageManager();
        Intent returnIntent = null;

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // With no resolvable activity there is nothing to filter, so the original intent is
        // returned and the platform handles the no-handler case.
        if (null == resolveInfoList || 0 == resolveInfoList.size()  || policy == OpenInPolicyValues.UNRESTRICTED)
        {
            returnIntent = intent;
        }
        else
        {
            Log.d(TAG, "ResolvedInfoList = " + resolveInfoList.toString());

            List<ResolveInfo> allowedAppList = getAllowedInfoList(context, policy, resolveInfoList, intent);
            /* If after filtering no application left to handle the intent, look for filtered application in the system and try re-filling the list */
            allowedAppList = retryIfFilteredAll(context, pm, intent, resolveInfoList, allowedAppList, policy);

            if (0 == allowedAppList.size())
            {
                Log.w(TAG, " No allowed app found to handle this intent");
            }
            else if (1 == allowedAppList.size())
            {
                // A copy is made so that setPackage never alters the caller's intent.
                returnIntent = new Intent(intent);
                /* Route the intent to the only allowed app. */
                if (!isAndroidResolverActivity(allowedAppList.get(0)))
                {
                    // Reached only when the survivor is not the system ResolverActivity; a lone
                    // resolver entry leaves the copy unpinned.
                    returnIntent.setPackage(allowedAppList.get(0).activityInfo.packageName);
                }
            }
            else
            {
                returnIntent = getChooserIntentForAllowedAppList(context, intent, allowedAppList);
            }
        }

        return returnIntent;
    }

    /**
     * Copies the caller's flags onto whatever intent was produced, so a rebuilt chooser or a
     * pinned copy keeps them; setFlags replaces the flags on the result rather than merging them.
     */
    public static Intent getAllowedAppChooserIntent(Context context, Intent intent, OpenInPolicyValues block)
    {
        Intent returnIntent = getAllowedAppChooserForIntent(context, intent, block);

        if (returnIntent != null)
        {
            returnIntent.setFlags(intent.getFlags());
        }

        return returnIntent;
    }

    /**
     * Outbound RESTRICTED filter. An exported activity is kept when its package is in the managed
     * list, is the provider package, receives an intent exempted by the open-in filter, or is the
     * system resolver. routingIntent is a single copy reused for every candidate with only its
     * package switched, so the filter judges the intent as if it were aimed at that package.
     */
    public static List<ResolveInfo> getAllowedAppList(Context context, List<ResolveInfo> resolveInfoList, Intent intent)
    {
        List<ResolveInfo> allowedAppList = new ArrayList();
        List<String>ctxWrappedAppList = getManagedAppListFromProvider();
        Intent routingIntent = new Intent(intent);
        String selfPackageName = context.getPackageName();

        for (ResolveInfo resolveInfo : resolveInfoList)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            routingIntent.setPackage(packageName);

            /* Check if it is an internal activity or not */
            if (!resolveInfo.activityInfo.exported) {
                if (packageName.equals(selfPackageName)) {
                    allowedAppList.add(resolveInfo);
                }
                continue;
            }

            /* allows exempted apps which can handle the given intent. */
            if (((null != ctxWrappedAppList)
                    && ctxWrappedAppList.contains(packageName))
                    || isExemptedPackage(packageName)
                    || isExemptedIntent(routingIntent)
                    || isAndroidResolverActivity(resolveInfo))
            {
                allowedAppList.add(resolveInfo);
            }
        }

        return allowedAppList;
    }

    /**
     * Dispatches on policy: BLOCKED and RESTRICTED use their own list builders, and any other
     * value gives an empty list. Callers return early for UNRESTRICTED, so that value does not
     * reach this method from them.
     */
    private static List<ResolveInfo> getAllowedInfoList(Context context, OpenInPolicyValues block,
            List<ResolveInfo> queriedResolveInfoList, Intent intent)
    {
        List<ResolveInfo> allowedResolveInfoList = new ArrayList();

        switch (block)
        {
            case BLOCKED:
                allowedResolveInfoList = getBlockedModeAppList(context, queriedResolveInfoList, intent);
                break;
            case RESTRICTED:
                allowedResolveInfoList = getAllowedAppList(context, queriedResolveInfoList, intent);
                break;
            default:
                break;
        }

        return allowedResolveInfoList;
    }

    /**
     * Outbound BLOCKED filter. It replaces the managed-list check with a check for this app's own
     * package, so only this app, the provider package, filter-exempt intents and the system
     * resolver survive.
     */
    public static List<ResolveInfo> getBlockedModeAppList(Context context, List<ResolveInfo> resolveInfoList, Intent intent)
    {
        List<ResolveInfo> allowedAppList = new ArrayList();
        String selfPackageName = context.getPackageName();
        Intent routingIntent = new Intent(intent);

        for (ResolveInfo resolveInfo : resolveInfoList)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            routingIntent.setPackage(packageName);

            if (!resolveInfo.activityInfo.exported) {
                if (packageName.equals(selfPackageName)) {
                    allowedAppList.add(resolveInfo);
                }
                continue;
            }

            if (selfPackageName.equals(packageName) || isExemptedPackage(packageName)
                    || isExemptedIntent(routingIntent) || isAndroidResolverActivity(resolveInfo))
            {
                Log.d(TAG, "Blocked Mode, allowed app : " + packageName + " intent : " + routingIntent);
                allowedAppList.add(resolveInfo);
            }
        }

        return allowedAppList;
    }

    /**
     * Makes one copy of the intent per allowed activity, pins it to that package and tags it with
     * this app's package name. The first copy becomes the chooser target and the rest become
     * EXTRA_INITIAL_INTENTS. For allowed packages A, B and C, the chooser targets A and lists B
     * and C as initial intents.
     */
    static Intent getChooserIntentForAllowedAppList(Context context, Intent intent, List<ResolveInfo> allowedAppList)
    {
        List<Intent> intentList = new ArrayList(allowedAppList.size());
        Iterator iterator = allowedAppList.iterator();
        //Use MDX-PackageName as Extra to identify the calling package
        while (iterator.hasNext())
        {
            ResolveInfo ri = (ResolveInfo)iterator.next();
            Intent newIntent = new Intent(intent);
            newIntent.setPackage(ri.activityInfo.packageName);
            newIntent.putExtra("MDX-PackageName", context.getPackageName());
            intentList.add(newIntent);
        }
        // remove(0) needs a non-empty list, and it throws on an empty one;
        // getAllowedAppChooserForIntent only calls this method with two or more allowed apps.
        Intent mainIntent = (Intent)intentList.remove(0);
        Log.d(TAG, " Intent finally going to be used for chooser :" + mainIntent);
        Intent returnIntent = Intent.createChooser(mainIntent, null);
        returnIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentList.toArray(new Parcelable[0]));
        return returnIntent;
    }
    
    /**
     * Builds the chooser the same way as getChooserIntentForAllowedAppList, for the inbound path,
     * without the log line; it is also called only with two or more entries.
     */
    static Intent getChooserIntentForInboundAllowedAppList(Context context, Intent intent, List<ResolveInfo> allowedAppList)
    {
        List<Intent> intentList = new ArrayList(allowedAppList.size());
        Iterator iterator = allowedAppList.iterator();
        //Use MDX-PackageName as Extra to identify the calling package
        while (iterator.hasNext())
        {
            ResolveInfo ri = (ResolveInfo)iterator.next();
            Intent newIntent = new Intent(intent);
            newIntent.setPackage(ri.activityInfo.packageName);
            newIntent.putExtra("MDX-PackageName", context.getPackageName());
            intentList.add(newIntent);
        }
        Intent mainIntent = (Intent)intentList.remove(0);
        Intent returnIntent = Intent.createChooser(mainIntent, null);
        returnIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentList.toArray(new Parcelable[0]));
        return returnIntent;
    }

    /**
     * Returns null when the intent has no extras at all, and an empty array when the extras lack
     * EXTRA_INITIAL_INTENTS. Each Intent entry goes through full enforcement and is dropped when
     * that yields null; other Parcelable entries are kept as they are. For example, entries for
     * camera capture and VIEW with the camera blocked leave only the VIEW result and add "Camera"
     * to blockedFeatures.
     */
    private static Parcelable[] getEnforcedExtraInitialIntents(Context context, Fragment fragment, Intent intent, List<String> blockedFeatures)
    {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }

        Parcelable[] extraIntents = bundle.getParcelableArray("android.intent.extra.INITIAL_INTENTS");
        ArrayList intentList = new ArrayList();

        if (extraIntents != null)
        {
            Parcelable[] parcelables = extraIntents;int j = extraIntents.length;
            for (int i = 0; i < j; i++)
            {
                Parcelable p = parcelables[i];
                if ((p instanceof Intent)) {
                    p = getIntentAsPerEnforcement(context, fragment, (Intent)p, blockedFeatures);
                }
                if (p != null) {
                    intentList.add(p);
                }
            }
        }

        return (Parcelable[]) intentList.toArray(new Parcelable[0]);
    }

    /**
     * Inbound counterpart of getAllowedAppChooserForIntent. It differs in that a single survivor
     * is always pinned, even when it is the system resolver.
     */
    private static Intent getInboundAllowedAppChooserForIntent(Context context, Intent intent, InboundOpenInPolicyValues policy)
    {
        PackageManager pm = context.getPackageManager();
        Intent returnIntent = intent;

        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        // No resolvable activity or an UNRESTRICTED policy leaves the intent untouched.
        if (null == resolveInfoList || 0 == resolveInfoList.size()  || policy == InboundOpenInPolicyValues.UNRESTRICTED) 
        {
            returnIntent = intent;
        } else {
            Log.d(TAG, "ResolvedInfoList = " + resolveInfoList.toString());

            List<ResolveInfo> allowedAppList = getInboundAllowedInfoList(context, policy, resolveInfoList, intent);
            /* If after filtering no application left to handle the intent, look for filtered application in the system and try re-filling the list */
            allowedAppList = retryInboundIfFilteredAll(context, pm, intent, resolveInfoList, allowedAppList, policy);

            if (1 == allowedAppList.size())
            {
                returnIntent = new Intent(intent);
                /* Route the intent to the only allowed app. */
                returnIntent.setPackage(allowedAppList.get(0).activityInfo.packageName);
            }
            else if (0 == allowedAppList.size())
            {
                returnIntent = null;
            }
            else
            {
                returnIntent = getChooserIntentForInboundAllowedAppList(context, intent, allowedAppList);
            }
        }

        return returnIntent;
    }
    
    /**
     * Copies the caller's flags onto the inbound result in the same way as the outbound wrapper; a
     * null result is returned as null.
     */
    public static Intent getInboundAllowedAppChooserIntent(Context context, Intent intent, InboundOpenInPolicyValues block)
    {
        Intent returnIntent = getInboundAllowedAppChooserForIntent(context, intent, block);

        if (returnIntent != null) {
            returnIntent.setFlags(intent.getFlags());
        }
        return returnIntent;
    }

    /**
     * Inbound RESTRICTED filter. An exported activity is kept when its package is managed, appears
     * in the inbound whitelist policy, or is the system resolver; the open-in filter and the
     * provider exemption play no part here.
     */
    public static List<ResolveInfo> getInboundAllowedAppList(Context context, List<ResolveInfo> resolveInfoList, Intent intent)
    {
        List<ResolveInfo> allowedAppList = new ArrayList();
        Intent routingIntent = new Intent(intent);
        List<String>ctxWrappedAppList = getManagedAppListFromProvider();
        String selfPackageName = context.getPackageName();

        for (ResolveInfo resolveInfo : resolveInfoList)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            routingIntent.setPackage(packageName);

            if (!resolveInfo.activityInfo.exported) {
                if (packageName.equals(selfPackageName)) {
                    allowedAppList.add(resolveInfo);
                }
                continue;
            }

            if (((null != ctxWrappedAppList) && (ctxWrappedAppList.contains(packageName)))
                || isWhiteListed(packageName)
                || isAndroidResolverActivity(resolveInfo))
            {
                Log.d(TAG, "InboundDocumentExchange Restricted Mode, allowed app : " + packageName);
                allowedAppList.add(resolveInfo);
            }
        }

        return allowedAppList;
    }

    private static List<ResolveInfo> getInboundAllowedInfoList(Context context, InboundOpenInPolicyValues block,
            List<ResolveInfo> queriedResolveInfoList, Intent intent)
    {
        List<ResolveInfo> allowedResolveInfoList = new ArrayList();

        switch (block)
        {
            case BLOCKED:
                allowedResolveInfoList = getInboundBlockedModeAppList(context, queriedResolveInfoList, intent);
                break;
            case RESTRICTED:
                allowedResolveInfoList = getInboundAllowedAppList(context, queriedResolveInfoList, intent);
                break;
            default:
                break;
        }

        return allowedResolveInfoList;
    }

    /**
     * Inbound BLOCKED filter. Only this app's own package, whitelisted packages and the system
     * resolver survive.
     */
    public static List<ResolveInfo> getInboundBlockedModeAppList(Context context, List<ResolveInfo> resolveInfoList, Intent intent)
    {
        List<ResolveInfo> allowedAppList = new ArrayList();
        String selfPackageName = context.getPackageName();

        for (ResolveInfo resolveInfo : resolveInfoList)
        {
            String packageName = resolveInfo.activityInfo.packageName;

            if (!resolveInfo.activityInfo.exported) {
                if (packageName.equals(selfPackageName)) {
                    allowedAppList.add(resolveInfo);
                }
                continue;
            }

            if (selfPackageName.equals(packageName)
                    || isWhiteListed(packageName)
                    || isAndroidResolverActivity(resolveInfo))
            {
                Log.d(TAG, "InboundDocumentExchange Blocked Mode, allowed app : " + packageName);
                allowedAppList.add(resolveInfo);
            }
        }

        return allowedAppList;
    }

    /**
     * Reads the inbound policy and treats any value other than RESTRICTED or UNRESTRICTED as
     * BLOCKED.
     */
    private static Intent getInboundFilteredIntent(Intent intent, Context context)
    {
        Intent returnIntent = intent;
        InboundOpenInPolicyValues policy = PolicyProviderInterface.getInboundOpenInPolicy();

        switch (policy)
        {
           case RESTRICTED:
                Log.w(TAG, "Restricted, intent : " + returnIntent.toString());
                returnIntent = getInboundAllowedAppChooserIntent(context, intent, InboundOpenInPolicyValues.RESTRICTED);
                break;
            case UNRESTRICTED:
                Log.d(TAG, "Unrestricted, intent : " + returnIntent.toString());
                break;
            default:
                Log.w(TAG, "Blocked , intent : " + returnIntent.toString());
                returnIntent = getInboundAllowedAppChooserIntent(context, intent, InboundOpenInPolicyValues.BLOCKED);
                break;
        }

        return returnIntent;
    }

    /**
     * The feature filter runs first. Only when it returns the same object, meaning nothing was
     * blocked, does the intent go on to the gallery filter and document-exchange routing; a null
     * from the feature filter is returned directly.
     */
    private static Intent getIntentAsPerEnforcement(Context context, Fragment fragment, Intent intent, List<String> blockedFeatures)
    {
        String action = intent.getAction();

        Intent returnIntent = filterAppRestrictionsFromIntent(intent, blockedFeatures);
        if (returnIntent == intent)
        {
            if (CtxGallery.isGalleryReadIntent(intent))
            {
                Log.d(TAG, "Gallery intents intercepted=" + intent.toString());
                returnIntent = CtxGallery.filterBlockedGalleryReadIntent(intent, blockedFeatures);
            }
            else
            {
                Log.d(TAG, "Generic intent intercepted=" + intent.toString());
            }

            // The action was read before the gallery filter ran, so the choice between inbound and
            // outbound policy follows the caller's original action even if the gallery filter
            // returned a different intent.
            returnIntent = filterDocumentExchange(context, returnIntent, action);
        }

        return returnIntent;
    }

    /* Get Managed app list from Openin content provider over IPC */
    private static List<String> getManagedAppListFromProvider()
    {

        /*
         * Avoid querying the content provider if we already did it for the same list in the past.
         */
        if ((0 == managedListTime)  ||
            ((SystemClock.elapsedRealtime() - managedListTime) >= MANAGED_LIST_CACHE_TIME))
        {
            // A refresh runs when nothing was fetched yet or at least 10,000 ms have passed. For
            // example, with a fetch at 50,000 ms, a call at 58,000 uses the cache and a call at
            // 60,000 queries again. The list is replaced before querying, so a failed query leaves
            // an empty list cached for the whole window.
            managedlist = new ArrayList();
            
            Cursor cursor = null;
            ContentResolver contentResolver = PolicyManager.getCtxContentResolver();
            
            ContentProviderClient client = null;
            // A provider client is acquired only after discovery confirms the provider; otherwise
            // client stays null and only the warning below is logged.
            if (MDXDiscovery.confirmOrMigrateProvider(PolicyManager.getContext()))
            {
                client = contentResolver.acquireContentProviderClient(MDXDiscovery.getUriAuthority());
            }
            if (client != null) {
                String groupId = PolicyProviderInterface.getSecurityGroup();
                // The URI combines the fixed scheme and openin path with the authority reported by
                // discovery, the same authority the client was acquired for.
                Uri uri = new Uri.Builder().scheme(URI_SCHEME).path(URI_PATH_OPENIN).authority(MDXDiscovery.getUriAuthority()).build();

                try
                {
                	// The security group id is sent as the query's selection string, with no
                	// selection arguments or sort order.
                	if (groupId == null) {
                		cursor = client.query(uri, new String[] { COLUMN_MAMAPPPLIST }, groupId, (String[])null, (String)null);
                	}
                	else {
                		cursor = client.query(uri, new String[] { COLUMN_MAMAPPPLIST }, groupId, null, null);	
                	}
                    
                } catch (RemoteException rex) {
                    // After a RemoteException the cursor stays null, so the freshly emptied list
                    // is what gets cached.
                    Log.e(TAG, "Failed to query", rex);
                }

                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                       // The column holds Base64 text of a marshalled Parcel. After unmarshall,
                       // the Parcel's read position sits at the end of the data, so it must be
                       // reset to 0 before readBundle can read from the start.
                       byte[] datas = Base64.decode(cursor.getString(cursor.getColumnIndex(COLUMN_MAMAPPPLIST)), Base64.DEFAULT);

                       Parcel res = Parcel.obtain();
                       res.unmarshall(datas, 0, datas.length);
                       res.setDataPosition(0);
                       Bundle bndl = res.readBundle();

                       // A bundle without the package key yields null, and the list stays empty.
                       ArrayList<String>tempList = (ArrayList<String>) bndl.getStringArrayList(KEY_MAM_APP_PACKAGES);
                       if (null != tempList)
                       {
                           managedlist.addAll(tempList);
                       }
                    }

                    // Only the first row is read; the cursor is closed whether or not that row
                    // existed.
                    cursor.close();
                }

                // The client is released after the cursor has been closed.
                client.release();
            }
            else
            {
                Log.w(TAG, "Failed to find MDX Provider in the installed version of Fabrikam Portal");
            }

            /*
             * Update the timer so that we do not again get the IPC for the list
             */
            managedListTime = SystemClock.elapsedRealtime();
        }

        // Returns the shared static list itself, so every caller sees the same object until the
        // next refresh replaces it.
        return managedlist;
    }

    /**
     * Synchronized lazy initialisation. Null or empty filter data leaves the filter null and is
     * fetched again on the next call; once built, the filter is kept for the life of the process.
     */
    private static synchronized OpenInFilter getOpenInFilter()
    {
        if (sOpenInFilter == null)
        {
            String filterData = PolicyManager.getOpenInFilter();

            if ((filterData != null) && (!(filterData.isEmpty())))
            {
                sOpenInFilter = new OpenInFilter(filterData);
            }
        }

        return sOpenInFilter;
    }

    /**
     * Reads the outbound open-in policy with a false argument and treats any value other than
     * RESTRICTED or UNRESTRICTED as BLOCKED.
     */
    private static Intent getOpeninFilteredIntent(Intent intent, Context context)
    {
        Intent returnIntent = intent;
        OpenInPolicyValues policy = PolicyManager.getOpenInPolicy(false);

        switch (policy)
        {
            case RESTRICTED:
                Log.i(TAG, "Restricted, intent : " + returnIntent.toString());
                returnIntent = getAllowedAppChooserIntent(context, intent, OpenInPolicyValues.RESTRICTED);
                break;
            case UNRESTRICTED:
                Log.d(TAG, "Unrestricted, intent : " + returnIntent.toString());
                break;
            default:
                Log.w(TAG, "Blocked, intent : " + returnIntent.toString());
                returnIntent = getAllowedAppChooserIntent(context, intent, OpenInPolicyValues.BLOCKED);
                break;
        }

        return returnIntent;
    }
    /**
     * Follows EXTRA_INTENT through each wrapper whose action is the chooser action or
     * PICK_ACTIVITY, remembering the innermost wrapper. When the outermost intent is a chooser,
     * the innermost wrapper's title is copied onto the target. For example, chooser, then chooser,
     * then VIEW returns VIEW carrying the inner chooser's title; an intent that is not a wrapper
     * is returned as given.
     */
    public static Intent getUnwrappedIntent(Context context , Intent retIntent){

  		  Intent unwrappedIntent = retIntent;
  		  Intent innermostChooser=null;
  		  // This chooser is built only to read the chooser action string; it is never launched.
  		  Intent outerChooser = Intent.createChooser(new Intent(Intent.ACTION_CHOOSER), "ACTION_CHOOSER");
  		  String outerChooserAction = outerChooser.getAction();

  		  if(retIntent.getAction() == outerChooserAction || retIntent.getAction() == Intent.ACTION_PICK_ACTIVITY) {
  			  Intent intent=retIntent;

  			  while(intent!=null &&
  					  (intent.getAction() == outerChooserAction || intent.getAction() == Intent.ACTION_PICK_ACTIVITY)){

  				  Intent nextIntent= (Intent) intent.getExtras().getParcelable(Intent.EXTRA_INTENT);
  				  innermostChooser=intent;
  				    intent=nextIntent;
  			  }
  			  // If the chain ends in a wrapper with no EXTRA_INTENT, retIntent is left as the
  			  // original wrapper and returned unchanged.
  			  if(intent!=null){      
  				  if(retIntent.getAction()==outerChooserAction) {
  				 String strTitle= innermostChooser.getExtras().getString(Intent.EXTRA_TITLE);
  				   if(strTitle!=null)
  				     intent.putExtra(Intent.EXTRA_TITLE,strTitle);      
  				  }
  				  retIntent=intent;
  			  }
  			  unwrappedIntent=retIntent;
  		  }
        
		return unwrappedIntent;
  	  }
    /**
     * Applies all enforcement to an intent about to be launched and returns the intent to launch
     * in its place, which may be the original, a rebuilt chooser, or null. Blocked feature names
     * from the main and extra intents accumulate in one list, which picks the notification shown.
     */
    public static Intent intentResolver(Context context, Fragment fragment, Intent retIntent) {
        List<String> blockedFeatures = new ArrayList<String>();

        // Intents this class already rebuilt, and explicit intents to this app's own components,
        // only pass through the gallery filter and skip the policy routing.
        if ((retIntent.getBooleanExtra(EXTRA_STUB_GENERATED_INTENT, false)) ||
            CtxApplicationChooser.isExplicitIntraAppIntent(context, retIntent)) {
            retIntent = CtxGallery.filterBlockedGalleryReadIntent(retIntent, blockedFeatures);
            if (blockedFeatures.size() != 0) {
               Log.w(TAG, " Blocked feature : " + blockedFeatures);
               CtxDialogs.showNotification(blockedFeatures);
            }
            return retIntent;
        }

        Parcelable[] extraIntents = null;
        ArrayList<Parcelable> extraIntentsList = new ArrayList<Parcelable>();

        // The enforced initial intents are set on a copy so the caller's intent is not changed.
        // They are also kept in extraIntents because unwrapping a chooser moves to its inner
        // target, which does not carry them.
        if ((retIntent.getExtras() != null) && (retIntent.getExtras().containsKey(Intent.EXTRA_INITIAL_INTENTS))) {
            /* Get Extra Initial intent's that were passed in EXTRA_INITIAL_INTENTS */
            Intent intent = new Intent(retIntent);
            extraIntents = getEnforcedExtraInitialIntents(context, fragment, intent, blockedFeatures);
            if (extraIntents != null) {
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            }
            retIntent = intent;
        }

        /*
         * Unwrap the chooser intent to the original intent and enforce the policies on it.
         */
        Intent unwrappedIntent = getUnwrappedIntent(context, retIntent);

        /*
         * Get main Intent processed.
         */
        Intent enforcedIntent = getIntentAsPerEnforcement(context, fragment, unwrappedIntent, blockedFeatures);

        /*
         * Get EXTRA_INITIAL_INTENTS if any and rewrap
         */
        if ((enforcedIntent != null) && (enforcedIntent.getExtras() != null)) {
            // When enforcement produced a chooser, its per-package alternatives are collected
            // first; the caller's enforced initial intents are appended after them.
            Parcelable[] enforcedExtraIntents = enforcedIntent.getExtras().getParcelableArray(Intent.EXTRA_INITIAL_INTENTS);
            if (enforcedExtraIntents != null) {
                extraIntentsList.addAll(Arrays.asList(enforcedExtraIntents));
            }
        }

        /*
         * Add entry for extra intents
         */
        if (extraIntents != null) {
            extraIntentsList.addAll(Arrays.asList(extraIntents));
        }

        /*
         * If enforcement left the main intent unchanged, notify about blocked features and keep the original intent
         */
        if (enforcedIntent == unwrappedIntent) {
            // The same object means the main target was neither blocked nor rerouted. The
            // still-wrapped retIntent, with its enforced initial intents, is returned, and the
            // collected blocked features are passed on for notification.
            CtxDialogs.showNotification(blockedFeatures);
            return retIntent;
        } else if (extraIntentsList.size() > 0) {
            // Built only to obtain the chooser action string for the comparison below.
            Intent outerChooser = Intent.createChooser(new Intent(Intent.ACTION_CHOOSER), "ACTION_CHOOSER");

            // When enforcement already yielded a chooser, the merged list of alternatives replaces
            // its initial intents.
            if ((enforcedIntent != null) && (enforcedIntent.getAction() != null) && (enforcedIntent.getAction().equals(outerChooser.getAction()))) {
                enforcedIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntentsList.toArray(new Parcelable[] {}));
            } else {
                Log.d(TAG, "Original intent had extra inital intents size:" + extraIntentsList.size());

                Intent mainIntent = enforcedIntent;

                // if enforcedIntent is null then use the first extra intent as main intent
                if (mainIntent == null) {
                    // With the main intent removed, the first surviving alternative is copied and
                    // promoted to main.
                    mainIntent = new Intent((Intent)extraIntentsList.remove(0));
                }

                // A chooser is built only when alternatives remain. For example, a null main
                // intent with one extra intent X promotes X, leaves the list empty, and returns X
                // unwrapped.
                if (extraIntentsList.size() > 0) {
                    Intent chooserIntent = Intent.createChooser(mainIntent, null);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, mainIntent);
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntentsList.toArray(new Parcelable[] {}));
                    mainIntent = chooserIntent;
                }

                enforcedIntent = mainIntent;
            }

            /*
             * When intent received here before shows notification, it implies some restricted
             * intent has been removed so show notice and continue.
             */
            enforcedIntent.putExtra(EXTRA_STUB_GENERATED_INTENT, true);
            // A notice is shown only when a feature was actually blocked.
            if (blockedFeatures.size() > 0) {
                CtxDialogs.showNotification(blockedFeatures);
            }
        }
        /*
         * After enforcement no intent can handle or no Intent and no extra initial intent found
         */
        else {
            // A null result with no blocked feature means policy filtering removed every handler,
            // so the generic blocked-app notice is shown; a non-null result with nothing blocked
            // shows no notice.
            if ((enforcedIntent == null) && (blockedFeatures.size() == 0)) {
                /*
                 * No intent left after applying policies: show the generic notification for blocked company apps.
                 */
                Log.w(TAG, "No allowed application can handle the intent = " + retIntent.toString());
                CtxDialogs.showGenericNotification(PolicyManager.scompanyBlockedAct);
            } else if (blockedFeatures.size() != 0) {
                CtxDialogs.showNotification(blockedFeatures);
            }
        }

        // Null is returned when the main intent was removed and no alternative survived.
        return enforcedIntent;
    }

    /**
     * Identified by the class name of the system's ResolverActivity; an activity with a null name
     * never matches.
     */
    private static boolean isAndroidResolverActivity(ResolveInfo resolveInfo)
    {
        boolean isAndroidResolver = false;

        if ((resolveInfo.activityInfo.name != null) && (resolveInfo.activityInfo.name.equals("com.android.internal.app.ResolverActivity")))
        {
            isAndroidResolver = true;
        }

        return isAndroidResolver;
    }

    /**
     * Uses the cached managed list, so a change on the provider side can take up to 10 seconds to
     * appear here.
     */
    public static boolean isAppInSameSecurityGroup(String packagename)
    {
        boolean isInSameSecurityGroup = getManagedAppListFromProvider().contains(packagename);
        Log.d(TAG, "Is " + packagename + " in same security group? " + isInSameSecurityGroup);
        return isInSameSecurityGroup;
    }

    private static boolean isAudioRecordingIntent(String action)
    {
        return "android.provider.MediaStore.RECORD_SOUND".equals(action);
    }

    /**
     * Returns false while no open-in filter has been built.
     */
    public static boolean isCallerExempted(String packageName)
    {
        OpenInFilter openinFilter = getOpenInFilter();
        return openinFilter != null ? openinFilter.contains(packageName) : false;
    }

    /**
     * An intent whose explicit component belongs to the provider package is exempt outright.
     * Otherwise the open-in filter decides, and the answer is false when there is no filter.
     */
    private static boolean isExemptedIntent(Intent intent)
    {
        boolean isExempted = true;

        if (!isExemptedTargetPackage(intent))
        {
            OpenInFilter filter = getOpenInFilter();
            isExempted = filter != null ? filter.contains(intent) : false;
        }

        return isExempted;
    }

    /**
     * Exempt means exactly equal to the provider package reported by discovery.
     */
    public static boolean isExemptedPackage(String packageName)
    {
        return packageName.equals(MDXDiscovery.getProvider());
    }

    private static boolean isExemptedTargetPackage(Intent intent)
    {
        return (intent.getComponent() != null) && isExemptedPackage(intent.getComponent().getPackageName());
    }

    /**
     * A UID can map to several packages; the UID counts as exempted if any one of them is the
     * provider package.
     */
    public static boolean isExemptedUID(Context context, int uid)
    {
        String[] pkgList = context.getPackageManager().getPackagesForUid(uid);
        boolean exempted = false;

        for (String pkg : pkgList)
        {
            if (isExemptedPackage(pkg))
            {
                exempted = true;
                break;
            }
        }

        return exempted;
    }
    /**
     * True only for an explicit component in this app's own package; implicit intents never match.
     */
    public static boolean isExplicitIntraAppIntent(Context context, Intent intent) {
        return ((intent.getComponent() != null) &&
                (context.getPackageName().equals(intent.getComponent().getPackageName())));
    }
    public static boolean isGetContentIntent(String action)
    {
        return "android.intent.action.GET_CONTENT".equals(action);
    }

    /**
     * Crop is grouped with image and video capture, so it is blocked together with the camera.
     */
    public static boolean isImageCaptureIntent(String action)
    {
        return "android.media.action.IMAGE_CAPTURE".equals(action) ||
               "android.media.action.VIDEO_CAPTURE".equals(action) ||
               "com.android.camera.action.CROP".equals(action);
    }

    /**
     * Matches the sms, smsto, mms and mmsto URI schemes; an intent without data is never SMS.
     */
    private static boolean isSMSData(Intent intent)
    {
        boolean isSMS = false;
        Uri uri = intent.getData();
        if (null != uri)
        {
            if (!URISCHEME_SMS.equals(uri.getScheme()) &&
                !URISCHEME_SMSTO.equals(uri.getScheme()) &&
                !URISCHEME_MMSTO.equals(uri.getScheme()) &&
                !URISCHEME_MMS.equals(uri.getScheme()))
            {
                // no change
            }
            else
            {
                isSMS = true;
            }
        }
        return isSMS;
    }

    /**
     * VIEW counts as SMS when it has the SMS MIME type or SMS data, and SENDTO only with SMS data;
     * for example, SENDTO smsto:123 is SMS, while SEND never is.
     */
    private static boolean isSMSIntent(Intent intent)
    {
        String action = intent.getAction();
        boolean isSMS = false;

        if (Intent.ACTION_VIEW.equals(action))
        {
            if ((INTENTTYPE_SMS.equals(intent.getType())) || (isSMSData(intent)))
            {
                isSMS = true;
            }
        }
        else if (Intent.ACTION_SENDTO.equals(action) && isSMSData(intent))
        {
            isSMS = true;
        }
        return isSMS;
    }

    /**
     * The whitelist policy is a comma-separated string read on every call, with entries trimmed
     * and compared exactly. For example, "a.b, c.d" matches "c.d" but not "c". An empty or null
     * policy whitelists nothing.
     */
    public static boolean isWhiteListed(String packagename)
    {
        boolean isInWhitelist = false;

        String listString = PolicyProviderInterface.getInboundOpenInWhitelistPolicy();
        if (!TextUtils.isEmpty(listString))
        {
            String[] apps = listString.split(",");
            for (String app : apps)
            {
                app = app.trim();
                if (app.equals(packagename))
                {
                    isInWhitelist = true;
                    Log.d(TAG,"isWhiteListed: Found package name in whitelist;");
                    break;
                }
            }
        }

        return isInWhitelist;
    }
    /*
     * Re-queries the activities with MATCH_ALL when filtering removed every activity that could handle the intent.
     */
    private static List<ResolveInfo> retryIfFilteredAll(Context context, PackageManager pm,
                                                        Intent intent, List<ResolveInfo> resolveInfoList,
                                                        List<ResolveInfo> allowedAppList,
                                                        OpenInPolicyValues applicablePolicy)
    {
        // The retry runs only when the original query found handlers and filtering removed all of
        // them. MATCH_ALL asks PackageManager not to apply its own filtering, so the second query
        // can return activities the first one left out, and those are filtered again. If that
        // query is empty too, the empty list is kept.
        if ((resolveInfoList.size() > 0) && (0 == allowedAppList.size()))
        {
            Log.d(TAG, "MDX Filter removed all Activities to handle Intent = " + intent);
            List<ResolveInfo> removedResolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);

            if (null != removedResolveInfoList && removedResolveInfoList.size() > 0)
            {
                Log.d(TAG, "MDX Filter MATCH_ALL found " + removedResolveInfoList.size() + " Activities to handle Intent = " +
                      intent);
                allowedAppList = getAllowedInfoList(context, applicablePolicy, removedResolveInfoList, intent);
            }
        }
        Log.d(TAG, "Total allowed apps = " + Integer.toString(allowedAppList.size()));

        return allowedAppList;
    }
    /*
     * Re-queries the activities with MATCH_ALL when filtering removed every activity that could handle the intent,
     * for Document Exchange
     */
    private static List<ResolveInfo> retryInboundIfFilteredAll(Context context, PackageManager pm,
                                                        Intent intent, List<ResolveInfo> resolveInfoList,
                                                        List<ResolveInfo> allowedAppList,
                                                        InboundOpenInPolicyValues applicablePolicy)
    {
        // Same retry rule as the outbound version, with the re-queried activities passed through
        // the inbound filters.
        if ((resolveInfoList.size() > 0) && (0 == allowedAppList.size()))
        {
            Log.d(TAG, "MDX Filter removed all Activities to handle Intent = " + intent);
            List<ResolveInfo> removedResolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);

            if (null != removedResolveInfoList && removedResolveInfoList.size() > 0)
            {
                Log.d(TAG, "MDX Filter MATCH_ALL found " + removedResolveInfoList.size() + " Activities to handle Intent = " +
                      intent);
                allowedAppList = getInboundAllowedInfoList(context, applicablePolicy, removedResolveInfoList, intent);
            }
        }
        Log.d(TAG, "Total allowed apps = " + Integer.toString(allowedAppList.size()));


        return allowedAppList;
    }

    /**
     * Sets the ten-second cache window, and sets managedListTime to 0 so the first call to
     * getManagedAppListFromProvider queries the provider.
     */
    static
    {
        exemptedIntentActions.add("android.app.action.ADD_DEVICE_ADMIN");
        exemptedIntentActions.add("android.app.action.SET_NEW_PASSWORD");
        exemptedIntentActions.add("android.app.action.START_ENCRYPTION");
        exemptedIntentActions.add("android.intent.action.GET_CONTENT");
        exemptedIntentActions.add("android.intent.action.PICK");
        exemptedIntentActions.add("android.intent.action.RINGTONE_PICKER");
        exemptedIntentActions.add("android.intent.action.DIAL");
        exemptedIntentActions.add("android.speech.tts.engine.CHECK_TTS_DATA");
        exemptedIntentActions.add("android.intent.action.MAIN");

        MANAGED_LIST_CACHE_TIME = TimeUnit.SECONDS.toMillis(10);
        managedlist = new ArrayList();
        managedListTime = 0;
    }
}

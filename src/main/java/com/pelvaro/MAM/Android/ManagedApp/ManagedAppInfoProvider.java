/*
 * Acts as the app's own content provider for policy values, clipboard contents and network
 * location, and shows blocked-feature toasts, notifications and dialogs when asked. All state
 * lives in static fields shared by every instance and by the static helpers: the policy map, the
 * clipboard holder, the current network location and the toast timestamps. pushPolicies and
 * pushNetworkLocation send their values through the content resolver into update(), which decodes
 * and stores them; policies are applied in-process when the provider cannot be reached. onCreate
 * must run before any URI matches, because it registers the paths under an authority built from
 * the package name. Queries on the containment and network-access paths trigger UI and return no
 * cursor, and toasts are throttled by a shared interval and by per-feature intervals.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.APIContainment.policies.PolicyProviderConstants;
import com.pelvaro.APIContainment.policies.PolicyProviderInterface;
import com.pelvaro.MAM.Android.AuthSSO.csreq.Utils;
import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ManagedAppInfoProvider extends ContentProvider
{
    /**
     * Static but empty until onCreate registers the paths, so match() returns NO_MATCH for every
     * URI before then.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Codes returned by uriMatcher.match; each one is bound to exactly one path in onCreate and
     * dispatched in query, insert and update.
     */
    private static final int POLICY_INFO = 1;
    private static final int CLIPBOARD_TEXT = 2;
    private static final int CLIPBOARD_DATA = 3;
    private static final int CONTAINMENT_DATA = 4;
    private static final int NETWORK_ACCESS = 5;
    private static final int NETWORK_LOCATION = 6;
    private static final int CONTAINMENT_DIALOGBOX = 7;
    private static final int CONTAINMENT_NOTIFICATION = 8;
    /**
     * Static, so clipboard values written through insert are served to later queries from any
     * caller.
     */
    private static ClipboardHolder clipboardHolder = new ClipboardHolder();
    /**
     * Replaced wholesale by applyPolicies; disableNetworkAccess and enableNetworkAccess edit it in
     * place.
     */
    private static HashMap<String, String> policies = new HashMap<String, String>();
    /**
     * Maps policy feature names to string resource ids so messages can show localized names; names
     * missing here are shown as they are.
     */
    private static Hashtable<String, Integer> featureStringIds = new Hashtable<String, Integer>();
    /**
     * Once set, every later applyPolicies forces DisableNetworkAccess to "true" and strips the VPN
     * keys, whatever NetworkAccess value arrives.
     */
    private static boolean networkAccessDisabled = false;

    /**
     * Only the features keyed here get per-feature toast throttling. Any other feature makes
     * filterRecentFeatures report a generic case. A start value of 0 lets the first toast through
     * once elapsed realtime exceeds the interval.
     */
    public static HashMap<String, Long> lastFeatureToastTimes = new HashMap<String, Long>();
    /**
     * Elapsed-realtime stamp of the last generic toast, shared by every blocked-feature and
     * company-blocked toast.
     */
    public static long lastToastTime = 0L;

    private static Hashtable<Integer, Boolean> featureBlockedFlags;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        featureStringIds.put("Sms", RHelper.CITRIX_MAM_FeatureSms());
        featureStringIds.put("Microphone", RHelper.CITRIX_MAM_FeatureMicrophone());
        featureStringIds.put("Sensor", RHelper.CITRIX_MAM_FeatureSensor());
        featureStringIds.put("Camera", RHelper.CITRIX_MAM_FeatureCamera());
        featureStringIds.put("Location", RHelper.CITRIX_MAM_FeatureLocation());
        featureStringIds.put("ScreenCapture", RHelper.CITRIX_MAM_FeatureScreenCapture());
        featureStringIds.put("NetworkAccess", RHelper.CITRIX_MAM_FeatureNetworkAccess());
        featureStringIds.put("CutAndCopy", RHelper.CITRIX_MAM_FeatureClipboard());
        featureStringIds.put("Paste", RHelper.CITRIX_MAM_FeatureClipboardPaste());
        featureStringIds.put("DocumentExchange", RHelper.CITRIX_MAM_FeatureOpenin());
        featureStringIds.put("Printing", RHelper.CITRIX_MAM_FeaturePrinting());
        featureStringIds.put("LocalhostConnections", RHelper.CITRIX_MAM_FeatureLocalhostConnections());

        lastFeatureToastTimes.put("Camera", 0L);
        lastFeatureToastTimes.put("Microphone", 0L);
        lastFeatureToastTimes.put("CutAndCopy", 0L);
        lastFeatureToastTimes.put("Paste", 0L);
        lastFeatureToastTimes.put("Printing", 0L);
        lastFeatureToastTimes.put("ScreenCapture", 0L);

        featureBlockedFlags = new Hashtable<Integer, Boolean>();
        featureBlockedFlags.put(Integer.valueOf(RHelper.CITRIX_MAM_FeatureClipboard()), Boolean.valueOf(true));
    }

    private static Resources appResources = null;
    /**
     * Stays Unknown until update receives a NetworkLocation value; query returns its enum name.
     */
    private static MAMAppInfo.NetworkLocation networkLocation = MAMAppInfo.NetworkLocation.Unknown;

    /**
     * Falls back to the package name when the package manager cannot resolve this app's own
     * ApplicationInfo.
     */
    private CharSequence getAppLabel(Context context)
    {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try
        {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return ai != null ? pm.getApplicationLabel(ai) : context.getPackageName();
    }

    /**
     * Sets the sticky flag so that later policy pushes cannot re-enable network access, and drops
     * the VPN settings, which have no use while access is off.
     */
    public static void disableNetworkAccess()
    {
        policies.put("DisableNetworkAccess", "true");
        policies.remove("PreferredVpnMode");
        policies.remove("EnableVPNModeSwitch");
        policies.remove("CertificateLabel");
        ManagedAppHelper.initDone = true;
        networkAccessDisabled = true;
        CtxLog.Detail("MDX-ManagedAppInfProvid", "disabled network access");
    }

    /**
     * filterRecentFeatures removes throttled entries from featureList in place, so the list can
     * end up empty and nothing is shown. When some feature had no per-feature throttle, the shared
     * generic interval must also pass. Otherwise the remaining features have already passed their
     * own checks and the toast is posted directly.
     */
    private void notifyFeaturesBlocked(Context context, ArrayList<String> featureList)
    {
        boolean isGeneric = filterRecentFeatures(featureList);

        CtxLog.Info("MDX-ManagedAppInfProvid", "featurelist : " + featureList + " if Generic : " + Boolean.toString(isGeneric));
        if (featureList.size() == 0)
            return;

        String message = buildFeatureMessage(featureList);
        if (isGeneric) {
            boolean show = shouldShowToast();
            if (show) {
                postToast(context, message);
                lastToastTime = SystemClock.elapsedRealtime();
            }

        }
        else {
            postToast(context, message);
        }
    }

    /**
     * The value must be a NetworkLocation enum name, because update() parses it with valueOf. If
     * the provider or resolver is unavailable, the value is only logged and dropped; unlike
     * pushPolicies, there is no in-process fallback.
     */
    public static void pushNetworkLocation(String networkLocation)
    {
        try
        {
            ContentValues values = new ContentValues();
            values.put("NetworkLocation", networkLocation);
            Uri uri = Uri.parse("content://com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider." + PolicyManager.getPackageName() + "/" + "NetworkLocation");
            ContentResolver contentResolver = PolicyManager.getCtxContentResolver();
            contentResolver.update(uri, values, null, null);
        }
        catch (IllegalArgumentException e)
        {
            Log.w("MDX-ManagedAppInfProvid", "Network location not pushed");
        }
        catch (NullPointerException e) {
            Log.w("MDX-ManagedAppInfProvid", "Network location not pushed");
        }
    }

    /**
     * Clears the sticky flag, but VPN keys removed earlier come back only with a later
     * applyPolicies whose NetworkAccess is "NetworkAccessTunneled".
     */
    public static void enableNetworkAccess()
    {
        policies.put("DisableNetworkAccess", "false");
        ManagedAppHelper.initDone = false;
        networkAccessDisabled = false;
        CtxLog.Detail("MDX-ManagedAppInfProvid", "enabled network access");
    }

    /**
     * Relies on appResources being set in onCreate. The toast is subject to the generic interval,
     * but the notification is posted every time.
     */
    private void notifyCompanyBlocked(Context context) {
        String localizedMessage = appResources.getString(RHelper.CITRIX_MAM_COMPANY_BLOCKED_ACTION());
        boolean show = shouldShowToast();
        if (show) {
            postToast(context, localizedMessage);
            lastToastTime = SystemClock.elapsedRealtime();
        }
        showBlockedNotification(localizedMessage);
    }

    /**
     * Uses the fixed tag "mdx" and id 1000, so each call replaces the previous blocked
     * notification instead of stacking a new one.
     */
    private void showBlockedNotification(String message) {
        String title = appResources.getString(RHelper.CITRIX_MAM_FeatureAppRestrictionsTitle());
        android.support.v4.app.NotificationCompat.Builder notificationBuilder;

        // On SDK levels above 21 a large icon is attached, but only when the app icon decodes to a
        // bitmap.
        if (Build.VERSION.SDK_INT > 21) {
            Bitmap largeIcon = BitmapFactory.decodeResource(getContext().getResources(), RHelper.appIcon());
            if (largeIcon != null) {
                notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(getContext())
                .setContentText(message)
                .setContentTitle(title)
                .setSmallIcon(RHelper.appIcon())
                .setAutoCancel(true)
                .setLargeIcon(largeIcon);
            }
            else {
                notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(getContext())
                .setContentText(message)
                .setContentTitle(title)
                .setSmallIcon(RHelper.appIcon())
                .setAutoCancel(true);
            }
        }
        else {
            notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(getContext())
            .setContentText(message)
            .setContentTitle(title)
            .setSmallIcon(RHelper.appIcon())
            .setAutoCancel(true);
        }

        NotificationManager nm = (NotificationManager)getContext().getSystemService("notification");
        Notification notification;
        if (Build.VERSION.SDK_INT > 21) {
            notification = notificationBuilder.build();
        }
        else {
            notification = notificationBuilder.build();
        }
        // 16 is Notification.FLAG_AUTO_CANCEL, so tapping the notification dismisses it.
        notification.flags |= 16;
        nm.notify("mdx", 1000, notification);
    }

    /**
     * Marshals the map into a Parcel and Base64-encodes it with flag 1 (NO_PADDING); update()
     * reverses this. When no provider answers the URI (IllegalArgumentException) or the resolver
     * is null (NullPointerException), the map is applied directly in this process. The parcel is
     * recycled on every path.
     */
    public static void pushPolicies(HashMap<String, String> aPolicies)
    {
        ContentValues values = new ContentValues();
        Parcel parcel = Parcel.obtain();
        parcel.writeValue(aPolicies);
        values.put("policyinfo", Base64.encodeToString(parcel.marshall(), 1));
        Uri uri = Uri.parse("content://com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider." + PolicyManager.getPackageName() + "/" + "policyinfo");
        ContentResolver contentResolver = PolicyManager.getCtxContentResolver();
        try {
            contentResolver.update(uri, values, null, null);
        }
        catch (IllegalArgumentException e)
        {
            Log.d("MDX-ManagedAppInfProvid", "Provider at " + uri + " not found, updating policies internally");
            applyPolicies(aPolicies);
        }
        catch (NullPointerException e)
        {
            Log.d("MDX-ManagedAppInfProvid", "Policy resolver is null, updating policies internally");
            applyPolicies(aPolicies);
        }
        parcel.recycle();
    }

    /**
     * A null or empty feature gives the generic company-blocked text. A known feature is inserted
     * into the restriction template by its localized name. An unknown feature is inserted as its
     * raw policy name.
     */
    private String getBlockedMessage(String feature)
    {
        Resources r = getContext().getResources();
        String message;
        if ((feature == null) || (TextUtils.isEmpty(feature))) {
            message =  r.getString(RHelper.CITRIX_MAM_COMPANY_BLOCKED_ACTION());
        }
        else {
            Integer id = featureStringIds.get(feature);
            if (id == null) {
                message = String.format(r.getString(RHelper.CITRIX_MAM_FeatureAppRestrictionsMsg()), new Object[] { feature });
            }
            else {
                message = String.format(r.getString(RHelper.CITRIX_MAM_FeatureAppRestrictionsMsg()), new Object[] { r.getString(id.intValue()) });
            }
        }
        return message;
    }

    /**
     * The authority is the fixed prefix plus this app's package name, matching the URIs built by
     * pushPolicies and pushNetworkLocation. Caching resources here lets notifyCompanyBlocked and
     * sendAuthenticateNotification use appResources.
     */
    public boolean onCreate()
    {
        uriMatcher.addURI("com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider." + getContext().getPackageName(), "policyinfo", POLICY_INFO);
        uriMatcher.addURI("com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider." + getContext().getPackageName(), "clipboard/CLIPTEXT", CLIPBOARD_TEXT);
        uriMatcher.addURI("com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider." + getContext().getPackageName(), "clipboard/CLIPDATA", CLIPBOARD_DATA);
        uriMatcher.addURI("com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider." + getContext().getPackageName(), "CONTAINMENT/NOTIFICATION", CONTAINMENT_NOTIFICATION);
        uriMatcher.addURI("com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider." + getContext().getPackageName(), "CONTAINMENT/DIALOG", CONTAINMENT_DATA);
        uriMatcher.addURI("com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider." + getContext().getPackageName(), "CONTAINMENT/DIALOGBOX", CONTAINMENT_DIALOGBOX);
        uriMatcher.addURI("com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider." + getContext().getPackageName(), "NETWORKACCESS/SB", NETWORK_ACCESS);
        uriMatcher.addURI("com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider." + getContext().getPackageName(), "NetworkLocation", NETWORK_LOCATION);
        appResources = getContext().getResources();
        return true;
    }

    /**
     * For the containment and network-access paths the cursor stays null; these queries act as
     * triggers, and selection carries the feature name or a comma-separated list. Unmatched URIs
     * also return null.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
        case POLICY_INFO:
            if (projection != null) {
                // A first projection column of "proxyId" also starts CtxAppManager with an empty
                // action before the policy values are read.
                if (projection[0].equals("proxyId")) {
                    Intent intent = new Intent(getContext(), CtxAppManager.class);
                    intent.setAction("");
                    getContext().startService(intent);
                }
                // Without a projection no cursor is built, so a POLICY_INFO query with a null
                // projection returns null.
                cursor = queryFeatures(projection);
            }

            break;
        case CLIPBOARD_TEXT:
            MatrixCursor clipboardTextCursor = new MatrixCursor(new String[] { "CLIPTEXT" });
            clipboardTextCursor.addRow(new Object[] { clipboardHolder.clipText });
            cursor = clipboardTextCursor;
            break;
        case CLIPBOARD_DATA:
            Parcel parcel = Parcel.obtain();
            parcel.writeValue(clipboardHolder.clipData);
            clipboardTextCursor = new MatrixCursor(new String[] { "CLIPDATA" });
            // Same encoding as pushPolicies: parcel bytes, Base64 with flag 1, which insert
            // decodes on the way in.
            clipboardTextCursor.addRow(new Object[] { Base64.encodeToString(parcel.marshall(), 1) });
            cursor = clipboardTextCursor;
            parcel.recycle();
            break;
        case CONTAINMENT_DATA:
            // Skipped while the containment activity is already active, so notices do not pile up
            // over the open dialog.
            if (!DataContainmentActivity.isContainmentActive()) {
                handleFeatureNotification(getContext(), selection);
            }
            break;
        case CONTAINMENT_NOTIFICATION:
            if (!DataContainmentActivity.isContainmentActive()) {
                notifyCompanyBlocked(getContext());
            }
            break;
        case CONTAINMENT_DIALOGBOX:
            if (!DataContainmentActivity.isContainmentActive()) {
                showFeatureDialog(getContext(), selection);
            }
            break;
        case NETWORK_ACCESS:
        {
            sendAuthenticateNotification();

            break;
        }
        case NETWORK_LOCATION:
        {
            MatrixCursor networkCursor = new MatrixCursor(new String[] { "NetworkLocation" });
            // This case has no break, but it falls only into default, which just breaks, so the
            // cursor is still returned.
            networkCursor.addRow(new Object[] { networkLocation.name().toString() });
            cursor = networkCursor;
        }
        default:
            break;
        }


        return cursor;
    }

    /**
     * Builds a tap-to-authenticate notification whose PendingIntent launches the authenticate
     * activity with the "Force" extra set to true.
     */
    private void sendAuthenticateNotification()
    {
        CtxLog.Detail("MDX-ManagedAppInfProvid", "Sending notification");
        Intent intent = MDXProvider.createAuthenticateIntent();
        // 0x20000000 is Intent.FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top is reused
        // instead of stacked.
        intent.setFlags(0x20000000);
        Bundle ex = new Bundle(1);
        ex.putBoolean("Force", true);
        intent.putExtras(ex);
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(getContext());
        String message = String.format(appResources.getString(RHelper.CITRIX_MAM_NOTIFICATION(), MDXDiscovery.getProviderLabel()));
        builder.setContentTitle(getAppLabel(getContext()))
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setSmallIcon(RHelper.appIcon());
        NotificationManager nm = (NotificationManager)getContext().getSystemService("notification");
        Notification notification = builder.build();
        // 4 and 2 are Notification.DEFAULT_LIGHTS and DEFAULT_VIBRATE; 16 is FLAG_AUTO_CANCEL.
        notification.defaults |= 4;
        notification.defaults |= 2;
        notification.flags |= 16;
        // Posted with id 1 and no tag, so it does not collide with the tagged blocked-feature
        // notification.
        nm.notify(1, notification);
    }

    /**
     * Posts to the main looper because provider calls can arrive on binder threads, and toasts
     * need a looper thread. The application context is used so the toast does not hold the
     * caller's context.
     */
    private void postToast(Context context, String message)
    {
        Handler mHandler = new Handler(Looper.getMainLooper());

        mHandler.post(new ToastRunnable(this, context.getApplicationContext(), message));
    }

    /**
     * A null map is ignored. The current proxyId, or "" if none, survives the replacement and
     * overrides any proxyId in the incoming map. Examples: "NetworkAccessTunneled" with the flag
     * clear sets DisableNetworkAccess to "false" and keeps the VPN keys. "NetworkAccessBlocked"
     * sets it to "true" and removes them. A missing value sets "false" but still removes the VPN
     * keys.
     */
    private static void applyPolicies(HashMap<String, String> tempPolicies)
    {
        if (tempPolicies != null) {
            String proxyId = null;

            if (policies.containsKey("proxyId")) {
                proxyId = policies.get("proxyId");
            }
            else {
                proxyId = "";
            }

            policies = new HashMap(tempPolicies);
            policies.put("proxyId", proxyId);

            String bNetworkAccess = (String)tempPolicies.get("NetworkAccess");
            if ((networkAccessDisabled) || (
                    (bNetworkAccess != null) && (bNetworkAccess.equals("NetworkAccessBlocked")))) {
                policies.put("DisableNetworkAccess", "true");
            } else {
                policies.put("DisableNetworkAccess", "false");
            }

            if ((networkAccessDisabled) || (bNetworkAccess == null) || (!"NetworkAccessTunneled".equals(bNetworkAccess))) {
                policies.remove("PreferredVpnMode");
                policies.remove("EnableVPNModeSwitch");
                policies.remove("CertificateLabel");
            }
        }
    }

    /**
     * Every "Disable..." key whose value is exactly "true" contributes its suffix; for example,
     * "DisableCamera"="true" gives "Camera". Keys containing "Logging" are skipped. Cut/copy and
     * paste blocking come from PolicyProviderInterface, not from the map.
     */
    private List<String> getDisabledFeatures()
    {
        List featureList = new ArrayList();

        for (Map.Entry entry : policies.entrySet())
            if (((String)entry.getKey()).startsWith("Disable")) {
                if ((((String)entry.getValue()).equals("true")) && (!((String)entry.getKey()).contains("Logging"))) {
                    featureList.add(((String)entry.getKey()).substring("Disable".length()));
                }
            }

        boolean bCutBlocked = PolicyProviderInterface.isCutCopyBlocked();
        if (bCutBlocked) {
            featureList.add("CutAndCopy");
        }

        boolean bPasteBlocked = PolicyProviderInterface.isPasteBlocked();
        if (bPasteBlocked) {
            featureList.add("Paste");
        }

        return featureList;
    }

    /**
     * A passing check records the current time itself, so calling it uses up the interval even if
     * the caller then shows nothing. A call within MIN_TIME_FOR_GENERIC_TOAST of the last stamp
     * returns false.
     */
    private boolean shouldShowToast()
    {
        long curTime = SystemClock.elapsedRealtime();
        long timediff = curTime - lastToastTime;
        boolean toShow = true;

        if (timediff > PolicyProviderConstants.MIN_TIME_FOR_GENERIC_TOAST) {
            toShow = true;
            lastToastTime = SystemClock.elapsedRealtime();
        } else {
            CtxLog.Warning("MDX-ManagedAppInfProvid", "Dropping to show toast as its too quick. time from last toast : " + timediff + " (ms)");
            toShow = false;
        }
        return toShow;
    }

    /**
     * Returns one row with one column per requested name, in projection order; a name absent from
     * the policy map yields a null cell.
     */
    public Cursor queryFeatures(String[] projection)
    {
        MatrixCursor mappedResult = null;
        mappedResult = new MatrixCursor(projection);
        List builder = new ArrayList();
        for (String projectionElm : projection) {
            builder.add(policies.get(projectionElm));
        }

        builder.toArray();

        mappedResult.addRow(builder);

        return mappedResult;
    }

    /**
     * Deletion is not supported: nothing is removed and 0 is always returned.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    /**
     * No MIME type is reported for any URI.
     */
    public String getType(Uri uri)
    {
        return null;
    }

    /**
     * Returns null for a name missing from featureStringIds, which buildFeatureMessage treats as
     * "keep the raw name".
     */
    String getLocalizedFeatureName(Resources r, String feature) {
        Integer id = (Integer) featureStringIds.get(feature);
        String result = null;
        if (id == null) {
            CtxLog.Info("MDX-ManagedAppInfProvid", " Unable to map feature : " + feature);
            result = null;
        }
        else {
            result = r.getString(id.intValue());
            if (result == null) {
                String idx = Integer.toString(id.intValue());
                CtxLog.Info("MDX-ManagedAppInfProvid", " Unable to get localized string for index  : " + feature + " idx : " + idx
                        + ", message will not be localized.");
                result = idx;
            }

        }

        return result;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context here is the provider's, not an
     * activity. SINGLE_TOP reuses a dialog activity already on top.
     */
    public void showFeatureDialog(Context context, String feature) {
        CtxLog.Detail("MDX-ManagedAppInfProvid", "showDialog() called, feature: " + feature);

        String message = getBlockedMessage(feature);

        CtxLog.Debug10("MDX-ManagedAppInfProvid", "message is " + message);


        if (message != null) {
            Intent start = new Intent(context, DataContainmentActivity.class);
            start.putExtra("contentText", message);
            start.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        }
    }

    public void updatePolicies(HashMap<String, String> policies) {
        applyPolicies(policies);
    }

    /**
     * Always returns null instead of a row URI. CLIPTEXT is stored as given, which is null when
     * the key is absent, and other paths are ignored.
     */
    public Uri insert(Uri inUri, ContentValues values)
    {
        switch (uriMatcher.match(inUri)) {
        case CLIPBOARD_TEXT:
            clipboardHolder.clipText = values.getAsString("CLIPTEXT");
            break;
        case CLIPBOARD_DATA:
            String encodedString = values.getAsString("CLIPDATA");
            if (encodedString != null) {
                byte[] incoming = Base64.decode(encodedString, 0);
                if (incoming != null) {
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(incoming, 0, incoming.length);
                    // unmarshall leaves the read position at the end of the data, so it is rewound
                    // before readValue.
                    parcel.setDataPosition(0);
                    clipboardHolder.clipData = (Parcelable) parcel.readValue(Parcelable.class.getClassLoader());

                    parcel.recycle();
                }
            }
            break;
        }
        return null;
    }

    /**
     * Always returns 0. The policyinfo path mirrors pushPolicies' encoding. The NetworkLocation
     * path throws IllegalArgumentException from valueOf for a name that is not a NetworkLocation
     * constant.
     */
    public int update(Uri inUri, ContentValues values, String selection, String[] selectionArgs)
    {
        switch (uriMatcher.match(inUri)) {
        case POLICY_INFO:
            CtxLog.Detail("MDX-ManagedAppInfProvid", "Update policies");
            String encodedString = values.getAsString("policyinfo");
            if (encodedString != null) {
                byte[] incoming = Base64.decode(encodedString, 0);
                if (incoming != null) {
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(incoming, 0, incoming.length);
                    parcel.setDataPosition(0);
                    updatePolicies((HashMap) parcel.readValue(HashMap.class.getClassLoader()));
                    parcel.recycle();
                }
            }
            break;
        case NETWORK_LOCATION:
        {
            encodedString = values.getAsString("NetworkLocation");
            if (encodedString != null) {
                networkLocation = MAMAppInfo.NetworkLocation.valueOf(encodedString);
                if (networkLocation.equals(MAMAppInfo.NetworkLocation.Inside)) {
                    // Moving to the Inside location resets the stored proxy port to -1 through
                    // Utils.setProxyPort.
                    Utils.setProxyPort(getContext(), -1);
                }
            }
        }
        }
        return 0;
    }

    // Removes throttled features from the list; returns true if any feature has no per-feature throttle.
    boolean filterRecentFeatures(ArrayList<String> featureList) {
        boolean finalBypassTime = false;
        Iterator iter = null;
        String tempFeature = new String();
        for (iter = featureList.iterator(); iter.hasNext(); ) {
            tempFeature = (String)iter.next();
            // Features without an entry are kept and mark the result as generic. A tracked feature
            // whose last toast is within MIN_TIME_FOR_FEATURE_TOAST is removed through the
            // iterator; otherwise its stamp is renewed.
            if (lastFeatureToastTimes.containsKey(tempFeature)) {
                long currentTime = SystemClock.elapsedRealtime();
                Long timeInMillis = lastFeatureToastTimes.get(tempFeature);
                long diff = currentTime - timeInMillis.longValue();
                if (diff > PolicyProviderConstants.MIN_TIME_FOR_FEATURE_TOAST) {
                    lastFeatureToastTimes.put(tempFeature, currentTime);
                } else {
                    iter.remove();
                }
            }
            else finalBypassTime = true;
        }

        return finalBypassTime;
    }

    /**
     * Keeps only entries that getDisabledFeatures confirms, localizes them and joins them into the
     * restriction template. An empty string is returned when none qualify.
     */
    public String buildFeatureMessage(ArrayList<String> featureList) {
        String message = new String();
        CtxLog.Info("MDX-ManagedAppInfProvid", " features : " + featureList);
        List disabledFeatures = getDisabledFeatures();
        Collections.sort(disabledFeatures);
        StringBuilder featuresBuilder = new StringBuilder();
        Resources res = getContext().getResources();

        // Finds the index of the last confirmed entry so that the final delimiter goes before it.
        // Example: for ["Camera","Sms","Printing"] with Sms not disabled, the index is 2, giving
        // "Camera", the last delimiter, then "Printing"; Sms is only logged.
        int featureLength = featureList.size() - 1;
        while ((featureLength >= 0) && (!disabledFeatures.contains(featureList.get(featureLength)))) {
            --featureLength;
        }
        for (int i = 0; i < featureList.size(); ++i) {
            String feature = (String)featureList.get(i);
            if (disabledFeatures.contains(feature)) {
                String localizedFeature = getLocalizedFeatureName(res, feature);
                if (localizedFeature == null) {
                    Log.i("MDX-ManagedAppInfProvid", " feature is not present in localized string : " + feature);
                }
                else {
                    feature = localizedFeature;
                }

                if (featuresBuilder.length() > 0)
                    if (i == featureLength)
                        featuresBuilder.append(res.getString(RHelper.CITRIX_MAM_FeatureLastDelimiter()));
                    else {
                        featuresBuilder.append(res.getString(RHelper.CITRIX_MAM_FeatureDelimiter()));
                    }
                featuresBuilder.append(feature);
            }
            else {
                CtxLog.Info("MDX-ManagedAppInfProvid", "\"" + feature + "\" appeared for blocked features");
            }
        }

        String features = featuresBuilder.toString();
        if (!TextUtils.isEmpty(features))
        {
            message = String.format(res.getString(RHelper.CITRIX_MAM_FeatureAppRestrictionsMsg(), new Object[] { features } ));
        }
        CtxLog.Info("MDX-ManagedAppInfProvid", "text for information : " + message);
        return message;
    }

    /**
     * The selection is split on commas without trimming, so " Sms" would not match "Sms". The
     * message is built before notifyFeaturesBlocked filters the list in place, so the notification
     * names every confirmed feature, while the toast names only those not recently shown.
     */
    public void handleFeatureNotification(Context context, String selection) {
        if ((selection == null) || (selection.isEmpty())) {
            CtxLog.Info("MDX-ManagedAppInfProvid", "No feature for notification.");
            return;
        }
        String[] contatinmentFeatures = selection.split(",");
        List<String> featues = Arrays.asList(contatinmentFeatures);
        ArrayList features = new ArrayList(featues);
        String message = buildFeatureMessage(features);
        notifyFeaturesBlocked(context, features);
        showBlockedNotification(message);
    }
}

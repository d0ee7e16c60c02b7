/*
 * Starts up a wrapped, policy-managed app in each of its processes. loadAppInfo runs first: it
 * reads the wrap metadata from resources, fetches the app bundle and policies from the MDX
 * provider, loads the policies and sets up the encryption library or hooks. initializeOnce then
 * runs initializeApp (logging, process state, network hooks, enrollment errors, startup report)
 * and, after it, initializeFromBundle (keys and encryption). initWithContext adds the per-instance
 * session and warning helpers. Nearly all state sits in static fields shared by the whole process,
 * while processState is saved and reloaded through ProcessState. Other members handle resume
 * checks, policy refresh, file-access guarding, locking, quitting and process killing.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.pelvaro.mdx.analytics.AnalyticsDispatcher;
import com.pelvaro.mdx.analytics.AnalyticsLevel;
import com.pelvaro.mdx.analytics.AnalyticsTracker;
import com.pelvaro.mdx.policy.CheckContext;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.feature.FeatureService;
import com.pelvaro.mdx.lib.EncryptionParams;
import com.pelvaro.mdx.lib.MDXCryptoFunctions;
import com.pelvaro.mdx.lib.MDXDatabase;
import com.pelvaro.mdx.lib.MDXEncryption;
import com.pelvaro.mdx.lib.MDXNetwork;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.lib.MDXTransparentFileEnc;
import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.IntSetting;
import com.pelvaro.mdx.managers.LongSetting;
import com.pelvaro.mdx.managers.ManagedSettingKey;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Instance fields hold per-launch helpers tied to one CtxManagedApplication. The static fields
 * below are process-wide and are written mainly by loadAppInfo and initializeApp.
 */
public class ManagedAppHelper {
    /**
     * The application is kept so that PolicyWarningScheduler can be built with it and given it
     * when warnings are scheduled.
     */
    protected ManagedAppHelper(CtxManagedApplication managedApplication) {
        this.managedApplication = managedApplication;
    }

    /**
     * Stays null until initializeApp reads the label from the package manager; it stays null if
     * the package lookup fails.
     */
    public static String appLabel = null;
    public static Context appContext;
    public static String packageId;
    public static String toolsVersion;
    public static String toolsProductVersion;
    public static String toolsChangeList;
    public static String toolsSdkVersion;
    public static String wrapDateTime;
    public static String wrapTimestamp;
    public static MDXProvider.CitrixAppType appType;
    public static MDXProvider.CitrixAppType compatAppType;
    /**
     * Set by loadAppInfo: true when the provider bundle carried policies, otherwise the bundle's
     * accountConfigured value, which defaults to true. initializeApp uses it to decide the
     * enrollment and opt-in errors.
     */
    private static boolean accountConfigured = false;
    private static boolean pending = false;
    /**
     * Read from ContainerWiper at the start of loadAppInfo; it is only reported in the startup
     * log.
     */
    private static boolean wiped = false;
    public static PolicyManager policyManager = PolicyManager.getInstance();

    /**
     * Replaced as a whole object by loadProcessState and reloadProcessState, so callers should
     * read the field each time rather than keep a reference.
     */
    public static ProcessState processState = new ProcessState();

    protected static StateHolder stateHolder = null;

    /**
     * Written by loadAppInfo only when it enables encryption, and published to AppStateManager as
     * the HooksInstalled flag by initializeApp.
     */
    private static boolean hooksInstalled = false;

    /**
     * Expected to hold a decimal integer string from resources. matchesSignatures parses it with
     * Integer.valueOf and logs an error if it is not numeric.
     */
    protected static String certHash;

    private static boolean providerAvailable = false;
    /**
     * Guards initializeOnce; loadAppInfo resets it to false, so calling loadAppInfo again lets the
     * next initializeOnce run the whole sequence again.
     */
    static boolean initialized = false;
    protected static boolean initDone = false;

    public boolean inForeground;
    protected SessionHelper sessionHelper;
    public PolicyWarningScheduler lifecycleHandler;

    private static String appVersionKey = null;
    /**
     * Zero until loadAppInfo stamps it. enforceAccessGuard treats zero as "startup not begun" and
     * does nothing then.
     */
    private static long initStartTime = 0;

    public static String processName = "";

    /**
     * True only when loadAppInfo received a non-empty policy string. loadProcessState then forces
     * the state to Managed.
     */
    private static boolean policiesLoaded = false;
    /**
     * Holds the provider bundle, including any keys, from loadAppInfo until initializeOnce clears
     * it after both init steps.
     */
    private static Bundle appBundle = null;
    private static String policiesXml = null;

    /**
     * Crashlytics methods looked up by reflection. They stay null when the library is not on the
     * app's class path, and the lookup is then retried on each call.
     */
    private static Method crashlyticsSetString = null;
    private static Method crashlyticsLog = null;
    private CtxManagedApplication managedApplication;

    /**
     * Second half of initializeOnce and expects initializeApp to have run. It pulls state,
     * policies and keys out of appBundle, records whether the required keys verify, and, for a
     * Managed app, wires up vaults and encryption before saving processState.
     */
    private static void initializeFromBundle(Context context, String sourceApp) {
        boolean mHandler;
        if (!providerAvailable) {
            ErrorCodeManager.addErrorCode(policyManager.providerErrors.providerMissing);
        }

        // Stays false when there is no bundle. In that case the HaveRequiredKeys flag is not
        // rewritten and keeps whatever loadProcessState restored.
        boolean haveKeys = false;
        String policies = null;

        if (appBundle != null) {
            processState.readFrom(appBundle);
            policies = appBundle.getString("Policies");
            // Keys are copied into the bundle before checkRequiredKeys reads it, so
            // getEncryptionKey can find them there.
            processState.copyKeysTo(appBundle);
            haveKeys = checkRequiredKeys(context, appBundle);
            AppStateManager.setBoolean(ManagerStateFlag.HaveRequiredKeys, haveKeys);
            processState.updateAppInfo(context, appBundle, "InitAppInfo");
            ErrorCodeManager.reportError(policyManager.providerErrors.providerUpgradeRequired, MamProviderClient.isUpgradeRequired());
        } else {
            CtxLog.Warning("MDX-Application", "No bundle from " + MDXDiscovery.getProvider());
        }

        // An empty string is turned into null so PolicyManager.setPolicies gets one "no policies"
        // value.
        if (TextUtils.isEmpty(policies)) {
            CtxLog.Warning("MDX-Application", "did not obtain policies from " + MDXDiscovery.getProvider());
            policies = null;
            PolicyManager.setPolicies(context, policies);
        }

        DiagContentProvider.setEnabled(false);
        // Encryption setup applies only to Managed apps; other states just save processState
        // below.
        if (AppStateManager.getManagementState() == ManagementState.Managed) {
            // Unless policy says missing hooks may be ignored, a Managed app without installed
            // hooks raises the hooksMissing error, and the error is cleared when they are present.
            if (!PolicyManager.ignoresMissingHooks()) {
                mHandler = AppStateManager.getBoolean(ManagerStateFlag.HooksInstalled);
                ErrorCodeManager.reportError(policyManager.encryptionErrors.hooksMissing, !mHandler);
            }

            EncryptionParams params = new EncryptionParams();
            params.bundle = appBundle;
            params.policyParser = PolicyManager.getPolicyParser();

            // Public and private vaults need the file hooks, so they are enabled only when
            // loadAppInfo installed them.
            if (AppStateManager.getBoolean(ManagerStateFlag.HooksInstalled)) {
                MDXTransparentFileEnc.enablePublicPrivateVaults(context, params);
            }

            if (haveKeys) {
                MamProviderClient.initializeEncryption(params);
            }

            // Releases threads parked in MDXEncryption.waitForInit, including those blocked by
            // enforceAccessGuard, once keys are confirmed.
            if (AppStateManager.getBoolean(ManagerStateFlag.HaveRequiredKeys)) {
                MDXEncryption.unblockThreads();
            }
        }

        processState.save(context);
    }

    /**
     * Returns the uid of the running process with this pid, or -1 when no entry matches. It uses
     * appContext, so it needs that field set first.
     */
    private static int getProcessUid(int pid) {
        int processUid = -1;
        ActivityManager manager = (ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo: runningAppProcesses) {
            if (procInfo.pid == pid) {
                processUid = procInfo.uid;
                CtxLog.Debug1("MDX-Application", "Current process to be killed after all associated processes are killed,  pid - "
                        + pid + ",  ProcessName - " + procInfo.processName );
            }
        }
            return processUid;
        }

    /**
     * First half of initializeOnce and runs after loadAppInfo, whose static results it reads. It
     * returns the start time stamped by loadAppInfo, not a time of its own.
     */
    protected static synchronized long initializeApp(Context applicationContext, String sourceApp) {
        boolean vpnFullTunnelRequiresDnsHooks = false;

        appContext = applicationContext;

        // Puts the app-quit provider back in its default enabled state at every start, since
        // disableAppQuitProvider may have turned it off.
        enableAppQuitProvider(appContext);

        CtxLog.initialize(appContext, false);

        if(PolicyManager.isPolicyEnabled("EncryptLogs"))
            CtxLog.refreshFileLogger();

        // Native logging can be missing on some ABIs; the UnsatisfiedLinkError is logged and
        // startup carries on.
        try
        {
            PolicyManager.enableNativeLogging();
        } catch (java.lang.UnsatisfiedLinkError e) {
            CtxLog.Info("MDX-Application", "Failed to find Native Logging method.  Is this an X86 device?");
        }

        // Must come before the checks below, which read management state and flags that
        // loadProcessState restores or derives.
        loadProcessState(applicationContext);

        // The DNS-blocking choice comes from the fresh bundle when there is one, otherwise from
        // the flag saved in AppStateManager.
        if (appBundle == null) {
            vpnFullTunnelRequiresDnsHooks = AppStateManager.getBoolean(ManagerStateFlag.BlockDNSFromUnmanagedAppInFullVPN);
        } else {
            vpnFullTunnelRequiresDnsHooks = appBundle.getBoolean("BlockDnsFromUnmanagedAppInFullVpn");
        }

        // Network hooks are installed only when the VPN is required and DNS from unmanaged apps
        // must be blocked. If installing them fails, the app runs without them and only a warning
        // is logged.
        if (processState.isVpnRequired() && vpnFullTunnelRequiresDnsHooks) {
            Log.i("MDX-Application", "VPN required, install network hooks.");
            if (MDXNetwork.installNetworkHooks()) {
                MDXNetwork.enableNetworkHooks();
                MDXNetwork.setDnsServerIp(MDXProvider.getVpnDnsServer(applicationContext));
            } else {
                Log.w("MDX-Application", "Unable to install network hooks. Cannot reach internal sites unless BLOCK_DNS_FROM_UNMANAGED_APPS_IN_FULL_VPN is turned off.");
            }
        } else {
            Log.i("MDX-Application", "Network hooks not installed.");
        }

        if (appBundle != null) {
            setCrashlyticsKey(applicationContext);
        }

        AppStateManager.setBoolean(ManagerStateFlag.HooksInstalled, hooksInstalled);

        if (appBundle != null) {
            // Stores the inverse of the bundle's enableLogging: true gives 0, false or missing
            // gives 1.
            AppStateManager.setInt(IntSetting.loggingDisabled, appBundle.getBoolean("enableLogging") ? 0 : 1);
        }

        DiagContentProvider.setEnabled(false);

        boolean mHandler = false;

        boolean enrollment = true;

        // A candidate for an enrollment or opt-in prompt is an account that is configured and has
        // no opt-in profile yet (optInProfileId == -1).
        if (accountConfigured && AppStateManager.getInt(IntSetting.optInProfileId) == -1) {
            mHandler = true;
        } else {
            mHandler = false;
        }
        ManagementState currentState = AppStateManager.getManagementState();

        // Before resources are enumerated, enrollmentRequired is raised only for a candidate that
        // is not MDXONLY, is not already Managed and has enrollment available. For example, a
        // configured PREMIUM app in state Unregistered with enrollment available reports the
        // error, and the same app already Managed clears it.
        if (!AppStateManager.getBoolean(ManagerStateFlag.ResourceEnumerated)) {
            mHandler = ((mHandler) && (!(MDXProvider.CitrixAppType.MDXONLY.equals(compatAppType))) && (!(ManagementState.Managed == currentState)));
            if ((mHandler) && (MamProviderClient.isEnrollmentAvailable(applicationContext)))
                enrollment = true;
            else {
                enrollment = false;
            }
            ErrorCodeManager.reportError(PolicyManager.getEnrollmentErrors().enrollmentRequired, enrollment);
        } else {
            // After enumeration, the candidate instead raises optInRequired, and only in the
            // Contained or WorxDemo states.
            mHandler = ((mHandler) && ((ManagementState.Contained == currentState) ||
                    (ManagementState.WorxDemo == currentState)));
            ErrorCodeManager.reportError(PolicyManager.getContainmentErrors().optInRequired, mHandler);
        }

        StringBuilder appInitInfo = new StringBuilder();

        String packageName = applicationContext.getPackageName();

        try {
            PackageManager pm = applicationContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);

            appLabel = applicationContext.
                    getPackageManager().
                    getApplicationLabel(applicationContext.
                            getPackageManager().
                            getApplicationInfo(applicationContext.getPackageName(), 0)).toString();

            appInitInfo.append("\n\nMDX Application = ").append(appLabel).append("\n");
            appInitInfo.append("MDX Application Version = ").append(pi.versionName).append(" (").append(pi.versionCode).append(")").append("\n");

        } catch (PackageManager.NameNotFoundException e) {
            CtxLog.Critical("MDX-Application", "Cannot find package name, " + applicationContext.getPackageName(), e);
        }

        // Stays 0 when wrapTimestamp is missing or not numeric (Long.valueOf throws
        // NumberFormatException for both), and the report then formats time 0.
        long wrapTheTime = 0L;
        try {
            wrapTheTime = Long.valueOf(wrapTimestamp).longValue();
        } catch (NumberFormatException nfe) {
            CtxLog.Info("MDX-Application", "Invalid wrapped timestamp = " + wrapTimestamp);
        }

        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        // Finds this pid's process name. If the list exists but has no matching entry, processName
        // keeps its previous value ("" at first); only a null list falls back to the package name.
        if (runningAppProcesses != null) {
            Iterator iterator = runningAppProcesses.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                ActivityManager.RunningAppProcessInfo ps = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (ps.pid == pid) {
                    processName = ps.processName;
                    break;
                }
            } while (true);
        } else {
            processName = applicationContext.getPackageName();
        }

        appInitInfo.append("MDX Package = ").append(packageName).append("\n");
        appInitInfo.append("MDX Process = ").append(android.os.Process.myPid()).append("\n");
        appInitInfo.append("MDX Process Name = ").append(processName).append("\n");
        // Measured from the start stamped in loadAppInfo, so it covers provider discovery and
        // policy loading too.
        appInitInfo.append("MDX Process init = ").append(System.currentTimeMillis() - initStartTime).append("ms").append("\n");
        appInitInfo.append("MDX App Pkg ID = ").append(packageId).append("\n");
        appInitInfo.append("MDX Application Type = ").append(appType).append("\n");
        appInitInfo.append("MDX Tools Version = ").append(toolsVersion).append("\n");
        appInitInfo.append("MDX Tools Product Version = ").append(toolsProductVersion).append("\n");
        appInitInfo.append("MDX Tools Change List = ").append(toolsChangeList).append("\n");
        appInitInfo.append("MDX Tools SDK Version = ").append(toolsSdkVersion).append("\n");
        appInitInfo.append("MDX Wrap DateTime = ").append(wrapDateTime).append("\n");
        appInitInfo.append("MDX Wrapped Timestamp = ").append(wrapTimestamp).append(" = ").
                append(AppStateManager.formatTime(new Date(), wrapTheTime)).append("\n");
        appInitInfo.append("MDX Signatures match = ").append(matchesSignatures(applicationContext, packageName)).append("\n");
        appInitInfo.append("MDX " + MDXDiscovery.getProvider() + " = ").append(providerAvailable).append(" version=").append(MamProviderClient.getProviderVersion(applicationContext)).append("\n");
        appInitInfo.append("MDX Management = ").append(AppStateManager.getManagementState().name()).append("\n");
        appInitInfo.append("MDX Build = Release\n");

        appInitInfo.append("MDX Wiped = ").append(wiped).append("\n");

        CtxLog.Info("MDX-Application", appInitInfo.toString());

        // A colon in a secondary process name becomes a dot, e.g. "com.example:remote" is stored
        // under "Process.com.example.remote".
        CtxLog.addToSupportBundle("Process." + processName.replace(":", "."), appInitInfo.toString().getBytes(Charset.forName("UTF-8")));

        if (appBundle == null) {
            CtxLog.Warning("MDX-Application", "Failed to obtain app bundle from " + MDXDiscovery.getProvider());
        } else if (TextUtils.isEmpty(policiesXml)) {
            CtxLog.Warning("MDX-Application", "Failed to obtain policies from" + MDXDiscovery.getProvider() + " app bundle");
        }

        if ((!(hooksInstalled)) && (PolicyManager.isEncryptionDisabled() == false)) {
            CtxLog.Warning("MDX-Application", "Failed to install Encryption Hooks");
        }

        // Runs after all error codes above have been reported, followed by analytics and feature
        // services, which get the application context.
        policyManager.finishInitialization();
        AnalyticsDispatcher.init(applicationContext);

        FeatureService.init(applicationContext);

        return initStartTime;
    }


    /**
     * Reads a key from the bundle for the given key version. Version 1 reads only mamKeyName.
     * Version 2 reads only mamKey2Name, and if only the version-1 key is present it adds
     * providerUpgradeRequired but still returns null. Any other version returns null.
     */
    private static Object getEncryptionKey(Bundle appBundle, int requiredVersion, String mamKeyName, String mamKey2Name) {
        boolean gotKey = false;
        Object encryptionKey = null;
        if (requiredVersion == 1)
        {
            gotKey = appBundle.containsKey(mamKeyName);
            encryptionKey = appBundle.get(mamKeyName);
        }
        else if (requiredVersion == 2)
        {
            gotKey = appBundle.containsKey(mamKey2Name);
            encryptionKey = appBundle.get(mamKey2Name);
            if (!gotKey)
            {
                gotKey = appBundle.containsKey(mamKeyName);
                if (gotKey)
                {
                    ErrorCodeManager.addErrorCode(policyManager.providerErrors.providerUpgradeRequired);
                    CtxLog.Info("MDX-Application", " CtxManagedApplicationHelper : App requires encryption version " + requiredVersion + " which" + MDXDiscovery.getProvider() + " did not supply. Locking app to force" + MDXDiscovery.getProvider() + " upgrade");
                }
            }
        }

        // A key entry present with a null value is treated the same as a missing one; both only
        // log a warning, and the caller sees null.
        if ((!gotKey) || (encryptionKey == null)){
            CtxLog.Warning("MDX-Application", "Failed to find required encryption key.");
        } else {
            CtxLog.Debug1("MDX-Application", "Encryption Key Required and found");
        }
        return encryptionKey;
    }


    /**
     * Returns the value cached by buildVersionKey, null before it runs; the context argument is
     * not read.
     */
    protected static synchronized String getAppVersionKey(Context appContext) {
        return appVersionKey;
    }

    /**
     * Runs before a guarded file or database call. The caller and method are used only in the log
     * message, and the file name comes from the first argument (a File gives only its last path
     * part).
     */
    static void enforceAccessGuard(Context appContext, String caller, String method, Object[] args) {
        String fileName = "";
        if ((args != null) && (args.length > 0)) {
            if ((args[0] instanceof String)) {
                fileName = (String)args[0];
            } else if ((args[0] instanceof File)) {
                fileName = ((File)args[0]).getName();
            }
        }
        // Nothing is enforced before loadAppInfo sets initStartTime or when the access-guard
        // policy is off; names registered in AllowedFiles always pass.
        if ((initStartTime != 0L) && (PolicyManager.isAccessGuardEnabled())) {
            String message = caller + "." + method + ":" + fileName;
            if (isAllowedFile(fileName)) {
                CtxLog.Info("MDX-Application", message + " accessing database");
                return;
            }
            Throwable reason = new Throwable(message);
            String threadName = Thread.currentThread().getName();
            // Analytics and Crashlytics worker threads are let through with a warning instead of
            // being blocked or killed.
            if (("GAThread".equals(threadName)) || ((threadName != null) && ((threadName.startsWith("Crashlytics")))))
            {
                Log.w("MDX-Application", threadName + " not waiting for encryption");
            } else {
                // On the main thread, blocking would freeze the UI, so the app is locked and the
                // process is killed after a 100 ms sleep. The last log line only appears if
                // killProcess returns.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    int pid = android.os.Process.myPid();
                    CtxLog.Warning("MDX-Application", message + " killing " + pid);
                    Log.w("MDX-Application", message + " killing " + pid);
                    if (appContext != null) {
                        Toast.makeText(appContext, "Please launch the application through SecureHub.", 0).show();
                    }

                    if (appContext != null) {
                        lockApp(appContext);
                    } else {
                        CtxLog.Warning("MDX-Application", message + " null context " + pid);
                        Log.w("MDX-Application", message + " null context " + pid);
                    }

                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                    CtxLog.Info("MDX-Application", "Killing process " + message, reason);
                    android.os.Process.killProcess(pid);
                    CtxLog.Warning("MDX-Application", "Process continuing");
                } else {
                    // Background threads request a lock and then park in MDXEncryption.waitForInit
                    // until unblockThreads runs after keys are verified.
                    if (appContext != null) {
                        MamProviderClient.lockApp(appContext);
                    }
                    CtxLog.Warning("MDX-Application", "Blocking " + message, reason);
                    MDXEncryption.waitForInit();
                    CtxLog.Info("MDX-Application", "Unblocked " + message);
                }
            }
        }
    }

    /**
     * Needs compatAppType from loadAppInfo. MDXONLY apps use packageId; others build
     * versionCode_toolsVersion_wrapTimestamp, e.g. 42, "7.1" and "123" give "42_7.1_123". If the
     * package lookup fails, the version part falls back to "1".
     */
    protected static void buildVersionKey(Context appContext) {
        String appVersionName = "1";
        if (compatAppType.equals(MDXProvider.CitrixAppType.MDXONLY)) {
            appVersionKey = packageId;
        } else {
            try {
                PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                appVersionName = String.valueOf(pi.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
            appVersionKey = appVersionName + "_" + toolsVersion + "_" + wrapTimestamp;
        }
    }

    /**
     * Must run before initializeOnce. It stamps initStartTime, reads the wrap metadata strings,
     * resets the init flags and bundle, then fetches the app bundle from the provider. Whatever
     * policies arrive, together with premium defaults, are handed to PolicyManager before
     * encryption is set up.
     */
    public static void loadAppInfo(Context myAppContext, boolean libraryOnly) {
        BufferedReader r = null;

        initStartTime = System.currentTimeMillis();

        wiped = ContainerWiper.isWiped(myAppContext);

        String appTypeString = myAppContext.getString(RHelper.CITRIX_MDX_APPLICATION_TYPE());

        packageId = myAppContext.getString(RHelper.CITRIX_MAM_PKGID());
        toolsVersion = myAppContext.getString(RHelper.CITRIX_MAM_TOOLS_VERSION());
        toolsProductVersion = myAppContext.getString(RHelper.CITRIX_MAM_TOOLS_PRODUCTVERSION());
        toolsChangeList = myAppContext.getString(RHelper.CITRIX_MAM_TOOLS_CHANGELIST());
        toolsSdkVersion = myAppContext.getString(RHelper.CITRIX_MAM_TOOLS_SDKVERSION());
        wrapDateTime = myAppContext.getString(RHelper.CITRIX_MAM_WRAP_DATETIME());
        wrapTimestamp = myAppContext.getString(RHelper.CITRIX_MAM_WRAPPED_TIMESTAMP());
        certHash = myAppContext.getString(RHelper.CITRIX_MAM_CERT_HASH());
        appType = MDXProvider.CitrixAppType.fromString(appTypeString);
        compatAppType = MDXProvider.CitrixAppType.fromStringCompatible(appTypeString);

        AppStateManager.initialize();

        MDXDatabase.enableVFSShim(myAppContext);

        policiesLoaded = false;
        initialized = false;
        accountConfigured = false;
        appBundle = null;

        // The bundle is requested only when a provider is found or migrated. Otherwise appBundle
        // stays null and accountConfigured stays false.
        providerAvailable = MDXDiscovery.confirmOrMigrateProvider(myAppContext);

        if (providerAvailable) {
            MamProviderClient.getProviderVersion(myAppContext);
            appBundle = MDXProvider.getAppInfo(myAppContext, "appLaunch", true, false, compatAppType, null, false);
            if (appBundle != null) {
                policiesXml = appBundle.getString("Policies");
                if (!TextUtils.isEmpty(policiesXml)) {
                    accountConfigured = true;
                    policiesLoaded = true;
                } else {
                    accountConfigured = appBundle.getBoolean("accountConfigured", true);
                    Log.w("MDX-Application", "Failed to get policies from MDX Provider bundle, account configured = " + accountConfigured);
                }
            } else {
                Log.w("MDX-Application", "Failed to get bundle from MDX Provider");
            }
        } else {
            Log.w("MDX-Application", "Failed to discover MDX Provider");
        }

        String premiumDefaultPolicies = null;

        // PREMIUM apps read default policies from the asset file. Lines are joined without
        // separators, and a read failure just leaves the defaults null.
        if (compatAppType.equals(MDXProvider.CitrixAppType.PREMIUM)) {
            try {
                StringBuilder buf = new StringBuilder();
                r = new BufferedReader(new InputStreamReader(myAppContext.getAssets().open("premium_mdx_policies.xml")));
                String str;
                while (((str = r.readLine()) != null)) {
                    buf.append(str);
                }
                r.close();
                premiumDefaultPolicies = buf.toString();
            } catch (IOException e) {
                Log.w("MDX-Application", "Failed to parse premium_mdx_policies.xml");
            } finally {
                if (r != null) {
                    try {
                        r.close();
                    } catch (IOException e) {
                    }
                }
            }

        }

        policyManager.loadPolicies(myAppContext, policiesXml, premiumDefaultPolicies);

        // With libraryOnly and encryption enabled, only the native library is loaded and
        // hooksInstalled keeps its earlier value. Otherwise enableEncryption decides it.
        if ((libraryOnly) && (!PolicyManager.isEncryptionDisabled())) {
            MDXTransparentFileEnc.loadLibrary();
        } else {
            hooksInstalled = MDXTransparentFileEnc.enableEncryption(myAppContext, true);
        }

        AllowedFiles.initialize(myAppContext);
    }

    public static void registerItems(ArrayList<String> fileNames) {
        AllowedFiles.addAll(fileNames);
    }

    /**
     * The provider's reply arrives in the activity's onActivityResult with this id. The method
     * returns true whatever happens.
     */
    protected static boolean requestStaTicket(Activity appContext, int id) {
        Intent mdxProviderIntent = MDXDiscovery.getOnlineIntent();
        mdxProviderIntent.putExtra("GetSTATicket", true);
        appContext.startActivityForResult(mdxProviderIntent, id);
        return true;
    }

    /**
     * Returns true only when the three policy strings are present and every key the encryption
     * modes require verifies against its saved hash. Both flags start true, and a required key's
     * check replaces its flag.
     */
    protected static boolean checkRequiredKeys(Context appContext, Bundle appBundle) {
        String securityGroup = null;
        Object sgEncryption = null;

        String publicEncryption = null;
        String privateEncryption = null;

        boolean applicationKeyGood = false;
        boolean sgKeyGood = false;
        PolicyParser ph = PolicyManager.getPolicyParser();

        privateEncryption = ph.getString("PrivateFileEncryptionEnum");
        publicEncryption = ph.getString("PublicFileEncryptionEnum");
        securityGroup = ph.getString("SecurityGroup");
        if ((!(TextUtils.isEmpty(privateEncryption))) && (!(TextUtils.isEmpty(publicEncryption))) && (securityGroup != null)) {
            sgKeyGood = true;
            applicationKeyGood = true;

            // The security group is trimmed and lower-cased, e.g. " Sales " gives
            // "secgroup:sales". That path is embedded in the vault key names.
            String securityGroupPath = "secgroup:" + securityGroup.trim().toLowerCase(Locale.getDefault());

            if (processState.requiresApplicationKey(privateEncryption, publicEncryption)) {
                sgEncryption = getEncryptionKey(appBundle, 2, "Mam_Encryption_Key", "Mam_Encryption_Key2");
                applicationKeyGood = verifyKeyHash(appContext, "ApplicationKeyHash", ManagedSettingKey.applicationKeyHash, sgEncryption);
            } else {
                CtxLog.Debug1("MDX-Application", "Application key not required");
            }

            if (processState.requiresSecurityGroupKey(privateEncryption, publicEncryption)) {
                sgEncryption = getEncryptionKey(appBundle, 2, "Mam_Encryption_Key-vault-" + securityGroupPath, "Mam_Encryption_Key2-vault-" + securityGroupPath);

                sgKeyGood = verifyKeyHash(appContext, "SecurityGroupKeyHash", ManagedSettingKey.securityGroupKeyHash, sgEncryption);
            } else {
                CtxLog.Debug1("MDX-Application", "Security group key not required");
            }
        }

        return ((applicationKeyGood) && (sgKeyGood));
    }

    /**
     * Hashes a byte[] key with SHA-256 (performHash(256)) and Base64-encodes it with flag 3, which
     * is NO_PADDING | NO_WRAP. The first key seen is recorded in AppStateManager and preferences
     * and accepted; later keys must match it, and a mismatch adds keyMismatch and returns false.
     */
    private static boolean verifyKeyHash(Context appContext, String hashName, ManagedSettingKey hashSetting, Object key) {
        boolean result = false;

        if (key == null) {
            CtxLog.Detail("MDX-Application", hashName + " is not available to check");
            result = false;
        } else if ((key instanceof byte[])) {
            byte[] hash = null;
            String keyString = null;
            String lastKeyString = null;
            byte[] hashKey = (byte[]) key;
            hash = MDXCryptoFunctions.performHash(256, hashKey);
            if (hash != null) {
                keyString = Base64.encodeToString(hash, 3);
                lastKeyString = AppStateManager.getString(hashSetting);
                if (lastKeyString != null) {
                    if (keyString.equals(lastKeyString)) {
                        CtxLog.Detail("MDX-Application", hashName + " matches");
                        result = true;
                    } else {
                        CtxLog.Critical("MDX-Application", hashName + " does not match with saved hash. saved hash value vs key hash value is '" +
                                        lastKeyString + "'" + "(" + lastKeyString.length() + ")" + " vs '" + keyString + "'" + "(" + keyString.length() + ")");
                        ErrorCodeManager.addErrorCode(PolicyManager.getKeyErrors().keyMismatch);
                    }
                } else {
                    CtxLog.Info("MDX-Application", "Setting " + hashName + " = '" + keyString + "'" + "(" + keyString.length() + ")");
                    AppStateManager.setString(hashSetting, keyString);
                    // The hash is also written to multi-process shared preferences under hashName;
                    // apply() writes asynchronously.
                    SharedPreferences preferences = appContext.getSharedPreferences("ctxmdx_preferences", Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS );
                    SharedPreferences.Editor myEditor = preferences.edit();
                    myEditor.putString(hashName, keyString);
                    myEditor.apply();
                    result = true;
                }
            } else {
                CtxLog.Error("MDX-Application", "Failed to perform hash of " + hashName);
            }
        } else {
            CtxLog.Critical("MDX-Application", "key is not an instance of byte[], " + hashName);
            result = false;
        }

        return result;
    }

    public static boolean isAllowedFile(String fileName) {
        return AllowedFiles.contains(fileName);
    }

    /**
     * Synchronized, so concurrent callers run the startup once. CtxAppLocked is loaded first, and
     * a failure to load it is only logged. initializeApp must come before initializeFromBundle,
     * and the bundle is emptied and dropped afterwards.
     */
    public static synchronized void initializeOnce(Context appContext, String source) {
        if (!initialized) {
            try
            {
                Class.forName("com.pelvaro.MAM.Android.ManagedApp.CtxAppLocked");
            }
            catch (Throwable e) {
                Log.e("MDX-Application", "Could not load CtxAppLocked class");
            }
            initializeApp(appContext, source);
            initializeFromBundle(appContext, source);
            if (appBundle != null) {
                appBundle.clear();
                appBundle = null;
            }
            initialized = true;
        }
    }

    public static void removeItem(String fileName) {
        AllowedFiles.remove(fileName);
    }

    public static void removeItems(ArrayList<String> fileNames) {
        AllowedFiles.removeAll(fileNames);
    }

    protected static boolean requestShareFileConnector(Activity appContext, int id) {
        Intent mdxProviderIntent = MDXDiscovery.getOnlineIntent();
        mdxProviderIntent.putExtra("GetShareFileConnector", true);
        appContext.startActivityForResult(mdxProviderIntent, id);
        return true;
    }

    public static long getStartTime() {
        return initStartTime;
    }

    /**
     * Sets the provider to the default state (0, COMPONENT_ENABLED_STATE_DEFAULT) with
     * DONT_KILL_APP. An IllegalArgumentException is ignored.
     */
    protected static void enableAppQuitProvider(Context applicationContext) {
        try {
            PackageManager pm = applicationContext.getPackageManager();
            ComponentName appQuitComponentName = new ComponentName(applicationContext.createPackageContext(applicationContext.getPackageName(), 0), AppQuitContentProvider.class);
            pm.setComponentEnabledSetting(appQuitComponentName, 0, PackageManager.DONT_KILL_APP);
        } catch (PackageManager.NameNotFoundException e) {
            CtxLog.Critical("MDX-Application", "Cannot find package name, " + applicationContext.getPackageName(), e);
        } catch (IllegalArgumentException iae) {
        }
    }
    /**
     * Unlike enableAppQuitProvider, no DONT_KILL_APP flag is passed here.
     */
    protected void disableAppQuitProvider(Context applicationContext) {
        try {
            PackageManager pm = applicationContext.getPackageManager();
            ComponentName appQuitComponentName = new ComponentName(applicationContext.createPackageContext(applicationContext.getPackageName(), 0), AppQuitContentProvider.class);
            pm.setComponentEnabledSetting(appQuitComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        } catch (PackageManager.NameNotFoundException e) {
            CtxLog.Critical("MDX-Application", "Cannot find package name, " + applicationContext.getPackageName(), e);
        }
    }
    protected static boolean requestClientCertificate(Activity appContext, int id) {
        Intent mdxProviderIntent = MDXDiscovery.getOnlineIntent();
        mdxProviderIntent.putExtra("GetSFClientCertificate", true);
        appContext.startActivityForResult(mdxProviderIntent, id);
        return true;
    }

    /**
     * Returns false as soon as any signing certificate matches certHash, either by
     * Signature.hashCode or by a sum of each encoded byte times its index. It returns true when
     * certHash is null, nothing matches, or a lookup or parse error occurs.
     */
    private static boolean matchesSignatures(Context myAppContext, String packageName) {

        boolean result = true;
        if (certHash != null) {
            try {
                int myCertHash = Integer.valueOf(certHash);
                PackageManager pm = myAppContext.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                for (Signature sig : pi.signatures) {
                    if (myCertHash == sig.hashCode()) {
                        result = false;
                        break;
                    }
                    CertificateFactory cf = CertificateFactory.getInstance("X509");
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(sig.toByteArray()));
                    byte[] encoded = cert.getEncoded();

                    // Bytes are signed and the int sum wraps on overflow. For example, the bytes
                    // 0x30, 0x82, 0x01 give 0*48 + 1*(-126) + 2*1 = -124.
                    int hc = 0;

                    for (int i = 0; i < encoded.length; i++) {
                        hc += encoded[i] * i;
                    }
                    if (myCertHash == hc) {
                        result = false;
                        break;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                CtxLog.Error("MDX-Application", "Failed to find " + packageName, e);
            } catch (NumberFormatException nfe) {
                CtxLog.Error("MDX-Application", "Failed to convert certificate hash, " + certHash + "as integer.", nfe);
            } catch (CertificateException e) {
                CtxLog.Error("MDX-Application", "A certificate exception occurred.", e);
            }
        }
        return result;
    }

    /**
     * Runs after initializeOnce. The version key must be built (via registerWrapMetadata) before
     * later getAppVersionKey calls, and the session helper must exist before its initialize call
     * through CtxManagedApplication.helper.
     */
    private void setUpComponents() {
        registerWrapMetadata(appContext);

        sessionHelper = new SessionHelper(appContext);
        lifecycleHandler = new PolicyWarningScheduler(managedApplication, appContext);

        stateHolder = new StateHolder();

        com.pelvaro.APIContainment.policies.PolicyManager.setLocalizedBlockedStrings(appContext.getString(RHelper.CITRIX_MAM_OPENIN_BLOCKED_NOSOURCE()),
                appContext.getString(RHelper.CITRIX_MAM_OPENIN_BLOCKED_BYPOLICY()), appContext.getString(RHelper.CITRIX_MAM_COMPANY_BLOCKED_ACTION()),
                appContext.getString(RHelper.CITRIX_MAM_AlertButtonOK()));

        CtxManagedApplication.helper.sessionHelper.initialize();


        // Launch time is measured from CtxManagedApplication.initTimeMillis and cast to int for
        // the analytics event.
        long duration = System.currentTimeMillis() - CtxManagedApplication.initTimeMillis;
        AnalyticsTracker.sendEvent(appContext, AnalyticsLevel.MDX, "MDX-LifeEvent", "LaunchTime", (int) duration, null, PolicyManager.getPolicyParser());
        CtxLog.Info("MDX-Application", "Application init complete = " + duration + "ms");
    }

    private void registerWrapMetadata(Context context) {
        String myPackageName = context.getPackageName();
        buildVersionKey(context);
        MetadataManager.AddEntry(context, "PackageName", myPackageName);
        MetadataManager.AddEntry(context, "PackageId", packageId);
        MetadataManager.AddEntry(context, "ToolsVersion", toolsVersion);
        MetadataManager.AddEntry(context, "ToolsProductVersion", toolsProductVersion);
        MetadataManager.AddEntry(context, "ToolsChangeList", toolsChangeList);
        MetadataManager.AddEntry(context, "ToolsSDKVersion", toolsSdkVersion);
        MetadataManager.AddEntry(context, "WrapDateTime", wrapDateTime);
        MetadataManager.AddEntry(context, "WrapTimeStamp", wrapTimestamp);
    }

    /**
     * Prefers a previously saved ProcessState (with its pending error codes). Otherwise the state
     * comes from preferences: received policies force Managed, a Managed state without policies
     * drops to Unregistered, and a leftover Transition keeps its state but adds transitionFailed.
     */
    private static void loadProcessState(Context appContext) {
        ProcessState loadedState = ProcessState.load(appContext, 0L);
        ManagementState appState = null;
        if (loadedState != null) {
            CtxLog.Info("MDX-Application", "Process state loaded from memory");
            processState = loadedState;
            ErrorCodeManager.replaceErrorCodes(processState.pendingIds);
        } else {
            appState = AppStateManager.loadStateFromPrefs(appContext, appType);

            if (policiesLoaded) {
                appState = ManagementState.Managed;
            } else {
                switch (appState) {
                    case Managed:
                        CtxLog.Warning("MDX-Application", "Application is no longer being managed");
                        appState = ManagementState.Unregistered;
                        break;
                    case Transition:
                        CtxLog.Warning("MDX-Application", "Application failed to transition");
                        ErrorCodeManager.addErrorCode(policyManager.providerErrors.transitionFailed);
                        break;
                    default:
                        break;
                }
            }
            AppStateManager.applyManagementState(appContext, appState);
        }
        MDXDatabase.checkForMDXSDK(appContext);
    }

    /**
     * The custom key value looks like "productVersion(changeList)-Managed" and is set through the
     * static setString, hence the null target.
     */
    private static void setCrashlyticsKey(Context appContext) {
        if (crashlyticsSetString == null) {
            ClassLoader classLoader = appContext.getClassLoader();
            try {
                Class crashlyticsClass = classLoader.loadClass("com.crashlytics.android.Crashlytics");
                crashlyticsSetString = crashlyticsClass.getDeclaredMethod("setString", new Class[]{String.class, String.class});
                crashlyticsLog = crashlyticsClass.getDeclaredMethod("log", new Class[]{Integer.TYPE, String.class, String.class});
            }
            catch (ClassNotFoundException e) {
            }
            catch (NoSuchMethodException e)
            {
            }
        }

        if (crashlyticsSetString != null) {
            StringBuilder sb = new StringBuilder(64);
            sb.append(toolsProductVersion);
            sb.append("(");
            sb.append(toolsChangeList);
            sb.append(")");
            sb.append("-");
            sb.append(AppStateManager.getManagementState().name());
            try {
                crashlyticsSetString.invoke(null, new Object[] { "Citrix MDX", sb.toString() });
                CtxLog.Info("MDX-Application", "Added Crashlytics custom key: Citrix MDX = " + sb.toString());
            } catch (IllegalArgumentException e) {
                CtxLog.Error("MDX-Application", "Failded to add Crashlytics custom key", e);
            } catch (IllegalAccessException e) {
                CtxLog.Error("MDX-Application", "Failded to add Crashlytics custom key", e);
            } catch (InvocationTargetException e) {
                CtxLog.Error("MDX-Application", "Failded to add Crashlytics custom key", e);
            }
        }
    }

    /**
     * Kills every other process sharing this process's uid, then the current one. If the uid
     * cannot be found (-1), only the current process is killed.
     */
    protected static void killAllAppProcesses(Context context) {

        int currentPid = android.os.Process.myPid();
        int processUid = getProcessUid(currentPid);

        if(processUid != -1) {
            CtxLog.Warning("MDX-Application", "Killing all local processes associated with processUid- " + processUid);
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo procInfo: runningAppProcesses) {
                    if (procInfo.uid == processUid && procInfo.pid != currentPid) {
                        CtxLog.Warning("MDX-Application", "Found process, killing it!!, pid - " + procInfo.pid + ", processName - " + procInfo.processName );
                        android.os.Process.killProcess(procInfo.pid);
                    }
                }
            }
        } else {
            CtxLog.Warning("MDX-Application", "ProcessUid could not be retrieved, killing only the current process");
        }
        CtxLog.Warning("MDX-Application", "Killing current process , pid= " + currentPid);
        android.os.Process.killProcess(currentPid);
    }

    protected static String getStaTicket(Context context) {
        return MDXProvider.getStaTicket(context);
    }

    protected static Bundle getAppInfoBundle(Context context) {
        return MamProviderClient.getAppInfo(context);
    }

    protected static boolean lockApp(Context context) {
        return MamProviderClient.lockApp(context);
    }

    /**
     * While the app is not locked, all three warning kinds are scheduled from one shared
     * timestamp. This is skipped before setUpComponents creates lifecycleHandler.
     */
    protected void updateLifecycle() {
        if (!MamProviderClient.isLocked()) {
            long now = Calendar.getInstance().getTimeInMillis();
            if (lifecycleHandler != null) {
                lifecycleHandler.scheduleLogonWarnings(managedApplication, now);
                lifecycleHandler.scheduleMaxOfflineWarning(managedApplication, now);
                lifecycleHandler.scheduleUpgradeWarnings(managedApplication, now);
            }
        }
    }

    /**
     * Returns true only if LongSetting.policyTime differs after the reload and the provider
     * request. A null bundle skips the update and normally returns false. Keys are requested only
     * when HaveRequiredKeys is not yet set.
     */
    protected boolean refreshPolicies(Context appContext, String sourceApp, boolean force) {
        long lastPolicyTime = AppStateManager.getLong(LongSetting.policyTime);
        if (reloadProcessState(appContext)) {
            CtxLog.Detail("MDX-Application", "Process sharing app info");
        }

        String providerVersion = MamProviderClient.getProviderVersion(appContext);
        Bundle appBundle = AppInfoRequester.request(providerVersion, appContext, !(AppStateManager.getBoolean(ManagerStateFlag.HaveRequiredKeys)), force, compatAppType.name());

        if (appBundle != null) {
            synchronized (this) {
                processState.updateAppInfo(appContext, appBundle, "GetAppInfo");
                processState.save(appContext);
            }
        }
        long now = AppStateManager.getLong(LongSetting.policyTime);
        return now != lastPolicyTime;
    }

    /**
     * Returns true (skip) while in the foreground or within 500 ms of the last pause. For example,
     * a pause at 10000 and a resume at 10300 is skipped, while a resume at 10600 runs the checks.
     * Uptime under 500 ms always runs them.
     */
    protected boolean shouldSkipResume() {
        long now = SystemClock.elapsedRealtime();
        boolean checkNeeded = ((!inForeground) && ((now < 500L) || (now - AppStateManager.getLong(LongSetting.lastOnPause) > 500L)));
        return !checkNeeded;
    }

    /**
     * Swaps in a ProcessState loaded against the current timestamp and copies its errors and
     * settings into the managers. When this swap turns HaveRequiredKeys from false to true,
     * encryption is completed in this process. It returns whether a state was loaded.
     */
    public boolean reloadProcessState(Context appContext) {
        ProcessState newState = ProcessState.load(appContext, processState.timestamp);
        if (newState != null) {
            boolean refreshKeys = false;
            // Read before the states are replaced, so the encryption block below runs only on a
            // false-to-true change of the flag.
            refreshKeys = !(AppStateManager.getBoolean(ManagerStateFlag.HaveRequiredKeys));
            synchronized (this) {
                processState = newState;
                ErrorCodeManager.replaceErrorCodes(newState.pendingIds);
                AppStateManager.replaceBooleanStates(newState.booleanStates);
                AppStateManager.replaceIntStates(newState.intStates);
                AppStateManager.replaceLongStates(newState.longStates);
                AppStateManager.replaceStringStates(newState.stringStates);
            }
            if ((refreshKeys) && (AppStateManager.getBoolean(ManagerStateFlag.HaveRequiredKeys))) {
                CtxLog.Info("MDX-Application", "Completing Encryption initialization for this process");

                Bundle b = new Bundle();
                processState.copyKeysTo(b);

                EncryptionParams params = new EncryptionParams();
                params.bundle = b;
                params.policyParser = PolicyManager.getPolicyParser();
                MDXTransparentFileEnc.updateVaults(appContext, params);

                MamProviderClient.initializeEncryption(params);

                MDXEncryption.unblockThreads();
            }
        }
        return newState != null;
    }

    protected synchronized void saveProcessState(Context context) {
        processState.save(context);
    }

    /**
     * Provider presence and upgrade checks run only when shouldSkipResume allows. The warning
     * scheduling and the policy check always run, under this instance's lock.
     */
    protected CheckContext getPolicies(Context context){
        if (!shouldSkipResume()) {
            ErrorCodeManager.reportError(policyManager.providerErrors.providerMissing, !MDXDiscovery.confirmOrMigrateProvider(context));
            ErrorCodeManager.reportError(policyManager.providerErrors.providerUpgradeRequired, MamProviderClient.isUpgradeRequired());
        }
        synchronized (this) {
            updateLifecycle();
            return policyManager.checkPolicies(context);
        }
    }

    /**
     * initializeOnce does nothing on later calls, but setUpComponents runs on every call and
     * replaces the session helper, scheduler and state holder.
     */
    public void initWithContext(Context context) {
        appContext = context;
        initializeOnce(appContext, "initialize");
        setUpComponents();
    }

    /** The extras the activity was started with, which the lock screen restores its state from. */
    protected Bundle getLaunchBundle(Activity activity) {
        Intent intent = activity.getIntent();
        // Null when the activity has no intent or the intent carries no extras.
        return intent != null ? intent.getExtras() : null;
    }

    /** Quits the app (the quit time is already set): its state is saved and its activities end. */
    protected void quit(Activity activity) {
        // The app-quit provider is enabled again before finishAffinity ends the activities in this
        // task's affinity.
        processState.saveState(activity);
        enableAppQuitProvider(activity.getApplicationContext());
        activity.finishAffinity();
    }
}

/*
 * Serves as a static facade over the managed-app layer and as the invocation handler for
 * intercepted Application calls. Most static methods delegate directly to PolicyManager,
 * AppStateManager, ManagedAppHelper, MamDictionaryProvider or ClientCert. The dictionary methods
 * first read the SecurityGroup policy and pass an empty string when it is unset. The constructor
 * stores a new ManagedAppHelper in the static helper field, so initialize, refreshPolicies and
 * startOnlineActivity need an instance to have been constructed first.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.pelvaro.APIContainment.helper.CtxInvocationHandler;
import com.pelvaro.MAM.Android.AuthSSO.csreq.ClientCertKeyManager;
import com.pelvaro.MAM.Android.AuthSSO.pkop.ClientCert;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mdx.common.MDXDictionary;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.regex.Pattern;

public class CtxManagedApplication extends CtxInvocationHandler {
    /**
     * Matches any single quote, double quote, angle bracket or ampersand; one occurrence anywhere
     * makes setUserAgent reject the value.
     */
    private static Pattern illegalCharPattern = Pattern.compile("['\"<>&]");
    public static ManagedAppHelper helper;
    /**
     * Set by the global init call in invoke and left at 0 until that call runs.
     */
    protected static long initTimeMillis;

    public CtxManagedApplication() {
        helper = new ManagedAppHelper(this);
    }

    public static boolean clearCertCache(Context context, boolean finegrained, boolean evenIfExpired) {
        ClientCert cert = ClientCert.getInstance(context);
        // Returns false when no ClientCert instance exists for the context.
        return cert != null ? cert.clearCert(context, finegrained, evenIfExpired) : false;
    }

    public static boolean createWorxHomeLogonNotification(Context context) {
        return ManagedAppHelper.lockApp(context);
    }

	public static boolean deleteDictionary(Context context, String dictName) {
		String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
		// TextUtils.isEmpty treats null and empty alike, so the provider never receives null for
		// the group.
		securityGroup = (TextUtils.isEmpty(securityGroup)) ? "" : securityGroup;
		return MamDictionaryProvider.deleteDictionary(context, dictName, securityGroup);
	}

    public static boolean editDictionary(Context context, MDXDictionary mChanges) {
		String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
		securityGroup = (TextUtils.isEmpty(securityGroup)) ? "" : securityGroup;
        return MamDictionaryProvider.editDictionary(context, mChanges, securityGroup);
    }

    public static boolean getClientCertForeground(Activity context, int callId) {
        CtxLog.Info("MDX-Application", "Get Client Certificate (fg)");
        return ManagedAppHelper.requestClientCertificate(context, callId);
    }

    public static HashMap<String,String> getFeatureFlags(Context context) {
        // Returns null in all cases, so callers receive no flags.
        return null;
    }

    public static String getGeneratedCustomerId() {
        return com.pelvaro.mdx.feature.UserIdentifier.getDefaultIdentifier();
    }

    public static String getGeneratedDeviceId(Context context) {
        return com.pelvaro.mdx.feature.UserIdentifier.getDeviceIdentifier(context);
    }

    /**
     * Maps the management state to an agent code: Contained and WorxDemo give 1, Managed and
     * Unregistered give 2, Unmanaged and OptedOut give 0. Any other state also gives 0 and logs a
     * warning.
     */
    public static int getManagingAgent() {
        int agent = 0;
        com.pelvaro.mdx.managers.ManagementState managementState = com.pelvaro.mdx.managers.AppStateManager.getManagementState();
        switch(managementState) {
            case Contained:
            case WorxDemo:
                agent = 1;
                break;
            case Managed:
            case Unregistered:
                agent = 2;
                break;
            case Unmanaged:
            case OptedOut:
                break;
            default:
                CtxLog.Warning("MDX-Application", "ManagementState = " + managementState.name() + ". Mgmt set but agent unset? Unexpected.");
                break;
        }
        return agent;
    }

    public static HashMap<String,String> getPoliciesHashMap() {
        PolicyManager policyManager = PolicyManager.getInstance();
        return policyManager.getHashMap();
    }

    public static String getPolicyValue(Context context, String policyKey) {
        return PolicyManager.getPolicyValue(policyKey);
    }

    public static Bundle getShareFileConnectorBackground(Context context) {
        return ManagedAppHelper.getAppInfoBundle(context);
    }

    public static boolean getShareFileConnectorForeground(Activity context, int callId) {
        return ManagedAppHelper.requestShareFileConnector(context, callId);
    }

    public static String getStaTicketBackground(Context context) {
        CtxLog.Info("MDX-Application", "STA ticket fetch (bg)");
        return ManagedAppHelper.getStaTicket(context);
    }

    public static boolean getStaTicketForeground(Activity context, int callId) {
        CtxLog.Info("MDX-Application", "STA ticket fetch (fg)");
        return ManagedAppHelper.requestStaTicket(context, callId);
    }

    public static String getXMSupportEmailAddress() {
        return com.pelvaro.mdx.managers.AppStateManager.getString(com.pelvaro.mdx.managers.ManagedSettingKey.xmSupportEmailAddress);
    }

    public static boolean hasRequiredKeys() {
        CtxLog.Info("MDX-Application", "hasRequiredKeys");
        return com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.HaveRequiredKeys);
    }

    public static boolean isAppCertAvailable(Context context) {
        return ClientCertKeyManager.isCertificatePresent(context, false);
    }

    public static boolean isManaged() {
        return ManagedAppHelper.processState.isManaged();
    }

    public static boolean isSessionValid(Context context) {
        // A null context is reported invalid without a query; otherwise the session is valid only
        // when fetchVersion returns exactly 0, so a value such as 1 means invalid.
        return context != null && MamProviderClient.fetchVersion(context) == 0;
    }

    public static boolean isXMMDMOnly() {
        boolean mdm = MamProviderClient.isMdmType();
        CtxLog.Detail("MDX-Application", "Is SH MDM-only mode? = " + mdm);
        return mdm;
    }

	public static MDXDictionary readDictionary(Context context, String dictName) {
		String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
		securityGroup = (TextUtils.isEmpty(securityGroup)) ? "" : securityGroup;
		return MamDictionaryProvider.readDictionary(context, dictName, securityGroup);
	}

    public static void refreshPolicies(Context context) {
        com.pelvaro.mdx.query.TraceLog.trace(null);
        // Uses the static helper, which stays null until a CtxManagedApplication has been
        // constructed.
        helper.refreshPolicies(context, "appRefresh", true);
    }

    public static boolean saveDictionary(Context context, MDXDictionary mdxDictionary) {
    	String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
    	securityGroup = (TextUtils.isEmpty(securityGroup)) ? "" : securityGroup;
    	return MamDictionaryProvider.saveDictionary(context, mdxDictionary, securityGroup);
    }

    public static void setPolicies(Context context, String appPolicyPairs) {
        com.pelvaro.mdx.query.TraceLog.trace(appPolicyPairs);
        PolicyManager.setPolicies(context, appPolicyPairs);
    }

    public static void setPolicy(String policyKey, String policyValue) {
        com.pelvaro.mdx.query.TraceLog.traceValue(policyKey, policyValue);
        // The write comes before the single applyPolicies call, so that call runs after the map
        // holds the new value.
        getPoliciesHashMap().put(policyKey, policyValue);
        PolicyManager.applyPolicies();
    }

    public static void setPolicyChangeMessenger(String appId, Messenger messenger) {
        com.pelvaro.mdx.policy.PolicyUpdater.registerMessenger(appId, messenger);
    }

    public static boolean setUserAgent(String prefix, String userAgent) {
        // A null user agent, or one containing any character from illegalCharPattern, returns
        // false and keeps the stored value. For example MyApp/1.0 is accepted, while MyApp<1> is
        // rejected.
        if (userAgent == null || illegalCharPattern.matcher(userAgent).find()) {
            CtxLog.Error("MDX-Application", "Attempting to set null or illegal User Agent");
            return false;
        }
        CtxLog.Detail("MDX-Application", "Setting replacement User Agent, orig: " + (TextUtils.isEmpty(prefix) ? "" : prefix) + " new: " + userAgent);
        // Only userAgent is validated; prefix is stored as given and may be null or empty.
        Helper.mUserAgent = new Pair<>(prefix, userAgent);
        return true;
    }

	public static boolean startNotifyDictionary(Context context, String dictName, Messenger messenger) {

		// Rejects a null context, a null messenger or an empty dictionary name before any policy
		// lookup.
		if (context == null || messenger == null || TextUtils.isEmpty(dictName))
			return false;

		String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
		securityGroup = (TextUtils.isEmpty(securityGroup)) ? "" : securityGroup;
		// Registration is keyed by this process's name, the dictionary name and the security
		// group; stopNotifyDictionary passes the same three values.
		return MamDictionaryProvider.startNotifyDictionary(context, ManagedAppHelper.processName, dictName, securityGroup, messenger);
	}

    public static boolean startOnlineActivity(Activity context) {
        if (context == null) {
            return false;
        }

        CtxLog.Info("MDX-Application", "Application requested Online logon");
        // The saved state is reloaded before the current policy error code is added and saved
        // again, so the code is recorded on the latest state before the locked screen launches.
        helper.reloadProcessState(context);
        com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(PolicyManager.getState().errorCode);
        helper.saveProcessState(context);

        CtxAppLocked.launchFromBackground(context);
        return true;
    }

    public static boolean stopNotifyDictionary(Context context, String dictName) {
        if (context == null | TextUtils.isEmpty(dictName)) {
            return false;
        }

    	String securityGroup = PolicyManager.getPolicyValue("SecurityGroup");
    	securityGroup = (TextUtils.isEmpty(securityGroup)) ? "" : securityGroup;
    	return MamDictionaryProvider.stopNotifyDictionary(context, ManagedAppHelper.processName, dictName, securityGroup);
    }

    public static void waitForSecureBrowse(Throwable stackTrace) {
        com.pelvaro.mdx.managers.ManagementState managementState = com.pelvaro.mdx.managers.AppStateManager.getManagementState();
        // Only Managed and Unregistered apps ever wait; every other state returns at once.
        if ((managementState != com.pelvaro.mdx.managers.ManagementState.Managed) && (managementState != com.pelvaro.mdx.managers.ManagementState.Unregistered)) {
            return;
        }
        String threadName = Thread.currentThread().getName();
        // The main UI thread is never blocked, since waiting there would freeze the app; its stack
        // trace is logged at debug level instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Log.w("MDX-Application", "MITM: MainUI thread not waiting for SecureBrowse");
            Log.d("MDX-Application", "", stackTrace);
        } else if (("GAThread".equals(threadName)) || ((threadName != null) && (threadName.startsWith("Crashlytics")))) {
            Log.w("MDX-Application", "MITM: Thread " + threadName + " not waiting for SecureBrowse");
        } else if (!com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.SecureBrowseStarted)) {
            Log.w("MDX-Application", "MITM: Thread " + threadName + " blocked waiting for SecureBrowse", stackTrace);
            SecureBrowseWaiter.waitUntilStarted();
        }
    }

    public void initialize(Context context) {
        helper.initWithContext(context);
    }

    /**
     * A null method with phase 0 is the global init call: it installs the log mapper and records
     * the init time. The result is true except for registerActivityLifecycleCallbacks, which
     * returns the registry's result. The casts assume target is an Application and args[0] a
     * lifecycle callback.
     */
    @Override
    public Object invoke(int phase, Object target, Method method, Object[] args, Object context) {
        Object result = true;
        // An empty name for a null method keeps the equals checks below from throwing.
        String methodName = method != null ? method.getName() : "";

        if ((null == method) && (phase == PHASE_BEFORE)) {
            // GlobalInit
            com.pelvaro.APIContainment.policies.PolicyManager.setLogMapper(new LogRedirector());
            // Each global init call overwrites any earlier recorded time.
            initTimeMillis = System.currentTimeMillis();
        } else if (methodName.equals("openOrCreateDatabase")) {
            // A null target passes a null context to the guard.
            ManagedAppHelper.enforceAccessGuard(target != null ? ((Application) target).getApplicationContext() : null, "MDX-Application", methodName, args);
        } else if (methodName.equals("registerActivityLifecycleCallbacks")) {
            result = ActivityCallbackRegistry.registerCallbacks((Application) target, (Application.ActivityLifecycleCallbacks) args[0]);
        } else if (methodName.equals("unregisterActivityLifecycleCallbacks")) {
            ActivityCallbackRegistry.unregisterCallbacks((Application) target, (Application.ActivityLifecycleCallbacks) args[0]);
        }
        return result;
    }
}

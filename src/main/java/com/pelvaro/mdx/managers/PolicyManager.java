package com.pelvaro.mdx.managers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.pelvaro.mdx.lib.PolicyParser;
import com.pelvaro.mdx.policy.CheckContext;
import com.pelvaro.mdx.policy.PolicySettings;
import com.pelvaro.mdx.policy.PolicyUpdater;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import dalvik.system.DexClassLoader;

/**
 * The MDX policy engine: holds the parsed policies of the app (a PolicyParser over the agent's
 * policy XML), answers policy look-ups, and owns the error codes that the policy and state checks
 * raise through ErrorCodeManager. Codes are grouped by subject; a code that callers reach under
 * several names is one number.
 */
public final class PolicyManager {
	private static final String TAG = "MDX-Policies";

	/** Every error code. */
	public static final class Codes {
		public static final int PROVIDER_MISSING = 1;
		public static final int PROVIDER_UPGRADE_REQUIRED = 2;
		public static final int TRANSITION_FAILED = 3;
		public static final int TRANSITIONING = 4;
		public static final int REGISTRATION_MISSING = 5;
		public static final int SERVICES_DISABLED = 6;
		public static final int APP_WIPE = 7;
		public static final int APP_NOT_FOUND = 8;
		public static final int APP_DISABLED = 9;
		public static final int DEVICE_LOCK = 10;
		public static final int DEVICE_WIPE = 11;
		public static final int NOT_SUBSCRIBED = 12;
		public static final int AUTHENTICATION_REQUIRED = 13;
		public static final int AUTH_CHALLENGE_REQUIRED = 14;
		public static final int CHALLENGE_NETWORK_REQUIRED = 15;
		public static final int SECURITY_GROUP = 16;
		public static final int KEYS_MISSING = 17;
		public static final int KEY_MISMATCH = 18;
		public static final int HOOKS_MISSING = 19;
		public static final int ENROLLMENT_REQUIRED = 20;
		public static final int OPT_IN_REQUIRED = 21;
		public static final int INACTIVITY_LOCK = 22;
		public static final int NETWORK_LOGON_REQUIRED = 23;
		public static final int LOGON_WARNING = 24;
		public static final int LOGON_WARNING_PENDING = 25;
		public static final int NETWORK_LOGON_WARNING = 26;
		public static final int ONLINE_SESSION_REQUIRED = 27;
		public static final int LOGON_FAILED = 28;
		public static final int LOGON_CANCELLED = 29;
		public static final int CREDENTIAL_ERROR = 30;
		public static final int PROFILE_MISSING = 31;
		public static final int APPLICATION_INVALID = 32;
		public static final int REFRESH_REQUIRED = 33;
		public static final int SECURE_BROWSE_DETECTED = 34;
		public static final int VPN_START_FAILED = 35;
		public static final int SECURE_BROWSE_NETWORK_UNAVAILABLE = 36;
		public static final int VPN_REQUIRED = 37;
		public static final int VPN_REQUIRED_ONLINE = 38;
		public static final int TUNNEL_FAILED = 39;
		public static final int PROXY_INIT_FAILED = 40;
		public static final int PROXY_INIT_FAILED_ONLINE = 41;
		public static final int PROXY_RESTARTED = 42;
		public static final int MAX_OFFLINE_EXCEEDED = 43;
		public static final int SESSION_CHECK_REQUIRED = 44;
		public static final int VPN_STATE_CHANGED = 45;
		public static final int LOGOUT = 46;
		public static final int UPGRADE_REQUIRED = 47;
		public static final int UPGRADE_AVAILABLE = 48;
		public static final int UPGRADING = 49;
		public static final int RESOURCE_ENUMERATION_REQUIRED = 50;
		public static final int POLICY_REFRESH_FAILED = 51;
		public static final int RESTART_REQUIRED = 52;
		public static final int MEDIA_DECRYPTION_PENDING = 53;
		public static final int DIALOG_CONFIRM_REQUIRED = 54;
		public static final int DATA_WIPED = 55;
		public static final int GEOFENCE_BREACHED = 56;
		public static final int MOCK_LOCATION = 57;
		public static final int LOCATION_DISABLED = 58;
		public static final int LOCATION_UNAVAILABLE = 59;
		public static final int UNREGISTERED = 60;
		public static final int SSID_MISMATCH = 61;
		public static final int QUIT_PENDING = 62;
		public static final int QUIT_PROMPT = 63;
		public static final int TRACKED_PACKAGE_CHANGED = 64;
		public static final int ACCOUNT = 65;
		public static final int AUTH = 66;
		public static final int INACTIVITY = 67;
		public static final int POLICY = 68;
		public static final int SWITCH_GATEWAYS = 69;
		public static final int LEGACY_VERSION = 70;
		public static final int ACCESS_POLICY_VIOLATION = 71;

		private Codes() {
		}
	}

	/** A group of codes; allCodes lists those of the group that are raised now. */
	public static class ErrorGroup {
		private final int[] members;

		ErrorGroup(int... members) {
			this.members = members;
		}

		public boolean matches(int code) {
			for (int m : members) {
				if (m == code) {
					return true;
				}
			}
			return false;
		}

		public int[] allCodes() {
			List<Integer> raised = getCodes();
			int[] result = new int[raised.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = raised.get(i);
			}
			return result;
		}

		public List<Integer> getCodes() {
			List<Integer> raised = new ArrayList<Integer>();
			for (int m : members) {
				if (ErrorCodeManager.hasErrorCode(m)) {
					raised.add(m);
				}
			}
			return raised;
		}

		Integer[] boxedCodes() {
			return getCodes().toArray(new Integer[0]);
		}
	}

	public static class ErrorState extends ErrorGroup {
		public final int dataWipedCode = Codes.DATA_WIPED;
		public final int breachCode = Codes.GEOFENCE_BREACHED;
		public final int geofenceCode = Codes.GEOFENCE_BREACHED;
		public final int fakeLocationCode = Codes.MOCK_LOCATION;
		public final int locationDisabledCode = Codes.LOCATION_DISABLED;
		public final int locationUnavailableCode = Codes.LOCATION_UNAVAILABLE;
		public final int unregisteredCode = Codes.UNREGISTERED;
		public final int errorCode = Codes.OPT_IN_REQUIRED;
		public final int outsideGeofence = Codes.GEOFENCE_BREACHED;
		public final int mockLocationDetected = Codes.MOCK_LOCATION;
		public final int locationUnavailable = Codes.LOCATION_UNAVAILABLE;
		public final int dialogConfirmRequired = Codes.DIALOG_CONFIRM_REQUIRED;

		ErrorState() {
			super(Codes.DATA_WIPED, Codes.GEOFENCE_BREACHED, Codes.MOCK_LOCATION, Codes.LOCATION_DISABLED,
					Codes.LOCATION_UNAVAILABLE, Codes.UNREGISTERED, Codes.DIALOG_CONFIRM_REQUIRED);
		}

		public int[] getErrorCodes() {
			return allCodes();
		}
	}

	public static class SecurityFlags extends ErrorGroup {
		public final int securityGroupCode = Codes.SECURITY_GROUP;
		public final int authChallengeCode = Codes.AUTH_CHALLENGE_REQUIRED;
		public final int unknownKeyCode = Codes.KEYS_MISSING;

		SecurityFlags() {
			super(Codes.SECURITY_GROUP, Codes.AUTH_CHALLENGE_REQUIRED, Codes.KEYS_MISSING);
		}
	}

	public static class ServiceFlags extends ErrorGroup {
		public final int servicesCode = Codes.SERVICES_DISABLED;
		public final int servicesDisabled = Codes.SERVICES_DISABLED;

		ServiceFlags() {
			super(Codes.SERVICES_DISABLED);
		}
	}

	public static class ResourceFlags extends ErrorGroup {
		public final int resourceEnumeratedCode = Codes.RESOURCE_ENUMERATION_REQUIRED;
		public final int enumerationRequired = Codes.RESOURCE_ENUMERATION_REQUIRED;

		ResourceFlags() {
			super(Codes.RESOURCE_ENUMERATION_REQUIRED);
		}
	}

	public static class StateFlags extends ErrorGroup {
		public final int accountFlag = Codes.ACCOUNT;
		public final int authFlag = Codes.AUTH;
		public final int inactivityFlag = Codes.INACTIVITY;
		public final int policyFlag = Codes.POLICY;
		public final int switchGatewaysFlag = Codes.SWITCH_GATEWAYS;

		StateFlags() {
			super(Codes.ACCOUNT, Codes.AUTH, Codes.INACTIVITY, Codes.POLICY, Codes.SWITCH_GATEWAYS);
		}
	}

	public static class UpgradeState extends ErrorGroup {
		public final int upgradeAvailableFlag = Codes.UPGRADE_AVAILABLE;
		public final int upgradingFlag = Codes.UPGRADING;
		public final int upgradeRequired = Codes.UPGRADE_REQUIRED;

		UpgradeState() {
			super(Codes.UPGRADE_AVAILABLE, Codes.UPGRADING, Codes.UPGRADE_REQUIRED);
		}

		/** Every code of the group, raised or not. */
		public List<Integer> getUpgradeCodes() {
			return Arrays.asList(Codes.UPGRADE_AVAILABLE, Codes.UPGRADING, Codes.UPGRADE_REQUIRED);
		}
	}

	public static class AppErrors extends ErrorGroup {
		public final int registrationMissing = Codes.REGISTRATION_MISSING;
		public final int servicesDisabled = Codes.SERVICES_DISABLED;
		public final int appWipe = Codes.APP_WIPE;
		public final int wipeErrorCode = Codes.APP_WIPE;

		AppErrors() {
			super(Codes.REGISTRATION_MISSING, Codes.SERVICES_DISABLED, Codes.APP_WIPE);
		}

		public Integer[] getErrorCodes() {
			return boxedCodes();
		}
	}

	public static class AuthErrors extends ErrorGroup {
		public final int authenticationRequired = Codes.AUTHENTICATION_REQUIRED;

		AuthErrors() {
			super(Codes.AUTHENTICATION_REQUIRED);
		}
	}

	public static class ChallengeErrors extends ErrorGroup {
		public final int authChallengeRequired = Codes.AUTH_CHALLENGE_REQUIRED;
		public final int networkRequired = Codes.CHALLENGE_NETWORK_REQUIRED;

		ChallengeErrors() {
			super(Codes.AUTH_CHALLENGE_REQUIRED, Codes.CHALLENGE_NETWORK_REQUIRED);
		}

		/** True when a logon was asked for to answer an authentication challenge. */
		public boolean matches(com.pelvaro.mdx.policy.RefreshState reason) {
			return reason == com.pelvaro.mdx.policy.RefreshState.AuthChallengeRequested;
		}
	}

	public static class ContainmentErrors extends ErrorGroup {
		public final int optInRequired = Codes.OPT_IN_REQUIRED;
		public final int enrollmentRequired = Codes.ENROLLMENT_REQUIRED;

		ContainmentErrors() {
			super(Codes.OPT_IN_REQUIRED, Codes.ENROLLMENT_REQUIRED);
		}
	}

	public static class KeyErrors extends ErrorGroup {
		public final int keysMissing = Codes.KEYS_MISSING;
		public final int keyMismatch = Codes.KEY_MISMATCH;

		KeyErrors() {
			super(Codes.KEYS_MISSING, Codes.KEY_MISMATCH);
		}
	}

	public static class LockErrors extends ErrorGroup {
		public final int inactivityLock = Codes.INACTIVITY_LOCK;
		public final int networkLogonRequired = Codes.NETWORK_LOGON_REQUIRED;

		LockErrors() {
			super(Codes.INACTIVITY_LOCK, Codes.NETWORK_LOGON_REQUIRED);
		}
	}

	public static class LogonErrors extends ErrorGroup {
		public final int logonWarning = Codes.LOGON_WARNING;
		public final int logonWarningPending = Codes.LOGON_WARNING_PENDING;
		public final int networkLogonWarning = Codes.NETWORK_LOGON_WARNING;
		public final int onlineSessionRequired = Codes.ONLINE_SESSION_REQUIRED;
		public final int errorCode = Codes.ONLINE_SESSION_REQUIRED;

		LogonErrors() {
			super(Codes.LOGON_WARNING, Codes.LOGON_WARNING_PENDING, Codes.NETWORK_LOGON_WARNING,
					Codes.ONLINE_SESSION_REQUIRED);
		}
	}

	public static class LogonResultErrors extends ErrorGroup {
		public final int logonFailed = Codes.LOGON_FAILED;
		public final int cancelled = Codes.LOGON_CANCELLED;
		public final int credentialError = Codes.CREDENTIAL_ERROR;
		public final int profileMissing = Codes.PROFILE_MISSING;

		LogonResultErrors() {
			super(Codes.LOGON_FAILED, Codes.LOGON_CANCELLED, Codes.CREDENTIAL_ERROR, Codes.PROFILE_MISSING);
		}
	}

	public static class NetworkErrors extends ErrorGroup {
		public final int refreshRequired = Codes.REFRESH_REQUIRED;
		public final int secureBrowseDetected = Codes.SECURE_BROWSE_DETECTED;
		public final int vpnStartFailed = Codes.VPN_START_FAILED;
		public final int networkUnavailable = Codes.SECURE_BROWSE_NETWORK_UNAVAILABLE;
		public final int networkUnreachable = Codes.SECURE_BROWSE_NETWORK_UNAVAILABLE;

		NetworkErrors() {
			super(Codes.REFRESH_REQUIRED, Codes.SECURE_BROWSE_DETECTED, Codes.VPN_START_FAILED,
					Codes.SECURE_BROWSE_NETWORK_UNAVAILABLE);
		}
	}

	public static class TunnelErrors extends ErrorGroup {
		public final int vpnRequired = Codes.VPN_REQUIRED;
		public final int vpnRequiredOnline = Codes.VPN_REQUIRED_ONLINE;
		public final int tunnelFailed = Codes.TUNNEL_FAILED;
		public final int tunnelUnavailable = Codes.TUNNEL_FAILED;

		TunnelErrors() {
			super(Codes.VPN_REQUIRED, Codes.VPN_REQUIRED_ONLINE, Codes.TUNNEL_FAILED);
		}

		public Integer[] getErrorCodes() {
			return boxedCodes();
		}
	}

	public static class ProxyErrors extends ErrorGroup {
		public final int proxyInitFailed = Codes.PROXY_INIT_FAILED;
		public final int proxyInitFailedOnline = Codes.PROXY_INIT_FAILED_ONLINE;
		public final int proxyRestarted = Codes.PROXY_RESTARTED;

		ProxyErrors() {
			super(Codes.PROXY_INIT_FAILED, Codes.PROXY_INIT_FAILED_ONLINE, Codes.PROXY_RESTARTED);
		}
	}

	public static class SessionErrors extends ErrorGroup {
		public final int maxOfflineExceeded = Codes.MAX_OFFLINE_EXCEEDED;
		public final int maxOffline = Codes.MAX_OFFLINE_EXCEEDED;
		public final int sessionCheckRequired = Codes.SESSION_CHECK_REQUIRED;
		public final int vpnStateChanged = Codes.VPN_STATE_CHANGED;
		public final int logoutErrorCode = Codes.LOGOUT;

		SessionErrors() {
			super(Codes.MAX_OFFLINE_EXCEEDED, Codes.SESSION_CHECK_REQUIRED, Codes.VPN_STATE_CHANGED, Codes.LOGOUT);
		}
	}

	public static class PolicyErrors extends ErrorGroup {
		public final int refreshFailed = Codes.POLICY_REFRESH_FAILED;
		public final int restartRequired = Codes.RESTART_REQUIRED;
		public final int mediaDecryptionPending = Codes.MEDIA_DECRYPTION_PENDING;

		PolicyErrors() {
			super(Codes.POLICY_REFRESH_FAILED, Codes.RESTART_REQUIRED, Codes.MEDIA_DECRYPTION_PENDING);
		}

		public Integer[] getErrorCodes() {
			return boxedCodes();
		}
	}

	public static class ProviderErrors extends ErrorGroup {
		public final int providerMissing = Codes.PROVIDER_MISSING;
		public final int providerNotFound = Codes.PROVIDER_MISSING;
		public final int code = Codes.PROVIDER_MISSING;
		public final int providerUpgradeRequired = Codes.PROVIDER_UPGRADE_REQUIRED;
		public final int transitionFailed = Codes.TRANSITION_FAILED;
		public final int transitioning = Codes.TRANSITIONING;
		public final int stillTransitioning = Codes.TRANSITIONING;
		public final int applicationInvalid = Codes.APPLICATION_INVALID;
		public final int hooksMissing = Codes.HOOKS_MISSING;
		public final int ssidMismatch = Codes.SSID_MISMATCH;

		ProviderErrors() {
			super(Codes.PROVIDER_MISSING, Codes.PROVIDER_UPGRADE_REQUIRED, Codes.TRANSITION_FAILED,
					Codes.TRANSITIONING, Codes.APPLICATION_INVALID, Codes.HOOKS_MISSING, Codes.SSID_MISMATCH);
		}
	}

	public static class QuitErrors extends ErrorGroup {
		public final int quitPending = Codes.QUIT_PENDING;
		public final int quitPrompt = Codes.QUIT_PROMPT;

		QuitErrors() {
			super(Codes.QUIT_PENDING, Codes.QUIT_PROMPT);
		}
	}

	/** Holds the error state whose code a confirmed opt-in clears. */
	public static class Current {
		public final ErrorState errorState = ERROR_STATE;
	}

	/** The codes that GlobalState's error log lists. */
	public static class CurrentPolicy {
		public List<Integer> errorCodes = new ArrayList<Integer>();
	}

	private static final ErrorState ERROR_STATE = new ErrorState();
	private static final SecurityFlags SECURITY_FLAGS = new SecurityFlags();
	private static final ServiceFlags SERVICE_FLAGS = new ServiceFlags();
	private static final ResourceFlags RESOURCE_FLAGS = new ResourceFlags();
	private static final StateFlags STATE_FLAGS = new StateFlags();
	private static final UpgradeState UPGRADE_STATE = new UpgradeState();
	private static final AppErrors APP_ERRORS = new AppErrors();
	private static final AuthErrors AUTH_ERRORS = new AuthErrors();
	private static final ChallengeErrors CHALLENGE_ERRORS = new ChallengeErrors();
	private static final ContainmentErrors CONTAINMENT_ERRORS = new ContainmentErrors();
	private static final KeyErrors KEY_ERRORS = new KeyErrors();
	private static final LockErrors LOCK_ERRORS = new LockErrors();
	private static final LogonErrors LOGON_ERRORS = new LogonErrors();
	private static final LogonResultErrors LOGON_RESULT_ERRORS = new LogonResultErrors();
	private static final NetworkErrors NETWORK_ERRORS = new NetworkErrors();
	private static final TunnelErrors TUNNEL_ERRORS = new TunnelErrors();
	private static final ProxyErrors PROXY_ERRORS = new ProxyErrors();
	private static final SessionErrors SESSION_ERRORS = new SessionErrors();
	private static final PolicyErrors POLICY_ERRORS = new PolicyErrors();
	private static final ProviderErrors PROVIDER_ERRORS = new ProviderErrors();
	private static final QuitErrors QUIT_ERRORS = new QuitErrors();
	private static final PolicySettings POLICY_SETTINGS = new PolicySettings();

	private static final PolicyManager instance = new PolicyManager();

	// Groups reached through the instance.
	public final ErrorState securityConfig = ERROR_STATE;
	public final SecurityFlags securityFlags = SECURITY_FLAGS;
	public final ServiceFlags serviceFlags = SERVICE_FLAGS;
	public final ServiceFlags servicesErrors = SERVICE_FLAGS;
	public final ChallengeErrors challengeErrors = CHALLENGE_ERRORS;
	public final KeyErrors keyErrors = KEY_ERRORS;
	public final LogonResultErrors logonResultErrors = LOGON_RESULT_ERRORS;
	public final ProviderErrors providerErrors = PROVIDER_ERRORS;
	public final ProviderErrors providerError = PROVIDER_ERRORS;
	public final ProviderErrors transitionErrors = PROVIDER_ERRORS;
	public final ProviderErrors appValidationErrors = PROVIDER_ERRORS;
	public final ProviderErrors encryptionErrors = PROVIDER_ERRORS;
	public final ProviderErrors ssidErrors = PROVIDER_ERRORS;
	public final TunnelErrors tunnelErrors = TUNNEL_ERRORS;
	public final TunnelErrors gatewayErrors = TUNNEL_ERRORS;
	public final NetworkErrors networkErrors = NETWORK_ERRORS;
	public final TunnelErrors tm = TUNNEL_ERRORS;
	public final PolicyErrors pm = POLICY_ERRORS;
	public final AppErrors am = APP_ERRORS;
	public final QuitErrors quitErrors = QUIT_ERRORS;
	public final int geofenceBreachedError = Codes.GEOFENCE_BREACHED;
	public final int locationDisabledError = Codes.LOCATION_DISABLED;
	public final int locationUnavailableError = Codes.LOCATION_UNAVAILABLE;
	/** Raised while the tracked (fake-location) package is installed. */
	public final int errorCode = Codes.TRACKED_PACKAGE_CHANGED;
	/** Raised while the agent is a legacy version. */
	public final int context = Codes.LEGACY_VERSION;

	private static volatile PolicyParser policyParser;
	private static volatile Context appContext;
	private static volatile String trackedPackageName;
	private static volatile String mockLocationAppName;
	private static volatile DexClassLoader secondaryDexLoader;
	private static final CurrentPolicy currentPolicy = new CurrentPolicy();
	private static final Current current = new Current();
	private final HashMap<String, String> emptyPolicies = new HashMap<String, String>();

	private PolicyManager() {
	}

	public static PolicyManager getInstance() {
		return instance;
	}

	// ---- group accessors ----
	public static ErrorState getErrorState() { return ERROR_STATE; }
	public static ErrorState errorState() { return ERROR_STATE; }
	public static ErrorState getDeviceErrors() { return ERROR_STATE; }
	public static ResourceFlags getResourceFlags() { return RESOURCE_FLAGS; }
	public static ResourceFlags resourceErrors() { return RESOURCE_FLAGS; }
	public static StateFlags getStateFlags() { return STATE_FLAGS; }
	public static UpgradeState getUpgradeState() { return UPGRADE_STATE; }
	public static UpgradeState upgradeErrors() { return UPGRADE_STATE; }
	public static PolicySettings getPolicySettings() { return POLICY_SETTINGS; }
	public static AppErrors appErrors() { return APP_ERRORS; }
	public static AppErrors getAppErrors() { return APP_ERRORS; }
	public static AppErrors getAppPolicies() { return APP_ERRORS; }
	public static AuthErrors authErrors() { return AUTH_ERRORS; }
	public static ContainmentErrors getContainmentErrors() { return CONTAINMENT_ERRORS; }
	public static ContainmentErrors getEnrollmentErrors() { return CONTAINMENT_ERRORS; }
	public static KeyErrors getKeyErrors() { return KEY_ERRORS; }
	public static LockErrors getLockErrors() { return LOCK_ERRORS; }
	public static LogonErrors logonErrors() { return LOGON_ERRORS; }
	public static LogonErrors getLogonWarningErrors() { return LOGON_ERRORS; }
	public static LogonErrors getState() { return LOGON_ERRORS; }
	public static NetworkErrors networkErrors() { return NETWORK_ERRORS; }
	public static NetworkErrors secureBrowseErrors() { return NETWORK_ERRORS; }
	public static TunnelErrors getTunnelErrors() { return TUNNEL_ERRORS; }
	public static ProxyErrors getProxyErrors() { return PROXY_ERRORS; }
	public static ProxyErrors getProxyRestartErrors() { return PROXY_ERRORS; }
	public static SessionErrors getSessionErrors() { return SESSION_ERRORS; }
	public static SessionErrors offlineErrors() { return SESSION_ERRORS; }
	public static SessionErrors getSessionPolicies() { return SESSION_ERRORS; }
	public static PolicyErrors getPolicyErrors() { return POLICY_ERRORS; }
	public static PolicyErrors getRestartCheck() { return POLICY_ERRORS; }
	public static PolicyErrors getMediaErrors() { return POLICY_ERRORS; }
	public static ProviderErrors ipcErrors() { return PROVIDER_ERRORS; }
	public static Current getCurrent() { return current; }

	/** The code a re-registration clears. */
	public int getErrorCode() { return Codes.REGISTRATION_MISSING; }
	public static CurrentPolicy getCurrentPolicy() {
		currentPolicy.errorCodes = ErrorCodeManager.getErrorCodeList();
		return currentPolicy;
	}

	/** The raised code's name from this class's code table, for the error log. */
	public void appendErrorCodeDetails(StringBuilder data, int code) {
		for (java.lang.reflect.Field f : Codes.class.getFields()) {
			try {
				if (f.getInt(null) == code) {
					data.append("  ").append(code).append(" = ").append(f.getName()).append('\n');
					return;
				}
			} catch (IllegalAccessException e) {
				// public constants
			}
		}
		data.append("  ").append(code).append(" = unknown\n");
	}

	// ---- policies ----

	/** Parses the policy XML from the agent; without one, the premium default policies (if any) are used. */
	public void loadPolicies(Context context, String policiesXml, String premiumDefaultPolicies) {
		appContext = context.getApplicationContext();
		String xml = !TextUtils.isEmpty(policiesXml) ? policiesXml : premiumDefaultPolicies;
		policyParser = PolicyUpdater.loadPolicies(context, xml, android.provider.Settings.Secure.getString(
				context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
		CtxLog.Info(TAG, "Policies loaded: " + policyParser.getHashMap().size());
	}

	/** Loads the policies shipped before any were received, so look-ups never see a null parser. */
	public void finishInitialization() {
		if (policyParser == null && appContext != null) {
			policyParser = PolicyUpdater.loadPolicies(appContext, null, null);
		}
	}

	public static PolicyParser getPolicyParser() {
		return policyParser;
	}

	/** Makes parser the app's current policies. */
	public static void setPolicyParser(PolicyParser parser) {
		policyParser = parser;
	}

	public HashMap<String, String> getHashMap() {
		PolicyParser parser = policyParser;
		return parser == null ? emptyPolicies : parser.getHashMap();
	}

	/** Applies a new policy XML from the agent. */
	public static void applyPolicies(Context context, String policiesXml) {
		PolicyParser parser = policyParser;
		if (parser == null) {
			instance.loadPolicies(context, policiesXml, null);
		} else {
			policyParser = PolicyUpdater.updatePolicies(context, parser, policiesXml);
		}
	}

	/** Re-applies the current policies (after a single value changed). */
	public static void applyPolicies() {
		PolicyParser parser = policyParser;
		if (parser != null && appContext != null) {
			ErrorCodeManager.reportError(Codes.POLICY, false);
			com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider.pushPolicies(parser.getHashMap());
		}
	}

	/** Sets policies given as "name=value" pairs separated by ';' or new lines, then applies them. */
	public static void setPolicies(Context context, String appPolicyPairs) {
		if (appPolicyPairs == null) {
			return;
		}
		appContext = context.getApplicationContext();
		instance.finishInitialization();
		PolicyParser parser = policyParser;
		if (parser == null) {
			return;
		}
		for (String pair : appPolicyPairs.split("[;\\n]")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				parser.getHashMap().put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		applyPolicies();
	}

	public static String getPolicyValue(String name) {
		PolicyParser parser = policyParser;
		return parser == null ? null : parser.getString(name);
	}

	public static String getString(String name) {
		return getPolicyValue(name);
	}

	public static String getStringPolicy(String name) {
		return getPolicyValue(name);
	}

	public static String[] getStringArray(String name, String separator) {
		String value = getPolicyValue(name);
		if (TextUtils.isEmpty(value)) {
			return new String[0];
		}
		String[] parts = value.split(java.util.regex.Pattern.quote(separator));
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	public static boolean getBoolean(String name) {
		return "true".equalsIgnoreCase(getPolicyValue(name));
	}

	public static boolean getBooleanPolicy(String name) {
		return getBoolean(name);
	}

	public static boolean isPolicyEnabled(String name) {
		return getBoolean(name);
	}

	private static long getLongPolicy(String name, long defaultValue) {
		String value = getPolicyValue(name);
		if (TextUtils.isEmpty(value)) {
			return defaultValue;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean hasSecurityGroup() {
		return !TextUtils.isEmpty(getPolicyValue("SecurityGroup"));
	}

	/** ActivePollPeriod, in minutes, as milliseconds. */
	public static long getSyncInterval() {
		return TimeUnit.MINUTES.toMillis(getLongPolicy("ActivePollPeriod", 60));
	}

	/** MaxOfflinePeriod, in hours, as milliseconds; 0 when unset. */
	public static long getMaxOfflinePeriod() {
		return TimeUnit.HOURS.toMillis(getLongPolicy("MaxOfflinePeriod", 0));
	}

	/** UpgradeGracePeriod, in hours, as milliseconds; 0 when unset. */
	public static long getUpgradeGracePeriod() {
		return TimeUnit.HOURS.toMillis(getLongPolicy("UpgradeGracePeriod", 0));
	}

	public static boolean isEncryptionDisabled() {
		return getBoolean("DisableEncryption");
	}

	public static boolean isTunnelExempt() {
		return "Unrestricted".equalsIgnoreCase(getPolicyValue("NetworkAccess"));
	}

	public static boolean isAccessGuardEnabled() {
		return getBoolean("BlockDebuggerAccess");
	}

	/** Missing native hooks are ignored unless file encryption asks for them. */
	public static boolean ignoresMissingHooks() {
		String privateEnc = getPolicyValue("PrivateFileEncryptionEnum");
		String publicEnc = getPolicyValue("PublicFileEncryptionEnum");
		return (TextUtils.isEmpty(privateEnc) || "Disabled".equalsIgnoreCase(privateEnc))
				&& (TextUtils.isEmpty(publicEnc) || "Disabled".equalsIgnoreCase(publicEnc));
	}

	public static void enableNativeLogging() {
		CtxLog.setLevel(Math.max(CtxLog.getLevel(), CtxLog.LEVEL_DETAIL));
	}

	public static DexClassLoader getSecondaryDexLoader() {
		DexClassLoader loader = secondaryDexLoader;
		if (loader == null) {
			loader = com.pelvaro.APIContainment.policies.PolicyManager.getSecondaryDexLoader();
			secondaryDexLoader = loader;
		}
		return loader;
	}

	public static String getTrackedPackageName() {
		return trackedPackageName;
	}

	// ---- location and geofence ----

	public static boolean isGeofencePolicyEnabled() {
		return getLongPolicy("GeofenceRadius", 0) > 0;
	}

	public static boolean isGeofenceEnabled() {
		return isGeofencePolicyEnabled();
	}

	public static boolean isFakeLocationEnabled() {
		return isGeofencePolicyEnabled();
	}

	public static boolean isMockLocationCheckEnabled() {
		return isGeofencePolicyEnabled();
	}

	public static boolean isLocationAvailable(Context context) {
		return lastKnownLocation(context) != null;
	}

	private static Location lastKnownLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		try {
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			return best;
		} catch (SecurityException e) {
			return null;
		}
	}

	/** Outside the circle of GeofenceRadius (km) around the geofence centre policies. */
	public static boolean isGeofenceBreached(Location location) {
		if (location == null || !isGeofencePolicyEnabled()) {
			return false;
		}
		String lat = getPolicyValue("GeofenceLatitude");
		String lon = getPolicyValue("GeofenceLongitude");
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
			return false;
		}
		float[] distance = new float[1];
		try {
			Location.distanceBetween(Double.parseDouble(lat), Double.parseDouble(lon),
					location.getLatitude(), location.getLongitude(), distance);
		} catch (NumberFormatException e) {
			return false;
		}
		return distance[0] > getLongPolicy("GeofenceRadius", 0) * 1000f;
	}

	public static boolean isOutsideGeofence(Location location) {
		return isGeofenceBreached(location);
	}

	public static boolean isOutsideGeofence(Context context) {
		return isGeofenceBreached(lastKnownLocation(context));
	}

	public static boolean isInGeofence(Context context) {
		Location location = lastKnownLocation(context);
		return location != null && !isGeofenceBreached(location);
	}

	/** The package name of an installed app that asks for mock locations, or null. */
	public static String findMockLocationApp(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		for (PackageInfo info : packages) {
			if (info.requestedPermissions == null || info.packageName.equals(context.getPackageName())) {
				continue;
			}
			for (String permission : info.requestedPermissions) {
				if ("android.permission.ACCESS_MOCK_LOCATION".equals(permission)
						|| PolicyUpdater.getFakeGpsApps().contains(info.packageName)) {
					ApplicationInfo ai = info.applicationInfo;
					mockLocationAppName = ai != null ? String.valueOf(pm.getApplicationLabel(ai)) : info.packageName;
					trackedPackageName = info.packageName;
					return info.packageName;
				}
			}
		}
		return null;
	}

	public static String getFakeLocationApp(Context context) {
		return findMockLocationApp(context);
	}

	public static String getMockLocationAppName() {
		return mockLocationAppName;
	}

	public static String getFakeLocationAppName() {
		return mockLocationAppName;
	}

	// ---- checks ----

	/** Runs the device and state checks; the result names the first raised error to handle, if any. */
	public CheckContext checkPolicies(Context context) {
		com.pelvaro.mdx.policy.PolicyChecks.runAll(context);
		return CheckContext.fromErrorCodes(context, ErrorCodeManager.getErrorCodeList());
	}

	public CheckContext checkLogonPolicies() {
		List<Integer> logon = LOGON_ERRORS.getCodes();
		return CheckContext.fromErrorCodes(appContext, logon);
	}
}

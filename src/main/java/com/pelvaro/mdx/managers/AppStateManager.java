/*
 * Holds the app's process-wide management state in four static arrays: flags, ints, longs and
 * strings. Each slot is found by the ordinal of its enum constant. loadStateFromPrefs seeds the
 * arrays from the "ctxmdx_preferences" store at startup, and updateFromBundle refreshes them from
 * each provider update bundle. Many changes are mirrored into ErrorCodeManager codes, and a few
 * are written back to preferences so the next load restores them. The synchronized setters write
 * and log only when a value changes. The copy and replace methods let callers take a snapshot of
 * the whole state and restore it later.
 */
package com.pelvaro.mdx.managers;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.ActivityNotifier;
import com.pelvaro.MAM.Android.ManagedApp.ContainerWiper;
import com.pelvaro.MAM.Android.ManagedApp.CtxAppManager;
import com.pelvaro.MAM.Android.ManagedApp.DiagContentProvider;
import com.pelvaro.MAM.Android.ManagedApp.ForegroundHandler;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppHelper;
import com.pelvaro.MAM.Android.ManagedApp.MamProviderClient;
import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.analytics.AnalyticsTracker;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.policy.PolicySettings;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class AppStateManager {
	/**
	 * Converts the bundle's InactivityTimer, which is in minutes, to milliseconds. oneDayMillis
	 * below does the same for positive self-destruct periods, which are in days.
	 */
	private final static long oneMinuteMillis = TimeUnit.MINUTES.toMillis(1);
	private final static long oneDayMillis = TimeUnit.DAYS.toMillis(1);
	// Negative self-destruct periods are given in seconds.
	private final static long oneSecondMillis = TimeUnit.SECONDS.toMillis(1);

	/**
	 * Becomes true once "KeyIsManaged" is found in preferences or written there.
	 * applyManagementState checks it so the preference is written at most once per process.
	 */
	private static boolean keyIsManaged = false;

	/**
	 * Each array holds one slot per value of its enum, so the enum's values().length must match
	 * the array length that the getters index into.
	 */
	private static boolean[] booleanStates = new boolean[ManagerStateFlag.values().length];
	private static int[] intStates = new int[IntSetting.values().length];
	private static long[] longStates = new long[LongSetting.values().length];
	private static String[] stringStates = new String[ManagedSettingKey.values().length];

	// Counts the components listed in the preferences that are still disabled.
	private static int countDisabledComponents(Context context) {

		// Reads the component names recorded under "DisabledComponents". When the key is absent
		// the set is empty and the method returns 0.
		SharedPreferences pairs = context.getSharedPreferences(ActivityNotifier.getPrefsName() , Context.MODE_PRIVATE);
		Set<String> disabledComponents = pairs.getStringSet("DisabledComponents", Collections.<String> emptySet());
		int disabledCount=0;

		PackageManager packageManager = context.getPackageManager();
		for(String component: disabledComponents){
			ComponentName compName = new ComponentName(context, component);
			// Only components whose setting is exactly COMPONENT_ENABLED_STATE_DISABLED are
			// counted. Components in the default or enabled state are not counted, even if they
			// are listed. Names are resolved against the context's own package.
			if (packageManager.getComponentEnabledSetting(compName)== PackageManager.COMPONENT_ENABLED_STATE_DISABLED){
				disabledCount++;
			}
		}
		return disabledCount;
	}

	/** Starts the process with default state: all flags off, zero values, no opt-in profile. */
	public static synchronized void initialize() {
		// Fresh arrays replace the old ones instead of clearing them in place, so snapshots
		// returned earlier by the copy methods stay unchanged.
		booleanStates = new boolean[ManagerStateFlag.values().length];
		intStates = new int[IntSetting.values().length];
		longStates = new long[LongSetting.values().length];
		stringStates = new String[ManagedSettingKey.values().length];
		// -1 is the value that loadStateFromPrefs and updateFromBundle test for when deciding
		// there is no opt-in profile.
		intStates[IntSetting.optInProfileId.ordinal()] = -1;
	}

	public static int getInt(IntSetting index) {
		return intStates[index.ordinal()];
	}

	public static long getLong(LongSetting index) {
		return longStates[index.ordinal()];
	}

	/**
	 * Converts the stored ordinal back to a ManagementState through fromInt.
	 */
	public static ManagementState getManagementState() {
		return ManagementState.fromInt(intStates[IntSetting.managementState
				.ordinal()]);
	}

	/**
	 * Builds the starting management state from the provider type and the stored preferences. It
	 * restores logging, hash, encryption, geofence-DNS and resource settings, reports the stored
	 * error conditions and decides whether app services start disabled. The returned state has
	 * already been stored through setManagementState.
	 */
	public static ManagementState loadStateFromPrefs(Context context,
			MDXProvider.CitrixAppType providerType) {
		PolicyManager policyManager = PolicyManager.getInstance();
		SharedPreferences prefs = context.getSharedPreferences(
				"ctxmdx_preferences", Context.MODE_MULTI_PROCESS);

		// UserOptOut is read once. It picks the opted-out state for GENERAL providers and stops
		// the saved state from overriding the derived one further down.
		boolean userOptedOut = prefs.getBoolean("UserOptOut", false);
		ManagementState managementState;
		// For example, PREMIUM gives Contained, GENERAL with UserOptOut true gives OptedOut, and
		// any provider type not listed here gives Managed.
		switch (providerType) {
		case WORXDEMO:
			managementState = ManagementState.WorxDemo;
			break;
		case PREMIUM:
			managementState = ManagementState.Contained;
			break;
		case GENERAL:
			if (userOptedOut) {
				managementState = ManagementState.OptedOut;
			} else {
				managementState = ManagementState.Unmanaged;
			}
			break;
		default:
			managementState = ManagementState.Managed;
			break;
		}
		// Only the presence of "KeyIsManaged" is tested, not its value. It overrides the provider
		// choice and sets keyIsManaged. Without it, an MDM-type provider forces Unmanaged.
		if (prefs.contains("KeyIsManaged")) {
			keyIsManaged = true;
			managementState = ManagementState.Managed;
		} else if (MamProviderClient.isMdmType()) {
			managementState = ManagementState.Unmanaged;
		}

		// Read now but only reported after the management state is stored.
		int secureCode = policyManager.securityConfig.dataWipedCode;

		// The security group error is reported only when no security group has been saved yet. Its
		// condition comes from PolicyManager.hasSecurityGroup.
		if (!prefs.contains("KeySecurityGroup")) {
			ErrorCodeManager.reportError(
					policyManager.securityFlags.securityGroupCode,
					PolicyManager.hasSecurityGroup());
		}

		// Load the logging state.
		int loggingLevel = (int) prefs.getLong("DefaultLoggerLevel",
				-1);
		setInt(IntSetting.loggingLevel, loggingLevel);
		int loggingMode = (int) prefs.getLong("DefaultLoggerOutput",
				-1);
		setInt(IntSetting.loggingMode, loggingMode);
		int logFileCount = (int) prefs.getLong("MaxLogFiles", -1);
		setInt(IntSetting.loggingMaxFileCount, logFileCount);
		int logFileSize = (int) prefs.getLong("MaxLogFileSize", -1);
		setInt(IntSetting.loggingMaxFileSize, logFileSize);
		String applicationKeyHash = prefs.getString(
				"ApplicationKeyHash", null);
		setString(ManagedSettingKey.applicationKeyHash, applicationKeyHash);

		String securityGroupHash = prefs.getString(
				"SecurityGroupKeyHash", null);
		setString(ManagedSettingKey.securityGroupKeyHash, securityGroupHash);

		boolean networkLogonRequired = prefs.getBoolean(
				"KeyNetworkLogonRequired", false);
		setBoolean(ManagerStateFlag.LockedNetworkLogonRequired,
				networkLogonRequired);

		// A state ordinal saved under key "1" takes precedence over the derived state, and the
		// derived ordinal is the default when none is saved. An opted-out user always keeps the
		// derived state.
		if (!userOptedOut) {
			managementState = ManagementState.fromInt(prefs.getInt(
					"1", managementState.ordinal()));
		}

		setManagementState(managementState);

		// Passes the saved DataIsWiped flag, which defaults to false, together with the data-wiped
		// code read above.
		ErrorCodeManager.reportError(secureCode,
				prefs.getBoolean("DataIsWiped", false));

		setString(ManagedSettingKey.privateFileEncryption,
				prefs.getString("KeyPrivateFileEncryptionType", null));

		setString(ManagedSettingKey.publicFileEncryption,
				prefs.getString("KeyPublicFileEncryptionType", null));

		setString(ManagedSettingKey.securityGroup,
				prefs.getString("KeySecurityGroup", null));

		setInt(IntSetting.encryptionVersion,
				prefs.getInt("EncryptionVersion", -1));

		setString(ManagedSettingKey.profileHash,
				prefs.getString("ProfileHash", null));

		// 0 when no first launch time has been recorded.
		setLong(LongSetting.firstAppLaunchOFDayTime,
				prefs.getLong("firstAppLaunchOFDayTime", 0));

		setBoolean(
				ManagerStateFlag.BlockDNSFromUnmanagedAppInFullVPN,
				prefs.getBoolean("BlockDnsFromUnmanagedAppsInFullVpn", false));

		// Must be loaded before isFirstLaunch is computed, because that test reads this flag back.
		setBoolean(ManagerStateFlag.ResourceEnumerated,
				prefs.getBoolean("AppResourceEnumerated", false));
		boolean isFirstLaunch = false;
		// This counts as a first launch only if all four hold. For example, a GENERAL app that has
		// not opted out, has no KeyIsManaged, no saved managed state, no enumerated resources and
		// an opt-in id of -1 counts; any Managed state does not.
		isFirstLaunch = !AppStateManager.getBoolean(ManagerStateFlag.ResourceEnumerated) 
				&& AppStateManager.getInt(IntSetting.optInProfileId) == -1
				&& !MDXProvider.CitrixAppType.MDXONLY.equals(providerType)
				&& managementState != ManagementState.Managed;

		// On a first launch with a changed version the resources count as not enumerated.
		if (isFirstLaunch && MamProviderClient.hasVersionChanged(context)) {
			ErrorCodeManager.addErrorCode(PolicyManager.getResourceFlags()
					.resourceEnumeratedCode);
		}

		// Services count as disabled if the saved flag is set, if any listed component is still
		// disabled, or if the services code is already present outside a first launch. For
		// example, on a first launch with the code present, no flag and zero disabled components,
		// the services stay enabled.
		boolean hasFlag = prefs.getBoolean("AppServicesDisabled", false);
		boolean hasServicesDisabledCode = ErrorCodeManager.hasErrorCode(policyManager
				.serviceFlags.servicesCode);
		int disabledComponentCount = countDisabledComponents(context);
		// On a first launch the services error code alone does not disable the services.
		if (!hasFlag && (!hasServicesDisabledCode || isFirstLaunch)
				&& disabledComponentCount <= 0) {
			CtxLog.Debug8("MDX-State",
					"App services found not to be disabled from shared prefs.");
		} else {
			CtxLog.Debug8("MDX-State",
					"App services found to be disabled from shared prefs.");
			// setAppState stores ServicesDisabled, and the services code is then added so the
			// later checks in updateFromBundle see it.
			setAppState(context, MAMAppInfo.AppState.ServicesDisabled);
			ErrorCodeManager.addErrorCode(policyManager.serviceFlags
					.servicesCode);
		}
		// The boolean saved under key "0" drives the unknown-key code, and AuthChallenge drives
		// the auth-challenge code. Both default to false.
		ErrorCodeManager.reportError(policyManager.securityFlags
				.unknownKeyCode, prefs.getBoolean("0", false));
		ErrorCodeManager.reportError(policyManager.securityFlags
				.authChallengeCode, prefs.getBoolean("AuthChallenge",
				false));

		return managementState;
	}

	public static String getString(ManagedSettingKey index) {
		return stringStates[index.ordinal()];
	}

	/**
	 * Overwrites the caller's Date so one instance can be reused across many calls, as dumpState
	 * does. The text comes from Date.toString.
	 */
	public static String formatTime(Date date, long time) {
		date.setTime(time);
		return date.toString();
	}

	private static void handleGeofenceState(Context context, Bundle updateInfo) {
		// Only states 6, 7 and 8 change error codes. Any other value is logged as an error and
		// leaves the codes untouched. Callers reach this only with both coordinates nonzero.
		switch (updateInfo.getInt("GeofenceState")) {
		case 6:
			CtxLog.Warning("MDX-State", "Location services is disabled.");
			ErrorCodeManager.addErrorCode(PolicyManager.getErrorState()
					.locationDisabledCode);
			break;
		case 7:
			// State 7 rebuilds the reported location from the bundle's coordinates. It then adds
			// or removes the breach code depending on PolicyManager.isGeofenceBreached.
			Location geofenceCurrentLocation = new Location("CurrentLocation");
			geofenceCurrentLocation.setLatitude(updateInfo
					.getDouble("GeofenceCurrentLatitude"));
			geofenceCurrentLocation.setLongitude(updateInfo
					.getDouble("GeofenceCurrentLongitude"));

			if (PolicyManager.isGeofenceBreached(geofenceCurrentLocation)) {
				CtxLog.Info("MDX-State", "Geofence is breached.");
				ErrorCodeManager.addErrorCode(PolicyManager.getErrorState()
						.breachCode);
			} else {
				ErrorCodeManager.removeErrorCode(PolicyManager.getErrorState()
						.breachCode);
				CtxLog.Info("MDX-State", "Geofence is not breached");
			}
			break;
		case 8:
			CtxLog.Warning("MDX-State", "Location is not available.");
			ErrorCodeManager.addErrorCode(PolicyManager.getErrorState()
					.locationUnavailableCode);
			break;
		default:
			CtxLog.Error("MDX-State",
					"Cannot handle unknown geofence error state, "
							+ updateInfo.getInt("GeofenceState"));
			break;
		}
	}

	/**
	 * Applies one update bundle from a provider. It refreshes logging, user interaction, geofence,
	 * self-destruct, user, VPN, policy, app, device and subscription state and the matching error
	 * codes. It may wipe the container, and it ends by pushing the network location.
	 */
	public static void updateFromBundle(Context context, Bundle updateInfo,
			String providerName) {
		logBundle(updateInfo, providerName);
		// These previous values are captured before any setter runs, so the later checks can
		// detect VPN turning on and the first upgrade time appearing.
		final boolean previousVpnState = getBoolean(ManagerStateFlag.VpnRequired);
		final long previousUpgradeTime = getLong(LongSetting.upgradeAvailableTime);
		final int loggingDisableState = getInt(IntSetting.loggingDisabled);
		// A missing enableLogging key means logging is enabled (0). The provider is notified only
		// when the disabled state actually changes.
		int newDisabledState = 0;
		if (updateInfo.containsKey("enableLogging")) {
			newDisabledState = updateInfo
					.getBoolean("enableLogging") ? 0 : 1;
		}
		if (loggingDisableState != newDisabledState) {
			setInt(IntSetting.loggingDisabled, newDisabledState);
			DiagContentProvider.notifyLoggingChanged(false);
		}
		// A missing key reads as 0. The newer of the bundle's time and ForegroundHandler's own
		// time wins, and that value is later subtracted from SystemClock.elapsedRealtime.
		long lastUserInteraction = updateInfo
				.getLong("lastUserInteraction");
		long lastForegroundInteractTime = ForegroundHandler
				.getLastInteractionTime();
		if (lastForegroundInteractTime > lastUserInteraction) {
			lastUserInteraction = lastForegroundInteractTime;
		}
		boolean accountError = false;
		// An account error needs both accountConfigured and acouuntLoggedOff to be true in the
		// bundle. Otherwise false is reported with the account flag.
		if (updateInfo.getBoolean("accountConfigured",
				false)) {
			accountError = (updateInfo.getBoolean("acouuntLoggedOff",
					false) && updateInfo.getBoolean("accountConfigured"));
		}
		ErrorCodeManager.reportError(PolicyManager.getStateFlags()
				.accountFlag, accountError);
		long lastActivePollTime = 0;
		// For example, an InactivityTimer of 15 gives 900000 ms. A missing key or 0 gives 0, which
		// turns off the inactivity check at the end of this method.
		long inactivityTimeout = updateInfo
				.getLong("InactivityTimer")
				* oneMinuteMillis;
		long policyEnforcedTime = updateInfo
				.getLong("PolicyTime");
		long upgradeAvailableTime = updateInfo
				.getLong("UpdateTime");
		long selfDestructPeriodInMillisec;

		boolean shouldVerifyNetworkConstraints = false;
		CtxLog.Debug1(
		"MDX-State",
				"Location : latitude = "
						+ updateInfo
								.getDouble("GeofenceCurrentLatitude")
						+ " longitude = "
						+ updateInfo
								.getDouble("GeofenceCurrentLongitude"));
		// While ForegroundHandler.firstGeofenceCheck is set and fake location is enabled, only the
		// fake-location app check runs, and the flag is then cleared. Later updates test
		// isInGeofence instead. If either check hits, no further location handling takes place in
		// this update.
		if (PolicyManager.isGeofencePolicyEnabled()) {
			CtxLog.Info("MDX-State", "Geofence policy enabled");
			if (PolicyManager.isFakeLocationEnabled() && ForegroundHandler.firstGeofenceCheck) {
				if (PolicyManager.getFakeLocationApp(context) != null) {
					CtxLog.Info("MDX-State", "Fake location app =  "
							+ PolicyManager.getFakeLocationAppName());
					shouldVerifyNetworkConstraints = true;
					ErrorCodeManager.addErrorCode(PolicyManager.getErrorState()
							.fakeLocationCode);
				}
				ForegroundHandler.firstGeofenceCheck = false;

			} else if(PolicyManager.isInGeofence(context)) {
				shouldVerifyNetworkConstraints = true;
				ErrorCodeManager.addErrorCode(PolicyManager.getErrorState()
						.geofenceCode);
			}
			if (!shouldVerifyNetworkConstraints) {
				if (!PolicyManager.isLocationAvailable(context)) {
					ErrorCodeManager.addErrorCode(PolicyManager.getErrorState()
							.locationDisabledCode);
				} else {
					CtxLog.Debug1("MDX-State", "Handling Location values");
					// Missing coordinates read as 0.0, and a zero latitude or longitude skips
					// handleGeofenceState.
					if (updateInfo
							.getDouble("GeofenceCurrentLatitude") != 0
							&& updateInfo
									.getDouble("GeofenceCurrentLongitude") != 0) {
						handleGeofenceState(context, updateInfo);
					}
				}
			}
		} else {
			CtxLog.Info("MDX-State", " App does not have geofence policy"
					+ " enabled");
		}

		// The sign of the period chooses its unit. For example, -30 gives 30 × 1000 = 30000 ms, 2
		// gives 2 days = 172800000 ms, and 0 stays 0, which later skips the self-destruct check.
		if (updateInfo
				.getLong("ContainerSelfDestructPeriod") < 0) {
			selfDestructPeriodInMillisec = -1 * oneSecondMillis
					* (updateInfo
							.getLong("ContainerSelfDestructPeriod"));
		} else {
			selfDestructPeriodInMillisec = oneDayMillis
					* (updateInfo
							.getLong("ContainerSelfDestructPeriod"));
		}

		// The old name is read before it is overwritten so a change can be detected further down.
		String oldUserName = getString(ManagedSettingKey.userName);
		String newUserName = updateInfo
				.getString("UserName");
		setLong(LongSetting.upgradeAvailableTime, upgradeAvailableTime);
		setLong(LongSetting.policyTime, policyEnforcedTime);
		setBoolean(ManagerStateFlag.VpnRequired,
				updateInfo.getBoolean("VpnRequired"));
		setString(ManagedSettingKey.networkLocation,
				updateInfo.getString("NetworkLocation"));

		// The opt-in id is replaced only when the key is present. The string settings below are
		// overwritten even when their keys are missing.
		if (updateInfo.containsKey("OPT_IN_PROFILE_ID")) {
			setInt(IntSetting.optInProfileId, updateInfo.getInt("OPT_IN_PROFILE_ID"));
		}
		setString(ManagedSettingKey.optInProfileHash, updateInfo.getString("OPT_IN_PROFILE_HASH"));
		setString(ManagedSettingKey.enterpriseLogonReason,
				updateInfo.getString("enterpriseLogonReason"));
		setLong(LongSetting.inactivityPeriod, inactivityTimeout);
		setLong(LongSetting.lastUserInteraction, lastUserInteraction);
		setLong(LongSetting.lastLogonTime,
				updateInfo.getLong("LogOnOffTime"));
		setLong(LongSetting.containerSelfDestructPeriod, selfDestructPeriodInMillisec);
		setBoolean(ManagerStateFlag.SharedDeviceMode,
				updateInfo.getBoolean("SharedDeviceMode"));
		setString(ManagedSettingKey.userName, newUserName);
		setString(ManagedSettingKey.xmSupportEmailAddress,
				updateInfo.getString("XMSupportEmailAddress"));

		// Also written to preferences, so the next loadStateFromPrefs restores it.
		setBlockDnsFromUnmanagedApps(context,
				updateInfo.getBoolean("BlockDnsFromUnmanagedAppInFullVpn"));

		String clientId = updateInfo.getString("analyticsClientId");

		// An absent client id leaves both the stored id and the analytics tracker unchanged.
		if (clientId != null) {
			setString(ManagedSettingKey.analyticsClientID, clientId);
			AnalyticsTracker.setClientId(context, clientId);
		}

		// TextUtils.equals treats two nulls as equal. Any other difference, including a change to
		// or from null, sends the dictionary notification.
		if (!TextUtils.equals(oldUserName, newUserName)) {
			CtxAppManager.sendDictionaryNotification(
					"MDXUserDictionary",
					65537);
		}

		// An upgrade time of 0 passes the upgrade codes to updateErrorCodes. The available flag is
		// added only when the time goes from 0 to nonzero and DisableRequiredUpgrade is off.
		if (upgradeAvailableTime == 0) {
			ErrorCodeManager.updateErrorCodes(PolicyManager.getUpgradeState()
					.getUpgradeCodes());
		} else if (previousUpgradeTime == 0
				&& !PolicyManager
						.isPolicyEnabled("DisableRequiredUpgrade")) {
			ErrorCodeManager.addErrorCode(PolicyManager.getUpgradeState()
					.upgradeAvailableFlag);
		}
		// The stored poll time only moves forward. The local value keeps the bundle's time, even
		// when it is older, for the self-destruct check below.
		lastActivePollTime = updateInfo
				.getLong("LastStateCheckTime");
		if (lastActivePollTime > getLong(LongSetting.lastActivePollTime)) {
			setLong(LongSetting.lastActivePollTime, lastActivePollTime);
		}
		// TunnelFailedAck is cleared only when VPN goes from not required to required.
		if (!previousVpnState && getBoolean(ManagerStateFlag.VpnRequired)) {
			setBoolean(ManagerStateFlag.TunnelFailedAck, false);
		}

		// A null or Unknown app state is ignored. Otherwise this repeats the services-disabled
		// test from loadStateFromPrefs, but without the first-launch exception.
		if (updateInfo.containsKey("AppState")) {
			MAMAppInfo.AppState lastAppState = (MAMAppInfo.AppState) updateInfo
					.getSerializable("AppState");
			if (null != lastAppState
					&& MAMAppInfo.AppState.Unknown != lastAppState) {
				boolean hasFlag = ActivityNotifier.getBooleanPref(context, "AppServicesDisabled", false);
				boolean hasServicesDisabledCode = ErrorCodeManager.hasErrorCode(ManagedAppHelper.policyManager
						.serviceFlags.servicesCode);

				int disabledComponentCount = countDisabledComponents(context);
				if ((!hasFlag &&
						(!hasServicesDisabledCode)) &&
						disabledComponentCount <= 0)
				{
					CtxLog.Debug8(
							"MDX-State",
							"App services found not to be disabled from shared prefs.");

					setAppState(context, lastAppState);
				} else {
					CtxLog.Debug8(
							"MDX-State",
							"App services found to be disabled from shared prefs.");
					setAppState(context, MAMAppInfo.AppState.ServicesDisabled);
					ErrorCodeManager.addErrorCode(ManagedAppHelper.policyManager
							.serviceFlags.servicesCode);
				}
			}
		}
		// A null or UNKNOWN device state is ignored. The wipe is skipped when the data-wiped code
		// is already present, so a repeated WIPE or LOCK does not wipe again. LOCK wipes only
		// under the WipeDataOnAppLock policy.
		if (updateInfo.containsKey("DeviceState")) {
			MAMAppInfo.DeviceState lastDeviceState = (MAMAppInfo.DeviceState) updateInfo
					.getSerializable("DeviceState");
			if (null != lastDeviceState
					&& MAMAppInfo.DeviceState.UNKNOWN != lastDeviceState) {
				setDeviceState(lastDeviceState);
				if (lastDeviceState == MAMAppInfo.DeviceState.WIPE) {
					if (!ErrorCodeManager.hasErrorCode(PolicyManager.getErrorState()
							.dataWipedCode)) {
						ContainerWiper.wipe(context);
					}
				} else if ((lastDeviceState == MAMAppInfo.DeviceState.LOCK)
						&& PolicyManager
								.isPolicyEnabled("WipeDataOnAppLock")) {
					if (!ErrorCodeManager.hasErrorCode(PolicyManager.getErrorState()
							.dataWipedCode)) {
						ContainerWiper.wipe(context);
					}
				}
			}

			// This check runs only when the bundle carries DeviceState, and it needs a nonzero
			// period and poll time. For example, with a 2-day period and a last poll 3 days ago,
			// the container is wiped.
			if (selfDestructPeriodInMillisec != 0
					&& lastActivePollTime != 0
					&& AppStateManager.isSelfDestructExceeded(
							lastActivePollTime, selfDestructPeriodInMillisec)) {
				CtxLog.Info(
						"MDX-State",
						"Wiping the container as the container self-destruct period has been exceeded");
				ContainerWiper.wipe(context);
			}

		}
		// A key holding null adds the subscription flag instead of storing a state.
		if (updateInfo.containsKey("SubscriptionState")) {
			MAMAppInfo.SubscriptionState subscriptionState = (MAMAppInfo.SubscriptionState) updateInfo
					.getSerializable("SubscriptionState");
			if (null != subscriptionState) {
				setSubscriptionState(subscriptionState);
			} else {
				ErrorCodeManager.addErrorCode(PolicyManager.getPolicySettings()
						.subscriptionFlag);
			}
		}

		ErrorCodeManager.reportError(PolicyManager.getStateFlags()
				.switchGatewaysFlag, updateInfo
						.getBoolean("switchGatewaysRequired"));

		ErrorCodeManager
				.reportError(PolicyManager.getStateFlags().authFlag,
						updateInfo
								.getBoolean("NeedsAuthentication"));

		ErrorCodeManager
				.reportError(PolicyManager.getUpgradeState().upgradingFlag,
						updateInfo.getBoolean("isupgrading"));

		// Nonempty policies are applied. Without them, the subscription flag is reported from
		// several conditions combined. accountConfigured must hold (missing counts as true) and
		// there must be no opt-in profile. Resources must be enumerated or lack the enumeration
		// code. The state must be Contained or the one other state named in the test.
		String policies = updateInfo.getString("Policies");
		if (!TextUtils.isEmpty(policies)) {
			PolicyManager.applyPolicies(context, policies);
		} else {
			ManagementState managementState = getManagementState();
			boolean accountConfiguredFlag = updateInfo.getBoolean(
					"accountConfigured", true)
					&& getInt(IntSetting.optInProfileId) == -1;
			accountConfiguredFlag &= getBoolean(ManagerStateFlag.ResourceEnumerated)
					|| !ErrorCodeManager.hasErrorCode(PolicyManager
							.getResourceFlags().resourceEnumeratedCode);
			accountConfiguredFlag &= managementState == ManagementState.Contained
					|| managementState == ManagementState.WorxDemo;

			ErrorCodeManager.reportError(PolicyManager.getPolicySettings()
							.subscriptionFlag, accountConfiguredFlag);
		}

		// The policy flag is only ever removed here: when the policy time is within the sync
		// interval, or lies in the future, which makes the difference negative.
		long timeSincePolicyEnforced = System.currentTimeMillis()
				- policyEnforcedTime;
		if (timeSincePolicyEnforced < PolicyManager.getSyncInterval()) {
			ErrorCodeManager.removeErrorCode(PolicyManager.getStateFlags()
					.policyFlag);
		}
		// For example, with a timeout of 900000 and a last interaction 1000000 ms ago on the
		// elapsed-realtime clock, the inactivity flag is reported. Without AppPasscode, or with a
		// zero timeout, the flag is removed.
		if (PolicyManager.isPolicyEnabled("AppPasscode")
				&& inactivityTimeout > 0) {
			final long SinceLastUserInteraction = SystemClock.elapsedRealtime()
					- lastUserInteraction;
			ErrorCodeManager.reportError(PolicyManager.getStateFlags()
					.inactivityFlag,
					SinceLastUserInteraction >= inactivityTimeout);
		} else {
			ErrorCodeManager.removeErrorCode(PolicyManager.getStateFlags()
					.inactivityFlag);
		}
		// Runs after every field above is set, so the pushed value comes from this bundle.
		ManagedAppInfoProvider.pushNetworkLocation(getString(ManagedSettingKey.networkLocation));
	}

	public synchronized static void setAppState(Context context,
			MAMAppInfo.AppState appState) {
		// ServicesDisabled sticks once the current state is ServicesDisabled or the services flag
		// is set. Every later request then stores ServicesDisabled and rewrites the preference.
		// The exception is when resources are not enumerated, either because the flag is off or
		// because the enumeration code is present; then the requested state is stored as is. The
		// NotFound and Disabled flags follow the requested state, not the stored one.
		PolicySettings policySettings = PolicyManager.getPolicySettings();
		boolean servicesDisabledFlag = getAppState().equals(
				MAMAppInfo.AppState.ServicesDisabled)
				|| ErrorCodeManager.hasErrorCode(policySettings.servicesFlag);

		boolean resourceEnumerated = getBoolean(ManagerStateFlag.ResourceEnumerated)
				&& !ErrorCodeManager.hasErrorCode(PolicyManager.getResourceFlags()
						.resourceEnumeratedCode);
		if ((!servicesDisabledFlag && !appState
				.equals(MAMAppInfo.AppState.ServicesDisabled))
				|| !resourceEnumerated) {

			setInt(IntSetting.appState, appState.ordinal());

		} else {
			// Keep the app services disabled and remember that in the preferences.
			ErrorCodeManager.addErrorCode(policySettings.servicesFlag);
			setInt(IntSetting.appState,
					MAMAppInfo.AppState.ServicesDisabled.ordinal());

			ActivityNotifier
					.setBooleanPref(context, "AppServicesDisabled", true);
		}
		ErrorCodeManager.reportError(policySettings.notFoundFlag,
				appState == MAMAppInfo.AppState.NotFound);
		ErrorCodeManager.reportError(policySettings.disabledFlag,
				appState == MAMAppInfo.AppState.Disabled);
	}

	public synchronized static void applyManagementState(Context context,
			ManagementState managementState) {
		// Always stores the state. The preference is written only for Managed, only for app types
		// other than MDXONLY, and only when keyIsManaged is still false. commit writes it
		// synchronously.
		setManagementState(managementState);
		// Remember in the preferences that the app is managed.
		if (managementState == ManagementState.Managed
				&& ManagedAppHelper.compatAppType != MDXProvider.CitrixAppType.MDXONLY
				&& !keyIsManaged) {

			SharedPreferences prefs = context.getSharedPreferences(
					"ctxmdx_preferences", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("KeyIsManaged", true);
			editor.commit();
			keyIsManaged = true;
		}
	}

	public static void setFirstAppLaunchTime(Context context, Long firstAppLaunchtime) {
		// The value is unboxed for both writes, so it must not be null. It is read back as
		// firstAppLaunchOFDayTime on the next load.
		setLong(LongSetting.firstAppLaunchOFDayTime, firstAppLaunchtime);
		SharedPreferences prefs = context.getSharedPreferences(
				"ctxmdx_preferences", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("firstAppLaunchOFDayTime", firstAppLaunchtime);
		editor.commit();
	}

	public static void setBlockDnsFromUnmanagedApps(Context context, boolean blockDns) {
		// The preference key written here is the one loadStateFromPrefs reads back. It differs
		// from the bundle key used in updateFromBundle.
		setBoolean(ManagerStateFlag.BlockDNSFromUnmanagedAppInFullVPN, blockDns);

		SharedPreferences prefs = context.getSharedPreferences(
				"ctxmdx_preferences", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("BlockDnsFromUnmanagedAppsInFullVpn", blockDns);
		editor.commit();
		CtxLog.Info("MDX-State", ((blockDns) ? "Blocking" : "Allowing")
				+ " DNS from unmanaged apps in full VPN.");
	}

	/**
	 * Keys containing "Mam_Encryption_Key" are left out of the log. Every other key's value is
	 * logged at Info level.
	 */
	private static void logBundle(Bundle bundle, String providerName) {
		final String tag = "MDX-State";
		CtxLog.Debug1(tag, "Update received from " + providerName);
		CtxLog.Info(tag, "Updating App State. Incoming values:");
		Set<String> keys = bundle.keySet();
		for (String key : keys) {
			if (key.contains("Mam_Encryption_Key")) {
				continue;
			}
			CtxLog.Info(tag, key + " = " + bundle.get(key));
		}
	}

	/**
	 * Stores the ordinal, then reports the lock and wipe flags, each against its own matching
	 * state.
	 */
	public synchronized static void setDeviceState(MAMAppInfo.DeviceState deviceState) {
		setInt(IntSetting.deviceState, deviceState.ordinal());
		PolicySettings policySettings = PolicyManager.getPolicySettings();
		ErrorCodeManager.reportError(policySettings.lockFlag,
				deviceState == MAMAppInfo.DeviceState.LOCK);
		ErrorCodeManager.reportError(policySettings.wipeFlag,
				deviceState == MAMAppInfo.DeviceState.WIPE);
	}

	public synchronized static void setSubscriptionState(
			MAMAppInfo.SubscriptionState subscriptionState) {
		setInt(IntSetting.subscriptionState, subscriptionState.ordinal());
		ErrorCodeManager.reportError(PolicyManager.getPolicySettings()
				.subscriptionFlag,
				subscriptionState != MAMAppInfo.SubscriptionState.SUBSCRIBED);
	}

	/**
	 * This and the other setters write and log only on a change. Booleans log at Info, ints and
	 * longs at Debug9, and strings at Debug10.
	 */
	public synchronized static void setBoolean(ManagerStateFlag index, boolean value) {
		if (booleanStates[index.ordinal()] != value) {						
			CtxLog.Info("MDX-State", "SET " + index.name() + " = " + value);
			booleanStates[index.ordinal()] = value;
		}
	}

	public synchronized static void setInt(IntSetting index, int value) {
		if (intStates[index.ordinal()] != value) {
			CtxLog.Debug9("MDX-State", "SET " + index.name() + " = " + value);
			intStates[index.ordinal()] = value;
		}
	}

	/**
	 * The log line also gets a readable time from appendTimeValue, based on the setting's name.
	 */
	public synchronized static void setLong(LongSetting index, long value) {
		if (longStates[index.ordinal()] != value) {
			StringBuilder message = new StringBuilder();
			message.append("SET ").append(index.name()).append(" = ")
					.append(value);
			appendTimeValue(message, new Date(), index.name(), value);
			CtxLog.Debug9("MDX-State", message.toString());
			longStates[index.ordinal()] = value;
		}
	}

	/**
	 * Reports the unregistered code every time, even when the state is unchanged. The condition
	 * needs both Unregistered and an MDM-type provider.
	 */
	public synchronized static void setManagementState(
			ManagementState managementState) {
		setInt(IntSetting.managementState, managementState.ordinal());

		ErrorCodeManager.reportError(PolicyManager.getErrorState()
				.unregisteredCode, (managementState == ManagementState.Unregistered
				&& MamProviderClient.isMdmType()));
	}

	public synchronized static void setString(ManagedSettingKey index, String value) {
		if (!TextUtils.equals(stringStates[index.ordinal()], value)) {
			CtxLog.Debug10("MDX-State", "SET " + index.name() + " = " + value);
			stringStates[index.ordinal()] = value;
		}
	}

	/**
	 * 0 adds nothing. For example, lastActivePollTime contains "Time" and is shown as a wall-clock
	 * time. lastUserInteraction contains neither word, so it goes through formatElapsedTime as an
	 * elapsed-realtime value. inactivityPeriod contains "Period" and keeps only its raw number.
	 */
	static private void appendTimeValue(StringBuilder message, Date date,
			String keyName, long millis) {
		if (millis != 0) {
			if (keyName.contains("Time")) { // All key names containing the word
											// "Time" represent wall clock
											// time.
				message.append(" = ").append(formatTime(date, millis));
			} else if (!keyName.contains("Period")) { // The key name containing
														// the word "Period"
														// just represent time
														// periods.
				message.append(" = ").append(formatElapsedTime(date, millis));
			}
		}
	}

	/**
	 * The input is copied, so later changes by the caller do not leak in. Each replace method
	 * expects one slot per enum value, as the matching copy method produces, because the getters
	 * index by ordinal.
	 */
	public static synchronized void replaceIntStates(int[] intStates) {
		AppStateManager.intStates = Arrays.copyOf(intStates, intStates.length);
	}

	public static synchronized void replaceLongStates(long[] longStates) {
		AppStateManager.longStates = Arrays.copyOf(longStates,
				longStates.length);
	}

	/**
	 * Values are copied by position into a fresh array sized to the enum. A shorter input leaves
	 * the remaining slots null, and a longer one throws ArrayIndexOutOfBoundsException.
	 */
	public static synchronized void replaceStringStates(String[] strings) {
		AppStateManager.stringStates = new String[ManagedSettingKey.values().length];
		int index = 0;
		for (String s : strings) {
			AppStateManager.stringStates[index++] = s;
		}
	}

	public static synchronized void replaceBooleanStates(boolean[] booleanStates) {
		AppStateManager.booleanStates = Arrays.copyOf(booleanStates,
				booleanStates.length);
	}

	/**
	 * The comparison is strict. For example, with a 30000 ms period and exactly 30000 ms since the
	 * last poll, the period is not exceeded. Both times are wall-clock milliseconds.
	 */
	private static boolean isSelfDestructExceeded(long lastActivePollTime,
			long selfDestructPeriod) {
		long currentTimeMillis = System.currentTimeMillis();
		CtxLog.Debug5("MDX-State",
				"Checking if the container self-destruct period has been exceeded, params: - "
						+ currentTimeMillis + " , " + lastActivePollTime
						+ " , " + selfDestructPeriod);
		return (currentTimeMillis - lastActivePollTime) > selfDestructPeriod;
	}

	public static boolean getBoolean(ManagerStateFlag index) {
		return booleanStates[index.ordinal()];
	}

	/**
	 * Converts the stored ordinal through AppState.fromInt.
	 */
	public static MAMAppInfo.AppState getAppState() {
		return MAMAppInfo.AppState.fromInt(intStates[IntSetting.appState
				.ordinal()]);

	}

	/**
	 * Turns an elapsed-realtime timestamp into wall-clock time as now minus (elapsed now minus
	 * stamp). For example, an elapsed now of 10000000 and a stamp of 9400000 give a time 600000 ms
	 * before currentTimeMillis.
	 */
	public static String formatElapsedTime(Date date, long elapsedTime) {
		long elapsedTimeSinceEpoch = SystemClock.elapsedRealtime()
				- elapsedTime;
		long millis = System.currentTimeMillis() - elapsedTimeSinceEpoch;
		date.setTime(millis);
		return date.toString();
	}

	public static MAMAppInfo.SubscriptionState getSubscriptionState() {

		// Values are mapped explicitly, and any value other than 0, 1 or 2 falls back to
		// NOT_AVAILABLE.
		switch (intStates[IntSetting.subscriptionState.ordinal()]) {
		case 0:
			return MAMAppInfo.SubscriptionState.AVAILABLE;
		case 1:
			return MAMAppInfo.SubscriptionState.NOT_AVAILABLE;
		case 2:
			return MAMAppInfo.SubscriptionState.SUBSCRIBED;
		}
		return MAMAppInfo.SubscriptionState.NOT_AVAILABLE;
	}

	/**
	 * Each copy method returns a snapshot whose length matches the current array. The snapshot is
	 * meant for the matching replace method.
	 */
	public static boolean[] copyBooleanStates() {
		return Arrays.copyOf(booleanStates, booleanStates.length);
	}

	public static int[] copyIntStates() {
		return Arrays.copyOf(intStates, intStates.length);
	}

	public static long[] copyLongStates() {
		return Arrays.copyOf(longStates, longStates.length);
	}

	public static String[] copyStringStates() {
		return Arrays.copyOf(stringStates, stringStates.length);
	}

	/**
	 * An IPC failure drops Transition or Managed to Unregistered. That goes through
	 * setManagementState, so it may report the unregistered code. Every other state is left as it
	 * is.
	 */
	public static void handleIpcFailure() {
		final String tag = "MDX-State";
		CtxLog.Error(tag, "Unexpected IPC failure with "
				+ MDXDiscovery.getProvider());
		ManagementState managementState = getManagementState();

		switch (managementState) {
		case Transition:
			setManagementState(ManagementState.Unregistered);
			break;
		case Managed:
			setManagementState(ManagementState.Unregistered);
			break;
		default:
			break;
		}
	}

	/**
	 * Synchronized with the setters, so the dump reflects one consistent state. A single Date is
	 * reused for every long value.
	 */
	public synchronized static void dumpState() {
		final String tag = "MDX-State";
		StringBuilder message = new StringBuilder();
		message.append("Current State:\n");
		for (ManagerStateFlag index : ManagerStateFlag.values()) {
			message.append(index.name()).append(" = ");
			message.append(booleanStates[index.ordinal()]);
			message.append("\n");
		}
		for (IntSetting index : IntSetting.values()) {
			message.append(index.name()).append(" = ");
			message.append(intStates[index.ordinal()]);
			message.append("\n");
		}
		Date date = new Date();
		for (LongSetting index : LongSetting.values()) {
			long millis = longStates[index.ordinal()];
			message.append(index.name()).append(" = ").append(millis);
			appendTimeValue(message, date, index.name(), millis);
			message.append("\n");
		}
		for (ManagedSettingKey index : ManagedSettingKey.values()) {
			message.append(index.name()).append(" = ");
			message.append(stringStates[index.ordinal()]);
			message.append("\n");
		}
		CtxLog.Info(tag, message.toString());
	}

	/**
	 * -1 matches what loadStateFromPrefs stores when the logging preferences are absent.
	 */
	public static void resetLoggingSettings() {
		setInt(IntSetting.loggingLevel, -1);
		setInt(IntSetting.loggingMode, -1);
		setInt(IntSetting.loggingMaxFileCount, -1);
		setInt(IntSetting.loggingMaxFileSize, -1);
	}

	/**
	 * Strings become empty rather than null and are written directly, without the setString change
	 * log. Only the int settings listed are reset; flags, longs and every other int keep their
	 * values.
	 */
	public static void resetToDefaults() {
		for (ManagedSettingKey index : ManagedSettingKey.values()) {
			stringStates[index.ordinal()] = new String();
		}
		setInt(IntSetting.optInProfileId, -1);
		setInt(IntSetting.loggingDisabled, 0);
		setInt(IntSetting.loggingLevel, 5);
		setInt(IntSetting.loggingMode, 3);
		setInt(IntSetting.loggingMaxFileCount, 4);
		setInt(IntSetting.loggingMaxFileSize, 2);
		setInt(IntSetting.loggingDisabledPolicy, 0);
		setInt(IntSetting.loggingLevelPolicy, 5);
		setInt(IntSetting.loggingModePolicy, 3);
		setInt(IntSetting.loggingMaxFileCountPolicy, 4);
		setInt(IntSetting.loggingMaxFileSizePolicy, 2);
	}

	/**
	 * Compares against the enum constant's name. A null or unmatched location gives false here and
	 * in isOutsideNetwork, so both can be false at once.
	 */
	public static boolean isInsideNetwork() {
		return MAMAppInfo.NetworkLocation.Inside.name().equals(
				AppStateManager.getString(ManagedSettingKey.networkLocation));
	}

	public static boolean isOutsideNetwork() {
		return MAMAppInfo.NetworkLocation.Outside.name().equals(
				AppStateManager.getString(ManagedSettingKey.networkLocation));
	}
}

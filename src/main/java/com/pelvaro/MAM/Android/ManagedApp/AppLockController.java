/*
 * Drives the lock screen of a managed app: it launches the online or offline authenticate
 * activity, takes in the result, applies it to shared app state and error codes, and decides what
 * the lock screen shows next. Results arrive in onLogonActivityResult and are held in static
 * fields. The next onLockResume applies them through handleLogonResult, then calls
 * handlePolicyError, which lets the pending check's handler set one of pendingIntent, alertDialog,
 * asyncTask or logonReason and acts on the first one set, in that order. With no check pending,
 * finishLockedActivity closes the lock and may start stolenIntent. Most state lives outside the
 * object, in AppStateManager flags and ErrorCodeManager codes that other components also read.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.lib.MDXNetwork;
import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import dalvik.system.DexClassLoader;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Each onLock* method, together with saveState and restoreState, maps to one activity lifecycle
 * step and works on the lockedApp activity given to the constructor.
 */
public class AppLockController implements LockCallbacks{
  /**
   * A policy check handler sets this inside handlePolicyError, which then shows it; it is
   * dismissed and nulled before every new check and on destroy.
   */
  public com.pelvaro.mdx.managers.PolicyAlertDialog alertDialog;
  public CtxAppLocked lockedApp;
  public com.pelvaro.mdx.policy.LogonReason logonReason;
  /**
   * A check handler sets this like alertDialog; handlePolicyError cancels any earlier task first,
   * and while it is non-null onLockResume only logs and runs no checks. asyncTaskId is the
   * progress id passed to showProgress when the task starts.
   */
  public AsyncTask<?, ?, ?> asyncTask;
  public int asyncTaskId;
  public Handler handler;
  /**
   * An activity a check handler wants started; handlePolicyError launches it and nulls it, so it
   * starts once.
   */
  public Intent pendingIntent;
  /**
   * Copy of the last authenticate intent; saveState writes it to the saved-state bundle,
   * restoreState reads it back, and handleIntent clears it.
   */
  private Intent startAuthIntent = null;
  /**
   * Static, so a result stored by one controller waits for the next onLockResume of any controller
   * in the process; savedRequestCode only feeds a log line about overwritten results.
   */
  private static Bundle savedLogonResults = null;
  private static int savedRequestCode = 0;
  /**
   * Taken from the ExtraStolenIntent extra; finishLockedActivity starts it instead of only closing
   * the lock.
   */
  private Intent stolenIntent = null;
  /**
   * Extras of the last intent whose action is not a progress action; applied to process state on
   * the next resume, then dropped.
   */
  private Bundle pendingExtras = null;
  /**
   * Makes the first finishLockedActivity call post a delayed message, and the next call do the
   * real finish.
   */
  private boolean delayFinish = false;
  /**
   * True from the launch of an authenticate activity until its result arrives; while true,
   * onLockResume runs no policy checks.
   */
  private boolean waitingForResult = false;
  /**
   * Ensures the content observer is registered once in restoreState and unregistered once by
   * either onLockStop or onLockDestroy.
   */
  private boolean observerRegistered = false;
  /**
   * Static counter for the low byte of logon request codes; each returned code is checked against
   * its latest value.
   */
  private static int requestCounter = 0;
  private ContentObserver appStateObserver;
  /**
   * Set when the result intent has no extras during the Transition management state.
   */
  boolean logonResultsMissing = false;
  public boolean progressFromBackground = false;
  /**
   * When true, launchLogon adds the stored opt-in profile id as Subscribe; launchLogon resets it
   * to false if the hash or id is missing.
   */
  public boolean optInSubscribe = false;
  /** AlertDialog listeners */

  public DialogInterface.OnClickListener retryListener = new LogonFlowListener(this);
  /**
   * Like retryListener above, each listener is built with this controller, so a dialog button can
   * act on the lock state. Field names and listener classes don't pair up, so go by the class each
   * field holds.
   */
  public DialogInterface.OnClickListener cancelListener = new QuitListener(this);
  public DialogInterface.OnClickListener offlineListener = new WipeDialogListener(this);
  public DialogInterface.OnClickListener settingsListener = new ClearSsidDialogListener(this);
  public DialogInterface.OnClickListener exitListener = new TunnelFailedDialogListener(this);
  public DialogInterface.OnClickListener helpListener = new VpnRequiredDialogListener(this);
  public DialogInterface.OnClickListener contactListener = new LogonWarningDialogListener(this);
  public DialogInterface.OnClickListener supportListener = new NetworkCheckDialogListener(this);
  public DialogInterface.OnClickListener networkRetryListener = new DialogConfirmListener(this);
  public DialogInterface.OnClickListener logoutListener = new TunnelFailedDialogListener2(this);
  public DialogInterface.OnClickListener updateListener = new LogonWarningDialogListener2(this);
  public DialogInterface.OnClickListener dismissListener = new QuitDialogListener2(this);
  public DialogInterface.OnClickListener reenrollListener = new PolicyApplyListener(this);
  public DialogInterface.OnClickListener wipeListener = new ClearAndRestartListener(this);
  public DialogInterface.OnClickListener passcodeListener = new ReRegisterListener(this);
  public DialogInterface.OnClickListener certificateListener = new OptOutListener(this);
  public DialogInterface.OnClickListener proxyListener = new RegisterListener(this);
  public DialogInterface.OnClickListener vpnListener = new EncryptionInfoListener(this);
  public DialogInterface.OnClickListener storeListener = new LogoutDialogListener(this);
  public DialogInterface.OnClickListener appListener = new RetryDialogListener(this);
  public DialogInterface.OnClickListener detailsListener = new PolicyDialogListener(this);
  public DialogInterface.OnClickListener closeListener = new QuitDialogListener(this);

  /**
   * Starts the online authenticate activity only while the app is in the foreground. Returns true
   * only when startActivityForResult raised no error; in the background it returns false and
   * changes nothing.
   */
  public boolean launchLogon(Activity activity, boolean force, boolean getPolicies, boolean update, String reason) {
    boolean started = false;
    if (CtxManagedApplication.helper.inForeground) {
      Intent intent = MDXProvider.createAuthenticateIntent();
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // VpnStart becomes true only for non-upgrade logons whose process state needs a VPN. The
      // bundle repeats it as VpnRequired, and handleLogonResult reads it back.
      com.pelvaro.mdx.managers.AppStateManager.setBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.VpnStart, !update && ManagedAppHelper.processState.isVpnNeeded());
      com.pelvaro.mdx.managers.AppStateManager.setBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.LogonUpgradeAttempt, update);
      Bundle bundle = new Bundle();
      // With enumerationRequired set, Refresh is true but GetPolicies is false even when
      // getPolicies is true; with only refreshRequired set, both follow the inputs.
      boolean refresh = com.pelvaro.mdx.managers.ErrorCodeManager.hasErrorCode(PolicyManager.networkErrors().refreshRequired)
          || com.pelvaro.mdx.managers.ErrorCodeManager.hasErrorCode(PolicyManager.resourceErrors().enumerationRequired);
      boolean fetchPolicies = getPolicies && !com.pelvaro.mdx.managers.ErrorCodeManager.hasErrorCode(PolicyManager.resourceErrors().enumerationRequired);
      bundle.putBoolean("Force", force);
      bundle.putBoolean("Refresh", refresh);
      bundle.putBoolean("GetPolicies", fetchPolicies);
      bundle.putBoolean("Update", update);
      bundle.putBoolean("GetDataSAMLToken", false);
      bundle.putBoolean("GetSTATicket", false);
      bundle.putBoolean("DoDeviceCheck", false);
      // The 11 here matches the high byte of codes from nextRequestCode.
      bundle.putInt("RequestCode", 11);
      bundle.putBoolean("VpnRequired", com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.VpnStart));
      bundle.putBoolean("BlockDnsFromUnmanagedAppsInFullVpn",
          com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.BlockDNSFromUnmanagedAppInFullVPN));
      // Keys are requested only while HaveRequiredKeys is false.
      bundle.putBoolean("GetEncryptionKeys",
          !com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.HaveRequiredKeys));
      bundle.putLong("wrapperversion", 1L);
      if (optInSubscribe) {
        // Subscribe is sent only when both a profile hash and an id other than -1 are stored. For
        // example, a stored hash with id -1 sends no Subscribe and turns optInSubscribe off for
        // later calls.
        if (!TextUtils.isEmpty(com.pelvaro.mdx.managers.AppStateManager.getString(com.pelvaro.mdx.managers.ManagedSettingKey.optInProfileHash))
            && com.pelvaro.mdx.managers.AppStateManager.getInt(com.pelvaro.mdx.managers.IntSetting.optInProfileId) != -1) {
          bundle.putInt("Subscribe", com.pelvaro.mdx.managers.AppStateManager.getInt(com.pelvaro.mdx.managers.IntSetting.optInProfileId));
        } else {
          optInSubscribe = false;
        }
      }
      bundle.putInt("LogonAttempts", 1);
      bundle.putString("LogonReason", reason);
      intent.putExtras(bundle);
      // The poll time is stamped only when policies are really requested.
      if (fetchPolicies) {
        com.pelvaro.mdx.managers.AppStateManager.setLong(com.pelvaro.mdx.managers.LongSetting.lastActivePollTime, System.currentTimeMillis());
      }
      try {
        // Both fields are set before the launch: the copy lets saveState keep it, and
        // waitingForResult keeps onLockResume from re-running checks while the authenticate screen
        // is on top.
        startAuthIntent = new Intent(intent);
        waitingForResult = true;
        com.pelvaro.mdx.managers.ErrorCodeManager.removeErrorCode(PolicyManager.authErrors().authenticationRequired);
        // nextRequestCode bumps the static counter, so each launch carries a new code.
        activity.startActivityForResult(intent, nextRequestCode());
        started = true;
      } catch (ActivityNotFoundException e) {
        // If the provider activity is missing, the failing component is logged, providerNotFound
        // is added, AppStateManager handles the IPC failure, and started stays false.
        CtxLog.Error("MDX-Locked",
            "Failed to find " + intent.getComponent().getPackageName() + ":"
            + intent.getComponent().getClassName());
        com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(PolicyManager.ipcErrors().providerNotFound);
        com.pelvaro.mdx.managers.AppStateManager.handleIpcFailure();
      }
    }
    return started;
  }

  /**
   * Only stores references; the observer is registered later, in restoreState.
   */
  protected AppLockController(CtxAppLocked lockedApp, Handler handler, ContentObserver observer) {
    this.lockedApp = lockedApp;
    this.handler = handler;
    appStateObserver = observer;
  }

  /**
   * Stops one service by explicit component, with the package also set on the intent.
   */
  private void stopComponent(String packageName, ComponentName componentName) {
    CtxLog.Warning("MDX-Locked", "Stopping " + componentName);
    Intent intent = new Intent();
    intent.setPackage(packageName);
    intent.setComponent(componentName);
    lockedApp.stopService(intent);
  }

  /**
   * Example: code 0xb05 (2821) shifted right 8 gives 11, so it counts as a logon code; 0x305 gives
   * 3 and does not.
   */
  private static boolean isLogonRequestCode(int requestCode) {
    return (requestCode >> 8) == 11;
  }

  /**
   * Example: 0xb05 & 0xff gives 5, the counter value when the request was made.
   */
  private static int extractRequestIndex(int requestCode) {
    return requestCode & 0x000000ff;
  }

  /**
   * Runs after a successful logon. It clears the warning and network-logon flags and publishes
   * false values, and finishes resource enumeration first if that code is still set. It then
   * reports the transitioning error only while the management state is Transition, and passes the
   * full logon error set to setErrorCodes.
   */
  private void resetLockState(Context context) {
    com.pelvaro.mdx.managers.AppStateManager.setBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.LogonWarningShown, false);
    com.pelvaro.mdx.managers.AppStateManager.setBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.LockedNetworkLogonRequired, false);
    ActivityNotifier.putValues(context, new Object[]{
      "KeyNetworkLogonRequired", false,
      "Transitioning", false,
      "0", false
    });
    if (com.pelvaro.mdx.managers.ErrorCodeManager.hasErrorCode(PolicyManager.resourceErrors().enumerationRequired)) {
      handleResourcesEnumerated(context);
    }

    com.pelvaro.mdx.managers.ErrorCodeManager.reportError(PolicyManager.ipcErrors().transitioning, com.pelvaro.mdx.managers.AppStateManager.getManagementState() == com.pelvaro.mdx.managers.ManagementState.Transition);
    com.pelvaro.mdx.managers.ErrorCodeManager.setErrorCodes(PolicyManager.logonErrors().allCodes());
  }

  // Logon request codes carry 11 in the high byte and a rolling counter in the low byte
  private static int nextRequestCode() {
    // Example: with the counter at 4 it becomes 5 and the code is 0xb00 | 5 = 0xb05 (2821); at 255
    // it becomes 256, whose low byte is 0, giving 0xb00.
    return 0xb00 | (++requestCounter & 0xff);
  }

  /**
   * With no reason set, both online and offline reasons default to UserRequested. The reason text
   * goes to the logon log file, and any online reason other than NoReason starts an online logon
   * with a policy fetch; otherwise the offline logon starts.
   */
  final void startLogonFlow() {
    if (logonReason == null) {
      logonReason = new com.pelvaro.mdx.policy.LogonReason();
      logonReason.offlineReason = com.pelvaro.mdx.policy.RefreshState.UserRequested;
      logonReason.onlineReason = com.pelvaro.mdx.policy.RefreshState.UserRequested;
    }

    String logonReasonString = com.pelvaro.mdx.policy.Globals.describe(logonReason);
    LogonFileLogger.recordLogon(lockedApp.getApplicationContext(),logonReasonString);
    if (logonReason.onlineReason != com.pelvaro.mdx.policy.RefreshState.NoReason) {
      launchLogon(lockedApp, false, true, false, logonReasonString);
    } else {
      startOfflineLogon(lockedApp, logonReasonString);
    }
  }

  /**
   * Nulled after dismissing, so later checks see no dialog.
   */
  final void dismissAlertDialog() {
    if (alertDialog != null) {
      alertDialog.dismiss();
      alertDialog = null;
    }
  }

  /**
   * onLockPause sets this flag back to false.
   */
  protected void markLockActive() {
    com.pelvaro.mdx.managers.AppStateManager.setBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.LockActive, true);
  }

  /**
   * Ignores request codes without 11 in the high byte. For logon codes it reloads process state,
   * marks the app foreground, clears waitingForResult and only stores the result extras. Applying
   * them is left to onLockResume, which reads savedLogonResults.
   */
  protected void onLogonActivityResult(int requestCode, int resultCode, Intent data) {
    if (isLogonRequestCode(requestCode))
    {
      CtxManagedApplication.helper.reloadProcessState(lockedApp);
      CtxManagedApplication.helper.inForeground = true;

      if (!waitingForResult) {
        CtxLog.Warning("MDX-Locked", "locked activity was not waiting for a result!");
      }
      waitingForResult = false;
      int index = extractRequestIndex(requestCode);
      // A mismatch means the result comes from an older request; it is only logged, and the result
      // is still stored.
      if (index != requestCounter) {
        CtxLog.Warning("MDX-Locked", "requestCode mismatch : " +  index + " vs " + requestCounter);
      } else {
         CtxLog.Debug5("MDX-Locked", "requestCode " + requestCode);
      }

      if (data != null) {
      	
      	// An earlier result not yet applied is overwritten; only its AuthResult is logged.
      	if (savedLogonResults != null) {
          CtxLog.Warning("MDX-Locked", "Ignoring previous logon results = (" + 
      		  savedRequestCode + ") = " + (MAMAppInfo.AuthResult) savedLogonResults.getSerializable("AuthResult"));
      	}
        savedRequestCode = requestCode;
        savedLogonResults = data.getExtras();
        // Missing extras during Transition set the flag and add stillTransitioning.
        // savedLogonResults is then null, so onLockResume does not call handleLogonResult.
        if (savedLogonResults == null && com.pelvaro.mdx.managers.AppStateManager.getManagementState() == com.pelvaro.mdx.managers.ManagementState.Transition) {
        	PolicyManager policyManager = PolicyManager.getInstance();
            CtxLog.Warning("MDX-Locked", "Bundle from logon results is null.");
            logonResultsMissing = true;
            com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(policyManager.transitionErrors.stillTransitioning);
        }
        return;

      } if (com.pelvaro.mdx.managers.AppStateManager.getLong(com.pelvaro.mdx.managers.LongSetting.quitTime) == 0L) {
        if (savedLogonResults != null) {
          CtxLog.Warning("MDX-Locked", "No results from authentication attempt - still processing previous results");
        } else {
          CtxLog.Warning("MDX-Locked", "No results from authentication attempt");
        }
      }


    } else {
      CtxLog.Warning("MDX-Locked", "Activity request code is not a logon request = " + requestCode);
    }
  }

  /**
   * Offline counterpart of launchLogon, also used only in the foreground. The intent carries just
   * GetEncryptionKeys and LogonReason, VpnStart is left as is, and authenticationRequired is
   * cleared before the launch is tried.
   */
  public void startOfflineLogon(Activity activity, String string)
  {
	  Intent intent;
	  if (CtxManagedApplication.helper.inForeground)
	  {
	    intent = MDXProvider.createOfflineAuthenticateIntent();
	    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    intent.putExtra("GetEncryptionKeys", !com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.HaveRequiredKeys));
	    intent.putExtra("LogonReason", string);
	    com.pelvaro.mdx.managers.ErrorCodeManager.removeErrorCode(PolicyManager.authErrors().authenticationRequired);
	    try
	    {
	      startAuthIntent = new Intent(intent);
	      waitingForResult = true;
	      activity.startActivityForResult(intent, nextRequestCode());
	    }
	    catch(ActivityNotFoundException e) {
	      CtxLog.Error("MDX-Locked", "Failed to find MDXProvider Authenticate Offline class");
	      com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(PolicyManager.ipcErrors().providerNotFound);
	      com.pelvaro.mdx.managers.AppStateManager.handleIpcFailure();
	    }
	  }
	}

  /**
   * Records enumeration both through ActivityNotifier and as a flag, then removes
   * enumerationRequired. If ensureStoreRegistration fails, a Managed app drops to Unregistered
   * with process state marked changed, registrationMissing is added, and the app error set is not
   * passed to setErrorCodes.
   */
  public void handleResourcesEnumerated(Context context) {
    ActivityNotifier.putValue(context, "AppResourceEnumerated", true);
    com.pelvaro.mdx.managers.AppStateManager.setBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.ResourceEnumerated, true);
    com.pelvaro.mdx.managers.ErrorCodeManager.removeErrorCode(PolicyManager.resourceErrors().enumerationRequired);
    if (!ActivityLifecycle.ensureStoreRegistration(lockedApp)) {
      if (com.pelvaro.mdx.managers.AppStateManager.getManagementState() == com.pelvaro.mdx.managers.ManagementState.Managed) {
        com.pelvaro.mdx.managers.AppStateManager.setManagementState(com.pelvaro.mdx.managers.ManagementState.Unregistered);
        ManagedAppHelper.processState.markChanged(true);
      }
      com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(PolicyManager.appErrors().registrationMissing);
      return;
    }
    com.pelvaro.mdx.managers.ErrorCodeManager.setErrorCodes(PolicyManager.appErrors().allCodes());
  }

  /**
   * Applies one authentication result bundle. A null bundle is logged and recorded as
   * profileMissing. Otherwise it handles the VPN, updates process state, logs and tracks the
   * result, maps AuthResult to error codes, and clears VpnStart so the next logon works it out
   * again.
   */
  protected void handleLogonResult(Context context, Bundle authResults)
  {
    PolicyManager policyManager = PolicyManager.getInstance();

    if (authResults != null) {
      boolean sbDetected = com.pelvaro.mdx.managers.ErrorCodeManager.hasErrorCode(PolicyManager.networkErrors().secureBrowseDetected);
      boolean vpnConfigured = com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.VpnStart);
      // A VPN counts as needed when VpnStart and the bundle's VpnRequired are both true, or when
      // VpnTrust is true, and the device is not inside the network. Example: VpnStart true,
      // VpnRequired true and inside the network gives false, so the next block enables network
      // access and sets DNS instead of adding a vpnRequired code.
      boolean localVpnRequired = ((vpnConfigured) && (authResults.getBoolean("VpnRequired"))) || (authResults.getBoolean("VpnTrust", false));
      localVpnRequired = localVpnRequired && (!com.pelvaro.mdx.managers.AppStateManager.isInsideNetwork());
      if (localVpnRequired) {
        // OnlineSessionRequired selects the online variant of the VPN-required code.
        if (PolicyManager.isPolicyEnabled("OnlineSessionRequired")) {
          com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(policyManager.tunnelErrors.vpnRequiredOnline);
        } else {
          com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(policyManager.tunnelErrors.vpnRequired);
        }
      }

      if ((vpnConfigured) && (!localVpnRequired)) {
        // initDone is cleared so enableNetworkAccess runs only once after init.
        if (ManagedAppHelper.initDone) {
          CtxLog.Info("MDX-Locked", "Enabling network access after tunnel established");
          ManagedAppInfoProvider.enableNetworkAccess();
          ManagedAppHelper.initDone = false;
        }
        MDXNetwork.setDnsServerIp(MDXProvider.getVpnDnsServer(context));
      }

      // Process state is updated from the bundle before the switch, so the state reads below see
      // the new values.
      ManagedAppHelper.processState.update(context, authResults, "Logon");

      boolean userChallenged = authResults.getBoolean("userChallenged");
      MAMAppInfo.AuthResult authResult = (MAMAppInfo.AuthResult) authResults.getSerializable("AuthResult");
      CtxLog.Info("MDX-Locked", "Logon Result = " + authResult + ", userChallenged=" + userChallenged);
      String logonMessage = "Logon Result = " + authResult + ", userChallenged=" + userChallenged;
      LogonFileLogger.recordLogon(lockedApp.getApplicationContext(),logonMessage);
      com.pelvaro.mdx.analytics.AnalyticsTracker.sendEvent(context, com.pelvaro.mdx.analytics.AnalyticsLevel.AGGRESSIVE,"MDX-Logon", "logon results", 0,
          authResult != null ? authResult.name() : "null");

      boolean logonAuthAttempt = com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.LogonAuthAttempt);

      // A missing AuthResult skips the switch but still clears VpnStart below.
      if (authResult != null)
      {
        switch (authResult) {
          case SUCCESSFUL:
            // A challenge is needed when the logon succeeded without a user challenge although
            // LogonAuthAttempt asked for one, or when keys are missing and no challenge happened.
            // Example: userChallenged false with LogonAuthAttempt true gives true, and
            // LogonAuthAttempt stays set until a challenged logon succeeds.
            boolean authChallengeRequired = false;
            if (!userChallenged && logonAuthAttempt)
            {
              authChallengeRequired = true;
            }
            //If there was a user challenge, record timestamp to use it to determine whether to challenge later
            if (userChallenged) {
              com.pelvaro.mdx.managers.AppStateManager.setLong(com.pelvaro.mdx.managers.LongSetting.lastUserInteraction, SystemClock.elapsedRealtime());
            }

            if (!com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.HaveRequiredKeys))
            {
              // If keys are still missing after a challenged logon, keysMissing is raised instead
              // of challenging again.
              if (userChallenged)
              {
                com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(policyManager.keyErrors.keysMissing);
              }
              else {
                authChallengeRequired = true;
              }
            }
            // The reason is cleared so handlePolicyError does not start the logon again for it.
            logonReason = null;
            // AuthChallenge is published only when the new value differs from whether the code was
            // set before the update below.
            if (authChallengeRequired != com.pelvaro.mdx.managers.ErrorCodeManager.hasErrorCode(policyManager.challengeErrors.authChallengeRequired))
            {
              ActivityNotifier.putValue(context, "AuthChallenge", authChallengeRequired);
            }
            com.pelvaro.mdx.managers.ErrorCodeManager.setErrorCodes(policyManager.challengeErrors.allCodes());
            com.pelvaro.mdx.managers.ErrorCodeManager.reportError(policyManager.challengeErrors.authChallengeRequired, authChallengeRequired);
            if (authChallengeRequired)
            {
              CtxLog.Info("MDX-Locked", "Logon Online occurred without auth challenge... requiring auth challenge");
            }
            else {
              com.pelvaro.mdx.managers.AppStateManager.setBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.LogonAuthAttempt, false);
            }
            // Reset runs last, after the challenge codes are settled.
            resetLockState(context);
            break;
          // A cancel during Transition is recorded as stillTransitioning, not as cancelled.
          case CANCELLED:
            if (com.pelvaro.mdx.managers.AppStateManager.getManagementState() == com.pelvaro.mdx.managers.ManagementState.Transition) {
              CtxLog.Warning("MDX-Locked", "User cancelled authentication while transitioning to managed, still transitioning...");
              com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(policyManager.transitionErrors.stillTransitioning);
            } else {
              com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(policyManager.logonResultErrors.cancelled);
            }
            break;
          case CREDENTIAL_ERROR:
            com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(policyManager.logonResultErrors.credentialError);
            break;
          case APPLICATION_INVALID:
            com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(policyManager.appValidationErrors.applicationInvalid);
            break;
          case STOREFRONT_ERROR:
          case GATEWAY_ERROR:
          case NETWORK_LOCATION_ERROR:
          case NETWORK_UNAVAILABLE:
          case NETWORK_UNREACHABLE:
          case NOT_AUTHENTICATED:
            // For connectivity failures the checks below run in order, and the first one that
            // applies ends the case.
            boolean logonFailed = false;
            if (logonReason != null) {
              // logonFailed is true when the online reason matches the challenge codes; the
              // logonFailed code is reported true only if LogonAuthAttempt is set, and when both
              // hold the case ends with no other codes.
              logonFailed = policyManager.challengeErrors.matches(logonReason.onlineReason);
              if (logonFailed) {
                com.pelvaro.mdx.managers.ErrorCodeManager.reportError(policyManager.logonResultErrors.logonFailed, logonAuthAttempt);
              }
            }

            if ((logonAuthAttempt) && (logonFailed))
              break;
            // Missing keys force authChallengeRequired; this check does not end the case.
            if (!com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.HaveRequiredKeys)) {
              CtxLog.Warning("MDX-Locked", "Encryption key fetch failed due to connectivity issue");
              com.pelvaro.mdx.managers.ErrorCodeManager.setErrorCodes(policyManager.challengeErrors.allCodes());
              com.pelvaro.mdx.managers.ErrorCodeManager.reportError(policyManager.challengeErrors.authChallengeRequired, true);
            }

            // A failed upgrade only removes upgradeRequired.
            if (com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.LogonUpgradeAttempt)) {
              CtxLog.Warning("MDX-Locked", "Upgrade failed due to connectivity issue");
              com.pelvaro.mdx.managers.ErrorCodeManager.removeErrorCode(PolicyManager.upgradeErrors().upgradeRequired);
              break;
            }

            // vpnConfigured is the VpnStart value read at the top, before it is cleared.
            if (vpnConfigured) {
              CtxLog.Warning("MDX-Locked", "VPN Start failed due to connectivity issue");
              com.pelvaro.mdx.managers.ErrorCodeManager.removeErrorCode(PolicyManager.networkErrors().vpnStartFailed);
              break;
            }

            // Under OnlineSessionRequired the network warning is used once the warning has been
            // shown; before that, onlineSessionRequired is used.
            if (PolicyManager.isPolicyEnabled("OnlineSessionRequired")) {
              if (com.pelvaro.mdx.managers.AppStateManager.getBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.LogonWarningShown))
              {
                com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(PolicyManager.logonErrors().networkLogonWarning);
              }
              else
              {
                com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(PolicyManager.logonErrors().onlineSessionRequired);
              }
              break;
            }

            // In the remaining path networkRequired is removed, secure browse gets its own
            // unavailable code, and all other cases get networkLogonWarning.
            com.pelvaro.mdx.managers.ErrorCodeManager.removeErrorCode(policyManager.challengeErrors.networkRequired);

            if (sbDetected) {
              com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(PolicyManager.secureBrowseErrors().networkUnavailable);
              break;
            }

            CtxLog.Warning("MDX-Locked", "Network error during logon for non-SB/non-OnlineSession required");
            com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(PolicyManager.logonErrors().networkLogonWarning);
            break;
          // Both profile results map to the same profileMissing code.
          case PROFILE_MISSING:
          case PROFILE_INVALID:
            com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(policyManager.logonResultErrors.profileMissing);
            break;
          default:
            CtxLog.Critical("MDX-Locked", "Failed to handle unknown auth result, " + authResult);
        }
      }
      com.pelvaro.mdx.managers.AppStateManager.setBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.VpnStart, false);
      return;
    }

    CtxLog.Critical("MDX-Locked", "Logon result bundle cannot be null.");
    com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(policyManager.logonResultErrors.profileMissing);
  }

  /**
   * stolenIntent is replaced only when the new intent carries the extra. Auth, pending, delay and
   * waiting state are reset, then processIntentAction may set pendingExtras again.
   */
  protected void handleIntent(Intent intent)
  {
    Intent extraStolenIntent = (Intent)intent.getParcelableExtra("ExtraStolenIntent");
    if (extraStolenIntent != null) {
      stolenIntent = extraStolenIntent;
    }
    startAuthIntent = null;
    pendingExtras = null;
    delayFinish = false;
    waitingForResult = false;
    processIntentAction(intent);
  }

  /**
   * Registers the observer once, restores startAuthIntent only from a non-null bundle, and always
   * overwrites stolenIntent from the activity's intent, so it becomes null if the extra is
   * missing.
   */
  protected void restoreState(Bundle savedState)
  {
    CtxManagedApplication.helper.reloadProcessState(lockedApp);
    if (!observerRegistered) {
      AppStateContentProvider.registerObserver(lockedApp, appStateObserver);
      observerRegistered = true;
    }
    if (savedState != null) {
      startAuthIntent = (Intent)savedState.getParcelable("mStartAuthIntent");
    }

    Intent intent = lockedApp.getIntent();
    stolenIntent = (Intent)intent.getParcelableExtra("ExtraStolenIntent");

    processIntentAction(intent);
  }

  /**
   * Runs one policy check, or finishes the lock when pendingCheck is null.
   */
  public void handlePolicyError(com.pelvaro.mdx.policy.CheckContext pendingCheck)
  {
    CtxLog.Detail("MDX-Locked", "ErrorCodes = " + Arrays.toString(com.pelvaro.mdx.managers.ErrorCodeManager.getErrorCodes()));

    lockedApp.hideProgress();

    // Earlier outputs are cleared so only what this check's handler sets gets acted on.
    if (alertDialog != null) { alertDialog.dismiss(); alertDialog = null; }
    if (asyncTask != null) { asyncTask.cancel(true); asyncTask = null;  }
    pendingIntent = null;

    if (pendingCheck != null) {
      CtxLog.Debug8("MDX-Locked", "Handling ErrorCode = " + pendingCheck.getCode());
      // Process state is persisted before the handler runs.
      ManagedAppHelper.processState.persist(lockedApp);

      pendingCheck.handler.handle(this, pendingCheck);
      // Only one outcome runs, in this priority: activity, dialog, async task, then logon.
      if (pendingIntent != null) {
        CtxLog.Debug8("MDX-Locked", "Launching activity for ErrorCode = " + pendingCheck.getCode());
        lockedApp.startActivity(pendingIntent);
        pendingIntent = null;
      } else if (alertDialog != null) {
        CtxLog.Debug8("MDX-Locked", "Displaying AlertDialog for ErrorCode = " + pendingCheck.getCode());
        alertDialog.show();
      } else if (asyncTask != null) {
        CtxLog.Debug8("MDX-Locked", "Starting AsyncTask for ErrorCode = " + pendingCheck.getCode());

        // Progress is shown before the task runs on the shared thread pool executor.
        lockedApp.showProgress(asyncTaskId);

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
      }
      else if (logonReason != null) {
        CtxLog.Debug8("MDX-Locked", "handling logon.");
        // LogonAuthAttempt is set when authReason is not NoReason; handleLogonResult then needs a
        // user challenge before clearing it.
        if (logonReason.authReason != com.pelvaro.mdx.policy.RefreshState.NoReason) {
          com.pelvaro.mdx.managers.AppStateManager.setBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.LogonAuthAttempt, true);
        }
        startLogonFlow();

      } else {
        // A check whose handler set nothing falls back to its default handling.
        CtxLog.Critical("MDX-Locked", "Failed to handle unknown policy error, " + pendingCheck.getCode());
        pendingCheck.handleDefault(this);
      }
    } else {
      CtxLog.Debug8("MDX-Locked", "No errors, finishing");
      finishLockedActivity();
    }
  }

  /**
   * Order matters: reload and maybe refresh, mark foreground, restore state, apply any stored
   * logon result, then pick exactly one next step.
   */
  protected void onLockResume() {

    lockedApp.getApplication();

    CtxManagedApplication.helper.reloadProcessState(lockedApp);
    // Policies are refreshed from the provider unless shouldSkipResume says otherwise.
    if (!CtxManagedApplication.helper.shouldSkipResume()) {
      CtxLog.Info("MDX-Locked", "Background... refreshing state");
      MamProviderClient.refreshVersion(lockedApp);
      CtxManagedApplication.helper.refreshPolicies(lockedApp, "appRefresh", false);
    }

    CtxManagedApplication.helper.inForeground = true;
    ManagedAppHelper.processState.restore(lockedApp);

    // The static result is applied once, lastOnPause is stamped, and the bundle is cleared and
    // nulled so no other resume applies it again.
    if (savedLogonResults != null)
    {
      handleLogonResult(lockedApp, savedLogonResults);
      com.pelvaro.mdx.managers.AppStateManager.setLong(com.pelvaro.mdx.managers.LongSetting.lastOnPause, SystemClock.elapsedRealtime());
      savedLogonResults.clear();
      savedLogonResults = null;
    }

    // A non-zero quitTime closes the lock. A pending authenticate result or async task means
    // waiting. Otherwise checks run, after any pending extras are applied to process state.
    if (com.pelvaro.mdx.managers.AppStateManager.getLong(com.pelvaro.mdx.managers.LongSetting.quitTime) != 0L)
    {
      CtxLog.Info("MDX-Locked", "Quitting application");

      dismissAlertDialog();
      finishLockedActivity();
    } else if (waitingForResult)
    {
      CtxLog.Warning("MDX-Locked", "CtxAppLocked resuming while waiting for result");
    } else if (asyncTask != null)
    {
      CtxLog.Warning("MDX-Locked", "Waiting for AsyncTask to complete");
    } else if (pendingExtras != null)
    {
      ManagedAppHelper.processState.update(lockedApp, pendingExtras, "MDX-Locked");
      handlePolicyError(CtxManagedApplication.helper.getPolicies(lockedApp));
      pendingExtras = null;
    }
    else {
      handlePolicyError(CtxManagedApplication.helper.getPolicies(lockedApp));    
    }
    ManagedAppHelper.processState.persist(lockedApp);
  }

  /**
   * progressFromBackground is reset on every call and set only for the background progress action.
   */
  protected void processIntentAction(Intent intent)
  {
    String action = intent.getAction();
    progressFromBackground = false;
    CtxLog.Debug1("MDX-Locked", "Intent action=" + action);
    // The plain progress action returns early and keeps the earlier pendingExtras. Any other
    // action, a null action included, stores the intent's extras, which may be null.
    if ("com.pelvaro.MAM.intent.action.PROGRESS".equals(action)) return;
    if ("com.pelvaro.MAM.intent.action.PROGRESS_FROM_BACKGROUND".equals(action))
      progressFromBackground = true;
    else
      pendingExtras = intent.getExtras();
  }

  /**
   * Only startAuthIntent is saved; restoreState rebuilds the rest from the activity intent.
   */
  protected void saveState(Bundle state)
  {
    state.putParcelable("mStartAuthIntent", startAuthIntent);
  }

  /**
   * Returns a new listener bound to this controller and the given intent.
   */
  public DialogInterface.OnClickListener createRetryListener(Intent intent)
  {
    return new StartActivityDialogListener(this, intent);
  }

  /**
   * Marks the app background, stamps the pause time, clears LockActive and persists process state.
   */
  protected void onLockPause() {
    CtxManagedApplication.helper.inForeground = false;
    com.pelvaro.mdx.managers.AppStateManager.setLong(com.pelvaro.mdx.managers.LongSetting.lastOnPause, SystemClock.elapsedRealtime());
    com.pelvaro.mdx.managers.AppStateManager.setBoolean(com.pelvaro.mdx.managers.ManagerStateFlag.LockActive, false);

    ManagedAppHelper.processState.persist(lockedApp);
  }

  /**
   * Unregisters only when the activity is finishing; otherwise the observer stays for a restart,
   * and onLockDestroy covers the rest.
   */
  protected void onLockStop() {
    if ((lockedApp.isFinishing()) && (observerRegistered)) {
      AppStateContentProvider.unregisterObserver(lockedApp, appStateObserver);
      observerRegistered = false;
    }
  }

  protected void onLockDestroy() {
    dismissAlertDialog();

    if (observerRegistered) {
      observerRegistered = false;
      AppStateContentProvider.unregisterObserver(lockedApp, appStateObserver);
    }
  }

  /**
   * With a stolenIntent and no quit in progress, the first call posts message 303 after 250 ms and
   * sets delayFinish. The next call finishes the activity and starts the stolen intent. With no
   * stolenIntent, or while quitting, it simply finishes.
   */
  public void finishLockedActivity() {
    if ((stolenIntent != null) && (com.pelvaro.mdx.managers.AppStateManager.getLong(com.pelvaro.mdx.managers.LongSetting.quitTime) == 0L)) {
      if (delayFinish) {
        CtxLog.Debug10("MDX-Locked", "Starting stolen Activity");
        lockedApp.finish();
        DexClassLoader secondaryDexLoader = com.pelvaro.APIContainment.policies.PolicyManager.getSecondaryDexLoader();
        if (secondaryDexLoader != null) {
          CtxLog.Info("MDX-Locked", "Setting Intent extras classloader");
          // The extras class loader is set to the secondary dex loader, so extras whose classes
          // come from it can be read.
          stolenIntent.setExtrasClassLoader(secondaryDexLoader);
        }
        // The intent starts as a new task after this activity calls finish, and the field is
        // nulled so it starts once.
        stolenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        lockedApp.startActivity(stolenIntent);
        stolenIntent = null;
      } else {
        CtxLog.Debug10("MDX-Locked", "Delay finishing");
        // The message holds only a WeakReference to the activity, not a strong reference.
        Message msg = this.handler.obtainMessage(303, new WeakReference(lockedApp));
        this.handler.sendMessageDelayed(msg, 250L);
        delayFinish = true;
      }
    } else {
      CtxLog.Debug10("MDX-Locked", "Finishing");
      lockedApp.finish();
    }
  }

  /**
   * Re-runs the policy checks unless the activity is finishing.
   */
  @Override
  public void onLockRefresh() {
    if (!lockedApp.isFinishing()) {
      handlePolicyError(CtxManagedApplication.helper.getPolicies(lockedApp));    
    }
  }

  /**
   * Disables this app's exported, enabled services, providers and receivers except the named
   * skips, stops its services, cuts network access and marks the app ServicesDisabled. A missing
   * package is logged and nothing is changed.
   */
  public void disableAppComponents() {
    try {
      String packageName = lockedApp.getPackageName();
      PackageManager packageManager = lockedApp.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
      Context appContext = lockedApp.createPackageContext(packageName, 0);
      
      Set<String> disabledComponents = new HashSet<String>();
      for (ServiceInfo service : packageInfo.services)
      {
        // Services whose name contains CtxAppManager's simple name are skipped entirely.
        if (service.name.contains(CtxAppManager.class.getSimpleName())) continue;
        ComponentName comp = new ComponentName(appContext, service.name);
        if ((service.exported) && (service.isEnabled())) {
          CtxLog.Warning("MDX-Locked", "Disabling service = " + comp);
          // DONT_KILL_APP lets the process keep running while components are disabled.
          packageManager.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
          disabledComponents.add(service.name);
        }
        // Every service not skipped is stopped, including ones that were not exported or were
        // already disabled.
        stopComponent(packageName, comp);
      }

      for (ProviderInfo provider : packageInfo.providers)
      {
        // Providers matching these names are left enabled.
        if ((provider.name.contains("ManagedAppInfoCPWrapper")) || (provider.name.contains("AppStateCPWrapper")) || (provider.name.contains("AppQuitContentProvider")) || (provider.name.contains("CtxInitComponentCPWrapper")) || (provider.name.contains(DiagContentProvider.class.getSimpleName()))) continue;
        ComponentName comp = new ComponentName(appContext, provider.name);
        if ((provider.exported) && (provider.isEnabled())) {
          CtxLog.Warning("MDX-Locked", "Disabling provider = " + comp);
          packageManager.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
          disabledComponents.add(provider.name);
        }
      }

      for (ActivityInfo receiver : packageInfo.receivers)
      {
        // Receivers whose name contains PackageReceiver are left enabled.
        if (receiver.name.contains("PackageReceiver")) continue;
        ComponentName comp = new ComponentName(appContext, receiver.name);
        if ((receiver.exported) && (receiver.isEnabled())) {
          CtxLog.Warning("MDX-Locked", "Disabling receiver = " + comp);
          packageManager.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
          disabledComponents.add(receiver.name);
        }
      }

      // Network access is disabled only after all component loops have run.
      ManagedAppInfoProvider.disableNetworkAccess();
      CtxLog.Detail("MDX-Locked", "Marking application as disabled.");
      com.pelvaro.mdx.managers.ErrorCodeManager.addErrorCode(PolicyManager.appErrors().servicesDisabled);
      com.pelvaro.mdx.managers.AppStateManager.setAppState(appContext, MAMAppInfo.AppState.ServicesDisabled);
      ActivityNotifier.putValue(appContext, "AppServicesDisabled", true);

      // The published list holds class names of the components disabled in this call.
      ActivityNotifier.putDisabledComponents(lockedApp.getApplicationContext(), disabledComponents.<String>toArray(new String[0]));
    }
    catch (PackageManager.NameNotFoundException e) {
      CtxLog.Critical("MDX-Locked", "Cannot find package name, " + lockedApp.getPackageName(), e);
    }
  }
}

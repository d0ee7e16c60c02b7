package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.LongSetting;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

/**
 * The managed state of this process as it is shared with the app's other processes (through
 * AppStateContentProvider): the GlobalState values, the version (timestamp) of the copy this
 * process has, and whether the app is in the foreground.
 */
public class ProcessState extends GlobalState {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "MDX-State";

    /** Version of the shared state this copy was written or read as. */
    public long timestamp;
    private boolean active;
    private boolean showAgentApp;

    /** The shared state when it is newer than currentTimestamp, else null. */
    public static ProcessState load(Context context, long currentTimestamp) {
        GlobalState state = loadNewerState(context, currentTimestamp);
        if (state instanceof ProcessState) {
            String[] versioned = AppStateContentProvider.readState(context);
            if (versioned != null) {
                try {
                    ((ProcessState) state).timestamp = Long.parseLong(versioned[0]);
                } catch (NumberFormatException e) {
                    ((ProcessState) state).timestamp = currentTimestamp;
                }
            }
            return (ProcessState) state;
        }
        return null;
    }

    /** Takes the encryption keys out of an app-info bundle from the agent. */
    void readFrom(Bundle appBundle) {
        captureEncryptionKeys(appBundle);
    }

    /** Puts the kept encryption keys into a bundle that lacks them. */
    void copyKeysTo(Bundle bundle) {
        restoreEncryptionKeys(bundle);
    }

    /** Applies the app-info values (state, timers, policies) of a bundle from the agent. */
    void updateAppInfo(Context context, Bundle appBundle, String source) {
        AppStateManager.updateFromBundle(context, appBundle, source);
        setNeedsRefresh(true);
    }

    /** Applies a logon result bundle from the agent (keys, state, policies). */
    void update(Context context, Bundle logonBundle, String source) {
        applyLogonBundle(context, logonBundle, source);
    }

    /** Applies the policies (and app info) of a bundle from the agent, e.g. after registering. */
    void applyPolicies(Context context, Bundle policies, String source) {
        CtxLog.Info(TAG, "Applying policies from " + source);
        PolicyManager.applyPolicies(context, policies.getString("Policies"));
        updateAppInfo(context, policies, source);
    }

    void refreshPolicies(Context context, boolean force) {
        CtxManagedApplication.helper.refreshPolicies(context, "appRefresh", force);
    }

    void loadAppInfo(Context context, boolean libraryOnly) {
        ManagedAppHelper.loadAppInfo(context, libraryOnly);
    }

    boolean requiresApplicationKey(String privateEncryption, String publicEncryption) {
        return isApplicationKey(privateEncryption, publicEncryption);
    }

    boolean requiresSecurityGroupKey(String privateEncryption, String publicEncryption) {
        return isSecurityGroupKey(privateEncryption, publicEncryption);
    }

    boolean isManaged() {
        return isManagedOrUnregistered();
    }

    /** The VPN must come up before the app can go on. */
    boolean isVpnNeeded() {
        return isVpnTunnelRequired();
    }

    /** The app's traffic goes through a full-tunnel VPN. */
    boolean isVpnRequired() {
        return isFullTunnelMode();
    }

    boolean isActive() {
        return active;
    }

    void setActive(boolean isActive) {
        active = isActive;
    }

    /** The user acknowledged the tunnel failure: the tunnel errors stop locking the app. */
    void handleTunnelFailure(Activity activity) {
        ErrorCodeManager.removeErrorCode(PolicyManager.getTunnelErrors().tunnelFailed);
        saveState(activity);
    }

    void setLocked(Context context) {
        AppStateManager.setBoolean(ManagerStateFlag.LockActive, true);
        saveState(context);
    }

    /** Leaving (running false) records the quit time, so the app's other activities finish too. */
    void setRunning(Activity activity, boolean running) {
        AppStateManager.setLong(LongSetting.quitTime, running ? 0 : System.currentTimeMillis());
        saveState(activity);
    }

    /** Whether the agent app is to be brought up for the user (to register the app). */
    void showCitrixApp(boolean show) {
        showAgentApp = show;
    }

    boolean isAgentAppShown() {
        return showAgentApp;
    }

    void markChanged(boolean changed) {
        setNeedsRefresh(changed);
    }

    void save(Context context) {
        saveState(context);
    }

    void persist(Activity activity) {
        saveState(activity);
    }

    /** Takes over a newer state written by another process, if any. */
    void restore(Activity activity) {
        CtxManagedApplication.helper.reloadProcessState(activity);
    }

    void restoreState(Activity activity) {
        restore(activity);
    }

    /** Starts again from nothing: no error codes, no kept keys. */
    void reset() {
        ErrorCodeManager.clearErrorCodes();
        encryptionKeys.clear();
        active = false;
        setNeedsRefresh(true);
    }

    /** The user confirmed the wipe the agent ordered. */
    void wipe(Activity activity) {
        wipeAppData(activity, false);
    }
}

/*
 * Snapshot of app-wide managed state, copied out of AppStateManager and ErrorCodeManager, turned
 * into a Base64 string by Java serialization, and written through AppStateContentProvider so other
 * processes can load it. saveState fills the snapshot and writes it. loadNewerState reads the
 * stored version and, only when it is newer, deserializes the state and pushes its arrays back
 * into the managers. needsRefresh marks that a logon bundle was applied since the last save, and
 * refreshIfNeeded saves at that point. The class also caches encryption keys from logon bundles,
 * tracks network conditions between calls and performs the app data wipe.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;

import com.pelvaro.mdx.lib.EncryptionParams;
import com.pelvaro.mdx.lib.MDXEncryption;
import com.pelvaro.mdx.lib.MDXTransparentFileEnc;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.LongSetting;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.mdx.managers.ManagerStateFlag;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalState implements Serializable {

	private boolean needsRefresh = false;
	/**
	 * Snapshots of AppStateManager's settings, filled by saveState and pushed back by
	 * loadNewerState; null until the first save.
	 */
	public long[] longStates;
	public String[] stringStates;
	public int[] intStates;
	public boolean[] booleanStates;
	/**
	 * Set from SystemClock.elapsedRealtime at save time, so it counts milliseconds since boot, not
	 * wall-clock time.
	 */
	public long elapsedTime = 0;
	
	/**
	 * Last observed network conditions, compared by networkChanged against fresh readings; they
	 * start as off, -1 and empty, so the first check can report a change.
	 */
	protected boolean airplaneModeOn = false;
	protected boolean wifiOn = false;
	protected int networkType = -1;
	protected String wifiSsid = "";
	
	/**
	 * Expects readState to return a two-element array holding the version string and then the
	 * encoded state. Example: stored version "7" with currentVersion 5 loads and applies the
	 * state; with currentVersion 7 nothing is applied and null is returned. A non-numeric version
	 * is logged and also yields null, as does a failed deserialize.
	 */
	public static GlobalState loadNewerState(Context c, long currentVersion) {
		GlobalState gs = null;
		String encodedGlobalState_ver[] = AppStateContentProvider.readState(c);
		if (encodedGlobalState_ver != null && encodedGlobalState_ver.length == 2) {
			try {
				String encodedGlobalState = encodedGlobalState_ver[1];
				long newver  = Long.valueOf(encodedGlobalState_ver[0]);
				if (newver > currentVersion) {
					gs = GlobalState.deserialize(encodedGlobalState);
					if (gs == null) {
						return null;
					}
					
					// Applying replaces the managers' current values wholesale with the stored
					// snapshot, so any in-process changes that were not saved are overwritten.
					ErrorCodeManager.replaceErrorCodes(gs.pendingIds);
					AppStateManager.replaceBooleanStates(gs.booleanStates);
					AppStateManager.replaceIntStates(gs.intStates);
					AppStateManager.replaceLongStates(gs.longStates);
					AppStateManager.replaceStringStates(gs.stringStates);
					
					CtxLog.Detail("MDX-State", "Loaded App State Version = " + newver);
					
					gs.needsRefresh = false;
				}
			} catch (NumberFormatException e) {
				CtxLog.Error("MDX-State","Failed to convert state version, " + encodedGlobalState_ver[0] + "as number.", e);
			}
		}
		return gs;
	}

	/**
	 * Reverses toString by decoding Base64 with NO_PADDING and then reading one object. Any stream
	 * or class-loading error is logged and gives null.
	 */
	protected static GlobalState deserialize(String s) {
		byte [] deserialized_data = Base64.decode(s, Base64.NO_PADDING);
		
		ObjectInputStream oin;
		GlobalState gstate = null;
		try {
			oin = new ObjectInputStream(new ByteArrayInputStream(deserialized_data));
			Object o = oin.readObject();
			oin.close();
			gstate = (GlobalState) o;
		} catch (StreamCorruptedException e) {
			CtxLog.Critical("MDX-State", "Failed to get GlobalState from stored state", e);
		} catch (IOException e) {
			CtxLog.Critical("MDX-State", "Failed to get GlobalState from stored state", e);
		} catch (ClassNotFoundException e) {
			CtxLog.Critical("MDX-State", "Failed to get GlobalState from stored state", e);
		}
		
		return gstate;
	}
	
	/**
	 * quitTime is stamped only while it is still zero, so the first quit time survives repeated
	 * calls. Error codes from PolicyManager's three managers are merged into ErrorCodeManager, and
	 * the tunnel failure acknowledgement is cleared.
	 */
	protected void updateManagerState() {
		if ( AppStateManager.getLong(LongSetting.quitTime) == 0 ) {
			AppStateManager.setLong(LongSetting.quitTime, System.currentTimeMillis());
		}
		PolicyManager pm = PolicyManager.getInstance();
		ErrorCodeManager.setErrorCodesFromArray( pm.tm.getErrorCodes() );
		ErrorCodeManager.setErrorCodesFromArray( pm.pm.getErrorCodes() );
		ErrorCodeManager.setErrorCodesFromArray( pm.am.getErrorCodes() );
		AppStateManager.setBoolean ( ManagerStateFlag.TunnelFailedAck, false);
	}
	
	/**
	 * Synchronized so that two saves cannot mix their copies of manager state into one snapshot.
	 * needsRefresh is cleared before the write, so refreshIfNeeded will not save again until
	 * another logon bundle is applied.
	 */
	public synchronized void saveState(Context c) {

		this.elapsedTime = SystemClock.elapsedRealtime();
		this.pendingIds = ErrorCodeManager.getErrorCodeList();
		this.booleanStates = AppStateManager.copyBooleanStates();
		this.intStates = AppStateManager.copyIntStates();
		this.longStates = AppStateManager.copyLongStates();
		this.stringStates = AppStateManager.copyStringStates();
		
		this.needsRefresh = false;
		
		AppStateContentProvider.writeState(c, this);
	}
	
	public List<Integer> pendingIds = null;
	/**
	 * Keys seen in any logon bundle, stored by key name; a later bundle with the same name
	 * replaces the cached value.
	 */
	Map<String, byte []> encryptionKeys = new HashMap<String, byte []>();
	
	protected void applyLogonBundle(Context c, Bundle logonbundle, String fromURI) 
	{	
		// Capture runs before restore, so the cache first takes this bundle's keys and then fills
		// in any earlier keys the bundle lacks, all before AppStateManager reads the bundle.
		captureEncryptionKeys(logonbundle);
		restoreEncryptionKeys(logonbundle);
		AppStateManager.updateFromBundle(c, logonbundle, fromURI);
		
		// Once HaveRequiredKeys is true this block is skipped, so vaults are updated and threads
		// unblocked only on the first bundle that completes the key set.
		if ( !AppStateManager.getBoolean(ManagerStateFlag.HaveRequiredKeys) ) {
			AppStateManager.setBoolean(ManagerStateFlag.HaveRequiredKeys, ManagedAppHelper.checkRequiredKeys(c, logonbundle) );
			if ( AppStateManager.getBoolean(ManagerStateFlag.HaveRequiredKeys) ) {

				CtxLog.Info("MDX-State", "Encryption Keys obtained, enabling encryption");
				// once we have all our encryption keys, we can enable 
				// writing to MDX vaults and unblock the read/write threads
				EncryptionParams p = new EncryptionParams();
				p.bundle = logonbundle;
				p.policyParser = PolicyManager.getPolicyParser();

				MDXTransparentFileEnc.updateVaults(c, p);

				MamProviderClient.loadHalfKey(p);
				
				// Allow read/write threads to continue
				MDXEncryption.unblockThreads();
			}
		}
		
		// Marks the in-memory state as newer than the stored copy; refreshIfNeeded writes it.
		needsRefresh = true;
		
	}

	/**
	 * Clears notifications, the container and the logs, tells activities about the wipe, and then
	 * saves state so other processes see the result.
	 */
	protected void wipeAppData(Context c, boolean networkLockRequired) {
		NotificationManager nm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE );
		if (nm != null) {
			nm.cancelAll();
		}
		ContainerWiper.wipeContainer(c);
		CtxLog.clearLogs();
		// LockedNetworkLogonRequired is sticky: once it is true, a later wipe with
		// networkLockRequired false does not clear it.
		if (!AppStateManager.getBoolean(ManagerStateFlag.LockedNetworkLogonRequired)) {
			AppStateManager.setBoolean(ManagerStateFlag.LockedNetworkLogonRequired, (networkLockRequired));
		}
		ActivityNotifier.notifyWipe(c, new Object[]{ 
				"KeyNetworkLogonRequired", 
				AppStateManager.getBoolean(ManagerStateFlag.LockedNetworkLogonRequired), 
				"DataIsWiped",
				true });
		
		ErrorCodeManager.logErrorCodes(PolicyManager.getCurrentPolicy().errorCodes);
		saveState(c);
	}
	
	// keeps the encryption keys from the logon bundle so they
	// can be injected into later bundles
	public void captureEncryptionKeys(Bundle logonbundle) {
    	// Only entries whose name starts with Mam_Encryption_Key and whose value reads as a
    	// non-null byte array are cached.
    	for ( String key : logonbundle.keySet()) {
    		if ( key.startsWith("Mam_Encryption_Key") ) {
    			byte [] keyval = logonbundle.getByteArray(key);
    			if ( keyval != null ) {
	    			encryptionKeys.put(key, keyval);
    			}
    		}
    	}
    }
	

	protected void setNeedsRefresh(boolean needRefresh) {
		this.needsRefresh  = needRefresh;
	}

	protected boolean isApplicationKey(String key, String entitlement) {
		return "Application".equals(key) || "Application".equals(entitlement);
	}
	
	protected void refreshIfNeeded(Context c) {
		if (needsRefresh) {
			saveState(c);
			needsRefresh = false;
		}
	}

	/**
	 * A cached key is put into the bundle when the bundle lacks it or holds null under it; a key
	 * already present with a value is left as is.
	 */
	public void restoreEncryptionKeys(Bundle logonbundle) {
		for ( String key : encryptionKeys.keySet()) {
			if ( !logonbundle.containsKey(key) || logonbundle.getByteArray(key) == null ) {
				byte [] keyval = encryptionKeys.get(key);
				if ( keyval != null ) {
					logonbundle.putByteArray(key, keyval);
				}
			}
		}
	}
	
	/**
	 * The tunnel is needed only when policy requires VPN, the user has not acknowledged a tunnel
	 * failure, and the device is not on the internal network.
	 */
	protected boolean isVpnTunnelRequired() {
		return 
				AppStateManager.getBoolean(ManagerStateFlag.VpnRequired)
				&& !AppStateManager.getBoolean(ManagerStateFlag.TunnelFailedAck) 
				&& !AppStateManager.isInsideNetwork();
	}
	
	protected boolean isSecurityGroupKey(String key, String entitlement) {
		return "SecurityGroup".equals(key) || "SecurityGroup".equals(entitlement);
	}
	
	/**
	 * Both policy strings are compared without regard to case, so "networkaccesstunneled" and
	 * "fulltunnel" also match. A tunnel exemption overrides both.
	 */
	protected boolean isFullTunnelMode() {
		
		return "NetworkAccessTunneled".equalsIgnoreCase(PolicyManager.getStringPolicy("NetworkAccess"))
			   && "FullTunnel".equalsIgnoreCase(PolicyManager.getStringPolicy("PreferredVpnMode")) && !PolicyManager.isTunnelExempt();
	}
	
	/**
	 * Takes fresh readings, stores them as the new baseline and compares them with the previous
	 * ones. Only some transitions count: airplane mode turning off and Wi-Fi turning on do, while
	 * the reverse changes do not.
	 */
	protected boolean networkChanged(Context appContext) {
		boolean changed = false;

		boolean prevAirplaneModeOn = airplaneModeOn;
		boolean prevWifiOn = wifiOn;
		int prevNetworkType = networkType;
		String prevWifiSsid = wifiSsid;
		
		airplaneModeOn = Settings.System.getInt(appContext.getContentResolver(), 
					Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		
		wifiOn = Settings.System.getInt(appContext.getContentResolver(),
					Settings.System.WIFI_ON, 0) != 0;
			

		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(appContext.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();     
		// With no connected network, networkType and wifiSsid keep their old values, so losing
		// connectivity alone is not reported as a change.
		if ( netInfo != null ) {
			if ( netInfo.getState() == NetworkInfo.State.CONNECTED) {
				networkType = netInfo.getType();
				if ( networkType == ConnectivityManager.TYPE_WIFI) {
					WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wm.getConnectionInfo();
					if ( wifiInfo != null ) {
						wifiSsid = wifiInfo.getSSID();
					}
				}
			}
		}
			
		// Example: a previous type of mobile and a connected Wi-Fi network now give a changed
		// type, so the result is true; staying on the same Wi-Fi with the same SSID and settings
		// gives false.
		changed = (prevAirplaneModeOn && !airplaneModeOn)
				|| (!prevWifiOn && wifiOn)
				|| (prevNetworkType != networkType)
				|| (!prevWifiSsid.equals(wifiSsid));
				
		return changed;	
	}
	
	protected void handleNetworkChange(Context appContext) {
		// On the internal network the acknowledgement is always cleared. Network access is enabled
		// only while initDone is set, and initDone is then reset, so later calls skip that step.
		if ( AppStateManager.isInsideNetwork() ) {
			AppStateManager.setBoolean(ManagerStateFlag.TunnelFailedAck, false);
			if (ManagedAppHelper.initDone) {
				CtxLog.Info("MDX-State", "Enabling network access while on internal network");
				ManagedAppHelper.initDone = false;
				ManagedAppInfoProvider.enableNetworkAccess();
			}
		}
		else if (networkChanged(appContext) ) {
			AppStateManager.setBoolean(ManagerStateFlag.TunnelFailedAck, false);
		}
	}
	
	protected boolean isManagedOrUnregistered() {
		ManagementState managementstate = AppStateManager.getManagementState();
		return ( managementstate == ManagementState.Managed || managementstate == ManagementState.Unregistered );
	}
	
	/**
	 * Calls wipeAppData on the shared processState instance rather than on this one, passing false
	 * so that this wipe on its own never requires a network logon.
	 */
	public void wipeOnAppLock(Context c) {
		if (PolicyManager.getBooleanPolicy("WipeDataOnAppLock")) {
			ManagedAppHelper.processState.wipeAppData(c,false);
		}
	}
	
	/**
	 * Serializes this object and encodes it as Base64 without padding, the form deserialize
	 * expects; returns null if serialization fails.
	 */
	@Override
	public String toString() {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		String s_encode = null;
		try {
			oos = new ObjectOutputStream(os);
			oos.writeObject(this);
			oos.close();
			s_encode = new String(Base64.encode(os.toByteArray(), Base64.NO_PADDING) );
		} catch (IOException e) {
			CtxLog.Critical("MDX-State", "Failed to convert GlobalState to string.", e);
		}
		return s_encode;
	}

}

/*
 * Reports whether device storage is encrypted by reading the storage encryption status from the
 * system DevicePolicyManager.
 */
package com.pelvaro.MAM.security;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.Context;

@SuppressLint("NewAPi")
@TargetApi(11) 
public class StorageEncryptionChecker {

	public static final boolean isStorageEncrypted(Context context){
		
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		int status = dpm.getStorageEncryptionStatus();
		
		// Only the active and active-per-user statuses count, and every other status, such as
		// inactive or unsupported, returns false.
		if(status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE
				||status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE_PER_USER)
			return true;
		
		return false;		
	}
}

/*
 * Reports whether the device keyguard is secure by asking the system KeyguardManager; the target
 * API of 16 matches the isKeyguardSecure call.
 */
package com.pelvaro.MAM.security;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;

@SuppressLint("NewAPi")
@TargetApi(16) 
public class KeyguardChecker {

	public static final boolean isKeyguardSecured(Context context){
		
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		boolean secured = km.isKeyguardSecure();
		return secured;
	}
}

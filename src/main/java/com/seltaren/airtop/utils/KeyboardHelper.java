/*
 * Shows or hides the soft keyboard for an activity by sending the request through the input method
 * service against the activity's root content view. Any failure is logged. It also applies the
 * locale to the application: either the stored preference or a member's locale, which is saved
 * first and then read back through AppPreferences, so only ja_JP gives Japanese and everything
 * else gives US English.
 */
package com.seltaren.airtop.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;

import java.util.Locale;

public class KeyboardHelper{

	static String logPrefix = "Helper:";
	  
	private static enum KeyboardAction { 
		SHOW, 
		HIDE 
    };
    
	 /**
     * Show / Hide software keyboard.
     * Implemented as a thread safe method.
     * @param activity - activity
     */
    public static synchronized void showKeyboard(Activity activity) {
    	// Uses the root content view because hideSoftInputFromWindow needs a window token and
    	// showSoftInput needs a view to receive input.
    	View view = activity.findViewById(android.R.id.content);    
    	setKeyboardVisible(activity, view, KeyboardAction.SHOW);
    }
    
    public static synchronized void hideKeyboard(Activity activity) {
    	View view = activity.findViewById(android.R.id.content);
    	setKeyboardVisible(activity, view, KeyboardAction.HIDE);
    }
       
	private static void setKeyboardVisible (Activity act, View viewEnclosure, KeyboardAction tag) { 
		try {
		InputMethodManager inputMgr = (InputMethodManager) citrix.android.app.Activity.getSystemService(
		  act, Context.INPUT_METHOD_SERVICE);
		  if (inputMgr != null) {   
		    if (tag == KeyboardAction.HIDE) {
		      inputMgr.hideSoftInputFromWindow(viewEnclosure.getWindowToken(), 0);
		    } else if (tag == KeyboardAction.SHOW) {
		      // SHOW_FORCED asks for the keyboard even without an explicit user request.
		      inputMgr.showSoftInput(viewEnclosure, InputMethodManager.SHOW_FORCED);
		    }
		  }  
		} catch (Exception e) {
			Log2.error(logPrefix + "showOrHideKeypad Exception" + e.getMessage());
		} 
	}
	public static void applyUserLocale() {
		Locale preferredLocale = AppPreferences.getUserLocale();
		GoToMyPCApplication.getInstance().setLocale(preferredLocale);
	}
		
	public static void applyMemberLocale(RestMessages.Member member) {
		if (member != null && member.hasUserLocale()) {
			// The locale is stored first and then read back, so the raw member value passes
			// through AppPreferences' mapping. For example, de_DE is applied as Locale.US.
			AppPreferences.setUserLocale(member.getUserLocale());						
			Locale preferredLocale = AppPreferences.getUserLocale();
			GoToMyPCApplication.getInstance().setLocale(preferredLocale);
		} else {
			// A missing member or locale clears the stored preference as well as applying US
			// English.
			AppPreferences.clearUserLocale();
			GoToMyPCApplication.getInstance().setLocale(Locale.US);
		}
	}
}

package com.pelvaro.APIContainment.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvaro.APIContainment.policies.PolicyManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Utility class to show dialogs to the end user 
 * */
public class CtxDialogs {
	
	/**
	 * Dialogs are requested by querying the managed-app info provider. The URI is the prefix, the
	 * package name, '/', then the type, and the message travels as the selection. The returned
	 * cursor is closed without being read.
	 */
	private static void callQuery(String data, String type) {
		ContentResolver contentResolver = PolicyManager.getCtxContentResolver();
		String mdxCallPrefix = "com.pelvaro.MAM.Android.ManagedApp.ManagedAppInfoProvider.";
		Uri uri = Uri.parse("content://" + mdxCallPrefix + "" + PolicyManager.getPackageName() +"/"+type);
		String[] projection = {"CLIPDATA"};
		Cursor cursor = contentResolver.query(uri, projection, data, null, null);
		if (cursor != null) {
			cursor.close();
		}

	}
	
	public static void showDialogBox(String message) {
		callQuery(message, "CONTAINMENT/DIALOGBOX");
	}

	public static void showGenericNotification()
	{
		callQuery(PolicyManager.scompanyBlockedAct, "CONTAINMENT/NOTIFICATION");
	}
	
	public static void showGenericNotification(String message)
	{
		callQuery(message, "CONTAINMENT/NOTIFICATION");
	}

	public static void showNotification(String message) {
		callQuery(message, "CONTAINMENT/DIALOG");		
	}
	

	public static void showNotification(List<String> messageList) {
		if(!messageList.isEmpty())
		{
			// Duplicates are dropped in first-seen order, then joined with commas: ["a","b","a"]
			// gives "a,b". An empty list sends nothing.
			String message = TextUtils.join(",", new ArrayList<String>(new LinkedHashSet<String>(messageList)));
			callQuery(message, "CONTAINMENT/DIALOG");
		}		
	}

	
}

package com.pelvaro.mdx;

import android.app.Activity;
import android.content.Intent;

import com.pelvaro.mdx.sdk.provider.MdxProvider;

import citrix.android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * All methods for this class initiate Citrix activities using the passed in
 * activity. For these methods to work, this application must be wrapped.
 */
public class MdxActivityHelper {
	private static final String TAG = "MDXActivity";
	/**
	 * Static method to initiate a call to fetch a DataSAMLToken.
	 * @param activity in which to initiate the activity
	 * @param requestCode the request code that will be returned on completion
	 * @param deviceId the ShareFile device id passed along with the request
	 * @return true if the call was successful, false otherwise
	 */
	public static boolean requestDataSamlToken(Activity activity,
			int requestCode, String deviceId) {
		// A null activity is logged and false is returned without touching the provider.
		boolean result = false;
		if (activity == null)
			Log.wtf(TAG, "getDataSAMLToken called with null activity",
					new NullPointerException("activity"));
		else {
			Log.d(TAG, "getDataSAMLToken called with "
					+ activity.getClass().getName() + " and " + requestCode);
			// Fails when the app is not wrapped; provider discovery is only tried after this
			// succeeds.
			if (MdxProviderHelper.initialize(activity)) {
				if (MdxProvider.discoverProvider(activity)) {
					Intent intent = MdxProvider.createProviderIntent();
					intent.putExtra(ManagedAppKeys.EXTRA_GET_DATA_SAML_TOKEN, true);
					intent.putExtra(ManagedAppKeys.EXTRA_SHARE_FILE_DEVICE_ID,
							deviceId);
					// True means the request was launched. The token arrives later in the activity
					// result for requestCode.
					citrix.android.app.Activity.startActivityForResult(activity, intent, requestCode);

					// assume this was successful

					Log.i(TAG, "getDataSAMLToken succeeded");
					result = true;
				} else
					Log.e(TAG,
							"getDataSAMLToken failing because could not discover MDX provider");
			} else
				Log.e(TAG,
						"getDataSAMLToken failing because app is not wrapped");
		}

		Log.d(TAG, "getDataSAMLToken returning " + result);

		return result;
	}

	/**
	 * Static method to initiate a call to fetch a StaTicket.
	 * @param activity in which to initiate the activity
	 * @param requestCode the request code that will be returned on completion
	 * @return true if the call was successful, false otherwise
	 */
	public static boolean requestSTATicket(Activity activity, int requestCode) {
		// Unlike requestDataSamlToken, a null activity is only logged, and the call goes on with
		// it.
		if (activity == null) {
			Log.e(TAG, "getSTATicket called with null activity",
					new NullPointerException("activity"));
		}
		else Log.d(TAG, "getSTATicket called with " + activity.getClass().getName() + " and " + requestCode);
		
		boolean result = false;
		if (MdxProviderHelper.initialize(activity)) {
			// A null method means no entry point was found, so the call returns false.
			if (MdxProviderHelper.staTicketForegroundMethod != null) {
				try {
					// Invoked as a static method; its Boolean return becomes the result.
					// Reflection failures are logged and give false.
					result = (Boolean) MdxProviderHelper.staTicketForegroundMethod.invoke(null, activity, requestCode);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, " Failure while obtaining the STA ticket ", e);
				} catch (IllegalAccessException e) {
					Log.e(TAG, " Failure while obtaining the STA ticket ", e);
				} catch (InvocationTargetException e) {
					Log.e(TAG, " Failure while obtaining the STA ticket ", e);
				}
			} else {
				Log.e(TAG, "getSTATicket failing because no method to invoke");
			}
		} else {
			Log.e(TAG, "getSTATicket failing because app is not wrapped");
		}
		
		Log.i(TAG, "getSTATicket returning " + result);
		
		return result;
	}

	/**
	 * Static method to initiate a call to fetch the client certificate used by 
	 * this application.
	 * @return true if the call was successful, false otherwise
	 */
	public static boolean requestAppClientCertificate(Activity activity, int requestCode) {
		// No null check on activity here; it goes straight to initialize.
		boolean result = false;
		if (MdxProviderHelper.initialize(activity)) {
			if (MdxProviderHelper.clientCertForegroundMethod != null) {
				try {
					result = (Boolean) MdxProviderHelper.clientCertForegroundMethod.invoke(null, activity, requestCode);
				} catch (IllegalArgumentException e) {
					Log.e(TAG, " Failure while obtaining the client certificate ", e);
				} catch (IllegalAccessException e) {
					Log.e(TAG, " Failure while obtaining the client certificate ", e);
				} catch (InvocationTargetException e) {
					Log.e(TAG, " Failure while obtaining the client certificate ", e);
				}
			} else {
				Log.e(TAG, "getAppClientCertificate failing because no method to invoke");
			}
		} else {
			Log.e(TAG, "getAppClientCertificate failing because app is not wrapped");
		}
		
		Log.d(TAG, "getAppClientCertificate returning " + result);

		return result;
	}
}

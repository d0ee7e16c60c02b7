package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.lib.EncryptionParams;
import com.pelvaro.mdx.lib.MDXDictionaryEncryption;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

/**
 * This class interacts with the MamProvider content provider.
 */
public class MamProviderClient
{
	// Cached copies of values retrieved from the provider
	static int clientVersion = 0;
	public static int serverVersion = 0;
	
	/**
	 * Null until loadHalfKey runs, or when the parameters bundle has no entry for the security
	 * group's key name.
	 */
	public static byte[] halfKey = null;
	
	/**
	 * "MDM_TYPE" here makes the dictionary code use a static per-package key instead of the
	 * half-key.
	 */
	public static String serverType = "";
	
	/**
	 * Reads the provider version and derives the client version from it (capped at 14).
	 * @param context
	 * @return Client version in use.
	 */
	public static int refreshVersion(Context context) {
		Bundle dummy = null;
		// A null or empty cursor leaves serverVersion at 0, which counts as legacy.
		Cursor cursor = queryProvider(context,0,1,dummy);
		serverVersion = readInt(cursor, 0);
		// Commands are sent at most at version 14. A provider reporting 17 gives clientVersion 14
		// and serverVersion 17.
		clientVersion = Math.min(serverVersion, 14);
		
		// Skipped when PolicyManager has no instance yet, so the legacy state is then not
		// reported.
		if (PolicyManager.getInstance() != null)
			ErrorCodeManager.reportError(PolicyManager.getInstance().context, isLegacyVersion());
		return clientVersion;
	}

	/**
	 * Update value(s) for a given URI.
	 * 
	 * @param context
	 * @param code CMD code.
	 * @param version Version number for this command.
	 * @param params Additional parameters that are part of the URI.
	 * @param values Non-empty ContentValues for the update.
	 * @return Number of records updated.
	 */
	static int updateProvider(Context context, int code, int version, Bundle params, ContentValues values)
	{
		int count = 0;
		// Timing includes provider discovery or migration, not just the update call.
		long startTime = Calendar.getInstance().getTimeInMillis();
		MDXDiscovery.confirmOrMigrateProvider(context);
		String authority = MDXDiscovery.getMAMAuthority();
		ContentResolver resolver = context.getContentResolver();
		ContentProviderClient client = resolver.acquireContentProviderClient(authority);
		if (client != null) {
			CtxLog.Info(TAG,"Update started for "+code);
			// Build most of the URI
			Uri uri = buildUri(code,version,params);
			try {
				// A RemoteException leaves count at 0, so callers see it as a failed update.
				count = client.update(uri,values,null,null);
			}
			catch(RemoteException except) {
				CtxLog.Error(TAG,"Failed to update for code = "+code,except);
			}
			// Callers treat only exactly one updated row as success, so any other count is logged.
			if (count != 1) {
				CtxLog.Info(TAG,"Failed to update for code = "+code);
			}
			// Released on every path once acquired, including after a RemoteException.
			client.release();
			long elapsedTime = Calendar.getInstance().getTimeInMillis() - startTime;
			CtxLog.Info(TAG,"Update "+code+" took "+elapsedTime+" ms");
		} else {
			CtxLog.Info(TAG,"Failed to update for code = "+code+" due to null ContentProviderClient.");
		}
		return count;
	}

	/**
	 * Delete record(s) for a given URI.
	 * 
	 * @param context
	 * @param code CMD code.
	 * @param version Version number for this command.
	 * @param params Additional parameters that are part of the URI.
	 * @param where Where clause.
	 * @param whereArgs Other arguments for the where clause.
	 * @return Number of records deleted.
	 */
	static int deleteProvider(Context context, int code, int version, Bundle params, String where, String[] whereArgs)
	{
		int count = 0;
		long startTime = Calendar.getInstance().getTimeInMillis();
		MDXDiscovery.confirmOrMigrateProvider(context);
		String authority = MDXDiscovery.getMAMAuthority();
		ContentResolver resolver = context.getContentResolver();
		ContentProviderClient client = resolver.acquireContentProviderClient(authority);
		if (client != null) {
			// Build most of the URI
			Uri uri = buildUri(code,version,params);
			try {
				// A RemoteException leaves count at 0.
				count = client.delete(uri,where,whereArgs);
			}
			catch(RemoteException except) {
				CtxLog.Error(TAG,"Failed to delete for code = "+code,except);
			}
			// Callers treat only exactly one deleted row as success.
			if (count != 1) {
				CtxLog.Info(TAG,"Failed to delete for code = "+code);
			}
			client.release();
			long elapsedTime = Calendar.getInstance().getTimeInMillis() - startTime;
			CtxLog.Info(TAG,"Delete took "+elapsedTime+" ms");
		}
		return count;
	}

	/**
	 * Queries the MamProvider content provider. Reads standard query results from URI, no editing of the cursor here!
	 * @param context
	 * @param code CMD code.
	 * @param version Version number for this command.
	 * @param params Bundle of optional arguments included in the URI.
	 * @return Query cursor. Null if the provider could not be queried.
	 */
	static Cursor queryProvider(Context context, int code, int version, Bundle params)
	{
		Cursor cursor = null;
		long startTime = Calendar.getInstance().getTimeInMillis();
		MDXDiscovery.confirmOrMigrateProvider(context);
		// Build most of the URI
		Uri uri = buildUri(code,version,params);
		// Query to the extent we can
		ContentResolver resolver = context.getContentResolver();
		// The returned cursor stays open. The caller owns it and must close it; readInt, readLong
		// and readBundle do.
		final ContentProviderClient client = resolver.acquireContentProviderClient(uri);
		if (client != null) {
			try {
				CtxLog.Info(TAG,"Query started for code = "+code);
				cursor = client.query(uri,null,null,null,null);
				if ((cursor == null) || (cursor.getCount() == 0)){
					CtxLog.Info(TAG,"Query returned null or empty cursor for code = "+code);
				}
			}
			catch(final RemoteException except) {
				CtxLog.Error(TAG,"Failed to query to find CP client for code = "+code,except);
				// A failed query always returns null, never a partial cursor.
				cursor = null;
			}
			client.release();
		} else {
			CtxLog.Info(TAG,"Failed to query to find CP client for code = "+code+" due to null ContentProviderClient.");
		}

		long elapsedTime = Calendar.getInstance().getTimeInMillis() - startTime;
		CtxLog.Info(TAG,"Query "+code+" took "+elapsedTime+" ms");
		return cursor;
	}

	/**
	 * Build standard content URI.
	 * 
	 * @param code CMD code.
	 * @param version Version number for this command.
	 * @param params Bundle of optional arguments included in the URI.
	 * @return Standard content URI.
	 */
	private static Uri buildUri(int code, int version, Bundle params)
	{
		// Build most of the URI
		Uri.Builder builder = new Uri.Builder();
		String authority = MDXDiscovery.getMAMAuthority();
		builder.scheme("content").authority(authority).appendPath("p"+code);
		String substitute = String.valueOf(0);
		// Query parameter "0" always carries the command version. A "0" key in params would be
		// added as a second value.
		builder.appendQueryParameter(substitute,String.valueOf(version));
		// Add any passed parameters to the URI
		if (params != null) {
			Set<String> keys = params.keySet();
			Iterator<String> iter = keys.iterator();
			while(iter.hasNext()) {
				String key = iter.next();
				// Only String values are read; for any other type getString returns null.
				String value = params.getString(key);
				builder.appendQueryParameter(key,value);
			}
		}
		Uri uri = builder.build();
		return uri;
	}
	
	/**
	 * Standard call to get the server information.
	 * @param context
	 * @param supportRESTFullModel Sent to the provider as query parameter "1".
	 * @param isWorxConnect Sent to the provider as query parameter "2".
	 * @param hasPollInterval Sent to the provider as query parameter "3".
	 * @return Server information bundle.
	 */
	protected static Bundle fetchServerInfo(Context context, boolean supportRESTFullModel, boolean isWorxConnect, String hasPollInterval)
	{
		Bundle query = new Bundle();
		// Booleans are sent as the strings "true" or "false".
		query.putString(String.valueOf(1), String.valueOf(supportRESTFullModel));
		query.putString(String.valueOf(2), String.valueOf(isWorxConnect));
		query.putString(String.valueOf(3), hasPollInterval);
		Cursor cursor = queryProvider(context,1,clientVersion,query);
		Bundle bundle = readBundle(cursor,0);
		if (bundle == null) return null;
		serverType = bundle.getString("ServerType","");
		// No server type and no "Policies" entry means MDM; any other case keeps the reported
		// type, possibly empty.
		if (TextUtils.isEmpty(serverType) && bundle.get("Policies") == null) { 
			serverType = "MDM_TYPE";
		}
		return bundle;
	}

	/**
	 * Decodes a Base64 parcel from the first row. Returns null for a null or empty cursor or a
	 * null column. Always closes a non-null cursor.
	 */
	private static Bundle readBundle(Cursor cursor, int column)
	{
		Bundle bundle = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String encoded = cursor.getString(column);
				if (encoded != null) {
					byte[] data = Base64.decode(encoded,Base64.NO_PADDING);
					Parcel parcel = Parcel.obtain();
					// Convert the byte array to a bundle
					parcel.unmarshall(data,0,data.length);
					// Deserialize the bundle
					parcel.setDataPosition(0);
					// Reading starts from position 0, so the position must be reset after
					// unmarshall.
					bundle = parcel.readBundle();
					parcel.recycle();
				}
			}
			cursor.close();
		}
		return bundle;
	}

	/**
	 * Store the server's security group's encryption half-key.
	 * 
	 * @param context
	 *            Encryption parameters from which to retrieve the encryption key.
	 */
	protected static void loadHalfKey(EncryptionParams context)
	{
		String name = context.policyParser.getString("SecurityGroup");
		// A missing group falls back to the empty name, so keyName is never given null.
		if (name == null) name = "";
		String key = MDXDictionaryEncryption.keyName(name);
		halfKey = context.bundle.getByteArray(key);
	}

	/**
	 * Indicates whether we're using a previous or current version of the
	 * MamProvider.
	 * 
	 * @return True if previous CMD version in use. False if latest version.
	 */
	protected static boolean isLegacyVersion()
	{
		// Compares the provider's version, not the capped client version.
		boolean legacy = (serverVersion < 14);
		return legacy;
	}

	/**
	 * Store timestamp in the provider.
	 * 
	 * @param context
	 * @param timestamp Timestamp to be written.
	 * @return True if it was successfully stored, else false.
	 */
	protected static boolean storeTimestamp(Context context, long timestamp)
	{
		// Build update clause
		ContentValues values = new ContentValues();
		// Column "4" carries the value for command 3; getLastTimestamp reads it back through the
		// same command.
		String column = String.valueOf(4);
		values.put(column, timestamp);
		int count = updateProvider(context,3,clientVersion,null,values);
		boolean success = (count == 1);
		return success;
	}

	/**
	 * Read a long from a cursor and close it.
	 * 
	 * @param cursor Cursor from which to read data. Always closed.
	 * @param column Column holding a long we want to read.
	 * @return Long retrieved from the provider.
	 */
	private static long readLong(Cursor cursor, int column)
	{
		// Stays 0 for a null or empty cursor; callers read 0 as "not available".
		long value = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				value = cursor.getLong(column);
			}
			cursor.close();
		}
		return value;
	}

	/**
	 * Fetches the policy bundle from the provider.
	 * 
	 * @param context
	 * @return Policy bundle. Null if not available.
	 */
	protected static Bundle fetchPolicies(Context context)
	{
		Bundle dummy = new Bundle();
		Cursor cursor = queryProvider(context,2,clientVersion,dummy);
		Bundle bundle = readBundle(cursor,0);
		return bundle;
	}
	/**
	 *  check the Server type used to retrieve policies from
	 */
	
	public static boolean isMdmType() {
		boolean isMdm = false;
		if (!TextUtils.isEmpty(serverType) && "MDM_TYPE".equals(serverType)) {
				isMdm = true;
		}
		return isMdm;
	}
	/**
	 * Read the version from a command without specifying any parameter.
	 * 
	 * @param context
	 * @return Command code version.
	 */
	protected static int fetchVersion(Context context)
	{
		Bundle dummy = new Bundle();
		Cursor cursor = queryProvider(context,4,clientVersion,dummy);
		int version = readInt(cursor, 0);
		return version;
	}

	/**
	 * Reads an integer from a cursor (and then closes it).
	 * 
	 * @param cursor Cursor from which to read a int.
	 * @param column Column number holding an int.
	 * @return Integer read from the cursor.
	 */
	private static int readInt(Cursor cursor, int column)
	{
		int value = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Stays 0 for a null or empty cursor.
				value = cursor.getInt(column);
			}
			cursor.close();
		}
		return value;
	}

	/**
	 * Get current location using MAM Android Provider
	 * 
	 * @param context
	 * @return Bundle for location retrieved from MAM Provider
	 */
	public static Bundle getCurrentLocation(Context context)
	{
		CtxLog.Info(TAG, "MAM provider client : get current location");
		Bundle dummy = new Bundle();
		Cursor cursor = queryProvider(context, 11, clientVersion, dummy);
		Bundle bundle = readBundle(cursor, 0);
		return bundle;
	}

	/**
	 * Get the most recent timestamp stored in the provider. May not be available (zero).
	 * 
	 * @param context
	 * @return Most recent timestamp. May be zero (value is not available).
	 */
	protected static long getLastTimestamp(Context context)
	{
		Bundle dummy = new Bundle();
		Cursor cursor = queryProvider(context,3,clientVersion,dummy);
		long timestamp = readLong(cursor, 0);
		return timestamp;
	}
	/**
	 * Requests a timestamp reset from the provider.
	 * 
	 * @return True for success, else false.
	 */
	protected static boolean resetTimestamp(Context context)
	{
		// Build clause that resets timestamp
		ContentValues values = new ContentValues();
		// The command code carries the request, so no column is sent.
		int count = updateProvider(context,5,clientVersion,null,values);
		boolean success = (count == 1);
		return success;
	}

	/**
	 * Get the status of Location service
	 * @param context
	 * @return true if location service is enabled else false
	 */
	public static boolean isLocationServicesEnabled(final Context context) {
		CtxLog.Info(TAG, "MAM provider client : isLocationServicesEnabled");
		boolean isLocationServicesEnabled = false;
		Cursor cursor = queryProvider(context,
				14, clientVersion, null);
		// Any non-zero value means enabled. A null or empty cursor reads as 0, so it gives false.
		if (readInt(cursor, 0) != 0) {
			isLocationServicesEnabled = true;
		}
		return isLocationServicesEnabled;
	}
	
	/**
	 * Null when the provider returns no row or no data.
	 */
	public static Bundle getDeviceInfo(final Context context) {
		Cursor cursor = queryProvider(context,
				15, clientVersion, null);
		Bundle deviceInfo = readBundle(cursor, 0);
		return deviceInfo;
	}
	
	/**
	 * clientVersion is min(serverVersion, 14), so this is true only when serverVersion is 15 or
	 * more. For example, 16 gives true and 14 gives false.
	 */
	public static boolean hasVersionChanged(Context context) {
		int localVersion = refreshVersion(context);	
		return ((localVersion != MamProviderClient.serverVersion) || (MamProviderClient.serverVersion >= 15));
	}
	
	private static final String TAG = "MDX-MAMProviderClient";


	private static volatile boolean locked = false;

	/** The agent's MAM provider version as text ("0" when there is none). */
	public static String getProviderVersion(Context context)
	{
		refreshVersion(context);
		return String.valueOf(serverVersion);
	}

	/** The agent answers, but with a command version older than the one this app needs. */
	public static boolean isUpgradeRequired()
	{
		return serverVersion > 0 && isLegacyVersion();
	}

	/** The agent's info about this app (policies, state, keys), or null. */
	public static Bundle getAppInfo(Context context)
	{
		return fetchServerInfo(context, true, false, null);
	}

	/** Asks the agent to lock the app; true when the agent took the request. */
	public static boolean lockApp(Context context)
	{
		ContentValues values = new ContentValues();
		values.put(String.valueOf(1), context.getPackageName());
		int count = updateProvider(context, 16, clientVersion, null, values);
		locked = count > 0;
		return locked;
	}

	/** The app was locked through lockApp and is not unlocked yet. */
	public static boolean isLocked()
	{
		return locked;
	}

	static void setLocked(boolean isLocked)
	{
		locked = isLocked;
	}

	/** The agent can enroll this app (opt in to management). */
	public static boolean isEnrollmentAvailable(Context context)
	{
		Cursor cursor = queryProvider(context, 17, clientVersion, null);
		return readInt(cursor, 0) != 0;
	}

	/** Makes the security group's half key from the encryption parameters the one in use. */
	protected static void initializeEncryption(EncryptionParams params)
	{
		loadHalfKey(params);
	}
}

package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.pelvaro.MAM.Android.ManagedAppHelper.Interface.MAMAppInfo;
import com.pelvaro.mdx.common.MDXDictionary;
import com.pelvaro.mdx.lib.MDXDictionaryEncryption;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ManagementState;
import com.pelvaro.worx.sdk.CtxLog;

/**
 * Implements client-side policy dictionary provider.
 */
public class MamDictionaryProvider
{
	// Messenger used to communicate with service
	static Messenger serviceMessenger = null;
	// Binder used to encapsulate the conversation with a Service
	private static DictionaryServiceBinder dictionaryBinder = null;
	
	/**
	 * Extract a policy bundle from a MAM (encrypted) result set.
	 * 
	 * @param cursor Cursor from which to read results.
	 * @param column Column number holding the blob to be read.
	 * @param name Name of dictionary we're trying to load.
	 * @param userName userName for dictionary we're trying to load.
	 * @return Bundle for given query result. Null if not found/available.
	 */
	private static Bundle readEncryptedBundle(Context context, Cursor cursor, int column, String name, String userName)
	{
		// The cursor is not closed here; readDictionary closes it.
		Bundle bundle = null;
		if (cursor != null) {
			boolean hasFirstRow = cursor.moveToFirst();
			if (hasFirstRow) {
				byte[] blob = cursor.getBlob(column);
				if (blob != null) {
					byte[] key;
					// The key choice must match the one used by saveDictionary and editDictionary,
					// or decrypt fails and null is returned.
					if (MamProviderClient.isMdmType()) { // use static key for MDM case
						key = MDXDictionaryEncryption.generateStaticEncKey(context.getPackageName());
					} else {
						// Combine the salt with the security group's half-key
						byte[] salt = MamDictionaryProvider.getSalt(context, userName);
						key = MDXDictionaryEncryption.buildKey(MamProviderClient.halfKey, salt, userName);
					}
					// Decrypt blob 
					MDXDictionaryEncryption encryption = new MDXDictionaryEncryption(key);
					byte[] data = encryption.decrypt(blob);
					if (data != null) {
						try {
							// Get parcel from data
							Parcel parcel = Parcel.obtain();
							parcel.unmarshall(data,0,data.length);
	
							// Deserialize bundle from the parcel
							parcel.setDataPosition(0);
							bundle = parcel.readBundle();
							parcel.recycle();
						}
						catch(Exception except) {
							// A malformed parcel leaves the bundle null instead of throwing to the
							// caller.
							CtxLog.Error(TAG,"Reading dictionary bundle failed! "+except.getMessage());
						}
					} else {
						CtxLog.Error(TAG,"Unable to decrypt dictionary.");
						bundle = null;
					}
				} else {
					CtxLog.Info(TAG,"Unable to retrieve binary blob for dictionary.");
				}
			}
		}
		return bundle;
	}

	/**
	 * Read the dictionary from the provider (name and encrypted bundle).
	 * 
	 * No exception is thrown for failed reads. Dictionary will be null instead!
	 * 
	 * @param context
	 * @param name Name of dictionary being retrieved.
	 * @return Unencrypted dictionary bundle. Returns null otherwise.
	 */
	public static MDXDictionary readDictionary(Context context, String name, String userName)
	{
		MDXDictionary dictionary = null;
		CtxLog.Info(TAG,"readDictionary = "+name+":"+userName);
		Bundle query = new Bundle();
		// The half-key is sent, Base64-encoded as parameter "8", only for names in
		// MAMAppInfo.dictionaries. The warning is logged only when the app is managed.
		if (isManagedDictionary(name)) {
			if (MamProviderClient.halfKey != null) {
				String value = Base64.encodeToString(MamProviderClient.halfKey,Base64.DEFAULT);
				query.putString(String.valueOf(8),value);
			} else if (AppStateManager.getManagementState() == ManagementState.Managed) {
				CtxLog.Warning(TAG,"Missing encryption half-key for "+name);
			}
		}
		query.putString(String.valueOf(5),name);
		query.putString(String.valueOf(6),userName);
		Cursor cursor = MamProviderClient.queryProvider(context,6,MamProviderClient.clientVersion,query);
		// A failed query returns null before any cursor is used.
		if (cursor == null) {
			return null;
		}
		boolean hasFirstRow = cursor.moveToFirst();
		if (hasFirstRow) {
			// Column "1" holds the row id; the blob is read from column index 2.
			int index = cursor.getColumnIndex(String.valueOf(1));
			long id = cursor.getLong(index);
			// Get simple value from cursor
			Bundle bundleData = readEncryptedBundle(context,cursor,2,name,userName);
			// Bundle will be null if there was a problem
			if (bundleData != null) {
				dictionary = new MDXDictionary(name,bundleData,id);
			}
		}
		// Closed here because readEncryptedBundle leaves the cursor open.
		cursor.close();
		return dictionary;
	}

	/**
	 * Save the dictionary to the provider.
	 * 
	 * @param context
	 * @param dictionary
	 * @param userName userName used to encrypt the dictionary.
	 * @return True if successfully saved, else false.
	 */
	public static boolean saveDictionary(Context context, MDXDictionary dictionary, String userName)
	{
		boolean success = false;
		CtxLog.Info(TAG,"saveDictionary = "+dictionary.name+":"+userName);
		// MDXUserDictionary is read-only; saving it always returns false.
		if (!"MDXUserDictionary".equals(dictionary.name)) {
			// Create Parcel from the bundle in the current dictionary
			Parcel parcel = Parcel.obtain();
			parcel.writeBundle(dictionary.bundle);
			// Convert the bundle to a byte array
			byte[] unencrypted = parcel.marshall();
			// Encrypt the bundle
			byte[] key;
			if (MamProviderClient.isMdmType()) { // use static key for MDM case
				key = MDXDictionaryEncryption.generateStaticEncKey(context.getPackageName());
			} else {
				// Combine the salt with the security group's half-key
				byte[] salt = MamDictionaryProvider.getSalt(context,userName);
				key = MDXDictionaryEncryption.buildKey(MamProviderClient.halfKey, salt, userName);
			}
			MDXDictionaryEncryption encryption = new MDXDictionaryEncryption(key);
			byte[] encrypted = encryption.encrypt(unencrypted);
			if (encrypted != null) {
				Bundle query = new Bundle();
				query.putString(String.valueOf(5),dictionary.name);
				query.putString(String.valueOf(6),userName);
				// The current sequence is sent before it is incremented. Example: 4 is sent, and
				// it becomes 5 only after exactly one row is updated.
				query.putString(String.valueOf(7),Long.toString(dictionary.sequence));
				
				ContentValues values = new ContentValues();
				values.put(String.valueOf(5), encrypted);
				// Command 7 never sends the half-key. editDictionary uses command 8 and adds it
				// when available.
				int count = MamProviderClient.updateProvider(context,7,MamProviderClient.clientVersion,query,values);
				if (count == 1) {
					// A failed save leaves the sequence unchanged, so a retry sends the same
					// value.
					dictionary.sequence++;
					success = true;
				} else {
					success = false;
				}
			} else {
				CtxLog.Error(TAG,"Unable to encrypt dictionary.");
				success = false;
			}
			parcel.recycle();
		} else {
			CtxLog.Error(TAG,"Attempt to save read-only dictionary = MDXUserDictionary");
		}
		return success;
	}

	/**
	 * Stop the notification for a dictionary in the DB
	 * @param context
	 * @param processName
	 * @param name Dictionary name to be modified
	 * @return True if notifications were stopped, else false.
	 */
	public static boolean stopNotifyDictionary(Context context, String processName, String name, String userName)
	{
		boolean success = false;
		CtxLog.Info(TAG,"stopNotifyDictionary = "+name);
		// Register service notify
		if (serviceMessenger == null)	{
			// messageType 1 asks the service to stop notifications.
			dictionaryBinder = new DictionaryServiceBinder(context,processName,name,1,null);
		}
		else {
			sendNotifyMessage(processName,name,1,null);
		}
		ContentValues values = new ContentValues();
		values.put(String.valueOf(5), name);
		int count = MamProviderClient.updateProvider(context,13,MamProviderClient.clientVersion,null,values);
		if (count == 1) {
			success = true;
			CtxLog.Info(TAG,"Stopped DictionaryNotifications for "+context.getPackageName()+":"+name);
		} else {
			success = false;
			CtxLog.Info(TAG,"Failed to stop DictionaryNotifications for "+context.getPackageName()+":"+name);
		}
		return success;
	}
		
	/**
	 * Request that notifications start for a given dictionary. 
	 * @param context
	 * @param processName
	 * @param name
	 * @return True if we were able to register the client for notifications on this dictionary.
	 */
	public static boolean startNotifyDictionary(Context context, String processName, String name, String userName, Messenger client)
	{
		boolean success = false;
		CtxLog.Info(TAG,"startNotifyDictionary = "+context.getPackageName()+":"+name);
		// Register service notify
		if (serviceMessenger == null)	{
			// messageType 0 asks the service to start notifications, with client set as replyTo.
			dictionaryBinder = new DictionaryServiceBinder(context,processName,name,0,client);
		}
		else {
			sendNotifyMessage(processName,name,0,client);
		}
		// Update timestamp notify column
 		ContentValues values = new ContentValues();
 		values.put(String.valueOf(5), name);
 		// The start request also sends the user name; the stop request sends only the dictionary
 		// name.
 		values.put(String.valueOf(6),userName);
 		int count = MamProviderClient.updateProvider(context,12,MamProviderClient.clientVersion,null,values);
 		if (count == 1) {
			success = true;
			CtxLog.Info(TAG,"Started DictionaryNotifications for "+context.getPackageName()+":"+name);
 		} else {
 			CtxLog.Info(TAG,"Failed to start DictionaryNotifications for "+context.getPackageName()+":"+name);
 		}
		return success;
	}

	/**
	 * Indicates whether dictionary name is expected to be managed by the MAM policy cache.
	 * 
	 * @param name Name of the dictionary.
	 * @return True if we expect it to be a MAM dictionary. False otherwise.
	 */
	private static boolean isManagedDictionary(String name)
	{
		boolean isManaged = false;
		// Exact, case-sensitive match. A null name never matches.
		for (String dictionary : MAMAppInfo.dictionaries) {
			if (dictionary.equals(name)) {
				isManaged = true;
				break;
			}
		}
		return isManaged;
	}

	/**
	 * Get the salt for the secure dictionary(ies).
	 *  
	 * @param context
	 * @return Salt. Null if not available.
	 */
	protected static byte[] getSalt(Context context, String userName)
	{
		CtxLog.Info(TAG,"getSalt");
		Bundle query = new Bundle();
		if (userName != null) {
			// Without a user name, parameter "6" is omitted entirely.
			query.putString(String.valueOf(6),userName);
		}
		Cursor cursor = MamProviderClient.queryProvider(context,10,MamProviderClient.clientVersion,query);
		byte[] salt = null;
		if (cursor == null) {
			return salt;
		}
		boolean hasFirstRow = cursor.moveToFirst();
		if (hasFirstRow) {
			// Null when the cursor is null or has no rows.
			salt = cursor.getBlob(cursor.getColumnIndex(String.valueOf(0)));
		}
		cursor.close();
		return salt;
	}

	/**
	 * Construct and send a Dictionary interface message.
	 * 
	 * @param processName
	 * @param name
	 * @param messageType
	 * @param client
	 */
	static void sendNotifyMessage(String processName, String name, int messageType, Messenger client)
	{
	  Message msg = Message.obtain();
	  Bundle data = new Bundle();
	  // Register service notify
		msg.what = messageType;
		data.putString("ProcessName", processName);
		data.putString("name", name);
	  msg.setData(data);
	  msg.replyTo = client;
		// Send a message to the service
	  try {
		  // A RemoteException is only logged, so the notify request is lost.
		  serviceMessenger.send(msg);
	  }
	  catch (RemoteException except) {
			CtxLog.Error(TAG,"CtxAppManager ServiceBinder",except);
	  }		
	}

	/**
	 * Update the name/value pair dictionary in the provider. 
	 * 
	 * @param context
	 * @param dictionary Non-null, unencrypted bundle containing dictionary contents. Non-null dictionary name.
	 * @param userName
	 * @return True for success, else false.
	 */
	public static boolean editDictionary(Context context, MDXDictionary dictionary, String userName)
	{
		boolean success = false;
		CtxLog.Info(TAG,"editDictionary = "+dictionary.name);
		if (!"MDXUserDictionary".equals(dictionary.name)) {
			// Create Parcel from the bundle in the current dictionary
			Parcel parcel = Parcel.obtain();
			parcel.writeBundle(dictionary.bundle);
			// Convert the bundle to a byte array
			byte[] unencrypted = parcel.marshall();
			// Encrypt the bundle
			byte[] key;
			if (MamProviderClient.isMdmType()) { // use static key for MDM case
				key = MDXDictionaryEncryption.generateStaticEncKey(context.getPackageName());
			} else {
				// Combine the salt with the security group's half-key
				byte[] salt = MamDictionaryProvider.getSalt(context,userName);
				key = MDXDictionaryEncryption.buildKey(MamProviderClient.halfKey, salt, userName);
			}
			MDXDictionaryEncryption encryption = new MDXDictionaryEncryption(key);
			byte[] encrypted = encryption.encrypt(unencrypted);
			if (encrypted != null) {
				Bundle query = new Bundle();
				query.putString(String.valueOf(5),dictionary.name);
				query.putString(String.valueOf(6),userName);
				query.putString(String.valueOf(7),Long.toString(dictionary.sequence));
				// Unlike saveDictionary, the half-key is included here when present.
				if (MamProviderClient.halfKey != null) {
					String value = Base64.encodeToString(MamProviderClient.halfKey,Base64.DEFAULT);
					query.putString(String.valueOf(8),value);
				}
				
				ContentValues values = new ContentValues();
				values.put(String.valueOf(5), encrypted);
	
				// Update the dictionary query
				int count = MamProviderClient.updateProvider(context,8,MamProviderClient.clientVersion,query,values);
				if (count == 1) {
					// The sequence advances only when exactly one row is updated.
					dictionary.sequence++;
					success = true;
				} else {
					success = false;
				}
			} else {
				CtxLog.Error(TAG,"Unable to encrypt dictionary.");
				success = false;
			}
			parcel.recycle();
		} else {
			CtxLog.Error(TAG,"Attempt to edit read-only dictionary = MDXUserDictionary");
		}
		return success;
	}
	
	/**
	 * Delete a dictionary from a provider.
	 * 
	 * @param context
	 * @param name Name of the dictionary being deleted.
	 * @param userName
	 * @return True if dictionary was deleted, else false.
	 */
	public static boolean deleteDictionary(Context context, String name, String userName)
	{
		boolean success = false;
		CtxLog.Info(TAG,"deleteDictionary = "+name);
		// For this dictionary delete is not permitted!
		if (!"MDXUserDictionary".equals(name)) {
	 		// Construct query 
			Bundle query = new Bundle();
			query.putString(String.valueOf(5),name);
			query.putString(String.valueOf(6),userName);
			// Delete
			int count = MamProviderClient.deleteProvider(context,9,MamProviderClient.clientVersion,query,null,null);
			// Did we actually delete something?
			success = (count == 1);
		} else {
			CtxLog.Error(TAG,"Attempt to save read-only dictionary = MDXUserDictionary");
		}
		return success;
	}

	private static final String TAG = "MDX-MAMProviderDictionary";
}

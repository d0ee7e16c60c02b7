/*
 * Singleton holding the user accounts parsed from a host response string, the session id taken
 * from that string, and the user chosen for login. parseUserList() fills users, and
 * findSelectedIndex() matches sessionId against them. saveSelectedUser() either stores the chosen
 * user in preferences or encrypts it, and decryptUserInfo() turns that ciphertext back into an
 * account.
 */
package com.seltaren.airtop.model;

import android.os.Build;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.UserAccountItem;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.CryptoHelper;
import com.seltaren.log.Log2;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.ArrayList;

/**
 * Holds the user accounts listed in the host response.
 */
public class UserListModel {

	private static UserListModel instance = null;

	/** Default user name */
	private static final String DEFAULT_USER = "Other User:Other User";

	/** Users stored in a list */
	private ArrayList<UserAccountItem> users = new ArrayList<UserAccountItem>();

	/** Selected user account */
	private UserAccountItem selectedUser = null;

	/** Encrypted user info */
	private String encryptedUserInfo = "";

	/** Session ID of the connection */
	private String sessionId = "";
	
	/** Selected user index in the list, 2 by default. */
	private int selectedIndex = 2;
	
	public static UserListModel getInstance() {
		if(instance == null) {
			instance = new UserListModel();
		}

		return instance;
	}

	/**
	 * Parses the string with users listed in the host response.
	 * @param theUsersString
	 */
	public void parseUserList(String theUsersString) {
		// Each parse starts from an empty list, but sessionId keeps its old value when the string
		// has no "&" or no "?" in its first part.
		users.clear();
		
		if(theUsersString.contains("&")) {
			// Parts are: session id, one user, and further users split by "?". For example,
			// "x?abc\y&u:v&p?q" gives sessionId "abc" and the users "u:v", "p", "q", then the
			// default user.
			String[] data = theUsersString.split("&");
			
			if(data[0].length() > 0 && data[0].contains("?")) {
				String[] vals = data[0].split("\\?");
				if(vals.length > 1) {
					String tmp = vals[1];
					// The Java literal "\\" is one backslash; the session id ends just before it.
					if(tmp.indexOf("\\") >= 0) {
						sessionId = tmp.substring(0, tmp.indexOf("\\"));
					} else {
						sessionId = tmp;
					}
				}
			}
			
			String part = data.length > 1 ? data[1] : "";
			String[] res = part.split(":");
			// Java's split drops trailing empty strings, so "u:" yields one element and that user
			// is skipped.
			if(res.length > 1) {
				users.add(new UserAccountItem(part));
			}
			
			if(data.length > 2) {
				part = data[2];
				if(part.length() > 0) {
					String[] arr = part.split("\\?");
					for(int i = 0; i < arr.length; i++) {
						users.add(new UserAccountItem(arr[i]));
					}					
				}
			}
			
			//add "Other" user
			users.add(new UserAccountItem(DEFAULT_USER));
		} else {
			users.add(new UserAccountItem(DEFAULT_USER));
		}
	}
	
	/**
	 * Finds the index of the user matching the session id.
	 */
	public int findSelectedIndex() {
		// Positions are counted from 1. With no match, the previous selectedIndex is returned
		// unchanged, 2 until a match is found; a match on the third user gives 3.
		int idx = 1;
		
		for(UserAccountItem ua : users) {
			if(ua.getDomain().equalsIgnoreCase(sessionId)
					|| ua.getAccountName().equalsIgnoreCase(sessionId)
					|| ua.getUserName().equalsIgnoreCase(sessionId)) {
				selectedIndex = idx;
				break;
			}
			
			++idx;
		}
		
		return selectedIndex;
	}

	public void setSelectedUser(UserAccountItem theAccount) {
		selectedUser = theAccount;
	}
	
	/**
	 * Encrypts the given user account and keeps the result for later decryption.
	 */
	public void encryptUserInfo(UserAccountItem theData) {
		String enc = "";
		
		//encrypt user data
		int android_version = android.os.Build.VERSION.SDK_INT;
		// On API level 18 and above the text is encrypted with CryptoHelper's public key, and
		// below that with AES keyed by the broker session id bytes.
		if(android_version >= 18) {
			PublicKey pKey = CryptoHelper.getInstance().getPublicKey2();
			try {
				enc = CryptoHelper.getInstance().encryptWithPublicKey(theData.format(), pKey);
			} catch (Exception e) {} 
		} else {
			String key = new String(AirtopSettings.getInstance().getBrokerSessionId());
			try {
				enc = CryptoHelper.aesEncrypt(key.getBytes(), theData.format().getBytes());
			} catch (Exception e) {}
		}
		
		// A failed encryption leaves enc empty, so any earlier stored ciphertext is replaced by
		// "".
		encryptedUserInfo = enc;
	}

	public ArrayList<UserAccountItem> getUsers() {
		return users;
	}

	public int getUserCount() {
		return users.size();
	}

	public void saveSelectedUser() {
		if (selectedUser != null) {
			// Storing happens for a selected user in the ShareConnect product, or whenever a
			// license check is needed; otherwise a file-server ShareConnect session only keeps the
			// user encrypted in memory.
			if ( (selectedUser.isSelected() && GoToMyPCApplication.getInstance().isShareConnectProduct())
					|| (GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) ) {
				AppPreferences.setLoggedInUsername(selectedUser.getUserName());
				ArrayList<UserAccountItem> storedUsers = AppPreferences.getLoggedInUsers();
				// remove old item
				for (int i = 0; i < storedUsers.size(); ++i) {
					// Stored users are matched by host; only the first match is removed, and the
					// new entry is appended at the end.
					if (selectedUser.getHost().equals(storedUsers.get(i).getHost())) {
						storedUsers.remove(i);
						break;
					}
				}
				// add new item
				storedUsers.add(selectedUser);
				AppPreferences.saveLoggedInUsers(storedUsers);
				// selectedUser is cleared only after storing, so in the encrypt branch it stays
				// set.
				selectedUser = null;

			} else {
				if(DashBoardController.getInstance().isFileServer() && GoToMyPCApplication.getInstance().isShareConnectProduct()){
					encryptUserInfo(selectedUser);
				}
			}
		}
	}
	
	/**
	 * Decrypts the encrypted user information and returns decrypted user account
	 * item.
	 * @return UserAccountItem instance
	 */
	public UserAccountItem decryptUserInfo() {
		// Returns null when nothing is stored or decryption fails. The key must match the one used
		// by encryptUserInfo; below API level 18 that is the broker session id, so a changed id
		// yields a different key.
		UserAccountItem account = null;

		//decrypt user data
		if(encryptedUserInfo.length() > 0) {
			int android_version = android.os.Build.VERSION.SDK_INT;
			if(android_version >= 18) {
				PrivateKey pKey = CryptoHelper.getInstance().getPrivateKey2();
				try {
					String data = CryptoHelper.getInstance().decryptWithPrivateKey(encryptedUserInfo, pKey);
					account = new UserAccountItem(data, true);
				} catch (Exception e) {} 
			} else {
				String key = new String(AirtopSettings.getInstance().getBrokerSessionId());
				try {
					String data = CryptoHelper.aesDecrypt(key.getBytes(), encryptedUserInfo);
					account = new UserAccountItem(data, true);
				} catch (Exception e) {
					Log2.error("Exception while decrypting user info data: " + e.getMessage());
				} 
			}
		}
		
		return account;
	}
	
	public void clearEncryptedUserInfo() {
		this.encryptedUserInfo = "";
	}
	
	/**
	 * Empties the list but keeps sessionId, selectedIndex and any encrypted info.
	 */
	public void clearUsers() {
		this.users.clear();
	}
}

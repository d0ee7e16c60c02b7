/*
 * Turns a typed user name and password into a credential string for the other TokenViews.
 * saveCredentials splits the name into domain and user, stores these with the password and save
 * choice on the UserAccountItem, and marks that item as selected in UserListModel. It then sends
 * the string from buildCredentialString to each non-null listener added through addListener.
 */
package com.seltaren.airtop.controllers;

import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.UserAccountItem;
import com.seltaren.airtop.model.UserListModel;
import com.seltaren.airtop.utils.AppPreferences;

/**
 * Stores the credentials entered for a user account and notifies any TokenViews
 * with the resulting credential string.
 */
public class SystemCredController implements TokenPresenter {

	public static final String ERROR_CODE_KEY = "SystemCred_ErrorCode";
	
	private static final String USER_SEPARATOR = "?";
	private static final String DOMAIN_SEPARATOR = "\\";
	
	private static SystemCredController instance = null;
	
    private ReleasingSet<TokenView> listeners = new ReleasingSet<TokenView>();

	public static SystemCredController getInstance() {
        if (instance == null) {
            instance = new SystemCredController();
        }
        
        return instance;
    }

	@Override
	public void addListener(TokenView listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(TokenView listener) {
		listeners.remove2(listener);
	}

	public void saveCredentials(UserAccountItem userItem, String userNamePattern, String password, boolean saveChecked) {
		String credential = null;

		if(userNamePattern.contains(DOMAIN_SEPARATOR)){
			// The regex "\\\\" matches one literal backslash. "CORP\alice" gives domain "CORP" and
			// user "alice". "CORP\" keeps its trailing empty element, giving an empty user.
			String[] userInfo = userNamePattern.split("\\" + DOMAIN_SEPARATOR, -1);
			// A name with more backslashes, such as "A\B\C", keeps only "A" and "B". A name with
			// no backslash leaves the item's domain unchanged.
			userItem.setDomain(userInfo[0]);
			userItem.setUserName(userInfo[1]);
		}
		else{
			userItem.setUserName(userNamePattern);
		}
		userItem.setPassword(password);
		userItem.setSelected(saveChecked);
		
		credential = buildCredentialString(userItem);
		// The item is selected before listeners run, so any listener that reads UserListModel sees
		// it.
		UserListModel.getInstance().setSelectedUser(userItem);
		
		for (TokenView listener : listeners) {
			if (listener != null) {
				listener.onTokenReceived(credential);
			}
		}
	}
	
	public String buildCredentialString(UserAccountItem userItem){
		String credential;
		// A domain containing "Domain" is left out. User "alice" with password "pw" gives
		// "alice?pw", while domain "CORP" gives "CORP\alice?pw".
		if(userItem.getDomain().contains("Domain")){
			credential = userItem.getUserName() + USER_SEPARATOR + userItem.getPassword();
		}else{
			credential = userItem.getDomain() + DOMAIN_SEPARATOR + userItem.getUserName() + USER_SEPARATOR + userItem.getPassword();
		}

		return credential;
	}
	
	/**
	 * This only removes the given token from the logged-in users in AppPreferences and shows
	 * nothing itself.
	 */
	public void showError(String newToken) {
		AppPreferences.removeLoggedInUser(newToken);
	}
}

package com.seltaren.airtop.model;

import android.os.AsyncTask;

import com.seltaren.airtop.MembershipUpdateTask;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.NavigationController;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.log.Log2;

import java.util.ArrayList;

/**
 * Model holding the membership data of the user account.
 */
public class NavigationModel {
	/** Singleton instance */
	private static NavigationModel instance = null;
	
	/** Whether membership info has been loaded */
	private static boolean authorized = false;
	
	/** {@link com.seltaren.log.Log2} tag for debugging */
	private String logTag = "NavigationModel:";

	/** Membership item ids of the user account */
	private ArrayList<Long> itemIds = null;

	/** {@link com.seltaren.airtop.MembershipUpdateTask} instance */
	private MembershipUpdateTask task = null;
	
	/**
	 *  Default constructor.
	 */
	private NavigationModel() {
		Log2.debug(logTag + "Navigation Model");
	}

	/**
	 * Returns singleton instance of NavigationModel class.
	 */
	public static NavigationModel getInstance() {
		// Created on the first call; every later call returns the same object.
		if(instance == null) {
			instance = new NavigationModel();
		}

		return instance;
	}

	/**
	 * Loads membership info (details about user account)
	 */
	public void load() {
		MembershipUpdateTask.UpdateCallback listener = new MembershipUpdateTask.UpdateCallback() {
			@Override
			public void onUpdateResult(MembershipUpdateTask theTask, int theResult)
			{
				handleResult(theTask, theResult);
			}
		};
		
		// User password, auto-login flag, broker session id and key store are read when load()
		// runs, so later settings changes apply only to the next load. The task reference is
		// replaced on each call.
		task = new MembershipUpdateTask(AirtopSettings.getInstance().getUserPassword(), AirtopSettings.getInstance().isAutoLogin(), AirtopSettings.getInstance().getBrokerSessionId(), G2PController.getInstance().getKeyStore(), listener);
		task.execute();
	}
	
	/**
	 * Returns list of membership item ids. "Membership" means user's account.
	 */
	public ArrayList<Long> getItemIds() {
		return itemIds;
	}
	
	private void handleResult(MembershipUpdateTask task, int theResult) {
		// Item ids are taken from the task for every result code, not just 1000.
		itemIds = task.getMembershipKeys();
		switch (theResult) {
		// Only 1000 updates the authorized flag and persists the ids. 1001, 1004 and 1005 clear
		// the username. Any other code changes nothing here but itemIds.
		case 1000: {
			authorized = task.isLoaded();
			// The stored username is replaced with the task's token.
			AirtopSettings.getInstance().setBrokerSessionId(task.getToken());
			if(AppPreferences.isShareFileLogin()) {
				AppPreferences.setShareFileHasRefreshToken(true);
			}
			AppPreferences.saveMembershipIds(itemIds);
		} break;
		case 1004:
		case 1005: {
			AirtopSettings.getInstance().setBrokerSessionId(null);
		} break;
		case 1001: {
			AirtopSettings.getInstance().setBrokerSessionId(null);
		}
		}
		
		// Runs for every result code, after the state above has been updated.
		NavigationController.getInstance().onConnectResult(itemIds, theResult);
	}
	
	/**
	 * Returns whether membership info has been loaded
	 */
	public boolean isAuthorized() {
		return authorized;
	}
	
	/**
	 * Sets list of membership item ids.
	 */
	public void setItemIds(ArrayList<Long> theId) {
		this.itemIds = theId;
	}
	
	/**
	 * Clears membership item ids and cancels the running update task.
	 */
	public void reset() {
		if(itemIds != null) {
			// The list is cleared in place, so a caller still holding the list from getItemIds
			// sees it empty.
			itemIds.clear();
			itemIds = null;
		}
		try {
			// The task is cancelled only while it has not finished. The reference is dropped
			// either way.
			if(task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
				task.cancel(true);
			}

			task = null;
		} catch (Exception e) {
			Log2.error(logTag + "error while resetting data");
		}
	}
}

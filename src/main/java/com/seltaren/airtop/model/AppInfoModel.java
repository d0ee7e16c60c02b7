package com.seltaren.airtop.model;

import com.seltaren.airtop.controllers.AppsController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.log.Log2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * This class holds access to an instance of application info
 * data.
 */
public class AppInfoModel implements Serializable {

	private static String logPrefix = "AppInfoModel: ";
    private static AppInfoModel instance = null;

	// shortcut map: driveID's to shortcut list mappings		
    private static Hashtable<String, ArrayList<AppShortcut>> shortCuts = new Hashtable<String, ArrayList<AppShortcut>>();
    
    // 	list of applications
	private List<FileInfo> apps = new ArrayList<FileInfo>();
	/**
	 * Set by getApps after sorting and cleared by addApp and clearApps, so apps added later are
	 * sorted on the next getApps.
	 */
	boolean sorted = false;
	
	private List<ShareItem> items = new ArrayList<ShareItem>();
	private List<ShareItem> sharedItems = new ArrayList<ShareItem>();
	
	/**
	 * Returns app information object
	 * @return
	 */
	public static AppInfoModel getInstance() {
	    if (instance == null) {
	        instance = new AppInfoModel();
	    }
		return instance;
	}
	
	/**
	 * Sets the instance of App Info
	 * @param appInfo
	 */
	public static void setInstance(AppInfoModel appInfo)
	{
		// Only the instance is swapped. The static shortcut map is shared by every instance and is
		// not part of a serialized AppInfoModel.
		instance = appInfo;
	}

	/**
	 * Add application info to the model
	 * @param app
	 */
	public void addApp(FileInfo app) {
		apps.add(app);
		sorted = false;
	}
	
	/**
	 * Returns apps
	 * @return
	 */
	public List<FileInfo> getApps() {
		if (sorted == false) {
			/*
			 * Sort the list by name
			 */
			Collections.sort(apps, new Comparator() {
				public int compare(Object a, Object b){
					FileInfo app1 = (FileInfo)a;
					FileInfo app2 = (FileInfo)b;
					return compareNames(app1, app2);
				}	
				private int compareNames(FileInfo app1, FileInfo app2){
					// Case-insensitive order, so "apple" sorts before "Banana"; a null name throws
					// NullPointerException.
					return app1.getName().toLowerCase().compareTo(app2.getName().toLowerCase());
				}	
			});
			sorted = true;
		}
		// Returns the live list, so changes made by callers affect the model directly.
		return apps;
	}
	
	public void clearApps() {
		apps.clear();
		sorted = false;
	}

	/**
	 * Adds an application shortcut to the current shortcut collection
	 * corresponding to the selected Drive.
	 * @param DriveId
	 * @param appName
	 * @param appData
	 */
	public void addShortCut(String DriveId, String appName, int appData) {
	    // The shortcut's path comes from the currently selected path, not from DriveId; DriveId
	    // only picks the list.
	    AppShortcut applicationShortcut = new AppShortcut(
				AppsController.getInstance().getSelectedPath(),
				appName, appData);

		ArrayList<AppShortcut> appShortCutList = null;
		// Hashtable rejects null keys, so a null DriveId throws NullPointerException.
		if (shortCuts.get(DriveId) == null) {
			appShortCutList = new ArrayList<AppShortcut>();
			shortCuts.put(DriveId, appShortCutList);
		} else {
			appShortCutList = shortCuts.get(DriveId);
		}

		appShortCutList.add(applicationShortcut);
	}
	
	/**
	 * Returns a list of AppShortcuts corresponding to the current selected drive ID
	 * @param DriveId
	 * @return
	 */
	public ArrayList<AppShortcut> getShortCuts(String DriveId) {
		Log2.debug(logPrefix + "getAppShortCutList");
		// Null when no shortcut was added for this drive, or after resetShortCut.
		return shortCuts.get(DriveId);
	}
	
	/**
	 * Adds a share item to the list 
	 * @param name
	 * @param itemType
	 * @param description
	 * @param startTime
	 * @param thumbUrl
	 */
	public void addItem(String name, int itemType, String description,
			String startTime, String thumbUrl) 
	{
	    ShareItem item = new ShareItem(name, itemType,
				description, startTime, thumbUrl);
		// The sharing mode at call time decides which list gets the item; clearItems uses the same
		// test.
		if (InSessionController.getInstance().getSharingMode() == InSessionController.SharingMode.kAppSharing) {
			sharedItems.add(item);
		} else {
			items.add(item);
		}
	}
	
	/**
	 * Clears all of the shared items out of the controller.  Used if we are refreshing the list.
	 */
	public void clearItems() {
		if (InSessionController.getInstance().getSharingMode() == InSessionController.SharingMode.kAppSharing) {
			sharedItems.clear();
		} else {
			items.clear();
		}
	}
	
	/**
	 * Populates the share items with the new list.
	 * @param newItems  New list to use.
	 */
	public void setItems(List<ShareItem> newItems) {
		// Always refills items whatever the mode, and always empties sharedItems; only the items
		// update runs inside the lock.
		synchronized(items) {
			items.clear();
			items.addAll(newItems);
		}
		sharedItems.clear();
	}
	
	/**
	 * Returns share items
	 * @return
	 */
	public List<ShareItem> getItems() {
		return items;
	}
	
	/**
	 * Returns shared items
	 * @return
	 */
	public List<ShareItem> getSharedItems() {
		return sharedItems;
	}
	
	/**
	 * Resets the current selected aplication shortcut list
	 * corresponding to the current selected DriveId
	 *
	 * @param DriveId
	 */
	public void resetShortCut(String DriveId) {
		Log2.debug(logPrefix + "resetAppShortCut - " + DriveId);
		shortCuts.remove(DriveId);
	}
}

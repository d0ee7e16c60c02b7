/*
 * Singleton session state in two parts. Entry lists are grouped by a type string and kept in the
 * order each type was first added. Separate configuration is set in a single setConfig call.
 * isConfigured() holds only when all three counts given to setConfig were positive. reset() clears
 * the configuration but keeps the entries, and clearAll() does the reverse.
 */
package com.seltaren.airtop.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Host session state model 
 *
 */
public class SessionState {
	static SessionState instance = null;
	
	private LinkedHashMap<String, List<Object>> entries = new LinkedHashMap<String, List<Object>>();
	
	/** Flag of first data present */ 
	private boolean hasFirst = false;
	
	/** Flag of second data present */ 
	private boolean hasSecond = false;
	
	/** Flag of third data present */ 
	private boolean hasThird = false;
	
	/** Primary server url */
	private String server = "";
	
	/** User account name */
	private String user = "";
	
	/** Domain part of the user account */
	private String domain = "";
	
	/** Authentication token */
	private String token = "";
	
	public static SessionState getInstance() {
		if(instance == null) {
			instance = new SessionState();
		}
		
		return instance;
	}
	
	/**
	 * Only the sign of each count is kept; for example, counts 3, 0 and 1 set hasSecond false, so
	 * isConfigured() returns false.
	 */
	public void setConfig(int theOne, int theTwo, int theThree, String theServer, String theUser, String theDomain, String theToken) {
		hasFirst = (theOne > 0) ? true : false;
		hasSecond = (theTwo > 0) ? true : false;
		hasThird = (theThree > 0) ? true : false;
		server = theServer;
		user = theUser;
		domain = theDomain;
		token = theToken;
	}
	
	public boolean isConfigured() {
		return (hasFirst && hasSecond && hasThird) ? true : false;
	}
	
	public String getServer() {
		return server;
	}
	
	/**
	 * The list for a type is created on its first entry, and later entries are appended in call
	 * order.
	 */
	public void addEntry(String theType, SessionEntry theObject) {
		List<Object> list = entries.get(theType);
		if (list != null)
		{
			list.add(theObject);
		}
		else
		{
			list = new ArrayList<Object>();
			list.add(theObject);
			entries.put(theType, list);
		}
	}

	/**
	 * The key stays mapped to an empty list, so getEntries for that type then returns an empty
	 * list rather than null.
	 */
	public void clearEntries(String theType)
	{
		List<Object> list=entries.get(theType);
		if (list!= null)
		{
			list.clear();
		}
	}

	/**
	 * Returns null for a type never added, otherwise the stored list itself, so changes the caller
	 * makes to it alter this state.
	 */
	public List<Object> getEntries(String theType) {
		if (entries.containsKey(theType))
			return entries.get(theType);
		return null;
	}
	
	public void clearAll() {
		entries.clear();
	}
	
	public void reset() {
		hasFirst = false;
		hasSecond = false; 
		hasThird = false;
		server = "";
		user = "";
		domain = "";
		token = "";
	}
	
	public String getToken() {
		return token;
	}
}

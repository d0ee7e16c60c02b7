package com.seltaren.airtop.utils;

import java.util.ArrayList;

/**
 * Process-wide holder of the parameters for one remote session. Fields keep the defaults below
 * until configure runs, and reset restores most of them.
 */
public class SessionConfig {
	
	private String serverName = null;
	private int proxyPort = -1;
	private int localPort = -1;
	private int sessionType = 0;
	private int keyBytes = 0;
	private String sessionToken = null;
	private String channelId = null;
	private String windowTitle = null;
	private String hostName = null;
	private int sequenceNumber = 0 ;
	private int windowHeight = 0;
	private int colorDepth = 0;
	private int bitsPerPixel = 0;
	private int sessionTypeCode = 0;
	private String certificate = null;
	private byte[] windowWidth ;
	private String userName;
	private ArrayList<Integer> monitorIds = new ArrayList<Integer>();
	private int flags;
	private int encoding;
	private  int timeout;
	
	private static SessionConfig instance = null;
	
	/**
	 * Lazily created on the first call; every caller then shares this one instance.
	 */
	public static SessionConfig getInstance() {
	
		if (instance == null) {
			instance = new SessionConfig();
		}
		return instance;		
	}
	
	public void configure(String serverAddress, String userName, int sessionTypeCode, ArrayList<Integer> monitorIds,
							int port, int localPort, byte[] sessionKey, String certificate,
							int channelId, int sequenceNumber, String sessionToken,
							String guestKey, int windowWidth, String windowTitle,
							int windowHeight, int colorDepth, String hostName, 
							int bitsPerPixel, int flags, int timeout, int encoding) {
		
		this.serverName = serverAddress;
		this.userName = userName;
		this.sessionTypeCode  = sessionTypeCode;
		// Appends rather than replaces, so reset must be called before reconfiguring or earlier
		// ids remain, duplicated if repeated. A null list throws NullPointerException.
		this.monitorIds.addAll(monitorIds);
		this.proxyPort = port;
		this.localPort = localPort ;
		// Several arguments are stored in differently named fields, and the getters map them back:
		// sessionKey is returned by getKeyBytes, windowWidth by getWindowWidth. The array is kept
		// by reference.
		this.windowWidth = sessionKey;
		this.certificate = certificate;
		this.sessionType = channelId;
		this.keyBytes = sequenceNumber;
		this.sessionToken = sessionToken;
		this.channelId = guestKey;
		this.sequenceNumber = windowWidth;
		this.windowTitle = windowTitle;
		this.windowHeight = windowHeight;
		this.colorDepth = colorDepth;
		this.hostName = hostName;
		this.bitsPerPixel = bitsPerPixel;
		this.flags = flags;
		this.encoding = encoding;
		this.timeout = timeout;
	}
	
	public String getServerName() {
		
		return  serverName;
	}
	
	public int getLocalPort() {
		
		return localPort;
	}
	
	public int getProxyPort() {
		
		return proxyPort;
	}
	
	public int getSessionTypeCode() {
		
		return sessionTypeCode;
	}
	
	public byte[] getKeyBytes() {
		
		return windowWidth;
	}
	
	public String getCertificate() {
		
		return certificate;
	}
	
	public int getChannelId() {
		
		return sessionType;
	}
	
	public int getSequenceNumber() {
		
		return keyBytes;
	}
	
	public String getSessionToken() {
		
		return sessionToken;
	}
	
	public String getGuestKey() {
		
		return channelId;
	}
	
	public int getWindowWidth() {
		
		return sequenceNumber;
	}
	
	public String getWindowTitle() {
		
		return windowTitle;
	}
	
	public int getWindowHeight() {
		
		return windowHeight;
	}
	
	public int getColorDepth() {
		
		return colorDepth;
	}
	
	public String getHostName() {
		
		return hostName;
	}
	
	public int getBitsPerPixel() {
		
		return bitsPerPixel;
	}
	
	public int[] getMonitorIds() {
	
		// Returns a fresh array on each call; an empty list yields an empty array.
		int[] tmpMonitorIds = new int[monitorIds.size()];
		
		for(int i = 0; i < monitorIds.size(); i++) {
			
			tmpMonitorIds[i] = monitorIds.get(i);
		}
		
		return tmpMonitorIds;
	}
	
	public String getUserName() {
	
		return userName;
	}
	
	public int getFlags() {
		
		return flags;
	}
	
	public int getEncoding() {
		
		return encoding;
	}
	
	public int getTimeout() {
		
		return timeout;
	}
	
	/**
	 * Ports go back to -1, numbers to 0, strings to null, and the monitor list is emptied.
	 */
	public void reset() {
		
		serverName = null;
		proxyPort = -1;
		localPort = -1;
		sessionType = 0;
		keyBytes = 0;
		sessionToken = null;
		channelId = null;
		sequenceNumber = 0;
		windowTitle = null;
		windowHeight = 0;
		colorDepth = 0;
		hostName = null;
		bitsPerPixel = 0;
		sessionTypeCode = 0;
		monitorIds.clear();
   	    certificate = null;
		userName = null;
		flags = 0;
		encoding = 0;
		timeout = 0;
	}
}

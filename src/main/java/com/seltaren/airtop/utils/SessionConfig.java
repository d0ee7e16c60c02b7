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
	
	public void configure(String hostName, String hostAddress, int agentPort, ArrayList<Integer> checkedPorts,
							int sessionId, int clientId, byte[] sessionKey, String guestToken,
							int windowSize, int packetSize, String sessionEncryptionKey,
							String accessCodeSalt, int showFeedback, String flowCtlInfo,
							int flowCtlTokens, int audioFlowCtlTokens, String connectUrl, 
							int agentPortValue, int useHourGlass, int ssNumTokens, int numSockets) {
		
		this.serverName = hostName;
		this.userName = hostAddress;
		this.sessionTypeCode  = agentPort;
		// Appends rather than replaces, so reset must be called before reconfiguring or earlier
		// ids remain, duplicated if repeated. A null list throws NullPointerException.
		this.monitorIds.addAll(checkedPorts);
		this.proxyPort = sessionId;
		this.localPort = clientId ;
		// Several arguments are stored in differently named fields, and the getters map them back:
		// sessionKey is returned by getKeyBytes, showFeedback by getWindowWidth. The array is kept
		// by reference.
		this.windowWidth = sessionKey;
		this.certificate = guestToken;
		this.sessionType = windowSize;
		this.keyBytes = packetSize;
		this.sessionToken = sessionEncryptionKey;
		this.channelId = accessCodeSalt;
		this.sequenceNumber = showFeedback;
		this.windowTitle = flowCtlInfo;
		this.windowHeight = flowCtlTokens;
		this.colorDepth = audioFlowCtlTokens;
		this.hostName = connectUrl;
		this.bitsPerPixel = agentPortValue;
		this.flags = useHourGlass;
		this.encoding = numSockets;
		this.timeout = ssNumTokens;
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

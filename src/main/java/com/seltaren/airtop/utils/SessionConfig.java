/*
 * Keeps one process-wide set of remote session parameters. configure copies them in, the getters
 * read them back, and reset writes back the defaults given in the field declarations. getInstance
 * creates the object on its first call and returns that same object afterwards. The defaults are
 * -1 for the session and client ids, null for the strings, and 0 for the other ints.
 */
package com.seltaren.airtop.utils;

import java.util.ArrayList;

public class SessionConfig {
	
	private String hostName = null;
	/**
	 * -1 here and in clientId marks an id that has not been configured.
	 */
	private int sessionId = -1;
	private int clientId = -1;
	private int windowSize = 0;
	private int packetSize = 0;
	private String sessionEncryptionKey = null;
	private String accessCodeSalt = null;
	private String flowCtlInfo = null;
	private String connectUrl = null;
	private int showFeedback = 0 ;
	private int flowCtlTokens = 0;
	private int audioFlowCtlTokens = 0;
	private int agentPortValue = 0;
	private int agentPort = 0;
	private String guestToken = null;
	private byte[] sessionKey ;
	private String hostAddress;
	/**
	 * Created once and reused, since configure appends to it and reset clears it in place.
	 */
	private ArrayList<Integer> checkedPorts = new ArrayList<Integer>();
	private int useHourGlass;
	private int numSockets;
	private  int ssNumTokens;
	
	private static SessionConfig instance = null;
	
	public static SessionConfig getInstance() {
	
		if (instance == null) {
			instance = new SessionConfig();
		}
		return instance;		
	}
	
	/**
	 * The parameter order differs from the field order. For example, agentPort is third and
	 * agentPortValue eighteenth, both int, so a call that swaps them still compiles and stores
	 * them the wrong way round.
	 */
	public void configure(String hostName, String hostAddress, int agentPort, ArrayList<Integer> checkedPorts,
							int sessionId, int clientId, byte[] sessionKey, String guestToken,
							int windowSize, int packetSize, String sessionEncryptionKey,
							String accessCodeSalt, int showFeedback, String flowCtlInfo,
							int flowCtlTokens, int audioFlowCtlTokens, String connectUrl, 
							int agentPortValue, int useHourGlass, int ssNumTokens, int numSockets) {
		
		this.hostName = hostName;
		this.hostAddress = hostAddress;
		this.agentPort  = agentPort;
		// Appends rather than replaces, so ports from an earlier configure remain until reset
		// clears the list. A null list throws NullPointerException.
		this.checkedPorts.addAll(checkedPorts);
		this.sessionId = sessionId;
		this.clientId = clientId ;
		// The session key array is kept by reference.
		this.sessionKey = sessionKey;
		this.guestToken = guestToken;
		this.windowSize = windowSize;
		this.packetSize = packetSize;
		this.sessionEncryptionKey = sessionEncryptionKey;
		this.accessCodeSalt = accessCodeSalt;
		this.showFeedback = showFeedback;
		this.flowCtlInfo = flowCtlInfo;
		this.flowCtlTokens = flowCtlTokens;
		this.audioFlowCtlTokens = audioFlowCtlTokens;
		this.connectUrl = connectUrl;
		this.agentPortValue = agentPortValue;
		this.useHourGlass = useHourGlass;
		this.numSockets = numSockets;
		this.ssNumTokens = ssNumTokens;
	}
	
	public String getHostName() {
		
		return  hostName;
	}
	
	public int getClientId() {
		
		return clientId;
	}
	
	public int getSessionId() {
		
		return sessionId;
	}
	
	public int getAgentPort() {
		
		return agentPort;
	}
	
	/**
	 * Returns the stored array itself, so a caller that writes into it changes this configuration.
	 */
	public byte[] getSessionKey() {
		
		return sessionKey;
	}
	
	public String getGuestToken() {
		
		return guestToken;
	}
	
	public int getWindowSize() {
		
		return windowSize;
	}
	
	public int getPacketSize() {
		
		return packetSize;
	}
	
	public String getSessionEncryptionKey() {
		
		return sessionEncryptionKey;
	}
	
	public String getAccessCodeSalt() {
		
		return accessCodeSalt;
	}
	
	public int getShowFeedback() {
		
		return showFeedback;
	}
	
	public String getFlowCtlInfo() {
		
		return flowCtlInfo;
	}
	
	public int getFlowCtlTokens() {
		
		return flowCtlTokens;
	}
	
	public int getAudioFlowCtlTokens() {
		
		return audioFlowCtlTokens;
	}
	
	public String getConnectUrl() {
		
		return connectUrl;
	}
	
	public int getAgentPortValue() {
		
		return agentPortValue;
	}
	
	/**
	 * Builds a fresh int array on every call by unboxing the list in order. For example, [80, 443]
	 * gives {80, 443} and an empty list gives a zero-length array. A null element would throw when
	 * unboxed.
	 */
	public int[] getCheckedPorts() {
	
		int[] tmpCheckedPorts = new int[checkedPorts.size()];
		
		for(int i = 0; i < checkedPorts.size(); i++) {
			
			tmpCheckedPorts[i] = checkedPorts.get(i);
		}
		
		return tmpCheckedPorts;
	}
	
	public String getHostAddress() {
	
		return hostAddress;
	}
	
	public int getUseHourGlass() {
		
		return useHourGlass;
	}
	
	public int getNumSockets() {
		
		return numSockets;
	}
	
	public int getSsNumTokens() {
		
		return ssNumTokens;
	}
	
	/**
	 * Clears checkedPorts in place, so the list object stays the same.
	 */
	public void reset() {
		
		hostName = null;
		sessionId = -1;
		clientId = -1;
		windowSize = 0;
		packetSize = 0;
		sessionEncryptionKey = null;
		accessCodeSalt = null;
		showFeedback = 0;
		flowCtlInfo = null;
		flowCtlTokens = 0;
		audioFlowCtlTokens = 0;
		connectUrl = null;
		agentPortValue = 0;
		agentPort = 0;
		checkedPorts.clear();
   	    guestToken = null;
		hostAddress = null;
		useHourGlass = 0;
		numSockets = 0;
		ssNumTokens = 0;
	}
}

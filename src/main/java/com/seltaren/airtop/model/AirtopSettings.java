package com.seltaren.airtop.model;

import android.net.Uri;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.seltaren.airtop.utils.AnalyticsTracker;

import java.util.Date;

/**
 *         This Singleton holds the settings of the current user and session.
 */
public class AirtopSettings {

	private static AirtopSettings instance = null;
	
    /** The broker session id of the logged-in user */
    private String brokerSessionId = null;

    /** The session id of the host the user is connected to */
    private String sessionId = null;

    /** The host id of the host the user is connected to */
    private Long hostId = null;

    /** Flag to signify whether or not the host the user is connected to is a Mac */
    private boolean macHost = false;

    /** The host name of the host the user is connected to */
    private String hostName = "";

    /** The user's password, kept for re-logins */
    private String userPassword = "";

    /** The user's name */
    private String displayName = "";
    
    /** Flag to signify whether or not the user selected remember me */
    private boolean rememberMe = false;
    
    /** Flag to signify whether or not the user selected auto login */
    private boolean autoLogin = false;
    
    /** Flag to signify whether or not the user is in full screen video */
    private boolean fullScreen = false;
    
    /**
     * Changed only through setStartTime and setEndTime; reset() does not clear them.
     */
    private Date startTime = null;
    
    private Date endTime = null;
    
    private String serverAddress = null;
    
    private String inviteCode = null;
    
    /**
     * Always within 0..2, because setQuality is the only writer and it clamps.
     */
    private int quality = 0;
    
    /**
     * These server-controlled flags start permissive and change only in applySettings. reset()
     * leaves them as last applied.
     */
    private boolean remotePrintingEnabled = true;
    private boolean soundEnabled = true;
    private boolean fileTransferEnabled = true;
    private boolean savePasswordOnDevice = true;
    /**
     * -1 until a server message carries a timeout.
     */
    private int inactivityTimeOut = -1;
    private boolean forceBlankHostEnabled = false;
    
    private AirtopSettings() {
    }

    /**
     * Returns instance of settings
     * @return
     */
    public static AirtopSettings getInstance() {
        // Created on first call. reset() clears fields in place rather than replacing the
        // instance, so code holding this reference sees the cleared values.
        if (instance == null) {
            instance = new AirtopSettings();
        }
        return instance;
    }

    /**
     * Returns the broker session id
     * 
     * @return
     */
    public String getBrokerSessionId() {
        return brokerSessionId;
    }

    /**
     * Gets the connections session id
     * 
     * @return
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Gets the host id
     * 
     * @return
     */
    public Long getHostId() {
        // Null before setHostId and after reset(), so unboxing it to long throws
        // NullPointerException.
        return hostId;
    }

    /**
     * Whether the connected host is a Mac
     * 
     * @return
     */
    public boolean isMacHost() {
        return macHost;
    }

    /**
     * Gets the current users display name
     * 
     * @return
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Gets the current hostname
     * 
     * @return
     */
    public String getHostName() {
        return hostName;
    }

    /**
     * Sets the broker session id
     */
    public void setBrokerSessionId(String id) {
        brokerSessionId = id;
    }

    /**
     * Sets session id
     */
    public void setSessionId(String sessid) {
        sessionId = sessid;
    }

    /**
     * Sets the host id
     */
    public void setHostId(Long hid) {
        hostId = hid;
    }

    /**
     * Sets whether the connected host is a Mac
     */
    public void setMacHost(boolean mac) {
        macHost = mac;
    }

    /**
     * Sets the current users display name
     */
    public void setDisplayName(String fname, String lname) {
        // First and last name are joined with one space. A null part becomes the text "null", and
        // two empty parts give " ".
        displayName = fname + " " + lname;
    }

    /**
     * Sets the current hostname.  We also update the analytics with this same host name.
     */
    public void setHostName(String host) {
        hostName = host;
        // hostName is assigned before this call. A null host then throws NullPointerException in
        // new String(host), leaving hostName already set.
        AnalyticsTracker.getInstance().updateInternalFlag(new String(host));
    }
    
    /**
     * Sets the user's password
     * 
     * @param password
     */
    public void setUserPassword(String password) {
        this.userPassword = password;
    }
    
    /**
     * Sets the Remember Me settings flag
     * 
     * @param rem
     */
    public void setRememberMe(boolean rem) {
    	rememberMe = rem;
    }
    
    /**
     * Sets the Auto Login settings flag
     * 
     * @param autoLogin
     */
    public void setAutoLogin(boolean autoLogin) {
    	this.autoLogin = autoLogin;
    }
    
    /**
     * Sets the fullscreen state
     * 
     * @param status
     */
    public void setFullScreen(boolean status) {
    	fullScreen = status;
    }

    public void setServerAddress(String address) {
        // Stored percent-decoded, so "a%20b" is kept as "a b".
        serverAddress = Uri.decode(address);
    }
    
    /**
     * Remove data from instance
     */
    public void reset() {
        // displayName and userPassword become null here, though they start as "". hostName, the
        // start and end times, quality and the server-applied flags are not cleared.
        displayName = null;
        userPassword = null;
        rememberMe = false;
        autoLogin = false;
        brokerSessionId = null;
        sessionId = null;
        hostId = null;
        macHost = false;
        serverAddress = null;
        fullScreen = false;
        inviteCode = null;
    }
    
    /**
     * Gets the current invite code settings 
     * 
     * @return
     */
    public String getInviteCode() {
        return inviteCode;
    }
    
    /**
     * Sets the invite code
     * 
     * @param code
     */
    public void setInviteCode(String code) {
        inviteCode = code;
    }
    
    /**
     * Gets the current session start time
     * 
     * @return
     */
    public Date getStartTime() {
    	return startTime;
    }
    
    /**
     * Set session start time
     * 
     * @param time
     */
    public void setStartTime(Date time) {
    	startTime = time;
    }
    
    /**
     * Gets current session end time
     * 
     * @return
     */
    public Date getEndTime() {
    	return endTime;
    }
    
    /**
     * Set session end time
     * 
     * @param end
     */
    public void setEndTime(Date end) {
    	endTime = end;
    }
    
    /**
     * Sets the current image quality setting; values outside 0..2 fall back to 0
     */
    public void setQuality(int inQuality) {
        if( inQuality < 0 ||
            inQuality > 2 ) {
            // For example, 3 and -1 both become 0.
            inQuality = 0;
        }
        quality = inQuality;
    }

    /**
     * Gets the current image quality setting 
     */
    public int getQuality() {
        return quality;
    }

    /**
     * Indicates if remote file transfer is enabled for current session
     */
    public boolean isFileTransferEnabled() {
        return fileTransferEnabled;
    }

    /**
     * Indicates if force blank host is enabled for current session
     */
    public boolean isForceBlankHostEnabled() {
        
        return forceBlankHostEnabled;
    }
    
    /**
     * Indicates if printer redirection is enabled for current session
     */
    public boolean isRemotePrintingEnabled() {
        return remotePrintingEnabled;
    }

    /**
     * Indicates if sound enabled for current session
     */
    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Indicates if current host session can save password on device
     */
    public boolean isSavePasswordOnDevice() {
        return savePasswordOnDevice;
    }

    /**
     * Return current inactivity timeout value set for current session
     */
    public int getInactivityTimeOut() {
        
        return inactivityTimeOut;
    }

    /**
     * Access to the user's password
     **/
    public String getUserPassword() {
        
        return userPassword;
    }
    
    /**
     * Access to current server address being used for session
     **/
    public String getServerAddress() {
        
        return serverAddress;
    }
    
    /**
     * Access to current remember me setting selected by the user
     * 
     * @return
     */
    public boolean isRememberMe() {
    	return rememberMe;
    }
    
    /**
     * Access to current auto login setting selected by the user
     * 
     * @return
     */
    public boolean isAutoLogin() {
    	return autoLogin;
    }
    
    /**
     * Access to current fullscreen setting selected by the user
     * 
     * @return
     */
    public boolean isFullScreen() {
    	return fullScreen;
    }

    /**
     * Apply Settings from the server response message
     */	
    public void applySettings(RestMessages.SettingVO settings) {
        // A null message changes nothing.
        if (settings != null) {

            // Each setting is overwritten only when the message has that field. Absent fields keep
            // their previous value, which may come from an earlier message.
            if(settings.hasInactivityTimeOut())
            {
                inactivityTimeOut = settings.getInactivityTimeOut();
            }

            if(settings.hasSavePasswordOnDevice())
            {
                savePasswordOnDevice = settings.getSavePasswordOnDevice();
            }

            if(settings.hasFileTransferEnabled())
            {
                fileTransferEnabled = settings.getFileTransferEnabled();
            }
            if(settings.hasForceBlankHostEnabled()) {
                forceBlankHostEnabled = settings.getForceBlankHostEnabled();
            }
            if(settings.hasRemotePrintingEnabled())
            {
                remotePrintingEnabled = settings.getRemotePrintingEnabled();
            }
            if(settings.hasSoundEnabled())
            {
                soundEnabled = settings.getSoundEnabled();
            }
        }
    }
}

/*
 * Runs one remote-desktop viewer session by exchanging named variables with a polling Agent
 * through a shared VariableStore. The constructor seeds the store's defaults and filter
 * exemptions. start() launches the agent on its own thread and a PollingTimer built on this
 * instance. processState() blocks until the agent is marked ready, then walks the states START,
 * INIT, HELLO, AUTH, RUN and BYE. Each state reads remote agent variables, writes local ones and
 * flushes. Host pushes come in through authenticate() and are dispatched to the registered
 * listeners. Every close goes through quit() or requestClose(), which write exit variables, set
 * BYE and stop the agent off-thread.
 */
package com.quamevio.insession;

import android.os.Debug;

import citrix.android.app.Application;
import citrix.android.content.Context;

import com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.ConnectionStateMonitor;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.rest.PromptText;
import com.seltaren.airtop.rest.SessionExitReason;
import com.seltaren.airtop.utils.MessageResolver;
import com.seltaren.airtop.utils.ProtocolConstants;
import com.seltaren.airtop.utils.ProtocolVersionManager;
import com.seltaren.airtop.utils.SessionCapabilities;
import com.seltaren.airtop.utils.SessionConfig;
import com.seltaren.worxdesktop.R;
import com.quamevio.agent.Agent;
import com.quamevio.agent.EncryptionFilter;
import com.quamevio.agent.SessionListener;
import com.quamevio.agent.VariableStore;
import com.quamevio.support.TraceLog;
import com.quamevio.viewer.Authentication.AgentMessenger;
import com.quamevio.viewer.Authentication.AuthHandler;
import com.quamevio.viewer.Authentication.AuthManager;
import com.quamevio.viewer.Authentication.AuthState;
import com.quamevio.viewer.Authentication.CChannelMessenger;
import com.quamevio.viewer.Authentication.PageDialogHost;
import com.quamevio.viewer.Authentication.PageType;
import com.quamevio.viewer.Authentication.SessionCipher;
import com.quamevio.viewer.Authentication.StringUtil;
import com.quamevio.viewer.Authentication.ViewerAuthenticator;

import device.screen.ScreenSize;
import device.screen.ScreenTracker;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * Acts as the agent's listener, as the command surface the session controller calls, and as the
 * authentication handler. One instance holds all state for one session; only remoteAgentIndex,
 * remoteAgentGoneLogged, accessCode and accessCodeSalt are shared across instances.
 */
public class GoToClient implements SessionListener, HostCommands, AuthHandler {

    /**
     * Builds the filter, store and agent but starts nothing; polling begins only when start() or
     * connect() is called. Because accessCode and accessCodeSalt are static, each new instance
     * replaces the values that getAccessCode and getAccessCodeSalt return for every caller.
     */
    public GoToClient(String serverAddress, int agentPort, int commPipePort,
            int numericSessionId, int clientId, String sessionEncryptionKey, String guestToken,
            int windowSize, int packetSize, String accessCode, String accessCodeSalt) {

        // commPipePort is the port the channel messenger is configured with in
        // startAuthentication; agentPort is used only to form the hub URL below.
        this.serverPort = commPipePort;
        this.serverAddress = serverAddress;
        this.numericSessionId = numericSessionId;
        this.clientId = clientId;
        // The sessionEncryptionKey argument is kept in viewerType, is passed to
        // channelMessenger.configure later, and also seeds the EncryptionFilter below.
        this.viewerType = sessionEncryptionKey;
        this.windowSize = windowSize;
        this.packetSize = packetSize;
        GoToClient.accessCode = accessCode;
        GoToClient.accessCodeSalt = accessCodeSalt;

        // The list must exist before addClientListener and the notify helpers iterate it.
        clientListeners = new ArrayList<ViewerEvents>();
        String hubUrl = "http://" + serverAddress + ":" + agentPort + "/Jedi";

        // Variable writes are filtered; the suffixes and prefix below are exempted.
        commsConfig = new EncryptionFilter(sessionEncryptionKey);

        // Variables ending in these suffixes, or starting with "commsrv.", are exempted from the
        // filter; they match the names writeExitCause, setResolution and the mainSwitch defaults
        // write.
        commsConfig.addSuffixExemption(".mainSwitch");
        commsConfig.addSuffixExemption(".closeOrigin");
        commsConfig.addSuffixExemption(".resolution");
        commsConfig.addSuffixExemption(".state");
        commsConfig.addSuffixExemption(".exitCause");
        commsConfig.addSuffixExemption(".exitReason");
        commsConfig.addPrefixExemption("commsrv.");

        // The store wraps the filter and is shared with the agent, and passing this makes the
        // agent call back into onStatusChanged, onSessionInvalid and onError.
        sessionConfig = new VariableStore(commsConfig);
        agentPoller = new Agent(sessionConfig, this, hubUrl, numericSessionId, true,
                                clientId);
        // The 100 ms pace lasts until handleAuthenticated drops it to 500 ms; pause() and resume()
        // later switch between IDLE_POLL_MS and RUN_POLL_MS.
        agentPoller.setPollInterval(100);  // fast interval for handshake

        // A non-empty guest name marks a guest session
        guestName = guestToken;
        // Both null and "" count as a non-guest; isGuest later picks the guest texts in
        // buildExitInfo and makes startAuthentication call setUser.
        isGuest = (guestToken != null && !guestToken.isEmpty());

        // These defaults answer getVar until the broker writes real values.
        sessionConfig.setDefault("broker", "hostName", "Default-hostName");
        sessionConfig.setDefault("broker", "viewerName", "Default-viewerName");
        sessionConfig.setDefault("broker", "expertcity", "Default-GoToMyPC");

        // handleRunning checks remote status only while master's mainSwitch reads "run", which the
        // default "start" does not; writeExitCause later sets it to "close".
        sessionConfig.setDefault("commsrv", "mainSwitch", "run");
        sessionConfig.setDefault("master", "mainSwitch",
                             "start");   // ".mainSwitch=start"

        // Viewer flags reported as configFlags in the viewerType string
        viewerFlags |= FLAG_BIT_9;
        viewerFlags |= FLAG_BIT_0;

        viewerFlags |= 0x00000002;

        viewerFlags |= 0x00000004;

        sessionConfig.setDefault("master", "viewerType",
                             buildViewerType()); // ".viewerType=Android& ..."

        // These flags remember the last idle state so checkAgentStatus logs only on a transition.
        localAgentIdle = false;
        remoteAgentIdle = false;

        // Versions must be initialised here, because handleUpdateStart builds the version string
        // from them on its first pass.
        hostProtocol = new ProtocolVersionManager();
        hostProtocol.initVersions();

        capabilityInfo = new SessionCapabilities();

        // The field is static, so this reset forces the next findRemoteAgent call, in any
        // instance, to scan again.
        remoteAgentIndex = -1;  // index invalid
        remoteAgentGoneLogged = false;

        // There is one counter per latency bucket in SIZE_THRESHOLDS; recordLatency increments
        // them.
        sizeHistogram = new int[SIZE_THRESHOLDS.length];
        for (int i = 0; i < sizeHistogram.length; i++) {
            sizeHistogram[i] = 0;
        }
    }

    // Marks this instance as closed.
    public void markClosed() {
        closed = true;
    }

    // Tells whether this instance has been marked closed.
    public boolean isClosed() {
        return closed;
    }

    @Override
    public AuthState authenticate(final String cmd, final String info) {

        TraceLog.debug("receiveMessage(" + cmd + ", " + info + ")");

        handlePushedCommand(cmd, info);
        return AuthState.ACTIVE;
    }

    // Receiver for messages pushed by the host
    public void handlePushedCommand(String cmd, String info) {
        // These are the fallbacks kept when the guarded parses below fail: dashboard location 1
        // and zero files.
        int dashboardLocation = 1;
        int numberOfFiles = 0;
        TraceLog.debug("GoToClient.handlePushedCommand(" + cmd + ")");
        if (StringUtil.isEqual(cmd, "updatePrefs")) {
            String nstr = AuthManager.getParam("viewerColor", info);
            if (nstr != null) {
                clientListener.setIndexValue(
                        Integer.parseInt(nstr)); // int colors
            }
            nstr = AuthManager.getParam("prefFlags", info);
            if (nstr != null) {
                // prefFlags is kept, so setAudioEnabled can later flip bit 0x40 and the feature
                // callbacks below can read it.
                prefFlags = Integer.parseInt(nstr);
            }
            nstr = AuthManager.getParam("configFlags", info);
            if (nstr != null) {
                configFlags = Integer.parseInt(nstr);
            }
            // A missing serverURL is only logged; null is still handed to setUserText below.
            String URL = AuthManager.getParam("serverURL", info);
            if (URL == null) {
                TraceLog.error("serverURL is missing from updatePrefs message");
            }
            // dashboardValue is read only for a Mac host; a value above zero later enables the
            // rejoin path in startDashboardController.
            if (AirtopSettings.getInstance().isMacHost()) {
                nstr = AuthManager.getParam("dbController", info);
                if (nstr != null) {
                    TraceLog.debug("GoToClient: updatePrefs" + nstr);
                    dashboardValue = Integer.parseInt(nstr);
                }
            }
            // The feature states are reported between onConnecting and onConnected. For example,
            // prefFlags 0x50 enables both audio (0x40) and clipboard (0x10). configFlags 0x1000000
            // enables the keyboard, and configFlags 2 makes setSharingActive receive false.
            clientListener.onConnecting();
            clientListener.onAudioEnabled(
                    isPrefFlag40Set());
            clientListener.onClipboardEnabled(
                    isPrefFlag10Set());
            clientListener.onKeyboardEnabled(isFlag24Set());
            clientListener.setSharingActive(isFlag2Clear());
            clientListener.onConnected();
            // Printing tests prefFlags bit 0x200 through the same constant used for viewerFlags;
            // file transfer tests bit 0x20000000.
            clientListener.onPrintingEnabled((prefFlags & FLAG_BIT_9) == FLAG_BIT_9); //0x200
            clientListener.onFileTransferEnabled((prefFlags & 0x20000000) == 0x20000000);
            clientListener.setUserText(URL);
        }
        else if (StringUtil.isEqual(cmd, "startScreenSharing")) {
            // The host's info must be an integer here; it is parsed without a guard.
            clientListener.setSharingActive(false);
            clientListener.handleDashBoardInit(Integer.parseInt(info));
        }
            // Screen sharing being re-started (someone entered/left the screens)
        else if (StringUtil.isEqual(cmd, "restartingSS")) {
            // When configFlags bit 4 is set, the dashboard is left and dashboardActive is cleared,
            // so the next startDashboardController push initialises it again. setSharingActive
            // then receives true.
            clientListener.handleSessionStatus(PromptText.SwitchingUsers);
            if (isFlag4Set()) {
                DashBoardController.getInstance().exitDashBoard(false);
                clientListener.setSharingActive(isFlag4Set());
                dashboardActive = false;
            }
            // A Mac host has its connection monitor stopped and started again, which restarts
            // monitoring across the user switch.
            if (AirtopSettings.getInstance().isMacHost()) {
                ConnectionStateMonitor.getInstance().stopMonitoring();
                ConnectionStateMonitor.getInstance().startMonitoring();
            }
        }
            // Screen sharing has been re-started (someone entered/left the screens)
        else if (StringUtil.isEqual(cmd, "restartedSS")) {
            TraceLog.debug("GoToClient.handlePushedCommandrestartedSS");
            // This mirrors the restarting branch but leaves the dashboard controller in place.
            if (isFlag4Set()) {
                clientListener.setSharingActive(isFlag4Set());
                dashboardActive = false;
            }
            if (!AirtopSettings.getInstance().isMacHost()) {
                try {
                    Integer.parseInt(info);
                }
                catch(Exception e) { }
                TraceLog.debug("GoToClient.handlePushedCommandhandleRejoinScreenSharing");
            }
        } else
        // handle timeout warning
        if (StringUtil.isEqual(cmd, "timeoutWarning")) {
            // Once the session is in BYE, warnings are dropped; before that, info is the remaining
            // seconds.
            if (sessionState != ProtocolState.BYE) {
                int secondsLeft = Integer.parseInt(info);
                clientListener.setLevel(secondsLeft);
            }
        } else if (StringUtil.isEqual(cmd, "startDashboardController") ||
                   StringUtil.isEqual(cmd, "restartedDashboardSession")) {
            TraceLog.debug("GoToClient.handlePushedCommandstartDashboardController");
            // The dashboard is initialised only once: only when it is neither marked active nor
            // ready. For example, info "abc" keeps location 1. Otherwise a Mac host with a stored
            // dashboardValue above zero rejoins screen sharing in reconnecting mode.
            if (!dashboardActive && !DashBoardController.getInstance().isSessionReady()) {
                dashboardActive = true;
                TraceLog.debug("GoToClient.handlePushedCommandhandleDashBoardInit");
                try {
                    dashboardLocation = Integer.parseInt(info);
                }
                catch(Exception e) { /* keep the default location */ }
                clientListener.setRejoining(true);
                clientListener.handleDashBoardInit(dashboardLocation);
            } else if (AirtopSettings.getInstance().isMacHost() && dashboardValue > 0) {
                InSessionController.getInstance().setReconnecting(true);
                clientListener.handleRejoinScreenSharing(dashboardValue);
            }
        } else if (StringUtil.isEqual(cmd, "startSimpleFileTransfer")) {
            // A malformed count leaves numberOfFiles at 0, and the transfer is still initialised
            // with that count.
            try {
                numberOfFiles = Integer.parseInt(info);
            }
            catch(Exception e) { /* keep zero files */ }
            clientListener.handleTransferInit(numberOfFiles);
        }
    }

    @Override
    public void onError(String error) {
        if (viewerEventSink != null) {
            viewerEventSink.setSessionId(error);
        }
    }

    /**
     * Returns the cached index once found. Otherwise it scans commsrv "type1", "type2" and so on,
     * and the first type of one character or less ends the scan with -1. For example, type1
     * "client" and then type2 "server" with agent2 "join" returns 2 and caches it. A failed scan
     * is not cached, so the next call scans again.
     */
    public long findRemoteAgent() {

        if (remoteAgentIndex < 0) {
            for (long i = 1; ; i++) {
                String id = String.valueOf(i);

                String type = sessionConfig.getVar("commsrv", "type" + id);
                if (type.length() <= 1) {
                    TraceLog.debug("findRemoteAgent unsuccessful");
                    return -1;
                }

                if (StringUtil.isEqual(type, "server") &&
                    StringUtil.isEqual(
                            sessionConfig.getVar("commsrv", "agent" + id),
                            "join")) {
                    remoteAgentIndex = (int) i;
                    TraceLog.debug("Remote agent is agent" + String.valueOf(i));
                    return remoteAgentIndex;
                }
                // The connection step is set again after each slot that does not match.
                InSessionController.getInstance().setConnectionStep(
                        InSessionController.ConnectionStep.kFindRemoteAgent);
            }
        } else {
            return remoteAgentIndex;
        }
    }

    //*********************************************************************
    //
    // Assign authentication form
    //
    //*********************************************************************
    public void setAuthListener(PageDialogHost authListener) {
        // Must be called before startAuthentication, which hands this dialog to both the form and
        // the AuthManager.
        this.authListener = authListener;
    }

    /**
     * Starts the authentication process after a remote agent has been found
     */
    public void startAuthentication() {
        // Must run after handleUpdateInit, because it passes hostName as the domain. The
        // AuthManager shares authCredentials, whose key onAuthenticated reads later. The channel
        // messenger is configured with the CTR cipher and the server address, port, ids and window
        // and packet sizes from the constructor.
        TraceLog.info("Start authentication");
        InSessionController.getInstance().setConnectionStep(
                InSessionController.ConnectionStep.kStartAuthentication);

        // Set up the object which does authentication
        authenticator = new AuthManager(this, authCredentials);

        // Set up the authentication form to interact with user
        ViewerAuthenticator gui =
                new ViewerAuthenticator("NA", false, PageType.PROGRESS_PAGE);
        gui.setDialog(authListener);
        gui.setMessenger(authenticator);

        sessionConfig.getVar("broker", "hostName");
        authenticator.setDialog(authListener);
        authenticator.setMessenger(channelMessenger);
        authenticator.setDomain(hostName);
        channelMessenger.configure(serverAddress, serverPort, numericSessionId,
                                   clientId, "AES/CTR/NoPadding",
                                   viewerType, 0, 0, windowSize,
                                   packetSize);

        // Tell the viewer it's authenticating as a guest
        if (isGuest) {
            // A guest session pre-fills the user name with the guest token.
            authenticator.setUser(guestName);
        }
    }

    // Called when the authentication has completed successfully
    private boolean onAuthenticated() {
        boolean authenticated = false;
        TraceLog.debug("SessionAuthenticated");

        channelMessenger.close();
        channelMessenger.closeAuthenticationChannel(false);

        if (authenticator != null) {
            // The authentication process has completed
            String randomKey = authCredentials.getKey();
            channelMessenger = null;
            authenticator = null;

            clientListener.handleSessionAuthenticated(toCipherMode(encryptionMode),
                                             randomKey.getBytes());
            authenticated = true;
        }

        return authenticated;
    }

    // ---------------------------------------------------------------
    // remoteAgentName()
    //
    // Form the name of the remote agent's control directory.
    // ---------------------------------------------------------------

    public String remoteAgentName() {
        // For example, index 2 gives "agent2", and a failed lookup gives "agent-1".
        long value = findRemoteAgent();
        return "agent" + String.valueOf(value);
    }

    // ---------------------------------------------------------------
    // getAccessCodeSalt()
    //
    // Returns the access code salt given at construction.
    // ---------------------------------------------------------------

    public static String getAccessCodeSalt() {
        return accessCodeSalt;
    }

    // ---------------------------------------------------------------
    // getAccessCode()
    //
    // Returns the temporary access code given at construction
    // ---------------------------------------------------------------

    static public String getAccessCode() {
        return accessCode;
    }

    // ------------------------------------------------------------------------
    // onSessionInvalid()
    //
    // Marks the agent as ready and wakes the threads waiting for it.
    // ------------------------------------------------------------------------

    @Override
    public void onSessionInvalid() {
        if (!agentReady) {
            synchronized (readyLock) {
                agentReady = true;
                readyLock.notifyAll();
            }
        }
    }

    /**
     * For example, a 1080x1920 screen with availableMemory() at 52428800 bytes sends
     * "width=1080&height=1920&availMem=50" as a viewerInfo push.
     */
    public void sendScreenSize() {

        ScreenSize screen =
                ScreenTracker.getInstance().getScreenSize();

        long memBytes = availableMemory();
        long memMeg = memBytes / 1024 / 1024;

        String message = "width=" + String.valueOf(screen.width) +
                         "&height=" + String.valueOf(screen.height);
        message += "&availMem=" + String.valueOf(memMeg);

        TraceLog.info("Viewer ScreenSize: " + message);

        sendPush("viewerInfo", message);
    }

    // ---------------------------------------------------------------
    // onStatusChanged()
    //
    // Callback from the Agent with a status message.
    // ---------------------------------------------------------------
    @Override
    public void onStatusChanged(boolean online, String message) {
        if (online && message.equals("The session is not valid.")) {
            requestClose(1);
            if (clientListener != null)
                clientListener.onSessionEnded();
        }
        notifyAuthResult(online, message);
    }

    // Runs one step of the session state machine; blocks until the agent is ready.
    protected void processState() throws SessionEndedException {
        waitForReady();

        if (sessionState == ProtocolState.START) {
            handleUpdateStart();
        }

        if (sessionState == ProtocolState.INIT) {
            handleUpdateInit();
        }

        if (sessionState == ProtocolState.HELLO) {
            handleHello();
        }

        if (sessionState == ProtocolState.AUTH) {
            handleAuthenticated();
        }

        if (sessionState == ProtocolState.RUN) {
            handleRunning();
        }

        if (sessionState == ProtocolState.BYE) {
            handleQuit();
        }

    }

    // processState Helper Methods
    protected AuthState getAuthResult() {
        return authenticator.getState();
    }

    /**
     * Called only in AUTH. A close cause or a departed remote agent ends the session, except that
     * exitReason "authentication" falls through to let the auth result decide. ABORT quits as
     * "user_closed" without text, which buildExitInfo maps to code 4. COMPLETE hands over to
     * screen sharing. Any other state waits for the next tick.
     */
    private void handleAuthenticated() {
        if (agentPoller.getCloseCause() != null) {
            quitSession("remoteClose");
            return;
        }

        if (checkAgentStatus() == false) {
            String exit =
                    sessionConfig.getVar(remoteAgentName(), "exitReason");
            TraceLog.info("exitReason: " + exit);

            // An "authentication" exit deliberately takes no action here, so the abort and
            // complete checks below still run.
            if (StringUtil.isEqual(exit, "authentication")) {
            } else {
                quitSession(exit);
                return;
            }
        }


        AuthState authenticated = getAuthResult();

        if (authenticated == AuthState.ABORT) {
            TraceLog.info("Aborting: " + authenticated);
            quit("user_closed", false);
            return;
        }

        // -------------------------------------------------------------
        // Are we now authenticated?
        // -------------------------------------------------------------

        else if (authenticated == AuthState.COMPLETE) {
            TraceLog.info(
                    "************************************************************");
            TraceLog.info(
                    "  Session AUTHENTICATED -- starting screen sharing --");
            TraceLog.info(
                    "************************************************************");
            StatisticTracker.getInstance().elapsedSince(StatisticTracker.STAT_19);
            // Slow down the agent and the state machine thread
            agentPoller.setPollInterval(500);
            pollThread.setInterval(500);
            // This must come before configure2, because it delivers the session key to the
            // listener that screen sharing relies on.
            onAuthenticated();

            // now that we're authenticated (and have the session key), we can start up screen sharing
            screenSharer.setHandler(this);
            screenSharer.configure2(agentPoller, sessionConfig,
                                    findRemoteAgent(), true);

            // Setting RUN last means a failure above leaves the session retrying in AUTH.
            sessionState = ProtocolState.RUN;
        }
    }

    /**
     * Waits until the agent has an id and the local state variable holds more than one character.
     * It then moves to INIT and publishes the protocol version, agentInfo and state "active" in
     * one flush. The extra query block runs only when the token count is 1, so it always starts
     * with "&UseHourGlass=1" followed by the other SessionConfig values as paired here.
     */
    private void handleUpdateStart() {

        TraceLog.debug("updateStart");
        TraceLog.debug("GoToClient.updateStart()ing...:[" + sessionConfig.getLocalVar("state") + ", " + agentPoller.getAgentId());
        // Wait until we've been assigned an agent ID and have a local state.
        if (agentPoller.getAgentId().length() > 0 &&
            sessionConfig.getLocalVar("state").length() > 1) {

            sessionState = ProtocolState.INIT;

            StatisticTracker.getInstance().elapsedSince(StatisticTracker.STAT_17);
            StatisticTracker.getInstance().markTime(StatisticTracker.STAT_18);
            // The session type must be set before buildVersionString, which reads it.
            hostProtocol.setSessionType(ProtocolConstants.SessionType.eSTDashBoard);

            String protocolVersion = hostProtocol.buildVersionString();
            sessionConfig.setVar("protocolVersion", protocolVersion);

            String agentInfo = SessionCapabilities.dbCapabilitiesParam();

            // Append the DC viewer capability when a license check is needed.
            if(GoToMyPCApplication.getInstance().isLicenseCheckNeeded()){
                agentInfo += ("&" + SessionCapabilities.dcCapabilitiesParam());
                TraceLog.debug("GoToClientSet Viewer DC Capability = " + agentInfo);
            }

            SessionConfig sConfig = SessionConfig.getInstance();
            if (sConfig.getSsNumTokens() == 1) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("&UseHourGlass=" + sConfig.getSsNumTokens())
                        .append("&SocketCount=" + sConfig.getNumSockets())
                        .append("&FCT=" + sConfig.getShowFeedback())
                        .append("&AudioFCT=" + sConfig.getAudioFlowCtlTokens())
                        .append("&SSFCT=" + sConfig.getUseHourGlass());
                agentInfo += buffer.toString();
            }
            TraceLog.debug("GoToClientagentInfo string = " + agentInfo);
            sessionConfig.setVar("agentInfo", agentInfo);
            // The flush sends everything at once; handleUpdateInit then waits on isLocalUnchanged
            // for this state variable.
            sessionConfig.setVar("state", "active");
            agentPoller.flush();
        }
    }

    /**
     * HELLO is set before the master check, so a non-master still ends through
     * quitSession("localError"). That cause falls to buildExitInfo's default branch and code 4.
     * The master branch records the starting screen size and hostName, which later feed exit
     * texts, setDomain and getConnectionId.
     */
    private void handleUpdateInit() {
        TraceLog.debug("updateInit");
        if (sessionConfig.isLocalUnchanged("state")) {
            sessionState = ProtocolState.HELLO;

            agentPoller.enableSequencing();

            // Only the session master may go on.
            String masterId = sessionConfig.getVar("commsrv", "master");

            if (masterId.length() > 0 &&
                StringUtil.isEqual(agentPoller.getAgentId(), masterId)) {
                sessionConfig.setMaster(true);

                // This baseline is what handleRunning compares against to resend the size; it must
                // be set before the session reaches RUN.
                lastScreenSize =
                        ScreenTracker.getInstance().getScreenSize();

                String viewerName =
                        sessionConfig.getVar("broker", "viewerName");
                hostName = sessionConfig.getVar("broker", "hostName");
                String expertcity =
                        sessionConfig.getVar("broker", "expertcity");
                String helpUrl = sessionConfig.getLocalVar("helpUrl");

                TraceLog.debug("got some names: [" + viewerName + ", " + hostName +
                           ", " + expertcity + ", " + helpUrl + "]");
            } else {
                TraceLog.error("Oops, we're not the session master!");
                quitSession("localError");
            }
        } else {
            // While the state change is pending, the pending request is logged on every tick.
            TraceLog.debug("STATE_INIT: waiting for " +
                       sessionConfig.formRequest());
        }
    }

    /**
     * Constructs "viewerType" string for use in INIT query.
     */
    private String buildViewerType() {
        String type = DEFAULT_VIEWER_TYPE;
        if (GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
            // MDX Compliant
            String net_type = CtxManagedApplication.getPolicyValue(Application.getApplicationContext(GoToMyPCApplication.getInstance()), "NetworkAccess");
            if ("NetworkAccessUnrestricted".equalsIgnoreCase(net_type)) {
                // Set appropriate view type for MDX policy Unrestricted
                TraceLog.debug("GoToClientSet Viewer Type for N/W Unrestricted");
                type += "&sce=true&direct=enable";
            } else {
                // Set appropriate view type for MDX policy Tunneled
                TraceLog.debug("GoToClientSet Viewer Type for N/W Tunneled");
                type += "&sce=true&direct=force";
            }
            // MDX Compliant End
        }
        type += "&configFlags=" + viewerFlags;
        // Maximum number of kilopixels the viewer can hold in memory.
        type += "&viewerMaxKiloPixels=" + memoryShare(3);
        return type;
    }

    /**
     * Estimates how much memory is usable by the viewer at the moment,
     * keeping a 4 MB reserve.
     */
    private long availableMemory() {
        long freeAndFilled = Runtime.getRuntime().maxMemory();

        long deallocableJVMMem = Runtime.getRuntime().totalMemory()
                                 + Debug.getNativeHeapAllocatedSize()
                                 + (512 * 1024);

        // Heap not yet taken, never below zero
        freeAndFilled = Math.max(0, freeAndFilled - deallocableJVMMem);
        freeAndFilled += Runtime.getRuntime().freeMemory();

        // Subtract the 4 MB reserve, never below zero
        if (freeAndFilled < (4 * 1024 * 1024)) {
            freeAndFilled = 0;
        } else {
            freeAndFilled -= (4 * 1024 * 1024);
        }
        return freeAndFilled;
    }

    /**
     * Available memory divided by the given number, in kilobytes.
     */
    private long memoryShare(int divisor) {
        return (availableMemory() / divisor) / 1024;
    }

    /**
     * Ends the session only for an exiting remote whose reason contains the denial phrase; other
     * exits keep waiting. It proceeds once the remote agent is found and "active". Host versions
     * of "none" or, on non-Mac hosts, agentInfo of "none" mean wait for a later tick. An
     * incompatible version quits with a named cause that buildExitInfo maps to 14 or 15. Otherwise
     * it applies the capabilities and starts authentication.
     */
    private void handleHello() {
        TraceLog.debug("updateHello");
        if (agentPoller.getCloseCause() != null) {
            quitSession("remoteClose");
            return;
        }

        String remoteAgentState =
                sessionConfig.getVar(remoteAgentName(), "state");
        TraceLog.debug("remoteAgentState = " + remoteAgentState);

        if ("exit".equalsIgnoreCase(remoteAgentState) &&
            checkAgentStatus() == false) {
            String exit =
                    sessionConfig.getVar(remoteAgentName(), "exitReason");
            TraceLog.debug("exitReason: " + exit);

            // Quit only if the host denied or did not respond
            if (exit.toLowerCase().contains("denied or did not respond")) {
                quitSession(exit);
                return;
            }
        }
        if (findRemoteAgent() >= 0 &&
            remoteAgentState.equalsIgnoreCase("active")) {
            TraceLog.debug("Remote agent state: " + remoteAgentState);

            TraceLog.info("Remote agent is active, check PV matching");

            String HostProtocolVersion =
                    sessionConfig.getVar(remoteAgentName(), "protocolVersion");
            TraceLog.debug("HostProtocolVersion : " + HostProtocolVersion);
            if (HostProtocolVersion.equalsIgnoreCase("none")) {
                TraceLog.debug("HostProtocolVersion : is empty - waiting...");
            } else {
                hostProtocol.parseHostVersions(HostProtocolVersion);
                protocolCompatibility =
                        hostProtocol.checkCompatibility(ProtocolConstants.SessionType.eSTDashBoard);

                if (protocolCompatibility ==
                    ProtocolConstants.Compatibility.ePCNotCompatibleOldRemote) {
                    TraceLog.error(
                            "GoToClient: Host is old - cannot continue");
                    quitSession("ProtocolMismatchOldHost");
                    return;
                } else if (protocolCompatibility ==
                           ProtocolConstants.Compatibility.ePCNotCompatibleOldSelf) {
                    TraceLog.error(
                            "GoToClient: Viewer is old - cannot continue");
                    quitSession("ProtocolMismatchOldViewer");
                    return;
                }
                TraceLog.info(
                        "GoToClient: Host and Viewer are compatible - continue processing");

                String rmtAgentInfo = sessionConfig.getVar(remoteAgentName(), "agentInfo");
                if (!AirtopSettings.getInstance().isMacHost() && rmtAgentInfo.equalsIgnoreCase("none")) {
                    TraceLog.debug("agentInfo : is empty - waiting...");
                } else {
                    capabilityInfo.applyQueryString(rmtAgentInfo);

                    InSessionController.getInstance().setConnectionStep(
                            InSessionController.ConnectionStep.kRemoteAgentFound);

                    startAuthFlow();
                }
            }
        }
    }

    /**
     * The viewerType is rebuilt here so viewerMaxKiloPixels reflects memory now, not at
     * construction. AUTH is set before startAuthentication, so the next tick enters
     * handleAuthenticated.
     */
    private void startAuthFlow() {
        TraceLog.info("GoToClient: initAuthentication");
        sessionConfig.setMasterVar("viewerType", buildViewerType());
        sendScreenSize();
        sessionState = ProtocolState.AUTH;
        startAuthentication();
    }

    /**
     * Returns false when no remote agent is found or its commsrv entry is "dead" or "exit", and
     * true otherwise. It also tracks idle transitions: local idle is pollState() == 3, and the
     * remote idle flag is updated only while the local agent is not idle. For example, entry
     * "idle" with a non-3 poll state marks the remote idle and returns true.
     */
    private boolean checkAgentStatus() {
        // The remote agent is gone when its commsrv entry is "dead" or "exit".

        boolean rc = false;
        long i = findRemoteAgent();

        if (i >= 0) {
            String id = String.valueOf(i);
            String value = sessionConfig.getVar("commsrv", "agent" + id);

            if (StringUtil.isEqual(value, "dead") ||
                StringUtil.isEqual(value, "exit")) {
                // The flag is static, so "gone" is logged once per process, not once per session.
                if (!remoteAgentGoneLogged) {
                    remoteAgentGoneLogged = true;
                    TraceLog.info(
                            "GoToClient.checkAgentStatus(): remote agent is gone");
                }
            } else {
                rc = true;
                int agentState = agentPoller.pollState();
                if (agentState == 3) {
                    // on idle
                    if (!localAgentIdle) {
                        TraceLog.info(
                                "GoToClient.checkAgentStatus(): local agent went idle");
                        localAgentIdle = true;
                    }
                } else {
                    // not on idle
                    if (localAgentIdle) {
                        TraceLog.info(
                                "GoToClient.checkAgentStatus(): local agent no longer idle");
                        localAgentIdle = false;
                    }
                }

                if (!localAgentIdle) {
                    if (StringUtil.isEqual(value, "idle")) {
                        if (!remoteAgentIdle) {
                            TraceLog.info(
                                    "GoToClient.checkAgentStatus(): remote agent went idle");
                            remoteAgentIdle = true;
                        }
                    } else {
                        // else, remote is not idle
                        if (remoteAgentIdle) {
                            TraceLog.info(
                                    "GoToClient.checkAgentStatus(): remote agent no longer idle");
                            remoteAgentIdle = false;
                        }
                    }
                }
            }
        }

        return rc;
    }

    /**
     * Passes info true, so the listener receives the exit text.
     */
    private void quitSession(String value) {
        quit(value, true);
    }

    /**
     * Resends the screen size whenever it changes. While master's mainSwitch is "run" and the
     * remote is gone, it ends the session: a remote "exit" without cause "remoteClose" carries its
     * own reason, and anything else quits as "remoteClose". For example, reason "userQuit" becomes
     * the resolution, and writeExitCause extends it to "userQuit&evttype=193&d0=...&d1=...".
     * checkUpdate2 still runs after those quits.
     */
    private void handleRunning() {
        if (agentPoller.getCloseCause() != null) {
            quitSession("remoteClose");
            return;
        }

        ScreenSize screen = ScreenTracker.getInstance().getScreenSize();

        if (screen.width != lastScreenSize.width ||
            screen.height != lastScreenSize.height) {
            lastScreenSize = screen;
            sendScreenSize();
        }

        if (StringUtil.isEqual(sessionConfig.getVar("master", "mainSwitch"),
                               "run") &&
            checkAgentStatus() == false) {
            String agentName = remoteAgentName();
            boolean exiting = StringUtil.isEqual(
                    sessionConfig.getVar(agentName, "state"), "exit");
            boolean exitingNonLocally = !StringUtil.isEqual(
                    sessionConfig.getVar(agentName, "exitCause"),
                    "remoteClose");

            if (exiting && exitingNonLocally) {
                String exitReason =
                        sessionConfig.getVar(agentName, "exitReason");
                String exitUrl =
                        sessionConfig.getVar(agentName, "exitUrl");
                TraceLog.info("Non-local shutdown: exitReason = " +
                           exitReason + ", exitUrl = " + (exitUrl));

                if (exitReason.length() > 0) {
                    sessionConfig.setMasterVar("resolution", exitReason);
                    if (exitUrl.length() > 0 &&
                        !StringUtil.isEqual(exitUrl, "none")) {
                        // A usable exit URL is passed to every listener's setTrace.
                        notifyRedirect(exitUrl);
                    }
                }

                agentPoller.flush();

                quitSession(exitReason);
            } else {
                quitSession("remoteClose");
            }
        }

        screenSharer.checkUpdate2();
    }

    /**
     * The throw is the only way out of BYE; it propagates from processState to its caller.
     */
    private void handleQuit() throws SessionEndedException {

        TraceLog.info("Quitting session normally: bye");
        // Ends the state machine by throwing.
        throw new SessionEndedException();
    }

    // Control some session attributes

    public void setResolution(String resolution) {
        sessionConfig.setMasterVar("resolution", resolution);
        agentPoller.flush();
    }

    private int findSessionAgentIndex() {

        if (remoteAgentSlot < 0) {
            for (int i = 0; i < 10; i++) {
                if (sessionConfig.getVar("commsrv", "type" + i).equals(
                        "server") &&
                    sessionConfig.getVar("commsrv", "agent" + i).equals(
                            "join") &&
                    sessionConfig.getVar("agent" + i, "state").equals(
                            "active")) {
                    remoteAgentSlot = i;
                    break;
                }
            }
        }

        return remoteAgentSlot;
    }

    // HostCommands
    public void sendCommand(String key) {
        sendPush(key, null);
    }

    /**
     * A null type is dropped, and a null message is sent as "".
     */
    private void sendPush(String type, String message) {
        if (type != null) {
            if (message == null) message = "";

            screenSharer.sendMessage2(type, message);
        }
    }

    // ---------------------------------------------------------------
    // quit()
    //
    // Called any time we want the viewer to exit. Prevent recursion
    // by only allowing one call to be forwarded to the event handler.
    // ---------------------------------------------------------------
    public void quit(String exitCause, boolean info) {
        TraceLog.info("Quit session cause: " + exitCause);

        if (sessionState == ProtocolState.BYE) {
            TraceLog.error(
                    "Duplicate \"bye\"s (" + exitCause + ", " + info + ")");
            return;
        }

        beforeQuit();

        String msg;
        ExitInfo exitInfo = buildExitInfo(exitCause);
        requestClose(exitInfo.getCode());
        if (info) {
            msg = exitInfo.getMessage();
            clientListener.notifyWithText(exitInfo.getCode(), msg);
        } else {
            clientListener.onCloseRequested();
        }
    }

    private void beforeQuit() {
        notifyUnload();
    }

    /**
     * Shuts the agent down on a separate thread.
     */
    private void closeAsync() {
        new Thread() {
            @Override
            public void run() {
                agentPoller.shutdownAfter(10);
            }
        }.start();
    }

    /**
     * BYE is set before the variables are written, so a concurrent quit already sees the session
     * as closing.
     */
    private void endSession(int causeId) {
        sessionState = ProtocolState.BYE;
        writeExitCause(causeId);
    }

    /**
     * Pairs an exit code with the text shown to the user.
     */
    static class ExitInfo {
        int code;
        String message;

        public ExitInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Exact names are tested first, then the "GST:" prefix, then the lower-cased denial phrase;
     * anything else, including "localError" and "user_closed", gets code 4. "none" and
     * "remoteClose" both map to code 5. Most texts substitute hostName, and MessageFormat prints a
     * null hostName as "null".
     */
    ExitInfo buildExitInfo(String exitCause) {
        String message;
        ExitInfo exitInfo;

        if (exitCause.equals("localComm")) {
            message =
                    MessageResolver.getErrorMessage(SessionExitReason.localComm_Message);
            exitInfo = new ExitInfo(EXIT_CAUSE_3, message);
        } else if (exitCause.equals("anotherUser")) {
            message =
                    MessageResolver.getErrorMessage(SessionExitReason.AnotherUser_Message);
            exitInfo = new ExitInfo(EXIT_CAUSE_10, message);
        } else if (exitCause.equals("userQuit")) {
            message = MessageFormat.format(
                    MessageResolver.getErrorMessage(SessionExitReason.UserQuit_Message),
                    hostName);
            exitInfo = new ExitInfo(EXIT_CAUSE_1, message);
        } else if (exitCause.equals("none")) {
            message = MessageFormat.format(
                    MessageResolver.getErrorMessage(SessionExitReason.None_Message),
                    hostName);
            exitInfo = new ExitInfo(EXIT_CAUSE_5, message);
        } else if (exitCause.startsWith("GST:")) {
            message =
                    MessageResolver.getErrorMessage(SessionExitReason.GST_Message);
            exitInfo = new ExitInfo(EXIT_CAUSE_6, message);
        } else if (exitCause.equals("authentication")) {
            message =
                    MessageResolver.getErrorMessage(SessionExitReason.Authentication_Message);
            exitInfo = new ExitInfo(EXIT_CAUSE_11, message);
        } else if (exitCause.equals("upgradeQuit")) {
            message = MessageFormat.format(
                    MessageResolver.getErrorMessage(SessionExitReason.UpgradeQuit_Message),
                    hostName);
            exitInfo = new ExitInfo(EXIT_CAUSE_12, message);
        } else if (exitCause.equals("inactivityTimeout")) {
            // The guest text receives hostName twice.
            if (isGuest) {
                message = MessageFormat.format(
                        MessageResolver.getErrorMessage(SessionExitReason.GuestInactivityTimeout_Message),
                        hostName, hostName);
            } else {
                message = MessageFormat.format(
                        MessageResolver.getErrorMessage(SessionExitReason.InactivityTimeout_Message),
                        hostName);
            }
            exitInfo = new ExitInfo(EXIT_CAUSE_13, message);
        } else if (exitCause.equals("remoteClose")) {
            message = MessageFormat.format(
                    MessageResolver.getErrorMessage(SessionExitReason.RemoteClose_Message),
                    hostName);
            exitInfo = new ExitInfo(EXIT_CAUSE_5, message);
        } else if (exitCause.equals("ProtocolMismatchOldHost")) {
            // The two protocol mismatch texts come from the app's string resources instead of
            // MessageResolver.
            message = Context.getString(Application.getApplicationContext(
                                                                    GoToMyPCApplication.getInstance()),
                                                            R.string.oldRemote);
            exitInfo = new ExitInfo(EXIT_CAUSE_14, message);
        } else if (exitCause.equals("ProtocolMismatchOldViewer")) {
            message = Context.getString(Application.getApplicationContext(
                                                                    GoToMyPCApplication.getInstance()),
                                                            R.string.oldSelf);
            exitInfo = new ExitInfo(EXIT_CAUSE_15, message);
        } else if (exitCause.toLowerCase().contains(DENIED_RESPONSE_TEXT)) {
            message =
                    MessageResolver.getErrorMessage(SessionExitReason.ExitReason_DoNotDisturb);
            exitInfo = new ExitInfo(EXIT_CAUSE_16, message);
        } else {
            message =
                    MessageResolver.getErrorMessage(SessionExitReason.QuitLocalError_Message);
            // Guests get a separate local-error text that names the host.
            if (isGuest) {
                message = MessageFormat.format(
                        MessageResolver.getErrorMessage(SessionExitReason.GuestQuitLocalError_Message),
                        hostName);
            }

            exitInfo = new ExitInfo(EXIT_CAUSE_4, message);
        }

        return exitInfo;
    }

    /**
     * The counter stores causeId + 1. exitReason repeats the number except for codes 14 and 15,
     * which write the named mismatch reasons. closeOrigin records this agent's id, and mainSwitch
     * "close" and state "exit" announce the shutdown. For example, cause 5 with resolution "none"
     * sends "localClose&evttype=193&d0=...&d1=...". A NullPointerException is logged, and the
     * flush runs either way.
     */
    private void writeExitCause(int causeId) {
        StatisticTracker.getInstance().setCounter(StatisticTracker.STAT_14, causeId + 1);
        String exitCause = Integer.toString(causeId);
        try {
            sessionConfig.setVar("exitCause", exitCause);
            if (causeId == GoToClient.EXIT_CAUSE_14) {
                sessionConfig.setVar("exitReason", "ProtocolMismatchOldHost");
            } else if (causeId == GoToClient.EXIT_CAUSE_15) {
                sessionConfig.setVar("exitReason",
                                     "ProtocolMismatchOldViewer");
            } else {
                sessionConfig.setVar("exitReason", exitCause);
            }

            sessionConfig.setMasterVar("closeOrigin", agentPoller.getAgentId());
            sessionConfig.setMasterVar("mainSwitch", "close");
            sessionConfig.setVar("state",
                                 "exit");

            String finalTransfers = sessionConfig.getMasterVar("resolution");

            if (finalTransfers.equals("none")) {
                finalTransfers = "localClose";
            }
            finalTransfers += "&evttype=" +EVENT_TYPE_SESSION_END;
            // Append the statistics counters
            finalTransfers += "&d0=" + StatisticTracker.getInstance().formatCounters(3);
            finalTransfers += "&d1=" + StatisticTracker.getInstance().formatCounters(4);

            sessionConfig.setMasterVar("resolution", finalTransfers);
            TraceLog.debug("sending resolution:[" + finalTransfers + "]");
        } catch (NullPointerException e) {
            TraceLog.error("Unable to set exit cause");
        }
        agentPoller.flush();
    }

    /**
     * These are the codes that buildExitInfo returns and writeExitCause records; only 14 and 15
     * also select a named exitReason.
     */
    public static final int EXIT_CAUSE_0 = 0;
    public static final int EXIT_CAUSE_1 = 1;
    public static final int EXIT_CAUSE_2 = 2;
    public static final int EXIT_CAUSE_3 = 3;
    public static final int EXIT_CAUSE_4 = 4;
    public static final int EXIT_CAUSE_5 = 5;
    public static final int EXIT_CAUSE_6 = 6;
    public static final int EXIT_CAUSE_7 = 7;
    public static final int EXIT_CAUSE_8 = 8;
    public static final int EXIT_CAUSE_9 = 9;
    public static final int EXIT_CAUSE_10 = 10;
    public static final int EXIT_CAUSE_11 = 11;
    public static final int EXIT_CAUSE_12 = 12;
    public static final int EXIT_CAUSE_13 = 13;
    public static final int EXIT_CAUSE_14 = 14;
    public static final int EXIT_CAUSE_15 = 15;
    public static final int EXIT_CAUSE_16 = 16;

    /**
     * Sent as the evttype field appended to the resolution.
     */
    static final int EVENT_TYPE_SESSION_END = 193;

    /**
     * The phrase is lower case because it is matched against lower-cased exit causes.
     */
    private static final String DENIED_RESPONSE_TEXT =
            "denied or did not respond";

    /**
     * This is the base that buildViewerType extends with the policy, flag and memory fields.
     */
    private static final String DEFAULT_VIEWER_TYPE =
            "Android&motion=true&tileCache=true&glyphCache=false&force8BitColor=false&dashboardMode=true";
    /**
     * Created in startAuthentication and cleared in onAuthenticated.
     */
    private AuthManager authenticator;

    /**
     * Null until handleUpdateInit reaches the master branch.
     */
    private String hostName;

    /**
     * The last size sent, which handleRunning compares against on every tick.
     */
    private ScreenSize lastScreenSize;


    /**
     * Starts as fully compatible until handleHello checks the host versions.
     */
    private ProtocolConstants.Compatibility protocolCompatibility = ProtocolConstants.Compatibility.ePCFullyCompatible;

    /**
     * Shared with AuthManager; onAuthenticated reads the session key from it.
     */
    private SessionCipher authCredentials = new SessionCipher();

    /**
     * Holds the last registered extended listener, which most pushes and exit paths address.
     */
    private ViewerEventSinkExtended clientListener;

    /**
     * Sends pushes and is set up for screen sharing in handleAuthenticated.
     */
    private AgentMessenger screenSharer = new AgentMessenger();

    private boolean closed = false;

    private int viewerFlags;

    // Job Switch
    private ProtocolState sessionState = ProtocolState.START;
    private int remoteAgentSlot = -1;
    private static String accessCode = null;
    private static String accessCodeSalt = null;
    private boolean remoteAgentIdle;
    private boolean localAgentIdle;
    private ProtocolVersionManager hostProtocol;
    private SessionCapabilities capabilityInfo;
    // -1 if index invalid. Otherwise,
    // remoteAgentIndex = X means remote agent is agent # X
    private static int remoteAgentIndex = -1;
    // Flag to prevent a debug statement from being endlessly reprinted when
    // remote dies
    private static boolean remoteAgentGoneLogged = false;

    /**
     * Mapped by toCipherMode to "AES/CTR/NoPadding".
     */
    private String encryptionMode = "AES_CTR";
    /**
     * Set once by onSessionInvalid; waitForReady blocks on readyLock until it is true.
     */
    private boolean agentReady = false;
    private Object readyLock = new Object();
    private ArrayList<ViewerEvents> clientListeners;
    private EncryptionFilter commsConfig = null;
    private int totalLatency = 0;
    private int latencyCount = 0;

    /**
     * Upper bounds in milliseconds for recordLatency's buckets; for example, 120 ms falls in the
     * 150 bucket at index 2.
     */
    static final int[] SIZE_THRESHOLDS =
            {50, 100, 150, 200, 300, 500, 1000, 5000, 20000, 10000000};
    private int sizeHistogram[];
    // Retained Preference Flags
    private int prefFlags = 0;
    /**
     * The running and idle poll intervals in milliseconds, which resume() and pause() apply to
     * both the agent and the timer.
     */
    private static final int RUN_POLL_MS = 500;
    private static final int IDLE_POLL_MS = 4000;
    /**
     * Host config flags from updatePrefs, read by the isFlag helpers.
     */
    private int configFlags = 0;
    private String serverAddress = "";
    private int serverPort = 80;
    private int numericSessionId = -1;
    private int clientId = -1;
    private String guestName;
    private String viewerType = "Messenger";
    private int windowSize;
    private int packetSize;
    /**
     * Created eagerly so startAuthentication can configure it; onAuthenticated sets it to null.
     */
    private CChannelMessenger channelMessenger = new CChannelMessenger();
    private boolean isGuest;
    private VariableStore sessionConfig;
    private ViewerEventSink viewerEventSink;
    private boolean dashboardActive = false;
    private Agent agentPoller;
    private PageDialogHost authListener = null;
    /**
     * These two fields gate requestClose and start() so each acts at most once.
     */
    private boolean closeRequested = false;
    private boolean agentStarted = false;
    /**
     * Null until start(); pause() and resume() check it for that reason.
     */
    private PollingTimer pollThread = null;

    /**
     * Used for bit 0x200 both in viewerFlags and in the prefFlags printing test.
     */
    private static final int FLAG_BIT_9 = 0x200;

    private final static int FLAG_BIT_0                   = 0x00000001;

    // ---------------------------------------------------------------
    // Variables used for general purposes such as polling.
    // ---------------------------------------------------------------
    private int retryLimit = 15;
    private int retryDelay = 50;

    /**
     * Zero unless a Mac host's updatePrefs supplies dbController.
     */
    private int dashboardValue = 0;
    /**
     * Enabler that avoids calling the dashboard more than once.
     */
    public void setDashboardActive(boolean dashboardActive) {
        this.dashboardActive = dashboardActive;
    }

    // ---------------------------------------------------------------
    // addClientListener()
    //
    // Assign the event handler to use when client sessions
    // are established or terminate
    // ---------------------------------------------------------------
    @Override
    public void addClientListener(ViewerEvents eventHandler) {

        if (clientListeners.contains(eventHandler))
            TraceLog.warn("Client Listener already registered");
        else
            clientListeners.add(eventHandler);

        if (eventHandler instanceof ViewerEventSinkExtended)
            clientListener = (ViewerEventSinkExtended) eventHandler;
        if (eventHandler instanceof ViewerEventSink)
            viewerEventSink = (ViewerEventSink) eventHandler;
    }

    // ---------------------------------------------------------------
    // removeClientListener()
    //
    // Remove the listener.
    // ---------------------------------------------------------------
    @Override
    public void removeClientListener(ViewerEvents eventHandler) {
        clientListeners.remove(eventHandler);
        if (eventHandler instanceof ViewerEventSinkExtended)
            this.clientListener = null;
        if (eventHandler instanceof ViewerEventSink)
            this.viewerEventSink = null;
    }

    @Override
    public synchronized void stop() {
        requestClose(0);
    }

    // Closes the session once, after the agent has been started.
    public synchronized void requestClose(int causeId) {
        if (!closeRequested && agentStarted) {
            closeRequested = true;
            if (channelMessenger != null) {
                channelMessenger.closeAuthenticationChannel(causeId == 4);
                channelMessenger.close();
            }
            endSession(causeId);
            closeAsync();
        }
    }

    @Override
    public synchronized void start() {
        if (!agentStarted) {
            agentStarted = true;
            new Thread(agentPoller, "Agent-poll").start();
            pollThread = new PollingTimer(this);
            pollThread.setInterval(100);
            pollThread.start();
        }
    }

    @Override
    public String getExpert() {
        waitForReady();
        return sessionConfig.getVar("broker", "expert");
    }

    @Override
    public String getMember() {
        waitForReady();
        return sessionConfig.getVar("broker", "member");
    }

    @Override
    public String getExpertcity() {
        waitForReady();
        return sessionConfig.getVar("broker", "expertcity");
    }

    @Override
    public String getHelpUrl() {
        waitForReady();
        return sessionConfig.getVar("broker", "helpUrl");
    }

    @Override
    public void sendCtrlAltDel() {
        // Sent as a bare command push with an empty body.
        sendCommand("ctrlAltDel");
    }

    @Override
    public void showPrefs() {
        sendCommand("showPrefs");
    }

    @Override
    public void showTaskManager() {
        sendCommand("taskMgr");
    }

    @Override
    public void resetInactivity() {
        sendCommand("resetInactivity");
    }

    // What the session controller asks of the connection.

    public void connect() {
        // Connecting is the same as start(), with its run-once guard.
        start();
    }

    /** The remote computer's name, as the broker's variables give it. */
    public String getConnectionId() {
        // Null until the INIT master branch reads the broker's hostName.
        return hostName;
    }

    /** Slows the agent and the state machine to the idle pace. */
    public void pause() {
        // Slows to 4000 ms; the timer is skipped if start() has not run yet.
        agentPoller.setPollInterval(IDLE_POLL_MS);
        if (pollThread != null) {
            pollThread.setInterval(IDLE_POLL_MS);
        }
    }

    /** Back to the running pace; the host hears that the user is active. */
    public void resume() {
        // Returns to 500 ms and pushes resetInactivity.
        agentPoller.setPollInterval(RUN_POLL_MS);
        if (pollThread != null) {
            pollThread.setInterval(RUN_POLL_MS);
        }
        resetInactivity();
    }

    /** A text message to the host through the agent. */
    public void sendMessage(String message) {
        agentPoller.sendText(message);
    }

    /** Audio is the host preference bit 0x40; the controller hears the change. */
    public void setAudioEnabled(boolean enabled) {
        // For example, prefFlags 0x10 becomes 0x50 when enabled, and 0x50 goes back to 0x10 when
        // disabled. Only the local copy changes; nothing is pushed to the host.
        prefFlags = enabled ? (prefFlags | 0x40) : (prefFlags & ~0x40);
        if (clientListener != null) {
            clientListener.onAudioEnabled(isPrefFlag40Set());
        }
    }

    @Override
    public void downloadFile(String path) {
        // The path is sent as the push message, and null becomes "".
        sendPush("DownloadFilePath", path);
    }

    @Override
    public void setTargetDirectory(String path) {
        sendPush("SetTargetDirectoryForPath", path);
    }

    public boolean isFlag24Set() {
        // Bit 24 (0x1000000) is the keyboard setting reported by updatePrefs.
        return (configFlags & 0x1000000) != 0;
    }

    public boolean isFlag2Clear() {
        // True when bit 1 (value 2) is clear, and drives setSharingActive in updatePrefs.
        return (configFlags & 2) == 0;
    }

    public boolean isFlag4Set() {
        // Bit 2 (value 4) decides whether a screen-sharing restart leaves the dashboard.
        return (configFlags & 4) != 0;
    }

    public boolean isFlag25Set() {
        return (configFlags & 0x2000000) != 0;
    }

    private boolean isPrefFlag40Set() {
        return (prefFlags & 0x40) != 0;
    }

    private boolean isPrefFlag10Set() {
        return (prefFlags & 0x10) != 0;
    }

    private void notifyUnload() {
        // Every registered listener hears onSessionStopped, not only the typed ones.
        for (ViewerEvents listener : clientListeners) {
            listener.onSessionStopped();
        }
    }

    private void notifyRedirect(String url) {
        for (ViewerEvents listener : clientListeners) {
            listener.setTrace(url);
        }
    }

    /**
     * Online messages go to onStatusText and offline ones to setLabelText; it synchronizes on
     * this, the same monitor as start, stop and requestClose.
     */
    private synchronized void notifyAuthResult(boolean online, String message) {
        if (online) {
            for (ViewerEvents listener : clientListeners) {
                listener.onStatusText(message);
            }
        } else {
            for (ViewerEvents listener : clientListeners) {
                listener.setLabelText(message);
            }
        }
    }

    // Maps the configured encryption mode to its cipher transformation.
    private static String toCipherMode(String mode) {
        // Any mode other than "AES_CFB8" or "AES_CTR" maps to null.
        return mode.equals("AES_CFB8") ? "AES/CFB8/NoPadding" : mode.equals("AES_CTR") ? "AES/CTR/NoPadding" : null;
    }

    @Override
    public void recordLatency(long millis) {
        for (int i = 0; i < SIZE_THRESHOLDS.length; i++) {
            if (millis < SIZE_THRESHOLDS[i]) {
                sizeHistogram[i]++;
                break;
            }
        }

        totalLatency += millis;
        latencyCount++;
    }

    // ---------------------------------------------------------------
    // waitForReady
    //
    // Blocks until the agent has been marked ready.
    // ---------------------------------------------------------------

    private void waitForReady() {

        while (agentReady == false) {

            synchronized (readyLock) {
                if (agentReady == false) {
                    try {
                        readyLock.wait();
                    } catch (InterruptedException e) {
                        TraceLog.error(
                                "Synchronization problems waiting for active agent.");
                    }
                }
            }
        }
    }
}

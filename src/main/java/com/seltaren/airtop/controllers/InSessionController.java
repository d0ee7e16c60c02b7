/*
 * Drives one remote-computer session from the broker request to live screen sharing, and relays
 * viewer, dashboard and sign-in events to registered listeners. startSession starts a
 * host-response timer and either runs HostConnectTask, which logs in to the broker and fetches
 * session parameters, or parses launch parameters directly. launchViewer then checks proxy ports
 * in parallel, and createAndLaunchViewer opens the client connection on the first usable port
 * pair. Authentication and dashboard callbacks arriving through ViewerEventSinkExtended later
 * start the ScreenSharingChannel and its ScreenUpdateThread through ViewerConnectTask. All state
 * sits in one lazily created instance whose fields are written from background tasks, port-check
 * callbacks, the timer thread and the main thread.
 */
package com.seltaren.airtop.controllers;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import citrix.android.app.Application;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.pelvaro.MAM.Android.ManagedApp.CtxManagedApplication;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.SessionInfo;
import com.seltaren.airtop.UserAccountItem;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.FileInfo;
import com.seltaren.airtop.model.NavigationModel;
import com.seltaren.airtop.model.ReportProblemModel;
import com.seltaren.airtop.model.ThumbnailData;
import com.seltaren.airtop.model.UserListModel;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.rest.BrokerSessionParamsProvider;
import com.seltaren.airtop.rest.PromptText;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.airtop.tasks.PortCheckTask;
import com.seltaren.airtop.tasks.RequestExecutor;
import com.seltaren.airtop.tasks.Task;
import com.seltaren.airtop.tasks.TaskListener;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.CallbackSource;
import com.seltaren.airtop.utils.CancellableTask;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.MessageSource;
import com.seltaren.airtop.utils.PortPicker;
import com.seltaren.airtop.utils.SessionConfig;
import com.seltaren.airtop.utils.SignInSource;
import com.seltaren.airtop.utils.UrlParams;
import com.seltaren.log.Log2;
import com.quamevio.insession.GoToClient;
import com.quamevio.insession.ViewerEventSinkExtended;
import com.quamevio.viewer.Authentication.PageDialogHost;
import com.quamevio.viewer.ScreenSharingChannel;
import com.quamevio.viewer.ScreenUpdateThread;
import com.quamevio.viewer.ViewerBase;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import junit.framework.Assert;

/**
 * A singleton class to manage session invariants across the life of an
 * computer session within the application.
 *
 * This class maintains the data and state that is shared between the sessions
 * of an individual computer. It is used to handle the lifecycle of a session
 * from its inception as a broker-availed connection to completion in which the
 * session is screen-shared to the client. It is also used for establishing the
 * dashboard session including initializing the dashboard , retrieving running
 * apps list and sharing a selected running app on the remote machine as well
 * as sharing the windows desktop.
 *
 * Event handlers trigger progress/error notifications across the session life.
 * This controller enables communications between the different activities in
 * the life of the session.
 *
 */
public class InSessionController implements CallbackSource, SignInSource, MessageSource, ViewerEventSinkExtended {

    /**
     * Key of the managed-app policy read by checkSavePasswordPolicy; its value goes through
     * Boolean.parseBoolean, so only a case-insensitive "true" counts as allowing saved passwords.
     */
    private static final String SAVE_PASSWORD_POLICY = "WorxDesktopSavePassword";

    /**
     * Session state codes numbered 0 through 7, in order from no session to closed.
     */
    public static final int STATE_NONE = 0, STATE_CONNECTING = 1, STATE_CONNECTED = 2, STATE_VIEWING = 3,
            STATE_PAUSED = 4, STATE_STOPPED = 5, STATE_ERROR = 6, STATE_CLOSED = 7;
    /**
     * Control connection to the host agent, created in createAndLaunchViewer. startViewer needs it
     * and closes the session as an error when it is null; cleanup(true) and finishDashboardSession
     * stop it and drop it.
     */
    private GoToClient connection;
    /**
     * Screen-sharing channel built by startViewer from the authenticated session mode and key;
     * each startViewer call closes the previous one, and endSession and finishDashboardSession
     * close it too.
     */
    private ScreenSharingChannel viewer;
    /**
     * Reader thread created by ViewerConnectTask once the channel connects; screen attach, detach,
     * updates and the waiting flag are forwarded to it only while it exists.
     */
    private ScreenUpdateThread viewerThread;
    /**
     * Key bytes stored by handleSessionAuthenticated; startViewer turns them into a String with
     * the platform default charset, so authentication has to be handled before startViewer runs.
     */
    private byte[] sessionKey;
    private String hostName = null, hostAddress = null, sessionMode;
    /**
     * -1 means not yet known; createAndLaunchViewer overwrites both from the broker's session
     * parameters.
     */
    private int sessionId = -1, clientId = -1;
    private UrlParams brokerSession;
    private SessionInfo sessionParams;
    /**
     * commPipePort 0 means no port has been chosen. viewerParam1 and viewerParam2 are set together
     * by setViewerParams, and every caller in this class passes the same id for both.
     */
    private int windowSize, packetSize, commPipePort = 0, viewerParam1, viewerParam2;

    /**
     * Single shared instance, built on the first getInstance call.
     */
    private static InSessionController instance = null;

    /**
     * 10 * 60 * 1000 = 600000 ms; if cancelHostTimeout has not run by then, onHostNotResponding
     * runs on the timer's own thread.
     */
    private final long hostTimeoutMillis = 10 * 60 * 1000; // 10 minutes.

    /**
     * A new timer is created by each startSession; cancelHostTimeout cancels it and sets it to
     * null.
     */
    private Timer hostTimeoutTimer;

    /**
     * Proxy ports that passed a PortCheckTask, in the order their results arrived. A non-empty
     * list makes launchViewer skip checking and reuse these ports; the list is cleared when
     * creating the viewer fails.
     */
    private ArrayList<Integer> checkedPorts = new ArrayList<Integer>();
    private CancellableTask[] pendingTasks = null;

    /**
     * Broker connect task for the current startSession; cleanup and onHostNotResponding cancel it,
     * and launchViewer calls its finishConnection when no session parameters came back.
     */
    private HostConnectTask hostConnectTask = null;
    private ViewerConnectTask viewerTask;

    /**
     * Copied from the broker's session parameters and handed to the connection and to
     * SessionConfig.
     */
    private String accessCode = null, guestToken = null;

    /**
     * Written through setSharingActive, which the viewer event sink calls.
     */
    private boolean sharingActive = false;

    private String logTag = "InSessionController:";

    /**
     * sessionListeners get connection progress, errors and disconnects; dashboardListeners get
     * dashboard, sign-in and sharing events; authListeners get levelled messages. Every notify
     * loop skips null entries.
     */
    private ReleasingSet<CallbackSource.CallbackListener> sessionListeners = new ReleasingSet<CallbackSource.CallbackListener>();
    private ReleasingSet<SignInSource.SignInListener> dashboardListeners = new ReleasingSet<SignInSource.SignInListener>();

    private ReleasingSet<MessageSource.MessageListener> authListeners = new ReleasingSet<MessageSource.MessageListener>();

    /**
     * Error code from the broker's most recent failed call; finishConnection logs out when it is
     * AUTHENTICATION_FAILED. Nothing here resets it, so it keeps its value until the next failure.
     */
    private RestErrorCode lastError = null;

    /**
     * Authentication host attached to each connection that createAndLaunchViewer builds; it must
     * be set before the connection is created to take effect.
     */
    private PageDialogHost authentication = null;

    /**
     * Application instances reported through addAppInstance; shareAppInstance indexes into this
     * list and resetSession empties it.
     */
    private List<ThumbnailData> appInstances = new ArrayList<ThumbnailData>();
    private FileInfo selectedApp = null;
    /**
     * -1 means nothing is selected; onAppInstancesListed sets 0 and shareAppInstance sets the
     * chosen index.
     */
    private int selectedAppIndex = -1;
    boolean connectionLocked = false;

    // Prevent constructor from being called externally
    private InSessionController() {

    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static InSessionController getInstance() {
        if (instance == null) {
            instance = new InSessionController();
        }
        return instance;
    }

    /**
     * Starts a session: either a host connect task is run in the background
     * or, in full screen mode, the launch parameters are used directly.
     * The host response timeout is started as well.
     **/
    public void startSession() {
        // In full-screen mode the server address carries launch parameters, so the broker round
        // trip is skipped. For example "x/BRLaunch?id=5" has the marker at index 2, so
        // substring(11) passes "id=5" to UrlParams.
        if(AirtopSettings.getInstance().isFullScreen())
        {
            String serverAddress = AirtopSettings.getInstance().getServerAddress();
            // skip the "BRLaunch" marker and the character that follows it
            brokerSession = new UrlParams(serverAddress.substring(serverAddress.indexOf("BRLaunch") + 9));
            // The host build number from the launch parameters sets the application's screen state
            // before the viewer is launched.
            GoToMyPCApplication.getInstance().setScreenState(brokerSession.getHostBuildNumber());
        }

        Log2.debug(logTag + "onCreate: hostNotRespondingTimer Started");
        // The timer starts before either path is chosen. On the full-screen path hostConnectTask
        // may be null, in which case a timeout only resets state and reports no error.
        hostTimeoutTimer = new Timer();
        hostTimeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onHostNotResponding();
            }
        }, hostTimeoutMillis);

        if (!AirtopSettings.getInstance().isFullScreen()) {
            // A fresh task is needed for each session because an AsyncTask instance can be
            // executed only once.
            hostConnectTask = new HostConnectTask();
            // Create and start the HostConnectTask to be executed in BG
            hostConnectTask.execute();
        } else {
            // launchViewer runs right away on the calling thread; the server address is cleared
            // afterwards so the launch string is consumed once.
            launchViewer(brokerSession.toSessionParams());
            AirtopSettings.getInstance().setServerAddress(null);
        }
    }

    /**
     * Uses id 1 for both viewer parameters by way of initSessionForEpco.
     */
    public void startInSession() {
        Log2.debug(logTag + " FSA initInSession ");
        int epcoId = 1;
        initSessionForEpco(epcoId);
    }


    /**
     * When the dashboard is not active, the viewer channel is opened with this id as both viewer
     * parameters. Otherwise only onSignInStarted goes to the dashboard listeners.
     */
    public void initSessionForEpco(int epcoId) {
        Log2.debug(logTag + " FSA initInSession epcoId " + epcoId);
        if (!DashBoardController.getInstance().isDashboardActive()) {
            // connect to screenSharingChannel
            Log2.debug(logTag + " FSA initInSession:connect Session ");
            setViewerParams(epcoId, epcoId);
            startViewer();
        } else {
            // dashboard is already active: just start screen sharing
            Log2.debug(logTag + " FSA initInSession:start screen sharing ");
            startScreenSharing();
        }
    }

    public void setHost(String host) {
        this.hostName = host;
    }

    public String getHost() {
        return hostName;
    }

    public void setCommPipePort(int port) {
        this.commPipePort = port;
    }

    public int getCommPipePort() {
        return commPipePort;
    }

    public void setClientId(int id) {
        this.clientId = id;
    }

    public int getClientId() {
        return clientId;
    }

    public void setSessionId(int id) {
        this.sessionId = id;
    }

    public int getSessionId() {
        return sessionId;
    }

    /**
     * Needs a live connection; without one the session is closed as an error. Each call closes any
     * previous channel, builds a new one from the host, ports, ids, session mode and key, and
     * connects it in the background.
     */
    private void startViewer() {
        if (connection != null) {
            if (viewer != null) {
                viewer.close();
            }
            viewer = new ScreenSharingChannel(hostName, commPipePort, sessionId, clientId, sessionMode, new String(
                    sessionKey), viewerParam1, viewerParam2, windowSize, packetSize);

            // A connect task that is not yet cancelled is cancelled with interruption before the
            // new one starts.
            if (null != viewerTask) {
                if (!(viewerTask.isCancelled())) {
                    viewerTask.cancel(true);
                    viewerTask = null;
                }
            }
            // Viewer connect task to be created and executed in the BG
            viewerTask = new ViewerConnectTask();
            viewerTask.execute(viewer);
        } else {
            Log2.debug(logTag + " ConnectSession");
            closeSessionOnError();
        }
    }

    public ScreenSharingChannel getViewer() {
        return viewer;
    }

    /**
     * Returns an empty string when no connection exists.
     */
    public String getConnectionId() {
        return ((connection != null) ? connection.getConnectionId() : "");
    }

    /**
     * The data is dropped when no viewer channel exists.
     */
    public void sendBytes(byte[] data) {
        if (viewer != null) {
            viewer.send(data);
        }
    }

    public void pauseConnection() {
        if (connection != null) {
            connection.pause();
        }
    }

    /**
     * Both forward to the connection and do nothing when there is none.
     */
    public void sendMessage(String message) { if (connection != null) { connection.sendMessage(message); } }
    public void sendCommand(String command) {
        if (connection != null) {
            connection.sendCommand(command);
        }
    }

    public void resumeConnection() {
        if (connection != null) {
            connection.resume();
        }
    }

    /**
     * Null parameters mean the broker connect failed: outside full-screen mode, with a connect
     * task present, the timeout is cancelled and finishConnection cleans up. Otherwise the
     * parameters are kept and the viewer is launched from already checked ports or from fresh port
     * checks.
     */
    private void launchViewer(SessionInfo sessionParams) {
        if (sessionParams == null) {
            Log2.warn(logTag + "launchViewer: Session Parameters null.");
            if (hostConnectTask != null) {
                if (!AirtopSettings.getInstance().isFullScreen()) {
                    cancelHostTimeout();
                    hostConnectTask.finishConnection();
                }
            }
        } else {
            this.sessionParams = sessionParams;

            if ((checkedPorts != null) && (checkedPorts.size() > 0)) {
                Log2.debug(logTag + "createAndLaunchViewer() from already tested ports");

                createAndLaunchViewer();
            } else {
                Log2.debug(logTag + "launchViewer Check for Preferred ports");

                try {
                    // One PortCheckTask per proxy port runs through RequestExecutor. The latch
                    // counts down once per task whether the check succeeds or fails, so it reaches
                    // zero when all results are in.
                    int[] portNums = sessionParams.getProxyPorts();

                    // With an empty port array the latch starts at zero, and the waiting thread
                    // below goes on at once.
                    final CountDownLatch latch = new CountDownLatch(portNums.length);
                    for (int i = 0; i < portNums.length; i++) {
                        RequestExecutor.getInstance().executeRequest(
                                new PortCheckTask(
                                        this.sessionParams.getProxyHost(), portNums[i], new TaskListener()
                                {
                                    @Override
                                    public void onResult(Task task, Object result) {

                                        // Runs on whichever thread delivers the result. Each
                                        // result sets the step to kFindPort, which notifies
                                        // session listeners only on the first change.
                                        InSessionController.getInstance().setConnectionStep(ConnectionStep.kFindPort);
                                        Boolean available = (Boolean)result;
                                        int port = ((PortCheckTask)task).getPort();
                                        // The first available port launches the viewer at once
                                        // instead of waiting for slower checks.
                                        onPortChecked(port, available);
                                        latch.countDown();
                                    }
                                    @Override
                                    public void onError(Task task, int code, String message)
                                    {
                                        latch.countDown();
                                    }
                                    @Override
                                    public void onStart(Task task) {
                                    }

                                }));

                    }
                    // A separate thread waits on the latch so the caller is not blocked. If no
                    // check has added a port by then, createAndLaunchViewer is still called so
                    // that an attempt is made.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                // An interruption is swallowed and the check below runs anyway.
                                latch.await();
                            } catch(InterruptedException e){}
                            if ((checkedPorts != null) && (checkedPorts.size() > 0)) {
                                // a port check has already launched the viewer
                            } else {
                                Log2.debug(logTag + "createAndLaunchViewer() from latch trigger");

                                createAndLaunchViewer();
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    // A failure while scheduling the checks is only logged; no listener hears
                    // about it.
                    Log2.error("GoToMyPCActivity.launchViewer:Exception=" + ErrorMessages.getStackTraceString(ex));
                }
            }
        }
    }

    /**
     * Copies the broker parameters into fields, picks the agent and comm-pipe ports from
     * checkedPorts, records everything in SessionConfig and opens the client connection. It is
     * called from port-check callbacks or the latch thread, not from the main thread.
     */
    private void createAndLaunchViewer() {
        Log2.debug(logTag + " FSA :createAndLaunchViewer");

        try {
            hostName = sessionParams.getProxyHost();
            hostAddress = sessionParams.getCommServerHostName();
            sessionId = sessionParams.getSessionId();
            clientId = sessionParams.getClientId();
            accessCode = sessionParams.getAccessCode();
            guestToken = sessionParams.getGuestToken();
            windowSize = sessionParams.getWindowSize();
            packetSize = sessionParams.getFlowCtlPacketSize();
            // Several of these fields are declared further down; handleDashBoardInit reuses them
            // all to configure SessionConfig again.
            sessionEncryptionKey = sessionParams.getSessionEncryptionKey();
            accessCodeSalt = sessionParams.getAccessCodeSalt();
            showFeedback = sessionParams.getShowFeedback();
            flowCtlInfo = sessionParams.getFfoParameters();
            flowCtlTokens = sessionParams.getFlags();
            audioFlowCtlTokens = sessionParams.getAudioFlowCtlTokens();
            // This value is replaced in both branches below.
            connectUrl = sessionParams.getDirectConnectParams();
            agentPortValue = sessionParams.getProxyPort();
            useHourGlass = sessionParams.getUseHourGlass();
            ssNumTokens = sessionParams.getSsNumTokens();
            numSockets = sessionParams.getNumSockets();
            // When a license check is needed, the managed-app "NetworkAccess" policy decides:
            // "NetworkAccessUnrestricted", in any case, appends "&directOnly=false", and any other
            // value, null included, appends "&directOnly=true".
            if (GoToMyPCApplication.getInstance().isLicenseCheckNeeded()) {
                String proxyPolicy = CtxManagedApplication.getPolicyValue(Application.getApplicationContext(GoToMyPCApplication.getInstance()), "NetworkAccess");
                if ("NetworkAccessUnrestricted".equalsIgnoreCase(proxyPolicy)) {
                    Log2.debug(logTag + "Set Direct Connection Params for N/W UnrestrictedNAT=true");
                    connectUrl = sessionParams.getDirectConnectParams() + "&directOnly=false";
                } else {
                    Log2.debug(logTag + "Set Direct Connection Params for N/W TunneledNAT=false");
                    connectUrl = sessionParams.getDirectConnectParams() + "&directOnly=true";
                }
            } else {
                connectUrl = sessionParams.getDirectConnectParams();
            }
            // Both ports come from PortPicker over the checked list; a zero from either sends
            // control to the error branch below.
            agentPort = PortPicker.alternatePort(checkedPorts);
            commPipePort = PortPicker.preferredPort(checkedPorts);

            Log2.debug(logTag + "createAndLaunchViewer: Session Parameters: Agent Port=" + agentPort
                    + " CommPipe Port=" + commPipePort + " SessionID=" + sessionId + " ClientID=" + clientId
                    + " GuestToken=" + guestToken + " Windowsize=" + windowSize + " Packetsize=" + packetSize
                    + " hostname=" + hostAddress + " ssNumToken=" + ssNumTokens + " useHourGlass="
                    + useHourGlass + " numSockets=" + numSockets);

            // The session id is saved as text for feedback, for example 42 becomes "42".
            AppPreferences.setFeedbackSessionId(Integer.toString(sessionId));

            // The broker's showFeedback value also sets the quality mode.
            int qualityMode = sessionParams.getShowFeedback();
            AirtopSettings.getInstance().setQuality(qualityMode);

            Log2.debug(logTag + "tNPS showFeedback parameter from broker = " + qualityMode);
            Log2.debug(logTag + "tNPS useHourGlass from broker = " + useHourGlass);
            Log2.debug(logTag + "tNPS _hostName from broker = " + hostAddress);
            Log2.debug(logTag + "tNPS _ssNumTokens from broker = " + ssNumTokens);
            Log2.debug(logTag + "tNPS _numSockets from broker = " + numSockets);

            // Both ports must be non-zero to connect.
            if ((agentPort != 0) && (commPipePort != 0)) {
                connection = new GoToClient(hostName, agentPort, commPipePort, sessionId, clientId, sessionEncryptionKey,
                        guestToken, windowSize, packetSize, accessCode, accessCodeSalt);

                // handleDashBoardInit repeats this configure call later, once authentication may
                // have supplied sessionKey.
                SessionConfig.getInstance().configure(hostName, hostAddress, agentPort, checkedPorts, sessionId,
                        clientId, sessionKey, guestToken, windowSize, packetSize, sessionEncryptionKey, accessCodeSalt,
                        showFeedback, flowCtlInfo, flowCtlTokens, audioFlowCtlTokens, connectUrl, agentPortValue,
                        useHourGlass, ssNumTokens, numSockets);

                // The listener and auth host are attached before connect() so that callbacks
                // raised while connecting reach this controller.
                connection.addClientListener(this);
                connection.setAuthListener(authentication);
                connection.connect();
            } else {
                // The timeout is cancelled and the port list cleared so the next attempt checks
                // ports again; error code 6 then goes to the session listeners.
                cancelHostTimeout();
                if (null != checkedPorts) {
                    checkedPorts.clear();
                }
                notifyError(6);
            }
        } catch (Exception ex) {
            // The port list is cleared so the next launch checks ports again; no listener is
            // notified of this failure.
            Log2.error(logTag + "createAndLaunchViewer:Exception=" + ErrorMessages.getStackTraceString(ex));
            if (null != checkedPorts) {
                checkedPorts.clear();
            }
        }
    }


    // Records an available port and launches the viewer on the first one found
    private synchronized void onPortChecked(int port, boolean available) {
        // The method is synchronized, so concurrent results cannot both see a size of one. Only
        // the port that makes the list size exactly one starts the viewer; later ports only extend
        // the list that PortPicker reads.
        if (available) {
            if (checkedPorts == null) {
                checkedPorts = new ArrayList<Integer>();
            }
            checkedPorts.add(port);

            if (checkedPorts.size() == 1) {
                Log2.debug(logTag + "createAndLaunchViewer() from port availability check");
                createAndLaunchViewer();
            }
        }
    }

    /**
     * Current sharing mode, kUnknown until setSharingMode is called; resetSession puts it back to
     * kUnknown.
     */
    private SharingMode sharingMode = SharingMode.kUnknown;
    private boolean dashboardPending = false;
    private String connectUrl = null;
    private String flowCtlInfo = null;
    private int agentPort = 0;
    private int showFeedback = 0;
    private int flowCtlTokens = 0, audioFlowCtlTokens = 0, agentPortValue = 0;
    private String sessionEncryptionKey = null;

    public void setSharingMode(SharingMode value) {
        this.sharingMode = value;
    }

    public SharingMode getSharingMode() {
        return sharingMode;
    }

    public void setSelectedApp(FileInfo app) {
        this.selectedApp = app;
    }

    public FileInfo getSelectedApp() {
        return selectedApp;
    }

    /**
     * Appends one entry; entries pile up until resetSession clears them, so a second listing
     * without a reset adds duplicates.
     */
    public void addAppInstance(String title, int nPid, byte[] pIcon) {
        Log2.debug("handleMultiAppInstanceList createAppInstanceItem: Name: " + title + "::pId: "
                + Integer.toString(nPid));
        ThumbnailData appInstance = new ThumbnailData(title, nPid, pIcon);
        appInstances.add(appInstance);
    }

    /**
     * Selects the first instance by default and tells the dashboard listeners through
     * onSignInComplete that the list is complete.
     */
    public void onAppInstancesListed() {
        Log2.debug("handleMultiAppInstanceList completed" + appInstances.size());

        selectedAppIndex = 0;

        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onSignInComplete();
            }
        }
    }

    /**
     * index must be within appInstances, or List.get throws IndexOutOfBoundsException. The
     * selected instance's name, size and data go to DashBoardJNIController to request sharing of
     * that instance.
     */
    public void shareAppInstance(int index) {
        selectedAppIndex = index;
        ThumbnailData instance = appInstances.get(index);
        DashBoardJNIController.getInstance().appSharingRequestedForAppInstance(instance.getName(), instance.getSize(),
                instance.getData());
    }

    public enum SharingMode {
        kScreenSharing, kAppSharing, kFileSharing, kUnknown
    }


    /**
     * Stores the two ids that startViewer passes to the ScreenSharingChannel.
     */
    private void setViewerParams(int edpoId, int editoId) {
        viewerParam1 = edpoId;
        viewerParam2 = editoId;
    }

    /***************************************************************************
     * Purpose: Callback handlers for events from the Viewer
     *
     **************************************************************************
     */

    @Override
    public void notifyWithText( int level, String text) {
        // Clears the app-sharing state first, then forwards the text to the message listeners and
        // reports the sharing failure to the dashboard controller.
        resetState();
        notifyAuthListeners(level, text);
        DashBoardController.getInstance().notifyScreenSharingFailed(level, text);
    }

    @Override
    public void setLevel(int level) {
            // Forwards the level to each dashboard listener's onErrorCode.
            notifyInputEvent(level);
    }

    @Override
    public void onCloseRequested() {
        // Closing is done by sending a back press to each listening activity.
        finishActivities();
    }

    @Override
    public void onSessionStopped() {
        notifyStopped_();
    }

    @Override
    public void onSessionPaused() {
        notifyPaused();
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onReconnected() {
    }

    @Override
    public void setTrace(java.lang.String a){}

    @Override
    public void onSessionEnded() {
        // Clears the sharing state, then sends onDisconnected to the session listeners.
        resetState();
        notifyOnFlush();
    }

    @Override
    public void onAudioEnabled(boolean a) {
    }

    @Override
    public void onClipboardEnabled(boolean a) {
    }

    @Override
    public void onKeyboardEnabled(boolean a) { }

    @Override
    public void onViewChanged() {
        notifyViewChanged();
    }

    @Override
    public void setLabelText(String a) {
    }

    @Override
    public void onStatusText( String text) {
    }

    @Override
    public void setIndexValue(int a) { }

    @Override
    public void onPrintingEnabled(boolean a) { }

    @Override
    public void onFileTransferEnabled(boolean a) { }

    @Override
    public void setUserText(String a) { }

    @Override
    public void handleSessionAuthenticated(String sessionMode, byte[] key) {
        // Stores the mode and key that startViewer needs. The selected user is saved when a
        // license check applies and the save-password policy allowed it, or when remember-me is
        // on; the computer login is then tracked as ended.
        Log2.debug("InSessionController, handleSessionAuthenticated()");
        this.sessionMode = sessionMode;
        this.sessionKey = key;
        if ((GoToMyPCApplication.getInstance().isLicenseCheckNeeded() && getInstance().isPasswordSaved())
                || AirtopSettings.getInstance().isRememberMe()) {
            UserListModel.getInstance().saveSelectedUser();
        }
        Log2.debug("InSessionController, SessionMode"+sessionMode);
        ActivityTracker.getInstance().track(ActivityLogging.ActivityName.COMPUTER_LOGIN,
                ActivityLogging.ActivityStatus.END);
    }

    @Override
    public void handleSessionStatus(PromptText message) {
        // Shows the status to the dashboard listeners, then closes the viewer channel and resets
        // the sharing state.
        notifySessionStatus(message);
        endSession();
    }

    @Override
    public void handleRejoinScreenSharing(int epcoId) {
        // Restarts the viewer with the rejoin id as both parameters, and enables the dashboard if
        // no enable task exists since the last finishDashboardSession.
        Log2.debug("FSA: handleRejoinScreenSharing " + epcoId);
        setViewerParams(epcoId, epcoId);
        if (AirtopSettings.getInstance().isMacHost()) {
            while(getInstance().isRetrying()) {
                // wait until the retry is finished
            }
        }
        startViewer();

        // finishDashboardSession sets dashboardTask to null, so at most one enable task is started
        // per dashboard session from here and handleDashBoardInit.
        if(dashboardTask == null) {
            dashboardTask = new EnableDashboardTask();
            dashboardTask.execute();
        }

    }

    /**
     * Repeat calls do nothing once the timer is gone.
     */
    public void cancelHostTimeout() {
        if (hostTimeoutTimer != null) {
            hostTimeoutTimer.cancel();
            hostTimeoutTimer = null;
        }
    }

    public void onHostNotResponding() {
        // Runs on the timer thread. Sharing state is reset; error code 7 is reported only when a
        // connect task is still held, and that task is cancelled without interruption.
        Log2.info(logTag + "hostnotRespondingTimeout occured.");
        cancelHostTimeout();
        resetState();
        if (hostConnectTask != null) {
            hostConnectTask.cancel(false);
            hostConnectTask = null;
            notifyError(7);
        }
    }

    public void finishActivities() {
        // Each listener that is an Activity gets onBackPressed; other listeners are skipped.
        Iterator<CallbackSource.CallbackListener> it = sessionListeners.iterator();
        while (it.hasNext()) {
            CallbackSource.CallbackListener listener = it.next();
            if ((listener != null) && (listener instanceof Activity)) {
                ((Activity) listener).onBackPressed();
            }
        }
    }

    public void onInSessionError() {
        // Cancels a viewer connect task that is still running, resets or pauses sharing, signs out
        // the dashboard listeners, and in full-screen mode clears the computer list and navigation
        // before leaving full-screen mode.
        Log2.debug(logTag + " :handleInSessionError");

        if (viewerTask !=null && viewerTask.getStatus() == AsyncTask.Status.RUNNING) {
            viewerTask.cancel(true);
            viewerTask = null;
        }

        // A pending session on a file server is reset and the pending flag consumed; every other
        // case asks for a pause instead.
        if (DashBoardController.getInstance().isFileServer() && sessionPending) {
            resetState();
            sessionPending = false;
        }
        else {
            getInstance().screenSharingPauseRequest();
        }
        notifyStopped_();

        if (AirtopSettings.getInstance().isFullScreen()) {
            HostController.getInstance().clearComputers();
            NavigationModel.getInstance().reset();
        }

        AirtopSettings.getInstance().setFullScreen(false);
    }

    public void closeSessionOnError() {
        // When isMacHost is true, the dashboard session is torn down first. Then the dashboard
        // listeners are signed out, the dashboard is exited and full-screen state is cleared as in
        // onInSessionError.
        Log2.debug(logTag + " :closeInsessionOnError");
        if(AirtopSettings.getInstance().isMacHost())
        {
            getInstance().finishDashboardSession();
        }
        notifyStopped_();

        DashBoardController.getInstance().exitDashBoard();
        if (AirtopSettings.getInstance().isFullScreen()) {
            HostController.getInstance().clearComputers();
            NavigationModel.getInstance().reset();
        }

        AirtopSettings.getInstance().setFullScreen(false);
    }

    public void resetScreenSharing() {
        // Clears the sharing state, then sends onRetry to the dashboard listeners.
        resetState();
        notifyPausedListeners();
    }

    public void cleanup(boolean stopReaderThread) {
        // Cancels the connect task, the host timer and each pending task (with interruption) and
        // drops the broker launch parameters. The connection is closed only when stopReaderThread
        // is true; the listener is removed before requestClose(4), so later connection events no
        // longer reach this controller.
        if (hostConnectTask != null) {
            hostConnectTask.cancel(false);
        }
        cancelHostTimeout();

        if (pendingTasks != null) {
            for (int i = 0; i < pendingTasks.length; i++) {
                pendingTasks[i].cancel(true);
            }
            pendingTasks = null;
        }
        hostConnectTask = null;
        brokerSession = null;
        if ((stopReaderThread) && (connection != null)) {
            connection.removeClientListener(this);
            connection.requestClose(4);
            connection = null;
        }
    }

    public void handleViewerEvent( ViewerBase transport) {
        // The transport is attached only while a reader thread exists.
        if (viewerThread != null) {
            viewerThread.attachScreen(transport);
        }
    }

    boolean appMenuSupported = false;

    public void pauseScreenSharing() {
        // Only detaches the screen from the reader thread; the channel and connection stay open.
        Log2.debug(logTag + " FSA :pauseScreenSharing");
        if (viewerThread != null) {
            viewerThread.detachScreen();
        }
    }

    public void screenSharingPauseRequest() {
        // Detaches locally, then asks the dashboard controller to pause; for a file server whose
        // dashboard is not active it stops sharing instead.
        Log2.debug(logTag + " FSA :screenSharingPauseRequest");
        pauseScreenSharing();
        if (DashBoardController.getInstance().isFileServer()) {
            if (DashBoardController.getInstance().isDashboardActive()) {
                DashBoardController.getInstance().pauseScreenSharing();
            } else {
                DashBoardController.getInstance().stopScreenSharing();
            }
        } else {
            DashBoardController.getInstance().pauseScreenSharing();
        }
    }

    public void screenSharingStopRequest() {
        Log2.debug(logTag + " FSA :screenSharingStopRequest");
        DashBoardController.getInstance().stopScreenSharing();
    }

    public void finishDashboardSession(){
        // The channel is closed first; then the reader thread is told to stop and joined, which
        // blocks the caller until it exits, and an interrupt during the join is logged with the
        // reference dropped anyway. The connection is stopped last, and the rejoin flag and enable
        // task are reset for the next dashboard init.
        Log2.debug(logTag + " :finishDashboardsession");

        if (viewer != null) {
            viewer.close();
            viewer = null;
        }
        if ((viewerThread != null) && (viewerThread.isAlive())) {
            viewerThread.stopReading();
            try {
                viewerThread.join();
            } catch (InterruptedException e) {
                Log2.error(logTag + " Exception in finishDashboardSession: " +
                        ErrorMessages.getStackTraceString(e));
            }
            viewerThread = null;
        }

        if (connection != null) {
            connection.stop();
            connection.removeClientListener(this);
            connection = null;
        }
        rejoining = false;

        dashboardTask = null;
    }

    @Override
    public void addCallback(CallbackSource.CallbackListener cb) {
        // Session listeners receive progress, errors, connection, disconnection and step changes.
        sessionListeners.add(cb);
    }

    @Override
    public void removeCallback(CallbackSource.CallbackListener cb) {
        sessionListeners.remove2(cb);
    }

    public void notifyState(int state) {
        // Sends onProgress with the given code; HostConnectTask reports its failures this way with
        // codes 1 to 5.
        Iterator<CallbackSource.CallbackListener> it = sessionListeners.iterator();
        while (it.hasNext()) {
            CallbackSource.CallbackListener listener = it.next();
            if (listener != null) {
                listener.onProgress(state);
            }
        }
    }

    public void notifyError(int errorCode) {
        // Sends onError with the code; this class reports codes 6 and 7 through it.
        Iterator<CallbackSource.CallbackListener> it = sessionListeners.iterator();
        while (it.hasNext()) {
            CallbackSource.CallbackListener listener = it.next();
            if (listener != null) {
                listener.onError(errorCode);
            }
        }
    }

    public void notifyReady() {
        // Sends onConnected; finishConnection calls it after a failed connect unless the broker
        // session id was invalid.
        Iterator<CallbackSource.CallbackListener> it = sessionListeners.iterator();
        while (it.hasNext()) {
            CallbackSource.CallbackListener listener = it.next();
            if (listener != null) {
                listener.onConnected();
            }
        }
    }

    public RestErrorCode getLastError() {
        return lastError;
    }

    public void setAuthentication(PageDialogHost authentication) {
        // Only connections created after this call get the new host.
        this.authentication = authentication;
    }

    @Override
    public synchronized void addCallback(SignInSource.SignInListener cb) {
        dashboardListeners.add(cb);
        // The host may ask for credentials before the session screen registers: the screen is
        // handed the pending request once the main thread has finished setting it up.
        if (DashBoardJNIController.getInstance().isCredentialsRequested()) {
            final SignInSource.SignInListener listener = cb;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.getUserCredentials();
                }
            });
        }
    }

    @Override
    public void removeCallback(SignInSource.SignInListener cb) {
        dashboardListeners.remove2(cb);
    }

    public void notifySessionStatus(PromptText message) {
        // Called from handleSessionStatus; each dashboard listener gets the text through
        // onSignInInfo.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onSignInInfo(message);
            }
        }
    }

    public void startScreenSharing() {
        // Called when the dashboard is already active and after the viewer channel connects; each
        // dashboard listener gets onSignInStarted.
        Log2.debug(logTag + " FSA :startScreenSharing");
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onSignInStarted();
            }
        }
    }

    public void notifyDashboardError(int errorCode) {
        // Receives the viewer connect result when it is not 1000 and passes it to each dashboard
        // listener's onServerStatus.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onServerStatus(errorCode);
            }
        }
    }

    public void notifyInputEvent(int channel) {
        // Called from setLevel; the value reaches dashboard listeners as onErrorCode.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onErrorCode(channel);
            }
        }
    }

    public void notifyStopped_() {
        // Sent on session stop and from both error paths; each dashboard listener gets onSignOut.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onSignOut();
            }
        }
    }

    public void notifyPaused() {
        // Each dashboard listener gets onHelpRequested, the same callback notifyFileShareStarted
        // sends.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onHelpRequested();
            }
        }
    }

    public void notifyViewChanged() {
        // Each dashboard listener gets onLogoutRequested, the same callback setAppMenuSupported
        // sends.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onLogoutRequested();
            }
        }
    }

    public void resetSession() {
        // Clears the selected app, the instance list, the sharing mode, the selection index and
        // the app-menu flag, then sends onSignInSucceeded to the dashboard listeners.
        selectedApp = null;
        appInstances.clear();
        sharingMode = SharingMode.kUnknown;
        selectedAppIndex = -1;
        resetAppMenu();

        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onSignInSucceeded();
            }
        }
    }

    public void notifyScreenSetup(boolean val) {
        // Passes the flag to each dashboard listener's onRememberChanged.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onRememberChanged(val);
            }
        }
    }

    public void notifyMessage(String msg) {
        // Passes the text to each dashboard listener's onUserName.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onUserName(msg);
            }
        }
    }

    public void notifyAuthListeners(int level, String message) {
        // Called from notifyWithText; each message listener gets the level and text through
        // onMessage2.
        Iterator<MessageSource.MessageListener> it = authListeners.iterator();
        while (it.hasNext()) {
            MessageSource.MessageListener listener = it.next();
            if (listener != null) {
                listener.onMessage2(level, message);
            }
        }
    }

    public void notifyOnFlush() {
        // Called from onSessionEnded; each session listener gets onDisconnected.
        Iterator<CallbackSource.CallbackListener> it = sessionListeners.iterator();
        while (it.hasNext()) {
            CallbackSource.CallbackListener listener = it.next();
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    public void notifyPausedListeners() {
        // Called from resetScreenSharing; each dashboard listener gets onRetry.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onRetry();
            }
        }
    }

    public void resetState() {
        // Same effect as resetSession.
        resetSession();
    }

    public void setSessionPending(boolean pending) {
        // The flag is read and cleared by onInSessionError.
        this.sessionPending = pending;
    }

    public void endSession() {
        // Closes and drops the viewer channel and resets the sharing state; the reader thread and
        // connection are left as they are. A file server's dashboard is also marked inactive.
        Log2.debug("FSA: insessioncontroller endSession");
        if (viewer != null) {
            viewer.close();
            viewer = null;
        }
        resetSession();

        if (DashBoardController.getInstance().isFileServer()) {
            DashBoardController.getInstance().setDashboardActive(false);
        }
    }

    public boolean isSharingActive() {
        return sharingActive;
    }

    private boolean rejoining = false;
    private String accessCodeSalt = null;

    public boolean isRejoining() {
        return rejoining;
    }

    public boolean isAppSharing() {
        // Needs app-sharing mode and at least one listed instance, for example kAppSharing with an
        // empty list gives false.
        return (sharingMode == SharingMode.kAppSharing) && (appInstances.size() > 0);
    }

    public List<ThumbnailData> getAppInstances() {
        return appInstances;
    }

    public int getSelectedAppIndex() {
        return selectedAppIndex;
    }

    @Override
    public void setSharingActive(boolean active) {
        this.sharingActive = active;
    }

    @Override
    public void addCallback(MessageSource.MessageListener cb) {
        authListeners.add(cb);
    }

    @Override
    public void removeCallback(MessageSource.MessageListener cb) {
        authListeners.remove2(cb);
    }

    @Override
    public void handleDashBoardInit(int state) {
        // Cancels broker tasks and the timer but keeps the connection, then configures
        // SessionConfig again now that the session key may be set, and records the session start
        // time.
        Log2.debug(logTag + " FSA handleDashBoardInit - callback");
        cleanup(false);
        // Session activities are finished unless this is a rejoin to a host that is not a Mac.
        if (AirtopSettings.getInstance().isMacHost() || !rejoining) {
            Iterator<CallbackSource.CallbackListener> it = sessionListeners.iterator();
            while (it.hasNext()) {
                CallbackSource.CallbackListener listener = it.next();
                if ((listener != null) && (listener instanceof Activity)) {
                    ((Activity) listener).finish();
                }
            }
        }
        // sessionKey is set by now if handleSessionAuthenticated has run, unlike in
        // createAndLaunchViewer's configure call.
        SessionConfig.getInstance().configure(hostName, hostAddress, agentPort, checkedPorts, sessionId,
                clientId, sessionKey, guestToken, windowSize, packetSize, sessionEncryptionKey, accessCodeSalt, showFeedback,
                flowCtlInfo, flowCtlTokens, audioFlowCtlTokens, connectUrl, agentPortValue, useHourGlass,
                ssNumTokens, numSockets);
        // The quoted underscore is a literal, and the time part uses hyphens, so the timestamp has
        // no colons; formatter and calendar both use GMT.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'_'HH-mm-ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        String timeStamp = formatter.format(time.getTime());
        // The settings get the current instant as a Date, separate from the GMT string stored for
        // problem reports.
        AirtopSettings.getInstance().setStartTime(Calendar.getInstance().getTime());
        ReportProblemModel.getInstance().addData(ReportProblemModel.sessionStartTimeKey, timeStamp);

        if(rejoining)
        {
            // On a rejoin the view-change notice goes out before the dashboard activity starts,
            // and the session activities are finished afterwards.
            onViewChanged();
            G2PController.getInstance().startDashBoardActivity(state);
            Iterator<CallbackSource.CallbackListener> it = sessionListeners.iterator();
            while (it.hasNext())
            {
                CallbackSource.CallbackListener listener = it.next();
                if ((listener != null) && (listener instanceof Activity)) {
                    ((Activity) listener).finish();
                }
            }
        }else if(!DashBoardController.getInstance().isDashBoardInitialized()) {
            // dashBoardInit2 runs on a background thread, while screenSharingRequest is sent at
            // once on this thread.
            showDashboardTask = new ShowDashboardTask(state);
            showDashboardTask.execute();
            DashBoardController.getInstance().screenSharingRequest();
        }else{
            // The dashboard is already initialized, so it only needs enabling; an existing enable
            // task is not started twice.
            if(dashboardTask == null)
            {
                dashboardTask = new EnableDashboardTask();
                dashboardTask.execute();
            }
        }
    }

    @Override
    public void handleTransferInit(int xorModifier) {
        // Forwards the modifier to FilePreviewController to start the transfer.
        FilePreviewController.getInstance().startTransferInit(xorModifier);
    }

    @Override
    public void setRejoining(boolean val) {
        rejoining = val;
    }

    private boolean passwordSaved = false;

    public void checkSavePasswordPolicy()
    {
        // Reads the save-password policy. When it is not "true", saved logins are cleared and the
        // computer selection is reset with an empty name; the flag is read later by
        // handleSessionAuthenticated.
        boolean savePassword = Boolean.parseBoolean(CtxManagedApplication.getPolicyValue(Application.getApplicationContext(GoToMyPCApplication.getInstance()), SAVE_PASSWORD_POLICY));

        if (savePassword) {
            passwordSaved = true;
        } else {
            passwordSaved = false;
            AppPreferences.clearLoggedInUsers();
            HostController.getInstance().selectComputer("",true);
        }
    }

    public boolean isPasswordSaved() {
        return passwordSaved;
    }

    public void setAppMenuSupported(boolean val) {
        // Stores the flag, then sends onLogoutRequested to the dashboard listeners; resetAppMenu
        // sets it back to false.
        Log2.debug(logTag + "setAppMenuSupported - " + val);
        this.appMenuSupported = val;
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onLogoutRequested();
            }
        }
    }

    public void resetAppMenu() {
        appMenuSupported = false;
    }

    public boolean isAppMenuSupported() {
        return appMenuSupported;
    }

    public void setConnectionLocked(boolean lockState) {
        connectionLocked = lockState;
    }

    public boolean isConnectionLocked() {
        return connectionLocked;
    }

    public void notifyScreenShareStarted() {
        // Each dashboard listener gets onForgotPassword.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onForgotPassword();
            }
        }
    }

    public void notifyAppShareStarted() {
        // Each dashboard listener gets onSignUp.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onSignUp();
            }
        }

    }

    public void notifyFileShareStarted() {
        // Sends onHelpRequested, the same callback notifyPaused sends.
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onHelpRequested();
            }
        }
    }

    public void disableAudio() {
        // Does nothing when no connection exists.
        if (connection != null) {
            connection.setAudioEnabled(false);
        }
    }

    public boolean isSharing() {
        // True for every sharing mode except kUnknown.
        return (sharingMode == SharingMode.kScreenSharing) || (sharingMode == SharingMode.kAppSharing)
                || (sharingMode == SharingMode.kFileSharing);
    }

    public void sendInputEvent(int oldBytes, byte[] data, boolean isClosed) {
        // Forwards to updateScreen; sendStateEvent differs only in using updateScreenWithLen.
        if (viewerThread != null) {
            viewerThread.updateScreen(oldBytes, data, isClosed);
        }
    }

    public void sendStateEvent(int oldBytes, byte[] data, boolean isClosed) {
        if (viewerThread != null) {
            viewerThread.updateScreenWithLen(oldBytes, data, isClosed);
        }
    }

    public boolean isDashboardPending() {
        return this.dashboardPending;
    }

    public void setDashboardPending(boolean newState) {
        this.dashboardPending = newState;
    }

    public void requestUserCredentials() {
        // Looks for saved credentials whose host equals the session id in the settings, and the
        // first match wins. Failing that, the decrypted user info is used. With credentials they
        // are sent to the host; without, each dashboard listener is asked through
        // getUserCredentials.
        String SessionId = AirtopSettings.getInstance().getSessionId();
        boolean hasCreds = false;

        String domain = "";
        String username = "";
        String password = "";

        ArrayList<UserAccountItem> loggedInUsers = AppPreferences.getLoggedInUsers();
        if (loggedInUsers.size() > 0) {
            for (int index = 0 ; index < loggedInUsers.size(); index++) {
                UserAccountItem userAccItem = loggedInUsers.get(index);
                if (userAccItem.getHost().equals(SessionId)) {
                    username = userAccItem.getUserName();
                    // The placeholder "Domain" is sent as an empty domain, for example a saved
                    // domain of "Domain" gives "".
                    domain = userAccItem.getDomain().equals("Domain") ? "" : userAccItem.getDomain();
                    password = userAccItem.getPassword();
                    hasCreds = true;
                    break;
                }
            }
        }

        if (!hasCreds)
        {
            UserAccountItem userAccItem = UserListModel.getInstance().decryptUserInfo();
            if(userAccItem != null)
            {
                username = userAccItem.getUserName();
                // Here a "Domain" value keeps the current domain, which is still "" because no
                // saved login matched.
                domain = userAccItem.getDomain().equals("Domain") ? domain : userAccItem.getDomain();
                password = userAccItem.getPassword();
                hasCreds = true;
            }
        }

        if (hasCreds) {
            sendUserCredentials(domain, username, password);
        }else{
            Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
            while (it.hasNext()) {
                SignInSource.SignInListener listener = it.next();
                if (listener != null) {
                    listener.getUserCredentials();
                }
            }
        }
    }

    public void sendUserCredentials(final String domain, final String username, final String password) {
        // The request flag is cleared first, so a dashboard listener registering later is not
        // prompted again by addCallback. The JNI call runs on a new thread so the caller is not
        // blocked, and it takes its arguments in username, password, domain order.
        DashBoardJNIController.getInstance().setCredentialsRequested(false);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Log2.debug("FSA: sending user credentials to host ");
                DashBoardJNIController.getInstance().sendUserCredentials(username, password, domain);
            }
        });
        worker.start();
    }

    public void notifyLoginInfo(int data, int result, String machineName, String displayName, String[] strArray,
            String errorMessage) {
        Iterator<SignInSource.SignInListener> it = dashboardListeners.iterator();
        while (it.hasNext()) {
            SignInSource.SignInListener listener = it.next();
            if (listener != null) {
                listener.onSessionInfo(data, result, machineName, displayName, strArray, errorMessage);
            }
        }
    }

    /**
     * Starts at knone; HostConnectTask and the port checks move it forward.
     */
    private ConnectionStep connectionStep = ConnectionStep.knone;

    public ConnectionStep getConnectionStep() {
        return connectionStep;
    }

    public void setConnectionStep(ConnectionStep step) {
        // Listeners get onCancelled only when the step really changes, so setting the same step
        // twice notifies once.
        if (connectionStep != step) {
            connectionStep = step;
            Iterator<CallbackSource.CallbackListener> it = sessionListeners.iterator();
            while (it.hasNext()) {
                CallbackSource.CallbackListener listener = it.next();
                listener.onCancelled();
            }
        }
    }

    /**
     * HostConnectTask sets kConnectToHost, onSessionParamsReady sets kGetSessionParameters, and
     * each port-check result sets kFindPort.
     */
    public enum ConnectionStep {
        kConnectToHost, kGetSessionParameters, kFindPort, kFindRemoteAgent, kRemoteAgentFound, kStartAuthentication, kAuthTypeAV, kAuthTypeAC, kTypeSRP, kAuthTypeSC, knone
    }

    /**
     * screenSetup starts true; displayEnabled starts false and is changed only by
     * setDisplayEnabled.
     */
    private boolean screenSetup = true;
    private boolean displayEnabled = false;

    public boolean isScreenSetup() {
        return this.screenSetup;
    }

    public void setScreenSetup(boolean newState) {
        this.screenSetup = newState;
    }

    public void setViewerPaused(boolean newState) {
        // Does nothing until ViewerConnectTask has created the reader thread.
        if (viewerThread != null) {
            viewerThread.setWaitingForData(newState);
        }

    }

    /**
     * sessionPending is consumed by onInSessionError; retrying is read by
     * handleRejoinScreenSharing for isMacHost hosts.
     */
    private boolean sessionPending = false, retrying = false, reconnecting = false, statusVisible = false;

    public boolean isRetrying() {
        return this.retrying;
    }

    public void setRetrying(boolean newState) {
        this.retrying = newState;
    }

    public boolean isReconnecting() {
        return this.reconnecting;
    }

    public void setReconnecting(boolean newState) {
        this.reconnecting = newState;
    }

    public boolean isStatusVisible() {
        return this.statusVisible;
    }

    public void setStatusVisible(boolean newState) {
        this.statusVisible = newState;
    }

    public void setDisplayEnabled(String option) {
        // Null or empty leaves the flag unchanged; otherwise it is true only for "yes" in any
        // case, for example "YES" gives true, "no" gives false and "" changes nothing.
        if (!TextUtils.isEmpty(option)) {
            displayEnabled = option.equalsIgnoreCase("yes");
        }
    }

    public boolean isDisplayEnabled() {
        return this.displayEnabled;
    }

    private int useHourGlass = 0;
    private int ssNumTokens = 0;
    private int numSockets = 0;
    private String flowCtlInfoUnused;

    /**
     * Held so that handleRejoinScreenSharing and handleDashBoardInit start at most one enable task
     * until finishDashboardSession clears it.
     */
    private EnableDashboardTask dashboardTask = null;

    private ShowDashboardTask showDashboardTask = null;

    /**
     * Calls enableDashboard on a background thread; the class is static, so it holds no reference
     * to the controller.
     */
    static class EnableDashboardTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... empty) {
            DashBoardJNIController.getInstance().enableDashboard();
            return null;
        }
    }

    /**
     * Carries the state code given to handleDashBoardInit into dashBoardInit2, which runs on a
     * background thread.
     */
    class ShowDashboardTask extends AsyncTask<Void, Void, Void> {

        private int stateCode;

        public ShowDashboardTask(int newState) {
            stateCode = newState;
        }

        @Override
        protected Void doInBackground(Void... empty) {
            DashBoardController.getInstance().dashBoardInit2(stateCode);
            return null;
        }
    }

    /**
     * Calls disableDashboard on a background thread.
     */
    class DisableDashboardTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... empty) {

            DashBoardJNIController.getInstance().disableDashboard();

            return null;
        }
    }

    /**
     * Connects the channel on a background thread and hands the result to the main thread, where
     * AsyncTask runs onPostExecute.
     */
    private class ViewerConnectTask extends AsyncTask<ScreenSharingChannel, Void, Integer> {
        @Override
        protected Integer doInBackground(ScreenSharingChannel... v) {
            return connectViewer(v);
        }

        @Override
        protected void onPostExecute(Integer result) {

            onViewerConnected(result);

        }

        /**
         * Connects only the first argument, then creates the reader thread bound to the viewer
         * field, which startViewer passes as that argument. Returns 1000 on success and 1003 on
         * any exception; the thread is not started here.
         */
        protected Integer connectViewer(ScreenSharingChannel... v) {
            Log2.debug(logTag + " FSA :doInBackground");
            Integer result;
            try {

                v[0].connect();

                viewerThread = new ScreenUpdateThread();
                viewerThread.setChannel(viewer);
                result = 1000;

            } catch (Exception e) {
                Log2.error(logTag + " FSA :doInBackground: Exception: " + e.getMessage());
                Log2.error(logTag + " Exception in ConnectTazk.doInBackground ");
                result = 1003;
            }

            return result;
        }

        /**
         * On 1000 the dashboard listeners are told to start sharing, the reader thread starts and
         * the dashboard is marked active; any other code goes to onServerStatus.
         */
        protected void onViewerConnected(Integer result) {

            Log2.debug(logTag + " FSA :onPostExecute");
            if (result == 1000) {
                Log2.debug(logTag + " FSA :onPostExecute: success");
                startScreenSharing();
                viewerThread.start();
                // When the host is not a Mac, a sharing mode is already set, this is not a file server and
                // display is not enabled, sharing is paused right after it starts.
                if (!AirtopSettings.getInstance().isMacHost()) {
                    if ((sharingMode != SharingMode.kUnknown) && (!DashBoardController.getInstance().isFileServer())
                            && (!displayEnabled)) {
                        pauseScreenSharing();
                    }
                }
                DashBoardController.getInstance().setDashboardActive(true);
            } else {
                notifyDashboardError(result);
            }
        }
    }

    /**
     * Logs in to the broker when needed, asks it to connect the selected host, and returns the
     * session parameters, or null on failure. errorCode holds the last failure code from 1 to 5;
     * sessionIdInvalid makes finishConnection log out.
     */
    private class HostConnectTask extends AsyncTask<Void, Void, SessionInfo> {
        int errorCode;
        private boolean sessionIdInvalid = false;

        public HostConnectTask() {

        }

        @Override
        protected SessionInfo doInBackground(Void... empty) {
            return connectToHost();
        }

        @Override
        protected void onPostExecute(SessionInfo result) {
            onSessionParamsReady(result);
        }

        /**
         * This is the method that gets executed in the BG using the asynch task implementation.
         * It connects to the Host through the broker and retrieves the session parameters.
         *
         * @return sessionParams, or null on failure
         */
        protected SessionInfo connectToHost() {

            // Stays null on every failure path, which launchViewer treats as a failed connect.
            SessionInfo sessionParams = null;
            try {
                // The client uses the default server from preferences and the key store from
                // G2PController.
                BrokerRestClient client = new BrokerRestClient(AppPreferences.getDefaultServer(),
                                                    G2PController.getInstance().getKeyStore());
                // doRetry is true only when a session id from an earlier login is cached. Without
                // one, this task logs in first and any connect failure is rethrown to the outer
                // catch.
                boolean doRetry = AirtopSettings.getInstance().getBrokerSessionId()!=null?true:false;
                if(!doRetry) {
                    AirtopSettings.getInstance().setBrokerSessionId(client.login(
                            AppPreferences.getUserEmail(),
                            AirtopSettings.getInstance()
                                    .getUserPassword()));
                    Assert.assertFalse(AirtopSettings.getInstance().getBrokerSessionId() == null || AirtopSettings.getInstance().getBrokerSessionId() == "");
                }
                // Each pass makes one connectMachine call. A second pass happens only when a
                // session id was already cached, the first call failed with a code other than
                // MACHINE_OFFLINE, and a saved password allows a fresh login. doRetry is then set
                // to false, so a second failure leaves the loop. At most two connect attempts are
                // made.
                while (true)
                {
                    RestMessages.MachineConnectResponse res;
                    try {
                        res = client
                                .connectMachine(AirtopSettings.getInstance()
                                                .getBrokerSessionId(),
                                        AirtopSettings.getInstance().getHostId().longValue());
                        // The broker's settings are applied before the connect step is published.
                        AirtopSettings.getInstance().applySettings(res.getSettings());
                        InSessionController.getInstance().setConnectionStep(ConnectionStep.kConnectToHost);
                    } catch (BrokerRestClient.ServiceException ex) {
                        Log2.error(logTag + "ConnecttoHosttask: BrokerRestClient Connect Failure: " + ex.errorMessage + " error code = "+ex.getErrorCode() + "doRetry = "+doRetry);
                        switch (ex.getErrorCode()) {
                            // MACHINE_OFFLINE is never retried; it is rethrown to the outer catch,
                            // which reports code 2.
                            case MACHINE_OFFLINE:
                                throw ex;
                            default:
                                break;
                        }

                        if (!doRetry) {
                            throw ex;
                        }
                        // The cached session id is cleared before any re-login. If no saved
                        // password exists, the next HostConnectTask therefore starts with a full
                        // login.
                        AirtopSettings.getInstance().setBrokerSessionId((String) null);
                        if (AppPreferences.isPasswordSaved()) {
                            AirtopSettings.getInstance().setBrokerSessionId(client.login( AppPreferences.getUserEmail(), AirtopSettings.getInstance().getUserPassword()));
                            Assert.assertFalse(AirtopSettings.getInstance().getBrokerSessionId() == null || AirtopSettings.getInstance().getBrokerSessionId() == "");
                            // retry the connect once with the new login
                            doRetry = false;
                            continue;
                        }
                        // With no saved password the session id stays cleared, the error is kept
                        // and null is returned without notifyState; launchViewer then cancels the
                        // timer and runs finishConnection.
                        lastError = ex.getErrorCode();

                        // Check if the Connect failed because the broker session is no longer valid.
                        if ("Invalid broker session Id".equals(ex.errorMessage)) {
                            Log2.error(logTag + "ConnecttoHosttask: Invalid BrokerSession ID");
                            sessionIdInvalid = true;
                        }
                        return sessionParams;
                    }
                    // On success the response is wrapped to read the build number, which sets the
                    // screen state, and diagnostics are recorded for problem reports.
                    Assert.assertNotNull(res);
                    BrokerSessionParamsProvider bsp = new BrokerSessionParamsProvider(res);
                    GoToMyPCApplication.getInstance().setScreenState(bsp.getBuildNumber());
                    // The build number is stored as decimal text, for example 1234 becomes "1234".
                    ReportProblemModel.getInstance()
                            .addData(ReportProblemModel.hostVersionKey,
                                    new Integer(bsp.getBuildNumber()).toString());
                    ReportProblemModel.getInstance().addData(ReportProblemModel.flowCtlPacketSizeKey,
                            res.getFlowCtlPacketSize());
                    ReportProblemModel.getInstance().addData(ReportProblemModel.audioFlowCtlPacketSizeKey,
                            res.getAudioFlowCtlPacketSize());
                    ReportProblemModel.getInstance().addData(ReportProblemModel.audioFlowCtlTokensKey,
                            res.getAudioFlowCtlTokens());
                    ReportProblemModel.getInstance().addData(ReportProblemModel.flowCtlTokensKey,
                            res.getFlowCtlTokens());
                    ReportProblemModel.getInstance().addData(ReportProblemModel.sessionIdKey, res.getSessionId());
                    ReportProblemModel.getInstance().addData(ReportProblemModel.hostOsKey,
                            res.getHostBuildNumber());
                    // The host id is stored as decimal text in the problem report.
                    ReportProblemModel.getInstance().addData(ReportProblemModel.hostMachineKeyName,
                            new Long(AirtopSettings.getInstance()
                                    .getHostId().longValue()).toString());
                    sessionParams = bsp.getSessionInfo();
                    return sessionParams;
                }
            } catch (BrokerRestClient.ServiceException ex) {
                // Failures are mapped to codes: ServiceException 2, FileNotFoundException 1,
                // ConnectException 4, UnknownHostException 3, any other Exception 5. Each path
                // reports its code through notifyState, cancels the host timer and lets null be
                // returned.
                Log2.error(logTag + "ConnecttoHosttask: Exception while broker login:" + ex.errorMessage);
                lastError = ex.getErrorCode();
                errorCode = 2;
                notifyState(errorCode);
                cancelHostTimeout();
            } catch (FileNotFoundException ex) {
                Log2.error(logTag + "ConnecttoHosttask: Exception while broker login:" + ex.getMessage());
                errorCode = 1;
                notifyState(errorCode);
                cancelHostTimeout();
            } catch (ConnectException ex) {
                Log2.error(logTag + "ConnecttoHosttask: Exception while broker login:" + ex.getMessage());
                errorCode = 4;
                notifyState(errorCode);
                cancelHostTimeout();
            } catch (UnknownHostException ex) {
                Log2.error(logTag + "ConnecttoHosttask: Exception while broker login:" + ex.getMessage());
                errorCode = 3;
                notifyState(errorCode);
                cancelHostTimeout();
            } catch (Exception ex) {
                errorCode = 5;
                notifyState(errorCode);
                Log2.error(logTag + "ConnecttoHosttask: Exception while broker login:"+ ex.getMessage());
                cancelHostTimeout();
            }
            return sessionParams;
        }

        /**
         * This is the callback method from BG calling back the foreground with the sessionParams
         * retrieved from the broker.
         *
         * @param result
         */
        protected void onSessionParamsReady(SessionInfo result) {
            // The step is published before launchViewer starts checking ports.
            InSessionController.getInstance().setConnectionStep(ConnectionStep.kGetSessionParameters);
            launchViewer(result);
        }

        // Cleans up after a failed connect and prepares for the next host connect task.
        private void finishConnection() {
            // Logs out when the last broker error was AUTHENTICATION_FAILED or the session id was
            // invalid. notifyReady goes out only when the id was valid, and cleanup(true) then
            // closes the connection and clears the task and timer.
            boolean redirect = false;

            if(lastError == RestErrorCode.AUTHENTICATION_FAILED) {
                redirect = true;
            }
            // If the session id was invalid, the user is sent back to log in
            // without the ready notification.
            if (!sessionIdInvalid) {
                notifyReady();
            } else {
                redirect = true;
            }

            if(redirect)
            {
                G2PController.getInstance().logout();
            }
            cleanup(true);
        }
    }

}

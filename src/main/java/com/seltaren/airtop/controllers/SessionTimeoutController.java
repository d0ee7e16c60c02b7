package com.seltaren.airtop.controllers;

import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.VersionInfo;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.airtop.tasks.HostListTask;
import com.seltaren.airtop.tasks.RequestExecutor;
import com.seltaren.airtop.tasks.Task;
import com.seltaren.airtop.tasks.TaskListener;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ErrorSource;
import com.seltaren.airtop.utils.WakeOnLanTask;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is Singletone class for managing session timeout. It initiates the timer to keep the host alive.
 * This class also sends the request to list the hosts and validates the HostID in the response with the 
 * host id in {@link AirtopSettings}.  
 *
 */
public class SessionTimeoutController implements TaskListener, ErrorSource {
	
	/** Instance of {@link SessionTimeoutController} */
	private static SessionTimeoutController instance = null;
	private final static long FIVE_MINUTES_MS = 5 * 60 * 1000;
	private final static long THIRTY_SECONDS_MS = 30 * 1000;
	public final static int ACTION_TIMEOUT = 1;
	
	// Timer used for the listener timeout
    Timer timeoutTimer = null;
    private final ReleasingSet<ErrorSource.ErrorListener> listeners = new ReleasingSet<ErrorSource.ErrorListener>();
    
    private WakeOnLanTask pendingTask = null;
	
    Timer pollTimer = null;
    
    /**
     * Only the accessors below read or write this field.
     */
    private RestErrorCode lastError = null;
	
	/** Default Constructor */
	private SessionTimeoutController(){	
    }
	
	/**
	 * Returns instance of the class "SessionTimeoutController" if it exists. If not it creates the instance.
	 * @return instance of the class "SessionTimeoutController"
	 */
	public static SessionTimeoutController getInstance() {
		if (instance == null) {
			instance = new SessionTimeoutController();
        }
        return instance;
    }
	
	 /**
     * Sends request to execute the listing of hosts
     * This action is required to keep the host alive from the server side session timeout. 
     */
    private void sendKeepAlive() {
    	String username = AirtopSettings.getInstance().getBrokerSessionId();
    	// Only the first membership id is used for the keep-alive request.
    	long membershipId = AppPreferences.getMembershipIds().get(0);
    	
		// The result returns to this controller through onResult() or onError().
		RequestExecutor.getInstance().executeRequest(new HostListTask(username, G2PController.getInstance().getKeyStore(), membershipId, this));
    	
    }

	public RestErrorCode getLastError() {
		return lastError;
	}

	public void setLastError(RestErrorCode errorCode) {
		this.lastError = errorCode;
	}
	
	/**
	 * Receives a WOL completion notification.
	 * @param wolTask the task
	 * @param resultCode the result code of the WOL operation
	 * @param message the error message (no message if successful)
	 */
	private void onPendingTaskResult(WakeOnLanTask wolTask, int resultCode, String message) {
		// 1000 is the only result that starts the timers. Any other code goes straight to the
		// listeners.
		if (resultCode == 1000) {
			// Wake time in seconds is turned into ms and capped at five minutes. 120 gives 120000
			// ms; 600 gives 600000, capped to 300000.
			long timeoutValue = wolTask.getWakeTime()*1000L;
			timeoutValue = (timeoutValue > FIVE_MINUTES_MS ? FIVE_MINUTES_MS : timeoutValue);
			
			// Initializes the timer for the timeout
			this.timeoutTimer = new Timer();
			timeoutTimer.schedule(new TimerTask() {    			
	            @Override
	            public void run() {
	            	// This runs on the Timer's thread, so listeners are called off the thread that
	            	// started the task.
	            	notifyListeners(ACTION_TIMEOUT, "");	
	            }
	        }, timeoutValue);
			
			// Initializes the timer for the polling
			this.pollTimer = new Timer();
			// The first keep-alive is sent after 30 s, then one every 30 s until stopTimers().
			pollTimer.schedule(new TimerTask() {    			
				@Override
				public void run() {
					sendKeepAlive();	
				}
			}, THIRTY_SECONDS_MS, THIRTY_SECONDS_MS);
			
		} else {
			notifyListeners(resultCode, "");
		}
	}
	

	
	/**
     * Starts a new WakeOnLan task (the pending task).
     */
    public void startPendingTask() {
    	this.pendingTask = new WakeOnLanTask(new WakeOnLanTask.WakeCallback() {
			@Override
			public void onWakeResult(WakeOnLanTask task, int resultCode) {
				if (task != pendingTask) {
					return;
				}
				onPendingTaskResult(task, resultCode, "");				
			}
		});
    	
    	pendingTask.execute();
	}
	
	/**
	 * Stops both the pending task and all timers
	 */
	public void stopTimers () {
		if (null != this.timeoutTimer) {
			this.timeoutTimer.cancel();
			// A cancelled Timer cannot be reused. Setting it to null lets a later success create a
			// new one and makes repeated stops do nothing.
			this.timeoutTimer.purge();
			this.timeoutTimer = null;
		}
		
		if (null != this.pollTimer) {
			this.pollTimer.cancel();
			this.pollTimer.purge();
			this.pollTimer = null;
		}
		
		// Dropping the reference does not stop the task. Its callback can still arrive, but it is
		// ignored because the task is no longer the pending one.
		this.pendingTask = null;
	}
	
	/**
	 * Ends the session
	 */
	public void endSession() {
		// Timers are stopped first so no timeout or poll fires after leaving the session.
		stopTimers();
		G2PController.getInstance().startNavigationDrawerActivity();
	}
	
	/**
	 * Sets the controller up to expire the session and start a new session.
	 */
	public void expireSession() {
		stopTimers();
		G2PController.getInstance().connectToHost();
	}
	
	/**
	 * Notifies all listeners about a specific resultCode and message.
	 * @param resultCode the error code
	 * @param message custom error message
	 */
	public void notifyListeners(int resultCode,String message) {		
		for (ErrorListener listener : this.listeners) {
			if (null != listener) {
				listener.onError(resultCode, message);
			}
		}
	}

	@Override
	public void addListener(ErrorListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public void removeListener(ErrorListener listener) {
		this.listeners.remove2(listener);	
	}

	@Override
	public void onStart(Task item) {
		// Nothing to do
	}
	
	/**
     * onResult method of {@link TaskListener}
     * Validate Host ID and call termination if host is off 
     * @param item - {@link Task}
     * @param object
     */
	@Override
	public void onResult(Task item, Object object) {
		if (item instanceof HostListTask) {
			@SuppressWarnings("unchecked")
			ArrayList<VersionInfo> list = (ArrayList<VersionInfo>) object;
			for(VersionInfo host : list) {
				// Each listed host whose start time equals the stored host id and whose type is 7
				// calls expireSession(). That can happen more than once per response.
				if((host.getStartTime() == AirtopSettings.getInstance().getHostId())
						&& (host.getType() == 7)){ 
					expireSession();
				}
			}
		}
	}

	/**
     * onError method of {@link TaskListener}
     * Notifies all the listeners of the error.
     * @param item - {@link Task}
     * @param resultCode
     * @param errorMessage
     */
	@Override
	public void onError(Task item, int resultCode, String errorMessage) {
		// Errors from keep-alive requests are passed on unchanged, and polling keeps running.
		notifyListeners(resultCode, errorMessage);
	}
}

/*
 * Polls connection health on a background timer and turns two elapsed times into one of nine
 * states. One is the time since the last good contact with the connection server (CS), the other
 * the time since the last good contact with the remote peer. startMonitoring schedules
 * evaluateState every five seconds, after an initial five-second delay. Each run refreshes the
 * elapsed values from the in-session viewer or the dashboard native layer, picks the worst
 * matching threshold, and fires one listener callback only when the state differs from the last
 * one. stopMonitoring cancels the timer and silently resets the elapsed values and the state.
 */
package com.seltaren.airtop.controllers;

import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.utils.TouchInputSource;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reuses the TouchInputListener callbacks as a notification channel: each state is signalled by a
 * particular touch callback, so listeners must map the callback (and, for pointer up/down, the
 * state argument) back to a connection state.
 */
public class ConnectionStateMonitor implements TouchInputSource {

    // state enumerations correspond to TouchInputListener notifications
    public static final int STATE_NORMAL           = 0;
    /**
     * CS states (1, 6, 7, 8) come from the connection-server elapsed time and REMOTE states (2, 3,
     * 4, 5) from the remote-peer time; the numeric order is not the severity order.
     */
    public static final int STATE_CS_SLOW          = 1;
    public static final int STATE_REMOTE_SLOW      = 2;
    public static final int STATE_REMOTE_STALLED   = 3;
    public static final int STATE_REMOTE_LOST      = 4;
    public static final int STATE_REMOTE_LAGGING   = 5;
    public static final int STATE_CS_STALLED       = 6;
    public static final int STATE_CS_STALLED_LONG  = 7;
    public static final int STATE_CS_LOST          = 8;
    
    // thresholds for threat level evaluation
    private static final int SLOW_THRESHOLD_MS       = 7000;
    /**
     * All comparisons against these thresholds are strictly greater-than, so exactly 10000 ms
     * still counts as slow rather than stalled.
     */
    private static final int STALL_THRESHOLD_MS      = 10000;
    private static final int STALL_LONG_THRESHOLD_MS = 120000;
    private static final int LOST_THRESHOLD_MS       = 240000;
    
    // connection health evaluation polling interval
    private static final long POLL_INTERVAL_MS       = 5000;

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    static ConnectionStateMonitor instance = null;
    
    /**
     * -1 means not yet measured; it is below every threshold, so evaluation yields STATE_NORMAL
     * until a real value arrives.
     */
    private long csElapsedMs = -1;
    private long remoteElapsedMs = -1;
    private ReleasingSet<TouchInputListener> listeners = new ReleasingSet<TouchInputListener>();
    
    /**
     * Last state reported; each new evaluation is compared with it so listeners hear only
     * transitions.
     */
    private int currentState = STATE_NORMAL;
    
    /**
     * can't poll connection every millisecond
     * so start a timer and evaluate the state every 5 seconds
     */
    Timer timer = null;
    
    public static ConnectionStateMonitor getInstance() {
        if (null == instance) {
            instance = new ConnectionStateMonitor();
        }
        return instance;
    }

    /**
     * The TimerTask runs on the Timer's own thread, so evaluateState and every listener callback
     * execute off the caller's thread.
     */
    public void startMonitoring() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                evaluateState();
            }
        }, POLL_INTERVAL_MS, POLL_INTERVAL_MS);
    }

    /**
     * cancel stops future runs and purge drops the cancelled task from the queue; nulling the
     * field lets a later startMonitoring create a fresh Timer, since a cancelled Timer cannot
     * schedule again.
     */
    public void stopMonitoring() {
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // reset 
        csElapsedMs = -1;
        // The state is reset here without any notification, so listeners keep whatever state they
        // last heard, and after a restart a healthy connection produces no STATE_NORMAL callback
        // until some other state has been reported first.
        remoteElapsedMs = -1;
        
        // set state 0 - though no update is sent.
        currentState = STATE_NORMAL;
    }
    
    @Override
    public void addListener(TouchInputListener listener) {
        listeners.add(listener);
    }
    
    @Override
    public void removeListener(TouchInputListener listener) {
        listeners.remove2(listener);
    }
    
    /**
     * While sharing, the value is read from the viewer; when the sharing mode is kUnknown, it
     * comes from the dashboard native controller. In any other mode, or while sharing with no
     * viewer, csElapsedMs keeps its previous value.
     */
    private void updateCsElapsed() {
        if (InSessionController.getInstance().isSharing()) {
            if (null != InSessionController.getInstance().getViewer()) {
                csElapsedMs = InSessionController.getInstance().getViewer().getCsSinceGoodMs();
            }
        } else if (InSessionController.getInstance().getSharingMode() == 
                      InSessionController.SharingMode.kUnknown) {
            csElapsedMs = DashBoardJNIController.getInstance().getTimesSinceGoodCS();
        }
    }

    /**
     * Same source selection as updateCsElapsed, applied to the remote peer.
     */
    private void updateRemoteElapsed() {
        if (InSessionController.getInstance().isSharing()) {
            if (null != InSessionController.getInstance().getViewer()) {
                remoteElapsedMs = InSessionController.getInstance().getViewer().getRemoteSinceGoodMs();
            }
        } else if (InSessionController.getInstance().getSharingMode() == 
                      InSessionController.SharingMode.kUnknown) {
            remoteElapsedMs = DashBoardJNIController.getInstance().getMillisecondsSinceGoodRemotePeer();
        }
    }
    
    private void evaluateState() {
        // Example: csElapsedMs 12000 is over 10000 but not over 120000, giving STATE_CS_STALLED
        // and a zoom-in callback; with csElapsedMs 3000 and remoteElapsedMs 150000 the result is
        // STATE_REMOTE_STALLED and a pointer-up callback carrying state 3.
        int newState = STATE_NORMAL;
        
        // Connection-server health is checked first and wins: the remote elapsed time is fetched
        // and considered only when the CS time is 7000 ms or less.
        updateCsElapsed();
        // cs:worsening
        if (LOST_THRESHOLD_MS < csElapsedMs) {
            newState = STATE_CS_LOST;
        } else if (STALL_LONG_THRESHOLD_MS < csElapsedMs) {
            newState = STATE_CS_STALLED_LONG;
        } else if (STALL_THRESHOLD_MS < csElapsedMs) {
            newState = STATE_CS_STALLED;
        } else if (SLOW_THRESHOLD_MS < csElapsedMs) {
            newState = STATE_CS_SLOW;
        } else {
            // cs okay, look at the remote peer
            updateRemoteElapsed();
            // The remote thresholds mirror the CS ones but map to different states: over 240000
            // lost, over 120000 stalled, over 10000 slow, over 7000 lagging.
            if (LOST_THRESHOLD_MS < remoteElapsedMs) {
                newState = STATE_REMOTE_LOST;
            } else if (STALL_LONG_THRESHOLD_MS < remoteElapsedMs) {
                newState = STATE_REMOTE_STALLED;
            } else if (STALL_THRESHOLD_MS < remoteElapsedMs) {
                newState = STATE_REMOTE_SLOW;
            } else if (SLOW_THRESHOLD_MS < remoteElapsedMs) {
                newState = STATE_REMOTE_LAGGING;
            }
        }
        
        // notify listeners if relevant state has changed
        if (newState != currentState) {

            // Stored before the switch because notifyPointerDown and notifyPointerUp pass
            // currentState to the listeners.
            currentState = newState;

            // notify listeners
            switch (currentState) {
                case STATE_CS_SLOW: 
                    notifyTap();
                    break;
                case STATE_CS_STALLED:
                    notifyZoomIn();
                    break;
                // Pointer up is shared by STATE_CS_STALLED_LONG and STATE_REMOTE_STALLED, and
                // pointer down by the two LOST states; the state argument is the only way
                // listeners can tell them apart.
                case STATE_CS_STALLED_LONG: 
                    notifyPointerUp();
                    break;
                case STATE_CS_LOST:
                    notifyPointerDown();
                    break;
                case STATE_REMOTE_SLOW:
                    notifyZoomOut();
                    break;
                case STATE_REMOTE_STALLED:
                    notifyPointerUp();
                    break;
                case STATE_REMOTE_LOST:
                    notifyPointerDown();
                    break;
                case STATE_REMOTE_LAGGING:
                    notifyLongPress();
                    break;
                // A return to normal is announced through the double-tap callback.
                case STATE_NORMAL:
                    notifyDoubleTap();
                    break;
            }
        }
    }
    
    /**
     * Null entries in the listener set are skipped. These notify methods are public or
     * package-visible, so when called directly outside evaluateState they report whatever
     * currentState holds at that moment.
     */
    public void notifyPointerDown() {
        for (TouchInputListener listener : listeners) {
            if (null != listener) {
                listener.onPointerDown(currentState);
            }
        }
    }
    
    public void notifyPointerUp() {
        for (TouchInputListener listener : listeners) {
            if (null != listener) {
                listener.onPointerUp(currentState);
            }
        }
    }
    
    public void notifyZoomIn() {
        for (TouchInputListener listener : listeners) {
            if (null != listener) {
                listener.onZoomIn();
            }
        }
    }
    
    /**
     * The zoom-out, tap, long-press and double-tap callbacks carry no arguments; the callback
     * alone identifies the state.
     */
    void notifyZoomOut() {
        for (TouchInputListener listener : listeners) {
            if (null != listener) {
                listener.onZoomOut();
            }
        }
    }
    
    void notifyTap() {
        for (TouchInputListener listener : listeners) {
            if (null != listener) {
                listener.onTap();
            }
        }
    }
    
    void notifyLongPress() {
        for (TouchInputListener listener : listeners) {
            if (null != listener) {
                listener.onLongPress();
            }
        }
    }
    
    void notifyDoubleTap() {
        for (TouchInputListener listener : listeners) {
            if (null != listener) {
                listener.onDoubleTap();
            }
        }
    }
}

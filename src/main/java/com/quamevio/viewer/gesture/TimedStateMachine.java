package com.quamevio.viewer.gesture;

import android.os.Handler;
import android.os.Message;

public class TimedStateMachine extends GestureStateMachine {

    private static final int MSG_TIMEOUT = 0;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            onTimerFired();
            return false;
        }
    });

    public void reset() {
        state = STATE_IDLE;
        handler.removeMessages(MSG_TIMEOUT);
    }

    protected void scheduleTimeout(long ms) {
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, ms);
    }

    public boolean dispatch(MotionTracker t) {
        handler.removeMessages(MSG_TIMEOUT);
        return super.dispatch(t);
    }

    protected void onTimerFired() {
        state = STATE_IDLE;
    }
}

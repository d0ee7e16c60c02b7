/*
 * A Log2 sink that sends messages to the Android log under one fixed tag, choosing the priority
 * from the numeric level. Each constructor registers the instance with Log2, and the one-argument
 * form uses a minimum level of 1.
 */
package com.seltaren.airtop.utils;

import citrix.android.util.Log;

import com.seltaren.log.Log2;
import com.seltaren.log.LogSink;

public class LogcatLogger implements LogSink {
    private String tag;
    private int level;

    public LogcatLogger(String tag) {
        this.tag = new String(tag);
        this.level = 1;
        this.registerSelf();
    }

    public LogcatLogger(String tag, int level) {
        this.level = level;
        this.tag = new String(tag);
        this.registerSelf();
    }

    @Override
    public int getLevel() {
        return this.level;
    }

    @Override
    public boolean isEnabled(int level)
    {
        return (level >= this.level);
    }

    @Override
    public void log(int level, String message) {
        if (null == message) {
            return;
        }

        if (level >= this.level) {
            // Levels 1 to 9 go to verbose, anything else below 20 goes to debug, 20 to 29 to info,
            // 30 to 39 to warn, and 40 to 49 to error. Level 0 or below also goes to debug when
            // the minimum level lets it through. For example, 35 goes to Log.w and 57 goes to
            // Log.w with ":FATAL" added to the tag.
            if (level > 0 && level < 10) {
                // v - verbose
                Log.v(this.tag, message);
            } else if (level < 20) {
                // d - debug
                Log.d(this.tag, message);
            } else if (level < 30) {
                // i - info
                Log.i(this.tag, message);
            } else if (level < 40) {
                Log.w(this.tag, message);
            } else if (level < 50) {
                Log.e(this.tag, message);
            } else {
                Log.w(this.tag + ":FATAL", message);
            }
        }
    }

    @Override
    public void setLevel(int level)
    {
        this.level = level;
    }

    private void registerSelf() {
        Log2.addSink(this);
    }
}

package com.quamevio.support;

public class TraceLog extends com.seltaren.log.Log2 {
    public static final void log(String arg) {
        verbose(arg);
    }
}

/*
 * Gives short static aliases over the inherited logger: log goes to verbose, logDebug to debug,
 * and e, logError, logException and exception all go to error.
 */
package com.quamevio.support;

public class TraceLog extends com.seltaren.log.Log2 {
    public static final void log(String arg) {
        verbose(arg);
    }

    public static final void e(String arg) {
        error(arg);
    }

    public static final void logError(String arg) {
        error(arg);
    }

    public static final void logDebug(String arg) {
        debug(arg);
    }

    public static final void logException(Throwable t) {
        error(t);
    }

    public static final void exception(Throwable t) {
        error(t);
    }
}

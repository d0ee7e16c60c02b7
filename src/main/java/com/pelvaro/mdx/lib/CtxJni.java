package com.pelvaro.mdx.lib;

/** Native file-system hooks of the ctxjni library, installed for apps whose code runs in a native runtime. */
public final class CtxJni {
    private CtxJni() {
    }

    /** Call only after System.loadLibrary("ctxjni") succeeded. */
    public static native void installHooks();
}

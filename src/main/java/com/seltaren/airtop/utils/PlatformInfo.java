package com.seltaren.airtop.utils;

/*
 * Abstract platform information. Instances are created by the factory
 * installed through setFactory().
 */

public abstract class PlatformInfo {
    public static interface Factory2 {
        public PlatformInfo create();
    }

    public abstract int getVersion();

    public abstract int getFlags();

    private static Factory2 factory;

    public static void setFactory(Factory2 f) {
        factory = f;
    }

    /**
     * setFactory must run first. With assertions disabled, a missing factory shows up as a
     * NullPointerException here.
     */
    public static PlatformInfo getInstance() {
        assert(factory != null);
        return factory.create();
    }

}

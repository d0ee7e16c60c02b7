package com.seltaren.airtop.utils;

import com.seltaren.airtop.GoToMyPCApplication;

/**
 * Abstract client (device) information. Instances are created by the factory installed through
 * setFactory(), as for PlatformInfo; DeviceInfoProvider is the app's implementation.
 */
public abstract class ClientInfo {
    public static interface ComponentFactoryProvider {
        public ClientInfo create();
    }

    private static ComponentFactoryProvider factory;

    public static void setFactory(ComponentFactoryProvider f) {
        factory = f;
    }

    public static ClientInfo getInstance() {
        assert(factory != null);
        return factory.create();
    }

    public abstract String getOsVersion();

    public abstract String getDeviceDescriptor();

    public abstract String getAppId();

    public abstract String buildUserAgent();

    public abstract String getDeviceType();

    public String getDeviceId() {
        return getAppId();
    }

    public String getVersion() {
        return GoToMyPCApplication.getInstance().getVersion();
    }
}

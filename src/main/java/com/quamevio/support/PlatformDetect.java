package com.quamevio.support;

/**
 * This class determines context specific information like host platform (OS), and
 * host JVM (vendor, version, etc), read from the system properties through which
 * these data items are exposed.
 */
public abstract class PlatformDetect {

    private static float cachedVersion = -1f;

    private static Boolean cachedMacApple = null;

    /**
     * @return true if OSName is Mac OS Classic or Mac OS X.
     */
    public static boolean isMacOs() {
        // 'Mac OS' is for classic and 'Mac OS X' is for unix-based variant (Darwin).
        return isMacOsClassic() || isMacOsX() ;
    }

    /**
     * @return true if OSName is variant of macos (Mac OS Classic).
     */
    public static boolean isMacOsClassic() {
        // 'Mac OS' is what registers when MacOS Classic comes up.
        return osName().equalsIgnoreCase("Mac OS");
    }

    public static boolean isMacOsX() {
        return osName().equalsIgnoreCase("Mac OS X");
    }
    
    /**
     * @return true if OSName is variant of sunos.
     */
    public static boolean isSunOs() {
        return osName().equalsIgnoreCase("SunOS");
    }

    /**
     * @return true if OSName is variant of linux. 
     */
    public static boolean isLinux() {
        return osName().equalsIgnoreCase("Linux");
    }

    public static boolean isAppleVendor() {
        return jvmVendor().equalsIgnoreCase("Apple Computer, Inc.") ;
    }

    public static boolean isNetscapeVendor() {
        return jvmVendor().equalsIgnoreCase("Netscape Communications Corporation");
    }

    public static boolean isSunVendor() {
        return jvmVendor().equalsIgnoreCase("Sun Microsystems Inc.");
    }

    /**
     * Dump the platform summary data to the log. The particular type of log message
     * is the concern of the TraceLog class, not of this system info routine.
     */
    public static void logPlatform() {
        TraceLog.debug(platformSummary()) ;
    }

    public static String platformSummary() {
        return  " JVM VENDOR=[" + jvmVendor() + "]" + " OS=[" + osName()
                + "] " + "JVM VERSION=[" + jvmVersion() + "]";
    }

    public static String jvmVendor() {
        return System.getProperty("java.vendor") ;
    }
    
    public static String jvmVersion() {
        return System.getProperty("java.version") ;
    }

    private static String jvmVersionSpec()  {
        return "1.4";
    }

     private static String osName() {
        return System.getProperty("os.name");
    }

    /**
     * The jvm's version.
     * @return float
     */
    public static float getJvmVersion() {
        float jvmVersion;

        if (cachedVersion > 0f) {
            jvmVersion = cachedVersion;
        }
        else {
            String allBits = jvmVersionSpec();
            TraceLog.debug("ContextDetection.getJVMVersion() called, getJVMVersionFloatString() is " + allBits);
            try {
                cachedVersion = Float.valueOf(allBits).floatValue();
            }
            catch (Exception e) {
                TraceLog.exception(e) ;
                cachedVersion = 1.1f; // Defaulting
            }
            jvmVersion = cachedVersion;
        }
        return jvmVersion;
    }
    
    public static boolean isMacAppleVm() {
        return isMacOsClassic() && isAppleVendor() ;
    }
    
    public static boolean isSunOsNetscape() {
        return isSunOs() && isNetscapeVendor() ;
    }

    public static boolean isLinuxNetscape() {
        return isLinux() && isNetscapeVendor() ;
    }

    public static boolean isMacAppleRuntime() {
        return isMacOsClassic() && isAppleVendor() ;
    }

    public static boolean isCachedMacApple() {
        if (cachedMacApple == null) {
            cachedMacApple = new Boolean(isMacOsClassic() && isAppleVendor());
        }
        return cachedMacApple.booleanValue();
    }

    public static boolean isMacAppleJvm() {
        return isMacOsClassic() && isAppleVendor() ;
    }

    public static boolean isJvmAtLeast11() {
        return getJvmVersion() >= 1.1d ;
    }

    public static boolean isNetscape() {
        return isNetscapeVendor() ;
    }

    public static boolean isJvmAtLeast14() {
        return getJvmVersion() >= 1.4f ;
    }

    public static boolean isLinuxNetscapeVm() {
        return isLinux() && isNetscapeVendor() ;
    }

}

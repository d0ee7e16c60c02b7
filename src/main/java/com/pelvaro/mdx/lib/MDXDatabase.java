package com.pelvaro.mdx.lib;

import android.content.Context;

import com.pelvaro.worx.sdk.CtxLog;

import java.io.File;

public class MDXDatabase {
    private static boolean librariesLoaded = false;

    private static boolean vfsShimEnabled = false;

    /**
     * Determine if we have the MDXSDK available.
     */
    public static boolean checkForMDXSDK(Context context) {
        boolean   sdkAvailable = false;
        ClassLoader classLoader = context.getClassLoader();
        try {
            classLoader.loadClass("com.pelvaro.mdx.sdk.MDXService");
            sdkAvailable = true;
            CtxLog.Info ("MDX-Database", "MDXSDK Application starting");
        } catch (ClassNotFoundException e) {
            sdkAvailable = false;
        }
        return sdkAvailable;
    }

	public static boolean enableVFSShim(Context context) {
		try {
			if (!librariesLoaded) {
				librariesLoaded = true;
				System.loadLibrary("log4cpp");
				System.loadLibrary("ctxlog");
				System.loadLibrary("DataProtection");
				String nativeLibraryDirectory = context.getApplicationInfo().nativeLibraryDir;
    	    		File mk = new File(nativeLibraryDirectory + "/libmonodroid.so");
    	    		if (mk.exists()) {
    	    	        CtxLog.Info("MDX-Database", "This is a Xamarin app");

    	    	        // Xamarin apps need the native hooks installed.
    	    	        System.loadLibrary("ctxjni");
    	    	        CtxJni.installHooks();
    	    		}
				vfsShimEnabled = true;
			}
		} catch (UnsatisfiedLinkError e) {
			CtxLog.Critical("MDX-Database", "Failed to find required library.", e);
		}
        return vfsShimEnabled;
	}

	/**
	 * Check to see if the MDX VFS has been enabled for this application.
	 * 
	 * @return True if MDXDatabase.enableVFSShim() was called and succeeded, false otherwise.
	 */
	public static boolean isEnabled() {
		return vfsShimEnabled;
	}
	
	/**
	 * Check have the required encryption and database libraries been loaded.</br>
	 * Note: This does not indicate is the LocalDataShim was enabled 
	 * 
	 * @return True if loading the libraries has been attempted, false otherwise.
	 */
	public static boolean isInitialized() {
		return librariesLoaded;
	}
} // end of class MDXDatabase

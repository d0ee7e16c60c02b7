package com.seltaren.airtop.controllers;

import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.log.Log2;

/**
 * Singleton class holding the current session handler.
 */
public class NativeController {   
	private static NativeController instance= null;
	private static String LOG_TAG = "TnpsController: ";
    /**
     * Null until setSession() is called; getSession() returns it as is.
     */
    private ActivityLifecycleHandler session = null;

	/**
	 * Returns instance of the class if it exists. If not it creates the instance.
	 * @return returns the instance of NativeController class
	 */
	public static NativeController getInstance() {
		if (instance == null) {
			instance = new NativeController();
            // This only logs. Nothing in this method loads a library.
            Log2.debug(LOG_TAG + ": Loaded" + " - " + "g2p-jni" + " so file");
		}
		return instance;
    }

	
	public void setSession(ActivityLifecycleHandler session){
        this.session = session;
	}
	
	public ActivityLifecycleHandler getSession(){
		return session;
	}
}

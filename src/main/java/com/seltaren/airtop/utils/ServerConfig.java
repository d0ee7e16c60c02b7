/*
 * Chooses between live and test endpoint strings from the app resources. The live resource is used
 * whenever the application reports isInitialized() true, and the test resource otherwise. The
 * context is captured once, when the class is first loaded, so the application instance must
 * already exist before the first call. The flag is read on every call, so a later change in it
 * switches the result.
 */
package com.seltaren.airtop.utils;

import android.content.Context;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.worxdesktop.R;

public class ServerConfig {
	
    /**
     * Static initializer that reads the application singleton at class load; a failure here makes
     * every method of this class unusable.
     */
    private static Context appContext = Application.getApplicationContext(GoToMyPCApplication.getInstance());

    /**
     * Returns the file server URL from the live or test string resource.
     */
    public static String getSharefileServerUrl() {
        return  GoToMyPCApplication.getInstance().isInitialized()? 
                citrix.android.content.Context.getString(appContext, R.string.sharefile_live_server):
                citrix.android.content.Context.getString(appContext, R.string.sharefile_test_server);
    }

    /**
     * Returns the redirect URL for the same server, chosen by the same flag, so it stays paired
     * with getSharefileServerUrl.
     */
    public static String getSharefileRedirectUrl() {
        return  GoToMyPCApplication.getInstance().isInitialized()? 
                citrix.android.content.Context.getString(appContext, R.string.sharefile_redirect_live_server) :
                citrix.android.content.Context.getString(appContext, R.string.sharefile_redirect_test_server);
    }
    
    /**
     * The client id and the secret below come from the same set of resources, so a live id is
     * never paired with a test secret within one flag state.
     */
    public static String getSharefileClientId() {
        return  GoToMyPCApplication.getInstance().isInitialized()? 
                citrix.android.content.Context.getString(appContext, R.string.sharefile_clientid_live) :
                citrix.android.content.Context.getString(appContext, R.string.sharefile_clientid_test);
    }
    
    public static String getSharefileClientSecret() {
        return  GoToMyPCApplication.getInstance().isInitialized()? 
                citrix.android.content.Context.getString(appContext, R.string.sharefile_client_secret_live) :
                citrix.android.content.Context.getString(appContext, R.string.sharefile_client_secret_test);
    }
    
    /**
     * Returns the upload URL for problem report bundles.
     */
    public static String getBugReportUploadUrl() {
        return  GoToMyPCApplication.getInstance().isInitialized()? 
                citrix.android.content.Context.getString(appContext, R.string.report_problem_bundle_upload_url_live) :
                citrix.android.content.Context.getString(appContext, R.string.report_problem_bundle_upload_url_test);
    }
    
    /**
     * Here the non-live branch reads the stage resource.
     */
    public static String getQdUrl() {
        return  GoToMyPCApplication.getInstance().isInitialized()? 
                citrix.android.content.Context.getString(appContext, R.string.qd_live_url) :
                citrix.android.content.Context.getString(appContext, R.string.qd_stage_url);
    }
    

}

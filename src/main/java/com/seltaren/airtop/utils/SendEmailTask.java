/*
 * Asks the broker REST client for a host download link on a background thread, using the broker
 * session id read at construction and the saved membership ids. It then passes the link, errorCode
 * and errorMessage to the callback on the main thread. A failure gives an empty link with
 * errorCode 1006 after a failed network check, ConnectException or UnknownHostException, or 1011
 * after any other exception. errorCode stays -1 when the client call returns normally.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.log.Log2;

import java.net.ConnectException;
import java.net.UnknownHostException;

public class SendEmailTask extends AsyncTask<Void, Void, String> {
    /**
     * Built once in the constructor from the default server and the controller's key store.
     */
    private BrokerRestClient                    emailClient                 = null;
    /**
     * Holds the broker session id taken at construction and is passed as the first argument of
     * getHostDownloadLink.
     */
    private String                              recipientEmail              = null;
    private ResultCallback                      resultCallback              = null;
    /**
     * Static, so it is shared by every instance. Each send resets it to -1 before running,
     * and only failure paths assign another value.
     */
    public static int                           errorCode                   = -1;
    private Context                             context                     = null;
    /**
     * Stays empty except on the generic-exception path, which fills it from the INTERNAL_ERROR
     * message.
     */
    private String                              errorMessage                = "";
    
    public SendEmailTask(Context context, ResultCallback resultCallback) {
    	
        // The server, key store and session id are read here, so changes made after construction
        // do not reach this task.
        this.emailClient = new BrokerRestClient(AppPreferences.getDefaultServer(), G2PController.getInstance().getKeyStore());
        
        this.recipientEmail = AirtopSettings.getInstance().getBrokerSessionId();
        
        this.context = context;
        this.resultCallback = resultCallback;
        
    }
    
    @Override
    protected String doInBackground(Void... params) {
    	
        return sendEmail();
        
    }
    
    @Override
    protected void onPostExecute(String shareLink){
		
        
        deliverResult(shareLink);
    }
    
    protected String sendEmail() {
    	
        String emailLink = "";
        // Cleared on every run because the field is shared, so a code left by an earlier task
        // cannot leak into this result.
        errorCode = -1;
        
        // Retrieve the host download link through REST API
        if(!isNetworkAvailable()) {
        		
            // No tracker events are logged on this path, because START is recorded only once a
            // network is found.
            errorCode = 1006;
        		
        } else {
        		
        	// START is recorded before the call, so each exception path below returns without a
        	// matching END or FAIL.
        	ActivityTracker.getInstance().track(ActivityLogging.ActivityName.ADD_COMPUTER, ActivityLogging.ActivityStatus.START);
        		
        	try {
        		emailLink = 
        	                emailClient.getHostDownloadLink(this.recipientEmail, AppPreferences.getMembershipIds());
        	} catch (ConnectException connectException) {
            
        		errorCode = 1006;
        		Log2.error("ConnectException while sendEmail: " + errorCode);
        		return emailLink;
        	} catch (UnknownHostException hostException) {
        	
        		errorCode = 1006;
        		Log2.error("UnknownHostException while sendEmail: " + errorCode);
        		return emailLink;
        	} catch (Exception defaultException) {
        	
        		errorMessage =  ErrorMessages.getErrorMessage(RestErrorCode.INTERNAL_ERROR);
        		errorCode = 1011;
        		Log2.error("Exception while sendEmail: " + errorCode);
        		return emailLink;
        	}
        		
       	    // A null or empty link records FAIL, and any other link records END.
       	    ActivityTracker.getInstance().track(ActivityLogging.ActivityName.ADD_COMPUTER, (!TextUtils.isEmpty(emailLink) ? ActivityLogging.ActivityStatus.END : ActivityLogging.ActivityStatus.FAIL));
       	 
        }
        
        return emailLink;
    }
    
    protected void deliverResult(String shareLink) {
    	
        super.onPostExecute(shareLink);
        
       

        // The callback must be non-null, otherwise this throws on the main thread.
        resultCallback.onResult(shareLink, errorCode, errorMessage);
    }
    
    private boolean isNetworkAvailable() {
    	// Returns true only when an active network exists, reports itself available and is
    	// connected. A null network info gives false without touching the other checks.
    	ConnectivityManager cm = (ConnectivityManager)citrix.android.content.Context.getSystemService(context, Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected());
    }
    
    public interface ResultCallback {
        
        void onResult(String shareLink, int resultCode, String errorMessage);
    }
}

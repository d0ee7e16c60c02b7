package com.seltaren.airtop.utils;

import android.os.AsyncTask;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;

/**
 * Fetches the SAML token off the UI thread and reports a result code: 1000 on success, 4000 when
 * no token is returned, 4001 when a token is present but not valid.
 */
public class SamlTokenTask extends AsyncTask<Void, Void, Integer> {

	public interface SamlTokenCallback {
		void onTokenResult(SamlTokenTask task,  int resultCode);
	}
	
    private String logTag = "SamlTokenTask:";
    private SamlParser session = null;
    private SamlTokenCallback callback;
            
    /**
     * Default constructor
     * @param callback - Method to call this when is finished.
     */
    public SamlTokenTask(SamlTokenCallback callback) {
    	
        this.callback = callback;
    }
    
  
    
    /**
     * 
     * Encoded SamlToken string is available from provider. Getting it and converting to parsable session object is done by this method. 
     */
    @Override
    protected Integer doInBackground(Void... params) {
    	
    	// A null result skips parsing and leaves session null, so every getter below then returns
    	// null.
    	String samlToken = com.pelvaro.mdx.MdxProviderHelper.
		queryDataSamlToken(Application.getApplicationContext(GoToMyPCApplication.getInstance()), null);
    	int retCode = 1000;	
    	if (samlToken != null)  {
    		session = new SamlParser(Application.getApplicationContext(GoToMyPCApplication.getInstance()), samlToken);
    		if (session.isTokenValid() == false ) retCode = 4001;
    	}	
    	else {
    		retCode =   4000;    //Failed to get SamlToken
    	}
        return retCode;
    }
    
    /**
     *  Accessor for AccessToken (Astop session token.)
     */
    
    public String getAccessToken() {
    	// All getters return null until doInBackground has built a session.
    	return session != null ? session.getAccessToken() : null;
    }
    
    /**
     *  Accessor for getSubDomain
     */
    
    public String getRefreshToken() {
    	
    	return session != null ? session.getSubDomain() : null;
    }
    
    /**
     *  Accessor for UserId
     */
    
    public String getUserId() {
    	return  session != null ? session.getAccessToken() : null;
    }
    
    /**
     *  Accessor for NameId
     */
    
    public String getUserName() {
    	return session != null ? session.getNameId() : null;
    }
    
    /**
     *  Accessor for Expiration
     */
    
    public Long getExpiresAt() {
    	return session != null ? session.getExpiration() : null;
    }
    
    @Override
    protected void onPreExecute() {
        
    }
    
    /**
     * 
     * Calling the callback to pass the complete call results to the caller.
     */
    @Override
    protected void onPostExecute(Integer result){
        // Runs on the UI thread. The callback given to the constructor must be non-null or this
        // throws.
        reportResult(result);
    }
    
    protected void reportResult(Integer result) {
    	callback.onTokenResult(this, result);
    }
}

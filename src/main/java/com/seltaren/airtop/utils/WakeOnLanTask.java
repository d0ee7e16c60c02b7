package com.seltaren.airtop.utils;

import android.os.AsyncTask;

import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.SessionTimeoutController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.log.Log2;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Asks the broker to wake the stored host. Result codes: 1000 woken, 1009 re-login gave no
 * session id, 1002 broker error, 1006 no connection, 1007 file not found, 1003 anything else.
 */
public class WakeOnLanTask extends AsyncTask<Void, Void, Integer> {

	public interface WakeCallback {
		void onWakeResult(WakeOnLanTask task,  int resultCode);
		
	}
	
	private String logTag = "WakeOnLanTask:";
	private WakeCallback callback;
	int resultCode;
	private long wakeTime;
            
    /**
     * Default constructor
     * @param callback - Method to call when is finished.
     */
    public WakeOnLanTask(WakeCallback callback) {
    	
        this.callback = callback;
    }
    
    /**
     * 
     *  Wakes up the remote computer.
     */
    @Override
    protected Integer doInBackground(Void... params) {

            try {
            	
            	
                // Wake up machine on Broker side
            	boolean sessionIdExists = true;
                
                // determine if we have a pre-existing session id, which allows one re-login attempt
                if (AirtopSettings.getInstance().getBrokerSessionId() == null)
                {
                	// Without a stored session id the first broker failure is rethrown, with no
                	// re-login.
                	sessionIdExists = false;
                }
                
                
                BrokerRestClient loginClient = new BrokerRestClient(AppPreferences.getDefaultServer(),
                		 G2PController.getInstance().getKeyStore());

                // try to wake the machine
                while (true) {
                    try {
                    	// call the rest end point for wakeup computer.
                      this.wakeTime = loginClient.wakeUpMachine(AirtopSettings.getInstance().getBrokerSessionId(), AirtopSettings.getInstance().getHostId().longValue());
                      resultCode = 1000;
                        break;
                    } 
                     
                        catch (BrokerRestClient.ServiceException ex) {
                        Log2.warn(logTag +"doInBackground: Wake On Lan exception: " + ex.errorMessage);
                        if (sessionIdExists){
                            sessionIdExists = false;
                            String brokerSessionId = null;
                           
                            // Use stored password to authenticate again
                            // otherwise will pass null session id and refresh session id
                            if (AppPreferences.isPasswordSaved()){
                            	// we are re-loggin the user for the target machine.
                                brokerSessionId = loginClient.login(AirtopSettings.getInstance().getHostName(), AirtopSettings.getInstance().getUserPassword());
                            }
                            

                            // Stored even when null, so without a saved password the stored
                            // session id is cleared.
                            AirtopSettings.getInstance().setBrokerSessionId(brokerSessionId);

                            if ((brokerSessionId == null) || brokerSessionId.isEmpty() ){
                            	resultCode = 1009;
                            	break;
                            }                                
                        } else {
                            // Reaches the outer catch, which records the error code with
                            // SessionTimeoutController and returns 1002.
                            throw ex;
                        }
                    }
                }

            } catch (BrokerRestClient.ServiceException bex) {
            
            	Log2.error(logTag +"WakeOnLanTask: Exception while broker login:" + bex.errorMessage);
            	SessionTimeoutController.getInstance().setLastError(bex.getErrorCode());
            	resultCode = 1002;
            } catch (FileNotFoundException fe) {
            	Log2.error(logTag +"WakeOnLanTask: Exception while broker login:" + fe.getMessage());
            	resultCode = 1007;
            } catch (ConnectException ce) {
            	Log2.error(logTag +"WakeOnLanTask: Exception while broker login:" + ce.getMessage());
            	resultCode = 1006;
            } catch (UnknownHostException he) {
            	Log2.error(logTag +"WakeOnLanTask: Exception while broker login:" + he.getMessage());
            	resultCode = 1006;
            } catch (Exception defaultException) {
            	Log2.error(logTag +"WakeOnLanTask: Exception while broker login:" + defaultException.getMessage());
            	resultCode = 1003;	
            	
            }
            
            
        return resultCode;
    }
    
    /**
     * Stays 0 unless the wake call succeeded.
     */
    public long getWakeTime() {
    	
    	return this.wakeTime;
    }
    
    /**
     * Calls the callback to pass the results to the caller activity. 
     */
    @Override
    protected void onPostExecute(Integer result){
        reportResult(result);
    }
    
    protected void reportResult(Integer result) {
    	callback.onWakeResult(this, result);
    }
    
    
}

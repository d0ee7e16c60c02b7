/*
 * Acts as the single login presenter. login starts a fresh LoginTask on each call and keeps it so
 * cancelLogin can stop it; the task's background step calls the broker REST client, stores the
 * returned session id and host name in AirtopSettings and turns failures into numeric codes, then
 * its main-thread step reports either the result array or the code and message to every listener.
 * refreshSession starts a LogoutTask with this controller as its listener, which leads to
 * onLogoutFinished.
 */
package com.seltaren.airtop.controllers;

import android.os.AsyncTask;

import com.seltaren.airtop.LogoutTask;
import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.LicenseModel;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.log.Log2;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Runs login on an AsyncTask and reports the outcome to the registered ShareView listeners. Logout
 * clears the stored session id and resets the license model when it finishes.
 */
public class LoginController implements SharePresenter, LogoutTask.LogoutListener
{

    private static LoginController instance = null;

    /**
     * Registered views; iteration and delivery happen while holding this set's monitor.
     */
    private final ReleasingSet<ShareView> listeners = new ReleasingSet<ShareView>();
    /**
     * The most recently started task; replaced on every login call and set to null when cancelled.
     */
    private LoginTask loginTask;
    private static String TAG = "LoginController";

    public static LoginController getInstance()
    {
        if (instance == null){
            instance = new LoginController();
        }
        return instance;
    }

    @Override
    public void addListener(ShareView view)
    {
        listeners.add(view);
    }

    @Override
    public void removeListener(ShareView view)
    {
        listeners.remove2(view);
    }


    //Public interface of this presenter
    public void login(String userName, String password, String NCSUrl)
    {
        // A new task is needed on each call because an AsyncTask can be executed only once.
        // Parameters are passed in the order performLogin reads them: user name, password, URL.
        loginTask = new LoginTask();
        loginTask.execute(userName, password, NCSUrl);
    }

    public void cancelLogin()
    {
        // Only a running task is cancelled; a pending or finished one is left as it is. A
        // cancelled AsyncTask does not call onPostExecute, so listeners get neither a result nor
        // an error for it.
        if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            loginTask.cancel(true);
            loginTask = null;
            Log2.info ("Login cancelled");
        }
    }

    public void refreshSession()
    {
        // The session id is cleared at once, without waiting for the logout task to finish. A
        // second call makes no further logout request.
        if (AirtopSettings.getInstance().getBrokerSessionId() != null) {
            new LogoutTask(this).execute(AppPreferences.getDefaultServer(), G2PController.keyStore, AirtopSettings.getInstance().getBrokerSessionId());
            AirtopSettings.getInstance().setBrokerSessionId((String)null);
        }
    }

    private class LoginTask extends AsyncTask<String, Void, String[]> {

        private String errorMessage = "";

        /**
         * -1 means no error. performLogin sets it on the background thread, and onLoginResult reads it
         * on the main thread. The field belongs to the task, so each login reports its own code.
         */
        private int resultCode = -1;
        
        @Override
        protected String[] doInBackground(String... params) {
            return performLogin(params);
        }

        @Override
        protected void onPostExecute(String[] result) {
            onLoginResult(result);
        }
        
        @Override
        protected void onPreExecute()
        {
            
        }

        /*
         * perform login in background
         */
        protected String[] performLogin(String... params ) {
            String[] result = null;
            try {
                BrokerRestClient brc = new BrokerRestClient(AppPreferences.getDefaultServer(), G2PController.getInstance().getKeyStore());
                // Login Username, password and NCSUrl
                result =  brc.loginWithShareFile(params[0], params[1], params[2]);
                // The login response holds the broker session id at index 0 and the host name at
                // index 1.
                AirtopSettings.getInstance().setBrokerSessionId(result[0]);
                AirtopSettings.getInstance().setHostName(result[1]);
            }
            catch (BrokerRestClient.ServiceException e){
                // Maps service errors to codes: account locked 3001, password expired 3002, member
                // exists 3000; any other error code gives 1002 together with a message looked up
                // for that code.
                RestErrorCode errorCode = e.getErrorCode();
                if ( RestErrorCode.ACCOUNT_LOCKED == errorCode ){
                    resultCode = 3001;
                }
                else if ( RestErrorCode.PASSWORD_EXPIRED == errorCode ){
                    resultCode = 3002;
                }
                else if ( RestErrorCode.MEMBER_EXISTS == errorCode ){
                    resultCode = 3000;
                } else{
                    errorMessage = ErrorMessages.getErrorMessage(errorCode);
                    resultCode = 1002;
                }
                Log2.error(TAG + " BadResponseException while login"+" task: " +resultCode);
            } 
            catch (FileNotFoundException ex) {
                // Network failures: a missing resource gives 1007, while a refused connection or
                // an unknown host both give 1006.
                resultCode = 1007;
                Log2.error(TAG + " FileNotFoundException while login"+" task: " +resultCode);
            }
            catch (ConnectException e) {
                resultCode = 1006;
                Log2.error(TAG + " ConnectException while login"+" task: " +resultCode);
            }
            catch (UnknownHostException e) {
                resultCode = 1006;
                Log2.error(TAG + " UnknownHostException while login"+" task: " +resultCode);
            }
            catch (Exception ex) {
                // Any other exception, including one from reading the response array, gives 1003
                // with the internal-error message.
                errorMessage = ErrorMessages.getErrorMessage(RestErrorCode.INTERNAL_ERROR);
                resultCode = 1003;
                Log2.error(TAG + " Exception while login"+" task: " +resultCode);
            }
            // Returns null when loginWithShareFile threw, since result is only assigned on its
            // return.
            return result;
        }

        protected void onLoginResult(String[] result) {
            // Any code other than -1 means failure. errorMessage keeps its initial value unless
            // code 1002 or 1003 was set. Null entries in the listener set are skipped.
            if (resultCode != -1 ) {
                synchronized (listeners) {
                    for (ShareView listener : listeners) {
                        if(listener != null){
                            listener.onError(resultCode, errorMessage);
                        }
                    }
                }

            } 
            else {
                synchronized (listeners) {
                    for (ShareView listener : listeners) {
                        if(listener != null){
                            listener.onResult(result);
                            Log2.info("***** Login successful ******");
                        }
                    }
                }
            } 
        } 
    }

    @Override
    public void onLogoutFinished()
    {
        LicenseModel.getInstance().reset();
        Log2.info("##### Logout completed #####");
    }
}

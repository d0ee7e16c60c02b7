/*
 * Runs a subclass's perform() inside execute() and turns the outcome into listener callbacks. The
 * returned value goes to onResult. Any thrown exception is mapped to a numeric result code and a
 * message, which go to onError. resultCode and errorMessage are state set during execute. The
 * optional view is held only through a weak reference, so keeping a task does not keep its view
 * alive.
 */
package com.seltaren.airtop.tasks;

import com.seltaren.airtop.ApiException;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.views.HomePageListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

/**
 * Base class for all asynchronous tasks.
 */
public abstract class BaseTask implements Task {
    private static final String TAG = BaseTask.class.getSimpleName();

    /**
     * Stays -1 until execute runs; execute sets it to 1000 before perform and changes it only when
     * an exception is caught.
     */
    protected int resultCode = -1;
    protected String errorMessage = "";
    protected TaskListener listener;
    /**
     * Null when the one-argument constructor is used and setView is never called.
     */
    protected WeakReference<HomePageListener> viewRef;


    public BaseTask(TaskListener listener)
    {
        this.listener = listener;
    }

    public BaseTask(TaskListener listener, HomePageListener view)
    {
        this(listener);
        viewRef = new WeakReference(view);
    }

    @Override
    public final void execute()
    {
        // 1000 means success
        resultCode = 1000;
        // Because resultCode is already 1000, an exception thrown by listener.onResult is also
        // caught below, so onError can follow an onResult call.
        try {
            Object result = perform();
            if(listener != null) {
                listener.onResult(this, result);
            }
        }
        catch(BrokerRestClient.ServiceException sce) {

            // Three broker error codes get their own result codes; every other broker code falls
            // into 1002 with the message looked up for that code.
            RestErrorCode blackberyErrorCode = sce.getErrorCode();
            errorMessage = ErrorMessages.getErrorMessage(blackberyErrorCode);
            if(RestErrorCode.ACCOUNT_LOCKED == blackberyErrorCode){
                resultCode = 3001;
            }
            else if(RestErrorCode.PASSWORD_EXPIRED == blackberyErrorCode) {
                resultCode = 3002;
            }
            else if(RestErrorCode.MEMBER_EXISTS == blackberyErrorCode){
                resultCode = 3000;
            }
            else {
                errorMessage = ErrorMessages.getErrorMessage(blackberyErrorCode);
                resultCode = 1002;
            }
        }
        catch(FileNotFoundException e){
            // FileNotFoundException is caught before the general Exception handler so it keeps its
            // own code; errorMessage is left unchanged here and for the connection failures below.
            resultCode = 1007;
        }
        catch(UnknownHostException | ConnectException e) {
            resultCode = 1006;
        }
        catch(ApiException exe) {
            // The exception supplies both code and message, which reach the listener unchanged; if
            // its code is 1000, neither onResult nor onError is called.
            resultCode = exe.getErrorCode();
            errorMessage = exe.getDetail();
         }
        catch(Exception e) {
            // Any other exception, runtime ones included, becomes 1003 with the internal-error
            // message.
            errorMessage = ErrorMessages.getErrorMessage(RestErrorCode.INTERNAL_ERROR);
            resultCode = 1003;
        }
        // Call onError() if something went wrong
        if(resultCode != 1000 && listener != null)
            listener.onError(this, resultCode, errorMessage);
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void setView(HomePageListener view)
    {
        viewRef = new WeakReference<HomePageListener>(view);
    }

    @Override
    public HomePageListener getView()
    {
        // Returns null once the view has been garbage collected.
        return viewRef.get();
    }

    /**
     * Subclasses do the work here; the returned value goes to onResult, and throwing is the only
     * way to report failure.
     */
    protected abstract Object perform() throws BrokerRestClient.ServiceException, ApiException, IOException,
                                KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
                                JSONException;
}

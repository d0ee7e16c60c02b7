/*
 * Registers a user with the broker off the main thread and reports the outcome to the LogViews
 * added through addListener. signUp clears resultCode and starts a SignUpTask. register sets
 * resultCode when the call fails. deliverResult then checks resultCode == -1 to pass either the
 * broker's lines or an error code and message, and records a SIGNUP activity. resultCode is a
 * field of the controller, so the task's background and main-thread steps share it with signUp.
 */
package com.seltaren.airtop.controllers;

import android.os.AsyncTask;

import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.airtop.utils.ActivityLogging.ActivityName;
import com.seltaren.airtop.utils.ActivityLogging.ActivityStatus;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.log.Log2;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.UnknownHostException;

public class SignUpController implements LogPresenter {
	private static String LOG_TAG = "SingUpController: ";
	private static SignUpController instance = null;
	private final ReleasingSet<LogView> listeners = new ReleasingSet<LogView>();
	private SignUpTask signUpTask = null;
	/**
	 * -1 means no failure was recorded. Any other value is an error code set by register, and
	 * deliverResult sets it back to -1 after reporting it.
	 */
	private int resultCode = -1;
	
	public static SignUpController getInstance() {
		if (instance == null) {
			instance = new SignUpController();
		}
		return instance;
	}

	@Override
	public void addListener(LogView listener) {
		listeners.add(listener);
	}
	
	@Override
	public void removeListener(LogView listener) {
		listeners.remove2(listener);
	}
	
	public void signUp(String email, String password, String firstName, String lastName) {
		// Clears any code left by an earlier run so it is not reported for this one.
		resultCode = -1;
		signUpTask = new SignUpTask();
		signUpTask.execute(email, password , firstName, lastName);
	}
	
	public void cancelSignUp(){
		// Only a RUNNING task is cancelled, and a task still PENDING is left alone. Cancel with
		// true may interrupt the background thread. AsyncTask skips onPostExecute for a cancelled
		// task, so no listener hears of it.
		if(signUpTask != null && AsyncTask.Status.RUNNING == signUpTask.getStatus()){
			signUpTask.cancel(true);
			signUpTask = null;
		}
	}

    /**
     * Registers a new user in the background and notifies the listeners of the result.
     */
	private class SignUpTask extends AsyncTask<String, Void, String[]> {
		private String errorMessage = "";

		protected void onPreExecute() {
		}

		protected String[] doInBackground(String... params) {
			return register(params);
		}
		
		@Override
		protected void onPostExecute(String[] result) {
			deliverResult(result);
		}
		
		protected String[] register(String... params) {
			String[] result = null;
			try {
				BrokerRestClient client = new BrokerRestClient(AppPreferences.getDefaultServer(),
						G2PController.getInstance().getKeyStore());

				// signUp() passes email, password, firstName, lastName; the broker call takes
				// email, firstName, lastName, password.
				result = client.registerShareFileUser(params[0], params[2], params[3], params[1]);
			} catch (BrokerRestClient.ServiceException ex) {				
				RestErrorCode errorCode = ex.getErrorCode();
				// Locked, expired and existing-member errors get their own codes (3001, 3002,
				// 3000) and leave errorMessage empty. Any other broker error becomes 1002 with a
				// text from ErrorMessages.
				if(RestErrorCode.ACCOUNT_LOCKED == errorCode){
					resultCode = 3001;
				}
				else if(RestErrorCode.PASSWORD_EXPIRED == errorCode){
					resultCode = 3002;
				}
				else if(RestErrorCode.MEMBER_EXISTS == errorCode){
					resultCode = 3000;
				}else{
					errorMessage = ErrorMessages.getErrorMessage(errorCode);
					resultCode = 1002;
				}
				Log2.error(LOG_TAG + " BadResponseException while registering user (sign-up): " + resultCode);
			} catch (FileNotFoundException e) {
				resultCode = 1007;
				Log2.error(LOG_TAG + " FileNotFoundException while registering user (sign-up): " + resultCode);
			} catch(java.net.ConnectException e){
				resultCode = 1006;
				Log2.error(LOG_TAG + " ConnectException while registering user (sign-up): " + resultCode);
			} catch(UnknownHostException unknownHostException){
				resultCode = 1006;
				Log2.error(LOG_TAG + " UnknownHostException while registering user (sign-up): " + resultCode);
			} catch (Exception e) {
				errorMessage = ErrorMessages.getErrorMessage(RestErrorCode.INTERNAL_ERROR);
				resultCode = 1003;
				Log2.error(LOG_TAG + " Exception while registering user (sign-up): " + resultCode);
			}

			// This is null after any failure, so deliverResult decides by resultCode, not by this
			// value.
			return result;
		}
		
		protected void deliverResult(final String[] result) {
			ActivityStatus activityStatus = ActivityStatus.END;
			
			// For example, MEMBER_EXISTS sets 3000, so each listener gets onLogEntry(3000, "") and
			// the activity is tracked as FAIL.
			if(resultCode != -1){
				activityStatus = ActivityStatus.FAIL;
				synchronized (listeners) {
					for (LogView listener : listeners) {
						if (listener != null) {
							listener.onLogEntry(resultCode, errorMessage);
						}
					}
				}
				resultCode = -1;
			}else{
				synchronized (listeners) {
					for (LogView listener : listeners) {
						if (listener != null) {
							listener.onLogLines(result);
							Log2.info("Signup successful");
						}
					}
				}
			}
			
			// This runs on both paths, with END after success.
			ActivityTracker.getInstance().track(ActivityName.SIGNUP, activityStatus);
		}
	}
}

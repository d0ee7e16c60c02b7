/*
 * Tracks the connection lifecycle around the native INET layer. The first getInstance loads the
 * native library; initInetIfNeeded and stop start init and close tasks on the thread pool;
 * inetReady records whether the last init completed without an exception. Each init or close task
 * captures the opposite task that existed when it was created and spins until that task finishes
 * before calling the native controller, so init and close do not overlap. onConnectResult turns
 * connection result codes into listener callbacks and saved-password preferences.
 */
package com.seltaren.airtop.controllers;

import android.os.AsyncTask;

import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.model.NavigationModel;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ConnectionSource;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.log.Log2;

import java.util.ArrayList;

/**
 * Controller for navigation properties.
 */
public class NavigationController implements ConnectionSource {

	private static NavigationController instance = null;

	private String tag = "NavigationController:";

	private ActivityLifecycleHandler lifecycleHandler = null;

	private ReleasingSet<ConnectionListener> listeners = new ReleasingSet<ConnectionListener>();

	private RestErrorCode jniHandler = null;

	private boolean inetReady = false;
	private InitInetTask initTask = null;
	private CloseInetTask closeTask = null;

	private NavigationController() {
		Log2.debug(tag + "NavigationController");
	}

	public static NavigationController getInstance() {
		if (instance == null) {
			instance = new NavigationController();
			// Runs only with the first construction, so the native library is loaded once, before
			// any native call made through this singleton.
			System.loadLibrary("g2p-jni");
		}
		return instance;
	}

	/**
	 * Does nothing once an init task has finished without an exception; inetReady goes false again
	 * through resetInetState, reset or a completed close.
	 */
	public void initInetIfNeeded() {
		if (!inetReady) {
			startInitInet();
		}
	}

	public void setLifecycleHandler(ActivityLifecycleHandler lifecycleHandler) {
		this.lifecycleHandler = lifecycleHandler;
	}

	public ActivityLifecycleHandler getLifecycleHandler() {
		return this.lifecycleHandler;
	}

	/**
	 * On 1000, listeners hear onConnected first and then the password-save preferences are set.
	 * The settings' user password is stored in the preferences only when it is non-empty.
	 */
	public void onConnectResult(ArrayList<Long> keyStore, int resultCode) {
		// Example: result 1001 turns off password saving and remember-me, while any other failure,
		// 1008 included, refreshes the login session. Every failure is then reported to listeners
		// through onConnectionProgress with its code.
		if (resultCode == 1000) {
			for (ConnectionListener listener : listeners) {
				if (listener != null) {
					listener.onConnected();
				}
			}
			AppPreferences.setPromptedForPasswordSave(true);
			AppPreferences.setPasswordSaved(true);
			AirtopSettings.getInstance().setRememberMe(true);
			if (AirtopSettings.getInstance().getUserPassword() != null
					&& AirtopSettings.getInstance().getUserPassword().length() > 0) {
				AppPreferences.setUserPassword(AirtopSettings.getInstance()
						.getUserPassword());
			}
		} else {
			if (resultCode == 1001) {
				AppPreferences.setPasswordSaved(false);
				AirtopSettings.getInstance().setRememberMe(false);
			} else if (resultCode == 1008) {
				LoginController.getInstance().refreshSession();
			} else {
				LoginController.getInstance().refreshSession();
			}

			for (ConnectionListener listener : listeners) {
				if (listener != null) {
					listener.onConnectionProgress(resultCode);
				}
			}
		}
	}

	public void setJniHandler(RestErrorCode jniHandler) {
		this.jniHandler = jniHandler;
	}

	public RestErrorCode getJniHandler() {
		return this.jniHandler;
	}

	@Override
	public void addListener(ConnectionListener listener) {
		this.listeners.add(listener);
	}

	public void resetModel() {
		NavigationModel.getInstance().reset();
	}

	/**
	 * Clears navigation and host state and the login session, then marks INET as not ready without
	 * closing it, so the next initInetIfNeeded runs a fresh init.
	 */
	public void reset() {
		getInstance().resetModel();
		HostController.getInstance().stopEditing();
		HostController.getInstance().clearComputers();
		LoginController.getInstance().refreshSession();
		resetInetState();
		lifecycleHandler = null;
	}

	@Override
	public void removeListener(ConnectionListener listener) {
		this.listeners.remove2(listener);
	}

	public void notifyDisconnected() {
		for (ConnectionListener listener : listeners) {
			if (listener != null) {
				listener.onDisconnected();
			}
		}
	}

	public void startInitInet() {
		// Replaces initTask, so a close task created afterwards waits for this one to finish.
		initTask = new InitInetTask();
		initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Closes the INET layer that initInetIfNeeded started.
	 */
	public void stop() {
		closeTask = new CloseInetTask();
		closeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void resetInetState() {
		inetReady = false;
	}

	/**
	 * True from creation until the task reaches FINISHED, including while it is still queued.
	 */
	public boolean isInitInetRunning() {
		return (initTask != null && initTask.getStatus() != AsyncTask.Status.FINISHED);
	}

	public boolean isCloseInetRunning() {
		return (closeTask != null && closeTask.getStatus() != AsyncTask.Status.FINISHED);
	}

	private class CloseInetTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Captured when this task is constructed: the init task current at the time stop() runs,
		 * which this close must wait out.
		 */
		private final InitInetTask pendingInit = initTask;

		@Override
		protected Void doInBackground(Void... params) {
			return closeInet(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onCloseInetResult(result);
		}

		protected Void closeInet(Void... params) {
			Void ret = null;

			try {

				// Wait until no earlier init task or dashboard exit task is running.
				while ((pendingInit != null && pendingInit.getStatus() != AsyncTask.Status.FINISHED)
						|| DashBoardController.getInstance().isReverseSharingRunning())
					Log2.debug(tag + "InitINET or DashBoardExit Task in Progress ");

				// Reached only after the captured init task has finished and no dashboard reverse
				// sharing is running; the loop body only logs, so the worker thread busy-waits
				// until then.
				DashBoardJNIController.getInstance().closeINET();
				// inetReady is cleared only when closeINET returns normally; an exception leaves
				// it unchanged.
				inetReady = false;

			} catch (Exception e) {
				Log2.error(tag + " Exception in closeINETTask");
			}

			return ret;
		}

		protected void onCloseInetResult(Void result) {

			Log2.debug(tag + "closeINETTask success");
			super.onPostExecute(result);

		}
	}

	private class InitInetTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The close task current when this init task is constructed; initINET waits until that
		 * task has finished.
		 */
		private final CloseInetTask pendingClose = closeTask;
		private boolean failed = false;

		@Override
		protected Void doInBackground(Void... params) {
			return initInet(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			onInitInetResult(result);
		}

		protected Void initInet(Void... params) {
			Void ret = null;

			try {
				// Spins until the close task started before this one has finished before calling initINET.
				while (pendingClose != null && pendingClose.getStatus() != AsyncTask.Status.FINISHED)
					Log2.debug(tag + "CloseINET Task in Progress ");

				DashBoardJNIController.getInstance().initINET();

			} catch (Exception e) {
				// Recorded so that onInitInetResult, on the UI thread, leaves inetReady false
				// after a failed init.
				failed = true;
				Log2.error(tag + " Exception in initINETTask");
			}
			return ret;
		}

		protected void onInitInetResult(Void result) {
			if (!failed) {
				inetReady = true;
			}
			super.onPostExecute(result);
		}
	}
}

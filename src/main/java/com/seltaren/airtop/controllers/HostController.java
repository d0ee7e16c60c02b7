/*
 * Manages the user's host computers. The list itself lives in MyComputersModel; this singleton
 * forwards refresh, clear and local-removal calls to it, relays load results to SearchView2
 * listeners, and runs rename and delete requests against the broker REST service on an AsyncTask.
 * A refreshing flag, set by startRefresh, ties the one-shot delayed refresh timer to
 * onComputersLoaded: while it is set, manual refreshes are skipped and load errors are not
 * reported. Per-host data such as logged-in user entries, cached folders and sync records is
 * updated only after the broker returns success code 1000.
 */
package com.seltaren.airtop.controllers;

import android.content.Context;
import android.os.AsyncTask;

import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.UserAccountItem;
import com.seltaren.airtop.VersionInfo;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.MyComputersModel;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ExternalFileCache;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.utils.InternalFileCache;
import com.seltaren.airtop.utils.SendEmailTask;
import com.seltaren.log.Log2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Controller methods for managing the host list.
 */

public class HostController implements HostPresenter, SearchPresenter{
	private static HostController instance = null;

	private String tag = "MyComputersController:";

	/**
	 * These listeners receive list loads and the outcomes of rename and delete requests.
	 */
	private final ReleasingSet<SearchView2> hostListeners = new ReleasingSet<SearchView2>();
	private final ReleasingSet<HostView> pageListeners = new ReleasingSet<HostView>();

	private UserAccountItem selectedComputer = null;

	private static final int REFRESH_DELAY_MS = 4000;

	private VersionInfo currentHost = null;

	private String pendingHostName = "";

	private RestErrorCode jniHandler = null;

	private ModifyHostTask editTask = null;

	private Timer refreshTimer = null;
	/**
	 * True from startRefresh until a successful load or stopRefresh.
	 */
	private boolean refreshing = false;

	private HostController() {
		Log2.debug(tag + "MyComputersController");
	}

	public static HostController getInstance() {
		if (instance == null) {
			instance = new HostController();
		}
		return instance;
	}

	@Override
	public void addListener(SearchView2 searchView) {
		hostListeners.add(searchView);
	}

	@Override
	public void removeListener(SearchView2 searchView) {
		hostListeners.remove2(searchView);
	}

	@Override
	public void addListener(HostView hostView) {
		pageListeners.add(hostView);
	}

	@Override
	public void removeListener(HostView hostView) {
		pageListeners.remove2(hostView);
	}

	public ArrayList<VersionInfo> getComputers() {
		return MyComputersModel.getInstance().getComputers();
	}

	/**
	 * Does nothing while refreshing is set; the pending HostRefreshTask performs the load instead.
	 */
	public void refreshComputers() {
		if (!refreshing)
			MyComputersModel.getInstance().refresh();
	}

	/**
	 * Result code 1000 is success: it clears refreshing and hands the list to every listener. Any
	 * other code reaches listeners as a message only when no delayed refresh is pending. During a
	 * pending refresh, failures are dropped and refreshing stays set until a later success or
	 * stopRefresh.
	 */
	public void onComputersLoaded(ArrayList<VersionInfo> computers,
			int resultCode, String errorMessage) {

		if (resultCode == 1000) {

			refreshing = false;

			// Inform each of the listeners that the work has
			// been completed.
			for (SearchView2 hostListener : hostListeners) {
				if (hostListener != null) {
					hostListener.onItemsReceived(computers);
				}
			}
		} else if (!refreshing) {
			// Inform each of the listeners that the work has
			// been completed.
			for (SearchView2 hostListener : hostListeners) {
				if (hostListener != null) {
					hostListener.onMessage(resultCode, errorMessage);
				}
			}
		}
	}

	public void setJniHandler(RestErrorCode jniHandler) {
		this.jniHandler = jniHandler;
	}

	public RestErrorCode getJniHandler() {
		return jniHandler;
	}

	public void startLoadTask(Context context, SendEmailTask.ResultCallback callback) {
		SendEmailTask emailTask = new SendEmailTask(context, callback);

		emailTask.execute();
	}

	public void clearComputers() {
		MyComputersModel.getInstance().clearComputers();
	}

	/**
	 * Returns, for the first logged-in user entry whose host equals hostName, the account name
	 * when its domain is "Domain" and the user name otherwise. Returns "" when nothing matches or
	 * the list is empty; comparisons are case-sensitive.
	 */
	public String getHostAddress(String hostName) {
		ArrayList<UserAccountItem> userList = AppPreferences.getLoggedInUsers();

		if (userList.size() > 0) {
			for (int index = 0; index < userList.size(); index++) {
				UserAccountItem currentHost = userList.get(index);
				if (currentHost.getHost().equals(hostName)) {
					if (currentHost.getDomain().equals("Domain"))
						return currentHost.getAccountName();
					else
						return currentHost.getUserName();
				}
			}
		}

		return "";
	}

	/**
	 * Same lookup as getHostAddress, run over a caller-supplied list instead of the stored
	 * logged-in users.
	 */
	public String getHostAddressFrom(String hostName, ArrayList<UserAccountItem> userList) {
		if (userList.size() > 0) {
			for (int index = 0; index < userList.size(); index++) {
				UserAccountItem currentHost = userList.get(index);
				if (currentHost.getHost().equals(hostName)) {
					if (currentHost.getDomain().equals("Domain"))
						return currentHost.getAccountName();
					else
						return currentHost.getUserName();
				}
			}
		}

		return "";
	}

	/**
	 * The selection is cleared first, so deselect true, or a name with no matching entry, leaves
	 * getSelectedComputer returning null; the first entry with a matching host wins.
	 */
	public void selectComputer(String computerName, boolean deselect) {
		selectedComputer = null;

		if (!deselect) {
			ArrayList<UserAccountItem> userList = AppPreferences
					.getLoggedInUsers();
			if (userList.size() > 0) {

				for (int index = 0; index < userList.size(); index++) {
					UserAccountItem currentComputer = userList.get(index);
					if (currentComputer.getHost().equals(computerName)) {
						selectedComputer = currentComputer;
						return;
					}
				}
			}
		} else {
			selectedComputer = null;
		}
	}

	public UserAccountItem getSelectedComputer() {
		return selectedComputer;
	}

	public void deleteFolder(String deletedHost) {
		AppPreferences.removeLoggedInUser(deletedHost);
	}

	// Checks a host name entered by the user for characters that are not accepted.
	public boolean containsInvalidChars(String hostName) {
		// Example: "my<pc" is rejected by the "<" test, while "a&b" passes because only the
		// two-character sequence "&#" is refused.
		boolean invalid = false;

		if (hostName.contains("&#"))
			invalid = true;
		else if ((hostName.indexOf("<") != -1))
			invalid = true;
		else if ((hostName.indexOf(">") != -1))
			invalid = true;

		return invalid;
	}

	public void renameHost(VersionInfo host, String newName) {

		// The host name originally selected by the user.
		currentHost = host;

		// The new name that the user has entered into the Rename dialog box.
		pendingHostName = newName;

		// Renaming "Office" to "office" sends no request because the comparison ignores case; an
		// empty new name is also ignored, and listeners are not notified in either case.
		String currentHostName = currentHost.getName();

		Log2.debug(tag + " Change host name: " + currentHostName + " to "
				+ pendingHostName);

		// If the user has entered a new name and that name is different from
		// the original name, then request the change.
		// this avoids an unnecessary REST request if the user doesn't change
		// anything.
		if ((pendingHostName.length() > 0)
				&& (!currentHostName.equalsIgnoreCase(pendingHostName))) {

			// Start the rename request.
			editTask = new ModifyHostTask(ModifyAction.edit, currentHost);
			// Further checks happen only inside the background task. pendingHostName is cleared
			// right after the task starts; the task keeps the name it received through params.
			editTask.execute(pendingHostName);
			pendingHostName = "";

		}

	}

	/**
	 * The host is removed from the local list before the broker answers, whatever the outcome; the
	 * per-host cleanup waits for result 1000 in onTaskResult.
	 */
	public void deleteHost(VersionInfo host) {

		Log2.debug(tag + " Delete host: " + host.getName());

		// Remove the host from the list.
		MyComputersModel.getInstance().removeComputer(host);

		// Start the delete request.
		editTask = new ModifyHostTask(ModifyAction.delete, host);
		editTask.execute();

	}

	/**
	 * Only a task in RUNNING state is cancelled. A cancelled AsyncTask gets onCancelled instead of
	 * onPostExecute, so listeners receive no outcome and no local cleanup runs for it.
	 */
	public void stopEditing() {
		Log2.debug(tag + "stopEditProcessing");

		if (editTask != null
				&& editTask.getStatus() == AsyncTask.Status.RUNNING) {
			Log2.debug(tag + "stopEditProcessing - cancel the process");
			editTask.cancel(true);
		}
	}

	/**
	 * Any earlier timer is cancelled before scheduling, so at most one delayed refresh is pending;
	 * the task fires once after 4000 ms, not repeatedly.
	 */
	public void startRefresh() {
		stopRefresh();
		refreshing = true;
		refreshTimer = new Timer();
		HostRefreshTask task = new HostRefreshTask();
		refreshTimer.schedule(task, REFRESH_DELAY_MS);
	}
	
	public void stopRefresh() {
		refreshing = false;
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}

	// ModifyHostTask actions
	private enum ModifyAction {
		delete, edit
	};

	/**
	 * Calls the model directly, bypassing the refreshing check in refreshComputers.
	 */
	private class HostRefreshTask extends TimerTask {
		@Override
		public void run() {
			MyComputersModel.getInstance().refresh();
		}
	}

	/**
	 * doInBackground runs on a worker thread and returns a result code; onPostExecute delivers
	 * that code on the UI thread to onTaskResult, which uses action to choose between rename and
	 * delete handling.
	 */
	private class ModifyHostTask extends AsyncTask<Object, Integer, Integer> {
		private static final String LOG_PREFIX = "ModifyHostTask: ";

		ModifyAction action = ModifyAction.edit;
		VersionInfo host = null;
		String hostName = "";
		String newName = "";

		public ModifyHostTask(ModifyAction action, VersionInfo host) {
			this.action = action;
			this.host = host;
		}

		@Override
		protected Integer doInBackground(Object... params) {
			int ret = 0;

			// The host's getLength and getStartTime values are sent as the two machine keys for
			// both the rename and the delete call.
			hostName = host.getName();
			Long hmKey = host.getLength();
			Long hmLabelKey = host.getStartTime();

			try {
				BrokerRestClient rest = new BrokerRestClient(
						AppPreferences.getDefaultServer(), G2PController
								.getInstance().getKeyStore());

				switch (action) {
				case edit:
					newName = (String) params[0];
					// For edit, params[0] must hold the new name. The result is 1015 for a leading
					// dot or forbidden characters, 1016 for an empty name, and otherwise whatever
					// the broker returns.
					if (newName.startsWith(".") || containsInvalidChars(newName)) {
						ret = 1015;
					} else if (newName.length() == 0) {
						ret = 1016;
					} else {
						ret = rest.renameHostMachine(AirtopSettings
								.getInstance().getBrokerSessionId(), hmKey, hmLabelKey,
								newName);
					}
					break;
				case delete:
					ret = rest.deleteHostMachine(AirtopSettings.getInstance()
							.getBrokerSessionId(), hmKey, hmLabelKey);
					break;
				default:
					ret = 1003;
					break;
				}

			} catch (BrokerRestClient.ServiceException e) {
				Log2.error(LOG_PREFIX
						+ " BadResponseException for modify host task");
				// Broker service failures map to 1002 and any other exception to 1003, so the task
				// always returns a code and listeners are still notified.
				ret = 1002;

			} catch (Exception e) {
				Log2.error(LOG_PREFIX + " Exception for modify host task");
				ret = 1003;
			}

			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			onTaskResult(result);
		}

		protected void onTaskResult(Integer result) {
			switch (action) {
			case edit:

				// Process the results from the rename host machine call.
				switch (result) {
				// On 1000 the old name is replaced by the new one in the stored logged-in users,
				// both file caches and the sync store. Any other code leaves local data unchanged,
				// but listeners still receive it.
				case 1000:

					// The rename was successful, therefore the new name
					// is stored locally as well.
					AppPreferences.renameLoggedInUser(hostName, newName);
					Log2.debug(LOG_PREFIX
							+ "rename successful - rename internal folder");
					InternalFileCache.renameAppFolder(hostName, newName);
					ExternalFileCache.renameFolder(hostName, newName);
					FileSyncStore.getInstance()
					.updateHostName(hostName, newName);
					break;
				default:
					break;

				}

				// Inform each of the listeners that the work has
				// been completed.
				for (SearchView2 homeListener : hostListeners) {
					if (homeListener != null) {
						homeListener.onDetailsChanged(result, hostName, newName);
					}
				}

				break;
			case delete:

				if (result == 1000) {
					AppPreferences.removeLoggedInUser(hostName);
					Log2.debug(LOG_PREFIX
							+ "delete successful - delete internal folder");
					InternalFileCache.clearAppFolder(hostName);
					ExternalFileCache.deleteFolder(hostName);
					// Sync records are deleted by the host's getStartTime value together with its
					// name.
					FileSyncStore.getInstance().deleteByMachineKey(host.getStartTime(), hostName);
				}

				// Inform each of the listeners that the work has
				// been completed.
				for (SearchView2 homeListener : hostListeners) {
					if (homeListener != null) {
						homeListener.onStatusChanged(result, hostName);
					}
				}
				break;
			}
		}
	}
}

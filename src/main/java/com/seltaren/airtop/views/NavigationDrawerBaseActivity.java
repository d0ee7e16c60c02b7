/*
 * Base activity for screens with a navigation drawer that lists the user's computers, each
 * expandable into Switch User, Rename and Remove actions, under a header showing the plan or trial
 * status. bindViews looks up the drawer, toolbar, list and header views and attaches every
 * listener, so it must run after the layout holding those ids is set. Between ctx_onStart and
 * ctx_onDestroy the activity is registered with HostController, whose callbacks stop the refresh
 * spinner, show toasts and rename rows in hostAdapter. The hosts list, hostChildren and
 * hostAdapter are shared by the click handlers, updatePlanViews and showLoading, which compare
 * hosts.size() with plan limits of one or two computers. Without network, a group click or
 * pull-to-refresh opens files saved on device and finishes this activity.
 */
package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Activity;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.VersionInfo;
import com.seltaren.airtop.controllers.FilesSavedOnDeviceController;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.controllers.SearchPresenter;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.LicenseModel;
import com.seltaren.airtop.model.MyComputersModel;
import com.seltaren.airtop.utils.DateUtils;
import com.seltaren.airtop.utils.HostListAdapter;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class NavigationDrawerBaseActivity extends G2PBaseActivity
		implements SearchPresenter.SearchView2 {

	protected DrawerLayout drawerLayout;

	protected RelativeLayout navDrawer;

	protected ActionBarDrawerToggle drawerToggle;

	protected Toolbar toolbar;

	protected ExpandableListView computersList;

	protected HostListAdapter hostAdapter;

	protected SwipeRefreshLayout refreshLayout;

	/**
	 * Set during construction, so it is this activity; toasts, dialogs and intents in this class
	 * use it.
	 */
	private Context context = this;

	/**
	 * Order matters: childClickListener matches a child view's tag exactly against index 0 to
	 * switch user, 1 to rename and 2 to remove.
	 */
	protected String[] actionLabels = {
			"Switch User", "Rename", "Remove"
	};

	/**
	 * Filled from actionLabels in ctx_onCreate; this one list instance is the child list of every
	 * host in hostChildren.
	 */
	protected List<String> childActions = new ArrayList<String>();

	protected List<VersionInfo> hosts = new ArrayList<VersionInfo>();

	/**
	 * Rebuilt by refreshChildMap from hosts, and handed to each new HostListAdapter together with
	 * hosts.
	 */
	protected HashMap<VersionInfo, List<String>> hostChildren = new HashMap<VersionInfo, List<String>>();

	protected LinearLayout planMsgView = null;

	protected TextView planTitle = null;

	protected TextView planMsg = null;

	protected TextView planSubscribe = null;

	protected LinearLayout planTrialView = null;

	protected TextView planTrialDays = null;

	protected TextView planTrialDaysMsg = null;

	protected View planTrialDivider = null;

	protected TextView planTrialPeriod = null;

	protected TextView planPurchaseMsg = null;

	protected LinearLayout savedOnDeviceView = null;

	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		// Clearing first keeps the list at exactly the three labels even if this runs more than
		// once.
		childActions.clear();
		// Add all the children action labels into the list
		for (int index = 0; index < actionLabels.length; index++) {
			childActions.add(actionLabels[index]);
		}
	}

	@Override
	protected void ctx_onStart() {
		// Paired with removeListener in ctx_onDestroy rather than onStop, so host callbacks still
		// arrive while the activity is stopped.
		HostController.getInstance().addListener(this);
		super.ctx_onStart();
	}

	@Override
	protected void ctx_onDestroy() {
		HostController.getInstance().removeListener(this);
		super.ctx_onDestroy();
	}

	protected void bindViews(android.app.Activity activity) {
		drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		navDrawer = (RelativeLayout) activity.findViewById(R.id.nav_drawer);
		toolbar = (Toolbar) activity.findViewById(R.id.tool_bar);
		computersList = (ExpandableListView) activity.findViewById(R.id.computers_list);
		refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.pullToRefresh);

		// blockTouchListener returns true, so every touch on the header is consumed there and goes
		// no further.
		activity.findViewById(R.id.nav_drawer_header_parent).setOnTouchListener(blockTouchListener);

		// drawer header
		planMsgView = (LinearLayout) activity.findViewById(R.id.plan_msg_view);
		planTitle = (TextView) activity.findViewById(R.id.plan_title);
		planMsg = (TextView) activity.findViewById(R.id.plan_msg);
		planSubscribe = (TextView) activity.findViewById(R.id.plan_msg_subscribe);
		// OR-ing the flag adds an underline while keeping the paint flags already set on the view.
		planSubscribe.setPaintFlags(planSubscribe.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		planSubscribe.setOnClickListener(upgradeClickListener);
		planTrialView = (LinearLayout) activity.findViewById(R.id.plan_trial_view);
		planTrialDays = (TextView) activity.findViewById(R.id.plan_trial_days);
		planTrialDaysMsg = (TextView) activity.findViewById(R.id.plan_trial_days_msg);
		planTrialDivider = activity.findViewById(R.id.plan_trial_divider);
		planTrialPeriod = (TextView) activity.findViewById(R.id.plan_trial_period);
		planPurchaseMsg = (TextView) activity.findViewById(R.id.plan_purchase_msg);

		((TextView) activity.findViewById(R.id.user_name)).setText(AirtopSettings.getInstance().getDisplayName());
		((TextView) activity.findViewById(R.id.user_email)).setText(AirtopSettings.getInstance().getHostName());

		((RelativeLayout) activity.findViewById(R.id.settings_parent)).setOnClickListener(settingsClickListener);

		computersList.setOnGroupClickListener(groupClickListener);
		computersList.setOnChildClickListener(childClickListener);

		refreshLayout.setOnRefreshListener(refreshListener);

		savedOnDeviceView = (LinearLayout) activity.findViewById(R.id.saved_on_device);
		savedOnDeviceView.setOnClickListener(savedOnDeviceClickListener);

		setSupportActionBar(toolbar);

		getSupportActionBar().setTitle(AirtopSettings.getInstance().getDisplayName());
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// The same string resource is passed for both the open and the close description.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.open_drawer) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Subclass hooks run after the toggle's own open and close handling.
				onDrawerOpened2();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				onDrawerClosed2();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);
		// Brings the toolbar indicator into line with whether the drawer is currently open.
		drawerToggle.syncState();
	}

	protected void onDrawerOpened2() {
	}

	protected void onDrawerClosed2() {
	}

	/**
	 * Freezes the drawer in whichever state it is in now and hides the indicator in both cases, so
	 * the user can neither open nor close it; unlockDrawer reverses this.
	 */
	protected void updateDrawerLock() {
		if (drawerLayout != null) {
			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
				if (drawerToggle != null) {
					drawerToggle.onDrawerStateChanged(DrawerLayout.STATE_SETTLING);
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
			}
			else {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
				if (drawerToggle != null) {
					drawerToggle.onDrawerStateChanged(DrawerLayout.STATE_DRAGGING);
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
			}
		}
	}

	/**
	 * Unlocks the drawer, shows the indicator only while the drawer is closed, and resets the
	 * toggle to idle before syncing it.
	 */
	protected void unlockDrawer() {
		if (drawerLayout != null) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			if (drawerToggle != null) {
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerToggle.setDrawerIndicatorEnabled(false);
				}
				else {
					drawerToggle.setDrawerIndicatorEnabled(true);
				}
				drawerToggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
				drawerToggle.syncState();
			}
		}
	}

	protected void closeDrawer() {
		if (drawerLayout != null) {
			drawerLayout.closeDrawers();
		}
	}

	@Override
	public void onMessage(final int id, final String message) {
	}

	/**
	 * The found hosts are not used here; only the spinner is stopped, on the UI thread because
	 * views may only change there.
	 */
	@Override
	public void onItemsReceived(ArrayList<VersionInfo> foundHosts) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
			}
		});
	}

	@Override
	public void onStatusChanged(Integer status, String msg) {
		// This local list from MyComputersModel shadows the hosts field used elsewhere.
		ArrayList<VersionInfo> hosts = MyComputersModel.getInstance().getComputers();
		if (hosts != null) {
			// Fires only when the count equals the plan limit exactly: for example, a paid plan
			// with 2 computers, or freemium with 1, shows the toast, restores group clicks that
			// showPlanMessage removed, and stops the spinner.
			if ((LicenseModel.getInstance().isFreemiumUser() && hosts.size() == 1)
					|| (LicenseModel.getInstance().isPaidPlan() && hosts.size() == 2)
					|| (LicenseModel.getInstance().isPaidExpiredPlan() && hosts.size() == 1)) {
				Toast.makeText(context, R.string.continueUsingSC, Toast.LENGTH_SHORT).show();
				computersList.setOnGroupClickListener(groupClickListener);
				onItemsReceived(hosts);
			}
		}
	}

	@Override
	public void onDetailsChanged(final Integer status, final String hostName, final String newName) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				String msg = null;
				// status must not be null, since each comparison unboxes it; 1006 returns with no
				// toast, and any code not matched below gets the generic failure message.
				if (status == 1000 && hostAdapter != null) {
					msg = Activity.getString(NavigationDrawerBaseActivity.this, R.string.computerRenameSuccessful);
					// hostName and newName fill the pattern's first two arguments before the
					// adapter row is renamed.
					msg = MessageFormat.format(msg, hostName, newName);
					hostAdapter.renameHost(hostName, newName);
				}
				else if (status == 1014) {
					msg = Activity.getString(NavigationDrawerBaseActivity.this, R.string.computerRenameFailedDuplicate);
				}
				else if (status == 1015) {
					msg = Activity.getString(NavigationDrawerBaseActivity.this, R.string.invalidComputerName);
				}
				else if (status == 1016) {
					msg = Activity.getString(NavigationDrawerBaseActivity.this, R.string.noComputerName);
				}
				else if (status == 1006) {
					return;
				}
				else {
					msg = Activity.getString(NavigationDrawerBaseActivity.this, R.string.computerRenameFailed);
				}
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onComplete() {
	}

	/**
	 * Every host maps to the same childActions list, so each group shows the same three actions.
	 */
	protected void refreshChildMap() {
		hostChildren.clear();
		for (int index = 0; index < hosts.size(); index++) {
			hostChildren.put(hosts.get(index), childActions);
		}

	}

	protected ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			return handleGroupClick(parent, v, groupPosition, id);
		}

	};

	/**
	 * With network, a click on a row inside hosts connects to that host; otherwise a row whose tag
	 * matches the add-computer label opens AddComputerDialog. Returning true marks the click as
	 * consumed, so the list does not expand the group; for example, with 3 hosts, groupPosition 3
	 * skips the host branch and only checks the tag.
	 */
	protected boolean handleGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		boolean handled = false;
		// Internet check for launching sessions
		if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
			// The tag is read first but only used when groupPosition falls outside hosts; it is
			// compared case-insensitively with the localized label.
			String actionLabel = (String) v.getTag();

			if (hosts.size() > 0 && groupPosition < hosts.size()) {
				VersionInfo host = hosts.get(groupPosition);
				if (host != null) {
					connectToHost(host);
					return true;
				}
			}

			if (actionLabel != null
					&& actionLabel.equalsIgnoreCase(Activity.getString(NavigationDrawerBaseActivity.this, R.string.add_another_computer))) {
				AddComputerDialog addComputerDialog = new AddComputerDialog(this);
				addComputerDialog.show();
			}
			handled = true;
		}
		else {
			// No Internet connection.
			Toast.makeText(context, Activity.getResources(NavigationDrawerBaseActivity.this).getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
					.show();
			// The launcher origin is recorded before the saved-on-device screen starts; finish
			// then removes this activity and the method returns false.
			FilesSavedOnDeviceController.getInstance().setOrigin(FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_LAUNCHER);
			G2PController.getInstance().startFilesSavedOnDeviceActivity();
			// Disable the refresh animation when no Internet
			refreshLayout.setRefreshing(false);
			finish();
		}
		return handled;
	}

	/**
	 * Type 6 does nothing; type 15 opens DoNotDisturbInfoActivity, passing the end time as text
	 * under hostMachineKey and the version under ownerEmail; every other type stores the host's
	 * id, name and Mac flag in AirtopSettings before G2PController connects.
	 */
	protected void connectToHost(VersionInfo host) {
		// Host was selected, launch with this host
		switch (host.getType()) {
		case 6:
			break;
		case 15:
			Intent doNotDisturbIntent = new Intent(Activity.getApplicationContext(this), DoNotDisturbInfoActivity.class);
			doNotDisturbIntent.putExtra("hostItemName", host.getName());
			doNotDisturbIntent.putExtra("hostMachineKey", Long.toString(host.getEndTime()));
			doNotDisturbIntent.putExtra("ownerEmail", host.getVersion());
			Activity.startActivity(this, doNotDisturbIntent);
			break;
		default:
			AirtopSettings.getInstance().setHostId(host.getStartTime());
			AirtopSettings.getInstance().setHostName(host.getName());
			AirtopSettings.getInstance().setMacHost(host.isMacHost());
			G2PController.getInstance().connectToHost();
			// The computer is only marked as selected on HostController when the application
			// reports itself enabled.
			if (GoToMyPCApplication.getInstance().isEnabled()) {
				HostController.getInstance().selectComputer(host.getName(), false);
			}
		}
	}

	/**
	 * The rename dialog is only offered while the host count is within the plan limit.
	 */
	protected void showRenameDialog(VersionInfo host) {
		if (!showLoading()) {
			new RenameHostDialog(context, host).show();
		}
	}

	/**
	 * On Delete the host is removed from the adapter by name right after the delete request,
	 * without waiting for a HostController callback.
	 */
	protected void confirmRemoveHost(final VersionInfo host) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.context);
		alertBuilder.setTitle(R.string.delete_host);
		String alertMsgFmt = Activity.getString(NavigationDrawerBaseActivity.this, R.string.remove_host_message);
		alertBuilder.setMessage(MessageFormat.format(alertMsgFmt, host.getName()));
		alertBuilder.setPositiveButton(citrix.android.content.Context.getString(context, R.string.delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				HostController.getInstance().deleteHost(host);
				if (hostAdapter != null) {
					hostAdapter.removeHost(host.getName());
				}
			}
		});
		alertBuilder.setNegativeButton(citrix.android.content.Context.getString(context, R.string.cancel_Button), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuilder.create();
		alertBuilder.show();
	}

	/**
	 * Blocked while over the plan limit; hosts of type 6 or 15 are ignored here, so only the
	 * default path of connectToHost can run.
	 */
	protected void switchUser(VersionInfo host) {
		// Check number of hosts again resubscription subscription
		if (showLoading()) {
			return;
		}
		if (host.getType() != 6 && host.getType() != 15) {
			connectToHost(host);
		}
	}

	View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return true;
		}
	};

	/**
	 * Plan users over the limit (freemium above 1, paid above 2) get the plan message and a locked
	 * list; exactly at the limit the message is hidden and group clicks return; an expired paid
	 * plan with exactly 2 hosts also shows the subscribe link. Counts below these limits change
	 * nothing.
	 */
	protected void updatePlanViews() {
		int hostCount = hosts.size();
		if (LicenseModel.getInstance().isPlanUser()) {
			if (LicenseModel.getInstance().isFreemiumUser()) {
				if (hostCount > 1) {
					showPlanMessage(Activity.getString(NavigationDrawerBaseActivity.this, R.string.newPlanTitle),
							Activity.getString(NavigationDrawerBaseActivity.this, R.string.freemiumUser));
				}
				else if (hostCount == 1) {
					planMsgView.setVisibility(View.GONE);
					computersList.setOnGroupClickListener(groupClickListener);
				}
			}
			else if (LicenseModel.getInstance().isPaidPlan()) {
				if (hostCount > 2) {
					showPlanMessage(Activity.getString(NavigationDrawerBaseActivity.this, R.string.newPlanTitle),
							Activity.getString(NavigationDrawerBaseActivity.this, R.string.paidSingleUser));
				}
				else if (hostCount == 2) {
					planMsgView.setVisibility(View.GONE);
					computersList.setOnGroupClickListener(groupClickListener);
				}
			}
			else if (LicenseModel.getInstance().isPaidExpiredPlan()) {
				if (hostCount == 2) {
					planSubscribe.setVisibility(View.VISIBLE);
					showPlanMessage(Activity.getString(NavigationDrawerBaseActivity.this, R.string.paidUserSubscriptionEnded),
							Activity.getString(NavigationDrawerBaseActivity.this, R.string.paidUserSubscriptionEndedMessage2));
				}
			}
		}
		else if (LicenseModel.getInstance().isTrialPlan()) {
			int trialDaysLeft = LicenseModel.getInstance().getDaysRemaining();
			// A negative count means the trial has ended: the counters, divider and purchase text
			// are hidden and only the enlarged expiry title remains.
			if (trialDaysLeft < 0) {
				// hide extra trial text when trial expired to display trial
				// expiry message
				planTrialDays.setVisibility(View.GONE);
				planTrialDaysMsg.setVisibility(View.GONE);
				planTrialDivider.setVisibility(View.GONE);
				planPurchaseMsg.setVisibility(View.GONE);
				planTrialPeriod.setText(Activity.getString(NavigationDrawerBaseActivity.this, R.string.trialExpiryTitle));
				planTrialPeriod.setTextSize(18);
				planTrialView.setVisibility(View.VISIBLE);
			}
			else {
				planTrialDays.setText(Integer.toString(trialDaysLeft));
				// Only counts above 1 get the plural label, so 1 and 0 both read as a single day
				// left.
				if (trialDaysLeft > 1) {
					planTrialDaysMsg.setText(Activity.getString(NavigationDrawerBaseActivity.this, R.string.days_left));
				}
				else {
					planTrialDaysMsg.setText(Activity.getString(NavigationDrawerBaseActivity.this, R.string.day_left));
				}
				String trialMsg = Activity.getString(NavigationDrawerBaseActivity.this, R.string.free_trial_end_msg);

				// The end date from LicenseModel is parsed and re-formatted before being placed in
				// the message pattern.
				String endDate = DateUtils.formatUserPlanDate(DateUtils.parseDate(LicenseModel.getInstance().getTrialEndDate()));
				trialMsg = MessageFormat.format(trialMsg, endDate);
				planTrialPeriod.setText(trialMsg);
				planTrialView.setVisibility(View.VISIBLE);
			}
		}
	}

	// Whether the host count is over the limit of the current plan
	private boolean showLoading() {
		// Limits differ per plan: freemium is over with 2 or more hosts, paid with 3 or more,
		// expired paid with 2 or more; for example, expired paid with 2 hosts returns true,
		// blocking rename and switch user.
		if (LicenseModel.getInstance().isFreemiumUser() && hosts.size() > 1) {
			return true;
		}
		if (LicenseModel.getInstance().isPaidPlan() && hosts.size() > 2) {
			return true;
		}
		if (LicenseModel.getInstance().isPaidExpiredPlan() && hosts.size() >= 2) {
			return true;
		}
		return false;
	}

	// Init plan msg view with host delete
	private void showPlanMessage(String title, String body) {
		planTitle.setText(title);
		planMsg.setText(body);
		planMsgView.setVisibility(View.VISIBLE);
		// With no group listener, row clicks no longer connect; updatePlanViews and
		// onStatusChanged restore it once the count is back at the limit.
		computersList.setOnGroupClickListener(null);
		// The adapter is only replaced when one already exists; the new one shares hosts and
		// hostChildren and is put into the plan-delete state.
		if (hostAdapter != null) {
			hostAdapter = new HostListAdapter(context, hosts, hostChildren);
			hostAdapter.setHostState(HostListAdapter.HostState.HOST_DELETE_PLAN);
			computersList.setAdapter(hostAdapter);
		}

	}

	private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition, final int childPosition, long id) {
			// Collapses the group before acting on the tapped action; any host row consumes the
			// click even when its tag matches none of the labels.
			if (hosts.size() > 0) {
				VersionInfo host = hosts.get(groupPosition);
				if (host != null) {

					// Collapse the group
					computersList.collapseGroup(groupPosition);

					String actionLabel = (String) v.getTag();
					if (actionLabel.equals(actionLabels[0])) {

						switchUser(host);

					}
					else if (actionLabel.equals(actionLabels[1])) {

						showRenameDialog(host);

					}
					else if (actionLabel.equals(actionLabels[2])) {

						confirmRemoveHost(host);

					}

					return true;
				}
			}
			return false;
		}
	};

	/**
	 * With network, only a refresh is requested and the spinner stops later in onItemsReceived;
	 * without it, the same saved-on-device fallback as group clicks runs and the activity
	 * finishes.
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Internet check for refreshLayout
			if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
				Log2.debug("NavigationDrawerActivityonSwipe Refresh");
				HostController.getInstance().refreshComputers();
			}
			else {
				// No Internet connection.
				Toast.makeText(context, Activity.getResources(NavigationDrawerBaseActivity.this).getString(R.string.no_internet_connection), Toast.LENGTH_SHORT)
						.show();
				FilesSavedOnDeviceController.getInstance().setOrigin(FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_LAUNCHER);
				G2PController.getInstance().startFilesSavedOnDeviceActivity();
				// Disable the refresh animation when no Internet
				refreshLayout.setRefreshing(false);
				finish();
			}
		}
	};

	View.OnClickListener settingsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Show the Settings activity
			Activity.startActivity(NavigationDrawerBaseActivity.this, new Intent(context, SettingsActivity.class));
		}
	};

	/**
	 * Only informs the user; closing the dialog triggers nothing.
	 */
	View.OnClickListener upgradeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			String title = Activity.getString(NavigationDrawerBaseActivity.this, R.string.upgradeAccountTitle);
			String msg = Activity.getString(NavigationDrawerBaseActivity.this, R.string.resubscribeMessage);
			new MessageDialog(context, title, msg, new MessageDialog.Listener() {
				@Override
				public void onClose() {
				}
			}).show();
		}
	};

	View.OnClickListener savedOnDeviceClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			openSavedOnDevice();
		}
	};

	/**
	 * Unlike the offline paths, no origin is set before starting the saved-on-device screen.
	 */
	protected void openSavedOnDevice() {
		G2PController.getInstance().startFilesSavedOnDeviceActivity();
	}

	protected void refreshHosts() {
		// Posting defers the work to the view's message queue on the UI thread; onRefresh is
		// called directly because setRefreshing(true) from code does not notify the refresh
		// listener.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				refreshListener.onRefresh();
			}
		});
	}

}

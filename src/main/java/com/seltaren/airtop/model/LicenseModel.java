/*
 * Process-wide singleton holding the account's license flags and its LicenseInfo. Setters only
 * store values, while the plan checks read licenseInfo at call time and sometimes the computer
 * count from HostController. reset() returns every flag to its starting value, replaces
 * licenseInfo with a fresh one and re-arms pending, so the next notifyListeners() call shows
 * loading on each registered PollView once.
 */
package com.seltaren.airtop.model;

import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.controllers.PollPresenter;
import com.seltaren.airtop.model.LicenseInfo.PlanType;
import com.seltaren.airtop.model.LicenseInfo.UserType;
import com.seltaren.airtop.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * License state of the user account.
 */
public class LicenseModel implements PollPresenter {
	
	public static final int FLAG_ONE = 1;
	
	public static final int FLAG_TWO = 2;

	/** Singleton instance */
	private static LicenseModel instance = null;

	/** License info, such as user and plan type, features, etc. */
	private LicenseInfo licenseInfo = null;
	
	public boolean verified = false;
	
	
	/** User is in offline mode */
	private boolean offline = false;
	
	/** User is connected to the internet */
	private boolean connected = false;

	/** Is user in secure mode */
	private boolean secure = false;

	/** Whether user account has expired or not */
	private boolean expired = false;

	private boolean upgradable = false;

	private boolean loaded = false;

	/** Whether the trial has been used already */
	private boolean trialUsed = false;

	private boolean expiring = false;

	private boolean limited = false;

	private boolean fullAccess = false;

	private boolean reconnecting = false;

	private Date serverDate = null;

	private boolean announced = false;

	private boolean blocked = false;

	/** Whether listeners still have to be notified */
	private boolean pending = true;

	/**
	 * Views registered through addListener; notifyListeners walks this set and skips null entries.
	 */
	private ReleasingSet<PollView> listeners = new ReleasingSet<PollView>();

	/**
	 * Created lazily on first call; licenseInfo is assigned here rather than in a constructor, so
	 * the first caller already sees an empty LicenseInfo.
	 */
	public static LicenseModel getInstance() {
		if(instance == null) {
			instance = new LicenseModel();
			instance.licenseInfo = new LicenseInfo();
		}

		return instance;
	}

	public void reset() {
		offline = false;
		connected = false;
		secure = false;
		expired = false;
		upgradable = false;
		loaded = false;
		trialUsed = false;
		expiring = false;
		limited = false;
		fullAccess = false;
		reconnecting = false;
		serverDate = null;
		this.announced = false;
		this.blocked = false;
		this.verified = false;
		// A new object is created here, so callers still holding the previous LicenseInfo keep the
		// old values.
		licenseInfo = new LicenseInfo();
		pending = true;
	}

	public LicenseInfo getLicenseInfo() {
		return licenseInfo;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public boolean isExpired() {
		return expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	public boolean isUpgradable() {
		return upgradable;
	}

	public void setUpgradable(boolean upgradable) {
		this.upgradable = upgradable;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isTrialUsed() {
		return trialUsed;
	}

	public void setTrialUsed(boolean trialExpired) {
		this.trialUsed = trialExpired;
	}


	public boolean isExpiring() {
		return expiring;
	}

	public void setExpiring(boolean expiring) {
		this.expiring = expiring;
	}

	public boolean isLimited() {
		return limited;
	}

	public void setLimited(boolean limited) {
		this.limited = limited;
	}

	public boolean isFullAccess() {
		return fullAccess;
	}

	public void setFullAccess(boolean fullAccess) {
		this.fullAccess = fullAccess;
	}

	public boolean isReconnecting() {
		return reconnecting;
	}

	public void setReconnecting(boolean reconnecting) {
		this.reconnecting = reconnecting;
	}

	public Date getServerDate() {
		return serverDate;
	}

	/**
	 * Stores whatever DateUtils.parseDate returns for the text, so getServerDate() gives the
	 * parsed Date, not the string.
	 */
	public void setServerDate(String date) {
		this.serverDate = DateUtils.parseDate(date);
	}

	public boolean isAnnounced() {
		return announced;
	}

	public void setAnnounced(boolean announced) {
		this.announced = announced;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	/**
	 * Only single users can hit the limit. Trial kinds match when exactly one computer is listed,
	 * a paid plan when exactly two are listed, and paid-expired always matches. For example, a
	 * single paid user with two computers gives true, and any team user gives false.
	 */
	public boolean isUserLimitReached() {
		boolean result = false;
		if(licenseInfo.userType == UserType.eSingleUser) {
			// A null computer list counts as zero computers, which matches neither the trial count
			// nor the paid count.
			int count = (HostController.getInstance().getComputers() != null) ? HostController.getInstance().getComputers().size() : 0; 
			if(licenseInfo.planType == PlanType.eTrial || licenseInfo.planType == PlanType.eTrialExpired || licenseInfo.planType == PlanType.eTrialNotStarted) {
				if(count == 1) {
					result = true;
				}
			} else if(licenseInfo.planType == PlanType.ePaid) { 
				if(count == 2) {
					result = true;
				}
			} else if(licenseInfo.planType == PlanType.ePaidExpired) {
				result = true;
			}
		}
		
		return result;
	}

	public boolean hasActiveUsers() {
		// Reads the flags through the singleton rather than this, and needs connected, trial used
		// and at least one listed computer all at once.
		return (getInstance().isConnected() && getInstance().isTrialUsed() && HostController.getInstance().getComputers() != null && HostController.getInstance().getComputers().size() >= 1); 
	}
	
	/**
	 *  Checks whether a single user on a paid plan has 2 computers
	 * 
	 * @return true if 2 computers, false otherwise
	 */
	public boolean isPaidWithTwoUsers() {
		boolean result = false;
		if(licenseInfo.userType == UserType.eSingleUser) {
			int count = (HostController.getInstance().getComputers() != null) ? HostController.getInstance().getComputers().size() : 0; 
			if(licenseInfo.planType == PlanType.ePaid && count == 2) {
				result = true;
			}
		}
		
		return result;
	}

	public boolean isExpiredPlan() {
		if(licenseInfo.planType == PlanType.ePaidExpired || licenseInfo.planType == PlanType.eTrialExpired) {
			return true;
		}

		return false;
	}

	/**
	 * Whole days until planDetails.endDate, truncated toward zero. When the date does not parse,
	 * planTime stays at the moment it was created, just before now, so the result is 0.
	 */
	public int getDaysRemaining() {
		Date planDt = DateUtils.parseDate(licenseInfo.planDetails.endDate);
		Calendar planTime = Calendar.getInstance();
		if(planDt != null) {
			planTime.setTime(planDt);
		}
		Calendar now = Calendar.getInstance();

		long elapsed = planTime.getTimeInMillis() - now.getTimeInMillis();
		// The division truncates toward zero; for example, 36 hours left gives 129,600,000 /
		// 86,400,000 = 1, and 36 hours past the end gives -1.
		return (int) (elapsed / (24 * 60 * 60 * 1000));
	}

	public boolean isSingleUser() {
		LicenseInfo info = getLicenseInfo();

		return (info.userType == UserType.eSingleUser) ? true : false;
	}

	public boolean isTrialPlan() {
		LicenseInfo info = getLicenseInfo();

		// Team users never count as trial here, even on a trial plan; isTeamAdminTrial covers that
		// case.
		if (isSingleUser() == true) {
			if( (info.planType == PlanType.eTrial)
					|| (info.planType == PlanType.eTrialExpired)
					|| (info.planType == PlanType.eTrialNotStarted)) {
				return true;
			}
		}

		return false;
	}

	public boolean isPaidPlan() {
		LicenseInfo info = getLicenseInfo();

		return (isSingleUser() == true && info.planType == PlanType.ePaid) ? true : false;
	}

	public boolean isPaidExpiredPlan() {
		LicenseInfo info = getLicenseInfo();

		return (isSingleUser() == true && info.planType == PlanType.ePaidExpired) ? true : false;
	}

	public boolean isTeamAdminTrial() {
		LicenseInfo info = getLicenseInfo();

		return (info.userType == UserType.eTeamAdminUser && info.planType == PlanType.eTrial) ? true : false;
	}

	public String getTeamAdminLogin() {
		LicenseInfo info = getLicenseInfo();

		// Returns the plan end-date string for a team admin on a trial, otherwise an empty string.
		return (info.userType == UserType.eTeamAdminUser && info.planType == PlanType.eTrial) ? info.planDetails.endDate : "";
	}

	/**
	 * A single user on a plan that is not a trial (paid, paid-expired or no plan at all).
	 */
	public boolean isPlanUser() {
		return isSingleUser() && !isTrialPlan();
	}

	/**
	 * A single user without a plan: the free tier, limited to one computer.
	 */
	public boolean isFreemiumUser() {
		return isSingleUser() && getLicenseInfo().planType == PlanType.eUnknownPlan;
	}

	public String getTrialEndDate() {
		return getLicenseInfo().planDetails.endDate;
	}

	/**
	 * Runs only while pending is set, which it is at start and after reset(). Each non-null
	 * listener gets showLoading(), then pending is cleared, so later calls do nothing until the
	 * next reset().
	 */
	public void notifyListeners() {
		if(pending == true) {
			for (PollView listener : listeners) {
				if(listener != null) {
					listener.showLoading();
				}
			}
			pending = false;
		}
	}

	public boolean isPending() {
		return pending;
	}

	/**
	 * Clears pending without calling any listener, so a following notifyListeners() shows nothing.
	 */
	public void clearPending() {
		pending = false;
	}

	@Override
	public void addListener(PollView listener) {
		listeners.add(listener);	
	}

	@Override
	public void removeListener(PollView listener) {
		listeners.remove2(listener);
	}

}

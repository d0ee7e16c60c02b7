/*
 * Plain data holder for an account's license. UserType and PlanType each map a constant to a text
 * label, Feature maps a constant to an int value, and PlanDetails holds customer and end-date
 * strings. All four public fields start non-null: the types at their unknown constants and
 * planDetails as an empty PlanDetails.
 */
package com.seltaren.airtop.model;

/**
 * License info of the user account: user type, plan type, feature and plan details.
 */
public class LicenseInfo {
	
	public enum UserType {
		/**
		 * The unknown constant carries an empty label, so an unset user type reads as "" through
		 * getLabel().
		 */
		eUnknownUser(""),
		eSingleUser("single"),
		eTeamUser("team"),
		eTeamAdminUser("admin");
		
		private String label;
		
		public String getLabel() {
			return label;
		}
		
		UserType(String theLabel) {
			this.label = theLabel;
		}	
	};
	
	public enum PlanType {
		eUnknownPlan(""),
		eTrialNotStarted("trial_not_started"),
		eTrial("trial"),
		eTrialExpired("trial_expired"),
		ePaid("paid"),
		ePaidExpired("paid_expired");
		
		String label;
		
		PlanType(String theLabel) {
			this.label = theLabel;
		}
		
		public String getLabel() {
			return label;
		}
		
	};

	public enum Feature {
		/**
		 * Values are 0 for unknown, then distinct powers of two: 1, 2, 4 and 8.
		 */
		eUnknownFeature(0),
		eAll(1),
		eDesktopOnly(2),
		eFileOnly(4),
		eAppsOnly(8);	
		
		private int value;
		
		Feature(int theVal){
			this.value=theVal;
		}
		
		public int getValue(){
			return this.value;
		}
		
	};

	/**
	 * PlanDetails is an inner, non-static class, so creating one needs an enclosing LicenseInfo,
	 * as the planDetails initializer does.
	 */
	public class PlanDetails {
		public String customerId;
		public String customerName;
		public String adminEmail;
		public String endDate;
	};

	public UserType userType = UserType.eUnknownUser;
	public PlanType planType = PlanType.eUnknownPlan;
	public Feature feature = Feature.eUnknownFeature;
	public PlanDetails planDetails = new PlanDetails();

}

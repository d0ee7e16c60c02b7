/*
 * Gathers the string literals used for plan, purchase and share data: user role names, keys for
 * plan and billing fields, keys for share options, share type names and plan state values. The
 * fields are public static but not final, so any code can reassign one and change what every other
 * reader sees.
 */
package com.seltaren.airtop.utils;

public class PlanConstants {
	
	/**
	 * Role names that a user can hold.
	 */
	public static String SINGLE_USER_ROLE = "SingleUser";
    public static String TEAM_USER_ROLE = "TeamUser";
    public static String TEAM_ADMIN_ROLE = "TeamAdmin";
    public static String SPECIAL_USER_ROLE = "SpecialUserRole";
    
    public static String USER_PLAN_DETAILS = "UserPlanDetails";
    
    /**
     * Keys under which plan, purchase and billing details are stored or exchanged.
     */
    public static String PLAN_STATE = "PlanState";
    public static String PLAN_INFO = "PlanInfo";
    public static String APP_STORE = "AppStore";
    public static String PRODUCT_ID = "ProductID";
    public static String PURCHASE_DATE = "PurchaseDate";
    public static String EXPIRATION_DATE = "ExpirationDate";
    public static String FEATURES = "Features";
    
    public static String SHARED_SECRET = "SharedSecret";
    public static String UNIT_PRICE = "UnitPrice";
    public static String CURRENCY = "Currency";
    public static String RECEIPT_DATA = "ReceiptData";
    public static String DURATION_IN_DAYS = "DurationInDays";
    public static String PLAN_NAME = "PlanName";
    public static String PLAN_TRACK = "PlanTrack";
    
    public static String SHARECONNECT_TEAMS = "ShareConnect Teams";
    public static String SHARECONNECT = "ShareConnect";
    public static String FREEMIUM = "Freemium";
    public static String LAST_BILLING_DATE = "LastBillingDate";
    public static String NEXT_BILLING_DATE = "NextBillingDate";
    public static String IS_FREE_TRIAL = "IsFreeTrial";
    
    /**
     * Keys for the options of a share.
     */
    public static String SHARE_TYPE = "ShareType";
    public static String TITLE = "Title";
    public static String ITEMS = "Items";
    /**
     * Holds the same text as EXPIRATION_DATE, so either constant finds the same entry.
     */
    public static String EXPIRATION_DATE_ALT = "ExpirationDate";
    public static String REQUIRE_LOGIN = "RequireLogin";
    public static String REQUIRE_USER_INFO = "RequireUserInfo";
    public static String MAX_DOWNLOADS = "MaxDownloads";
    public static String USES_STREAM_IDS = "UsesStreamIDs";
    
    /**
     * Values a ShareType entry can take.
     */
    public static String ALL_SHARE_TYPE = "ALL";
    public static String DESKTOP_ONLY_SHARE_TYPE = "DESKTOP_ONLY";
    public static String APPS_ONLY_SHARE_TYPE = "APPS_ONLY";
    public static String FILES_ONLY_SHARE_TYPE = "FILES_ONLY";
    
    /**
     * Values a PlanState entry can take.
     */
    public static String TRIAL_NOT_STARTED = "TrialNotStarted";
    public static String TRIAL = "Trial";
    public static String TRIAL_EXPIRED = "TrialExpired";
    public static String PAID = "Paid";
    public static String PAID_EXPIRED = "PaidExpired";


}

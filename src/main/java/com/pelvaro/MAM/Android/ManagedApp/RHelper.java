/*
 * Maps each named accessor to exactly one field of the generated resource class, grouped by
 * resource type: one XML file, layouts, view IDs, one boolean, drawables and a long run of
 * strings. No method takes arguments, keeps state or depends on any other, so calls can come in
 * any order. The nested R class a method reads fixes the resource type, and the caller must pass
 * the ID to the lookup for that same type. Each value arrives through a method call, not a field,
 * so it is never a compile-time constant and cannot be used as a switch case label or an
 * annotation argument.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import com.seltaren.worxdesktop.R;

/**
 * Static bridge from the com.pelvaro.MAM package to the generated R class of
 * com.seltaren.worxdesktop. Code in this package can use it to reach app resources without
 * importing that R class itself. Every method returns only an int resource ID, never the resource.
 * Callers still resolve it through Context or Resources, with the getter that matches the resource
 * type. If a referenced resource is renamed or removed, this file stops compiling, so the mismatch
 * shows at build time, not at run time.
 */
public class RHelper 
{
	/**
	 * Returns an ID from R.xml, which Resources.getXml opens as an XmlResourceParser; handing it
	 * to getString or getDrawable instead fails at run time because the resource type does not
	 * match.
	 */
	public static int network_security_config_ctx003() { return R.xml.network_security_config_ctx003; }

	/**
	 * The drawable app_icon is a different resource from the layout that ctxmam_appicon returns,
	 * even though the names differ only by an underscore and letter case. Give this ID to
	 * getDrawable or ImageView.setImageResource, not to a layout inflater.
	 */
	public static int appIcon() { return R.drawable.app_icon; }
	/**
	 * Returns a layout ID for setContentView or LayoutInflater.inflate. A drawable also named
	 * ctxmam_activate exists, and ctxmam_activateDrawable returns it, because two parameterless
	 * Java methods cannot share one name.
	 */
	public static int ctxmam_activate() { return R.layout.ctxmam_activate; }
	public static int ctxmam_appicon() { return R.layout.ctxmam_appicon; }
	/**
	 * Like the other layout accessors, this one only names the layout file. The view IDs further
	 * down, such as the dontaskagain checkbox and message, are separate R.id entries, and nothing
	 * here ties them to this layout.
	 */
	public static int ctxmam_dontaskagain() { return R.layout.ctxmam_dontaskagain; }
	public static int ctxmam_pin() { return R.layout.ctxmam_pin; }

	// resources
    public static int ctxmam_activateCenterLayout() { return R.id.ctxmam_activateCenterLayout; }
    /**
     * The methods from here through ctxmam_TVProgressBar return R.id values for findViewById. That
     * call returns null when the current view hierarchy has no view with the ID, so callers must
     * look them up inside whichever inflated layout actually declares them.
     */
    public static int ctxmam_activateLayout() { return R.id.ctxmam_activateLayout; }
    public static int ctxmam_activateText() { return R.id.ctxmam_activateText; }
    public static int ctxmam_appavailText() { return R.id.ctxmam_appavailText; }
    public static int ctxmam_dontaskagain_checkBox() { return R.id.ctxmam_dontaskagain_checkBox; }
    public static int ctxmam_dontaskagain_message() { return R.id.ctxmam_dontaskagain_message; }
    public static int ctxmam_iconLayout() { return R.id.ctxmam_iconLayout; }
	/**
	 * View IDs from R.id share one ID space across every layout, so the same ID can be found in
	 * more than one inflated hierarchy. Which view comes back depends on the root that the caller
	 * searches.
	 */
	public static int ctxmam_invalidAccessTextView() { return R.id.ctxmam_invalidAccessTextView; }
	public static int ctxmam_linearLayout() { return R.id.ctxmam_linearLayout; }
	public static int ctxmam_pinText() { return R.id.ctxmam_pinText; }
	public static int ctxmam_progressBarWaiting() { return R.id.ctxmam_progressBarWaiting; }
	public static int ctxmam_LVProgress() { return R.id.ctxmam_LVProgress; }
	public static int ctxmam_TVProgressBar() { return R.id.ctxmam_TVProgressBar; }
	
	/**
	 * The only R.bool accessor. Resources.getBoolean resolves the value against the current
	 * configuration each time it is called, so the same ID can yield different values under
	 * different resource qualifiers.
	 */
	public static int ctxmam_isTablet() { return R.bool.ctxmam_isTablet; }


	// drawables
    public static int ctxmam_pin_filled() {return R.drawable.ctxmam_pin_filled; }
    /**
     * The filled and unfilled drawables are independent of ctxmam_pin_selector. Any state-based
     * switching between them is defined inside the selector's XML and not by these methods.
     */
    public static int ctxmam_pin_unfilled() {return R.drawable.ctxmam_pin_unfilled; }
    public static int ctxmam_pin_selector() {return R.drawable.ctxmam_pin_selector; }
    public static int ctxmam_unlock_drawable() {return R.drawable.ctxmam_unlock_drawable; }
    public static int ctxmam_ico_select_x() {return R.drawable.ctxmam_ico_select_x; }
    public static int ctxmam_ico_lock() {return R.drawable.ctxmam_ico_lock; }
    /**
     * The method name carries a Drawable suffix, but the resource name does not. It reads
     * R.drawable.ctxmam_activate, so renaming that resource has to change this line, not the
     * method name.
     */
    public static int ctxmam_activateDrawable() {return R.drawable.ctxmam_activate; }
	
    // layout
    public static int ctxmam_applockactivity() {return R.layout.ctxmam_applockactivity;}
	
	
	
	
	/**
	 * From here to the end, every method returns an R.string ID. Resolve it with Context.getString
	 * or Resources.getString, or with getString(id, args) when the resource text holds format
	 * specifiers, which are set in the resource and are not visible here.
	 */
	public static int CITRIX_MAM_APP_DISABLED() { return R.string.CITRIX_MAM_APP_DISABLED; }

	
	/**
	 * Alert titles and messages are separate IDs. This title and the SecureBrowse message below
	 * are two lookups, and any pairing of them into one dialog happens where both IDs are passed.
	 */
	public static int CITRIX_MAM_SecureBrowseRequiredAlertTitle()
	{
		return R.string.CITRIX_MAM_SecureBrowseRequiredAlertTitle;
	}


	/**
	 * The VPN title is its own resource, separate from the secure-browse title, even where the two
	 * dialogs have a similar shape.
	 */
	public static int CITRIX_MAM_VpnRequiredAlertTitle()
	{
		return R.string.CITRIX_MAM_VpnRequiredAlertTitle;
	}

	public static int CITRIX_MAM_SecureBrowseAndEnterpriseLogonRequiredAlertMessage()
	{
		return R.string.CITRIX_MAM_SecureBrowseAndEnterpriseLogonRequiredAlertMessage;
	}

	public static int CITRIX_MAM_VpnAndEnterpriseLogonRequiredAlertMessage()
	{
		return R.string.CITRIX_MAM_VpnAndEnterpriseLogonRequiredAlertMessage;
	}

	
	/**
	 * This title and the CITRIX_MAM_WORXHOME_UPDATE_REQUIRED message below are two independent
	 * IDs. Changing the text of one does not change the other.
	 */
	public static int CITRIX_MAM_WORXHOME_UPDATE_REQUIRED_TITLE()
	{
		return R.string.CITRIX_MAM_WORXHOME_UPDATE_REQUIRED_TITLE;
	}

	
	public static int CITRIX_MAM_WORXHOME_UPDATE_REQUIRED()
	{
		return R.string.CITRIX_MAM_WORXHOME_UPDATE_REQUIRED;
	}

	/**
	 * Success and failure for the same transition are two IDs. The failure string is
	 * CITRIX_MAM_TRANSITION_TO_MANAGEMENT_FAILED, much further down.
	 */
	public static int CITRIX_MAM_TRANSITION_TO_MANAGEMENT_SUCCESS()
	{
		return R.string.CITRIX_MAM_TRANSITION_TO_MANAGEMENT_SUCCESS;
	};

	public static int CITRIX_MAM_LOGON()
	{
		return R.string.CITRIX_MAM_LOGON;
	}

	/**
	 * The logon failure title and message follow the same title-then-message layout as the other
	 * alert accessors, one method per resource.
	 */
	public static int CITRIX_MAM_LogonFailedAlertTitle()
	{
		return R.string.CITRIX_MAM_LogonFailedAlertTitle;
	}

	public static int CITRIX_MAM_LogonFailedAlertMsg()
	{
		return R.string.CITRIX_MAM_LogonFailedAlertMsg;
	}

	public static int CITRIX_MAM_LogonMaybeRequiredAlertTitle()
	{
		return R.string.CITRIX_MAM_LogonMaybeRequiredAlertTitle;
	}

	/**
	 * The "maybe required" and "required" logon messages are distinct resources. Choosing between
	 * them is not done in this class.
	 */
	public static int CITRIX_MAM_LogonMaybeRequiredAlertMsg()
	{
		return R.string.CITRIX_MAM_LogonMaybeRequiredAlertMsg;
	}

	public static int CITRIX_MAM_LogonRequiredAlertMsg()
	{
		return R.string.CITRIX_MAM_LogonRequiredAlertMsg;
	}

	public static int CITRIX_MAM_NetworkFailureAlertMsg()
	{
		return R.string.CITRIX_MAM_NetworkFailureAlertMsg;
	}

	/**
	 * Online and offline variants of the VPN and secure-browse messages are separate IDs, so each
	 * can hold its own text per locale.
	 */
	public static int CITRIX_MAM_VpnRequiredOfflineAlertMessage()
	{
		return R.string.CITRIX_MAM_VpnRequiredOfflineAlertMessage;
	}

	public static int CITRIX_MAM_SecureBrowseRequiredOfflineAlertMessage()
	{
		return R.string.CITRIX_MAM_SecureBrowseRequiredOfflineAlertMessage;
	}

	/**
	 * Restart has one title and two message IDs, a general one and a feature one. Which message
	 * goes with the title is decided where the IDs are used.
	 */
	public static int CITRIX_MAM_RESTART_APP_TITLE()
	{
		return R.string.CITRIX_MAM_RESTART_APP_TITLE;
	}

	public static int CITRIX_MAM_RESTART_APP_MSG()
	{
		return R.string.CITRIX_MAM_RESTART_APP_MSG;
	}

	public static int CITRIX_MAM_RESTART_APP_FEATURE_MSG()
	{
		return R.string.CITRIX_MAM_RESTART_APP_FEATURE_MSG;
	}

	/**
	 * The Feature strings through CITRIX_MAM_FeatureAppRestrictionsMsg each return one ID. This
	 * class builds no list or sentence from them.
	 */
	public static int CITRIX_MAM_FeatureAppRestrictionsTitle()
	{
		return R.string.CITRIX_MAM_FeatureAppRestrictionsTitle;
	}
	
	public static int CITRIX_MAM_FeatureDisableNotifications()
	{
		return R.string.CITRIX_MAM_FeatureDisableNotifications;
	}
	
	public static int CITRIX_MAM_FeatureScreenCapture()
	{
		return R.string.CITRIX_MAM_FeatureScreenCapture;
	}
	
	public static int CITRIX_MAM_FeatureCamera()
	{
		return R.string.CITRIX_MAM_FeatureCamera;
	}
	
	public static int CITRIX_MAM_FeatureLocation()
	{
		return R.string.CITRIX_MAM_FeatureLocation;
	}
	
	public static int CITRIX_MAM_FeatureMicrophone()
	{
		return R.string.CITRIX_MAM_FeatureMicrophone;
	}
	
	public static int CITRIX_MAM_FeatureSensor()
	{
		return R.string.CITRIX_MAM_FeatureSensor;
	}
	
	public static int CITRIX_MAM_FeatureNetworkAccess()
	{
		return R.string.CITRIX_MAM_FeatureNetworkAccess;
	}
	
	public static int CITRIX_MAM_FeatureSms()
	{
		return R.string.CITRIX_MAM_FeatureSms;
	}
	
	public static int CITRIX_MAM_FeatureClipboard()
	{
		return R.string.CITRIX_MAM_FeatureClipboard;
	}
	
	public static int CITRIX_MAM_FeatureClipboardPaste()
	{
		return R.string.CITRIX_MAM_FeatureClipboardPaste;
	}
	
	/**
	 * A separate resource from FeatureLastDelimiter, so each locale's resources can give the
	 * ordinary separator and the final one different text.
	 */
	public static int CITRIX_MAM_FeatureDelimiter()
	{
		return R.string.CITRIX_MAM_FeatureDelimiter;
	}
	
	public static int CITRIX_MAM_FeatureLastDelimiter()
	{
		return R.string.CITRIX_MAM_FeatureLastDelimiter;
	}
	
	/**
	 * The dialog title is its own ID, separate from CITRIX_MAM_FeatureAppRestrictionsTitle above,
	 * so the two may hold different text.
	 */
	public static int CITRIX_MAM_FeatureAppRestrictionsDialogTitle()
	{
		return R.string.CITRIX_MAM_FeatureAppRestrictionsDialogTitle;
	}
	
	public static int CITRIX_MAM_FeatureOpenin()
	{
		return R.string.CITRIX_MAM_FeatureOpenin;
	}
	
	public static int CITRIX_MAM_FeatureLocalhostConnections()
	{
		return R.string.CITRIX_MAM_FeatureLocalhostConnections;
	}
	
	public static int CITRIX_MAM_FeaturePrinting()
	{
		return R.string.CITRIX_MAM_FeaturePrinting;
	}	
	
	public static int CITRIX_MAM_FeatureAppRestrictionsMsg()
	{
		return R.string.CITRIX_MAM_FeatureAppRestrictionsMsg;
	}

	/**
	 * Stored as a string resource, so its text is read with getString and, like any string, can
	 * vary under locale-qualified resource folders.
	 */
	public static int CITRIX_MAM_CERT_HASH()
	{
		return R.string.CITRIX_MAM_CERT_HASH;
	}

	/**
	 * Message and title are defined in message-then-title order here. Order in this class has no
	 * effect, because each method reads one field directly.
	 */
	public static int CITRIX_MAM_REGISTRATION_FAILED_MSG()
	{
		return R.string.CITRIX_MAM_REGISTRATION_FAILED_MSG;
	}

	public static int CITRIX_MAM_REGISTRATION_FAILED_TITLE()
	{
		return R.string.CITRIX_MAM_REGISTRATION_FAILED_TITLE;
	}

	public static int CITRIX_MAM_ReceiverNotInstalledAlertMsg()
	{
		return R.string.CITRIX_MAM_ReceiverNotInstalledAlertMsg;
	}

	public static int CITRIX_MAM_RequireInternalNetworkAlertMsg()
	{
		return R.string.CITRIX_MAM_RequireInternalNetworkAlertMsg;
	}

	public static int CITRIX_MAM_RootedDeviceAlertTitle()
	{
		return R.string.CITRIX_MAM_RootedDeviceAlertTitle;
	}

	public static int CITRIX_MAM_RootedDeviceAlertMsg()
	{
		return R.string.CITRIX_MAM_RootedDeviceAlertMsg;
	}

	/**
	 * The grace-period warning, grace-period expired and defer alerts each come as a title and
	 * message pair, giving six independent IDs in a row.
	 */
	public static int CITRIX_MAM_AppUpdateGracePeriodWarningAlertTitle()
	{
		return R.string.CITRIX_MAM_AppUpdateGracePeriodWarningAlertTitle;
	}

	public static int CITRIX_MAM_AppUpdateGracePeriodWarningAlertMsg()
	{
		return R.string.CITRIX_MAM_AppUpdateGracePeriodWarningAlertMsg;
	}

	public static int CITRIX_MAM_AppUpdateGracePeriodExpiredAlertTitle()
	{
		return R.string.CITRIX_MAM_AppUpdateGracePeriodExpiredAlertTitle;
	}

	public static int CITRIX_MAM_AppUpdateGracePeriodExpiredAlertMsg()
	{
		return R.string.CITRIX_MAM_AppUpdateGracePeriodExpiredAlertMsg;
	}

	public static int CITRIX_MAM_AppUpdateDeferAlertTitle()
	{
		return R.string.CITRIX_MAM_AppUpdateDeferAlertTitle;
	}

	public static int CITRIX_MAM_AppUpdateDeferAlertMsg()
	{
		return R.string.CITRIX_MAM_AppUpdateDeferAlertMsg;
	}

	public static int CITRIX_MAM_DeviceCheckFailedTitle()
	{
		return R.string.CITRIX_MAM_DeviceCheckFailedTitle;
	}

	public static int CITRIX_MAM_DeviceCheckFailedMsg()
	{
		return R.string.CITRIX_MAM_DeviceCheckFailedMsg;
	}

	/**
	 * Each device-check message below is a separate resource. A caller shows whichever ID matches
	 * the condition it found, since no mapping exists here.
	 */
	public static int CITRIX_MAM_DeviceDataHasBeenWipedAlertMsg()
	{
		return R.string.CITRIX_MAM_DeviceDataHasBeenWipedAlertMsg;
	}

	public static int CITRIX_MAM_EncryptionRequiredAlertMsg()
	{
		return R.string.CITRIX_MAM_EncryptionRequiredAlertMsg;
	}

	public static int CITRIX_MAM_PatternRequiredAlertMsg()
	{
		return R.string.CITRIX_MAM_PatternRequiredAlertMsg;
	}

	public static int CITRIX_MAM_PasswordRequiredAlertMsg()
	{
		return R.string.CITRIX_MAM_PasswordRequiredAlertMsg;
	}

	public static int CITRIX_MAM_WifiRequiredAlertMsg()
	{
		return R.string.CITRIX_MAM_WifiRequiredAlertMsg;
	}

	public static int CITRIX_MAM_AllowedWifiRequiredAlertMsg()
	{
		return R.string.CITRIX_MAM_AllowedWifiRequiredAlertMsg;
	}

	public static int CITRIX_MAM_InternalWifiRequiredAlertMsg()
	{
		return R.string.CITRIX_MAM_InternalWifiRequiredAlertMsg;
	}

	public static int CITRIX_MAM_AppRemovedAlertTitle()
	{
		return R.string.CITRIX_MAM_AppRemovedAlertTitle;
	}

	public static int CITRIX_MAM_AppRemovedAlertMsg()
	{
		return R.string.CITRIX_MAM_AppRemovedAlertMsg;
	}

	/**
	 * Two release-specific policy messages kept as distinct IDs. Picking one, for example by
	 * Build.VERSION.SDK_INT, is not done in this class.
	 */
	public static int CITRIX_MAM_PolicyCheckFailedHoneyCombAlertMsg()
	{
		return R.string.CITRIX_MAM_PolicyCheckFailedHoneyCombAlertMsg;
	}

	public static int CITRIX_MAM_PolicyCheckFailedJellyBeanAlertMsg()
	{
		return R.string.CITRIX_MAM_PolicyCheckFailedJellyBeanAlertMsg;
	}

	public static int CITRIX_MAM_CHECKING_DEVICE_AND_APP_STATE()
	{
		return R.string.CITRIX_MAM_CHECKING_DEVICE_AND_APP_STATE;
	}

	public static int CITRIX_MAM_CHECKING_SESSION_STATE()
	{
		return R.string.CITRIX_MAM_CHECKING_SESSION_STATE;
	}

	public static int CITRIX_MAM_OPENIN_BLOCKED_BYPOLICY()
	{
		return R.string.CITRIX_MAM_OPENIN_BLOCKED_BYPOLICY;
	}

	public static int CITRIX_MAM_OPENIN_BLOCKED_NOSOURCE()
	{
		return R.string.CITRIX_MAM_OPENIN_BLOCKED_NOSOURCE;
	}

	/**
	 * The build and version strings here are text resources. Any numeric use needs parsing, and
	 * Integer.parseInt throws NumberFormatException when the text is not a plain integer.
	 */
	public static int CITRIX_MAM_BUILD_NUMBER()
	{
		return R.string.CITRIX_MAM_BUILD_NUMBER;
	}



	public static int CITRIX_MAM_TOOLS_SDKVERSION()
	{
		return R.string.CITRIX_MAM_TOOLS_SDKVERSION;
	}

	public static int CITRIX_MAM_TOOLS_PRODUCTVERSION()
	{
		return R.string.CITRIX_MAM_TOOLS_PRODUCTVERSION;
	}

	public static int CITRIX_MAM_TOOLS_CHANGELIST()
	{
		return R.string.CITRIX_MAM_TOOLS_CHANGELIST;
	}

	public static int CITRIX_MAM_PKGID()
	{
		return R.string.CITRIX_MAM_PKGID;
	}

	/**
	 * Two separate resources, a date-time and a timestamp, both read as text. Their formats are
	 * defined in the resource values, not in code.
	 */
	public static int CITRIX_MAM_WRAP_DATETIME()
	{
		return R.string.CITRIX_MAM_WRAP_DATETIME;
	}

	public static int CITRIX_MAM_WRAPPED_TIMESTAMP()
	{
		return R.string.CITRIX_MAM_WRAPPED_TIMESTAMP;
	}

	public static int CITRIX_MAM_TOOLS_VERSION()
	{
		return R.string.CITRIX_MAM_TOOLS_VERSION;
	}

	public static int CITRIX_MAM_TECHNICAL_VERSION()
	{
		return R.string.CITRIX_MAM_TECHNICAL_VERSION;
	}

	public static int CITRIX_MAM_UPGRADING_TITLE()
	{
		return R.string.CITRIX_MAM_UPGRADING_TITLE;
	}

	public static int CITRIX_MAM_UPGRADING_MSG()
	{
		return R.string.CITRIX_MAM_UPGRADING_MSG;
	}

	public static int CITRIX_MAM_VersionNotSupportedAlertTitle()
	{
		return R.string.CITRIX_MAM_VersionNotSupportedAlertTitle;
	}

	public static int CITRIX_MAM_AppMaintenanceModeAlertMsg()
	{
		return R.string.CITRIX_MAM_AppMaintenanceModeAlertMsg;
	}
	
	/**
	 * Geofence and location-services strings each come as a message and a _TITLE variant, in that
	 * order.
	 */
	public static int CITRIX_MAM_GEOFENCE_BREACH()
	{
		return R.string.CITRIX_MAM_GEOFENCE_BREACH;
	}
	
	public static int CITRIX_MAM_GEOFENCE_BREACH_TITLE()
	{
		return R.string.CITRIX_MAM_GEOFENCE_BREACH_TITLE;
	}
	
	public static int CITRIX_MAM_LOCATION_SERVICES_DISABLED()
	{
		return R.string.CITRIX_MAM_LOCATION_SERVICES_DISABLED;
	}
	
	public static int CITRIX_MAM_LOCATION_SERVICES_DISABLED_TITLE()
	{
		return R.string.CITRIX_MAM_LOCATION_SERVICES_DISABLED_TITLE;
	}
	
	public static int CITRIX_MAM_CORRUPTED_APP()
	{
		return R.string.CITRIX_MAM_CORRUPTED_APP;
	}
	
	public static int CITRIX_MAM_LOCATION_NOT_AVAILABLE()
	{
		return R.string.CITRIX_MAM_LOCATION_NOT_AVAILABLE;
	}
	
	/**
	 * The "almost reached", "reached" and "reached and wiped" logon-limit messages are three
	 * separate IDs. Only one title, CITRIX_MAM_MaxLogonFailureReachedAlertTitle, exists for them.
	 */
	public static int CITRIX_MAM_MaxLogonFailureAlmostReachedAlertMsg()
	{
		return R.string.CITRIX_MAM_MaxLogonFailureAlmostReachedAlertMsg;
	}

	public static int CITRIX_MAM_MaxLogonFailureReachedAlertTitle()
	{
		return R.string.CITRIX_MAM_MaxLogonFailureReachedAlertTitle;
	}

	/**
	 * The enabled and disabled labels plus the feature name are three string IDs. Any combined
	 * text is formed by whoever resolves them.
	 */
	public static int CITRIX_LD_ENABLED()
	{
		return R.string.CITRIX_LD_ENABLED;
	}

	public static int CITRIX_LD_DISABLED()
	{
		return R.string.CITRIX_LD_DISABLED;
	}

	public static int CITRIX_LD_FEATURE()
	{
		return R.string.CITRIX_LD_FEATURE;
	}

	public static int CITRIX_MAM_MaxLogonFailureReachedAlertMsg()
	{
		return R.string.CITRIX_MAM_MaxLogonFailureReachedAlertMsg;
	}

	public static int CITRIX_MAM_MaxLogonFailureReachedWipedAlertMsg()
	{
		return R.string.CITRIX_MAM_MaxLogonFailureReachedWipedAlertMsg;
	}

	public static int CITRIX_MAM_DO_NOT_SHOW_THIS_MESSAGE_AGAIN()
	{
		return R.string.CITRIX_MAM_DO_NOT_SHOW_THIS_MESSAGE_AGAIN;
	}

	/**
	 * Button label IDs can go straight to AlertDialog.Builder.setPositiveButton, setNegativeButton
	 * or setNeutralButton, which have overloads that take a string resource ID instead of text.
	 */
	public static int CITRIX_MAM_AlertButtonRETRY()
	{
		return R.string.CITRIX_MAM_AlertButtonRETRY;
	}

	public static int CITRIX_MAM_AlertButtonQUIT()
	{
		return R.string.CITRIX_MAM_AlertButtonQUIT;
	}

	public static int CITRIX_MAM_AlertButtonEXIT()
	{
		return R.string.CITRIX_MAM_AlertButtonEXIT;
	}

	public static int CITRIX_MAM_AlertButtonTRYAGAIN()
	{
		return R.string.CITRIX_MAM_AlertButtonTRYAGAIN;
	}

	public static int CITRIX_MAM_AlertButtonOK()
	{
		return R.string.CITRIX_MAM_AlertButtonOK;
	}

	public static int CITRIX_MAM_AlertButtonUPDATENOW()
	{
		return R.string.CITRIX_MAM_AlertButtonUPDATENOW;
	}

	public static int CITRIX_MAM_AlertButtonLOGON()
	{
		return R.string.CITRIX_MAM_AlertButtonLOGON;
	}

	/**
	 * LATER and NEXT are distinct from OK and CLOSE. Each button label has its own resource, so
	 * locales can word them independently.
	 */
	public static int CITRIX_MAM_AlertButtonLATER()
	{
		return R.string.CITRIX_MAM_AlertButtonLATER;
	}

	public static int CITRIX_MAM_AlertButtonNEXT()
	{
		return R.string.CITRIX_MAM_AlertButtonNEXT;
	}

	public static int CITRIX_MAM_AlertButtonSETTINGS()
	{
		return R.string.CITRIX_MAM_AlertButtonSETTINGS;
	}

	public static int CITRIX_MAM_AlertButtonCHECK()
	{
		return R.string.CITRIX_MAM_AlertButtonCHECK;
	}

	public static int CITRIX_MAM_AlertButtonCLEARDATA()
	{
		return R.string.CITRIX_MAM_AlertButtonCLEARDATA;
	}

	/**
	 * OPTOUT and OPTIN are separate labels. They pair with the OPT_IN title and message IDs
	 * defined below.
	 */
	public static int CITRIX_MAM_AlertButtonOPTOUT()
	{
		return R.string.CITRIX_MAM_AlertButtonOPTOUT;
	}

	public static int CITRIX_MAM_AlertButtonOPTIN()
	{
		return R.string.CITRIX_MAM_AlertButtonOPTIN;
	}

	public static int CITRIX_MAM_AlertButtonOPENRECEIVER()
	{
		return R.string.CITRIX_MAM_AlertButtonOPENRECEIVER;
	}

	public static int CITRIX_MAM_AlertButtonINSTALL()
	{
		return R.string.CITRIX_MAM_AlertButtonINSTALL;
	}

	public static int CITRIX_MAM_AlertButtonCLOSE()
	{
		return R.string.CITRIX_MAM_AlertButtonCLOSE;
	}

	public static int CITRIX_MAM_GlobalLockAlertMsg()
	{
		return R.string.CITRIX_MAM_GlobalLockAlertMsg;
	}

	/**
	 * The invalid-code message and the enter-code prompt are two IDs. A screen that shows both
	 * needs two getString calls.
	 */
	public static int CITRIX_MAM_INVALID_UNLOCK_CODE()
	{
		return R.string.CITRIX_MAM_INVALID_UNLOCK_CODE;
	}

	public static int CITRIX_MAM_ENTER_UNLOCK_CODE()
	{
		return R.string.CITRIX_MAM_ENTER_UNLOCK_CODE;
	}

	public static int CITRIX_MAM_OPT_IN_TITLE()
	{
		return R.string.CITRIX_MAM_OPT_IN_TITLE;
	}

	public static int CITRIX_MAM_OPT_IN_MSG()
	{
		return R.string.CITRIX_MAM_OPT_IN_MSG;
	}

	public static int CITRIX_MAM_HELP()
	{
		return R.string.CITRIX_MAM_HELP;
	}

	public static int CITRIX_MAM_DECRYPTING_MEDIA_FILE()
	{
		return R.string.CITRIX_MAM_DECRYPTING_MEDIA_FILE;
	}

	public static int CITRIX_MDX_APPLICATION_TYPE()
	{
		return R.string.CITRIX_MDX_APPLICATION_TYPE;
	}

	/**
	 * The offline lease warning title and message follow the common pair layout.
	 */
	public static int CITRIX_MAM_OfflineLeaseWarningAlertTitle()
	{
		return R.string.CITRIX_MAM_OfflineLeaseWarningAlertTitle;
	}

	public static int CITRIX_MAM_OfflineLeaseWarningAlertMsg()
	{
		return R.string.CITRIX_MAM_OfflineLeaseWarningAlertMsg;
	}

	public static int CITRIX_MAM_BUILD_NAME()
	{
		return R.string.CITRIX_MAM_BUILD_NAME;
	}

	/**
	 * The encryption error messages cover a changed setup and a failed start. They are separate
	 * from the encryption-key failures further down, which have their own title ID.
	 */
	public static int CITRIX_MAM_EncryptionChangedErrorMsg()
	{
		return R.string.CITRIX_MAM_EncryptionChangedErrorMsg;
	}

	public static int CITRIX_MAM_EncryptionInitFailedErrorMsg()
	{
		return R.string.CITRIX_MAM_EncryptionInitFailedErrorMsg;
	}

	public static int CITRIX_MAM_ALLOW_MOCK_LOCATION_SETTING_ENABLED()
	{
		return R.string.CITRIX_MAM_ALLOW_MOCK_LOCATION_SETTING_ENABLED;
	}

	public static int CITRIX_MAM_REMOVE_FAKE_LOCATION_APP()
	{
		return R.string.CITRIX_MAM_REMOVE_FAKE_LOCATION_APP;
	}

	public static int CITRIX_MAM_STARTING_SECURE_CONNECTION()
	{
		return R.string.CITRIX_MAM_STARTING_SECURE_CONNECTION;
	}

	/**
	 * The progress texts from here through CITRIX_MAM_INSTALLING_APP are plain strings, each
	 * resolved on its own with no arguments implied by this class.
	 */
	public static int CITRIX_MAM_PLEASE_WAIT()
	{
		return R.string.CITRIX_MAM_PLEASE_WAIT;
	}

	public static int CITRIX_MAM_AUTHENTICATING()
	{
		return R.string.CITRIX_MAM_AUTHENTICATING;
	}

	public static int CITRIX_MAM_INSTALLING_APP()
	{
		return R.string.CITRIX_MAM_INSTALLING_APP;
	}

	public static int CITRIX_MAM_APP_AVAILABILITY()
	{
		return R.string.CITRIX_MAM_APP_AVAILABILITY;
	}

	public static int CITRIX_MAM_NOTIFICATION()
	{
		return R.string.CITRIX_MAM_NOTIFICATION;
	}

	public static int CITRIX_MAM_APPS_AVAILABILITY()
	{
		return R.string.CITRIX_MAM_APPS_AVAILABILITY;
	}

	public static int CITRIX_MAM_COMPANY_BLOCKED_ACTION()
	{
		return R.string.CITRIX_MAM_COMPANY_BLOCKED_ACTION;
	}

	public static int CITRIX_MAM_INVALID_APP()
	{
		return R.string.CITRIX_MAM_INVALID_APP;
	}

	public static int CITRIX_MAM_UNINSTALL_APP()
	{
		return R.string.CITRIX_MAM_UNINSTALL_APP;
	}

	/**
	 * The unhandled-error and unknown strings are generic fallbacks by resource only. This class
	 * does not decide when they apply.
	 */
	public static int CITRIX_MAM_UNHANDLED_ERROR_CODE()
	{
		return R.string.CITRIX_MAM_UNHANDLED_ERROR_CODE;
	}

	public static int CITRIX_MAM_UNKNOWN()
	{
		return R.string.CITRIX_MAM_UNKNOWN;
	}

	public static int CITRIX_MAM_APP_SVCS_DISABLED()
	{
		return R.string.CITRIX_MAM_APP_SVCS_DISABLED;
	}

	public static int CITRIX_MAM_TRANSITION_TO_MANAGEMENT_FAILED()
	{
		return R.string.CITRIX_MAM_TRANSITION_TO_MANAGEMENT_FAILED;
	}

	public static int CITRIX_MAM_OPTIMIZING_FILES()
	{
		return R.string.CITRIX_MAM_OPTIMIZING_FILES;
	}

	public static int CITRIX_MAM_FAILED_TO_GET_ENCRYPTION_KEYS()
	{
		return R.string.CITRIX_MAM_FAILED_TO_GET_ENCRYPTION_KEYS;
	}

	public static int CITRIX_MAM_FAILED_TO_GET_ENCRYPTION_KEYS_TITLE()
	{
		return R.string.CITRIX_MAM_FAILED_TO_GET_ENCRYPTION_KEYS_TITLE;
	}

	public static int CITRIX_MAM_WRONG_ENCRYPTION_KEYS()
	{
		return R.string.CITRIX_MAM_WRONG_ENCRYPTION_KEYS;
	}

	public static int CITRIX_MAM_AppEntitlementRemovedAlertMsg()
	{
		return R.string.CITRIX_MAM_AppEntitlementRemovedAlertMsg;
	}

	/**
	 * The install and update messages that mention the Play Store are two separate IDs, each
	 * returned by its own method.
	 */
	public static int CITRIX_MAM_WORXHOME_INSTALL_PLAY_STORE_REQUIRED() {
		return R.string.CITRIX_MAM_WORXHOME_INSTALL_PLAY_STORE_REQUIRED;
	}

	public static int CITRIX_MAM_WORXHOME_UPDATE_PLAY_STORE_REQUIRED() {
		return R.string.CITRIX_MAM_WORXHOME_UPDATE_PLAY_STORE_REQUIRED;
	}

	/**
	 * Singular and plural units are plain string IDs, not one plurals resource for
	 * getQuantityString. The count decides at the call site, for example 1 selects CTXDAY and 3
	 * selects CTXDAYS, and languages with more plural forms still get only these two.
	 */
	public static int CTXDAY()
	{
		return R.string.CTXDAY;
	}

	public static int CTXDAYS()
	{
		return R.string.CTXDAYS;
	}

	public static int CTXHOUR()
	{
		return R.string.CTXHOUR;
	}

	public static int CTXHOURS()
	{
		return R.string.CTXHOURS;
	}

	public static int CTXMINUTE()
	{
		return R.string.CTXMINUTE;
	}

	public static int CTXMINUTES()
	{
		return R.string.CTXMINUTES;
	}

	public static int CTXSECOND()
	{
		return R.string.CTXSECOND;
	}

	/**
	 * The last of the four singular and plural unit pairs: day, hour, minute and second each have
	 * two IDs, eight in all.
	 */
	public static int CTXSECONDS()
	{
		return R.string.CTXSECONDS;
	}

}

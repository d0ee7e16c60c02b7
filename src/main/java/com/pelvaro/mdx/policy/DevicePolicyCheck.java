/*
 * Evaluates device-level policies (rooted devices, encryption, Wi-Fi and internal network
 * requirements, allowed networks, device lock) and records each failed rule as an error code
 * through ErrorCodeManager. checkPolicies reads every policy value and device state first, then
 * adds one code per failed rule, so several codes can be raised in one pass. applyViolation later
 * takes an error code from the CheckContext, maps it back to a CheckViolation through
 * violationFor, and stores the matching PolicyAlertDialog on the AppLockController. The
 * per-violation codes come from codeFor, so both directions go through the base class mapping.
 */
package com.pelvaro.mdx.policy;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.ManagedApp.AppLockController;
import com.pelvaro.MAM.Android.ManagedApp.CheckResult;
import com.pelvaro.MAM.Android.ManagedApp.ContainerWiper;
import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.managers.AppStateManager;
import com.pelvaro.mdx.managers.ErrorCodeManager;
import com.pelvaro.mdx.managers.PolicyAlertDialog;
import com.pelvaro.mdx.managers.PolicyManager;

import java.util.Set;

public class DevicePolicyCheck extends PolicyCheck {
	
	// errorcode bit values
    public final int rootedViolation = codeFor (CheckViolation.Rooted);
    public final int encryptionViolation = codeFor (CheckViolation.NotEncrypted);
    public final int encryptionUnsupported = codeFor (CheckViolation.EncryptionNotSupportedHoneycomb);
    public final int wifiRequired = codeFor (CheckViolation.WifiRequired);
    public final int internalWifiRequired = codeFor (CheckViolation.InternalRequired);
    public final int unauthorizedWifi = codeFor (CheckViolation.UnauthorizedWifi);
    public final int wifiNotWhitelisted = codeFor (CheckViolation.WifiNotWhiteListed);
    public final int passwordViolation = codeFor (CheckViolation.NoPassword);
    public final int passwordUnsupported = codeFor (CheckViolation.PasswordNotSupportedJellybean);
    public final int patternViolation = codeFor (CheckViolation.NoPattern);

	/**
	 * Field initializers run after this super call returns, so each codeFor call above is made on
	 * a base already given the CheckViolation class.
	 */
	public DevicePolicyCheck(int code) {
		super(code, CheckViolation.class);
	}

	@Override
	public void applyViolation(AppLockController controller, CheckContext context) {
        // The cast assumes violationFor yields a CheckViolation for this check's codes; any value
        // without its own case goes to the default branch.
        switch( (CheckViolation) violationFor (context.getErrorCode()) ) {
            case Rooted:
                // Dialogs built with 0 and null as the last two arguments have a single button.
                // The others pair a Settings button, whose listener opens the given settings
                // screen, with a second button.
                controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, 
                                RHelper.CITRIX_MAM_RootedDeviceAlertMsg(),
                                RHelper.CITRIX_MAM_AlertButtonQUIT(), 
                                controller.retryListener, 0, null);    
                break;
            case NotEncrypted:
                controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, 
                                RHelper.CITRIX_MAM_EncryptionRequiredAlertMsg(),
                                RHelper.CITRIX_MAM_AlertButtonSETTINGS(),
                                controller.createRetryListener (new Intent(Settings.ACTION_SECURITY_SETTINGS)),
                                RHelper.CITRIX_MAM_AlertButtonQUIT(), 
                                controller.retryListener);    
                break;
            case EncryptionNotSupportedHoneycomb:
                controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, 
                                RHelper.CITRIX_MAM_PolicyCheckFailedHoneyCombAlertMsg(),
                                RHelper.CITRIX_MAM_AlertButtonQUIT(), 
                                controller.retryListener, 0, null);    
                break;
            case WifiRequired:
                controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, 
                                RHelper.CITRIX_MAM_WifiRequiredAlertMsg(),
                                RHelper.CITRIX_MAM_AlertButtonSETTINGS(),
                                controller.createRetryListener (new Intent(Settings.ACTION_WIFI_SETTINGS)),
                                RHelper.CITRIX_MAM_AlertButtonQUIT(), 
                                controller.retryListener);    
                break;
            case InternalRequired:
                controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, 
                                RHelper.CITRIX_MAM_InternalWifiRequiredAlertMsg(),
                                RHelper.CITRIX_MAM_AlertButtonSETTINGS(),
                                controller.createRetryListener (new Intent(Settings.ACTION_WIFI_SETTINGS)),
                                RHelper.CITRIX_MAM_AlertButtonQUIT(), 
                                controller.retryListener);    
                break;
            case UnauthorizedWifi:
            	// Lists each configured internal network on its own line after the standard
            	// internal Wi-Fi message; with no networks the message is shown alone. Example:
            	// "corp,lab" appends a line for corp and a line for lab.
            	String[] networks = PolicyManager.getStringArray("InternalWifiNetworks", ",");	
            	StringBuffer sb = new StringBuffer("");
			
            	if (networks != null) {
            		for (String network : networks) {
            			sb.append("\n").append(network);
            		}
            	}
			
            	String msg = controller.lockedApp.getString(RHelper.CITRIX_MAM_InternalWifiRequiredAlertMsg()) + new String(sb);
			
                controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, 
                                msg,
                                RHelper.CITRIX_MAM_AlertButtonSETTINGS(),
                                controller.createRetryListener (new Intent(Settings.ACTION_WIFI_SETTINGS)),
                                RHelper.CITRIX_MAM_AlertButtonQUIT(), 
                                controller.retryListener);    
                break;
            case WifiNotWhiteListed:
                // Empty SSIDs from the parsed set are skipped. Unlike the other Settings dialogs,
                // the second button here is Retry, wired to detailsListener.
                Set<String> ssidSet = ContainerWiper.parseNetworks(PolicyManager.getString("AllowedWifiNetworks"));
            	StringBuffer ssidList = new StringBuffer("");
            	if (ssidSet != null) {
            		for ( String ssid : ssidSet) {
            			if (TextUtils.isEmpty(ssid) == false)
            			{
            				ssidList.append( "\n" ).append(ssid);
            			}
            		}
            	}
            	String wifiMessage = controller.lockedApp.getString( RHelper.CITRIX_MAM_AllowedWifiRequiredAlertMsg() ) + new String(ssidList); 
                controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, 
                		wifiMessage,
                                RHelper.CITRIX_MAM_AlertButtonSETTINGS(),
                                controller.createRetryListener (new Intent(Settings.ACTION_WIFI_SETTINGS)),
                                RHelper.CITRIX_MAM_AlertButtonRETRY(), 
                                controller.detailsListener); 
                break;
            case NoPassword:
                controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, 
                                RHelper.CITRIX_MAM_PasswordRequiredAlertMsg(),
                                RHelper.CITRIX_MAM_AlertButtonSETTINGS(),
                                controller.createRetryListener (new Intent(Settings.ACTION_SECURITY_SETTINGS)),
                                RHelper.CITRIX_MAM_AlertButtonQUIT(), 
                                controller.retryListener);    
                break;
            case PasswordNotSupportedJellybean:
                controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, 
                                RHelper.CITRIX_MAM_PolicyCheckFailedJellyBeanAlertMsg(),
                                RHelper.CITRIX_MAM_AlertButtonQUIT(), 
                                controller.retryListener, 0, null);
                break;
            case NoPattern:
                controller.alertDialog = new PolicyAlertDialog(controller.lockedApp, 
                                RHelper.CITRIX_MAM_PatternRequiredAlertMsg(),
                                RHelper.CITRIX_MAM_AlertButtonSETTINGS(),
                                controller.createRetryListener (new Intent(Settings.ACTION_SECURITY_SETTINGS)),
                                RHelper.CITRIX_MAM_AlertButtonQUIT(), 
                                controller.retryListener);    
                break;
            // Codes this class has no dialog for are left to the context's own handling.
            default:
            	context.handle(controller);
            	break;
        }
        ErrorCodeManager.hasErrorCode(getCode());
	}

	@Override
	public void checkPolicies (Context context) {
		//  Get result of policy impacting application
        boolean bWifiOnly =  PolicyManager.getBoolean("WifiOnly");  
        boolean bWifiInternalOnly = PolicyManager.getBoolean("RequireInternalNetwork");        
        String[] internalSSIDs =  PolicyManager.getStringArray("InternalWifiNetworks", ","); 
        boolean bEncRequired =  PolicyManager.getBoolean("RequireDeviceEncryption");
        boolean bRootBlock = PolicyManager.getBoolean("BlockRootedDevices"); 
        String requiredDeviceLock = PolicyManager.getString("RequireDeviceLock");
        
        // Encryption and password result at time of checking
        CheckResult encrypted = ContainerWiper.checkEncryption(context); 
        CheckResult passwordStatus = ContainerWiper.checkPassword(context); 
        // Counts as satisfied when no internal networks are configured or the app is outside the
        // network; only otherwise is the connection compared against the list. Example: list
        // "corp,lab", not outside, and connected to another network gives false and raises
        // unauthorizedWifi.
        Boolean internalWifi = ( (internalSSIDs == null || internalSSIDs.length <= 0 || AppStateManager.isOutsideNetwork())? true
        		: ContainerWiper.isConnectedToNetwork(context, internalSSIDs) );
        String allowedWifiNetworks = PolicyManager.getString("AllowedWifiNetworks");
        boolean bPassword = false;
        boolean bPattern = false;
        
        // Translate device lock policy into 'password' and 'pattern' checks
        if ("PinOrPasscode".equals(requiredDeviceLock) ) {
        	bPassword = true;
        }else if ("PatternScreenLock".equals(requiredDeviceLock) ) {
        	bPattern = true;
        }
        

        // Checks for real
        if (bRootBlock && ContainerWiper.isRooted()) {
        	ErrorCodeManager.addErrorCode ( rootedViolation );
        }
  
        if (bEncRequired) 
        {
        	// FAIL and CAN_NOT_CHECK raise different codes; any other result raises nothing.
        	if (encrypted == CheckResult.FAIL)
        	{ 
        		ErrorCodeManager.addErrorCode ( encryptionViolation );
        	} else if (encrypted == CheckResult.CAN_NOT_CHECK) { 
        		ErrorCodeManager.addErrorCode ( encryptionUnsupported );
        	}
        }

        if (bWifiOnly && !ContainerWiper.isWifiConnected(context))
        {
        	ErrorCodeManager.addErrorCode ( wifiRequired );
        }

        // Unlike the internal SSID check above, this one depends only on the app state's
        // inside-network flag.
        if (bWifiInternalOnly && !AppStateManager.isInsideNetwork()) {
            ErrorCodeManager.addErrorCode ( internalWifiRequired );
        }

        if (!internalWifi) {
            ErrorCodeManager.addErrorCode ( unauthorizedWifi );
        }

        // Runs whatever the policy value, including when AllowedWifiNetworks is unset; the outcome
        // then rests on isAllowedNetwork.
        if (!ContainerWiper.isAllowedNetwork( context, allowedWifiNetworks ) ) {
            ErrorCodeManager.addErrorCode ( wifiNotWhitelisted );
        }

        // As with encryption, a failed password check and an uncheckable one raise separate codes,
        // and either is raised only when PinOrPasscode is required.
        if (bPassword && (passwordStatus == CheckResult.FAIL)) 
        {
            ErrorCodeManager.addErrorCode ( passwordViolation );
        }
        
        if (bPassword && (passwordStatus == CheckResult.CAN_NOT_CHECK)) 
        {
            ErrorCodeManager.addErrorCode (  passwordUnsupported );
        }

        // The pattern check has no CAN_NOT_CHECK case; only a missing pattern raises a code.
        if (bPattern && !ContainerWiper.hasPatternLock(context)) 
        {
        	ErrorCodeManager.addErrorCode (  patternViolation );
        }
	}

}

/*
 * Collects device and display facts from the Android build constants and the application
 * singleton, and renders them as the strings its ClientInfo overrides return. getDeviceDescriptor
 * joins the device type, manufacturer and model with '|', after turning any '|' inside those
 * values into '_'. buildUserAgent writes a run of Key=value; pairs for OS, device, type, language,
 * screen size and resolution, and logs the string before returning it. Nothing is cached, so every
 * call reads the current values again.
 */
package com.seltaren.airtop.utils;

import android.os.Build;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.log.Log2;

import java.util.Locale;

public class DeviceInfoProvider extends ClientInfo{

    /**
     * A '|' inside a build value is swapped for this character so that it cannot be mistaken for a
     * field boundary in the descriptor.
     */
    private static final char REPLACEMENT_CHAR = '_';
    private static final char FIELD_SEPARATOR = '|';
	
    @Override
    public String getOsVersion(){
    	return Build.VERSION.RELEASE;
    }
    
	private static String getDeviceModel() {
		String model = Build.MODEL;
		
		model = model.replace(FIELD_SEPARATOR, REPLACEMENT_CHAR);
		
        return model;
    }
	
    private static String getDeviceManufacturer() {
    	String manufacturer = Build.MANUFACTURER;
    	manufacturer = manufacturer.replace(FIELD_SEPARATOR, REPLACEMENT_CHAR);
		
        return manufacturer;
    }
    
    /**
     * Uses the raw build values joined by ':' without the separator replacement, because it feeds
     * the ';'-delimited user agent rather than the '|' descriptor.
     */
    private String getDeviceName() {
    	
        return Build.MANUFACTURER + ":" + Build.MODEL;
    }
    
    public String getDeviceType() {
    	
    	return GoToMyPCApplication.getInstance().isTablet() ? "Tablet" : "Phone";
    }
    
    private String getLanguage2() {
    	
    	return AppPreferences.getUserLocale().getLanguage();
    }
    
    /**
     * Puts the shorter side first whatever the orientation. For example, 1920 wide and 1080 high
     * gives "1080x1920", and so does 1080 wide and 1920 high.
     */
    private String getScreenResolution() {
    	int width = GoToMyPCApplication.getInstance().getScreenWidth();
    	int height = GoToMyPCApplication.getInstance().getScreenHeight();
    	
    	if(width < height) 
    		return width + "x" + height;
    	else
    		return height + "x" + width;
    }
    
	@Override
	public String getDeviceDescriptor() {
		
		 // Yields a value shaped like "Phone|maker|model" or "Tablet|maker|model".
		 return getDeviceType() + FIELD_SEPARATOR + getDeviceManufacturer() + FIELD_SEPARATOR + getDeviceModel();
	}

	@Override
	public String getAppId() {
		
		return GoToMyPCApplication.getInstance().getAndroidId();
	}
	
    private static final String OS_NAME_KEY = "OSName=";
    private static final String OS_VERSION_KEY = "OSVersion=";
    private static final String DEVICE_KEY = "Device=";
    private static final String DEVICE_TYPE_KEY = "DeviceType=";
    private static final String LANGUAGE_KEY = "Language=";
    private static final String SCREEN_SIZE_KEY = "ScreenSize=";
    private static final String SCREEN_RESOLUTION_KEY = "ScreenResolution=";
    
	@Override
	public String buildUserAgent() {
		
		double screenSize = GoToMyPCApplication.getInstance().getScreenDiagonal();
		
		// Locale.US keeps the decimal point as '.' on every device locale, and one decimal place
		// rounds a diagonal of 5.46 to "5.5".
		String screenSizeStr = String.format(Locale.US, "%.1f", screenSize);
		
		final StringBuilder builder = new StringBuilder();
        // Every pair, including the last, ends with ';'.
        builder.append(OS_NAME_KEY).append("Android").append(';');
        builder.append(OS_VERSION_KEY).append(getOsVersion()).append(';');
        builder.append(DEVICE_KEY).append(getDeviceName()).append(';');
        builder.append(DEVICE_TYPE_KEY).append(getDeviceType()).append(';');
        builder.append(LANGUAGE_KEY).append(getLanguage2()).append(';');
        builder.append(SCREEN_SIZE_KEY).append(screenSizeStr).append(';');
        builder.append(SCREEN_RESOLUTION_KEY).append(getScreenResolution()).append(';');
       
		
		Log2.debug(builder.toString());
		
		return builder.toString();
	}

}

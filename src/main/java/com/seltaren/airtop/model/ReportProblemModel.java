package com.seltaren.airtop.model;

import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.log.Log2;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Problem report values kept as a JSON string in AppPreferences. Each addData reloads the stored
 * JSON, puts one value and writes it back, so values survive between calls and the in-memory
 * object is null in between.
 */
public class ReportProblemModel {

	public static ReportProblemModel instance;

	/** Application version key */
	public static String appVersionKey = "AppVersion";
	/** SessionID key */
	public static String sessionIdKey = "SessionID";
	/** FlowCTL packet size key */
	public static String flowCtlPacketSizeKey = "FlowCTLPacketSize";	
	/** Android version key */
	public static String androidVersionKey = "Android Version";
	/** FlowCTL tokens key */
	public static String flowCtlTokensKey = "FlowCTLTokens";	
	/** Session Start time key */
	public static String sessionStartTimeKey = "SessionStartTime";		
	/** Device model key */
	public static String deviceModelKey = "Device Model";			
	/** Free memory on device key */
	public static String freeMemoryKey = "Free Memory Available";		
	/** Session duration key */
	public static String sessionDurationKey = "SessionDurationTillNow";		
	/** Memory in use by all processes key */
	public static String totalMemoryKey = "Memory In Use By All Processes";
	/** Audio Flow CTL tokens key */
	public static String audioFlowCtlTokensKey = "AudioFlowCTLTokens";	
	/** DC parameters key */
	public static String dcParametersKey = "DCParameters";
	/** CPU Type key */
	public static String cpuTypeKey = "CPU Type";
	/** ShareConnect Memory key */
	public static String shareConnectMemoryKey = "Memory In Use By ShareConnect";
	/** Audio Flow CTL packet size key */
	public static String audioFlowCtlPacketSizeKey = "AudioFlowCTLPacketSize";
	/** Host machine key name */
	public static String hostMachineKeyName = "HostMachineKey";
	/** Host version key */
	public static String hostVersionKey = "HostVersion";
	/** Device locale key */
	public static String deviceLocaleKey = "Device Locale";	
	/** Host OS key */
	public static String hostOsKey = "HostOS";
	
	/** Log tag for debugging */
	private static String logTag = "ReportProblemModel: ";
	
	/** Report data is stored as JSON object */
	JSONObject report = new JSONObject();

	/**
	 * Returns singleton instance of ReportProblemModel 
	 */
	public static ReportProblemModel getInstance() {
		if(instance == null) {
			instance = new ReportProblemModel();
		}
		
		return instance;
	}

	private ReportProblemModel() { }

	/**
	 * Loads report data stored in application preferences.
	 */
	private void loadReport() {
		// Any in-memory object is discarded and rebuilt from preferences. Empty stored data or
		// unparsable JSON yields an empty object, so report is never null after this returns.
		if (report != null) {
			report = null;
		}
		try {
			String reportData = AppPreferences.getProblemReportData();
			if (reportData.length() > 0)
				report = new JSONObject(reportData);
		} catch (JSONException e) {
			Log2.error(logTag + "error creating error report data object");
		}
		if (report == null)
			report = new JSONObject();
	}

	/**
	 * Saves string value represented by the given key into report data.
	 * @param theKey
	 * @param theValue
	 */
	public void addData(String theKey, String theValue) {
		try {
			loadReport();
			// A value already stored under the same key is replaced.
			report.put(theKey, theValue);
			saveReport();
		} catch (JSONException e) {
			Log2.error(logTag + "error adding data : " + theKey + "; value: " + theValue);
		}
	}
	
	/**
	 * Saves report data into the application preferences.
	 */
	private void saveReport() {
		// report is null afterwards, so any later use must call loadReport first.
		AppPreferences.setProblemReportData(report.toString());
		report = null;
	}

	/**
	 * Saves integer value represented by the given key into report data.
	 * @param theKey
	 * @param theValue
	 */
	public void addData(String theKey, int theValue) {
		try {
			loadReport();
			report.put(theKey, theValue);
			saveReport();
		} catch (JSONException e) {
			Log2.error(logTag + "error adding data : " + theKey + "; value: " + theValue);
		}
	}

	/**
	 * Saves long value represented by the given key into report data.
	 * @param theKey
	 * @param theValue
	 */
	public void addData(String theKey, long theValue) {
		try {
			loadReport();
			report.put(theKey, theValue);
			saveReport();
		} catch (JSONException e) {
			Log2.error(logTag + "error adding data : " + theKey + "; value: " + theValue);
		}
	}

	/**
	 * Adds the memory in use and the session duration to the report data and
	 * returns the report data as string.
	 */
	public String collectReport() {
		// The values added below are not saved. They appear only in the returned string.
		loadReport();
		
		try {
			Runtime info = Runtime.getRuntime();
			long freeSize = info.freeMemory();
			// Memory in use is total heap minus free heap. For example, 8,388,608 total and
			// 2,097,152 free gives 6,291,456 bytes, shown as "6144 kb".
			long totalSize = info.totalMemory() - freeSize;
			
			String toShow = new Long(totalSize/1024).toString() + " kb";
			
			report.put(shareConnectMemoryKey, toShow);

			Date startTime = AirtopSettings.getInstance().getStartTime();
			Date endTime = null;
			
			// While sharing, the duration runs up to now. Otherwise it uses the stored end time.
			if(InSessionController.getInstance().isSharing()) {
				endTime = Calendar.getInstance().getTime();
			} else {
				endTime = AirtopSettings.getInstance().getEndTime();
			}
			
			// If either time is missing, any duration stored earlier under the key is left as it
			// is.
			if(startTime != null && endTime != null) {
				long mills = endTime.getTime() - startTime.getTime();

				long Seconds = TimeUnit.MILLISECONDS.toSeconds(mills) ;
				long Sec =  Seconds % 60;
				long Minutes = Seconds / 60;
				long Min = Minutes % 60;
				long Hour = Minutes / 60 ;
				long Hr = Hour % 24;
				long Day = Hour / 24;

				StringBuffer content = new StringBuffer();
				// Only the largest non-zero unit is written. For example, 3,725 s gives "1 hours,
				// " and 90,061 s gives "1 days, ". A negative span falls through to the seconds
				// branch.
				if(Day > 0) {
					content.append(Day + " days, ");
				} else if(Hr > 0) {
					content.append(Hr + " hours, ");
				} else if(Min > 0) {
					content.append(Min + " minutes, ");
				} else {
					content.append(Sec + " seconds");
				}
				
				report.put(sessionDurationKey, content.toString());
			}
		} catch (Exception e) {
			Log2.error(logTag + "error obtaining memory information");
		}
		return report.toString();
	}
	
	/**
	 * Returns host machine key as string.
	 */
	public String getHostMachineKey() {
		String value = "";
		try {
			loadReport();
			// A missing key throws, and the method then returns the empty string.
			long hostId = report.getLong(hostMachineKeyName);
			value = (new Long(hostId)).toString(); 
		} catch (Exception e) {
			Log2.error(logTag + "error obtaining host machine key");
		}
		return value;
	}
}

package com.seltaren.airtop.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.seltaren.log.Log2;

public class DateUtils {
	private static String logTag = "DateUtils: ";
	
	/**
	 * The quoted 'Z' matches only a literal letter Z, and the fields are read in the formatter's
	 * default time zone, not as UTC.
	 */
	public static String isoMillisPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	public static String isoPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	
	/**
	 * Tries the pattern with milliseconds first, then the one without. Every exception is
	 * swallowed, so unparseable or null input returns null.
	 */
	public static Date parseDate(String date) {
		boolean needsRetry = false;
		Date parsedDate = null;
		
		// first try the milliseconds pattern
		SimpleDateFormat millisPattern = new SimpleDateFormat(isoMillisPattern);
	
		try {
			parsedDate = millisPattern.parse(date);
			System.out.println(parsedDate);
		}
		catch (Exception e) {
			needsRetry = true;
		}

		if (needsRetry) {
			
			// then try the non-milliseconds pattern
			SimpleDateFormat simplePattern = new SimpleDateFormat(isoPattern);
			
			try {
				parsedDate = simplePattern.parse(date);
				System.out.println(parsedDate);
			}
			catch (Exception e) {
			}
		}
		
		return parsedDate;
	}

	/**
	 * Format the given date to "MMM dd, yyyy" format.
	 * 
	 * @param anyDate to be formatted
	 * @return String containing the date in MMM dd, yyyy format
	 */
	public static String formatUserPlanDate(Date anyDate) {
		String retData = "";
		SimpleDateFormat formatter = null;

		// Any exception, such as one for a null date, is logged and leaves the empty string. Month
		// names follow the default locale.
		try {
			formatter = new SimpleDateFormat("MMM dd, yyyy");
			retData = formatter.format(anyDate);

		} catch (Exception e) {
			Log2.error(logTag + "Exception while formatUserPlanDate");
		}
		return retData;

	}
	/**
	 * Parse a "yyyy/MM/dd&hh:mm:ss" date string and format it to "dd MMM yyyy, hh:mm a" format.
	 * Returns an empty string if the input cannot be parsed.
	 */
	public static String formatSlashDate(String date)
	{
		String retData="";
		// hh reads a 12-hour value, and this pattern has no AM/PM field. Only ParseException is
		// caught, so any other exception reaches the caller.
		SimpleDateFormat simplePattern = new SimpleDateFormat("yyyy/MM/dd&hh:mm:ss");
	
		try {
		
			Date parsedDate = simplePattern.parse(date);
			System.out.println(parsedDate);
			System.out.println(simplePattern.format(parsedDate));
			SimpleDateFormat fDate = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
			retData=fDate.format(parsedDate);
		}
		catch (ParseException e) {
			Log2.error("Exception while formatting String to Date: " + ErrorMessages.getStackTraceString(e));
		}
		return retData;
	}
}

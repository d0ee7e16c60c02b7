/*
 * Turns a byte count into a short readable string in B, KB, MB or GB, using 1024-based units and
 * the largest unit the value reaches.
 */
package com.seltaren.airtop.utils;

import java.text.DecimalFormat;

public class MemoryFormatter {
	private static final int KB_SIZE = 1024;
	private static final int MB_SIZE = 1024*KB_SIZE; // 2^20
	/**
	 * 2^30 still fits in an int.
	 */
	private static final int GB_SIZE = 1024*MB_SIZE; // 2^30
	
	private static MemoryFormatter instance = null;
	static String LOG_TAG = "MemoryInfoConvertion :";

	public static MemoryFormatter getInstance() {
		if (instance == null) {
			instance = new MemoryFormatter();
		}
		return instance;
	}
	
	public String formatBytes(double bytes) {
        DecimalFormat decimalFormat = new DecimalFormat(".#"); // At most one digit after decimal
    
     // Picking the largest fitting unit
        return String.valueOf(bytes >= GB_SIZE ? decimalFormat.format(bytes / GB_SIZE)
	                .concat(" GB") : bytes >= MB_SIZE ? decimalFormat.format(bytes
	                        / MB_SIZE).concat(" MB") : bytes >= KB_SIZE ? decimalFormat
	                        .format(bytes / KB_SIZE).concat(" KB") : String
	                        .valueOf(bytes).concat(" B"));
	   }
	
	
}

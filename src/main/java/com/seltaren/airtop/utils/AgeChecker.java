/*
 * Reports whether two millisecond timestamps lie more than thirty whole days apart, with partial
 * days truncated.
 */
package com.seltaren.airtop.utils;

import java.util.concurrent.TimeUnit;

public class AgeChecker {

	private static final int MAX_AGE_DAYS = 30;
	
    public static boolean isOlderThanMaxAge(long futureMs, long pastMs) {
        if (TimeUnit.MILLISECONDS.toDays(futureMs - pastMs) > MAX_AGE_DAYS) {
        	return true;
        }
        return false;
    }
}

/*
 * Holds int constants whose names repeat their values. Nothing here groups them into ranges or
 * checks a value against them, so any start/end pairing is decided by the code that reads them.
 */
package com.seltaren.airtop.utils;

public class ErrorCodeRanges {
	public static final int RANGE_0 = 0;
	/**
	 * Has the same value as RANGE_0, so both names compare equal to 0.
	 */
	public static final int RANGE_0_ALT = 0;
	public static final int RANGE_1000 = 1000;
	public static final int RANGE_1499 = 1499;
	public static final int RANGE_1500 = 1500;
	public static final int RANGE_1999 = 1999;
	/**
	 * Begins at 2001, not 2000.
	 */
	public static final int RANGE_2001 = 2001;
	public static final int RANGE_2999 = 2999;
	public static final int RANGE_3000 = 3000;
	public static final int RANGE_3499 = 3499;
	public static final int RANGE_3500 = 3500;
	public static final int RANGE_3999 = 3999;
	public static final int RANGE_4000 = 4000;
	public static final int RANGE_4999 = 4999;
	public static final int RANGE_5000 = 5000;
	public static final int RANGE_5999 = 5999;
	public static final int RANGE_6000 = 6000;
	public static final int RANGE_6999 = 6999;
	public static final int RANGE_7000 = 7000;
	public static final int RANGE_7999 = 7999;
	public static final int RANGE_8000 = 8000;
	public static final int RANGE_8999 = 8999;
	public static final int RANGE_9000 = 9000;
	public static final int RANGE_9999 = 9999;
	public static final int RANGE_10000 = 10000;
	public static final int RANGE_10499 = 10499;
	public static final int RANGE_10500 = 10500;
	public static final int RANGE_10999 = 10999;
	public static final int RANGE_11000 = 11000;
	public static final int RANGE_11999 = 11999;
	public static final int RANGE_12000 = 12000;
	/**
	 * Its value is 1249, which sits below RANGE_1499, even though it is declared after
	 * RANGE_12000.
	 */
	public static final int RANGE_1249 = 1249;
	public static final int RANGE_20000 = 20000;
}

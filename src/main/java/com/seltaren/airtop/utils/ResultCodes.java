/*
 * Defines named int result codes as constants with no behaviour; values fall loosely into ranges 0
 * to 102, 201 to 205, 301 to 303, 401 to 402, 501 to 503, 601, 801 to 804, 1000 to 1101, 2000,
 * 3000 to 3002, 4000 to 4004 and 5000.
 */
package com.seltaren.airtop.utils;

/**
 * Because these are static final ints, Java inlines them into callers at compile time, so changing
 * a value needs callers rebuilt.
 */
public class ResultCodes {

	public static final int CODE_1001 = 1001;
	public static final int CODE_1002 = 1002;
	public static final int CODE_1003 = 1003;
	public static final int CODE_1004 = 1004;
	public static final int CODE_1005 = 1005;
	public static final int CODE_1006 = 1006;
	public static final int CODE_1007 = 1007;
	public static final int CODE_1008 = 1008;
	public static final int CODE_1009 = 1009;
	public static final int CODE_1010 = 1010;
	public static final int CODE_1011 = 1011;
	public static final int CODE_1012 = 1012;
	public static final int CODE_1013 = 1013;
	public static final int CODE_1014 = 1014;
	public static final int CODE_1015 = 1015;
	public static final int CODE_1016 = 1016;
	public static final int CODE_2000 = 2000;
	/**
	 * CODE_3000_FIRST and CODE_3000_SECOND hold the same value, so a received 3000 cannot be told
	 * apart and one switch cannot list both as case labels.
	 */
	public static final int CODE_3000_FIRST = 3000;
	/**
	 * CODE_1_FIRST and CODE_1_SECOND are both 1, with the same consequence as the two 3000 codes.
	 */
	public static final int CODE_1_FIRST = 1;
	public static final int CODE_3000_SECOND = 3000;
	public static final int CODE_3001 = 3001;
	public static final int CODE_3002 = 3002;
	public static final int CODE_4000 = 4000;
	public static final int CODE_4001 = 4001;
	public static final int CODE_4002 = 4002;
	public static final int CODE_4003 = 4003;
	public static final int CODE_1_SECOND = 1;
	public static final int CODE_4004 = 4004;
	public static final int CODE_5000 = 5000;
	public static final int CODE_99 = 99;
	public static final int CODE_100 = 100;
	public static final int CODE_101 = 101;
	public static final int CODE_102 = 102;
	public static final int CODE_0 = 0;
	public static final int CODE_301 = 301;
	public static final int CODE_302 = 302;
	public static final int CODE_303 = 303;
	public static final int CODE_201 = 201;
	public static final int CODE_202 = 202;
	public static final int CODE_203 = 203;
	public static final int CODE_204 = 204;
	public static final int CODE_205 = 205;
	public static final int CODE_401 = 401;
	public static final int CODE_402 = 402;
	public static final int CODE_1101 = 1101;
	public static final int CODE_501 = 501;
	public static final int CODE_502 = 502;
	public static final int CODE_503 = 503;
	public static final int CODE_601 = 601;
	public static final int CODE_801 = 801;
	public static final int CODE_802 = 802;
	public static final int CODE_803 = 803;
	public static final int CODE_804 = 804;
	public static final int CODE_1000 = 1000;
	
}

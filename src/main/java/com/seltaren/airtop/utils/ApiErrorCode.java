/*
 * Defines a fixed set of shared ApiErrorCode instances, each wrapping one integer through the
 * StatusCode base so callers can read it with getCode. Callers pass these constants around instead
 * of raw numbers.
 */
package com.seltaren.airtop.utils;

/**
 * Adds no behaviour to StatusCode. Equality therefore stays Object identity: a constant compared
 * with another instance holding the same number is not equal.
 */
public class ApiErrorCode extends StatusCode {
	/**
	 * The declaration order below is not numeric order (2035 follows 2005, for example), so
	 * nothing should rely on the order of these fields.
	 */
	public final static ApiErrorCode CODE_2000 = new ApiErrorCode(2000);
	public final static ApiErrorCode CODE_2001 = new ApiErrorCode(2001);
	public final static ApiErrorCode CODE_2002 = new ApiErrorCode(2002);
	public final static ApiErrorCode CODE_2003 = new ApiErrorCode(2003);
	public final static ApiErrorCode CODE_2004 = new ApiErrorCode(2004);
	public final static ApiErrorCode CODE_2005 = new ApiErrorCode(2005);
	public final static ApiErrorCode CODE_2035 = new ApiErrorCode(2035);
	public final static ApiErrorCode CODE_2006 = new ApiErrorCode(2006);
	public final static ApiErrorCode CODE_2029 = new ApiErrorCode(2029);
	public final static ApiErrorCode CODE_2007 = new ApiErrorCode(2007);
	public final static ApiErrorCode CODE_2008 = new ApiErrorCode(2008);
	public final static ApiErrorCode CODE_2009 = new ApiErrorCode(2009);
	public final static ApiErrorCode CODE_2010 = new ApiErrorCode(2010);
	public final static ApiErrorCode CODE_2011 = new ApiErrorCode(2011);
	public final static ApiErrorCode CODE_2012 = new ApiErrorCode(2012);
	public final static ApiErrorCode CODE_2013 = new ApiErrorCode(2013);
	public final static ApiErrorCode CODE_2014 = new ApiErrorCode(2014);
	public final static ApiErrorCode CODE_2030 = new ApiErrorCode(2030);
	public final static ApiErrorCode CODE_2031 = new ApiErrorCode(2031);
	public final static ApiErrorCode CODE_2015 = new ApiErrorCode(2015);
	public final static ApiErrorCode CODE_2016 = new ApiErrorCode(2016);
	public final static ApiErrorCode CODE_2017 = new ApiErrorCode(2017);
	public final static ApiErrorCode CODE_2018 = new ApiErrorCode(2018);
	public final static ApiErrorCode CODE_2019 = new ApiErrorCode(2019);
	public final static ApiErrorCode CODE_2020 = new ApiErrorCode(2020);
	public final static ApiErrorCode CODE_2032 = new ApiErrorCode(2032);
	public final static ApiErrorCode CODE_2021 = new ApiErrorCode(2021);
	public final static ApiErrorCode CODE_2022 = new ApiErrorCode(2022);
	public final static ApiErrorCode CODE_2023 = new ApiErrorCode(2023);
	public final static ApiErrorCode CODE_2024 = new ApiErrorCode(2024);
	public final static ApiErrorCode CODE_2025 = new ApiErrorCode(2025);
	public final static ApiErrorCode CODE_2026 = new ApiErrorCode(2026);
	public final static ApiErrorCode CODE_2028 = new ApiErrorCode(2028);
	public final static ApiErrorCode CODE_2033 = new ApiErrorCode(2033);
	public final static ApiErrorCode CODE_2034 = new ApiErrorCode(2034);
	public final static ApiErrorCode CODE_2036 = new ApiErrorCode(2036);
	
	/**
	 * Package-private, so only classes in this package can create codes. Each call makes a new,
	 * distinct object, so reuse the constants above rather than constructing equal-valued copies.
	 */
	ApiErrorCode(int code) {
		super(code);
	}
}

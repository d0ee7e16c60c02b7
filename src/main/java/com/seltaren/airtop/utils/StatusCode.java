/*
 * Wraps one int code, readable by subclasses and through getCode.
 */
package com.seltaren.airtop.utils;

public class StatusCode {
	protected int code;
	
	public StatusCode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}

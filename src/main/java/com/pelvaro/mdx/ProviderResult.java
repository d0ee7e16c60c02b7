/*
 * Holds a provider call's result code, message and details.
 */
package com.pelvaro.mdx;

public class ProviderResult {
	public enum ResultCode {
		Success, NoProvider, LocalException, RemoteException, NoCursor, EmptyCursor
	}

	public String message;
	public ResultCode result;
	public String details;
}

/*
 * Defines a fixed set of named connection states as singleton instances, so states are compared by
 * reference and the private constructors stop new states being made elsewhere.
 */
package com.quamevio.insession;

public class ConnectionState {
	private String label;

	public static final ConnectionState START = new ConnectionState("START");
	public static final ConnectionState CONNECTING = new ConnectionState("CONNECTING");
	public static final ConnectionState REENTER_PASS = new ConnectionState("REENTER_PASS");
	public static final ConnectionState CONNECTED = new ConnectionState("CONNECTED");
	public static final ConnectionState CONNECTION_ERR = new ConnectionState("CONNECTION_ERR");
	public static final ConnectionState DISCONNECTED = new ConnectionState("DISCONNECTED");
	public static final ConnectionState INIT = new ConnectionState("INIT");
	
	private ConnectionState() {
		this("");
	}
	
	private ConnectionState(String label) {
		this.label = label;
	}
	
	/**
	 * Returns the label given at construction, e.g. "CONNECTED" for CONNECTED.
	 */
	@Override
	public String toString() {
		return this.label;
	}
}

/*
 * Defines six protocol-phase constants as singleton instances compared by reference; the private
 * constructor stops others being made and toString returns each label, e.g. "AUTH".
 */
package com.quamevio.insession;

class ProtocolState{
	private String label;

	public static final ProtocolState START = new ProtocolState("START");
	public static final ProtocolState INIT = new ProtocolState("INIT");
	public static final ProtocolState HELLO = new ProtocolState("HELLO");
	public static final ProtocolState AUTH = new ProtocolState("AUTH");
	public static final ProtocolState RUN = new ProtocolState("RUN");
	public static final ProtocolState BYE = new ProtocolState("BYE");
	
	private ProtocolState(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
}

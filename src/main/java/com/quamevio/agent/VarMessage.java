package com.quamevio.agent;

/**
 * Variable item used to encapsulate individual received variables,
 * linked to the next one.
 */

public class VarMessage {
	/**
	 * Expected as "prefix.attr"; receiveVars rejects names without a dot that has text on both
	 * sides.
	 */
	public String name;
	public String value;
	public VarMessage next;
	
	public VarMessage( String name, String value, VarMessage next ) {
		this.name = name;
		this.value = value;
		this.next = next;
	}
}

/*
 * Checked exception that PollingTimer catches to stop its polling loop quietly.
 */
package com.quamevio.insession;

class SessionEndedException extends Exception {
	private static final long serialVersionUID = 1L;
}

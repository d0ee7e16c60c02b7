/*
 * Provides six distinct marker objects with no state; they are only useful by identity, and the
 * private constructor keeps the set fixed.
 */
package com.quamevio.insession;

class SentinelTokens {
	private SentinelTokens() {}

	public static final SentinelTokens TOKEN_A = new SentinelTokens();
	public static final SentinelTokens TOKEN_B = new SentinelTokens();
	public static final SentinelTokens TOKEN_C = new SentinelTokens();
	public static final SentinelTokens TOKEN_D = new SentinelTokens();
	public static final SentinelTokens TOKEN_E = new SentinelTokens();
	public static final SentinelTokens TOKEN_F = new SentinelTokens();
}

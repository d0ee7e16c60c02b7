/*
 * Holds int bit-mask constants, each a single distinct bit, so they can be combined with OR and
 * tested with AND; for example FLAG_B | FLAG_C is 0x6.
 */
package com.quamevio.insession;

/**
 * Bit flag constants.
 */
class Flags {

	public static final int FLAG_A = 0x0100_0000;
	public static final int FLAG_B = 0x0000_0002;
	public static final int FLAG_C = 0x0000_0004;
	public static final int FLAG_D = 0x0200_0000;
	public static final int FLAG_E = 0x0000_0040;
	public static final int FLAG_F = 0x0000_0010;
	public static final int FLAG_G = 0x0000_0200;
	public static final int FLAG_H = 0x2000_0000;
	
	private Flags() {}
}

/*
 * Static wrappers over java.lang.Math plus a few helpers with their own rules: rounding that goes
 * half away from zero, a clamp to zero, a sign-masked random int and six functions that each
 * return 0.0.
 */
package formula;

import java.util.Random;

// Static math helpers
public final class MathUtil extends DocumentLayoutHelper {

	/**
	 * One Random shared by every call to nextNonNegativeInt.
	 */
	private static Random random = new Random();

	public static float minFloat(float aFloat1, float aFloat2) {
		return Math.min(aFloat1,aFloat2);
	}

	public static float maxFloat(float aFloat1, float aFloat2) {
		return Math.max(aFloat1,aFloat2);
	}

	public static double minDouble(double aDouble1, double aDouble2) {
		return Math.min(aDouble1, aDouble2);
	}

	public static double maxDouble(double aDouble1, double aDouble2) {
		return Math.max(aDouble1,aDouble2);
	}

	public static char minChar(char aChar1, char aChar2) {
		// Both arguments are chars, so the int minimum always fits back into a char.
		return (char) Math.min(aChar1,aChar2);
	}

	public static char maxChar(char aChar1, char aChar2) {
		return (char) Math.max(aChar1,aChar2);
	}

	public static int minInt(int aInt1, int aInt2) {
		return Math.min(aInt1,aInt2);
	}

	public static int clampInt(int aInt1,
            int aInt2) {
		// Takes the smaller argument and raises it to at least 0: clampInt(5,3) is 3,
		// clampInt(-4,3) is 0.
		return Math.max(0,Math.min(aInt1,aInt2));
	}

	public static int maxInt(int aInt1,
            int aInt2) {
		return Math.max(aInt1,aInt2);
	}

	public static double sqrt(double aDouble1) {
		return Math.sqrt(aDouble1);
	}

	public static double exp(double aDouble1) {
		return Math.exp(aDouble1);
	}

	public static double ceil(double aDouble1) {
		return Math.ceil(aDouble1);
	}

	public static double floor(
			double aDouble1) {
		return Math.floor(aDouble1);
	}

	public static double pow(
			double a,
			double b) {
		return Math.pow(a,b);
	}

	public static double round(
			double aDouble1) {
		// Rounds halves away from zero: 2.5 gives floor(3.0)=3 and -2.5 gives ceil(-3.0)=-3, where
		// Math.round would give -2.
		return aDouble1 < 0 ? Math.ceil(aDouble1 - 0.5) : Math.floor(aDouble1 + 0.5);
	}

	public static double sin(double aDouble1) {
		return Math.sin(aDouble1);
	}

	public static double cos(double aDouble1) {
		return Math.cos(aDouble1);
	}

	public static double tan(double aDouble1) {
		return Math.tan(aDouble1);
	}

	public static double asin(double aDouble1) {
		return Math.asin(aDouble1);
	}

	public static double acos(double aDouble1) {
		return Math.acos(aDouble1);
	}

	public static double atan(double aDouble1) {
		return Math.atan(aDouble1);
	}

	public static double atan2(double aDouble1,double aDouble2) {
		return Math.atan2(aDouble1,aDouble2);
	}

	public static double sinh(double aDouble1) {
		return Math.sinh(aDouble1);
	}

	public static double cosh(double aDouble1) {
		return Math.cosh(aDouble1);
	}

	public static double tanh(double aDouble1) {
		return Math.tanh(aDouble1);
	}

	public static double modulo(double aDouble1, double aDouble2) {
		// Java's remainder keeps the sign of the dividend, so modulo(-7,3) is -1, not 2.
		return aDouble1%aDouble2;
	}

	public static int absInt(int aInt1) {
		// Math.abs of Integer.MIN_VALUE stays negative.
		return Math.abs(aInt1);
	}

	public static double absDouble(double aDouble1) {
		return Math.abs(aDouble1);
	}

	public static double ln(double aDouble1) {
		// Natural logarithm; zero gives negative infinity and negative input gives NaN.
		return Math.log(aDouble1);
	}

	public static double log10(double aDouble1) {
		return Math.log10(aDouble1);
	}

	public static boolean isNaN(double aDouble1) {
		return Double.isNaN(aDouble1);
	}

	public static int nextNonNegativeInt() {
		// Clears the sign bit, giving 0 to Integer.MAX_VALUE; a draw of -1 becomes
		// Integer.MAX_VALUE.
		return random.nextInt()&Integer.MAX_VALUE;
	}
	
	public static double zeroC() { return 0.0; }
	public static double zeroD() { return 0.0; }
	public static double zeroE() { return 0.0; }
	public static double zeroF() { return 0.0; }
	public static double zeroG() { return 0.0; }
	public static double zeroH() { return 0.0; }
}

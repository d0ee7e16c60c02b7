/*
 * Maps the migration bits, masked with 384, to a constant and its label.
 */
package com.pelvaro.mdx;

enum MigrationState {
	UNKNOWN, NEVER, WRITE, ANY;

	final static String labels[] = { "Unknown", "Never", "Write", "Any" };

	/**
	 * The code 128 gives NEVER, 256 gives WRITE and 384 gives ANY; any other value gives UNKNOWN.
	 */
	public static MigrationState fromCode(int code) {
		MigrationState result = UNKNOWN;
		switch (code) {
		case 0:
			result = UNKNOWN;
			break;
		case 128:
			result = NEVER;
			break;
		case 256:
			result = WRITE;
			break;
		case 384:
			result = ANY;
			break;

		}
		return result;

	}

	public String toString() {
		return labels[ordinal()];
	}
}

package com.seltaren.airtop.utils;

public interface MediaConstants {
	/**
	 * Key of the media result
	 */
	public static final String MEDIA_RESULT_KEY = "media_result";

	/**
	 * Type of a media entry
	 */
	enum FileType {
		TYPE_FILE,
		TYPE_DIR
	}

	/**
	 * Modes are compared as plain ints, so the values must stay distinct.
	 */
	public static final int MODE_ONE = 1;

	public static final int MODE_TWO = 2;
}

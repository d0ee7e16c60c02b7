package com.pelvaro.mdx.lib;

import java.io.File;

/** File helpers of the MDX layer. */
public final class Files {
	private Files() {
	}

	/**
	 * Sets the owner/group/other read, write and execute bits of a file from a Unix mode (e.g. 0640 =
	 * 416). Java can only set them for the owner and for everybody, so group bits count as "others".
	 */
	public static boolean setPermissions(File file, int mode) {
		if (file == null || !file.exists()) {
			return false;
		}
		file.setReadable(false, false);
		file.setWritable(false, false);
		file.setExecutable(false, false);
		boolean ok = file.setReadable((mode & 0400) != 0, true);
		ok &= file.setWritable((mode & 0200) != 0, true);
		ok &= file.setExecutable((mode & 0100) != 0, true);
		if ((mode & 0044) != 0) {
			ok &= file.setReadable(true, false);
		}
		if ((mode & 0022) != 0) {
			ok &= file.setWritable(true, false);
		}
		if ((mode & 0011) != 0) {
			ok &= file.setExecutable(true, false);
		}
		return ok;
	}
}

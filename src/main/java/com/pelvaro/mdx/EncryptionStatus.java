/*
 * Maps the encryption-status bits of an encryption-info code to a constant with a readable label.
 */
package com.pelvaro.mdx;

enum EncryptionStatus {
	UNKNOWN, DOES_NOT_EXIST, UNENCRYPTED, ENCRYPTED_KEY_BAD, ENCRYPTED_KEY_OK;

	final static String labels[] = { "Unknown", "DoesNotExist", "UnEncrypted",
			"EncryptedKeyBad", "EncryptedKeyOk" };

	/**
	 * Inputs are masked with 112, so 80, 96 and 112 can also arrive, and like any other unlisted
	 * value they yield UNKNOWN.
	 */
	public static EncryptionStatus fromCode(int code) {
		EncryptionStatus result = UNKNOWN;
		switch (code) {
		case 0:
			result = UNKNOWN;
			break;
		case 16:
			result = DOES_NOT_EXIST;
			break;
		case 32:
			result = UNENCRYPTED;
			break;
		case 48:
			result = ENCRYPTED_KEY_BAD;
			break;
		case 64:
			result = ENCRYPTED_KEY_OK;
			break;
		}
		return result;

	}

	public String toString() {
		return labels[ordinal()];
	}
}

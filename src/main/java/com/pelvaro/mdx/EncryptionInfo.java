package com.pelvaro.mdx;

import citrix.android.util.Log;

/**
 * Decodes one int whose bit groups are compared in place, without shifting. Bit 0 is the system
 * file flag, bits 1-2 the access limit (mask 6), bit 3 the vault flag, bits 4-6 the status (mask
 * 112) and bits 7-8 the migration state (mask 384). The fromCode switches use these same unshifted
 * values, so the masks and constants must move together.
 */
public class EncryptionInfo {

	protected static final int PROTECTION_SYSTEM_FILE_TRUE = 1;

	// Mask to get the isSystemFile attribute bit
	protected static final int SYSTEM_FILE_MASK = PROTECTION_SYSTEM_FILE_TRUE;

	// Mask to get the accessLimits attribute bits
	protected static final int ACCESS_LIMITS_MASK = 6;

	protected static final int ACCESS_NOT_DEFINED = 0;
	protected static final int ACCESS_NOT_ALLOWED = 2;
	protected static final int ACCESS_READ_ONLY = 4;
	protected static final int ACCESS_READ_WRITE = 6;

	// Bit set when the file is in the vault
	protected static final int VAULT_FLAG = 8;

	// Mask to get the inVault attribute bit
	protected static final int VAULT_MASK = 8;

	// Mask to get the encryptionStatus attribute bits
	protected static final int STATUS_MASK = 112;

	protected static final int STATUS_UNKNOWN = 0;
	protected static final int STATUS_DOES_NOT_EXIST = 16;
	protected static final int STATUS_UNENCRYPTED = 32;
	protected static final int STATUS_ENCRYPTED_KEY_BAD = 48;
	protected static final int STATUS_ENCRYPTED_KEY_OK = 64;

	// Mask to get the migrationState attribute bits
	protected static final int MIGRATION_MASK = 384;

	protected static final int MIGRATION_UNKNOWN = 0;
	protected static final int MIGRATION_NEVER = 128;
	protected static final int MIGRATION_WRITE = 256;
	protected static final int MIGRATION_ANY = 384;

	private static final String TAG = "MDXSDK-EncryptionInfo";
	private static final boolean LOG_ENABLED = true;

	/**
	 * Decodes the encryption information from a bit-coded value.
	 * 
	 * @param encryptionInfoCode
	 *            bit field holding the system file flag, access limits,
	 *            vault flag, encryption status and migration state
	 */
	EncryptionInfo(int encryptionInfoCode) {

		// Example: 77 = 64 + 8 + 4 + 1, which gives system file, ReadOnly, in vault,
		// EncryptedKeyOk and migration Unknown (77 & 384 = 0).
		final int isSystemFileCode = encryptionInfoCode & SYSTEM_FILE_MASK;
		final int accessLimitsCode = encryptionInfoCode & ACCESS_LIMITS_MASK;
		final int isInVaultCode = encryptionInfoCode & VAULT_MASK;
		final int encryptionStatusCode = encryptionInfoCode & STATUS_MASK;
		final int encryptionMigrationCode = encryptionInfoCode & MIGRATION_MASK;

		// These lines log on every construction.
		Log.i(TAG, "code -> " + encryptionInfoCode);
		Log.i(TAG, "encryptionMigrationCode -> " + encryptionMigrationCode);
		Log.i(TAG, "encryptionStatusCode -> " + encryptionStatusCode);
		Log.i(TAG, "isInVaultCode -> " + isInVaultCode);
		Log.i(TAG, "accessLimitsCode -> " + accessLimitsCode);
		Log.i(TAG, "isSystemFileCode -> " + isSystemFileCode);

		this.systemFile = (isSystemFileCode == PROTECTION_SYSTEM_FILE_TRUE);
		this.accessLimits = AccessLimit.fromCode(accessLimitsCode);
		this.inVault = (isInVaultCode == VAULT_FLAG);
		this.encryptionStatus = EncryptionStatus.fromCode(encryptionStatusCode);
		this.migrationState = MigrationState.fromCode(encryptionMigrationCode);
	}

	private boolean systemFile;
	private AccessLimit accessLimits;
	private boolean inVault;
	private EncryptionStatus encryptionStatus;
	private MigrationState migrationState;

	public boolean isSystemFile() {
		return this.systemFile;
	}

	public AccessLimit getAccessLimits() {
		return this.accessLimits;
	}

	public boolean isInVault() {
		return this.inVault;
	}

	public EncryptionStatus getEncryptionStatus() {
		return this.encryptionStatus;
	}

	public MigrationState getMigrationState() {
		return this.migrationState;
	}

	@Override
	public String toString() {
		return new StringBuffer().append("IsSystemFile : ")
				.append(this.systemFile + "\n").append("AccessLimits : ")
				.append(this.accessLimits + "\n").append("InVault : ")
				.append(this.inVault + "\n").append("EncryptionStatus : ")
				.append(this.encryptionStatus + "\n").append("Migration : ")
				.append(this.migrationState + "\n").toString();
	}
}

/*
 * Holds a provider's kind and authentication type, each parsed from text by a case-insensitive
 * match against the enum names. Null, empty or unmatched text leaves the field at Unknown.
 */
package com.pelvaro.mdx;

import android.text.TextUtils;

public class ProviderInfo {
	public enum ProviderKind {
		Unknown, MDX, MDM_MDX, MDM
	}

	public enum AuthType {
		Unknown, Domain, Domain_Token, Cert, Cert_Domain, Cert_Token, Other
	}

	public ProviderInfo() {
		providerKind = ProviderKind.Unknown;
		authType = AuthType.Unknown;
	}

	/**
	 * Resets to Unknown first, so a failed parse never keeps an earlier value; for example,
	 * "mdm_mdx" becomes MDM_MDX.
	 */
	public void setProviderKind(String providerKindStr) {
		providerKind = ProviderKind.Unknown;
		if (!TextUtils.isEmpty(providerKindStr)) {
			if (ProviderKind.Unknown.name().equalsIgnoreCase(providerKindStr))
				providerKind = ProviderKind.Unknown;
			else if (ProviderKind.MDX.name().equalsIgnoreCase(providerKindStr))
				providerKind = ProviderKind.MDX;
			else if (ProviderKind.MDM_MDX.name().equalsIgnoreCase(
					providerKindStr))
				providerKind = ProviderKind.MDM_MDX;
			else if (ProviderKind.MDM.name().equalsIgnoreCase(providerKindStr))
				providerKind = ProviderKind.MDM;
		}
	}

	/**
	 * No branch tests for "Other", so that text also results in Unknown.
	 */
	public void setAuthType(String authTypeStr) {
		authType = AuthType.Unknown;
		if (!TextUtils.isEmpty(authTypeStr)) {
			if (AuthType.Unknown.name().equalsIgnoreCase(authTypeStr))
				authType = AuthType.Unknown;
			else if (AuthType.Domain.name().equalsIgnoreCase(authTypeStr))
				authType = AuthType.Domain;
			else if (AuthType.Domain_Token.name().equalsIgnoreCase(authTypeStr))
				authType = AuthType.Domain_Token;
			else if (AuthType.Cert.name().equalsIgnoreCase(authTypeStr))
				authType = AuthType.Cert;
			else if (AuthType.Cert_Token.name().equalsIgnoreCase(authTypeStr))
				authType = AuthType.Cert_Token;
			else if (AuthType.Cert_Domain.name().equalsIgnoreCase(authTypeStr))
				authType = AuthType.Cert_Domain;
		}
	}

	/**
	 * Public and mutable; the constructor sets both fields to Unknown.
	 */
	public ProviderKind providerKind;
	public AuthType authType;
}

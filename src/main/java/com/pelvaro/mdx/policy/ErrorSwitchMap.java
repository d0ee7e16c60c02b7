/*
 * Holds a table from RefreshResultCode ordinal to a fixed case number: 1 for
 * LogonToRefreshResource, 2 for NoError and 3 for InvalidError, with unlisted constants at 0.
 */
package com.pelvaro.mdx.policy;

// Maps RefreshResultCode ordinals to switch case numbers
class ErrorSwitchMap 
{
	static final int $SwitchMap$com$citrix$mdx$policy$RefreshResultCode[] = new int[RefreshResultCode.values().length];

	static
	{
		// Each entry is guarded, so a missing enum constant leaves its slot at 0 instead of
		// failing class initialization.
		try
		{
			$SwitchMap$com$citrix$mdx$policy$RefreshResultCode[RefreshResultCode.LogonToRefreshResource.ordinal()] = 1;
		}
		catch (NoSuchFieldError e) {}
		try
		{
			$SwitchMap$com$citrix$mdx$policy$RefreshResultCode[RefreshResultCode.NoError.ordinal()] = 2;
		}
		catch (NoSuchFieldError e) {}
		try
		{
			$SwitchMap$com$citrix$mdx$policy$RefreshResultCode[RefreshResultCode.InvalidError.ordinal()] = 3;
		}
		catch (NoSuchFieldError e) {}
	}
}

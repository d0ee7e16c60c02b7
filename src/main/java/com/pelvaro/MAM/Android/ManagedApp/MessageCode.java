/*
 * Policy warning kinds sent as a Message's what value, which fromCode turns back into a constant.
 */
package com.pelvaro.MAM.Android.ManagedApp;

enum MessageCode
{
	MSG_LOGON_WARNING,
	MSG_UPGRADE_WARNING,
	MSG_UPGRADE_AVAILABLE_WARNING,
	MSG_MAX_OFFLINE;

	// Convert int code to enumeration value.
	public static MessageCode fromCode(int code)
	{
		// Any code outside 0 to 3 returns null.
		MessageCode result = null;
		switch (code)
		{
			case 0:
				result = MSG_LOGON_WARNING;
				break;
			case 1:
				result = MSG_UPGRADE_WARNING;
				break;
			case 2:
				result = MSG_UPGRADE_AVAILABLE_WARNING;
				break;
			case 3:
				result = MSG_MAX_OFFLINE;
				break; 
		}

		return result;
	}
}

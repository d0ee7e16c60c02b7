/*
 * Shared string names: a receiver package, a helper service class, intent extras, action names and
 * result keys; MdxActivityHelper puts the two extras on its provider intent.
 */
package com.pelvaro.mdx;

public class ManagedAppKeys {

	public static final String RECEIVER_PACKAGE = "com.pelvaro.Receiver";
	public static final String MANAGED_APP_HELPER_SERVICE = "com.pelvaro.MAM.Android.ManagedAppHelper.ManagedAppHelperService";
	public static final String EXTRA_GET_DATA_SAML_TOKEN = "GetDataSAMLToken";
	public static final String EXTRA_SHARE_FILE_DEVICE_ID = "ShareFileDeviceId";
	public static final String ACTION_GET_STA_TICKET = "GetSTATicket";
	public static final String ACTION_GET_SF_CLIENT_CERT = "GetSFClientCertificate";

	public static final String RESULT_DATA_SAML_TOKEN = "DataSAMLToken";
	public static final String RESULT_STA_TICKET = "STATicket";
}

/*
 * Logs in to the broker with the stored share-file details. It saves the returned session id and
 * host name into the shared settings, so later tasks reading the settings use the new session,
 * then passes the raw credential array to onResult.
 */
package com.seltaren.airtop.tasks;

import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.FileInfo;
import com.seltaren.airtop.views.HomePageListener;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

public class CredentialsTask extends BaseTask {
	private static final String TAG3 = CredentialsTask.class.getSimpleName();
	
    public CredentialsTask(TaskListener listener, HomePageListener view)
	{
		super(listener, view);
	}

    public CredentialsTask(TaskListener listener)
    {
        this(listener, null);
    }

	@Override
	protected Object perform() throws BrokerRestClient.ServiceException, IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
	    BrokerRestClient restClient = new BrokerRestClient(AppPreferences.getDefaultServer(), G2PController.getInstance().getKeyStore());
        FileInfo sf = AppPreferences.getShareFileCredentials();
        // Index 0 is taken as the session id and index 1 as the host name; an array shorter than
        // two throws, and BaseTask reports that as code 1003.
        String[] credentials = restClient.loginWithShareFile(sf.getMimeType(), sf.getOwnerEmail(), sf.getFileId());
        AirtopSettings.getInstance().setBrokerSessionId(credentials[0]);
        AirtopSettings.getInstance().setHostName(credentials[1]);
        return credentials;
	}
	

}

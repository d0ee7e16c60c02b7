/*
 * Fetches the client access times for one account from the broker and passes the resulting list to
 * onResult. It uses the server address from preferences, the key store from the controller, and
 * the broker session id held in the settings, which a login task must have stored before execute
 * runs.
 */
package com.seltaren.airtop.tasks;

import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.views.HomePageListener;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

/**
 * Get the time when the client can connect to the hosts
 */
public class ClientAccessTimesTask extends BaseTask {
    private final static String TAG4 = ClientAccessTimesTask.class.getSimpleName();
    private String accountId;

    public ClientAccessTimesTask(TaskListener listener, HomePageListener view, String accountId)
    {
        super(listener, view);
        this.accountId = accountId;

    }

    public ClientAccessTimesTask(TaskListener listener, String accountId)
    {
        this(listener, null, accountId);
    }

    @Override
    protected Object perform() throws BrokerRestClient.ServiceException, IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        BrokerRestClient restClient = new BrokerRestClient(AppPreferences.getDefaultServer(), G2PController.getInstance().getKeyStore());
        // The session id is not checked here; a rejection by the broker surfaces as
        // ServiceException and BaseTask maps it to a result code.
        return restClient.getClientAccessTimes(AirtopSettings.getInstance().getBrokerSessionId(), accountId).getClientAccessTimesList();
    }

}

/*
 * Loads the host list for one account from the broker, converts each host into a VersionInfo and
 * returns that list to onResult. A broker error on the first attempt triggers a fresh share-file
 * login, whose session token replaces the token field for the retry. A second error is rethrown
 * for BaseTask to map. The server address is read from preferences when the task is constructed,
 * not when it runs.
 */
package com.seltaren.airtop.tasks;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.FileInfo;
import com.seltaren.airtop.views.HomePageListener;
import com.seltaren.airtop.VersionInfo;
import com.seltaren.log.Log2;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;

public class HostListTask extends BaseTask {
    private static final String TAG5 = HostListTask.class.getSimpleName();
	
	private String token;
    /**
     * Read once at construction, so a later change to the default server does not affect this
     * task.
     */
    private String deviceId = AppPreferences.getDefaultServer();
	private KeyStore keyStore;
    private long membershipKey;

	
    public HostListTask(String sessionToken, KeyStore kStore, long accountId, TaskListener listener, HomePageListener view)
	{
        super(listener, view);
        this.token = sessionToken;
		this.keyStore = kStore;
        this.membershipKey = accountId;
    }

    public HostListTask(String sessionToken, KeyStore kStore, long accountId, TaskListener listener)
    {
        this(sessionToken, kStore, accountId, listener, null);
    }

	@Override
	protected Object perform() throws BrokerRestClient.ServiceException, IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        BrokerRestClient restClient = new BrokerRestClient(deviceId, keyStore);
        Collection<RestMessages.Host> hostList = null;

        FileInfo sf = AppPreferences.getShareFileCredentials();

        // on the first failure log in again and retry once
        for(int i = 0; i <= 1; i++) {
            try {
                Log2.debug(TAG5+"Getting host list....tries = "+i);
                hostList = restClient.getHosts(token, membershipKey, true);
                break;
            } catch (BrokerRestClient.ServiceException ee) {

                Log2.error(TAG5+"BadResponseException Getting host list failed");

                if ( i < 1) {
                    // Only the session token from the new login is kept, and it stays in this
                    // task; it is not written to the shared settings.
                    String[] credentials = restClient.loginWithShareFile(sf.getDownloadUrl(), sf.getOwnerEmail(), sf.getFileId());
                    token = credentials[0];
                } else {
                    throw ee;
                }
            }
        }

        ArrayList<VersionInfo> versions = new ArrayList<VersionInfo>();
        Log2.info(TAG5+"Received hostList, count = " + ((hostList != null) ? hostList.size() : "null") );
        for(RestMessages.Host host : hostList) {
            // Optional timestamps that are absent become empty strings rather than null.
            String key = (host.hasLastTimeOnlineChange()) ? host.getLastTimeOnlineChange() : "";
            String lastConnectionTime = (host.hasLastConnectionTime()) ? host.getLastConnectionTime() : "";
            int status = (host.getBuild() < 533) ? 12 : host.getStatus(); // hosts below build 533 always get status 12
            String sharedFromUserId = null;
            // A host counts as shared from another user only when both the shared flag and an
            // owner email are present; otherwise sharedFromUserId stays null.
            if(host.hasShared() && host.hasOwnerEmail()) {
                sharedFromUserId = host.getOwnerEmail();
            }
            // The account id given to the constructor is stored on every entry, whatever host it
            // is.
            VersionInfo version = new VersionInfo(host.getName(), status, host.getMachineNameKey(), host.getHostOs(), key, lastConnectionTime, sharedFromUserId, membershipKey, host.getMachineKey(), host.getThirdPartyOwner());
            versions.add(version);
        }
        return versions;
	}

}

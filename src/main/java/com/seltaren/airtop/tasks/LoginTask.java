/*
 * Performs the combined broker login with the stored share-file details and spreads the reply
 * across shared state. Session id, host name, display name and settings go to the settings
 * singleton, the membership key goes to preferences, and the converted host list goes to the
 * computers model. The whole combined reply is then passed to onResult. These writes happen one
 * after another, so an exception part way through leaves the earlier writes in place.
 */
package com.seltaren.airtop.tasks;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.MyComputersModel;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.FileInfo;
import com.seltaren.airtop.views.HomePageListener;
import com.seltaren.airtop.VersionInfo;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class LoginTask extends BaseTask {
    private final static String TAG2 = LoginTask.class.getSimpleName();

    public LoginTask(TaskListener listener, HomePageListener view)
    {
        super(listener, view);
    }

    public LoginTask(TaskListener listener)
    {
        this(listener, null);
    }

    @Override
    protected Object perform() throws BrokerRestClient.ServiceException, IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        BrokerRestClient restClient = new BrokerRestClient(AppPreferences.getDefaultServer(), G2PController.getInstance().getKeyStore());
        FileInfo sf = AppPreferences.getShareFileCredentials();
        RestMessages.CombinedData user = restClient.getCombinedData(sf.getMimeType(), sf.getOwnerEmail(), sf.getFileId());
        // The settings keep the broker session id; ClientAccessTimesTask later sends it
        // as the user argument.
        AirtopSettings.getInstance().setBrokerSessionId(user.getLoginResponse().getBrokerSessionId());
        // The login email is stored as the host name.
        AirtopSettings.getInstance().setHostName(user.getLoginResponse().getEmail());
        AirtopSettings.getInstance().setDisplayName(user.getLoginResponse().getFirstName(), user.getLoginResponse().getLastName());
        AirtopSettings.getInstance().applySettings(user.getSettings());


        // A one-element list holding only this reply's membership key is saved.
        ArrayList<Long> accountIds = new ArrayList<Long>();
        Long accountId = user.getMembership().getMembershipKey();
        accountIds.add(accountId);
        AppPreferences.saveMembershipIds(accountIds);

        // The refresh-token flag is set only for share-file logins; for other logins it is left
        // untouched.
        if(AppPreferences.isShareFileLogin()) {
            AppPreferences.setShareFileHasRefreshToken(true);
        }

        // With no hosts the model is given an empty list, so a previous computer list is cleared.
        if(user.getHostCount() > 0)
        {
            List<RestMessages.Host> proto = user.getHostList();
            ArrayList<VersionInfo> list = new ArrayList<VersionInfo>();
            for(RestMessages.Host host : proto) {
                // Hosts are converted exactly as in HostListTask, with this login's membership key
                // as the account id of every entry.
                String key = (host.hasLastTimeOnlineChange()) ? host.getLastTimeOnlineChange() : "";
                String lastConnectionTime = (host.hasLastConnectionTime()) ? host.getLastConnectionTime() : "";
                int status = (host.getBuild() < 533) ? 12 : host.getStatus(); // hosts below build 533 always get status 12
                String sharedFromUserId = null;
                if (host.hasShared() && host.hasOwnerEmail()) {
                    sharedFromUserId = host.getOwnerEmail();
                }
                VersionInfo version = new VersionInfo(host.getName(), status, host.getMachineNameKey(), host.getHostOs(), key, lastConnectionTime, sharedFromUserId, accountId, host.getMachineKey(), host.getThirdPartyOwner());
                list.add(version);
            }

            // The model gets the new list only after every host has converted, so a failure inside
            // the loop leaves the previous list in place.
            MyComputersModel.getInstance().setComputers(list);
        }
        else
        {
            MyComputersModel.getInstance().setComputers(new ArrayList<VersionInfo>());
        }

        return user;
    }


}

/*
 * Sends one tNPS feedback record to the broker as a background task. The constructor captures the
 * key store, access token, session key, ids and the recommend flag. perform() then builds a
 * BrokerRestClient against the default server and passes these values to sendFeedback2, together
 * with the current broker session id.
 */
package com.seltaren.airtop.tasks;

import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.rest.BrokerRestClient.ServiceException;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.views.HomePageListener;
import com.seltaren.log.Log2;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

public class FeedbackTask extends BaseTask {

    private String token, sessionKey;
    private long userId, sentAt;
    private KeyStore keyStore;
    /**
     * The server URL is read when the task object is created, so a later change to the default
     * server does not reach a task that already exists.
     */
    private String brokerUrl = AppPreferences.getDefaultServer();
    private static final String TAG = FeedbackTask.class.getSimpleName();
    private String feedbackText;
    private boolean recommend;

    public FeedbackTask(KeyStore keyStore, String accessToken, long userId, String roomId, long userIdL, String feedbackText,
                        boolean recommend, TaskListener taskListenerCaller, HomePageListener homePageListener) {

        super(taskListenerCaller,homePageListener);
        this.token = accessToken;
        this.sessionKey = roomId;
        this.userId = userIdL;
        // The first long argument (named userId) is stored as sentAt, and userIdL becomes the
        // userId field; sendFeedback2 receives them in that order.
        this.sentAt = userId;
        this.recommend = recommend;
        this.keyStore = keyStore;
        this.feedbackText = feedbackText;

    }

    /**
     * Same as the main constructor but with no home page listener, which is passed on as null.
     */
    public FeedbackTask(KeyStore keyStore, String accessToken, long userId, String roomId, long userIdL, String feedbackText,
                        boolean recommend, TaskListener taskListenerCaller) {

        this(keyStore, accessToken, userId, roomId, userIdL, feedbackText, recommend, taskListenerCaller, null);


    }

    @Override
    protected Object perform() throws ServiceException, IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException {
        BrokerRestClient brokerRestClient = new BrokerRestClient(brokerUrl,
                keyStore);
        AppPreferences.getShareFileCredentials();



        Log2.debug(TAG + "sending tNPS feedback... ");

        // The returned code is only logged; a ServiceException or I/O failure propagates out of
        // perform.
        int result = brokerRestClient.sendFeedback2(AirtopSettings.getInstance().getBrokerSessionId(),
                token, sentAt, sessionKey, userId, recommend);

        Log2.debug(TAG + "sending tNPS feedback successful. Ret =  " + result);
        return null;
    }
}

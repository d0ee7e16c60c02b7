/*
 * Fetches the user's membership keys from the broker on a background thread and reports an integer
 * result code to a callback on the UI thread. When no token was given, it logs in first.
 * updateMemberships does the work: it gets a token through a file-share login or an email and
 * password login, then lists the memberships into membershipKeys. When a token passed in is
 * rejected, it retries once with a fresh login, and it maps each kind of failure to its own result
 * code. After the run the getters expose the keys, the loaded flag and the token, which may be one
 * obtained during the run.
 */
package com.seltaren.airtop;

import android.os.AsyncTask;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.controllers.NavigationController;
import com.seltaren.airtop.model.ShareFileLoginModel;
import com.seltaren.airtop.rest.BrokerRestClient;
import com.seltaren.airtop.rest.RestErrorCode;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.FileInfo;
import com.seltaren.log.Log2;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;

public class MembershipUpdateTask extends AsyncTask<Void, Void, Integer> {
    
    public interface UpdateCallback {
        public void onUpdateResult(MembershipUpdateTask task, int result);
    }
    
    /**
     * Stays null until a token is in hand; after that it holds one key per membership returned,
     * possibly none.
     */
    private ArrayList<Long> membershipKeys = null;
    /**
     * Set true as soon as getMemberships returns, even when it returns no memberships.
     */
    private boolean loaded;
    private String logTag = "UpdateMembershipTask:";
    /**
     * serverUrl and userEmail are read from preferences when the task is built, so later
     * preference changes do not reach a task that already exists.
     */
    private String serverUrl = AppPreferences.getDefaultServer();
    private String password;
    /**
     * userEmail is passed to login as the first argument, with password second.
     */
    private String userEmail = AppPreferences.getUserEmail();
    
    /**
     * Read only to choose between codes 1005 and 1010 after an authentication failure.
     */
    private boolean useSavedPassword;
    /**
     * Null means a login must run first; any token obtained during the run replaces it.
     */
    private String token;
    private KeyStore keyStore;
    private UpdateCallback callback;
    
    public MembershipUpdateTask(String password, boolean saved, String token, KeyStore ks, UpdateCallback cb) {
        this.password = password;
        useSavedPassword = saved;
        this.token = token;
        keyStore = ks;
        callback = cb;
    }
    
    public ArrayList<Long> getMembershipKeys() {
        return membershipKeys;
    }
    
    public boolean isLoaded() {
        return loaded;
    }
    
    public String getToken() {
        return token;
    }

    @Override
    protected void onPreExecute() { }

    @Override
    protected Integer doInBackground(Void ... params) {
        return updateMemberships(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    protected Integer updateMemberships(Void ... params) {
        int result = 1000;
        boolean tokenWasExpired = true;
        try {
            BrokerRestClient restClient = new BrokerRestClient(serverUrl, keyStore);

            // No token passed in means a login runs now, and the flag stays true on entering the
            // loop.
            tokenWasExpired = token == null;
            if (tokenWasExpired) {
                if (AppPreferences.isShareFileLogin()) {
                    FileInfo sfInfo = ShareFileLoginModel.getInstance().getHelper();
                    // Only the first element of the returned array is used as the token.
                    String[] tokenInfo = restClient.loginWithShareFile(sfInfo.getDownloadUrl(), sfInfo.getOwnerEmail(), sfInfo.getFileId());
                    token = tokenInfo[0];
                } else {
                    token = restClient.login(userEmail, password);
                }
                // A null or empty token ends the task with 1009 before the membership service is
                // called.
                if (token == null || token.isEmpty()) {
                    return 1009;
                }
            }
            // The list is created only after a token exists, so a failed login leaves
            // getMembershipKeys returning null.
            membershipKeys = new ArrayList<Long>();
            // A rejected cached token is replaced by one fresh login; a rejected fresh token is rethrown
            do {
                try {
                    Collection<RestMessages.Membership> myMemberships = restClient.getMemberships(token);
                    loaded = true;
                    for (RestMessages.Membership membership : myMemberships) {
                        membershipKeys.add(membership.getMembershipKey());
                    }
                    result = 1000;
                    tokenWasExpired = false;
                } catch (BrokerRestClient.ServiceException ex) {
                    Log2.error(logTag + "doInBackground: getMemberships exception: " + ex.errorMessage);
                    // A token from this run's first login enters the loop with the flag already
                    // set, so its rejection skips the retry.
                    if (!tokenWasExpired) {
                        tokenWasExpired = true;
                        token = null;
                        // The retry login runs only when a password is saved; otherwise token
                        // stays null and the check below returns 1009.
                        if (AppPreferences.isPasswordSaved()) {
                            if (AppPreferences.isShareFileLogin()) {
                                FileInfo sfInfo = ShareFileLoginModel.getInstance().getHelper();
                                String[] tokenInfo = restClient.loginWithShareFile(sfInfo.getDownloadUrl(), sfInfo.getOwnerEmail(), sfInfo.getFileId());
                                token = tokenInfo[0];
                            } else {
                                token = restClient.login(userEmail, password);
                            }
                            
                        }
                        if (token == null || token.isEmpty()) {
                            return 1009;
                        }
                    } else {
                        // Passed to the outer handler, which turns the service error code into a
                        // result.
                        throw ex;
                    }
                }
            } while (tokenWasExpired);
        } catch (BrokerRestClient.ServiceException ex) {
            Log2.error(logTag + "doInBackground: Error:Response Code=" + ex.getErrorCode());
            // The token is null here only when a login call threw, so the failure is reported as a
            // failed login, 1004.
            if (token == null) {
                Log2.warn(logTag + "doInBackground: LoginFailedError");
                result = 1004;
            } else {
                // An authentication failure gives 1005 when the caller used a saved password and
                // 1010 otherwise.
                if (RestErrorCode.AUTHENTICATION_FAILED == ex.getErrorCode()) {
                    if (useSavedPassword) {
                        Log2.warn(logTag + "doInBackground: AuthenticationFailed while UsingSavedPassword.");
                        result = 1005;
                    } else {
                        result = 1010;
                    }
                } else if (RestErrorCode.PLAN_EXPIRED == ex.getErrorCode() ||
                           RestErrorCode.CORP_PLAN_EXPIRED == ex.getErrorCode() ||
                           RestErrorCode.NO_PLAN == ex.getErrorCode()) {
                    Log2.warn(logTag + "doInBackground: ExpiredOrNoPlanAccount");
                    // Expired or missing plans also pass the error code to the navigation
                    // controller before returning 1008.
                    NavigationController.getInstance().setJniHandler(ex.getErrorCode());
                    result = 1008;
                } else if (RestErrorCode.MEMBERSHIP_SUSPENDED == ex.getErrorCode()) {
                    // A suspended membership is reported as success, 1000, with the key list left
                    // empty or as built so far.
                    result = 1000;
                } else {
                    NavigationController.getInstance().setJniHandler(ex.getErrorCode());
                    result = 1002;
                }
            }
        } catch (ConnectException ex) {
            // ConnectException and UnknownHostException both give 1006; an unknown host also
            // cancels the session host timeout.
            Log2.error(logTag + "doInBackground: Exception Network Error");
            result = 1006;
        } catch (FileNotFoundException ex) {
            Log2.error(logTag + "doInBackground: Exception File not Found Error");
            result = 1007;
        } catch (UnknownHostException ex) {
            Log2.error(logTag + "doInBackground: Exception UnknownHost Error");
            InSessionController.getInstance().cancelHostTimeout();
            result = 1006;
        } catch (Exception ex) {
            Log2.error(logTag + "doInBackground: Exception Generic Error " + ex.getMessage());
            // Any other failure, including runtime exceptions, becomes 1003.
            result = 1003;
        }

       return result;
    }
    
    protected void notifyResult(Integer result) {
        // Runs on the UI thread from onPostExecute, and the callback must not be null.
        callback.onUpdateResult(this, result);
    }
}

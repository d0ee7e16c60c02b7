/*
 * Sends form-encoded requests to a broker's REST endpoints over HTTPS and turns each reply into a
 * protobuf message or an integer result code. Each public method opens a connection for one path
 * with the inherited openConnection, builds a name=value body whose "operation" field carries the
 * verb, passes it to writeRequestBody, and then reads the reply from the same connection with
 * readResponse or readJsonResult. readResponse expects a length-delimited BrokerResponse status
 * message followed by the delimited payload, and turns any status other than "Success" into a
 * ServiceException whose string code is mapped to a RestErrorCode. loginWithShareFile stores the
 * new session ID in AirtopSettings, and logout clears it again.
 */
package com.seltaren.airtop.rest;

import android.text.TextUtils;

import com.pelvaro.g2p.interfaces.rest.protobuf.RestMessages;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.log.Log2;
import com.google.protobuf.MessageLite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Broker rest client to communicate with the broker.
 */
public class BrokerRestClient extends RestClient
{
    /**
     * Prefix for the debug and error log lines written by the host machine, feedback and JSON
     * reading methods.
     */
    private static final String logTag = BrokerRestClient.class.getSimpleName();
    /**
     * Sent as the productId value when GoToMyPCApplication reports that no license check is
     * needed.
     */
    private static final int VALUE_ONE = 1;
    /**
     * Sent as the productId value when GoToMyPCApplication reports that a license check is needed.
     */
    private static final int VALUE_TWO = 2;

    /**
     * Creates a broker rest client
     * 
     * @param baseUrl Base URL for the broker
     */
    public BrokerRestClient( String baseUrl ) 
    {
        super( baseUrl, null );
    }

    /**
     * Creates a broker rest client
     * 
     * @param baseUrl Base URL for the broker
     * @param trustStore Trust store to validate the SSL Certificate
     */
    public BrokerRestClient( String baseUrl, KeyStore trustStore )
    {
        super( baseUrl, trustStore );
    }

    /**
     * Registers a new ShareFile user with the broker.
     * 
     * @param email
     * @param firstName
     * @param lastName
     * @param password
     * @return access code, sub domain and domain of the registered account
     * @throws IOException 
     * @throws ServiceException 
     */
    public String[] registerShareFileUser( String email, String firstName, String lastName,
                                           String password )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/registration" );
        // Each user-supplied value is URL-encoded as UTF-8, so an '&' or '=' inside a name or
        // password can't split the body into extra fields; clientOS is a fixed value.
        String reqContent = "operation=POST&email=" + URLEncoder.encode( email, "UTF-8" )
                + "&firstName=" + URLEncoder.encode( firstName, "UTF-8" ) + "&lastName="
                + URLEncoder.encode( lastName, "UTF-8" ) + "&password="
                + URLEncoder.encode( password, "UTF-8" ) + "&clientOS=android";

        // After URL encoding the body holds only ASCII characters, so the byte count that
        // writeRequestBody sends as Content-Length matches the character count.
        writeRequestBody( conn, reqContent.getBytes() );
        RestMessages.ShareFileRegResponse.Builder builder = RestMessages.ShareFileRegResponse
                .newBuilder();
        // readResponse returns only after a "Success" status and a parsed payload; any other
        // outcome is thrown as ServiceException, so the cast never sees null.
        RestMessages.ShareFileRegResponse response = ( RestMessages.ShareFileRegResponse )readResponse( conn,
                builder );
        // The result order is fixed: index 0 is the access code, index 1 the sub domain and index
        // 2 the domain.
        return ( new String[] { response.getAccessCode(), response.getSubDomain(),
                response.getDomain() } );
    }

    /**
     * Logs the user with Google using accessToken and returns the brokerSessionId.
     * 
     * @param accessToken
     * @return Broker session ID, if the login is successful
     * @throws IOException 
     * @throws ServiceException 
     */
    public String loginWithGoogle( String accessToken )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        // Shares the authenticate path with login, loginWithShareFile and logout; the operation
        // field and the other fields tell the broker which of these is meant.
        HttpsURLConnection conn = openConnection( "/rest/authenticate" );

        String reqContent = "operation=POST&socialLogin=true&authProvider=google&accessToken="
                + accessToken;
        // Logs the connection's description before the body is written.
        Log2.debug( "Make connection: "
                + ( citrix.javax.net.ssl.HttpsURLConnection.toString( conn ) ) );
        writeRequestBody( conn, reqContent.getBytes() );

        RestMessages.LoginResponse.Builder builder = RestMessages.LoginResponse
                .newBuilder();
        RestMessages.LoginResponse response = ( RestMessages.LoginResponse )readResponse( conn,
                builder );
        // The session ID is returned to the caller but not stored in AirtopSettings here, unlike
        // in loginWithShareFile.
        String brokerSessionId = response.getBrokerSessionId();
        Log2.debug( "Brokersession ID received" );
        return ( brokerSessionId );
    }

    /**
     * Logs the user into the broker with shareFile
     * access token and return a brokerSessionId and email address of the user.
     * 
     * @param domain
     * @param subDomain
     * @param accessToken
     * @return sharefile Broker session ID and email address, if the login is successful
     * @throws IOException 
     * @throws ServiceException 
     */
    public String[] loginWithShareFile( String domain, String subDomain, String accessToken )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        // Holds the broker session ID once the response is read.
        String msg = null;
        HttpsURLConnection conn = openConnection( "/rest/authenticate" );
        // The body ends with "&productId=" with no value, so the branch below must append the
        // number.
        String reqContent = "operation=POST&accessToken=" + accessToken
                + "&socialLogin=true&authProvider=shareFile&domain=" + domain + "&subDomain="
                + subDomain + "&productId=";

        // For example, with a license check needed the body ends "&productId=2"; otherwise it ends
        // "&productId=1".
        if ( GoToMyPCApplication.getInstance().isLicenseCheckNeeded() )
        {
            reqContent = reqContent + Integer.toString( VALUE_TWO );
        }
        else
        {
            reqContent = reqContent + Integer.toString( VALUE_ONE );
        }

        Log2.debug( "Make connection: "
                + ( citrix.javax.net.ssl.HttpsURLConnection.toString( conn ) ) );
        writeRequestBody( conn, reqContent.getBytes() );

        RestMessages.LoginResponse.Builder builder = RestMessages.LoginResponse
                .newBuilder();
        RestMessages.LoginResponse response = ( RestMessages.LoginResponse )readResponse( conn,
                builder );
        msg = response.getBrokerSessionId();
        // Stores the session ID in the shared settings, where logout later resets it to null.
        AirtopSettings.getInstance().setSessionId( msg );
        // Index 0 is the broker session ID and index 1 is the user's email from the same response.
        return ( new String[] { msg, response.getEmail() } );
    }

    /**
     * Gets the combined data by logging in with the shareFile access token.
     * 
     * @param domain
     * @param subDomain
     * @param accessToken
     * @return combined data for the shareFile account
     * @throws IOException 
     * @throws ServiceException 
     */
    public RestMessages.CombinedData getCombinedData( String domain, String subDomain,
                                                      String accessToken )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/combineddata" );
        // Carries the same fields as the body in loginWithShareFile, but with operation=get and
        // sent to the combineddata path.
        String reqContent = "operation=get&accessToken=" + accessToken
                + "&socialLogin=true&authProvider=shareFile&domain=" + domain + "&subDomain="
                + subDomain + "&productId=";

        // Same productId choice as in loginWithShareFile: 2 when a license check is needed, 1
        // otherwise.
        if ( GoToMyPCApplication.getInstance().isLicenseCheckNeeded() )
        {
            reqContent = reqContent + Integer.toString( VALUE_TWO );
        }
        else
        {
            reqContent = reqContent + Integer.toString( VALUE_ONE );
        }

        Log2.debug( "Make connection: "
                + ( citrix.javax.net.ssl.HttpsURLConnection.toString( conn ) ) );
        writeRequestBody( conn, reqContent.getBytes() );

        RestMessages.CombinedData.Builder builder = RestMessages.CombinedData.newBuilder();
        // The whole CombinedData message is returned as parsed, with no session ID stored.
        return ( RestMessages.CombinedData )readResponse( conn, builder );
    }

    /**
     * Reports the issue to the broker.
     * 
     * @param brokerSessionId
     * @param logUid
     * @param client
     * @param machineKey
     * @param issueTitle
     * @param issueDesc
     * @param issueCategory
     * @return success of the operation
     * @throws IOException 
     * @throws ServiceException 
     */
    public boolean reportIssue( String brokerSessionId, String logUid, String client,
                                String machineKey, String issueTitle, String issueDesc,
                                String issueCategory )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/reportissue" );
        // The body starts with the operation and session ID; each later field is added only when
        // TextUtils.isEmpty is false, so null and "" parameters are left out of the request
        // entirely.
        StringBuffer bf = new StringBuffer( "operation=post" );
        // Added in every case; Java string concatenation turns a null session ID into the text
        // "null".
        bf.append( "&brokerSessionId=" + brokerSessionId );
        if ( !TextUtils.isEmpty( machineKey ) )
        {
            // The machineKey parameter is sent under the field name machineNameKey.
            bf.append( "&machineNameKey=" + machineKey );
        }
        if ( !TextUtils.isEmpty( client ) )
        {
            bf.append( "&client=" + client );
        }
        if ( !TextUtils.isEmpty( issueDesc ) )
        {
            // Of the optional fields, only the description goes through URL encoding.
            bf.append( "&issueDesc=" + URLEncoder.encode( issueDesc, "UTF-8" ) );
        }
        if ( !TextUtils.isEmpty( logUid ) )
        {
            // The logUid parameter is sent under the field name issueUid.
            bf.append( "&issueUid=" + logUid );
        }
        if ( !TextUtils.isEmpty( issueTitle ) )
        {
            bf.append( "&issueTitle=" + issueTitle );
        }
        if ( !TextUtils.isEmpty( issueCategory ) )
        {
            bf.append( "&issueCategory=" + issueCategory );
        }
        Log2.debug( "Send report to broker: "
                + ( citrix.javax.net.ssl.HttpsURLConnection.toString( conn ) ) );
        writeRequestBody( conn, bf.toString().getBytes() );

        RestMessages.GenericOperation.Builder builder = RestMessages.GenericOperation.newBuilder();
        RestMessages.GenericOperation res = ( RestMessages.GenericOperation )readResponse( conn,
                builder );
        // The success flag is logged before it is returned.
        Log2.debug( "Send report to broker--response: " + res.getSuccessful() );
        return ( res.getSuccessful() );
    }

    /**
     * Logs the user into the broker and returns a brokerSessionId.
     * 
     * @param userId
     * @param password
     * @return Broker session ID, if the login is successful
     * @throws IOException 
     * @throws ServiceException 
     */
    public String login( String userId, String password )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/authenticate" );
        // Both the email and the password are URL-encoded as UTF-8 before being joined into the
        // body.
        String reqContent = "operation=POST&email=" + URLEncoder.encode( userId, "UTF-8" )
                + "&password=" + URLEncoder.encode( password, "UTF-8" );

        writeRequestBody( conn, reqContent.getBytes() );
        RestMessages.LoginResponse.Builder builder = RestMessages.LoginResponse
                .newBuilder();
        RestMessages.LoginResponse response = ( RestMessages.LoginResponse )readResponse( conn,
                builder );
        // The session ID is returned as received; this method does not write it to AirtopSettings.
        return ( response.getBrokerSessionId() );
    }

    /**
     * Logs out the logged in user from the broker.
     * 
     * @param brokerSessionId
     * @return success of the operation
     * @throws IOException 
     * @throws ServiceException 
     */
    public boolean logout( String brokerSessionId )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/authenticate" );
        // operation=DELETE on the authenticate path ends the session named by brokerSessionId.
        String reqContent = "operation=DELETE&brokerSessionId="
                + URLEncoder.encode( brokerSessionId, "UTF-8" );

        writeRequestBody( conn, reqContent.getBytes() );
        RestMessages.LogOutResponse.Builder builder = RestMessages.LogOutResponse.newBuilder();
        RestMessages.LogOutResponse response = ( RestMessages.LogOutResponse )readResponse( conn,
                builder );

        // The result is read before the session is cleared. If readResponse throws, clearSession
        // is not reached and the stored session ID stays as it was.
        boolean success = response.getResult();
        // Runs even when the broker reports result false, so the stored ID is reset whenever a
        // response was parsed.
        clearSession();
        return ( success );
    }

    /**
     * Forgets the broker session that logout ended.
     */
    private void clearSession()
    {
        // Resets the session ID that loginWithShareFile stored.
        AirtopSettings.getInstance().setSessionId( null );
    }

    /**
     * Returns a list of memberships associated with the logged in user.
     * 
     * @param brokerSessionId
     * @return list of memebership
     * @throws IOException 
     * @throws ServiceException 
     */
    public Collection< RestMessages.Membership > getMemberships( String brokerSessionId )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/memberships" );
        // operation=GET on the memberships path, with only the URL-encoded session ID as a
        // parameter.
        String reqContent = "operation=GET&brokerSessionId="
                + URLEncoder.encode( brokerSessionId, "UTF-8" );

        writeRequestBody( conn, reqContent.getBytes() );
        RestMessages.MembershipListResponse.Builder builder = RestMessages.MembershipListResponse
                .newBuilder();
        RestMessages.MembershipListResponse response = ( RestMessages.MembershipListResponse )readResponse( conn,
                builder );
        // Returns the repeated membership field of the response; a response with no memberships
        // gives an empty list.
        return ( response.getMembershipList() );
    }

    /**
     * Returns a RestMessages.MembershipFeatureSet object associated with the logged in user.
     * 
     * @param brokerSessionId
     * @param membershipId
     * @return feature set of the membership
     * @throws IOException 
     * @throws ServiceException 
     */
    public RestMessages.MembershipFeatureSet getMembershipFeatureSet( String brokerSessionId,
                                                                      long membershipId )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/membershipFeatureSet" );
        // The membership ID is sent as a decimal number after the encoded session ID.
        String reqContent = "operation=GET&brokerSessionId="
                + URLEncoder.encode( brokerSessionId, "UTF-8" ) + "&membershipId="
                + Long.toString( membershipId );

        writeRequestBody( conn, reqContent.getBytes() );
        RestMessages.MembershipFeatureSet.Builder builder = RestMessages.MembershipFeatureSet
                .newBuilder();
        return ( RestMessages.MembershipFeatureSet )readResponse( conn, builder );
    }

    /**
     * Returns a RestMessages.ClientAccessTimesResponse object.
     * 
     * @param brokerSessionId
     * @param machineNameKey
     * @return client access times of the machine
     * @throws IOException 
     * @throws ServiceException 
     */
    public RestMessages.ClientAccessTimesResponse getClientAccessTimes( String brokerSessionId,
                                                                        String machineNameKey )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/clientAccessTimes" );
        // The machineNameKey parameter is sent under the field name machineKey, placed as given
        // after the encoded session ID.
        String reqContent = "operation=GET&brokerSessionId="
                + URLEncoder.encode( brokerSessionId, "UTF-8" ) + "&machineKey=" + machineNameKey;

        writeRequestBody( conn, reqContent.getBytes() );
        RestMessages.ClientAccessTimesResponse.Builder builder = RestMessages.ClientAccessTimesResponse
                .newBuilder();
        return ( RestMessages.ClientAccessTimesResponse )readResponse( conn, builder );
    }

    /**
     * Returns a list of hosts belonging to the membership with ID membershipId.
     * 
     * @param brokerSessionId
     * @param membershipId
     * @return HostList
     * @throws IOException 
     * @throws ServiceException 
     */
    public Collection< RestMessages.Host > getHosts( String brokerSessionId, long membershipId,
                                                     boolean returnAdditionalStatus )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/hostlist" );
        // The membership ID is written in decimal; the status flag below is added only when
        // requested.
        String reqContent = "operation=GET&brokerSessionId="
                + URLEncoder.encode( brokerSessionId, "UTF-8" ) + "&membershipId="
                + Long.toString( membershipId );

        // When returnAdditionalStatus is false the field is left out rather than sent as false.
        if ( returnAdditionalStatus )
        {
            reqContent = reqContent + "&returnAdditionalStatus=true";
        }

        writeRequestBody( conn, reqContent.getBytes() );
        RestMessages.HostListResponse.Builder builder = RestMessages.HostListResponse.newBuilder();
        RestMessages.HostListResponse response = ( RestMessages.HostListResponse )readResponse( conn,
                builder );
        // Returns the repeated host field of the parsed HostListResponse.
        return ( response.getHostList() );
    }

    /**
     * Connects to the machine.
     * 
     * @param brokerSessionId
     * @param machineNameKey
     * @return MachineConnectResponse
     * @throws IOException 
     * @throws ServiceException 
     */
    public RestMessages.MachineConnectResponse connectMachine( String brokerSessionId,
                                                               long machineNameKey )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        // Overload that sends bootIfInSession=true.
        return ( connectMachine( brokerSessionId, machineNameKey, true ) );
    }

    /**
     * Connects to the machine.
     * 
     * @param brokerSessionId
     * @param machineNameKey
     * @param bootIfInSession
     * @return MachineConnectResponse
     * @throws IOException 
     * @throws ServiceException 
     */
    public RestMessages.MachineConnectResponse connectMachine( String brokerSessionId,
                                                               long machineNameKey,
                                                               boolean bootIfInSession )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/connect" );
        String reqContent = ( "operation=POST&brokerSessionId="
                + URLEncoder.encode( brokerSessionId, "UTF-8" ) + "&machineNameKey=" + Long
                .toString( machineNameKey ) );
        // Unlike returnAdditionalStatus in getHosts, this flag is sent in both cases, as the text
        // "true" or "false".
        reqContent += ( "&bootIfInSession=" + ( bootIfInSession ? "true" : "false" ) );
        writeRequestBody( conn, reqContent.getBytes() );

        RestMessages.MachineConnectResponse.Builder builder = RestMessages.MachineConnectResponse
                .newBuilder();
        // The MachineConnectResponse is returned as parsed for the caller to inspect.
        return ( RestMessages.MachineConnectResponse )readResponse( conn, builder );
    }

    /**
     * Returns the member object.
     * 
     * @param brokerSessionId
     * @return the logged in member
     * @throws IOException 
     * @throws ServiceException 
     */
    public RestMessages.Member getMember( String brokerSessionId )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/member" );
        // operation=GET on the member path returns the member tied to the session.
        String reqContent = "operation=GET&brokerSessionId="
                + URLEncoder.encode( brokerSessionId, "UTF-8" );

        writeRequestBody( conn, reqContent.getBytes() );
        RestMessages.Member.Builder builder = RestMessages.Member.newBuilder();
        return ( RestMessages.Member )readResponse( conn, builder );
    }

    /**
     * Wakes up the machine with key machineNameKey.
     * 
     * @param brokerSessionId
     * @param machineNameKey
     * @return wake-up timeout
     * @throws IOException 
     * @throws ServiceException 
     */
    public long wakeUpMachine( String brokerSessionId, long machineNameKey )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        HttpsURLConnection conn = openConnection( "/rest/wakeup" );
        // operation=POST on the wakeup path, naming the machine by its key in decimal.
        String params = "operation=POST&brokerSessionId="
                + URLEncoder.encode( brokerSessionId, "UTF-8" ) + "&machineNameKey="
                + Long.toString( machineNameKey );

        writeRequestBody( conn, params.getBytes() );

        RestMessages.WakeUpResponse.Builder builder = RestMessages.WakeUpResponse.newBuilder();
        // Only the wake-up timeout field of the response is returned; its unit is set by the
        // broker.
        return ( ( RestMessages.WakeUpResponse )readResponse( conn, builder ) ).getWakeupTimeout();

    }

    /**
     * Returns a download link to the host application.
     * 
     * @param brokerSessionId
     * @param membershipIds
     * @return download link for the last membership in the list, or an empty string
     * @throws IOException 
     * @throws ServiceException 
     */
    public String getHostDownloadLink( String brokerSessionId, ArrayList< Long > membershipIds )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        // Stays empty when membershipIds is empty, since the loop then sends no request.
        String downloadLink = "";
        // Sends one request per membership, each on a new connection. Each result overwrites the
        // last, so only the link for the final ID is returned, and an exception from any request
        // ends the loop.
        for ( int i = 0; i < membershipIds.size(); i++ )
        {
            HttpsURLConnection conn = openConnection( "/rest/hostdownloadlinkmail" );
            long membershipId = membershipIds.get( i ).longValue();

            String params = "";
            // Read again on every pass, and used twice below: once for the theme field and once
            // for the productId value.
            boolean licenseCheckNeeded = GoToMyPCApplication.getInstance().isLicenseCheckNeeded();
            String operation = "operation=GET&brokerSessionId="
                    + URLEncoder.encode( brokerSessionId, "UTF-8" ) + "&membershipId=";
            // Encoding the decimal membership ID leaves its digits unchanged.
            String hostParams = operation + URLEncoder.encode( Long.toString( membershipId ),
                    "UTF-8" );
            // For membership 42 with a license check needed the body ends
            // "&membershipId=42&theme=sc&productId=2"; without one it ends
            // "&membershipId=42&productId=1".
            if ( licenseCheckNeeded )
            {
                params = hostParams + "&theme=sc&productId=";
            }
            else
            {
                params = hostParams + "&productId=";
            }

            if ( licenseCheckNeeded )
            {
                params = params + Integer.toString( VALUE_TWO );
            }
            else
            {
                params = params + Integer.toString( VALUE_ONE );
            }

            writeRequestBody( conn, params.getBytes() );
            RestMessages.HostDownloadLink.Builder builder = RestMessages.HostDownloadLink
                    .newBuilder();
            RestMessages.HostDownloadLink downloadLinkResponse = ( RestMessages.HostDownloadLink )readResponse( conn,
                    builder );
            // Replaces the link kept from any earlier membership.
            downloadLink = downloadLinkResponse.getDownloadLink();
        }
        return ( downloadLink );
    }

    /**
     * Deletes the host machine from the membership.
     * 
     * @param brokerSessionId
     * @param membershipId
     * @param machineNameKey
     * @return 1000 on success, 1014 for a duplicate machine name, else 1003
     * @throws IOException 
     * @throws ServiceException 
     */
    public int deleteHostMachine( String brokerSessionId, long membershipId, long machineNameKey )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        Log2.debug( logTag + " deleteHostMachine : " );
        HttpsURLConnection conn = openConnection( "/rest/machinename" );
        // Shares the machinename path with renameHostMachine; operation=delete here and
        // operation=put there tell the two apart.
        StringBuffer bf = new StringBuffer( "operation=delete" );
        bf.append( "&brokerSessionId=" + URLEncoder.encode( brokerSessionId, "UTF-8" ) );
        bf.append( "&membershipId=" + Long.toString( membershipId ) );
        bf.append( "&machineNameKey=" + Long.toString( machineNameKey ) );

        writeRequestBody( conn, bf.toString().getBytes() );
        // This reply is JSON, not protobuf, so readJsonResult decodes it into an integer code.
        return readJsonResult( conn );
    }

    /**
     * Rename the host machine
     * 
     * @param brokerSessionId
     * @param membershipId
     * @param machineNameKey
     * @param name
     * @return 1000 on success, 1014 for a duplicate machine name, else 1003
     * @throws IOException 
     * @throws ServiceException 
     */
    public int renameHostMachine( String brokerSessionId, long membershipId, long machineNameKey,
                                  String name )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        Log2.debug( logTag + " renameHostMachine : " + name );
        HttpsURLConnection conn = openConnection( "/rest/machinename" );
        // operation=put on the machinename path renames the machine that membershipId and
        // machineNameKey identify.
        StringBuffer bf = new StringBuffer( "operation=put" );
        bf.append( "&brokerSessionId=" + URLEncoder.encode( brokerSessionId, "UTF-8" ) );
        bf.append( "&membershipId=" + Long.toString( membershipId ) );
        bf.append( "&machineNameKey=" + Long.toString( machineNameKey ) );
        // The new name is URL-encoded and sent under the capitalised field name "Name".
        bf.append( "&Name=" + URLEncoder.encode( name, "UTF-8" ) );
        writeRequestBody( conn, bf.toString().getBytes() );
        // Returns 1000, 1014 or 1003 as worked out by readJsonResult.
        return readJsonResult( conn );
    }

    /**
     * Sends session feedback to the broker.
     * 
     * @return 1000 once the feedback has been sent
     * @throws IOException 
     * @throws ServiceException 
     */
    public int sendFeedback2( String machineKey, String sid, long startTime, String text,
                              long score, boolean feedbackSkip )
            throws ServiceException, IOException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException
    {
        Log2.debug( logTag + " sendFeedback" );
        HttpsURLConnection conn = this.openConnection( "/rest/feedback" );
        StringBuffer bf = null;
        // The feedback is sent with operation=get.
        bf = new StringBuffer( "operation=get" );

        // The session ID is sent as sessionId, URL-encoded, followed by the fixed viewer value
        // app.
        bf.append( "&sessionId=" + URLEncoder.encode( sid, "UTF-8" ) );
        bf.append( "&viewer=app" );
        // A skipped feedback sends only feedbackSkipped=Y; otherwise the comment and score are
        // sent and the skip field is left out.
        if ( feedbackSkip )
        {
            bf.append( "&feedbackSkipped=Y" );
        }
        else
        {
            bf.append( "&feedbackComment=" + URLEncoder.encode( text, "UTF-8" ) );
            // The score is written as a plain decimal number.
            bf.append( "&feedbackScore=" + score );
        }

        // From here on each field describes the device and app: OS release, app version, Android
        // ID, form factor, user email, network type and maker.
        bf.append( "&osversion="
                + URLEncoder.encode( android.os.Build.VERSION.RELEASE, "UTF-8" ) );
        bf.append( "&appversion="
                + URLEncoder.encode( GoToMyPCApplication.getInstance().getVersion(), "UTF-8" ) );
        bf.append( "&mid="
                + URLEncoder.encode( GoToMyPCApplication.getInstance().getAndroidId(), "UTF-8" ) );
        // The form factor is "Tablet" when isTablet returns true and "Phone" otherwise.
        bf.append( "&formfactor="
                + URLEncoder.encode(
                        GoToMyPCApplication.getInstance().isTablet() ? "Tablet" : "Phone", "UTF-8" ) );
        // When no email is saved in AppPreferences, the literal "none" is sent in its place.
        bf.append( "&userEmail="
                + URLEncoder.encode(
                        ( TextUtils.isEmpty( AppPreferences.getUserEmail() ) ) ? "none"
                                : AppPreferences.getUserEmail(), "UTF-8" ) );
        bf.append( "&radio="
                + URLEncoder.encode(GoToMyPCApplication.getNetworkType(), "UTF-8" ) );
        // stime and browser are always sent with the fixed value "none".
        bf.append( "&stime=" + URLEncoder.encode( "none", "UTF-8" ) );
        bf.append( "&browser=" + URLEncoder.encode( "none", "UTF-8" ) );
        bf.append( "&devmfg="
                + URLEncoder.encode( android.os.Build.MANUFACTURER, "UTF-8" ) );
        Log2.debug( logTag + "sendFeedback() ----" + bf );
        writeRequestBody( conn, bf.toString().getBytes() );

        RestMessages.GenericOperation.Builder builder = RestMessages.GenericOperation.newBuilder();
        RestMessages.GenericOperation res = ( RestMessages.GenericOperation )readResponse( conn,
                builder );
        Log2.debug( "sendFeedback to broker--response: " + res.getSuccessful() );
        // Returns 1000 whenever readResponse returns; the successful flag is only logged, and
        // broker errors reach the caller as ServiceException.
        return 1000;
    }

    /**
     * Writes the request body into the https urlconnection writing stream
     * 
     * @param conn connection opened with openConnection
     * @param content message content bytes
     * @throws IOException
     */
    private void writeRequestBody( HttpsURLConnection conn, byte[] content )
            throws IOException
    {

        // The header holds the exact byte count of the body and is set before the output stream is
        // opened, since request headers must be in place before the body is written.
        citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty( conn, "Content-Length",
                Integer.toString( content.length ) );
        OutputStream reqStream = citrix.javax.net.ssl.HttpsURLConnection.getOutputStream( conn );
        // The finally block closes the stream even when write or flush throws.
        try
        {
            reqStream.write( content );
            reqStream.flush();
        }
        finally
        {
            if ( reqStream != null )
            {
                reqStream.close();
            }
        }
    }

    /**
     * Reads binary response from with ProtoBuffer message.
     * 
     * @param conn Http connection with the input stream.
     * @param mainbuilder Builder for the main message
     * @return Deserialized message.
     * @throws IOException
     * @throws ServiceException
     */
    private MessageLite readResponse( HttpsURLConnection conn, MessageLite.Builder mainbuilder )
            throws ServiceException,
            IOException
    {

        // Remains null unless the status is "Success" and a payload message is read, and that null
        // drives the exception below.
        MessageLite response = null;
        // Stays empty when the broker gives no error description.
        String errorMessage = "";
        // Reads from the same connection that writeRequestBody has already sent the body on.
        InputStream inStream = citrix.javax.net.ssl.HttpsURLConnection.getInputStream( conn );
        try
        {
            // Broker response first so that we can get the status code
            RestMessages.BrokerResponse brokerResponse = RestMessages.BrokerResponse
                    .parseDelimitedFrom( inStream );
            String errorCode = null;

            // Only the exact, case-sensitive string "Success" counts as success.
            errorCode = brokerResponse.getResponseCode();
            if ( "Success".equals( errorCode ) )
            {
                // mergeDelimitedFrom returns false when the stream ends before a payload. The
                // response then stays null and a ServiceException is thrown with code "Success",
                // which mapErrorCode turns into INTERNAL_ERROR.
                if ( mainbuilder.mergeDelimitedFrom( inStream ) )
                {
                    response = mainbuilder.build();
                }

            }
            else if ( brokerResponse.hasErrorDescription() )
            {
                // Kept for the exception; a failure status with no description is thrown with an
                // empty message.
                errorMessage = brokerResponse.getErrorDescription();

            }
            // Covers both a failure status and a success with no payload. For example, code
            // "AccountLocked" with a description is thrown as ACCOUNT_LOCKED carrying that text.
            if ( null == response )
            {
                throw new ServiceException( errorCode, errorMessage );
            }
        }
        finally
        {
            // Closes the input stream whether the message parsed, the status failed or parsing
            // threw.
            if ( inStream != null )
            {
                inStream.close();
            }
        }
        return ( response );
    }

    /**
     * Reads the JSON result of a machine name operation.
     * 
     * @param conn Http connection with the input stream.
     * @return 1000 on success, 1014 for a duplicate machine name, else 1003
     * @throws IOException
     * @throws ServiceException on an error response or a response that can't be read
     */
    private int readJsonResult( HttpsURLConnection conn ) throws ServiceException,
            IOException
    {
        // Kept when the result is not "true" and the error text is not the duplicate name text.
        int result = 1003;
        InputStream inStream = citrix.javax.net.ssl.HttpsURLConnection.getInputStream( conn );

        try
        {
            JSONObject jsonObject = null;
            JSONArray jsonArray = null;
            // Wraps the stream in a reader using the platform default charset.
            InputStreamReader is = new InputStreamReader( inStream );
            BufferedReader br = new BufferedReader( is );
            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are joined with no separators, which leaves a JSON document's meaning
            // unchanged.
            while ( ( line = br.readLine() ) != null )
            {
                sb.append( line );
            }

            String myjson = sb.toString();
            Log2.debug( logTag + myjson );
            // Expects an object whose "Responses" array holds the broker status at index 0 and the
            // operation result at index 1.
            jsonObject = new JSONObject( myjson );
            jsonArray = jsonObject.getJSONArray( "Responses" );

            JSONObject brokerResponseObj = jsonArray.getJSONObject( 0 );
            // A missing responseCode key makes getString throw JSONException.
            String errorCode = brokerResponseObj.getString( "responseCode" );

            // Any code other than "Success" stops here before the result entry is looked at.
            if ( !errorCode.equals( "Success" ) )
            {
                String errorString = brokerResponseObj.getString( "errorMessage" );
                throw new ServiceException( errorCode, errorString );
            }

            // For example, a second entry of {"result":"false","errorMsg":"Duplicate Machine
            // Name"} gives 1014, one with result "true" gives 1000, and any other errorMsg gives
            // 1003.
            JSONObject jsonResult = jsonArray.getJSONObject( 1 );
            String resultString = jsonResult.getString( "result" );
            // The result is compared as the string "true", so a JSON boolean true reaches here
            // only as the text getString returns for it.
            if ( resultString.equals( "true" ) )
            {
                result = 1000;
            }
            else
            {
                // When the result is not "true", the errorMsg key must be present, or
                // JSONException is thrown.
                String errorStr = jsonResult.getString( "errorMsg" );
                if ( errorStr.equals( "Duplicate Machine Name" ) )
                {
                    result = 1014;
                }
            }
        }
        catch ( Exception ex )
        {
            // Invalid JSON, a missing key or an array shorter than two entries all end here. They
            // leave as a ServiceException with an empty code and message, which mapErrorCode maps
            // to INTERNAL_ERROR.
            Log2.error( logTag + " exception while handling JSON response" );
            throw new ServiceException( "", "" );
        }

        finally
        {
            // Runs on success and after the rethrow, so the stream is closed in each case.
            if ( inStream != null )
            {
                inStream.close();
            }
        }
        return ( result );
    }

    /**
     * Class for broker service exceptions
     */
    public class ServiceException extends Exception
    {
        private static final long serialVersionUID = 1L;
        /**
         * Set only by mapErrorCode. Its final else branch means it is never null once the
         * constructor returns.
         */
        private RestErrorCode errorCode;
        /**
         * Public and set from the broker's description, or from the JSON errorMessage in
         * readJsonResult, or "" when neither exists.
         */
        public String errorMessage;

        /**
         * ServiceException is an inner, non-static class, so each instance belongs to a
         * BrokerRestClient. ecode must not be null, since mapErrorCode calls equals on it.
         */
        public ServiceException( String ecode, String emessage )
        {
            errorMessage = emessage;
            // Turns the broker's string code into a RestErrorCode once, at construction.
            mapErrorCode( ecode );
        }

        /**
         * Exact, case-sensitive matching. A code with no branch, including "" and "Success", falls
         * through to INTERNAL_ERROR. Being public, it can be called again to replace the stored
         * code.
         */
        public void mapErrorCode( String ecode )
        {
            if ( ecode.equals( "NotImplemented" ) )
            {
                errorCode = RestErrorCode.NOT_IMPLEMENTED;
            }
            else if ( ecode.equals( "InvalidArgument" ) )
            {
                errorCode = RestErrorCode.INVALID_ARGUMENT;
            }
            else if ( ecode.equals( "InvalidServiceURI" ) )
            {
                errorCode = RestErrorCode.INVALID_SERVICE_URI;
            }
            else if ( ecode.equals( "SessionLimitExceeded" ) )
            {
                errorCode = RestErrorCode.SESSION_LIMIT_EXCEEDED;
            }
            else if ( ecode.equals( "RequestRateLimitExceeded" ) )
            {
                errorCode = RestErrorCode.REQUEST_RATE_LIMIT_EXCEEDED;
            }
            else if ( ecode.equals( "RequestPending" ) )
            {
                errorCode = RestErrorCode.REQUEST_PENDING;
            }
            else if ( ecode.equals( "AuthenticationFailed" ) )
            {
                errorCode = RestErrorCode.AUTHENTICATION_FAILED;
            }
            else if ( ecode.equals( "AccountLocked" ) )
            {
                errorCode = RestErrorCode.ACCOUNT_LOCKED;
            }
            else if ( ecode.equals( "AccountInactive" ) )
            {
                errorCode = RestErrorCode.ACCOUNT_INACTIVE;
            }
            else if ( ecode.equals( "PasswordExpired" ) )
            {
                errorCode = RestErrorCode.PASSWORD_EXPIRED;
            }
            else if ( ecode.equals( "MembershipInvalid" ) )
            {
                errorCode = RestErrorCode.MEMBERSHIP_INVALID;
            }
            else if ( ecode.equals( "MembershipInactive" ) )
            {
                errorCode = RestErrorCode.MEMBERSHIP_INACTIVE;
            }
            else if ( ecode.equals( "MembershipSuspended" ) )
            {
                errorCode = RestErrorCode.MEMBERSHIP_SUSPENDED;
            }
            else if ( ecode.equals( "MembershipDeleted" ) )
            {
                errorCode = RestErrorCode.MEMBERSHIP_DELETED;
            }
            else if ( ecode.equals( "MemberInvalid" ) )
            {
                errorCode = RestErrorCode.MEMBER_INVALID;
            }
            else if ( ecode.equals( "MemberInactive" ) )
            {
                errorCode = RestErrorCode.MEMBER_INACTIVE;
            }
            else if ( ecode.equals( "MemberSuspended" ) )
            {
                errorCode = RestErrorCode.MEMBER_SUSPENDED;
            }
            else if ( ecode.equals( "MemberDeleted" ) )
            {
                errorCode = RestErrorCode.MEMBER_DELETED;
            }
            else if ( ecode.equals( "CompanyInvalid" ) )
            {
                errorCode = RestErrorCode.COMPANY_INVALID;
            }
            else if ( ecode.equals( "CompanySuspended" ) )
            {
                errorCode = RestErrorCode.COMPANY_SUSPENDED;
            }
            else if ( ecode.equals( "CompanyDeleted" ) )
            {
                errorCode = RestErrorCode.COMPANY_DELETED;
            }
            else if ( ecode.equals( "MachineDeleted" ) )
            {
                errorCode = RestErrorCode.MACHINE_DELETED;
            }
            else if ( ecode.equals( "MachineNotActive" ) )
            {
                errorCode = RestErrorCode.MACHINE_NOT_ACTIVE;
            }
            else if ( ecode.equals( "SharedAccessRegranted" ) )
            {
                errorCode = RestErrorCode.SHARED_ACCESS_REGRANTED;
            }
            else if ( ecode.equals( "SharedAccessRevoked" ) )
            {
                errorCode = RestErrorCode.SHARED_ACCESS_REVOKED;
            }
            else if ( ecode.equals( "MachineNameDeleted" ) )
            {
                errorCode = RestErrorCode.MACHINE_NAME_DELETED;
            }
            else if ( ecode.equals( "MachineNameNotActive" ) )
            {
                errorCode = RestErrorCode.MACHINE_NAME_NOT_ACTIVE;
            }
            else if ( ecode.equals( "MachineRestrictedAccessTimes" ) )
            {
                errorCode = RestErrorCode.MACHINE_RESTRICTED_ACCESS_TIMES;
            }
            else if ( ecode.equals( "MachineNotAuthorized" ) )
            {
                errorCode = RestErrorCode.MACHINE_NOT_AUTHORIZED;
            }
            else if ( ecode.equals( "MachineSecurityReasons" ) )
            {
                errorCode = RestErrorCode.MACHINE_SECURITY_REASONS;
            }
            else if ( ecode.equals( "MachineNotShared" ) )
            {
                errorCode = RestErrorCode.MACHINE_NOT_SHARED;
            }
            else if ( ecode.equals( "MachineLocked" ) )
            {
                errorCode = RestErrorCode.MACHINE_LOCKED;
            }
            else if ( ecode.equals( "MachineBlocked" ) )
            {
                errorCode = RestErrorCode.MACHINE_BLOCKED;
            }
            else if ( ecode.equals( "MachineOffline" ) )
            {
                errorCode = RestErrorCode.MACHINE_OFFLINE;
            }
            else if ( ecode.equals( "ViewerBlocked" ) )
            {
                errorCode = RestErrorCode.VIEWER_BLOCKED;
            }
            else if ( ecode.equals( "MachineInSession" ) )
            {
                errorCode = RestErrorCode.MACHINE_IN_SESSION;
            }
            else if ( ecode.equals( "MachineIncompatible" ) )
            {
                errorCode = RestErrorCode.MACHINE_INCOMPATIBLE;
            }
            else if ( ecode.equals( "MachineUnconfigured" ) )
            {
                errorCode = RestErrorCode.MACHINE_UNCONFIGURED;
            }
            else if ( ecode.equals( "MachineNeedsUpgrade" ) )
            {
                errorCode = RestErrorCode.MACHINE_NEEDS_UPGRADE;
            }
            else if ( ecode.equals( "MachineNeedsOTP" ) )
            {
                errorCode = RestErrorCode.MACHINE_NEEDS_OTP;
            }
            else if ( ecode.equals( "NoPlan" ) )
            {
                errorCode = RestErrorCode.NO_PLAN;
            }
            else if ( ecode.equals( "PlanExpired" ) )
            {
                errorCode = RestErrorCode.PLAN_EXPIRED;
            }
            else if ( ecode.equals( "CorpPlanExpired" ) )
            {
                errorCode = RestErrorCode.CORP_PLAN_EXPIRED;
            }
            else if ( ecode.equals( "AccessDenied" ) )
            {
                errorCode = RestErrorCode.ACCESS_DENIED;
            }
            else if ( ecode.equals( "OperationNotAllowed" ) )
            {
                errorCode = RestErrorCode.OPERATION_NOT_ALLOWED;
            }
            else if ( ecode.equals( "MethodNotAllowed" ) )
            {
                errorCode = RestErrorCode.METHOD_NOT_ALLOWED;
            }
            else if ( ecode.equals( "ResponseTypeNotSupported" ) )
            {
                errorCode = RestErrorCode.RESPONSE_TYPE_NOT_SUPPORTED;
            }
            else if ( ecode.equals( "ContentTypeNotSupported" ) )
            {
                errorCode = RestErrorCode.CONTENT_TYPE_NOT_SUPPORTED;
            }
            else if ( ecode.equals( "UserAgentNotSupported" ) )
            {
                errorCode = RestErrorCode.USER_AGENT_NOT_SUPPORTED;
            }
            else if ( ecode.equals( "MissingContentLength" ) )
            {
                // The broker string MissingContentLength maps to a constant with a different name,
                // CONTENT_LENGTH_REQUIRED.
                errorCode = RestErrorCode.CONTENT_LENGTH_REQUIRED;
            }
            else if ( ecode.equals( "MaxMessageLengthExceeded" ) )
            {
                // MaxMessageLengthExceeded maps to CONTENT_LENGTH_EXCEEDED.
                errorCode = RestErrorCode.CONTENT_LENGTH_EXCEEDED;
            }
            else if ( ecode.equals( "DuplicateMachine" ) )
            {
                // DuplicateMachine maps to DUPLICATE_MACHINE_NAME. This is separate from the 1014
                // code that readJsonResult returns for the "Duplicate Machine Name" error text.
                errorCode = RestErrorCode.DUPLICATE_MACHINE_NAME;
            }
            else if ( ecode.equals( "MemberExists" ) )
            {
                errorCode = RestErrorCode.MEMBER_EXISTS;
            }
            else
            {
                // Catch-all for codes not listed above, so callers always get a RestErrorCode
                // value to switch on.
                errorCode = RestErrorCode.INTERNAL_ERROR;
            }
        }

        /**
         * Returns the code mapped at construction, or the one from the latest mapErrorCode call.
         */
        public RestErrorCode getErrorCode()
        {
            return ( errorCode );
        }

    }

}

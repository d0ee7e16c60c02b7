/*
 * Answers the host's AV challenge at once with a query string describing this device, without an
 * input page. The base prompt does nothing because no page is set; the string is built from
 * client, platform and system data and sent unchanged as the credential.
 */
package com.quamevio.viewer.Authentication;

import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ClientInfo;
import com.seltaren.airtop.utils.PlatformInfo;
import com.quamevio.support.TraceLog;

import java.net.URLEncoder;

public class AuthorizeViewerAuthenticator extends ViewerAuthenticator {
    public AuthorizeViewerAuthenticator()
    {
        super("AV", false, null); //No Page
        TraceLog.debug("CAuthorizeViewerV constructor");
    }

    private String readSystemProperty(String property)
    {
        // Falls back to <unavailable> only when getProperty throws; a property that is simply
        // unset yields null, which concatenates as the text null.
        String value = "<unavailable>";
        try
        {
            value = System.getProperty(property);
        }
        catch (Exception e)
        {
            // Do nothing.
        }
        return value;
    }

    @Override
    public boolean handleHostChallenge2(String challenge)
    {
        TraceLog.debug( "CAuthorizeViewerV::handleHostChallenge: " + challenge);
        showAccessPrompt(challenge);

        ClientInfo clientInfo = ClientInfo.getInstance();
        PlatformInfo platformInfo = PlatformInfo.getInstance();

        // build up the string response
        String value = "";
        // Every value except the fixed address and the device id is URL-encoded; for example, an
        // OS name and version separated by a space come out joined by '+'.
        value += "vipaddrs=";
        value += "0.0.0.0";
        value += "&vids=";
        value += clientInfo.getDeviceId();
        value += "&vos=";
        value += URLEncoder.encode(readSystemProperty("os.name") + " " + readSystemProperty("os.version"));
        value += "&vlang=";
        value += URLEncoder.encode(AppPreferences.getUserLocale().getLanguage());
        value += "&vdtype=";
        value += URLEncoder.encode(clientInfo.getDeviceType());
        value += "&vbuild=";
        value += URLEncoder.encode(Integer.toString(platformInfo.getFlags()));

        setCredential(value);
        sendResponse();
        
        // Always true, so this challenge is never turned into an abort.
        return true;
    }
}

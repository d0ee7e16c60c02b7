/*
 * Gets an encrypted SAML payload from the MDX token provider, parses it and returns the access
 * token and subdomain. A missing payload and an invalid token are reported as separate
 * ApiException codes.
 */
package com.seltaren.airtop.tasks;

import citrix.android.app.Application;

import com.pelvaro.mdx.MdxProviderHelper;
import com.seltaren.airtop.ApiException;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.utils.SamlParser;
import com.seltaren.airtop.views.HomePageListener;

public class SamlTokenTask extends BaseTask {

    public SamlTokenTask(TaskListener caller, HomePageListener homePageListener) {
        super(caller, homePageListener);

    }

    @Override
    protected Object perform() throws ApiException {

// call MDX SAML token provider to get the token.
        String encryptedSamlPayload = MdxProviderHelper.queryDataSamlToken(Application.getApplicationContext(GoToMyPCApplication.getInstance()), null);

        // Code 4000 means the provider returned nothing.
        if (encryptedSamlPayload == null) {
            throw new ApiException(4000, "Cannot get/ execute SAML request");
        }

        SamlParser parser = new SamlParser(Application.getApplicationContext(GoToMyPCApplication.getInstance()), encryptedSamlPayload);

        // Code 4001 means a payload arrived but the parser rejected the token.
        if (!parser.isTokenValid()) {

            throw new ApiException(4001, "Cannot get/ execute SAML request");
        }
        // Callers receive a two-element array: index 0 is the access token and index 1 is the
        // subdomain.
        return new String[]{parser.getAccessToken(), parser.getSubDomain()};


    }
}

package com.pelvaro.MAM.Android.AuthSSO.pkop;

import android.content.Context;
import android.util.Base64;

import com.pelvaro.worx.sdk.CtxLog;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

import java.security.Signature;

/**
 * Private-key operations the gateway asks for in a 401 answer: it sends a challenge (Base64, header
 * X-Citrix-PKOp-Challenge) that the app signs with its gateway client certificate's key.
 */
public final class PKOperations {
    public static final String CHALLENGE_HEADER = "X-Citrix-PKOp-Challenge";

    private PKOperations() {
    }

    /** The challenge of a gateway answer, or null when it has none. */
    public static String getPKOpChallenge(HttpResponse response) {
        Header header = response.getFirstHeader(CHALLENGE_HEADER);
        return header == null ? null : header.getValue();
    }

    /** The Base64 SHA256withRSA signature of the challenge with the gateway certificate's key; null without one. */
    public static String processResponse(String challenge, HttpContext context, Context appContext) {
        MDXCertificate cert = ClientCert.getInstance(appContext).fetchAGCert(false);
        if (cert == null || cert.getPrivateKey() == null) {
            CtxLog.Warning("MDX-PKOp", "No gateway client certificate to answer the challenge");
            return null;
        }
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(cert.getPrivateKey());
            signature.update(Base64.decode(challenge, Base64.DEFAULT));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            CtxLog.Error("MDX-PKOp", "Signing the challenge failed", e);
            return null;
        }
    }
}

package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.pkop.PKOperations;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.protocol.HttpContext;

/**
 * Protocol interceptor class to handle: 
 * 1. 401 Response from gateway carrying a PKOp challenge. The computed
 *    challenge response is added to the response headers.
 * 2. 401 response from gateway against internet request. If Negotiate value 
 *    found in WWW-Authenticate switch the mode to secure browse.
 *                    
 */
public class CtxKerberosInterceptor implements HttpResponseInterceptor {

  private static final String TAG = "MDX-MITM-KerberosInt";
  private Context appContext;

  public CtxKerberosInterceptor(Context context) {
    this.appContext = context;
  }

  /**
   * Handles 401 responses from the gateway.
   * 
   * @param response
   *          Response object from gateway.
   * @param context
   *          HTTP context object holding the request header of the request.
   */
  public void process(final HttpResponse response, final HttpContext context) throws HttpException, IOException {
    final StatusLine status = response.getStatusLine();
    switch (status.getStatusCode()) {
    
    // Only 401 responses are handled. All other statuses pass through unchanged.
    case HttpStatus.SC_UNAUTHORIZED:
        CtxLog.Detail(TAG, "Got 401 response, start PK processing");
        // A PK challenge takes priority. Its computed response is attached to the response as
        // "CustomPKOpChallengeResponse" for later handling.
        String challenge = PKOperations.getPKOpChallenge(response);
        if (!TextUtils.isEmpty(challenge)) {
          String payload = PKOperations.processResponse(challenge, context, appContext);
          if (!TextUtils.isEmpty(payload)) {
            response.addHeader("CustomPKOpChallengeResponse", payload);
          } else {
            CtxLog.Detail(TAG, "Respose blob is empty or null");
          }
        } else {
          // If its non-PK
          Header[] headers = response.getHeaders("www-authenticate");
          // A Negotiate challenge may refer to IWA scenario. Switch to SecureBrowse mode.
          for (Header header : headers) {
            // Only an exact "Negotiate" value matches, so one carrying a token does not. The break
            // stops at the first match.
            if (header.getValue().equals("Negotiate")) {
              Boolean isModeSwitching = (Boolean) context.getAttribute("modeSwitching");
              Connection wrappedSocket = (Connection) context.getAttribute("wrappedSocket");
              if (wrappedSocket.isMode("direct") && isModeSwitching) {
                // When fallback to secure browse ensure entity is consumed.
                HttpEntity entity = response.getEntity();
                // The body is drained before the exception abandons this response, and only direct
                // connections marked as mode switching fall back.
                if (entity != null) {
                  entity.consumeContent();
                }
                CtxLog.Detail(TAG, "Fallback to securebrowse");
                throw new KerberosAuthException();
              }
              break;
            }
          }
        }
        break;
    }
  }
}

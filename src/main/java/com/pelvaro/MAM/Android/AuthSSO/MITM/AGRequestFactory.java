package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParameters;
import com.pelvaro.worx.sdk.CtxLog;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Rewrites client requests so they travel through the gateway. Targets on the exclusion list are
 * returned unchanged.
 */
public class AGRequestFactory implements RequestFactory {

  private static final String TAG = "MDX-MITM-AGRequest";

  private boolean mAddPKOP;
  private ArrayList<String> mExclusionList;

  private String mChallengeResponse;

  private AGRequestFactory(boolean addPKOpHeaderValue, ArrayList<String> exclusionList) {
    mAddPKOP = addPKOpHeaderValue;
    mExclusionList = exclusionList;
  }

  /**
   * Matches any entry equal to find, ignoring case. A null list always yields false.
   */
  static boolean caseInsensitiveFind(ArrayList<String> list, String find) {
    if(list != null) {
      Iterator<String> iterator = list.iterator();
      while (iterator.hasNext()) {
        if(iterator.next().equalsIgnoreCase(find)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Utility method to combine the cookie from original header msg and from ConnectionParameters.
   *
   * The cookie values of the headers received from the client app come first.
   */
  private String getCombinedCookie(HttpRequest clientMsg) {
    // Client cookie values come first, each followed by "; ", and the connection cookie comes
    // last. For example, client headers "a=1" and "b=2" with a stored "c=3" give "a=1; b=2; c=3".
    // The client's Cookie headers are removed here so that the caller's setHeader leaves only the
    // merged one.
    Header[] cookieHeaders = clientMsg.getHeaders("Cookie");
    StringBuffer combinedCookie = new StringBuffer();

    if(cookieHeaders != null) {
      for (Header currHeader : cookieHeaders) {
        combinedCookie.append(currHeader.getValue()).append("; ");
      }
      clientMsg.removeHeaders("Cookie");
    }

    combinedCookie.append(ConnectionParameters.getInstance().getCookie());
    return combinedCookie.toString();
  }

  /**
   * Utility function to combine multiple User-Agent headers of the message into one value
   */
  private static String getCombinedUserAgent(HttpRequest clientMsg) {
    // Returns "" unless there are at least two User-Agent headers. Values are joined by single
    // spaces, so "A" and "B" give "A B". The empty result tells the caller to leave the headers as
    // they are.
    String combinedUserAgent = "";
    Header[] agentHeaders = clientMsg.getHeaders("User-Agent");

    if ((agentHeaders != null) & (agentHeaders.length > 1)) {
      for (Header currHeader : agentHeaders) {
        combinedUserAgent += currHeader.getValue() + " ";
      }
      // Strip the last space
      combinedUserAgent = combinedUserAgent.substring(0, combinedUserAgent.length() - 1);

      if (Helper.bDebugEnabled) {
        CtxLog.Detail(TAG, "Combined User-Agents: " + combinedUserAgent);
      }
    }
    return combinedUserAgent;
  }

  /**
   * Returns a new AGRequestFactory.
   */
  public static RequestFactory getInstance(boolean addPKOpHeaderValue, ArrayList<String> exclusionList) {
    return new AGRequestFactory(addPKOpHeaderValue, exclusionList);
  }

  /**
   * Returns the current challenge response for this instance of AGRequestFactory.
   */
  public String getChallengeResponse() {
    return mChallengeResponse;
  }

  /**
   * Creates an actual Request based on the original HttpRequest using the parameters passed
   *
   * @param clientMsg original HttpRequest received from the client app
   * @param mode either direct or AG
   * @param urlFromUser target as given by the caller
   * @return the rewritten request, the unchanged request if the target is excluded, or null if the URI can't be parsed
   */
  @Override
  public HttpRequest getRequest(HttpRequest clientMsg, String mode, String urlFromUser, String portFromUser,
          ConnectionParameters connParams, HttpContext context) {
    // Excluded targets keep the original request and are marked as not rewritten in the context.
    if((mExclusionList != null) && caseInsensitiveFind(mExclusionList, urlFromUser)) {
      context.setAttribute(HttpConstants.HTTP_URL_REWRITTEN, false);

      if (Helper.bDebugEnabled) {
        CtxLog.Info(TAG, "Not rewriting URL :" + clientMsg.getRequestLine().toString());
      }
    } else {

      if (Helper.bDebugEnabled) {
        CtxLog.Detail(TAG, "Re-writing URL :" + clientMsg.getRequestLine().toString());
      }

      HttpRequest request = null;

      // Set the host header and cookie for AG
      clientMsg.setHeader("Host", connParams.getServerFQDN());
      clientMsg.setHeader("Cookie", getCombinedCookie(clientMsg));
      clientMsg.addHeader("X-Citrix-Gateway", connParams.getServerFQDN());
      // When mUserAgent.first is null, every User-Agent header is replaced. Otherwise only headers
      // containing first are swapped for second.
      if ((Helper.mUserAgent != null) && (!TextUtils.isEmpty(Helper.mUserAgent.second))) {
        if (Helper.mUserAgent.first == null) {
          CtxLog.Detail(TAG, "Removing all User Agent headers and replacing with: " + Helper.mUserAgent.second);
          clientMsg.removeHeaders("User-Agent");
          clientMsg.addHeader("User-Agent", Helper.mUserAgent.second);
        } else {
          // The loop walks the array fetched here, so removing and adding headers inside it does
          // not change what is iterated.
          Header[] userAgentHeaders = clientMsg.getHeaders("User-Agent");
          for (Header currentUserAgentHeader : userAgentHeaders) {
            if (currentUserAgentHeader.getValue().contains(Helper.mUserAgent.first)) {
              CtxLog.Detail(TAG, "Replacing User Agent: " + currentUserAgentHeader + " with: " + Helper.mUserAgent.second);
              clientMsg.removeHeader(currentUserAgentHeader);
              clientMsg.addHeader("User-Agent", Helper.mUserAgent.second);
            }
          }
        }
      }

      // The first User-Agent header of clientMsg, if any, is combined with the connection's;
      // without one, the connection's User-Agent is used alone.
      if (mAddPKOP && connParams.getUserAgent().contains("CitrixPKOp")) {
        // Get the User-Agent of the original request and then
        // combine with connparams User-Agent, which contains
        // CitrixPKOp in it
        Header firstUserAgent = clientMsg.getFirstHeader("User-Agent");
        clientMsg.setHeader("User-Agent", (firstUserAgent != null ? firstUserAgent.getValue() + " " : "")
                + connParams.getUserAgent());
      }

      // Form Secure Browse Base Url
      String fqdn = Utils.getBaseUrl(mode, urlFromUser, portFromUser);
      CtxLog.Info(TAG, "fqdn formed : " +fqdn);

      // at the very minimum the split tunnel info needs to be put in the URL path
      URI uri = Utils.stringToUri(clientMsg.getRequestLine().getUri(), fqdn);

      // A null URI leaves request null, so the caller receives null and HTTP_URL_REWRITTEN stays
      // unset.
      if (uri != null) {
        String url = "";

        // The rewritten target is SB_PREFIX_URL + mode + "/" + host + port part + path. For
        // example, mode "AG", host "intranet" and path "/a" give SB_PREFIX_URL + "AG/intranet" +
        // port part + "/a". An empty path becomes "/".
        url += HttpConstants.SB_PREFIX_URL + mode + "/" + urlFromUser + Utils.getPort(portFromUser, mode);
        String path = uri.getRawPath();
        url += (TextUtils.isEmpty(path)) ? "/" : path;

        CtxLog.Info(TAG, " url to be accessed : " +url);

        // Raw query and fragment are appended as received, keeping the client's own escaping.
        if (!TextUtils.isEmpty(uri.getRawQuery())) {
          url = url + "?" + uri.getRawQuery();
        }

        if (!TextUtils.isEmpty(uri.getRawFragment())) {
          url = url + "#" + uri.getRawFragment();
        }

        if (Helper.bDebugEnabled) {
          CtxLog.Detail(TAG, "Final url after rewriting is : ",
                  url);
        }
        // A new request carries the rewritten URL. Headers, params and any entity are copied from
        // clientMsg below.
        request = new BasicHttpEntityEnclosingRequest(clientMsg.getRequestLine()
                .getMethod(), url, clientMsg.getProtocolVersion());

        Header[] headers = clientMsg.getAllHeaders();
        HttpParams params = clientMsg.getParams();
        HttpEntity clientEntity = null;

        // if it's entity enclosing request, retrieve the entity from clientMsg
        if (clientMsg instanceof BasicHttpEntityEnclosingRequest) {
          clientEntity = ((BasicHttpEntityEnclosingRequest) clientMsg).getEntity();
        }

        request.setHeaders(headers);
        // All User-Agent headers, including ones added above, collapse into one space-joined
        // header.
        String combinedUserAgent = getCombinedUserAgent(request);
        if (!TextUtils.isEmpty(combinedUserAgent)) {
          request.removeHeaders("User-Agent");
          request.addHeader("User-Agent", combinedUserAgent);
        }

        request.setParams(params);
        if (clientEntity != null) {
          ((BasicHttpEntityEnclosingRequest) request).setEntity(clientEntity);
        }

        context.setAttribute(HttpConstants.HTTP_URL_REWRITTEN, true);
      }
      return request;
    }

    return clientMsg;
  }
}

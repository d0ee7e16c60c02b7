/*
 * Applies a host check and a policy-chosen client to each Apache HttpClient execute call before
 * the request is sent. Each public execute overload takes the real client as an Object first
 * argument. It wraps all its arguments in an AspectJ JoinPoint built from one of eight static
 * parts and hands that to a matching NetworkAdvice method. That method takes a host name from the
 * join point's second argument, lets NetworkAspect throw for it, and then enters one or more CSAPI
 * layers, each of which asks PolicyManager.isMITMNeeded. On true a layer sends the request through
 * the client CSAPIWrap returns, after CSAPIWrap has modified the request; on false it goes one
 * layer deeper until a Raw method calls the same overload on the original client. The static parts
 * are filled once by the class initializer, which the JVM runs before any execute call, while
 * getConnectionManager and getParams bypass all of this.
 */
package citrix.org.apache.http.client;

import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.CSAPIWrap;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds no instance state. The wrapped client travels as the Object target argument and is cast to
 * org.apache.http.client.HttpClient only inside a CSAPI layer or a Raw method, so a target of
 * another type throws ClassCastException there, after the host check has already run.
 */
@Deprecated
public class HttpClient {
    /**
     * Static parts set in initJoinPoints. A field that was never set would reach
     * makeJP as null.
     */
    private static JoinPoint.StaticPart executeRequestJoinPoint;
    /**
     * Read only by the (target, request, context) overload. Each field here is read by exactly one
     * execute method, so adding an overload needs its own field and its own entry in
     * initJoinPoints.
     */
    private static JoinPoint.StaticPart executeRequestContextJoinPoint;
    private static JoinPoint.StaticPart executeHostRequestJoinPoint;
    /**
     * Read by the (target, host, request) overload, whose advice is the only one that falls back
     * to the request when the host is null.
     */
    private static JoinPoint.StaticPart executeHostRequestContextJoinPoint;
    /**
     * Read by the (target, request, handler) overload; its static part declares java.lang.Object
     * as the return type.
     */
    private static JoinPoint.StaticPart executeRequestHandlerJoinPoint;
    private static JoinPoint.StaticPart executeRequestHandlerContextJoinPoint;
    private static JoinPoint.StaticPart executeHostRequestHandlerJoinPoint;
    /**
     * Read by the five-argument overload and filled last in initJoinPoints.
     */
    private static JoinPoint.StaticPart executeHostRequestHandlerContextJoinPoint;

    /**
     * The advice returns Object, and the (T) cast is unchecked, so whatever the response handler
     * produced comes back as is. The same JoinPoint is passed twice, and the advice reads getArgs
     * from the last copy; each layer continues by a direct method call rather than through the
     * AroundClosure.
     */
    @InterceptMethod
    public static <T> T execute(Object target, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> httpResponseHandler) throws IOException, ClientProtocolException {
        // The element order fixes what the advice sees: getArgs() returns {target, host, request,
        // handler}, length 4, so index 1 is the HttpHost whose name is checked.
        JoinPoint joinPoint = Factory.makeJP(executeHostRequestHandlerJoinPoint, null, null, new Object[]{target, httpHost, httpRequest, httpResponseHandler});
        // The path for this overload is host check, CsapiWrapper, an outer and an inner CSAPI
        // layer, then a dispatch on whether the handler is also an HttpContext, so isMITMNeeded is
        // read up to three times on the false path.
        return (T) executeHostRequestHandlerNetworkAdvice(target, httpHost, httpRequest, httpResponseHandler, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
    }

    @InterceptMethod
    public static <T> T execute(Object target, HttpHost httpHost, HttpRequest httpRequest, ResponseHandler<? extends T> httpResponseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        // getArgs() yields {target, host, request, handler, context}, length 5. Index 1 is the
        // host, and a null host leaves connectionStr null, because this advice has no fallback to
        // the request.
        JoinPoint joinPoint = Factory.makeJP(executeHostRequestHandlerContextJoinPoint, null, null, new Object[]{target, httpHost, httpRequest, httpResponseHandler, httpContext});
        // After the host check this path has a single CSAPI layer before the four-argument client
        // call.
        return (T) executeHostRequestHandlerContextNetworkAdvice(target, httpHost, httpRequest, httpResponseHandler, httpContext, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
    }

    @InterceptMethod
    public static <T> T execute(Object target, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> httpResponseHandler) throws IOException, ClientProtocolException {
        // args[1] is the HttpUriRequest, so the checked host is getURI().getHost(). For a request
        // built from a relative URI such as "/x" that host is null.
        JoinPoint joinPoint = Factory.makeJP(executeRequestHandlerJoinPoint, null, null, new Object[]{target, httpUriRequest, httpResponseHandler});
        // The handler's type decides the route: if it also implements HttpContext, it passes an
        // extra CSAPI layer that treats it as a context before the plain handler layer.
        return (T) executeRequestHandlerNetworkAdvice(target, httpUriRequest, httpResponseHandler, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
    }

    @InterceptMethod
    public static <T> T execute(Object target, HttpUriRequest httpUriRequest, ResponseHandler<? extends T> httpResponseHandler, HttpContext httpContext) throws IOException, ClientProtocolException {
        // getArgs() has length 4, {target, request, handler, context}, and the host again comes
        // from the request's URI.
        JoinPoint joinPoint = Factory.makeJP(executeRequestHandlerContextJoinPoint, null, null, new Object[]{target, httpUriRequest, httpResponseHandler, httpContext});
        // Handler and context stay separate the whole way; one CSAPI layer sits between the host
        // check and the three-argument client call.
        return (T) executeRequestHandlerContextNetworkAdvice(target, httpUriRequest, httpResponseHandler, httpContext, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
    }

    @InterceptMethod
    public static HttpResponse execute(Object target, HttpHost httpHost, HttpRequest httpRequest) throws IOException, ClientProtocolException {
        // With a null httpHost the advice uses index 2, the request, instead: an HttpGet built
        // from an absolute URI is then checked by that URI's host.
        JoinPoint joinPoint = Factory.makeJP(executeHostRequestJoinPoint, null, null, new Object[]{target, httpHost, httpRequest});
        // The result is cast to HttpResponse because the advice returns Object. The path is host
        // check, CsapiWrapper, one CSAPI layer, Raw.
        return (HttpResponse) executeHostRequestNetworkAdvice(target, httpHost, httpRequest, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
    }

    @InterceptMethod
    public static HttpResponse execute(Object target, HttpHost httpHost, HttpRequest httpRequest, HttpContext httpContext) throws IOException, ClientProtocolException {
        // Arguments are {target, host, request, context}; index 1 is the host, with no fallback
        // when it is null.
        JoinPoint joinPoint = Factory.makeJP(executeHostRequestContextJoinPoint, null, null, new Object[]{target, httpHost, httpRequest, httpContext});
        // Whether the context also implements ResponseHandler decides how many CSAPI layers it
        // passes: three when it does, one when it does not.
        return (HttpResponse) executeHostRequestContextNetworkAdvice(target, httpHost, httpRequest, httpContext, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
    }

    @InterceptMethod
    public static HttpResponse execute(Object target, HttpUriRequest httpUriRequest) throws IOException, ClientProtocolException {
        // Uses the two-argument makeJP form instead of an Object[], which gives the same getArgs()
        // result {target, httpUriRequest} of length 2.
        JoinPoint joinPoint = Factory.makeJP(executeRequestJoinPoint, null, null, target, httpUriRequest);
        // Shortest chain in the class: host check, CsapiWrapper, one CSAPI layer, then the
        // one-argument execute.
        return (HttpResponse) executeRequestNetworkAdvice(target, httpUriRequest, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
    }

    @InterceptMethod
    public static HttpResponse execute(Object target, HttpUriRequest httpUriRequest, HttpContext httpContext) throws IOException, ClientProtocolException {
        // Arguments are {target, request, context}, length 3; index 1 is the request, so its URI
        // host is checked.
        JoinPoint joinPoint = Factory.makeJP(executeRequestContextJoinPoint, null, null, new Object[]{target, httpUriRequest, httpContext});
        // One CSAPI layer comes first. On its false branch a context that also implements
        // ResponseHandler gets a second layer, while a plain context goes straight to the Raw
        // call.
        return (HttpResponse) executeRequestContextNetworkAdvice(target, httpUriRequest, httpContext, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Innermost call for the (request) form, reached only after every CSAPI layer on the way read
     * false. It casts target and runs the client's own execute; an exception from the client
     * propagates unchanged through every layer, as none of them catch.
     */
    private static final HttpResponse executeRequestRaw(Object target, HttpUriRequest request, JoinPoint joinPoint) throws IOException {
        return (HttpResponse) ((org.apache.http.client.HttpClient) target).execute(request);
    }

    // When policy requires MITM handling, the request is sent through the client supplied by CSAPIWrap.
    private static final Object executeRequestCsapiAdvice(Object target, HttpUriRequest request, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpUriRequest proceedRequest, AroundClosure proceedArg) throws IOException {
        boolean isMitm;
        HttpResponse result;
        // The counter is raised only around the policy read, so whatever ClipboardAspect tests
        // with it sees a nonzero count only while isMITMNeeded runs. The finally keeps inc and dec
        // paired even if the read throws.
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        // The policy is read fresh for every call and in every layer; nothing in this class caches
        // the answer.
        if (isMitm) {
            // Order matters here. waitForSecureBrowse is called first, then the client is fetched
            // using the original target, then the request is handed to modifyRequest, so any
            // change made there is in place when the request is sent.
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            // The client returned by getHttpClient performs the call; this branch never reaches
            // executeRequestRaw.
            result = client.execute(proceedRequest);
        } else {
            // False branch of the single layer for this form: goes straight to the Raw call with
            // the proceed copies of target and request.
            result = executeRequestRaw(proceedTarget, proceedRequest, joinPoint);
        }
        return result;
    }

    /**
     * Raw call for the (host, request) form, reached from the one CSAPI layer below when the
     * policy reads false.
     */
    private static final HttpResponse executeHostRequestRaw(Object target, HttpHost host, HttpRequest request, JoinPoint joinPoint) throws IOException {
        return (HttpResponse) ((org.apache.http.client.HttpClient) target).execute(host, request);
    }

    /**
     * The only CSAPI layer for the (host, request) form. Like the other layers, it works with the
     * proceed* arguments and passes joinPoint on to Raw.
     */
    private static final Object executeHostRequestCsapiAdvice(Object target, HttpHost host, HttpRequest request, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpHost proceedHost, HttpRequest proceedRequest, AroundClosure proceedArg) throws IOException {
        boolean isMitm;
        HttpResponse result;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            // The same host and the request, after modifyRequest has seen it, go to the substitute
            // client's two-argument execute.
            result = client.execute(proceedHost, proceedRequest);
        } else {
            result = executeHostRequestRaw(proceedTarget, proceedHost, proceedRequest, joinPoint);
        }
        return result;
    }

    /**
     * Fetches the CSAPIWrap instance and repeats target, host and request as the proceed copies,
     * so both sets hold the same objects.
     */
    private static final HttpResponse executeHostRequestCsapiWrapper(Object target, HttpHost host, HttpRequest request, JoinPoint joinPoint) throws IOException {
        return (HttpResponse) executeHostRequestCsapiAdvice(target, host, request, joinPoint, CSAPIWrap.aspectOf(), target, host, request, null);
    }

    // Throws if policy blocks the host taken from the HttpHost argument, or from the request when
    // the host is null.
    private static final Object executeHostRequestNetworkAdvice(Object target, HttpHost host, HttpRequest request, JoinPoint joinPoint, NetworkAspect networkAspect, AroundClosure proceedArg, JoinPoint proceedJoinPoint) throws IOException {
        // Stays null unless the inspected argument is a String, HttpHost or HttpUriRequest; null
        // is then passed to the block check as is.
        String connectionStr = null;
        // The arguments come from the join point built by the public overload, here {target, host,
        // request}, length 3.
        Object[] args = proceedJoinPoint.getArgs();
        if (args.length > 1) {
            // This fallback exists only in this advice. A null host makes index 2, the request,
            // the source: {client, null, HttpGet} is checked by the HttpGet's URI host, while
            // {client, null, BasicHttpRequest} reaches the log branch.
            Object argObj = (args[1] != null) ? args[1] : args[2];
            if (argObj instanceof String) {
                connectionStr = (String) argObj;
            } else if (argObj instanceof HttpHost) {
                // getHostName returns the name without scheme or port, so an HttpHost("h", 8080)
                // is checked as "h".
                connectionStr = ((HttpHost) argObj).getHostName();
            } else if (argObj instanceof HttpUriRequest) {
                // java.net.URI.getHost is null for a URI with no authority part, so a relative
                // request URI leads to a null connectionStr.
                connectionStr = ((HttpUriRequest) argObj).getURI().getHost();
            } else if (argObj != null) {
                // Any other type leaves connectionStr null. A null element is neither logged
                // nor resolved, so null also reaches the block check.
                Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + argObj.getClass().toString());
            }
        }
        // Runs before any CSAPI layer, so if it throws, no client is called and isMITMNeeded is
        // never read for this call.
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(connectionStr);
        // Passes the original arguments, not anything taken from args, so the index fallback above
        // affects only which host is checked.
        return executeHostRequestCsapiWrapper(target, host, request, joinPoint);
    }

    /**
     * Raw call for the (host, request, context) form, reached only through CsapiWrapper and the
     * CSAPI layer below.
     */
    private static final HttpResponse executeHostRequestContextRaw(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint) throws IOException {
        return (HttpResponse) ((org.apache.http.client.HttpClient) target).execute(host, request, context);
    }

    /**
     * Last CSAPI layer of the (host, request, context) chain, whichever dispatch path led here;
     * its false branch is the Raw call.
     */
    private static final Object executeHostRequestContextCsapiAdvice(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpHost proceedHost, HttpRequest proceedRequest, HttpContext proceedContext, AroundClosure proceedArg) throws IOException {
        boolean isMitm;
        HttpResponse result;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            result = client.execute(proceedHost, proceedRequest, proceedContext);
        } else {
            result = executeHostRequestContextRaw(proceedTarget, proceedHost, proceedRequest, proceedContext, joinPoint);
        }
        return result;
    }

    /**
     * Entry to the final layer for (host, request, context). It is also reached from the inner
     * handler layer after that layer casts the object back to HttpContext.
     */
    private static final HttpResponse executeHostRequestContextCsapiWrapper(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint) throws IOException {
        return (HttpResponse) executeHostRequestContextCsapiAdvice(target, host, request, context, joinPoint, CSAPIWrap.aspectOf(), target, host, request, context, null);
    }

    /**
     * Second handler layer of the (host, request, context) chain. It is entered only through the
     * inner dispatch, with a context that also implements ResponseHandler, and proceedHandler is
     * that same object viewed as a handler.
     */
    private static final Object executeHostRequestContextInnerHandlerCsapiAdvice(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpHost proceedHost, HttpRequest proceedRequest, ResponseHandler proceedHandler, AroundClosure proceedArg) throws IOException {
        Object result;
        boolean isMitm;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            // On true the object goes to the substitute client's three-argument handler overload,
            // so its context role plays no part on this branch and the result is what the handler
            // returns.
            result = client.execute(proceedHost, proceedRequest, proceedHandler);
        } else {
            // The cast back to HttpContext holds because the only caller received the object as an
            // HttpContext and then checked that it is a ResponseHandler, so it is both. The object
            // then continues to the final layer.
            result = executeHostRequestContextCsapiWrapper(proceedTarget, proceedHost, proceedRequest, (HttpContext) proceedHandler, joinPoint);
        }
        return result;
    }

    // A context that is also a response handler is routed through the handler overload.
    private static final HttpResponse executeHostRequestContextInnerDispatch(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint) throws IOException {
        // Trace with an object c implementing both types. The context dispatch sends c to the
        // outer handler layer, whose false branch returns here, and this test sends c to the inner
        // handler layer, whose false branch reaches CsapiWrapper. A plain context goes straight to
        // CsapiWrapper from here.
        return context instanceof ResponseHandler ? (HttpResponse) executeHostRequestContextInnerHandlerCsapiAdvice(target, host, request, context, joinPoint, CSAPIWrap.aspectOf(), target, host, request, (ResponseHandler) context, null) : executeHostRequestContextCsapiWrapper(target, host, request, context, joinPoint);
    }

    /**
     * Outer handler layer of the (host, request, context) chain, entered from the context dispatch
     * only when the context also implements ResponseHandler.
     */
    private static final Object executeHostRequestContextHandlerCsapiAdvice(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpHost proceedHost, HttpRequest proceedRequest, ResponseHandler proceedHandler, AroundClosure proceedArg) throws IOException {
        Object result;
        boolean isMitm;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            result = client.execute(proceedHost, proceedRequest, proceedHandler);
        } else {
            // Casting back gives the inner dispatch an HttpContext again. It tests the same object
            // once more and, since the object is a handler, routes it through one more layer.
            result = executeHostRequestContextInnerDispatch(proceedTarget, proceedHost, proceedRequest, (HttpContext) proceedHandler, joinPoint);
        }
        return result;
    }

    /**
     * Supplies the CSAPIWrap instance and the proceed copies of target and request for the
     * (request) chain.
     */
    private static final HttpResponse executeRequestCsapiWrapper(Object target, HttpUriRequest request, JoinPoint joinPoint) throws IOException {
        return (HttpResponse) executeRequestCsapiAdvice(target, request, joinPoint, CSAPIWrap.aspectOf(), target, request, null);
    }

    private static final HttpResponse executeHostRequestContextDispatch(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint) throws IOException {
        // First branch point of the (host, request, context) chain, right after the host check.
        return context instanceof ResponseHandler ? (HttpResponse) executeHostRequestContextHandlerCsapiAdvice(target, host, request, context, joinPoint, CSAPIWrap.aspectOf(), target, host, request, (ResponseHandler) context, null) : executeHostRequestContextInnerDispatch(target, host, request, context, joinPoint);
    }

    /**
     * Host check for the (host, request, context) form: args is {target, host, request, context},
     * and only index 1 is examined.
     */
    private static final Object executeHostRequestContextNetworkAdvice(Object target, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint, NetworkAspect networkAspect, AroundClosure proceedArg, JoinPoint proceedJoinPoint) throws IOException {
        String connectionStr = null;
        Object[] args = proceedJoinPoint.getArgs();
        if (args.length > 1) {
            // No fallback here: with a null host, argObj is null, nothing is logged and null
            // reaches the block check.
            Object argObj = args[1];
            if (argObj instanceof String) {
                connectionStr = (String) argObj;
            } else if (argObj instanceof HttpHost) {
                connectionStr = ((HttpHost) argObj).getHostName();
            } else if (argObj instanceof HttpUriRequest) {
                connectionStr = ((HttpUriRequest) argObj).getURI().getHost();
            } else if (argObj != null) {
                Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + argObj.getClass().toString());
            }
        }
        // Throwing here stops the call before the context dispatch, so none of the CSAPI layers
        // run.
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(connectionStr);
        return executeHostRequestContextDispatch(target, host, request, context, joinPoint);
    }

    /**
     * Raw call for the (request, handler) form. The returned value is whatever the handler
     * produced, typed Object.
     */
    private static final Object executeRequestHandlerRaw(Object target, HttpUriRequest request, ResponseHandler handler, JoinPoint joinPoint) throws IOException {
        return ((org.apache.http.client.HttpClient) target).execute(request, handler);
    }

    /**
     * Final layer of the (request, handler) chain. It is reached through its wrapper either
     * directly from the dispatch or from the context-typed layer's false branch.
     */
    private static final Object executeRequestHandlerCsapiAdvice(Object target, HttpUriRequest request, ResponseHandler handler, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpUriRequest proceedRequest, ResponseHandler proceedHandler, AroundClosure proceedArg) throws IOException {
        Object result;
        boolean isMitm;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            // Two-argument handler overload, run on the substitute client.
            result = client.execute(proceedRequest, proceedHandler);
        } else {
            result = executeRequestHandlerRaw(proceedTarget, proceedRequest, proceedHandler, joinPoint);
        }
        return result;
    }

    /**
     * Fills in the CSAPIWrap instance and the proceed copies for the last (request, handler)
     * layer.
     */
    private static final Object executeRequestHandlerCsapiWrapper(Object target, HttpUriRequest request, ResponseHandler handler, JoinPoint joinPoint) throws IOException {
        return executeRequestHandlerCsapiAdvice(target, request, handler, joinPoint, CSAPIWrap.aspectOf(), target, request, handler, null);
    }

    /**
     * Entered only from the handler dispatch with a handler that also implements HttpContext;
     * proceedHandler is that object typed as a context.
     */
    private static final Object executeRequestHandlerContextCsapiAdvice(Object target, HttpUriRequest request, ResponseHandler handler, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpUriRequest proceedRequest, HttpContext proceedHandler, AroundClosure proceedArg) throws IOException {
        Object result;
        boolean isMitm;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            result = client.execute(proceedRequest, proceedHandler);
        } else {
            // The cast to ResponseHandler holds because the object came in as one. It leads to the
            // plain handler layer, where isMITMNeeded is read a second time.
            result = executeRequestHandlerCsapiWrapper(proceedTarget, proceedRequest, (ResponseHandler) proceedHandler, joinPoint);
        }
        return result;
    }

    private static final Object executeRequestHandlerDispatch(Object target, HttpUriRequest request, ResponseHandler handler, JoinPoint joinPoint) throws IOException {
        // A handler that is also an HttpContext gets two layers, context-typed and then plain; any
        // other handler gets only the plain one.
        return handler instanceof HttpContext ? executeRequestHandlerContextCsapiAdvice(target, request, handler, joinPoint, CSAPIWrap.aspectOf(), target, request, (HttpContext) handler, null) : executeRequestHandlerCsapiWrapper(target, request, handler, joinPoint);
    }

    /**
     * Host check for (request, handler): args is {target, request, handler}, length 3, and the
     * host comes from the URI of index 1.
     */
    private static final Object executeRequestHandlerNetworkAdvice(Object target, HttpUriRequest request, ResponseHandler handler, JoinPoint joinPoint, NetworkAspect networkAspect, AroundClosure proceedArg, JoinPoint proceedJoinPoint) throws IOException {
        String connectionStr = null;
        Object[] args = proceedJoinPoint.getArgs();
        if (args.length > 1) {
            Object argObj = args[1];
            if (argObj instanceof String) {
                connectionStr = (String) argObj;
            } else if (argObj instanceof HttpHost) {
                connectionStr = ((HttpHost) argObj).getHostName();
            } else if (argObj instanceof HttpUriRequest) {
                connectionStr = ((HttpUriRequest) argObj).getURI().getHost();
            } else if (argObj != null) {
                Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + argObj.getClass().toString());
            }
        }
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(connectionStr);
        // Goes to the dispatch with the original handler; the dispatch, not this method, decides
        // on the extra layer.
        return executeRequestHandlerDispatch(target, request, handler, joinPoint);
    }

    /**
     * Raw call for (request, handler, context): the target's own three-argument execute.
     */
    private static final Object executeRequestHandlerContextRaw(Object target, HttpUriRequest request, ResponseHandler handler, HttpContext context, JoinPoint joinPoint) throws IOException {
        return ((org.apache.http.client.HttpClient) target).execute(request, handler, context);
    }

    /**
     * Single routing step for the (request, handler, context) form, as for the (host, request,
     * handler, context) form: handler and context are passed separately.
     */
    private static final Object executeRequestHandlerAndContextCsapiAdvice(Object target, HttpUriRequest request, ResponseHandler handler, HttpContext context, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpUriRequest proceedRequest, ResponseHandler proceedHandler, HttpContext proceedContext, AroundClosure proceedArg) throws IOException {
        Object result;
        boolean isMitm;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            // Handler and context are both passed to the substitute client, keeping the same
            // overload as the Raw call.
            result = client.execute(proceedRequest, proceedHandler, proceedContext);
        } else {
            result = executeRequestHandlerContextRaw(proceedTarget, proceedRequest, proceedHandler, proceedContext, joinPoint);
        }
        return result;
    }

    /**
     * Host check for (request, handler, context): args is {target, request, handler, context},
     * length 4.
     */
    private static final Object executeRequestHandlerContextNetworkAdvice(Object target, HttpUriRequest request, ResponseHandler handler, HttpContext context, JoinPoint joinPoint, NetworkAspect networkAspect, AroundClosure proceedArg, JoinPoint proceedJoinPoint) throws IOException {
        String connectionStr = null;
        Object[] args = proceedJoinPoint.getArgs();
        if (args.length > 1) {
            Object argObj = args[1];
            if (argObj instanceof String) {
                connectionStr = (String) argObj;
            } else if (argObj instanceof HttpHost) {
                connectionStr = ((HttpHost) argObj).getHostName();
            } else if (argObj instanceof HttpUriRequest) {
                connectionStr = ((HttpUriRequest) argObj).getURI().getHost();
            } else if (argObj != null) {
                Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + argObj.getClass().toString());
            }
        }
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(connectionStr);
        // Calls the advice directly with CSAPIWrap.aspectOf(); this form has no separate wrapper
        // method.
        return executeRequestHandlerAndContextCsapiAdvice(target, request, handler, context, joinPoint, CSAPIWrap.aspectOf(), target, request, handler, context, null);
    }

    /**
     * Host check for the (request) form. It reads the last element of args rather than index 1.
     */
    private static final Object executeRequestNetworkAdvice(Object target, HttpUriRequest request, JoinPoint joinPoint, NetworkAspect networkAspect, AroundClosure proceedArg, JoinPoint proceedJoinPoint) throws IOException {
        String connectionStr = null;
        Object[] args = proceedJoinPoint.getArgs();
        if (args.length > 1) {
            // With getArgs() = {target, request}, length 2, args.length - 1 is 1, so this reads
            // the same element the other checks read at index 1.
            Object argObj = args[args.length - 1];
            if (argObj instanceof String) {
                connectionStr = (String) argObj;
            } else if (argObj instanceof HttpHost) {
                connectionStr = ((HttpHost) argObj).getHostName();
            } else if (argObj instanceof HttpUriRequest) {
                connectionStr = ((HttpUriRequest) argObj).getURI().getHost();
            } else if (argObj != null) {
                Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + argObj.getClass().toString());
            }
        }
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(connectionStr);
        return executeRequestCsapiWrapper(target, request, joinPoint);
    }

    /**
     * Raw call for (request, context). It is reached both from the context dispatch for a plain
     * context and from the handler-typed layer after it casts the object back.
     */
    private static final HttpResponse executeRequestContextRaw(Object target, HttpUriRequest request, HttpContext context, JoinPoint joinPoint) throws IOException {
        return (HttpResponse) ((org.apache.http.client.HttpClient) target).execute(request, context);
    }

    /**
     * Entered only from the context dispatch when the context also implements ResponseHandler;
     * proceedHandler is that object typed as a handler.
     */
    private static final Object executeRequestContextHandlerCsapiAdvice(Object target, HttpUriRequest request, HttpContext context, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpUriRequest proceedRequest, ResponseHandler proceedHandler, AroundClosure proceedArg) throws IOException {
        Object result;
        boolean isMitm;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            // On true the substitute client runs the two-argument handler overload, so the return
            // is the handler's result, which the context dispatch casts to HttpResponse.
            result = client.execute(proceedRequest, proceedHandler);
        } else {
            // Casting back to HttpContext holds because the object arrived as one. On false, this
            // form reaches the Raw call after two layers.
            result = executeRequestContextRaw(proceedTarget, proceedRequest, (HttpContext) proceedHandler, joinPoint);
        }
        return result;
    }

    /**
     * Starts the (request, context) layers with the CSAPIWrap instance and the proceed copies.
     */
    private static final HttpResponse executeRequestContextCsapiWrapper(Object target, HttpUriRequest request, HttpContext context, JoinPoint joinPoint) throws IOException {
        return (HttpResponse) executeRequestContextCsapiAdvice(target, request, context, joinPoint, CSAPIWrap.aspectOf(), target, request, context, null);
    }

    private static final HttpResponse executeRequestContextDispatch(Object target, HttpUriRequest request, HttpContext context, JoinPoint joinPoint) throws IOException {
        // A plain context goes straight to the Raw call with no further layer, since this point is
        // already below the first layer.
        return context instanceof ResponseHandler ? (HttpResponse) executeRequestContextHandlerCsapiAdvice(target, request, context, joinPoint, CSAPIWrap.aspectOf(), target, request, (ResponseHandler) context, null) : executeRequestContextRaw(target, request, context, joinPoint);
    }

    /**
     * First layer of (request, context). On false it hands on to the context dispatch rather than
     * calling Raw itself.
     */
    private static final Object executeRequestContextCsapiAdvice(Object target, HttpUriRequest request, HttpContext context, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpUriRequest proceedRequest, HttpContext proceedContext, AroundClosure proceedArg) throws IOException {
        boolean isMitm;
        HttpResponse result;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            // The substitute client gets the context overload, the same one the Raw call uses.
            result = client.execute(proceedRequest, proceedContext);
        } else {
            result = executeRequestContextDispatch(proceedTarget, proceedRequest, proceedContext, joinPoint);
        }
        return result;
    }

    /**
     * Host check for (request, context): args is {target, request, context}, length 3.
     */
    private static final Object executeRequestContextNetworkAdvice(Object target, HttpUriRequest request, HttpContext context, JoinPoint joinPoint, NetworkAspect networkAspect, AroundClosure proceedArg, JoinPoint proceedJoinPoint) throws IOException {
        String connectionStr = null;
        Object[] args = proceedJoinPoint.getArgs();
        if (args.length > 1) {
            Object argObj = args[1];
            if (argObj instanceof String) {
                connectionStr = (String) argObj;
            } else if (argObj instanceof HttpHost) {
                connectionStr = ((HttpHost) argObj).getHostName();
            } else if (argObj instanceof HttpUriRequest) {
                connectionStr = ((HttpUriRequest) argObj).getURI().getHost();
            } else if (argObj != null) {
                Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + argObj.getClass().toString());
            }
        }
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(connectionStr);
        return executeRequestContextCsapiWrapper(target, request, context, joinPoint);
    }

    /**
     * Raw call for (host, request, handler), the end of both dispatch branches.
     */
    private static final Object executeHostRequestHandlerRaw(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint joinPoint) throws IOException {
        return ((org.apache.http.client.HttpClient) target).execute(host, request, handler);
    }

    /**
     * Entered only from the host-handler dispatch when the handler also implements HttpContext; on
     * that path it is the third layer.
     */
    private static final Object executeHostRequestHandlerAsContextCsapiAdvice(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpHost proceedHost, HttpRequest proceedRequest, HttpContext proceedHandler, AroundClosure proceedArg) throws IOException {
        Object result;
        boolean isMitm;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            result = client.execute(proceedHost, proceedRequest, proceedHandler);
        } else {
            // The cast to ResponseHandler holds because the object was a handler before the
            // dispatch viewed it as a context; the Raw call then uses the handler overload.
            result = executeHostRequestHandlerRaw(proceedTarget, proceedHost, proceedRequest, (ResponseHandler) proceedHandler, joinPoint);
        }
        return result;
    }

    private static final Object executeHostRequestHandlerDispatch(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint joinPoint) throws IOException {
        // A handler that is also an HttpContext passes one more layer; any other handler goes
        // straight to the Raw call.
        return handler instanceof HttpContext ? executeHostRequestHandlerAsContextCsapiAdvice(target, host, request, handler, joinPoint, CSAPIWrap.aspectOf(), target, host, request, (HttpContext) handler, null) : executeHostRequestHandlerRaw(target, host, request, handler, joinPoint);
    }

    /**
     * Middle layer of the (host, request, handler) chain. On false it hands the original handler
     * to the dispatch.
     */
    private static final Object executeHostRequestHandlerInnerCsapiAdvice(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpHost proceedHost, HttpRequest proceedRequest, ResponseHandler proceedHandler, AroundClosure proceedArg) throws IOException {
        Object result;
        boolean isMitm;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            result = client.execute(proceedHost, proceedRequest, proceedHandler);
        } else {
            result = executeHostRequestHandlerDispatch(proceedTarget, proceedHost, proceedRequest, proceedHandler, joinPoint);
        }
        return result;
    }

    /**
     * Inner wrapper: passes the same arguments again as both copies, with the CSAPIWrap instance
     * fetched once more.
     */
    private static final Object executeHostRequestHandlerInnerWrapper(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint joinPoint) throws IOException {
        return executeHostRequestHandlerInnerCsapiAdvice(target, host, request, handler, joinPoint, CSAPIWrap.aspectOf(), target, host, request, handler, null);
    }

    /**
     * Outer layer of the (host, request, handler) chain. Its false branch does not call Raw but
     * the inner wrapper, so at least one more policy read follows.
     */
    private static final Object executeHostRequestHandlerCsapiAdvice(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpHost proceedHost, HttpRequest proceedRequest, ResponseHandler proceedHandler, AroundClosure proceedArg) throws IOException {
        Object result;
        boolean isMitm;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            result = client.execute(proceedHost, proceedRequest, proceedHandler);
        } else {
            result = executeHostRequestHandlerInnerWrapper(proceedTarget, proceedHost, proceedRequest, proceedHandler, joinPoint);
        }
        return result;
    }

    private static final Object executeHostRequestHandlerCsapiWrapper(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint joinPoint) throws IOException {
        return executeHostRequestHandlerCsapiAdvice(target, host, request, handler, joinPoint, CSAPIWrap.aspectOf(), target, host, request, handler, null);
    }

    /**
     * Host check for (host, request, handler): args is {target, host, request, handler}, and a
     * null host is not replaced by the request here.
     */
    private static final Object executeHostRequestHandlerNetworkAdvice(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint joinPoint, NetworkAspect networkAspect, AroundClosure proceedArg, JoinPoint proceedJoinPoint) throws IOException {
        String connectionStr = null;
        Object[] args = proceedJoinPoint.getArgs();
        if (args.length > 1) {
            Object argObj = args[1];
            if (argObj instanceof String) {
                connectionStr = (String) argObj;
            } else if (argObj instanceof HttpHost) {
                connectionStr = ((HttpHost) argObj).getHostName();
            } else if (argObj instanceof HttpUriRequest) {
                connectionStr = ((HttpUriRequest) argObj).getURI().getHost();
            } else if (argObj != null) {
                Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + argObj.getClass().toString());
            }
        }
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(connectionStr);
        return executeHostRequestHandlerCsapiWrapper(target, host, request, handler, joinPoint);
    }

    /**
     * Raw call for (host, request, handler, context): the client's four-argument execute.
     */
    private static final Object executeHostRequestHandlerContextRaw(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, HttpContext context, JoinPoint joinPoint) throws IOException {
        return ((org.apache.http.client.HttpClient) target).execute(host, request, handler, context);
    }

    /**
     * The only layer of this chain. Both branches use the four-argument overload, the true branch
     * on the substitute client.
     */
    private static final Object executeHostRequestHandlerContextCsapiAdvice(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, HttpContext context, JoinPoint joinPoint, CSAPIWrap csapiAspect, Object proceedTarget, HttpHost proceedHost, HttpRequest proceedRequest, ResponseHandler proceedHandler, HttpContext proceedContext, AroundClosure proceedArg) throws IOException {
        Object result;
        boolean isMitm;
        ClipboardAspect.ajc$cflowCounter$0.inc();
        try {
            isMitm = PolicyManager.isMITMNeeded();
        } finally {
            ClipboardAspect.ajc$cflowCounter$0.dec();
        }
        if (isMitm) {
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
            org.apache.http.client.HttpClient client = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(csapiAspect, (org.apache.http.client.HttpClient) proceedTarget);
            CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(csapiAspect, proceedRequest);
            result = client.execute(proceedHost, proceedRequest, proceedHandler, proceedContext);
        } else {
            result = executeHostRequestHandlerContextRaw(proceedTarget, proceedHost, proceedRequest, proceedHandler, proceedContext, joinPoint);
        }
        return result;
    }

    private static final Object executeHostRequestHandlerContextCsapiWrapper(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, HttpContext context, JoinPoint joinPoint) throws IOException {
        return executeHostRequestHandlerContextCsapiAdvice(target, host, request, handler, context, joinPoint, CSAPIWrap.aspectOf(), target, host, request, handler, context, null);
    }

    /**
     * Host check for the five-element args {target, host, request, handler, context}; index 1 is
     * the host.
     */
    private static final Object executeHostRequestHandlerContextNetworkAdvice(Object target, HttpHost host, HttpRequest request, ResponseHandler handler, HttpContext context, JoinPoint joinPoint, NetworkAspect networkAspect, AroundClosure proceedArg, JoinPoint proceedJoinPoint) throws IOException {
        String connectionStr = null;
        Object[] args = proceedJoinPoint.getArgs();
        if (args.length > 1) {
            Object argObj = args[1];
            if (argObj instanceof String) {
                connectionStr = (String) argObj;
            } else if (argObj instanceof HttpHost) {
                connectionStr = ((HttpHost) argObj).getHostName();
            } else if (argObj instanceof HttpUriRequest) {
                connectionStr = ((HttpUriRequest) argObj).getURI().getHost();
            } else if (argObj != null) {
                Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + argObj.getClass().toString());
            }
        }
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(connectionStr);
        return executeHostRequestHandlerContextCsapiWrapper(target, host, request, handler, context, joinPoint);
    }

    /**
     * Fills the eight static parts that every execute overload passes to makeJP. It must run
     * before any execute call, and the static block below ensures that.
     */
    private static void initJoinPoints() {
        // The factory records this file name and class as the source of each static part it makes.
        Factory factory = new Factory("HttpClient.java", HttpClient.class);
        // makeMethodSig takes modifiers, name, declaring type, colon-separated parameter types,
        // parameter names, exception types and return type. "9" is java.lang.reflect.Modifier
        // PUBLIC (1) plus STATIC (8), matching the public static overloads, and the parameter list
        // starts with java.lang.Object for target. The trailing 0 is the line value stored in the
        // static part.
        executeRequestJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest", "arg0:arg1", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
        executeRequestContextJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
        executeHostRequestJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
        executeHostRequestContextJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "org.apache.http.HttpResponse"), 0);
        // The handler overloads list java.lang.Object as the return type, the erasure of the
        // generic T, while the others list HttpResponse.
        executeRequestHandlerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
        executeRequestHandlerContextJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
        executeHostRequestHandlerJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
        // Lists five parameter types and five names, in the order the overload declares them.
        executeHostRequestHandlerContextJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "citrix.org.apache.http.client.HttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
    }

    static {
        // Runs once when the class is loaded, before any static method can read the join point
        // fields.
        initJoinPoints();
    }

    /**
     * No join point, host check or layer: returns the original target's connection manager, even
     * when execute calls went through the client CSAPIWrap supplies.
     */
    @InterceptMethod
    public static ClientConnectionManager getConnectionManager(Object target) {
        return ((org.apache.http.client.HttpClient) target).getConnectionManager();
    }

    /**
     * The same pass-through for params, whose values come from the original target and not from
     * any substitute client.
     */
    @InterceptMethod
    public static HttpParams getParams(Object target) {
        return ((org.apache.http.client.HttpClient) target).getParams();
    }
}

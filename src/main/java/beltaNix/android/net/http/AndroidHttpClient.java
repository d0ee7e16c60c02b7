/*
 * Routes each execute overload of an Android HTTP client through a host check before the request
 * is passed on, and forwards the other client operations directly. Each public execute builds an
 * AspectJ join point from one of eight static signature parts and hands it to a matching advice
 * method. That method pulls a host name out of the join point's arguments, runs NetworkAspect's
 * connection check with it, and only then calls a private forwarder that packs the request values
 * for JniStubHelper.b and casts the result. The non-execute methods skip the check and call
 * JniStubHelper directly. The signature parts are shared static state, assigned once while the
 * class initializes, so they exist before any execute call reads them.
 */
package beltaNix.android.net.http;

import android.content.ContentResolver;
import android.content.Context;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.util.JniStubHelper;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Every public method is static; those that act on a client take it as a leading Object parameter,
 * so callers pass the client explicitly on each call.
 */
public final class AndroidHttpClient {
	static {
		// Must complete before any execute overload runs, because Factory.makeJP reads the jp
		// fields, which stay null until initJoinPoints assigns them.
		initJoinPoints();
	}
	private static void initJoinPoints() {
		// The Factory is bound to this class and a source file name; each makeSJP call below
		// records a method-execution signature as modifiers, name, declaring type, colon-separated
		// parameter types and names, thrown exceptions and return type.
		Factory factory = new Factory("AndroidHttpClient.java", AndroidHttpClient.class);
		// The parameter list starts with java.lang.Object for the client, matching the public
		// overload whose argument array is {httpClient, request}; these strings must change in
		// step with any overload whose parameters change.
		jpExecuteUri = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest", "arg0:arg1", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
		jpExecuteUriContext = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
		jpExecuteHost = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest", "arg0:arg1:arg2", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
		jpExecuteHostContext = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
		// Handler variants declare ClientProtocolException besides IOException and give
		// java.lang.Object as the return type, matching the generic T result of those overloads.
		jpExecuteUriHandler = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
		jpExecuteUriHandlerContext = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
		jpExecuteHostHandler = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler", "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
		jpExecuteHostHandlerContext = factory.makeSJP("method-execution", factory.makeMethodSig("9", "execute", "beltaNix.android.net.http.AndroidHttpClient", "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext", "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:org.apache.http.client.ClientProtocolException", "java.lang.Object"), 0);
	}
	/**
	 * The platform's default minimum gzip size.
	 */
	public static long DEFAULT_SYNC_MIN_GZIP_BYTES = 256;
	/**
	 * These fields are declared after the static block but carry no initializers, so the values
	 * initJoinPoints assigns survive; static initializers run in textual order, and adding an
	 * explicit = null here would wipe them out.
	 */
	private static JoinPoint.StaticPart jpExecuteUri;
	private static JoinPoint.StaticPart jpExecuteUriContext;
	private static JoinPoint.StaticPart jpExecuteHost;
	private static JoinPoint.StaticPart jpExecuteHostContext;
	private static JoinPoint.StaticPart jpExecuteUriHandler;
	private static JoinPoint.StaticPart jpExecuteUriHandlerContext;
	private static JoinPoint.StaticPart jpExecuteHostHandler;
	private static JoinPoint.StaticPart jpExecuteHostHandlerContext;
	
    /**
     * The obj argument is not forwarded: every array handed to JniStubHelper.a is empty.
     */
    @InterceptMethod
	public static void close(Object obj) {
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
    @InterceptMethod
	public static void disableCurlLogging(Object obj) {
		JniStubHelper.a(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
    /**
     * Values are split by type across the helper's parallel arrays, so name goes in the Object
     * array and level in the int array; a new parameter has to go in the array matching its type.
     */
    @InterceptMethod
	public static void enableCurlLogging(Object obj, String name, int level) {
		JniStubHelper.a(new Object[] {name}, new boolean[0], new byte[0], new char[0], new short[0], new int[] {level}, new long[0], new float[0], new double[0]);
	}
	
	
	
	/**
	 * The advice returns Object and the cast to T is unchecked, so a handler result of the wrong
	 * type only fails where the caller assigns it.
	 */
	@InterceptMethod
	public static <T> T execute(Object httpClient, HttpHost host, HttpRequest request, ResponseHandler<? extends T> responseHandler) {
		// this and target are null because the method is static; the array order, with httpClient
		// at index 0, is what the advice indexes into, so host sits at index 1.
		JoinPoint joinPoint = Factory.makeJP(jpExecuteHostHandler, (Object)null, (Object)null, new Object[] {httpClient, host, request, responseHandler});
		// The same join point fills both join point parameters of the advice; aspectOf() and a
		// null closure fill the aspect and closure slots.
		return (T) executeHostHandlerAdvice(httpClient, host, request, responseHandler, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
	}
	
	@InterceptMethod
	public static <T> T execute(Object httpClient, HttpHost host, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) {
		// Example: args {client, host, request, handler, context} gives the advice the HttpHost at
		// index 1, so its host name is checked.
		JoinPoint joinPoint = Factory.makeJP(jpExecuteHostHandlerContext, (Object)null, (Object)null, new Object[] {httpClient, host, request, responseHandler, context});
		return(T) executeHostHandlerContextAdvice(httpClient, host, request, responseHandler, context, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
	}
	
	@InterceptMethod
	public static <T> T execute(Object httpClient, HttpUriRequest request, ResponseHandler<? extends T> responseHandler) {
		// Example: args {client, request, handler} put the HttpUriRequest at index 1, so the
		// domain comes from its URI host.
		JoinPoint joinPoint = Factory.makeJP(jpExecuteUriHandler, (Object)null, (Object)null, new Object[] {httpClient, request, responseHandler});
		return (T) executeUriHandlerAdvice(httpClient, request, responseHandler, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
	}
	@InterceptMethod
	public static <T> T execute(Object httpClient, HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) {
		// Four arguments here; the advice still reads only index 1, the request, and never
		// inspects the handler or context.
		JoinPoint joinPoint = Factory.makeJP(jpExecuteUriHandlerContext, (Object)null, (Object)null, new Object[] {httpClient, request, responseHandler, context});
		return (T) executeUriHandlerContextAdvice(httpClient, request, responseHandler, context, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
	}
	
	@InterceptMethod
	public static HttpResponse execute(Object httpClient, HttpHost host, HttpRequest request) {
		// When host is null the advice falls back to index 2, the request, so calls that leave the
		// target in the request still get a domain.
		JoinPoint joinPoint = Factory.makeJP(jpExecuteHost, (Object)null, (Object)null, new Object[] {httpClient, host, request});
		return (HttpResponse) executeHostAdvice(httpClient, host, request, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
	}
	@InterceptMethod
	public static HttpResponse execute(Object httpClient, HttpHost host, HttpRequest request, HttpContext context) {
		// Same indexing as the three-argument host overload but without the null-host fallback.
		JoinPoint joinPoint = Factory.makeJP(jpExecuteHostContext, (Object)null, (Object)null, new Object[] {httpClient, host, request, context});
		return (HttpResponse) executeHostContextAdvice(httpClient, host, request, context, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
	}
	
	@InterceptMethod
	public static HttpResponse execute(final Object httpClient, HttpUriRequest request) {
		// Uses the two-argument makeJP form instead of an array; getArgs() still yields
		// {httpClient, request}.
		JoinPoint joinPoint = Factory.makeJP(jpExecuteUri, null, null, httpClient, request);
		return (HttpResponse) executeUriAdvice(httpClient, request, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
	}
	
	@InterceptMethod
	public static HttpResponse execute(Object httpClient, HttpUriRequest request, HttpContext context) {
		// Context sits at index 2 and is ignored by the check; the request at index 1 supplies the
		// host.
		JoinPoint joinPoint = Factory.makeJP(jpExecuteUriContext, (Object)null, (Object)null, new Object[] {httpClient, request, context});
		return (HttpResponse) executeUriContextAdvice(httpClient, request, context, joinPoint, NetworkAspect.aspectOf(), null, joinPoint);
	}
	
	@InterceptMethod
	public static AbstractHttpEntity getCompressedEntity(byte[] rawInput, ContentResolver contentResolver) {
		// Both arguments travel in the Object array; the cast to AbstractHttpEntity throws
		// ClassCastException here if the helper returns another type.
		return (AbstractHttpEntity) JniStubHelper.b(new Object[] {rawInput, contentResolver}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

	@InterceptMethod
	public static ClientConnectionManager getConnectionManager(Object httpClient) {
		// No argument values reach the helper, including httpClient; only the cast to
		// ClientConnectionManager shapes the result.
		return (ClientConnectionManager) JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
    @InterceptMethod
	public static long getMinGzipSize(ContentResolver contentResolver) {
		// JniStubHelper.f yields the long directly, so no cast is needed, unlike the b calls that
		// return objects.
		return JniStubHelper.f(new Object[] {contentResolver}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
    @InterceptMethod
	public static HttpParams getParams(Object httpClient) {
		// Like getConnectionManager, forwards no values and casts the result.
		return (HttpParams)JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
	@InterceptMethod
	public static InputStream getUngzippedContent(HttpEntity httpEntity) {
		// The entity is the sole Object value; the result is cast to InputStream.
		return (InputStream) JniStubHelper.b(new Object[] {httpEntity}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

    @InterceptMethod
	public static void modifyRequestToAcceptGzipResponse(HttpRequest request) {
		// Returns nothing, so it uses JniStubHelper.a like the other void methods.
		JniStubHelper.a(new Object[] {request}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

    /**
     * The platform type is written out in full because this class shares the simple name
     * AndroidHttpClient; importing it would clash.
     */
    @InterceptMethod
	public static android.net.http.AndroidHttpClient newInstance(String userAgent) {
		return (android.net.http.AndroidHttpClient) JniStubHelper.b(new Object[] {userAgent}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
	@InterceptMethod
	public static android.net.http.AndroidHttpClient newInstance(String userAgent, Context context) {
		// userAgent and context are packed in parameter order, which is the order the Object array
		// carries.
		return (android.net.http.AndroidHttpClient) JniStubHelper.b(new Object[] {userAgent, context}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
	@InterceptMethod
	public static long parseDate(String dateString) {
		// Returns the long from JniStubHelper.f unchanged.
		return JniStubHelper.f(new Object[] {dateString}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
	/**
	 * Forwarder for the single-request overload, reached only after executeUriAdvice's check
	 * returns normally; only request is packed, and the join point parameter is not read.
	 */
	private static final HttpResponse executeUri(Object httpClient, HttpUriRequest request, JoinPoint joinPoint2) {
		return (HttpResponse) JniStubHelper.b(new Object[] {request}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
	/**
	 * Around-style handler for execute(Object, HttpUriRequest): derives a host from the join point
	 * arguments, runs the connection check, then forwards. Unlike the other advice methods it
	 * reads the last argument instead of index 1; with two arguments both choices pick the
	 * request.
	 */
	private static final Object executeUriAdvice(Object httpClient, HttpUriRequest request, JoinPoint joinPoint, NetworkAspect aspect, AroundClosure closure,
			JoinPoint joinPoint2) {
		// Stays null when there are fewer than two arguments or the chosen value has no recognized
		// type, and the check is then called with null.
		String domain = null;
		Object[] args = joinPoint2.getArgs();
		// Guards the indexing below: with one argument or none there is no request slot to
		// inspect.
		if (args.length > 1) {
			// Example: args {client, request} has length 2, so index 1, the request, is chosen.
			Object arg = args[args.length - 1];

			// Check if the argument represent a connection string, HttpHost or HttpUriRequest
			if (arg instanceof String) {
				// A String is taken as the host unchanged, with no parsing.
				domain = (String)arg;
			} else if (arg instanceof HttpHost) {
				// getHostName gives the bare host, without scheme or port.
				domain = ((HttpHost)arg).getHostName();
			} else if (arg instanceof HttpUriRequest) {
				// URI.getHost returns null for a relative URI, so a request built with only a path
				// leaves domain null.
				domain = ((HttpUriRequest)arg).getURI().getHost();
			}
			else {
				// We have some other unexpected class type
				if ( arg != null ) {
					// Logs the unexpected class name and continues with domain null instead of
					// failing; a null argument skips the log entirely.
					android.util.Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + arg.getClass().toString());
				}		
			}
		}

		// The check must precede the forward: any exception it throws propagates to the execute
		// caller and the request is never forwarded.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(domain);
		// Passes joinPoint rather than joinPoint2; both refer to the same object built in execute.
		return executeUri(httpClient, request, joinPoint);
	}
	
	private static final Object executeUriHandlerContext(Object httpClient, HttpUriRequest request, ResponseHandler responseHandler, HttpContext context, JoinPoint joinPoint2) {
		// Packs request, handler and context, in that order, without the client.
		return (Object)JniStubHelper.b(new Object[] {request, responseHandler, context}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
	/**
	 * Same host extraction and check-before-send order as executeUriAdvice, applied to the second
	 * argument of the jpExecuteUriHandlerContext join point.
	 */
	private static final Object executeUriHandlerContextAdvice(Object httpClient, HttpUriRequest request, ResponseHandler responseHandler, HttpContext context, JoinPoint joinPoint,
			NetworkAspect aspect, AroundClosure closure, JoinPoint joinPoint2) {
		String domain = null;
		Object[] args = joinPoint2.getArgs();
		if (args.length > 1) {
			// Args are {client, request, handler, context}, so index 1 is the HttpUriRequest.
			Object arg = args[1];

			// Check if the argument represent a connection string, HttpHost or HttpUriRequest
			if (arg instanceof String) {
				domain = (String)arg;
			} else if (arg instanceof HttpHost) {
				domain = ((HttpHost)arg).getHostName();
			} else if (arg instanceof HttpUriRequest) {
				// This branch is the one normally taken, since the declared type at index 1 is
				// HttpUriRequest.
				domain = ((HttpUriRequest)arg).getURI().getHost();
			}
			else {
				// We have some other unexpected class type
				if ( arg != null ) {
					android.util.Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + arg.getClass().toString());
				}		
			}
		}

		// A null domain is still passed to the check; how it is treated is up to NetworkAspect.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(domain);
		// Reached only if the check returned without throwing.
		return executeUriHandlerContext(httpClient, request, responseHandler, context, joinPoint);
	}

	private static final Object executeHostHandler(Object httpClient, HttpHost host, HttpRequest request, ResponseHandler responseHandler, JoinPoint joinPoint2) {
		// Host, request and handler are packed in parameter order; the result is returned as
		// Object and cast by the public overload.
		return (Object)JniStubHelper.b(new Object[] {host, request, responseHandler}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

	/**
	 * Same host extraction and check-before-send order as executeUriAdvice, applied to the second
	 * argument of the jpExecuteHostHandler join point.
	 */
	private static final Object executeHostHandlerAdvice(Object httpClient, HttpHost host, HttpRequest request, ResponseHandler responseHandler, JoinPoint joinPoint,
			NetworkAspect aspect, AroundClosure closure, JoinPoint joinPoint2) {
		String domain = null;
		Object[] args = joinPoint2.getArgs();
		if (args.length > 1) {
			// Index 1 is the HttpHost; a null host leaves domain null, as this method has no
			// fallback to the request.
			Object arg = args[1];

			// Check if the argument represent a connection string, HttpHost or HttpUriRequest
			if (arg instanceof String) {
				domain = (String)arg;
			} else if (arg instanceof HttpHost) {
				// The expected branch for this join point, since its declared type at index 1 is
				// HttpHost.
				domain = ((HttpHost)arg).getHostName();
			} else if (arg instanceof HttpUriRequest) {
				domain = ((HttpUriRequest)arg).getURI().getHost();
			}
			else {
				// We have some other unexpected class type
				if ( arg != null ) {
					android.util.Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + arg.getClass().toString());
				}		
			}
		}

		// Runs before the forward so that an exception from the check prevents any handler
		// invocation.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(domain);
		return executeHostHandler(httpClient, host, request, responseHandler, joinPoint);

	}

	private static final Object executeHostHandlerContext(Object httpClient, HttpHost host, HttpRequest request, ResponseHandler responseHandler, HttpContext context, JoinPoint joinPoint2){
		// Four values are packed; the client alone is left out.
		return (Object)JniStubHelper.b(new Object[] {host, request, responseHandler, context}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

	/**
	 * Same host extraction and check-before-send order as executeUriAdvice, applied to the second
	 * argument of the jpExecuteHostHandlerContext join point.
	 */
	private static final Object executeHostHandlerContextAdvice(Object httpClient, HttpHost host, HttpRequest request, ResponseHandler responseHandler, HttpContext context, JoinPoint joinPoint,
			NetworkAspect aspect, AroundClosure closure, JoinPoint joinPoint2) {
		String domain = null;
		Object[] args = joinPoint2.getArgs();
		if (args.length > 1) {
			// Args are {client, host, request, handler, context}; only the host slot is examined.
			Object arg = args[1];

			// Check if the argument represent a connection string, HttpHost or HttpUriRequest
			if (arg instanceof String) {
				domain = (String)arg;
			} else if (arg instanceof HttpHost) {
				domain = ((HttpHost)arg).getHostName();
			} else if (arg instanceof HttpUriRequest) {
				domain = ((HttpUriRequest)arg).getURI().getHost();
			}
			else {
				// We have some other unexpected class type
				if ( arg != null ) {
					android.util.Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + arg.getClass().toString());
				}		
			}
		}

		// The check gets the host name or null, never the full request.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(domain);
		return executeHostHandlerContext(httpClient, host, request, responseHandler, context, joinPoint);
	}

	private static final HttpResponse executeUriContext(Object httpClient, HttpUriRequest request, HttpContext context, JoinPoint joinPoint2) { 
		// Result is cast to HttpResponse before the advice widens it back to Object.
		return (HttpResponse)JniStubHelper.b(new Object[] {request, context}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

	/**
	 * Same host extraction and check-before-send order as executeUriAdvice, applied to the second
	 * argument of the jpExecuteUriContext join point.
	 */
	private static final Object executeUriContextAdvice(Object httpClient, HttpUriRequest request, HttpContext context, JoinPoint joinPoint,
			NetworkAspect aspect, AroundClosure closure, JoinPoint joinPoint2) {
		String domain = null;
		Object[] args = joinPoint2.getArgs();
		if (args.length > 1) {
			// Args are {client, request, context}, so index 1 is the request and its URI host is
			// used.
			Object arg = args[1];

			// Check if the argument represent a connection string, HttpHost or HttpUriRequest
			if (arg instanceof String) {
				domain = (String)arg;
			} else if (arg instanceof HttpHost) {
				domain = ((HttpHost)arg).getHostName();
			} else if (arg instanceof HttpUriRequest) {
				domain = ((HttpUriRequest)arg).getURI().getHost();
			}
			else {
				// We have some other unexpected class type
				if ( arg != null ) {
					android.util.Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + arg.getClass().toString());
				}		
			}
		}

		// Order matters here as in the other advice methods: check, then forward.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(domain);
		return executeUriContext(httpClient, request, context, joinPoint);
	}

	private static final HttpResponse executeHost(Object httpClient, HttpHost host, HttpRequest request, JoinPoint joinPoint2) {
		// Packs host and request only; a null host is forwarded as null.
		return (HttpResponse)JniStubHelper.b(new Object[] {host, request}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

	/**
	 * Same host extraction and check-before-send order as executeUriAdvice, applied to the second
	 * argument of the jpExecuteHost join point, or to the request when the host is null.
	 */
	private static final Object executeHostAdvice (Object httpClient, HttpHost host, HttpRequest request, JoinPoint joinPoint,
			NetworkAspect aspect, AroundClosure closure, JoinPoint joinPoint2) {
		String domain = null;
		Object[] args = joinPoint2.getArgs();
		// The public overload always builds three arguments, so index 2 exists whenever this
		// branch runs.
		if (args.length > 1) {
			// Example: execute(client, null, get) with get an HttpGet gives args[1] null, so
			// args[2] is used and its URI host becomes the domain; a plain HttpRequest there is
			// logged and leaves domain null.
			Object arg = (args[1] != null) ? args[1] : args[2];

			// Check if the argument represent a connection string, HttpHost or HttpUriRequest
			if (arg instanceof String) {
				domain = (String)arg;
			} else if (arg instanceof HttpHost) {
				domain = ((HttpHost)arg).getHostName();
			} else if (arg instanceof HttpUriRequest) {
				domain = ((HttpUriRequest)arg).getURI().getHost();
			}
			else {
				// We have some other unexpected class type
				if ( arg != null ) {
					android.util.Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + arg.getClass().toString());
				}		
			}
		}

		// If host and request are both null, the check receives null.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(domain);
		return executeHost(httpClient, host, request, joinPoint);
	}

	private static final HttpResponse executeHostContext(Object httpClient, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint2) {
		// Host, request and context are packed in parameter order.
		return (HttpResponse) JniStubHelper.b(new Object[] {host, request, context}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

	/**
	 * Same host extraction and check-before-send order as executeUriAdvice, applied to the second
	 * argument of the jpExecuteHostContext join point.
	 */
	private static final Object executeHostContextAdvice(Object httpClient, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint,
			NetworkAspect aspect, AroundClosure closure, JoinPoint joinPoint2) {
		String domain = null;
		Object[] args = joinPoint2.getArgs();
		if (args.length > 1) {
			// Unlike executeHostAdvice, a null host here stays null instead of falling back to the
			// request.
			Object arg = args[1];

			// Check if the argument represent a connection string, HttpHost or HttpUriRequest
			if (arg instanceof String) {
				domain = (String)arg;
			} else if (arg instanceof HttpHost) {
				domain = ((HttpHost)arg).getHostName();
			} else if (arg instanceof HttpUriRequest) {
				domain = ((HttpUriRequest)arg).getURI().getHost();
			}
			else {
				// We have some other unexpected class type
				if ( arg != null ) {
					android.util.Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + arg.getClass().toString());
				}		
			}
		}

		// The check runs with the host name before any forwarding.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(domain);
		return executeHostContext(httpClient, host, request, context, joinPoint);
	}

	private static final Object executeUriHandler(Object httpClient, HttpUriRequest request, ResponseHandler responseHandler, JoinPoint joinPoint2) {
		// Request and handler are packed; the result is cast to T by the public overload.
		return (Object)JniStubHelper.b(new Object[] {request, responseHandler}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

	/**
	 * Same host extraction and check-before-send order as executeUriAdvice, applied to the second
	 * argument of the jpExecuteUriHandler join point.
	 */
	private static final Object executeUriHandlerAdvice(Object httpClient, HttpUriRequest request, ResponseHandler responseHandler, JoinPoint joinPoint,
			NetworkAspect aspect, AroundClosure closure, JoinPoint joinPoint2) {
		String domain = null;
		Object[] args = joinPoint2.getArgs();
		if (args.length > 1) {
			// Args are {client, request, handler}, so index 1 is the HttpUriRequest.
			Object arg = args[1];

			// Check if the argument represent a connection string, HttpHost or HttpUriRequest
			if (arg instanceof String) {
				domain = (String)arg;
			} else if (arg instanceof HttpHost) {
				domain = ((HttpHost)arg).getHostName();
			} else if (arg instanceof HttpUriRequest) {
				// URI host extraction here behaves as in executeUriAdvice, including null for a
				// relative URI.
				domain = ((HttpUriRequest)arg).getURI().getHost();
			}
			else {
				// We have some other unexpected class type
				if ( arg != null ) {
					android.util.Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + arg.getClass().toString());
				}		
			}
		}

		// Any exception from the check leaves the handler untouched and surfaces to the caller.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(domain);
		// Forwarding happens only after the check has returned.
		return executeUriHandler(httpClient, request, responseHandler, joinPoint);
	}
}

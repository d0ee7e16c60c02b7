package beltaNix.org.apache.http.client;

import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.CSAPIWrap;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.util.JniStubHelper;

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
 * Holds only static members, so it is never instantiated; each public method takes the intercepted
 * client as a plain Object and casts it only on the intercepting path.
 */
@Deprecated
public class HttpClient
{
	/**
	 * One static join-point descriptor per execute overload: parts 0 and 1 describe the
	 * request-only forms, 2 and 3 the host-and-request forms, 4 and 5 the request-and-handler
	 * forms, 6 and 7 the host, request and handler forms, the odd numbers being the variants that
	 * add an HttpContext.
	 */
	private static JoinPoint.StaticPart executeStaticPart0 = null;
	private static JoinPoint.StaticPart executeStaticPart1 = null;
	private static JoinPoint.StaticPart executeStaticPart2 = null;
	private static JoinPoint.StaticPart executeStaticPart3 = null;
	private static JoinPoint.StaticPart executeStaticPart4 = null;
	private static JoinPoint.StaticPart executeStaticPart5 = null;
	private static JoinPoint.StaticPart executeStaticPart6 = null;
	private static JoinPoint.StaticPart executeStaticPart7 = null;

	/**
	 * The explicit null initializers above run in textual order before this block, so the block
	 * must stay below them; moved above, it would fill the fields and the initializers would then
	 * reset them to null.
	 */
	static
	{
		initStaticParts();
	}

	private static void initStaticParts()
	{
		// The factory ties every descriptor built below to this class, so join points made from
		// them report it as their declaring location.
		Factory factory = new Factory("HttpClient.java", HttpClient.class);

		// The modifier string "9" is the sum of the public (1) and static (8) flags; the
		// colon-separated lists give parameter types, parameter names and declared exceptions, and
		// the last string is the return type, HttpResponse for parts 0 to 3.
		executeStaticPart0 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient",
						"java.lang.Object:org.apache.http.client.methods.HttpUriRequest", "arg0:arg1",
						"java.io.IOException:org.apache.http.client.ClientProtocolException",
						"org.apache.http.HttpResponse"), 0);

		// Describes the three-argument form that adds an HttpContext after the request; used by
		// execute(Object, HttpUriRequest, HttpContext).
		executeStaticPart1 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient",
						"java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.protocol.HttpContext",
						"arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException",
						"org.apache.http.HttpResponse"), 0);

		// Describes the host-and-request form; used by execute(Object, HttpHost, HttpRequest).
		executeStaticPart2 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient",
						"java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest",
						"arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException",
						"org.apache.http.HttpResponse"), 0);

		// Describes the host, request and context form; used by the four-argument HttpHost
		// overload.
		executeStaticPart3 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient",
						"java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.protocol.HttpContext",
						"arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException",
						"org.apache.http.HttpResponse"), 0);

		// From here on the return type is java.lang.Object, matching the generic result of the
		// handler overloads; this one serves execute(Object, HttpUriRequest, ResponseHandler).
		executeStaticPart4 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient",
						"java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler",
						"arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException",
						"java.lang.Object"), 0);

		// Serves the request, handler and context overload, four parameters in all.
		executeStaticPart5 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient",
						"java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext",
						"arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException",
						"java.lang.Object"), 0);

		// Serves the host, request and handler overload.
		executeStaticPart6 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient",
						"java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler",
						"arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException",
						"java.lang.Object"), 0);

		// Serves the five-parameter overload, the only one that carries host, request, handler and
		// context together.
		executeStaticPart7 = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "execute", "beltaNix.org.apache.http.client.HttpClient",
						"java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext",
						"arg0:arg1:arg2:arg3:arg4", "java.io.IOException:org.apache.http.client.ClientProtocolException",
						"java.lang.Object"), 0);
	}

	/**
	 * Handler form with an explicit host; the call runs checkedHostRequestHandler, then up to
	 * three policy lookups in the Outer, plain and dispatch layers before reaching the native stub
	 * or a replacement client.
	 */
	@InterceptMethod
	public static <T> T execute(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler<? extends T> paramResponseHandler) throws IOException, ClientProtocolException
	{
		// The join point has no this or target, only the argument array, whose element order
		// (client first) is what the host extraction in the checked method indexes into.
		JoinPoint localJoinPoint = Factory.makeJP(executeStaticPart6, null, null, new Object[] { paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler });
		// The same join point is passed twice, once to be forwarded down the chain and once to be
		// read for host extraction; the result is an unchecked cast, so a wrong type from the
		// lower layers fails only where the caller uses it.
		return (T)checkedHostRequestHandler(paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, localJoinPoint, NetworkAspect.aspectOf(), null, localJoinPoint);
	}



	/**
	 * Five-argument form; after the blocking check it goes through a single policy lookup in
	 * mitmHostRequestHandlerContextAll.
	 */
	@InterceptMethod
	public static <T> T execute(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler<? extends T> paramResponseHandler, HttpContext paramHttpContext) throws IOException, ClientProtocolException
	{
		// Argument order here is client, host, request, handler, context, so index 1 is the host
		// the checked method inspects first.
		JoinPoint localJoinPoint = Factory.makeJP(executeStaticPart7, null, null, new Object[] { paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, paramHttpContext });
		return (T)checkedHostRequestHandlerContext(paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, paramHttpContext, localJoinPoint, NetworkAspect.aspectOf(), null, localJoinPoint);
	}



	/**
	 * Request-and-handler form; if the handler object also implements HttpContext the call is
	 * routed to the context-taking path instead.
	 */
	@InterceptMethod
	public static <T> T execute(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler<? extends T> paramResponseHandler) throws IOException, ClientProtocolException
	{
		JoinPoint localJoinPoint = Factory.makeJP(executeStaticPart4, null, null, new Object[] { paramHttpClient, paramHttpUriRequest, paramResponseHandler });
		// A handler result can be any type T, so nothing here narrows it beyond the unchecked
		// cast.
		return (T)checkedUriHandler(paramHttpClient, paramHttpUriRequest, paramResponseHandler, localJoinPoint, NetworkAspect.aspectOf(), null, localJoinPoint);
	}



	/**
	 * Request, handler and context form; it has no dispatch step and reaches
	 * mitmUriHandlerContextAll directly after the check.
	 */
	@InterceptMethod
	public static <T> T execute(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler<? extends T> paramResponseHandler, HttpContext paramHttpContext) throws IOException, ClientProtocolException
	{
		JoinPoint localJoinPoint = Factory.makeJP(executeStaticPart5, null, null, new Object[] { paramHttpClient, paramHttpUriRequest, paramResponseHandler, paramHttpContext });
		return (T)checkedUriHandlerContext(paramHttpClient, paramHttpUriRequest, paramResponseHandler, paramHttpContext, localJoinPoint, NetworkAspect.aspectOf(), null, localJoinPoint);
	}



	/**
	 * Host-and-request form returning an HttpResponse; one policy lookup in mitmHostRequest
	 * decides between the replacement client and the native stub.
	 */
	@InterceptMethod
	public static HttpResponse execute(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest) throws IOException, ClientProtocolException
	{
		JoinPoint localJoinPoint = Factory.makeJP(executeStaticPart2, null, null, new Object[] { paramHttpClient, paramHttpHost, paramHttpRequest });
		// A non-HttpResponse result from the chain would raise ClassCastException here rather than
		// in the caller.
		return (HttpResponse)checkedHostRequest(paramHttpClient, paramHttpHost, paramHttpRequest, localJoinPoint, NetworkAspect.aspectOf(), null, localJoinPoint);
	}



	/**
	 * Host, request and context form; a context that is also a ResponseHandler is sent down the
	 * handler path by the two dispatch layers.
	 */
	@InterceptMethod
	public static HttpResponse execute(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, HttpContext paramHttpContext) throws IOException, ClientProtocolException
	{
		JoinPoint localJoinPoint = Factory.makeJP(executeStaticPart3, null, null, new Object[] { paramHttpClient, paramHttpHost, paramHttpRequest, paramHttpContext });
		// checkedHostRequestContext throws before any dispatch if the blocking check rejects the
		// host, so nothing below runs for a blocked host.
		return (HttpResponse)checkedHostRequestContext(paramHttpClient, paramHttpHost, paramHttpRequest, paramHttpContext, localJoinPoint, NetworkAspect.aspectOf(), null, localJoinPoint);
	}



	/**
	 * Simplest form: the request carries its own URI, from which the host for the blocking check
	 * is taken.
	 */
	@InterceptMethod
	public static HttpResponse execute(Object httpClient, HttpUriRequest uriRequest) throws IOException, ClientProtocolException
	{
		// This uses the two-argument makeJP form rather than an array, but getArgs still yields
		// both values, client at index 0 and request at index 1.
		JoinPoint localJoinPoint = Factory.makeJP(executeStaticPart0, null, null, httpClient, uriRequest);
		// Exceptions from the blocking check or the request propagate unchanged, since nothing
		// here catches them.
		HttpResponse localHttpResponse = (HttpResponse)checkedUri(httpClient, uriRequest, localJoinPoint, NetworkAspect.aspectOf(), null, localJoinPoint);
		return localHttpResponse;
	}


	/**
	 * Request-and-context form; a context that also implements ResponseHandler may end up executed
	 * as a handler further down.
	 */
	@InterceptMethod
	public static HttpResponse execute(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, HttpContext paramHttpContext) throws IOException, ClientProtocolException
	{
		JoinPoint localJoinPoint = Factory.makeJP(executeStaticPart1, null, null, new Object[] { paramHttpClient, paramHttpUriRequest, paramHttpContext });
		// Up to two policy lookups run on this path: one in mitmUriContext and, for a context that
		// is also a handler, one more in mitmUriHandler.
		return (HttpResponse)checkedUriContext(paramHttpClient, paramHttpUriRequest, paramHttpContext, localJoinPoint, NetworkAspect.aspectOf(), null, localJoinPoint);
	}



	// Native stubs pass only the call's object arguments, the client itself is not forwarded.
	private static final HttpResponse nativeUri(Object httpClient, HttpUriRequest paramHttpUriRequest, JoinPoint paramJoinPoint)
	{
		// A single slot, because the request is the only object argument of this form.
		Object[] args = new Object[1];

		// One empty array per primitive type accompanies the object array at every JniStubHelper.b
		// call in this class, since none of these calls has primitive arguments.
		boolean[] b = new boolean[0];
		byte[] bb = new byte[0];
		char[] cc = new char[0];
		short[] s = new short[0];
		int[] ii = new int[0];
		long[] ll = new long[0];
		float[] f = new float[0];
		double[] d = new double[0];

		// Index 0 carries the request; slots follow the order of the intercepted method's
		// parameters after the client.
		args[0] = paramHttpUriRequest;

		// Whatever JniStubHelper.b returns is cast to HttpResponse, so a different type raises
		// ClassCastException here.
		return (HttpResponse)JniStubHelper.b(args, b, bb, cc, s, ii, ll, f, d);
	}

	/**
	 * Single decision point for the request-only form: one policy lookup picks the CSAPIWrap
	 * client or the native stub.
	 */
	private static final Object mitmUriRequest(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object httpClient, HttpUriRequest theHttpUriRequest1, AroundClosure paramAroundClosure) throws IOException
	{
		// only the policy lookup runs inside the clipboard aspect's control flow
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			// The lookup result is held in a local so the counter can be decremented before any
			// network work starts.
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			// Decrementing in finally keeps the counter balanced even when the policy lookup
			// throws; otherwise later calls would see a stale count.
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		HttpResponse localHttpResponse;
		if (mitmNeeded)
		{
			// Waiting comes first so the client and request changes below happen only after it
			// returns.
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			// The intercepted object must implement the library's HttpClient interface; anything
			// else fails this cast with ClassCastException before any request is made.
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)httpClient);
			// The request is changed in place before execute, so whatever CSAPIWrap alters is what
			// the replacement client sends.
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, theHttpUriRequest1);
			// Execution happens on the client returned by CSAPIWrap, which may differ from the one
			// the caller held.
			localHttpResponse = localHttpClient.execute(theHttpUriRequest1);
		}
		else
		{
			// Without interception the request goes to the native stub, which receives only the
			// request.
			localHttpResponse = nativeUri(httpClient, theHttpUriRequest1, paramJoinPoint);
		}
		return localHttpResponse;
	}

	/**
	 * Fetches the CSAPIWrap aspect instance and passes the client and request twice, the second
	 * copies being the ones the decision method acts on.
	 */
	private static final HttpResponse uriRequest(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, JoinPoint paramJoinPoint) throws IOException
	{
		return (HttpResponse)mitmUriRequest(paramHttpClient, paramHttpUriRequest, paramJoinPoint, CSAPIWrap.aspectOf(), paramHttpClient, paramHttpUriRequest, null);
	}

	/**
	 * Runs the network blocking check for the request-only form and then continues to the policy
	 * decision.
	 */
	private static final Object checkedUri(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, JoinPoint paramJoinPoint, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint_orig) throws IOException
	{
		// Arguments are read from the original join point, whose array for this form has length 2.
		Object[] arrayOfObject = paramJoinPoint_orig.getArgs();
		String str = null;
		// With fewer than two arguments no host can be derived, and the check below receives null.
		if (arrayOfObject.length > 1)
		{
			// The last argument is taken: for this form index 1, the HttpUriRequest.
			Object localObject = arrayOfObject[(arrayOfObject.length - 1)];
			if ((localObject != null) && ((localObject instanceof String)))
			{
				// A String argument is taken as the host name itself.
				str = (String)localObject;
			}
			else if ((localObject != null) && ((localObject instanceof HttpHost)))
			{
				// For an HttpHost only the host name is kept, without scheme or port.
				str = ((HttpHost)localObject).getHostName();
			}
			else if ((localObject != null) && ((localObject instanceof HttpUriRequest)))
			{
				// For a request the host comes from its URI; a relative URI gives a null host.
				str = ((HttpUriRequest)localObject).getURI().getHost();
			}
			else if (localObject != null)
			{
				// Any other type leaves the host null after logging its class name.
				Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + localObject.getClass().toString());
			}
		}
		// The check is given the derived host, possibly null, and runs before the request is
		// passed on, so a throw from it stops the call here.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(str);
		// Only reached once the check has returned normally.
		return uriRequest(paramHttpClient, paramHttpUriRequest, paramJoinPoint);
	}


	/**
	 * Packs host and request for the native stub; the client is not part of the array.
	 */
	private static final HttpResponse nativeHostRequest(Object httpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, JoinPoint paramJoinPoint)
	{
		// Two slots for the two object arguments after the client.
		Object[] args = new Object[2];

		boolean[] b = new boolean[0];
		byte[] bb = new byte[0];
		char[] cc = new char[0];
		short[] s = new short[0];
		int[] ii = new int[0];
		long[] ll = new long[0];
		float[] f = new float[0];
		double[] d = new double[0];

		args[0] = paramHttpHost;
		args[1] = paramHttpRequest;

		// The result is cast to HttpResponse as for the request-only stub.
		return (HttpResponse)JniStubHelper.b(args, b, bb, cc, s, ii, ll, f, d);
	}

	/**
	 * Looks up the CSAPIWrap instance and hands the arguments to the single policy decision of the
	 * host-and-request form.
	 */
	private static final HttpResponse hostRequest(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, JoinPoint paramJoinPoint) throws IOException
	{
		CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
		return (HttpResponse)mitmHostRequest(paramHttpClient, paramHttpHost, paramHttpRequest, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpHost, paramHttpRequest, null);
	}


	/**
	 * One policy lookup chooses between the CSAPIWrap client and the native stub for a host and
	 * request.
	 */
	private static final Object mitmHostRequest(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, JoinPoint paramJoinPoint_orig, CSAPIWrap paramCSAPIWrap, Object httpClient, HttpHost theHttpHost, HttpRequest theHttpRequest1, AroundClosure paramAroundClosure) throws IOException
	{
		Object localObject = null;
		// The counter brackets only the lookup, as in the other decision methods, and is restored
		// in finally.
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (mitmNeeded)
		{
			// Same sequence as the request-only form: wait, obtain the client, modify the request,
			// execute.
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)httpClient);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, theHttpRequest1);
			// Executes with the explicit host, so the request line may stay relative and the
			// target comes from the host.
			localObject = localHttpClient.execute(theHttpHost, theHttpRequest1);
		}
		else
		{
			// Falls back to the native stub with host and request only.
			localObject = nativeHostRequest(httpClient, theHttpHost, theHttpRequest1, paramJoinPoint_orig);
		}
		return localObject;
	}

	/**
	 * Blocking check for the host-and-request form; the join point array is client, host, request,
	 * so its length is 3.
	 */
	private static final Object checkedHostRequest(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, JoinPoint paramJoinPoint, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint_orig) throws IOException
	{
		// The array comes from the original join point rather than being rebuilt from the
		// parameters.
		Object[] arrayOfObject = paramJoinPoint_orig.getArgs();
		String str = null;
		if (arrayOfObject.length > 1)
		{
			// The HttpHost argument is examined. When it is null the HttpRequest is used, and only
			// a request that also implements HttpUriRequest yields a host, taken from its URI.
			Object localObject = (arrayOfObject[1] != null) ? arrayOfObject[1] : arrayOfObject[2];
			if ((localObject != null) && ((localObject instanceof String)))
			{
				str = (String)localObject;
			}
			else if ((localObject != null) && ((localObject instanceof HttpHost)))
			{
				str = ((HttpHost)localObject).getHostName();
			}
			else if ((localObject != null) && ((localObject instanceof HttpUriRequest)))
			{
				// Reached when the host is null and the request also implements HttpUriRequest.
				str = ((HttpUriRequest)localObject).getURI().getHost();
			}
			else if (localObject != null)
			{
				// A plain HttpRequest that lacks a URI accessor lands here, so the check sees a
				// null host.
				Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + localObject.getClass().toString());
			}
		}
		// The derived host, possibly null, is checked before the request is handed on.
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(str);
		// Continues into the single-lookup path of this form.
		return hostRequest(paramHttpClient, paramHttpHost, paramHttpRequest, paramJoinPoint);
	}

	/**
	 * Packs host, request and context into three slots for the native stub.
	 */
	private static final HttpResponse nativeHostRequestContext(Object httpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint)
	{
		Object[] args = new Object[3];

		boolean[] b = new boolean[0];
		byte[] bb = new byte[0];
		char[] cc = new char[0];
		short[] s = new short[0];
		int[] ii = new int[0];
		long[] ll = new long[0];
		float[] f = new float[0];
		double[] d = new double[0];

		args[0] = paramHttpHost;
		args[1] = paramHttpRequest;
		args[2] = paramHttpContext;

		// Cast to HttpResponse as for the other stubs returning a response.
		return (HttpResponse)JniStubHelper.b(args, b, bb, cc, s, ii, ll, f, d);
	}

	/**
	 * Reached both directly from dispatchHostRequestContext and from
	 * mitmHostRequestContextHandler's fallback.
	 */
	private static final HttpResponse hostRequestContext(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint) throws IOException
	{
		CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
		return (HttpResponse)mitmHostRequestContext(paramHttpClient, paramHttpHost, paramHttpRequest, paramHttpContext, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpHost, paramHttpRequest, paramHttpContext, null);
	}

	/**
	 * Final policy decision for a host, request and context; the parameters with suffix 1 are the
	 * ones used.
	 */
	private static final Object mitmHostRequestContext(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest,
										HttpContext paramHttpContext, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap,
										Object httpClient, HttpHost paramHttpHost1, HttpRequest paramHttpRequest1, HttpContext paramHttpContext1,
										AroundClosure paramAroundClosure) throws IOException {

		Object localObject = null;
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try {
			mitmNeeded = PolicyManager.isMITMNeeded();
		} finally {
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		// With interception the context is kept and passed to the replacement client's
		// three-argument execute.
		if (mitmNeeded) {

			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient1 = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient) httpClient);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, paramHttpRequest1);
			localObject = localHttpClient1.execute(paramHttpHost1, paramHttpRequest1, paramHttpContext1);

		} else {
			// Without interception all three objects go to the native stub.
			localObject = nativeHostRequestContext(httpClient, paramHttpHost1, paramHttpRequest1, paramHttpContext1, paramJoinPoint);
		}

		return localObject;
	}

	/**
	 * Handles a context object that also implements ResponseHandler: it arrives typed as the
	 * handler and is used as one only on the intercepting path.
	 */
	private static final Object mitmHostRequestContextHandler(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object httpClient, HttpHost paramHttpHost1, HttpRequest paramHttpRequest1, ResponseHandler paramResponseHandler, AroundClosure paramAroundClosure) throws IOException
	{
		Object localObject = null;
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)httpClient);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, paramHttpRequest1);
			// With interception the object is executed as a response handler, so the result is
			// whatever the handler returns.
			localObject = localHttpClient.execute(paramHttpHost1, paramHttpRequest1, paramResponseHandler);
		}
		else
		{
			// Without interception the same object is cast back to HttpContext; the cast succeeds
			// because the dispatch step confirmed both interfaces on it.
			localObject = hostRequestContext(httpClient, paramHttpHost1, paramHttpRequest1, (HttpContext)paramResponseHandler, paramJoinPoint);
		}
		return localObject;
	}

	/**
	 * Inner dispatch for the host, request and context form: a context that is also a handler
	 * takes the handler route, anything else the plain context route.
	 */
	private static final HttpResponse dispatchHostRequestContext(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint) throws IOException
	{
		// A null context is not an instance of anything, so it takes the plain context route.
		boolean bool = paramHttpContext instanceof ResponseHandler;
		if (bool)
		{
			CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
			// The context is passed as a ResponseHandler here, its second interface.
			return (HttpResponse)mitmHostRequestContextHandler(paramHttpClient, paramHttpHost, paramHttpRequest, paramHttpContext, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpHost, paramHttpRequest, (ResponseHandler)paramHttpContext, null);
		}
		// Plain contexts go straight to the single-lookup path.
		return hostRequestContext(paramHttpClient, paramHttpHost, paramHttpRequest, paramHttpContext, paramJoinPoint);
	}

	/**
	 * Outer policy decision for a context that is also a handler; with interception it is executed
	 * as a handler, otherwise it continues to the inner dispatch.
	 */
	private static final Object mitmHostRequestContextOuter(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object httpClient, HttpHost paramHttpHost1, HttpRequest paramHttpRequest1, ResponseHandler paramResponseHandler, AroundClosure paramAroundClosure) throws IOException
	{
		Object localObject = null;
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)httpClient);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, paramHttpRequest1);
			localObject = localHttpClient.execute(paramHttpHost1, paramHttpRequest1, paramResponseHandler);
		}
		else
		{
			// Cast back to HttpContext so the inner dispatch can retest it; with lookups returning
			// false throughout, the object passes three policy lookups before reaching the native
			// stub.
			localObject = dispatchHostRequestContext(httpClient, paramHttpHost1, paramHttpRequest1, (HttpContext)paramResponseHandler, paramJoinPoint);
		}
		return localObject;
	}

	/**
	 * Entry dispatch after the blocking check; it repeats the same instanceof test as
	 * dispatchHostRequestContext.
	 */
	private static final HttpResponse dispatchHostRequestContextOuter(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint) throws IOException
	{
		// Example: a plain context gives false here and in the inner dispatch, so the call reaches
		// mitmHostRequestContext with one lookup.
		boolean bool = paramHttpContext instanceof ResponseHandler;
		if (bool)
		{
			CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
			return (HttpResponse)mitmHostRequestContextOuter(paramHttpClient, paramHttpHost, paramHttpRequest, paramHttpContext, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpHost, paramHttpRequest, (ResponseHandler)paramHttpContext, null);
		}
		// Non-handler contexts go to the inner dispatch, which sends them on to
		// hostRequestContext.
		return dispatchHostRequestContext(paramHttpClient, paramHttpHost, paramHttpRequest, paramHttpContext, paramJoinPoint);
	}


	/**
	 * Blocking check for the host, request and context form; its join point array has length 4
	 * with the host at index 1.
	 */
	private static final Object checkedHostRequestContext(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint_orig) throws IOException
	{
		Object[] arrayOfObject = paramJoinPoint_orig.getArgs();
		String str = null;
		if (arrayOfObject.length > 1)
		{
			// The HttpHost argument is examined, or the HttpRequest when the host is null.
			Object localObject = (arrayOfObject[1] != null) ? arrayOfObject[1] : arrayOfObject[2];
			if ((localObject != null) && ((localObject instanceof String)))
			{
				str = (String)localObject;
			}
			else if ((localObject != null) && ((localObject instanceof HttpHost)))
			{
				str = ((HttpHost)localObject).getHostName();
			}
			else if ((localObject != null) && ((localObject instanceof HttpUriRequest)))
			{
				str = ((HttpUriRequest)localObject).getURI().getHost();
			}
			else if (localObject != null)
			{
				Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + localObject.getClass().toString());
			}
		}
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(str);
		// Continues into the outer dispatch, whose route depends on whether the context also
		// implements ResponseHandler.
		return dispatchHostRequestContextOuter(paramHttpClient, paramHttpHost, paramHttpRequest, paramHttpContext, paramJoinPoint);
	}

	/**
	 * Packs request and handler into two slots; the result is returned as a plain Object because a
	 * handler may produce any type.
	 */
	private static final Object nativeUriHandler(Object httpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint)
	{
		Object[] args = new Object[2];

		boolean[] b = new boolean[0];
		byte[] bb = new byte[0];
		char[] cc = new char[0];
		short[] s = new short[0];
		int[] ii = new int[0];
		long[] ll = new long[0];
		float[] f = new float[0];
		double[] d = new double[0];

		args[0] = paramHttpUriRequest;
		args[1] = paramResponseHandler;

		// No cast is applied beyond Object, so the caller's generic cast decides the type.
		return (Object)JniStubHelper.b(args, b, bb, cc, s, ii, ll, f, d);
	}

	/**
	 * Policy decision for a request and a handler that is not also a context, or for the fallback
	 * of mitmUriHandlerContext.
	 */
	private static final Object mitmUriHandlerOnly(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object localObject, HttpUriRequest theHttpUriRequest1, ResponseHandler theHttpResponseHandler1, AroundClosure paramAroundClosure) throws IOException
	{
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)localObject);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, theHttpUriRequest1);
			// With interception the replacement client runs the handler and its result is returned
			// directly.
			return localHttpClient.execute(theHttpUriRequest1, theHttpResponseHandler1);
		}
		// Otherwise the native stub receives request and handler.
		return nativeUriHandler(localObject, theHttpUriRequest1, theHttpResponseHandler1, paramJoinPoint);
	}

	/**
	 * Fetches the aspect instance and enters the handler-only decision.
	 */
	private static final Object uriHandler(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint) throws IOException
	{
		CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
		return mitmUriHandlerOnly(paramHttpClient, paramHttpUriRequest, paramResponseHandler, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpUriRequest, paramResponseHandler, null);
	}


	/**
	 * Handles a handler that also implements HttpContext; with interception it is used as a
	 * context and the raw response is returned.
	 */
	private static final Object mitmUriHandlerContext(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object paramHttpClient1, HttpUriRequest paramHttpUriRequest1, HttpContext paramHttpContext, AroundClosure paramAroundClosure) throws IOException
	{
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		Object localObject;
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)paramHttpClient1);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, paramHttpUriRequest1);
			// The two-argument execute with a context returns an HttpResponse, not a handler
			// result.
			localObject = localHttpClient.execute(paramHttpUriRequest1, paramHttpContext);
		}
		else
		{
			// Without interception it is cast back to ResponseHandler, which succeeds since the
			// dispatch confirmed both interfaces, and a second policy lookup follows in
			// mitmUriHandlerOnly.
			localObject = uriHandler(paramHttpClient1, paramHttpUriRequest1, (ResponseHandler)paramHttpContext, paramJoinPoint);
		}
		return localObject;
	}

	/**
	 * Chooses the context route for a handler that also implements HttpContext and the
	 * handler-only route otherwise.
	 */
	private static final Object dispatchUriHandler(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint) throws IOException
	{
		// A null handler fails this test and goes to uriHandler.
		boolean bool = paramResponseHandler instanceof HttpContext;
		if (bool)
		{
			CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
			return mitmUriHandlerContext(paramHttpClient, paramHttpUriRequest, paramResponseHandler, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpUriRequest, (HttpContext)paramResponseHandler, null);
		}
		// Plain handlers take a single policy lookup.
		return uriHandler(paramHttpClient, paramHttpUriRequest, paramResponseHandler, paramJoinPoint);
	}

	/**
	 * Blocking check for the request-and-handler form; the join point array has length 3 with the
	 * request at index 1.
	 */
	private static final Object checkedUriHandler(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint_orig) throws IOException
	{
		Object[] arrayOfObject = paramJoinPoint_orig.getArgs();
		String str = null;
		if (arrayOfObject.length > 1)
		{
			// The HttpUriRequest argument is examined, so the host comes from its URI.
			Object localObject = arrayOfObject[1];
			if ((localObject != null) && ((localObject instanceof String)))
			{
				str = (String)localObject;
			}
			else if ((localObject != null) && ((localObject instanceof HttpHost)))
			{
				str = ((HttpHost)localObject).getHostName();
			}
			else if ((localObject != null) && ((localObject instanceof HttpUriRequest)))
			{
				str = ((HttpUriRequest)localObject).getURI().getHost();
			}
			else if (localObject != null)
			{
				Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + localObject.getClass().toString());
			}
		}
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(str);
		// Continues into the dispatch that tests whether the handler is also a context.
		return dispatchUriHandler(paramHttpClient, paramHttpUriRequest, paramResponseHandler, paramJoinPoint);
	}

	/**
	 * Packs request, handler and context into three slots for the native stub.
	 */
	private static final Object nativeUriHandlerContext(Object httpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler paramResponseHandler, HttpContext paramHttpContext, JoinPoint paramJoinPoint)
	{
		Object[] args = new Object[3];

		boolean[] b = new boolean[0];
		byte[] bb = new byte[0];
		char[] cc = new char[0];
		short[] s = new short[0];
		int[] ii = new int[0];
		long[] ll = new long[0];
		float[] f = new float[0];
		double[] d = new double[0];

		args[0] = paramHttpUriRequest;
		args[1] = paramResponseHandler;

		args[2] = paramHttpContext;

		// The result is returned untyped, as for the other handler stubs.
		return (Object)JniStubHelper.b(args, b, bb, cc, s, ii, ll, f, d);
	}

	/**
	 * Single policy decision for request, handler and context together, with no dispatch step
	 * before it.
	 */
	private static final Object mitmUriHandlerContextAll(Object httpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler paramResponseHandler, HttpContext paramHttpContext, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object localObject, HttpUriRequest theHttpUriRequest, ResponseHandler theHttpResponseHandler, HttpContext theHttpContext, AroundClosure paramAroundClosure) throws IOException
	{
		Object localObject2 = null;
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)localObject);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, theHttpUriRequest);
			// The replacement client runs the handler with the given context.
			localObject2 = localHttpClient.execute(theHttpUriRequest, theHttpResponseHandler, theHttpContext);
		}
		else
		{
			// Without MITM all three arguments go to the native stub, as in
			// mitmHostRequestHandlerContextAll.
			localObject2 = nativeUriHandlerContext(localObject, theHttpUriRequest, theHttpResponseHandler, theHttpContext, paramJoinPoint);
		}
		return localObject2;
	}

	/**
	 * Blocking check for the request, handler and context form; index 1 of the four-element array
	 * is the request.
	 */
	private static final Object checkedUriHandlerContext(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, ResponseHandler paramResponseHandler, HttpContext paramHttpContext, JoinPoint paramJoinPoint, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint_orig) throws IOException
	{
		Object[] arrayOfObject = paramJoinPoint_orig.getArgs();
		String str = null;
		if (arrayOfObject.length > 1)
		{
			// The HttpUriRequest argument is examined, so the host comes from its URI.
			Object localObject = arrayOfObject[1];
			if ((localObject != null) && ((localObject instanceof String)))
			{
				str = (String)localObject;
			}
			else if ((localObject != null) && ((localObject instanceof HttpHost)))
			{
				str = ((HttpHost)localObject).getHostName();
			}
			else if ((localObject != null) && ((localObject instanceof HttpUriRequest)))
			{
				str = ((HttpUriRequest)localObject).getURI().getHost();
			}
			else if (localObject != null)
			{
				Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + localObject.getClass().toString());
			}
		}
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(str);
		// Goes straight to the decision method with a fresh aspect instance, passing the arguments
		// twice as the other entry points do.
		return mitmUriHandlerContextAll(paramHttpClient, paramHttpUriRequest, paramResponseHandler, paramHttpContext, paramJoinPoint, CSAPIWrap.aspectOf(), paramHttpClient, paramHttpUriRequest, paramResponseHandler, paramHttpContext, null);
	}

	/**
	 * Packs host, request and handler into three slots for the native stub.
	 */
	private static final Object nativeHostRequestHandler(Object httpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint)
	{
		Object[] args = new Object[3];

		boolean[] b = new boolean[0];
		byte[] bb = new byte[0];
		char[] cc = new char[0];
		short[] s = new short[0];
		int[] ii = new int[0];
		long[] ll = new long[0];
		float[] f = new float[0];
		double[] d = new double[0];

		args[0] = paramHttpHost;
		args[1] = paramHttpRequest;
		args[2] = paramResponseHandler;

		// Untyped result, left to the caller's generic cast.
		return (Object)JniStubHelper.b(args, b, bb, cc, s, ii, ll, f, d);
	}

	/**
	 * Handles a handler that also implements HttpContext; with interception it is passed as the
	 * context argument.
	 */
	private static final Object mitmHostRequestHandlerContext(Object httpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object localObject, HttpHost theHttpHost, HttpRequest theHttpRequest, HttpContext theHttpContext, AroundClosure paramAroundClosure) throws IOException
	{
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)localObject);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, theHttpRequest);
			// The three-argument host execute with a context returns an HttpResponse.
			return localHttpClient.execute(theHttpHost, theHttpRequest, theHttpContext);
		}
		// Without interception it is cast back to ResponseHandler and given to the native stub;
		// the cast holds because both interfaces were confirmed by the dispatch.
		return nativeHostRequestHandler(localObject, theHttpHost, theHttpRequest, (ResponseHandler)theHttpContext, paramJoinPoint);
	}

	/**
	 * Innermost dispatch of the host, request and handler form, reached only after two earlier
	 * policy lookups returned false.
	 */
	private static final Object dispatchHostRequestHandler(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint) throws IOException
	{
		// Example: a handler that is also a context gives true here and is routed to
		// mitmHostRequestHandlerContext for a third lookup.
		boolean bool = paramResponseHandler instanceof HttpContext;
		if (bool)
		{
			CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
			return mitmHostRequestHandlerContext(paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpHost, paramHttpRequest, (HttpContext)paramResponseHandler, null);
		}
		// Plain handlers go straight to the native stub with no further lookup.
		return nativeHostRequestHandler(paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, paramJoinPoint);
	}

	/**
	 * Second policy lookup of the host, request and handler form; with interception it executes
	 * the handler on the replacement client.
	 */
	private static final Object mitmHostRequestHandler(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object httpClient, HttpHost theHttpHost, HttpRequest theHttpRequest, ResponseHandler theHttpResponseHandler, AroundClosure paramAroundClosure) throws IOException
	{
		Object localObject2 = null;
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)httpClient);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, theHttpRequest);
			localObject2 = localHttpClient.execute(theHttpHost, theHttpRequest, theHttpResponseHandler);
		}
		else
		{
			// Otherwise the arguments continue into the instanceof dispatch.
			localObject2 = dispatchHostRequestHandler(httpClient, theHttpHost, theHttpRequest, theHttpResponseHandler, paramJoinPoint);
		}
		return localObject2;
	}

	/**
	 * Fetches the aspect instance for the second decision layer.
	 */
	private static final Object hostRequestHandler(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint) throws IOException
	{
		CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
		return mitmHostRequestHandler(paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, null);
	}

	/**
	 * First policy lookup of the host, request and handler form; its intercepting branch matches
	 * that of mitmHostRequestHandler.
	 */
	private static final Object mitmHostRequestHandlerOuter(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object httpClient, HttpHost theHttpHost, HttpRequest theHttpRequest, ResponseHandler theHttpResponseHandler, AroundClosure paramAroundClosure) throws IOException
	{
		Object localObject2 = null;
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)httpClient);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, theHttpRequest);
			localObject2 = localHttpClient.execute(theHttpHost, theHttpRequest, theHttpResponseHandler);
		}
		else
		{
			// Falls through to the next layer, which repeats the lookup before the dispatch.
			localObject2 = hostRequestHandler(httpClient, theHttpHost, theHttpRequest, theHttpResponseHandler, paramJoinPoint);
		}
		return localObject2;
	}

	/**
	 * Entry from the blocking check into the first decision layer.
	 */
	private static final Object hostRequestHandlerOuter(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint) throws IOException
	{
		CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
		return mitmHostRequestHandlerOuter(paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, null);
	}

	/**
	 * Blocking check for the host, request and handler form; the array is client, host, request,
	 * handler, length 4.
	 */
	private static final Object checkedHostRequestHandler(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, JoinPoint paramJoinPoint, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint_orig) throws IOException
	{
		Object[] arrayOfObject = paramJoinPoint_orig.getArgs();
		String str = null;
		if (arrayOfObject.length > 1)
		{
			// The HttpHost argument is examined, or the HttpRequest when the host is null.
			Object localObject = (arrayOfObject[1] != null) ? arrayOfObject[1] : arrayOfObject[2];
			if ((localObject != null) && ((localObject instanceof String)))
			{
				str = (String)localObject;
			}
			else if ((localObject != null) && ((localObject instanceof HttpHost)))
			{
				str = ((HttpHost)localObject).getHostName();
			}
			else if ((localObject != null) && ((localObject instanceof HttpUriRequest)))
			{
				str = ((HttpUriRequest)localObject).getURI().getHost();
			}
			else if (localObject != null)
			{
				Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + localObject.getClass().toString());
			}
		}
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(str);
		// Continues into the outer decision layer.
		return hostRequestHandlerOuter(paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, paramJoinPoint);
	}

	/**
	 * Packs host, request, handler and context into four slots, the largest argument set of the
	 * native stubs.
	 */
	private static final Object nativeHostRequestHandlerContext(Object httpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, HttpContext paramHttpContext, JoinPoint paramJoinPoint)
	{
		Object[] args = new Object[4];

		boolean[] b = new boolean[0];
		byte[] bb = new byte[0];
		char[] cc = new char[0];
		short[] s = new short[0];
		int[] ii = new int[0];
		long[] ll = new long[0];
		float[] f = new float[0];
		double[] d = new double[0];

		args[0] = paramHttpHost;
		args[1] = paramHttpRequest;
		args[2] = paramResponseHandler;
		args[3] = paramHttpContext;

		return (Object)JniStubHelper.b(args, b, bb, cc, s, ii, ll, f, d);
	}

	/**
	 * Single policy decision for the five-argument form, with no dispatch step.
	 */
	private static final Object mitmHostRequestHandlerContextAll(Object httpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, HttpContext paramHttpContext, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object localObject, HttpHost theHttpHost, HttpRequest theHttpRequest, ResponseHandler theHttpResponseHandler, HttpContext theHttpContext, AroundClosure paramAroundClosure) throws IOException
	{
		Object localObject2 = null;
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)localObject);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, theHttpRequest);
			// The replacement client receives all four objects, so the handler runs with the given
			// context.
			localObject2 = localHttpClient.execute(theHttpHost, theHttpRequest, theHttpResponseHandler, theHttpContext);
		}
		else
		{
			// Without interception all four objects go to the native stub.
			localObject2 = nativeHostRequestHandlerContext(localObject, theHttpHost,  theHttpRequest, theHttpResponseHandler, theHttpContext, paramJoinPoint);
		}
		return localObject2;
	}

	/**
	 * Fetches the aspect instance and enters the single decision for the five-argument form.
	 */
	private static final Object hostRequestHandlerContext(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, HttpContext paramHttpContext, JoinPoint paramJoinPoint) throws IOException
	{
		CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
		return mitmHostRequestHandlerContextAll(paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, paramHttpContext, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, paramHttpContext, null);
	}


	/**
	 * Blocking check for the five-argument form; index 1 of the five-element array is the host,
	 * index 2 the request used when the host is null.
	 */
	private static final Object checkedHostRequestHandlerContext(Object paramHttpClient, HttpHost paramHttpHost, HttpRequest paramHttpRequest, ResponseHandler paramResponseHandler, HttpContext paramHttpContext, JoinPoint paramJoinPoint, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint_orig) throws IOException
	{
		Object[] arrayOfObject = paramJoinPoint_orig.getArgs();
		String str = null;
		if (arrayOfObject.length > 1)
		{
			// The HttpHost argument is examined, or the HttpRequest when the host is null.
			Object localObject = (arrayOfObject[1] != null) ? arrayOfObject[1] : arrayOfObject[2];
			if ((localObject != null) && ((localObject instanceof String)))
			{
				str = (String)localObject;
			}
			else if ((localObject != null) && ((localObject instanceof HttpHost)))
			{
				str = ((HttpHost)localObject).getHostName();
			}
			else if ((localObject != null) && ((localObject instanceof HttpUriRequest)))
			{
				str = ((HttpUriRequest)localObject).getURI().getHost();
			}
			else if (localObject != null)
			{
				Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + localObject.getClass().toString());
			}
		}
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(str);
		// Continues into the single-lookup path.
		return hostRequestHandlerContext(paramHttpClient, paramHttpHost, paramHttpRequest, paramResponseHandler, paramHttpContext, paramJoinPoint);
	}


	/**
	 * Packs request and context into two slots; the result is cast to HttpResponse.
	 */
	private static final HttpResponse nativeUriContext(Object httpClient, HttpUriRequest paramHttpUriRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint)
	{
		Object[] args = new Object[2];

		boolean[] b = new boolean[0];
		byte[] bb = new byte[0];
		char[] cc = new char[0];
		short[] s = new short[0];
		int[] ii = new int[0];
		long[] ll = new long[0];
		float[] f = new float[0];
		double[] d = new double[0];

		args[0] = paramHttpUriRequest;
		args[1] = paramHttpContext;

		return (HttpResponse)JniStubHelper.b(args, b, bb, cc, s, ii, ll, f, d);
	}

	/**
	 * Handles a context that also implements ResponseHandler; with interception it is run as a
	 * handler, otherwise it returns to the native stub as a context.
	 */
	private static final Object mitmUriHandler(Object httpClient, HttpUriRequest paramHttpUriRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object localObject, HttpUriRequest theHttpUriRequest1, ResponseHandler theHttpResponseHandler1, AroundClosure paramAroundClosure) throws IOException
	{
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)localObject);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, theHttpUriRequest1);
			// With interception the object is executed as a handler, and its result is returned.
			return localHttpClient.execute(theHttpUriRequest1, theHttpResponseHandler1);
		}
		// Without interception it is cast back to HttpContext; the dispatch confirmed both
		// interfaces, so the cast holds.
		return nativeUriContext(localObject, theHttpUriRequest1,  (HttpContext)theHttpResponseHandler1, paramJoinPoint);
	}


	/**
	 * Inner dispatch for the request-and-context form, reached when the first policy lookup
	 * returned false.
	 */
	private static final HttpResponse dispatchUriContext(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint) throws IOException
	{
		// A null context is not a ResponseHandler and goes straight to the native stub.
		boolean bool = paramHttpContext instanceof ResponseHandler;
		if (bool)
		{
			CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
			// The result is cast to HttpResponse, so a handler result of another type raises
			// ClassCastException here.
			return (HttpResponse)mitmUriHandler(paramHttpClient, paramHttpUriRequest, paramHttpContext, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpUriRequest, (ResponseHandler)paramHttpContext, null);
		}
		// Plain contexts reach the native stub without a second lookup.
		return nativeUriContext(paramHttpClient, paramHttpUriRequest, paramHttpContext, paramJoinPoint);
	}


	/**
	 * First policy lookup of the request-and-context form; with interception the context is used
	 * as given.
	 */
	private static final Object mitmUriContext(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint, CSAPIWrap paramCSAPIWrap, Object paramHttpClient1, HttpUriRequest paramHttpUriRequest1, HttpContext paramHttpContext1, AroundClosure paramAroundClosure) throws IOException
	{
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean mitmNeeded;
		try
		{
			mitmNeeded = PolicyManager.isMITMNeeded();
		}
		finally
		{
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		Object localObject;
		if (mitmNeeded)
		{
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse();
			org.apache.http.client.HttpClient localHttpClient = CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(paramCSAPIWrap, (org.apache.http.client.HttpClient)paramHttpClient1);
			CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(paramCSAPIWrap, paramHttpUriRequest1);
			// The two-argument execute with a context returns the raw response.
			localObject = localHttpClient.execute(paramHttpUriRequest1, paramHttpContext1);
		}
		else
		{
			// Otherwise the dispatch tests whether the context is also a handler.
			localObject = dispatchUriContext(paramHttpClient1, paramHttpUriRequest1, paramHttpContext1, paramJoinPoint);
		}
		return localObject;
	}

	/**
	 * Fetches the aspect instance and enters the first decision layer.
	 */
	private static final HttpResponse uriContext(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint) throws IOException
	{
		CSAPIWrap localCSAPIWrap2 = CSAPIWrap.aspectOf();
		return (HttpResponse)mitmUriContext(paramHttpClient, paramHttpUriRequest, paramHttpContext, paramJoinPoint, localCSAPIWrap2, paramHttpClient, paramHttpUriRequest, paramHttpContext, null);
	}

	/**
	 * Blocking check for the request-and-context form; index 1 of the three-element array is the
	 * request.
	 */
	private static final Object checkedUriContext(Object paramHttpClient, HttpUriRequest paramHttpUriRequest, HttpContext paramHttpContext, JoinPoint paramJoinPoint, NetworkAspect paramNetworkAspect, AroundClosure paramAroundClosure, JoinPoint paramJoinPoint_orig) throws IOException
	{
		Object[] arrayOfObject = paramJoinPoint_orig.getArgs();
		String str = null;
		if (arrayOfObject.length > 1)
		{
			// The HttpUriRequest argument is examined, so the host comes from its URI.
			Object localObject = arrayOfObject[1];
			if ((localObject != null) && ((localObject instanceof String)))
			{
				str = (String)localObject;
			}
			else if ((localObject != null) && ((localObject instanceof HttpHost)))
			{
				str = ((HttpHost)localObject).getHostName();
			}
			else if ((localObject != null) && ((localObject instanceof HttpUriRequest)))
			{
				str = ((HttpUriRequest)localObject).getURI().getHost();
			}
			else if (localObject != null)
			{
				Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + localObject.getClass().toString());
			}
		}
		NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(str);
		// Continues into the first decision layer.
		return uriContext(paramHttpClient, paramHttpUriRequest, paramHttpContext, paramJoinPoint);
	}

	/**
	 * No policy check or interception is applied here; the call goes straight to the native stub.
	 */
	@InterceptMethod
	public static ClientConnectionManager getConnectionManager(Object paramHttpClient)
	{
		// The object array is empty, so not even the intercepted client is passed on, and the
		// result is cast to ClientConnectionManager.
		return (ClientConnectionManager)JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

	/**
	 * Like getConnectionManager, this bypasses the blocking check and the policy lookup.
	 */
	@InterceptMethod
	public static HttpParams getParams(Object paramHttpClient)
	{
		// Empty argument arrays again; the stub result is cast to HttpParams, so another type
		// raises ClassCastException.
		return (HttpParams)JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}

}

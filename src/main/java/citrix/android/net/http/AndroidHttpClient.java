/*
 * Static wrappers for android.net.http.AndroidHttpClient that take the client as a plain Object,
 * cast it and forward each call to the platform class. The eight execute overloads add a gate
 * first. Each builds an AspectJ JoinPoint from a descriptor prepared once in the static
 * initializer and hands it to a matching Advised method. That method picks a host name through
 * targetParam and passes it to NetworkAspect's connection check, and only then calls the matching
 * Original method, which performs the real platform execute. The other wrappers forward directly
 * with no host check.
 */
package citrix.android.net.http;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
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
 * Every member is static, so callers use the class only through its static methods and pass the
 * platform client in explicitly each time.
 */
public final class AndroidHttpClient {

    /**
     * There is one descriptor per execute overload, in declaration order: executeRequestJoinPoint
     * describes execute(Object, HttpUriRequest) and executeHostRequestHandlerContextJoinPoint the
     * five-argument handler form. Each
     * parameter list must match the arguments passed to Factory.makeJP, because targetParam scans
     * JoinPoint.getArgs() in that order.
     */
    private static final JoinPoint.StaticPart executeRequestJoinPoint;
    /**
     * The words after execute in each remaining descriptor name list the parameters that follow
     * the client, e.g. HostRequestContext describes (client, HttpHost, HttpRequest, HttpContext).
     */
    private static final JoinPoint.StaticPart executeRequestContextJoinPoint;
    private static final JoinPoint.StaticPart executeHostRequestJoinPoint;
    private static final JoinPoint.StaticPart executeHostRequestContextJoinPoint;
    private static final JoinPoint.StaticPart executeRequestHandlerJoinPoint;
    private static final JoinPoint.StaticPart executeRequestHandlerContextJoinPoint;
    private static final JoinPoint.StaticPart executeHostRequestHandlerJoinPoint;
    private static final JoinPoint.StaticPart executeHostRequestHandlerContextJoinPoint;

    /**
     * Copied once at class initialization from the platform constant; the field is not final, so
     * assigning it changes only this copy and never the platform value.
     */
    public static long DEFAULT_SYNC_MIN_GZIP_BYTES = android.net.http.AndroidHttpClient.DEFAULT_SYNC_MIN_GZIP_BYTES;

    // Static join point descriptors for the eight execute overloads checked by NetworkAspect
    static {
        // The Factory is used only inside this block, so the eight descriptors are created once
        // per class load and then shared by every execute call.
        Factory factory = new Factory("AndroidHttpClient.java", AndroidHttpClient.class);
        // Signature strings: modifiers "9" as the java.lang.reflect.Modifier bits 1 (public) plus
        // 8 (static), then declaring type, colon-separated parameter types with matching names
        // arg0 and so on, declared exceptions, and return type. The leading java.lang.Object is
        // the client parameter.
        executeRequestJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.client.methods.HttpUriRequest", "arg0:arg1", "java.io.IOException",
                "org.apache.http.HttpResponse"), 0);
        executeRequestContextJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.protocol.HttpContext",
                "arg0:arg1:arg2", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
        executeHostRequestJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest", "arg0:arg1:arg2",
                "java.io.IOException", "org.apache.http.HttpResponse"), 0);
        executeHostRequestContextJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.protocol.HttpContext",
                "arg0:arg1:arg2:arg3", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
        // The ResponseHandler forms also list ClientProtocolException and record java.lang.Object
        // as the return type, because the generic T of those overloads erases to Object.
        executeRequestHandlerJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler",
                "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException",
                "java.lang.Object"), 0);
        executeRequestHandlerContextJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext",
                "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException",
                "java.lang.Object"), 0);
        executeHostRequestHandlerJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler",
                "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException",
                "java.lang.Object"), 0);
        executeHostRequestHandlerContextJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext",
                "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:org.apache.http.client.ClientProtocolException",
                "java.lang.Object"), 0);
    }

    /**
     * In the instance wrappers, client must be an android.net.http.AndroidHttpClient. Any other type
     * fails with ClassCastException and null fails with NullPointerException, before the platform
     * method runs.
     */
    @InterceptMethod
    public static void close(Object client) {
        ((android.net.http.AndroidHttpClient) client).close();
    }

    @InterceptMethod
    public static AbstractHttpEntity getCompressedEntity(byte[] data,ContentResolver resolver) throws IOException {
        // Direct static delegation with no client cast and no host check; an IOException from the
        // platform compression reaches the caller unchanged.
        return android.net.http.AndroidHttpClient.getCompressedEntity(data, resolver);
    }

    @InterceptMethod
    public static ClientConnectionManager getConnectionManager(Object client) {
        return ((android.net.http.AndroidHttpClient) client).getConnectionManager();
    }

    @InterceptMethod
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        // Direct delegation; no host check runs, even though this reads response content.
        return android.net.http.AndroidHttpClient.getUngzippedContent(entity);
    }

    @InterceptMethod
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request){
        // Changes the request object passed in; nothing is returned, so the caller keeps using the
        // same request.
        android.net.http.AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
    }

    @InterceptMethod
    public static long getMinGzipSize(ContentResolver resolver){
        return android.net.http.AndroidHttpClient.getMinGzipSize(resolver);
    }

    @InterceptMethod
    public static HttpResponse execute(Object client, HttpUriRequest request) throws IOException {
    	// This uses the two-argument makeJP form, while the other overloads pass an array.
    	// getArgs() still yields {client, request}.
    	JoinPoint jp = Factory.makeJP(executeRequestJoinPoint, null, null, client, request);
    	// this and target are null in the JoinPoint because the wrapper is static. The Advised
    	// method returns Object; the cast back to HttpResponse holds because
    	// executeRequestOriginal returns the platform HttpResponse. Anything the host check throws
    	// reaches the caller here, before any request is sent.
    	return (HttpResponse) executeRequestAdvised(client, request, jp, NetworkAspect.aspectOf(), null, jp);
    }

    @InterceptMethod
    public static HttpResponse execute(Object client, HttpUriRequest request,HttpContext context) throws IOException {
    	// The array order must match the descriptor's parameter list, {client, request, context},
    	// because targetParam walks getArgs() in that order.
    	JoinPoint jp = Factory.makeJP(executeRequestContextJoinPoint, null, null, new Object[] {client,request,context});
    	return (HttpResponse) executeRequestContextAdvised(client, request, context, jp, NetworkAspect.aspectOf(), null, jp);
    }

    @InterceptMethod
    public static HttpResponse execute(Object client, HttpHost host, HttpRequest request) throws IOException {
    	// For {client, host, request} targetParam returns host whenever it is non-null, so the
    	// checked name is host.getHostName().
    	JoinPoint jp = Factory.makeJP(executeHostRequestJoinPoint, null, null, new Object[] {client,host,request});
    	return (HttpResponse) executeHostRequestAdvised(client, host, request, jp, NetworkAspect.aspectOf(), null, jp);
    }

    @InterceptMethod
    public static HttpResponse execute(Object client, HttpHost host, HttpRequest request,HttpContext context) throws IOException {
    	// Same host choice as the three-argument HttpHost form; the trailing context only matters
    	// when neither host nor request supplies a host.
    	JoinPoint jp = Factory.makeJP(executeHostRequestContextJoinPoint, null, null, new Object[] {client,host,request,context});
    	return (HttpResponse) executeHostRequestContextAdvised(client, host, request, context, jp, NetworkAspect.aspectOf(), null, jp);
    }
    
  @InterceptMethod
  public static <T> T execute(Object client, HttpUriRequest request, ResponseHandler<? extends T> handler)
      throws IOException, ClientProtocolException {
    JoinPoint jp = Factory.makeJP(executeRequestHandlerJoinPoint, null, null, new Object[] {client,request,handler});
    // The cast to T is unchecked; the value is whatever the handler produced from the platform
    // response.
    return (T) executeRequestHandlerAdvised(client, request, handler, jp, NetworkAspect.aspectOf(), null, jp);
  }

  @InterceptMethod
  public static <T> T execute(Object client, HttpUriRequest request, ResponseHandler<? extends T> handler, HttpContext context)
      throws IOException, ClientProtocolException {
    JoinPoint jp = Factory.makeJP(executeRequestHandlerContextJoinPoint, null, null, new Object[] {client,request,handler,context});
    // The context sits last in the array, so it becomes targetParam's fallback when request is
    // null.
    return (T) executeRequestHandlerContextAdvised(client, request, handler, context, jp, NetworkAspect.aspectOf(), null, jp);
  }
  
  @InterceptMethod
  public static <T> T  execute(Object client, HttpHost host, HttpRequest request, ResponseHandler<? extends T> handler)
      throws IOException, ClientProtocolException {
    JoinPoint jp = Factory.makeJP(executeHostRequestHandlerJoinPoint, null, null, new Object[] {client,host,request,handler});
    // host precedes request in the array, but targetParam picks by type, so a non-null host is
    // chosen regardless of position.
    return (T) executeHostRequestHandlerAdvised(client, host, request, handler, jp, NetworkAspect.aspectOf(), null, jp);
  }

  @InterceptMethod
  public static <T> T  execute(Object client, HttpHost host, HttpRequest request, ResponseHandler<? extends T> handler, HttpContext context)
      throws IOException, ClientProtocolException {
    JoinPoint jp = Factory.makeJP(executeHostRequestHandlerContextJoinPoint, null, null, new Object[] {client,host,request,handler,context});
    // Five arguments, the most of any overload; with host null and a plain HttpRequest the
    // fallback is the context, not the request.
    return (T) executeHostRequestHandlerContextAdvised(client, host, request, handler, context, jp, NetworkAspect.aspectOf(), null, jp);
  }
    
    @InterceptMethod
    public static HttpParams getParams(Object client) {
        // Instance delegation with the same cast rules as close; no host check.
        return ((android.net.http.AndroidHttpClient) client).getParams();
    }

    @InterceptMethod
    public static android.net.http.AndroidHttpClient newInstance(String userAgent) {
        // The returned platform client is what the instance wrappers here expect as their Object
        // client argument.
        return android.net.http.AndroidHttpClient.newInstance(userAgent);
    }

    @InterceptMethod
    public static android.net.http.AndroidHttpClient newInstance(String userAgent, Context context) {
        // Same as the single-argument form, with the Context forwarded unchanged.
        return android.net.http.AndroidHttpClient.newInstance(userAgent, context);
    }

    @InterceptMethod
    public static void enableCurlLogging(Object client, String name, int logLevel) {
        ((android.net.http.AndroidHttpClient) client).enableCurlLogging(name, logLevel);
    }

    @InterceptMethod
    public static void disableCurlLogging(Object client) {
        ((android.net.http.AndroidHttpClient) client).disableCurlLogging();
    }
    
    @InterceptMethod
    public static long parseDate(String dateString) {
        // Pure delegation; no client or host is involved.
        return android.net.http.AndroidHttpClient.parseDate(dateString);
    }
    
    /**
     * Picks the argument whose host is checked, by type priority rather than position: first any
     * HttpHost, else any HttpUriRequest, else the last argument. For {client, host, uriRequest} it
     * returns host; for {client, null, uriRequest} it returns uriRequest; for {client, uriRequest,
     * handler} it returns uriRequest.
     */
    private static Object targetParam(Object[] args) {
        for (Object arg : args) {
            // instanceof is false for null, so a null host is skipped and the search moves on to
            // the next rule.
            if (arg instanceof HttpHost) {
                return arg;
            }
        }
        for (Object arg : args) {
            if (arg instanceof HttpUriRequest) {
                return arg;
            }
        }
        // Fallback when neither type is present: {client, null, plainRequest} yields plainRequest,
        // {client, null, handler} yields handler, {client, null} yields null. An empty array would
        // throw here, but the Advised callers only reach this with more than one argument.
        return args[args.length - 1];
    }

    private static final org.apache.http.HttpResponse executeRequestOriginal(java.lang.Object client, org.apache.http.client.methods.HttpUriRequest request, org.aspectj.lang.JoinPoint joinPoint) throws IOException {
        // The real platform call, reached only after the host check returned normally; the client
        // cast fails as in the other instance wrappers.
        return ((android.net.http.AndroidHttpClient) client).execute(request);         
      }


 /**
  * Runs the host check for execute(client, request) and then forwards. Arguments are read from
  * thisJoinPoint rather than from its own parameters, so the check sees exactly what the public
  * execute placed in the JoinPoint.
  */
 private static final Object executeRequestAdvised(Object client, HttpUriRequest request, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
   // Stays null when no host can be found; the check below is still called, with null.
   String hostname = null; 
  Object[] args = thisJoinPoint.getArgs(); 
  // Every execute overload passes the client plus at least one more argument, so this holds for
  // them; a single-argument JoinPoint would skip the lookup.
  if (args.length > 1)
  {
    // The argument chosen by targetParam, not necessarily the last one.
    Object targetArg = targetParam(args);
    if (targetArg instanceof String)
    {
      // A String argument is taken as the host name exactly as it stands.
      hostname = (String) targetArg; 
    }
    else if (targetArg instanceof HttpHost)
    {
      HttpHost httpHost = (HttpHost)targetArg;
      hostname = httpHost.getHostName();
    }
    else if (targetArg instanceof HttpUriRequest)
    {
      HttpUriRequest httpUriRequest = (HttpUriRequest)targetArg;
      URI uri = httpUriRequest.getURI();
      hostname = uri.getHost();
    }
    else if (targetArg != null)
    {
      // Only logs; hostname stays null and control goes on to the check. With {client, null}
      // targetParam returns null, so this branch is skipped and nothing is logged.
      Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + targetArg.getClass().toString());
    }
  }
  // Order matters: if this check throws, the exception propagates out of execute and
  // executeRequestOriginal is never reached, so no connection is attempted.
  NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
        // Forwards the caller's own request rather than targetArg; for this overload both are the
        // same object.
        return executeRequestOriginal(client, request, jp);
  }

    private static final HttpResponse executeRequestContextOriginal(java.lang.Object client, HttpUriRequest request, HttpContext context, JoinPoint joinPoint) throws IOException {

        // Platform execute with the caller's context forwarded unchanged.
        return ((android.net.http.AndroidHttpClient) client).execute(request, context);         
      }


 /**
  * Same rules as executeRequestAdvised. The host comes from request's URI, and context is not inspected.
  */
 private static final Object executeRequestContextAdvised(Object client, HttpUriRequest request, HttpContext context, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
   String hostname = null; 
 Object[] args = thisJoinPoint.getArgs(); 
 if (args.length > 1)
 {
   // With {client, null, context}, targetParam falls back to the last argument, the context, so
   // the log below names the context's class and the check receives null.
   Object targetArg = targetParam(args);
   if (targetArg instanceof String)
   {
     hostname = (String) targetArg; 
   }
   else if (targetArg instanceof HttpHost)
   {
     HttpHost httpHost = (HttpHost)targetArg;
     hostname = httpHost.getHostName();
   }
   else if (targetArg instanceof HttpUriRequest)
   {
     HttpUriRequest httpUriRequest = (HttpUriRequest)targetArg;
     URI uri = httpUriRequest.getURI();
     // A relative URI gives null here, exactly as in executeRequestAdvised.
     hostname = uri.getHost();
   }
   else if (targetArg != null)
   {
     Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + targetArg.getClass().toString());
   }
 }
 // Must run before executeRequestContextOriginal; an exception here stops the request.
 NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
       return executeRequestContextOriginal(client, request, context, jp);
    }

  private static final HttpResponse executeHostRequestOriginal(java.lang.Object client, HttpHost host, HttpRequest request, JoinPoint joinPoint) throws IOException {

      // Platform execute against an explicit target host.
      return ((android.net.http.AndroidHttpClient) client).execute(host, request);         
    }


/**
 * Here the HttpHost host decides the checked host. If request is also an HttpUriRequest naming a different
 * host, that URI is ignored. When host is null, request's URI is used if request is an HttpUriRequest.
 */
private static final Object  executeHostRequestAdvised(Object client, HttpHost host, HttpRequest request, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
  String hostname = null; 
Object[] args = thisJoinPoint.getArgs(); 
if (args.length > 1)
{
  // With host non-null the HttpHost branch wins even if request is an HttpUriRequest; with host
  // null and a plain HttpRequest, the last argument (request) reaches the logging branch and
  // hostname stays null.
  Object targetArg = targetParam(args);
  if (targetArg instanceof String)
  {
    hostname = (String) targetArg; 
  }
  else if (targetArg instanceof HttpHost)
  {
    HttpHost httpHost = (HttpHost)targetArg;
    hostname = httpHost.getHostName();
  }
  else if (targetArg instanceof HttpUriRequest)
  {
    HttpUriRequest httpUriRequest = (HttpUriRequest)targetArg;
    URI uri = httpUriRequest.getURI();
    hostname = uri.getHost();
  }
  else if (targetArg != null)
  {
    Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + targetArg.getClass().toString());
  }
}
// The check comes before the platform call, so a thrown exception means no connection is opened.
NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
      return executeHostRequestOriginal(client, host, request, jp);
  }

   private static final HttpResponse executeHostRequestContextOriginal(java.lang.Object client, HttpHost host, HttpRequest request, HttpContext context, JoinPoint joinPoint) throws IOException {
       // Platform execute with host, request and context passed through in order.
       return ((android.net.http.AndroidHttpClient) client).execute(host, request, context);         
    } 


/**
 * Same choice as executeHostRequestAdvised. context is not inspected.
 */
private static final Object  executeHostRequestContextAdvised(Object client, HttpHost host, HttpRequest request, HttpContext context, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
  String hostname = null; 
 Object[] args = thisJoinPoint.getArgs(); 
 if (args.length > 1)
 {
   // Unlike the three-argument form, when host is null and request is a plain HttpRequest the
   // fallback is the context, so the log names the context's class.
   Object targetArg = targetParam(args);
   if (targetArg instanceof String)
   {
     hostname = (String) targetArg; 
   }
   else if (targetArg instanceof HttpHost)
   {
     HttpHost httpHost = (HttpHost)targetArg;
     hostname = httpHost.getHostName();
   }
   else if (targetArg instanceof HttpUriRequest)
   {
     HttpUriRequest httpUriRequest = (HttpUriRequest)targetArg;
     URI uri = httpUriRequest.getURI();
     hostname = uri.getHost();
   }
   else if (targetArg != null)
   {
     Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + targetArg.getClass().toString());
   }
 }
 // Checked before executeHostRequestContextOriginal so that a thrown exception prevents the
 // request.
 NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
    return executeHostRequestContextOriginal(client, host, request, context, jp);
  }

   private static final Object executeRequestHandlerOriginal(java.lang.Object client, org.apache.http.client.methods.HttpUriRequest request, org.apache.http.client.ResponseHandler handler,org.aspectj.lang.JoinPoint joinPoint) throws IOException {

      // The platform runs the request and applies handler to the response; the handler's result
      // comes back as Object.
      return ((android.net.http.AndroidHttpClient) client).execute(request, handler);         
    }

/**
 * The host comes from request's URI. The handler only affects the result type, not the check.
 */
private static final Object executeRequestHandlerAdvised(Object client, HttpUriRequest request, ResponseHandler handler, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
  String hostname = null; 
Object[] args = thisJoinPoint.getArgs(); 
if (args.length > 1)
{
  // For {client, null, handler} the fallback is the handler, so the log names the handler's class
  // and the check receives null.
  Object targetArg = targetParam(args);
  if (targetArg instanceof String)
  {
    hostname = (String) targetArg; 
  }
  else if (targetArg instanceof HttpHost)
  {
    HttpHost httpHost = (HttpHost)targetArg;
    hostname = httpHost.getHostName();
  }
  else if (targetArg instanceof HttpUriRequest)
  {
    HttpUriRequest httpUriRequest = (HttpUriRequest)targetArg;
    URI uri = httpUriRequest.getURI();
    hostname = uri.getHost();
  }
  else if (targetArg != null)
  {
    Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + targetArg.getClass().toString());
  }
}
// Runs before the handler-based platform call, so a thrown exception means the handler is never
// invoked.
NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
  return executeRequestHandlerOriginal(client, request, handler, jp);
}

    private static final Object executeRequestHandlerContextOriginal(java.lang.Object client, org.apache.http.client.methods.HttpUriRequest request, org.apache.http.client.ResponseHandler handler, org.apache.http.protocol.HttpContext context,org.aspectj.lang.JoinPoint joinPoint) throws IOException {
        // Platform execute applying handler, with context forwarded unchanged.
        return ((android.net.http.AndroidHttpClient) client).execute(request, handler, context);   
    }

  /**
   * The host comes from request's URI. Neither the handler nor the context is inspected.
   */
  private static final Object executeRequestHandlerContextAdvised(Object client, HttpUriRequest request, ResponseHandler handler, HttpContext context, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
    String hostname = null; 
  Object[] args = thisJoinPoint.getArgs(); 
  if (args.length > 1)
  {
    // For {client, request, handler, context}, a non-null request is always chosen; a null request
    // makes the context the fallback.
    Object targetArg = targetParam(args);
    if (targetArg instanceof String)
    {
      hostname = (String) targetArg; 
    }
    else if (targetArg instanceof HttpHost)
    {
      HttpHost httpHost = (HttpHost)targetArg;
      hostname = httpHost.getHostName();
    }
    else if (targetArg instanceof HttpUriRequest)
    {
      HttpUriRequest httpUriRequest = (HttpUriRequest)targetArg;
      URI uri = httpUriRequest.getURI();
      hostname = uri.getHost();
    }
    else if (targetArg != null)
    {
      Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + targetArg.getClass().toString());
    }
  }
  // Checked first; an exception here means neither the request nor the handler runs.
  NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
      return executeRequestHandlerContextOriginal(client, request, handler, context, jp);
  }

   private static final Object executeHostRequestHandlerOriginal(java.lang.Object client, org.apache.http.HttpHost host, org.apache.http.HttpRequest request, org.apache.http.client.ResponseHandler handler, org.aspectj.lang.JoinPoint joinPoint) throws IOException {
       // Platform execute to an explicit host with a response handler.
       return ((android.net.http.AndroidHttpClient) client).execute(host, request, handler);      
    }

   /**
    * The HttpHost host decides the checked host, as in executeHostRequestAdvised.
    */
   private static final Object executeHostRequestHandlerAdvised(Object client, HttpHost host, HttpRequest request, ResponseHandler handler, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
     String hostname = null; 
   Object[] args = thisJoinPoint.getArgs(); 
   if (args.length > 1)
   {
     // A non-null host is picked before request; with host null, an HttpUriRequest request is
     // used, otherwise the handler, as the last argument, is logged.
     Object targetArg = targetParam(args);
     if (targetArg instanceof String)
     {
       hostname = (String) targetArg; 
     }
     else if (targetArg instanceof HttpHost)
     {
       HttpHost httpHost = (HttpHost)targetArg;
       hostname = httpHost.getHostName();
     }
     else if (targetArg instanceof HttpUriRequest)
     {
       HttpUriRequest httpUriRequest = (HttpUriRequest)targetArg;
       URI uri = httpUriRequest.getURI();
       hostname = uri.getHost();
     }
     else if (targetArg != null)
     {
       Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + targetArg.getClass().toString());
     }
   }
   // Same ordering rule: the check precedes the platform call and its exception stops it.
   NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
       return executeHostRequestHandlerOriginal(client, host, request, handler, jp);
   }

  private static final Object executeHostRequestHandlerContextOriginal(java.lang.Object client, org.apache.http.HttpHost host, org.apache.http.HttpRequest request, org.apache.http.client.ResponseHandler handler, org.apache.http.protocol.HttpContext context, org.aspectj.lang.JoinPoint joinPoint) throws IOException {
      // Platform execute with all four arguments forwarded in the declared order.
      return ((android.net.http.AndroidHttpClient) client).execute(host, request, handler, context);      
   }

 /**
  * The HttpHost host decides the checked host, as in executeHostRequestAdvised. The handler and context
  * are not inspected.
  */
 private static final Object executeHostRequestHandlerContextAdvised(Object client, HttpHost host, HttpRequest request, ResponseHandler handler, HttpContext context, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint thisJoinPoint) throws IOException {
   String hostname = null; 
 Object[] args = thisJoinPoint.getArgs(); 
 if (args.length > 1)
 {
   // With host null and a plain HttpRequest, the fallback is the context, the fifth argument, so
   // the log names the context's class.
   Object targetArg = targetParam(args);
   if (targetArg instanceof String)
   {
     hostname = (String) targetArg; 
   }
   else if (targetArg instanceof HttpHost)
   {
     HttpHost httpHost = (HttpHost)targetArg;
     hostname = httpHost.getHostName();
   }
   else if (targetArg instanceof HttpUriRequest)
   {
     HttpUriRequest httpUriRequest = (HttpUriRequest)targetArg;
     URI uri = httpUriRequest.getURI();
     hostname = uri.getHost();
   }
   else if (targetArg != null)
   {
     Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + targetArg.getClass().toString());
   }
 }
 // Runs before executeHostRequestHandlerContextOriginal; an exception here means no connection and
 // no handler call.
 NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
     // Forwards the caller's own arguments, so a null host still reaches the platform execute if
     // the check returns.
     return executeHostRequestHandlerContextOriginal(client, host, request, handler, context, jp);
    }

}

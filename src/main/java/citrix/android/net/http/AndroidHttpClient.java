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
 * Static mirror of android.net.http.AndroidHttpClient. Instance methods take the client as the
 * first Object argument. Every execute overload first works out a target host and hands it to
 * NetworkAspect, and only then calls the platform client.
 */
public final class AndroidHttpClient {

    /**
     * There is one descriptor per execute overload, in declaration order: executeJp0 describes
     * execute(Object, HttpUriRequest) and executeJp7 the five-argument handler form. Each
     * parameter list must match the arguments passed to Factory.makeJP, because targetParam scans
     * JoinPoint.getArgs() in that order.
     */
    private static final JoinPoint.StaticPart executeJp0;
    private static final JoinPoint.StaticPart executeJp1;
    private static final JoinPoint.StaticPart executeJp2;
    private static final JoinPoint.StaticPart executeJp3;
    private static final JoinPoint.StaticPart executeJp4;
    private static final JoinPoint.StaticPart executeJp5;
    private static final JoinPoint.StaticPart executeJp6;
    private static final JoinPoint.StaticPart executeJp7;

    public static long DEFAULT_SYNC_MIN_GZIP_BYTES = android.net.http.AndroidHttpClient.DEFAULT_SYNC_MIN_GZIP_BYTES;

    // Static join point descriptors for the eight execute overloads checked by NetworkAspect
    static {
        Factory factory = new Factory("AndroidHttpClient.java", AndroidHttpClient.class);
        // Modifier string "9" is public (1) plus static (8), as in java.lang.reflect.Modifier.
        executeJp0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.client.methods.HttpUriRequest", "arg0:arg1", "java.io.IOException",
                "org.apache.http.HttpResponse"), 0);
        executeJp1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.protocol.HttpContext",
                "arg0:arg1:arg2", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
        executeJp2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest", "arg0:arg1:arg2",
                "java.io.IOException", "org.apache.http.HttpResponse"), 0);
        executeJp3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.protocol.HttpContext",
                "arg0:arg1:arg2:arg3", "java.io.IOException", "org.apache.http.HttpResponse"), 0);
        executeJp4 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler",
                "arg0:arg1:arg2", "java.io.IOException:org.apache.http.client.ClientProtocolException",
                "java.lang.Object"), 0);
        executeJp5 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.client.methods.HttpUriRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext",
                "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException",
                "java.lang.Object"), 0);
        executeJp6 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler",
                "arg0:arg1:arg2:arg3", "java.io.IOException:org.apache.http.client.ClientProtocolException",
                "java.lang.Object"), 0);
        executeJp7 = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "execute", "citrix.android.net.http.AndroidHttpClient",
                "java.lang.Object:org.apache.http.HttpHost:org.apache.http.HttpRequest:org.apache.http.client.ResponseHandler:org.apache.http.protocol.HttpContext",
                "arg0:arg1:arg2:arg3:arg4", "java.io.IOException:org.apache.http.client.ClientProtocolException",
                "java.lang.Object"), 0);
    }

    /**
     * In the instance wrappers, o must be an android.net.http.AndroidHttpClient. Any other type
     * fails with ClassCastException and null fails with NullPointerException, before the platform
     * method runs.
     */
    @InterceptMethod
    public static void close(Object o) {
        ((android.net.http.AndroidHttpClient) o).close();
    }

    /**
     * The static helpers forward to the platform class unchanged and get no host check.
     */
    @InterceptMethod
    public static AbstractHttpEntity getCompressedEntity(byte[] data,ContentResolver resolver) throws IOException {
        return ((AbstractHttpEntity) android.net.http.AndroidHttpClient.getCompressedEntity(data, resolver));
    }

    @InterceptMethod
    public static ClientConnectionManager getConnectionManager(Object o) {
        return ((ClientConnectionManager) ((android.net.http.AndroidHttpClient) o).getConnectionManager());
    }

    @InterceptMethod
    public static InputStream getUngzippedContent(HttpEntity entity) throws IOException {
        return ((InputStream) android.net.http.AndroidHttpClient.getUngzippedContent(entity));
    }

    @InterceptMethod
    public static void modifyRequestToAcceptGzipResponse(HttpRequest request){
        android.net.http.AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
    }

    @InterceptMethod
    public static long getMinGzipSize(ContentResolver resolver){
        return android.net.http.AndroidHttpClient.getMinGzipSize(resolver);
    }

    /**
     * Every execute overload builds a join point whose arguments are the client followed by the
     * caller's arguments, so getArgs() always has at least two entries.
     */
    @InterceptMethod
    public static HttpResponse execute(Object o, HttpUriRequest r) throws IOException {
    	// This uses the two-argument makeJP form, while the other overloads pass an array.
    	// getArgs() still yields {o, r}.
    	JoinPoint jp = Factory.makeJP(executeJp0, null, null, o, r);
    	return (HttpResponse) executeAdvised1(o, r, jp, NetworkAspect.aspectOf(), null, jp);
    }

    @InterceptMethod
    public static HttpResponse execute(Object o, HttpUriRequest r,HttpContext c) throws IOException {
    	JoinPoint jp = Factory.makeJP(executeJp1, null, null, new Object[] {o,r,c});
    	return (HttpResponse) executeAdvised3(o, r, c, jp, NetworkAspect.aspectOf(), null, jp);
    }

    @InterceptMethod
    public static HttpResponse execute(Object o, HttpHost h, HttpRequest r) throws IOException {
    	JoinPoint jp = Factory.makeJP(executeJp2, null, null, new Object[] {o,h,r});
    	return (HttpResponse) executeAdvised5(o, h, r, jp, NetworkAspect.aspectOf(), null, jp);
    }

    @InterceptMethod
    public static HttpResponse execute(Object o, HttpHost h, HttpRequest r,HttpContext c) throws IOException {
    	JoinPoint jp = Factory.makeJP(executeJp3, null, null, new Object[] {o,h,r,c});
    	return (HttpResponse) executeAdvised7(o, h, r, c, jp, NetworkAspect.aspectOf(), null, jp);
    }
    
  /**
   * ClientProtocolException is a subclass of IOException, so the advised helpers' throws
   * IOException also covers it.
   */
  @InterceptMethod
  public static <T> T execute(Object o, HttpUriRequest r, ResponseHandler<? extends T> h)
      throws IOException, ClientProtocolException {
    JoinPoint jp = Factory.makeJP(executeJp4, null, null, new Object[] {o,r,h});
    // Unchecked cast: the value is whatever the ResponseHandler returned from the platform call.
    return (T) executeAdvised9(o, r, h, jp, NetworkAspect.aspectOf(), null, jp);
  }

  @InterceptMethod
  public static <T> T execute(Object o, HttpUriRequest r, ResponseHandler<? extends T> h, HttpContext c)
      throws IOException, ClientProtocolException {
    JoinPoint jp = Factory.makeJP(executeJp5, null, null, new Object[] {o,r,h,c});
    return (T) executeAdvised11(o, r, h, c, jp, NetworkAspect.aspectOf(), null, jp);
  }
  
  @InterceptMethod
  public static <T> T  execute(Object o, HttpHost h, HttpRequest r, ResponseHandler<? extends T> handler)
      throws IOException, ClientProtocolException {
    JoinPoint jp = Factory.makeJP(executeJp6, null, null, new Object[] {o,h,r,handler});
    return (T) executeAdvised13(o, h, r, handler, jp, NetworkAspect.aspectOf(), null, jp);
  }

  @InterceptMethod
  public static <T> T  execute(Object o, HttpHost h, HttpRequest r, ResponseHandler<? extends T> handler, HttpContext context)
      throws IOException, ClientProtocolException {
    JoinPoint jp = Factory.makeJP(executeJp7, null, null, new Object[] {o,h,r,handler,context});
    return (T) executeAdvised15(o, h, r, handler, context, jp, NetworkAspect.aspectOf(), null, jp);
  }
    
    @InterceptMethod
    public static HttpParams getParams(Object o) {
        return ((HttpParams) ((android.net.http.AndroidHttpClient) o).getParams());
    }

    @InterceptMethod
    public static android.net.http.AndroidHttpClient newInstance(String userAgent) {
        return ((android.net.http.AndroidHttpClient) android.net.http.AndroidHttpClient.newInstance(userAgent));
    }

    @InterceptMethod
    public static android.net.http.AndroidHttpClient newInstance(String userAgent, Context context) {
        return ((android.net.http.AndroidHttpClient) android.net.http.AndroidHttpClient.newInstance(userAgent, context));
    }

    @InterceptMethod
    public static void enableCurlLogging(Object o, String name, int logLevel) {
        ((android.net.http.AndroidHttpClient) o).enableCurlLogging(name, logLevel);
    }

    @InterceptMethod
    public static void disableCurlLogging(Object o) {
        ((android.net.http.AndroidHttpClient) o).disableCurlLogging();
    }
    
    @InterceptMethod
    public static long parseDate(String dateString) {
        return android.net.http.AndroidHttpClient.parseDate(dateString);
    }
    
    private static Object targetParam(Object[] args) {
        // A null argument fails instanceof and is skipped.
        for (Object arg : args) {
            if (arg instanceof HttpHost) {
                return arg;
            }
        }
        // This runs only when no HttpHost is present or the HttpHost argument is null.
        for (Object arg : args) {
            if (arg instanceof HttpUriRequest) {
                return arg;
            }
        }
        // The fallback is the last argument, which may be null or a handler or context. args must
        // be non-empty, or this throws ArrayIndexOutOfBoundsException.
        return args[args.length - 1];
    }

    private static final org.apache.http.HttpResponse executeOriginal0(java.lang.Object o, org.apache.http.client.methods.HttpUriRequest r, org.aspectj.lang.JoinPoint joinPoint) throws IOException {
        return ((android.net.http.AndroidHttpClient) o).execute(r);         
      }


 /**
  * The advised helpers share one body. They resolve a hostname from the join point arguments, run
  * the connection check, and only then delegate. hostname stays null when nothing usable is found,
  * and the check still runs with null.
  */
 private static final Object executeAdvised1(Object o, HttpUriRequest r, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint dummy) throws IOException {
   String hostname = null; 
  Object[] args = dummy.getArgs(); 
  // Every caller here passes at least the client plus one argument, so this branch is entered for
  // all execute overloads.
  if (args.length > 1)
  {
    // Despite the name, this is the argument chosen by targetParam, not necessarily the last one.
    Object lastParam = targetParam(args);
    if (lastParam instanceof String)
    {
      hostname = (String) lastParam; 
    }
    else if (lastParam instanceof HttpHost)
    {
      HttpHost httpHost = (HttpHost)lastParam;
      // getHostName() has no scheme or port. HttpHost("a.example", 8443, "https") gives
      // "a.example".
      hostname = httpHost.getHostName();
    }
    else if (lastParam instanceof HttpUriRequest)
    {
      HttpUriRequest httpUriRequest = (HttpUriRequest)lastParam;
      URI uri = httpUriRequest.getURI();
      hostname = uri.getHost();
    }
    else if (lastParam != null)
    {
      // This is reached when the chosen argument is non-null but not one of the three types, for
      // example a handler picked by the fallback. The check below then runs with a null hostname.
      Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + lastParam.getClass().toString());
    }
  }
  // The check comes before the delegated call, so anything it throws stops the request from being
  // sent.
  NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
        // The real request, made on the platform client.
        return executeOriginal0(o, r, jp);
  }

    private static final HttpResponse executeOriginal2(java.lang.Object o, HttpUriRequest r, HttpContext c, JoinPoint joinPoint) throws IOException {

        return ((android.net.http.AndroidHttpClient) o).execute(r, c);         
      }


 /**
  * Same rules as executeAdvised1. The host comes from r's URI, and c is not inspected.
  */
 private static final Object executeAdvised3(Object o, HttpUriRequest r, HttpContext c, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint dummy) throws IOException {
   String hostname = null; 
 Object[] args = dummy.getArgs(); 
 if (args.length > 1)
 {
   Object lastParam = targetParam(args);
   if (lastParam instanceof String)
   {
     hostname = (String) lastParam; 
   }
   else if (lastParam instanceof HttpHost)
   {
     HttpHost httpHost = (HttpHost)lastParam;
     hostname = httpHost.getHostName();
   }
   else if (lastParam instanceof HttpUriRequest)
   {
     HttpUriRequest httpUriRequest = (HttpUriRequest)lastParam;
     URI uri = httpUriRequest.getURI();
     hostname = uri.getHost();
   }
   else if (lastParam != null)
   {
     Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + lastParam.getClass().toString());
   }
 }
 NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
       return executeOriginal2(o, r, c, jp);
    }

  private static final HttpResponse executeOriginal4(java.lang.Object o, HttpHost h, HttpRequest r, JoinPoint joinPoint) throws IOException {

      return ((android.net.http.AndroidHttpClient) o).execute(h, r);         
    }


/**
 * Here the HttpHost h decides the checked host. If r is also an HttpUriRequest naming a different
 * host, that URI is ignored. When h is null, r's URI is used if r is an HttpUriRequest.
 */
private static final Object  executeAdvised5(Object o, HttpHost h, HttpRequest r, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint dummy) throws IOException {
  String hostname = null; 
Object[] args = dummy.getArgs(); 
if (args.length > 1)
{
  Object lastParam = targetParam(args);
  if (lastParam instanceof String)
  {
    hostname = (String) lastParam; 
  }
  else if (lastParam instanceof HttpHost)
  {
    HttpHost httpHost = (HttpHost)lastParam;
    hostname = httpHost.getHostName();
  }
  else if (lastParam instanceof HttpUriRequest)
  {
    HttpUriRequest httpUriRequest = (HttpUriRequest)lastParam;
    URI uri = httpUriRequest.getURI();
    hostname = uri.getHost();
  }
  else if (lastParam != null)
  {
    Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + lastParam.getClass().toString());
  }
}
NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
      return executeOriginal4(o, h, r, jp);
  }

   private static final HttpResponse executeOriginal6(java.lang.Object o, HttpHost h, HttpRequest r, HttpContext c, JoinPoint joinPoint) throws IOException {
       return ((android.net.http.AndroidHttpClient) o).execute(h, r, c);         
    } 


/**
 * Same choice as executeAdvised5. c is not inspected.
 */
private static final Object  executeAdvised7(Object o, HttpHost h, HttpRequest r, HttpContext c, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint dummy) throws IOException {
  String hostname = null; 
 Object[] args = dummy.getArgs(); 
 if (args.length > 1)
 {
   Object lastParam = targetParam(args);
   if (lastParam instanceof String)
   {
     hostname = (String) lastParam; 
   }
   else if (lastParam instanceof HttpHost)
   {
     HttpHost httpHost = (HttpHost)lastParam;
     hostname = httpHost.getHostName();
   }
   else if (lastParam instanceof HttpUriRequest)
   {
     HttpUriRequest httpUriRequest = (HttpUriRequest)lastParam;
     URI uri = httpUriRequest.getURI();
     hostname = uri.getHost();
   }
   else if (lastParam != null)
   {
     Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + lastParam.getClass().toString());
   }
 }
 NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
    return executeOriginal6(o, h, r, c, jp);
  }

   private static final Object executeOriginal8(java.lang.Object o, org.apache.http.client.methods.HttpUriRequest r, org.apache.http.client.ResponseHandler h,org.aspectj.lang.JoinPoint joinPoint) throws IOException {

      return ((android.net.http.AndroidHttpClient) o).execute(r, h);         
    }

/**
 * The host comes from r's URI. The handler only affects the result type, not the check.
 */
private static final Object executeAdvised9(Object o, HttpUriRequest r, ResponseHandler h, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint dummy) throws IOException {
  String hostname = null; 
Object[] args = dummy.getArgs(); 
if (args.length > 1)
{
  Object lastParam = targetParam(args);
  if (lastParam instanceof String)
  {
    hostname = (String) lastParam; 
  }
  else if (lastParam instanceof HttpHost)
  {
    HttpHost httpHost = (HttpHost)lastParam;
    hostname = httpHost.getHostName();
  }
  else if (lastParam instanceof HttpUriRequest)
  {
    HttpUriRequest httpUriRequest = (HttpUriRequest)lastParam;
    URI uri = httpUriRequest.getURI();
    hostname = uri.getHost();
  }
  else if (lastParam != null)
  {
    Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + lastParam.getClass().toString());
  }
}
NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
  return executeOriginal8(o, r, h, jp);
}

    private static final Object executeOriginal10(java.lang.Object o, org.apache.http.client.methods.HttpUriRequest r, org.apache.http.client.ResponseHandler h, org.apache.http.protocol.HttpContext c,org.aspectj.lang.JoinPoint joinPoint) throws IOException {
        return ((android.net.http.AndroidHttpClient) o).execute(r, h, c);   
    }

  /**
   * The host comes from r's URI. Neither the handler nor the context is inspected.
   */
  private static final Object executeAdvised11(Object o, HttpUriRequest r, ResponseHandler h, HttpContext c, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint dummy) throws IOException {
    String hostname = null; 
  Object[] args = dummy.getArgs(); 
  if (args.length > 1)
  {
    Object lastParam = targetParam(args);
    if (lastParam instanceof String)
    {
      hostname = (String) lastParam; 
    }
    else if (lastParam instanceof HttpHost)
    {
      HttpHost httpHost = (HttpHost)lastParam;
      hostname = httpHost.getHostName();
    }
    else if (lastParam instanceof HttpUriRequest)
    {
      HttpUriRequest httpUriRequest = (HttpUriRequest)lastParam;
      URI uri = httpUriRequest.getURI();
      hostname = uri.getHost();
    }
    else if (lastParam != null)
    {
      Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + lastParam.getClass().toString());
    }
  }
  NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
      return executeOriginal10(o, r, h, c, jp);
  }

   private static final Object executeOriginal12(java.lang.Object o, org.apache.http.HttpHost h, org.apache.http.HttpRequest r, org.apache.http.client.ResponseHandler handler, org.aspectj.lang.JoinPoint joinPoint) throws IOException {
       return ((android.net.http.AndroidHttpClient) o).execute(h, r, handler);      
    }

   /**
    * The HttpHost handler decides the checked host, as in executeAdvised5.
    */
   private static final Object executeAdvised13(Object o, HttpHost h, HttpRequest r, ResponseHandler handler, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint dummy) throws IOException {
     String hostname = null; 
   Object[] args = dummy.getArgs(); 
   if (args.length > 1)
   {
     Object lastParam = targetParam(args);
     if (lastParam instanceof String)
     {
       hostname = (String) lastParam; 
     }
     else if (lastParam instanceof HttpHost)
     {
       HttpHost httpHost = (HttpHost)lastParam;
       hostname = httpHost.getHostName();
     }
     else if (lastParam instanceof HttpUriRequest)
     {
       HttpUriRequest httpUriRequest = (HttpUriRequest)lastParam;
       URI uri = httpUriRequest.getURI();
       hostname = uri.getHost();
     }
     else if (lastParam != null)
     {
       Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + lastParam.getClass().toString());
     }
   }
   NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
       return executeOriginal12(o, h, r, handler, jp);
   }

  private static final Object executeOriginal14(java.lang.Object o, org.apache.http.HttpHost h, org.apache.http.HttpRequest r, org.apache.http.client.ResponseHandler handler, org.apache.http.protocol.HttpContext context, org.aspectj.lang.JoinPoint joinPoint) throws IOException {
      return ((android.net.http.AndroidHttpClient) o).execute(h, r, handler, context);      
   }

 /**
  * The HttpHost handler decides the checked host, as in executeAdvised5. The handler and context
  * are not inspected.
  */
 private static final Object executeAdvised15(Object o, HttpHost h, HttpRequest r, ResponseHandler handler, HttpContext context, JoinPoint jp, NetworkAspect aspect, AroundClosure closure, JoinPoint dummy) throws IOException {
   String hostname = null; 
 Object[] args = dummy.getArgs(); 
 if (args.length > 1)
 {
   Object lastParam = targetParam(args);
   if (lastParam instanceof String)
   {
     hostname = (String) lastParam; 
   }
   else if (lastParam instanceof HttpHost)
   {
     HttpHost httpHost = (HttpHost)lastParam;
     hostname = httpHost.getHostName();
   }
   else if (lastParam instanceof HttpUriRequest)
   {
     HttpUriRequest httpUriRequest = (HttpUriRequest)lastParam;
     URI uri = httpUriRequest.getURI();
     hostname = uri.getHost();
   }
   else if (lastParam != null)
   {
     Log.e("MDX-NetworkAspect", "First argument is not a String, HttpHost or HttpUriRequest! First argument was a " + lastParam.getClass().toString());
   }
 }
 NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(hostname);
     return executeOriginal14(o, h, r, handler, context, jp);
    }

}

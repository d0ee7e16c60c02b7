/*
 * Enforces network and printing policies by intercepting WebView loads and reloads, WebViewClient
 * callbacks, socket and URL connections, socket-factory calls, TLS handshakes, HTTP client
 * executions and stream getters in the wrapped classes named by the pointcuts. Most advice first
 * pulls a destination (a URI, host name or numeric address) from the join point's arguments or
 * target. URIs go to Utils and host strings go to throwExceptionIfConnectionBlocked. Blocked
 * WebView requests are skipped and return null, while blocked socket and HTTP operations throw
 * IOException. Allowed calls proceed through the AroundClosure, and stream results come back
 * wrapped together with their destination.
 */
package com.pelvaro.APIContainment.aspects;

import android.util.Log;
import android.webkit.WebView;

import com.pelvaro.APIContainment.helper.FactoryDelegator;
import com.pelvaro.APIContainment.helper.NetworkInputStream;
import com.pelvaro.APIContainment.helper.NetworkOutputStream;
import com.pelvaro.APIContainment.policies.PolicyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.SocketHttpClientConnection;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.internal.AroundClosure;

@Aspect
public class NetworkAspect
{
  private static final String TAG = "MDX-NetworkAspect";

  /**
   * Used together by isCloudPrint: the URI host must equal this constant ignoring case, and the
   * path must start with the path constant ignoring case.
   */
  private static final String GOOGLE_PRINT_HOST  = "www.google.com";
  private static final String GOOGLE_PRINT_PATH = "/cloudprint";


  /**
   * Matches reload in both wrapper prefixes; those variants pass the WebView as their first
   * argument, which the advice binds.
   */
  @Pointcut("(execution(* citrix.android.webkit.WebView.reload(..)) ||" +
            " execution(* beltaNix.android.webkit.WebView.reload(..)))")
  void webViewReload(){}

  /**
   * Matches reload executed on the draleVel WebView itself, so the advice reads the target from
   * getThis rather than from an argument.
   */
  @Pointcut("execution(* draleVel.android.webkit.WebView.reload(..))")
  void webViewReloadSuper(){}


  /**
   * WebViewClient* also matches any type whose name starts with WebViewClient; both callbacks take
   * the WebView and then a URL string, which the advice binds in that order.
   */
  @Pointcut("(execution(* draleVel.android.webkit.WebViewClient*.shouldOverrideUrlLoading(..)) ||" +
             " execution(* draleVel.android.webkit.WebViewClient*.onLoadResource(..)))")
  void webView(){}


  /**
   * These WebView methods take the URL or data string first, which the matching advice binds as
   * url.
   */
  @Pointcut("(execution(* draleVel.android.webkit.WebView.loadUrl(..)) ||" +
            " execution(* draleVel.android.webkit.WebView.postUrl(..)) ||" +
            " execution(* draleVel.android.webkit.WebView.loadData*(..)))")
  void webViewRequests(){}


  /**
   * The wrapper variants take the WebView first and the URL or data second, hence the separate
   * pointcut and binding.
   */
  @Pointcut("(execution(* citrix.android.webkit.WebView.loadUrl(..)) ||"    +
            " execution(* citrix.android.webkit.WebView.postUrl(..)) ||"    +
            " execution(* citrix.android.webkit.WebView.loadData*(..)) ||" +
            " execution(* beltaNix.android.webkit.WebView.loadUrl(..)) ||"    +
            " execution(* beltaNix.android.webkit.WebView.postUrl(..)) ||" +
            " execution(* beltaNix.android.webkit.WebView.loadData*(..)))")
  void webViewRequestCalls(){}


  /**
   * The java* and .. wildcards let this match connect in any class under java.net, javax.net or
   * their subpackages.
   */
  @Pointcut("(execution(* citrix.java*.net..connect(..)) ||" +
             " execution(* beltaNix.java*.net..connect(..)))")
  void socketConnect(){}


  @Pointcut("(execution(* citrix.java*.net..openConnection(..)) ||" +
             " execution(* beltaNix.java*.net..openConnection(..)))")
  void urlConnect(){}


  /**
   * Socket creation funnels through createObject in the wrappers; the advice takes the destination
   * from the last argument.
   */
  @Pointcut("(execution(* beltaNix.java*.net..createObject(..)) ||" +
             "execution(* citrix.java*.net..createObject(..)))")
  void socketCreate(){}


  /**
   * The handshake is checked separately because the connection has already been made by the time a
   * TLS session starts on it.
   */
  @Pointcut("(execution(* citrix.javax.net.ssl.SSLSocket.startHandshake(..)) ||" +
             " execution(* beltaNix.javax.net.ssl.SSLSocket.startHandshake(..)))")
  void sslNetworkOp(){}


  @Pointcut("(execution(* citrix.org.apache.http.conn.scheme.Scheme.createObject(..)) ||" +
             " execution(* beltaNix.org.apache.http.conn.scheme.Scheme.createObject(..)))")
  void apacheScheme(){}


  /**
   * Covers both connectSocket and createSocket so that sockets built by a factory are checked as
   * well as direct connects.
   */
  @Pointcut("(execution(* citrix.java*.net.*SocketFactory.connectSocket(..)) ||" +
             " execution(* citrix.java*.net.*SocketFactory.createSocket(..)) ||"  +
             " execution(* beltaNix.java*.net.*SocketFactory.connectSocket(..)) ||" +
             " execution(* beltaNix.java*.net.*SocketFactory.createSocket(..)))")
  void socketFactoryCreation1(){}


  /**
   * The Apache scheme factories put the host third, after the factory and the socket, so they need
   * their own advice.
   */
  @Pointcut("(execution(* citrix.org.apache.http.conn.scheme.*SocketFactory.connectSocket(..)) ||" +
             " execution(* citrix.org.apache.http.conn.scheme.*SocketFactory.createSocket(..)) ||"  +
             " execution(* beltaNix.org.apache.http.conn.scheme.*SocketFactory.connectSocket(..)) ||" +
             " execution(* beltaNix.org.apache.http.conn.scheme.*SocketFactory.createSocket(..)))")
  void socketFactoryCreation2(){}


  /**
   * The execute overloads end with a host, request or string, which the advice reads from the last
   * position.
   */
  @Pointcut("(execution(* citrix.org.apache.http.client.HttpClient.execute(..)) ||"                 +
             " execution(* citrix.org.apache.http.impl.client.CloseableHttpClient.execute.*(..)) ||" +
             " execution(* citrix.android.net.http.AndroidHttpClient.execute(..))  ||"               +
             " execution(* beltaNix.org.apache.http.client.HttpClient.execute(..)) ||"              +
             " execution(* beltaNix.org.apache.http.impl.client.CloseableHttpClient.execute.*(..)) ||" +
             " execution(* beltaNix.android.net.http.AndroidHttpClient.execute(..)) )")
  void httpClientExecute1(){}


  @Pointcut("(execution(* citrix.org.apache.http.protocol.HttpRequestExecutor.execute(..)) ||" +
             " execution(* beltaNix.org.apache.http.protocol.HttpRequestExecutor.execute(..)))")
  void httpClientExecute2(){}


  /**
   * Stream getters are intercepted so that the returned stream can be wrapped with its
   * destination.
   */
  @Pointcut("(execution(* citrix.java.net..getInputStream(..))  ||"  +
             " execution(* beltaNix.java.net..getInputStream(..)))" )
  void networkInputOperation(){}


  @Pointcut("(execution(* citrix.java.net..getOutputStream(..)) ||"  +
             " execution(* beltaNix.java.net..getOutputStream(..)))" )
  void networkOutputOperation(){}


  /**
   * The citrix/beltaNix wrappers take the WebView as their first argument, so it is bound as o.
   * The draleVel variant below reads it from getThis() instead.
   */
  @Around("(webViewReload() && args(o))")
  public Object around(final Object o, final AroundClosure closure) throws Throwable
  {
    // Stays null when the URI is blocked, so a blocked reload returns null rather than throwing.
    Object retVal = null;

    // The bound argument must be a WebView or this cast throws; the current page URL is run
    // through the same URI rules as a fresh load.
    final String url = ((WebView) o).getUrl();
    final URI uri = Utils.toURI(url);
    if (Utils.isUriBlocked(uri, true))
      Log.w(TAG, "URI is blocked! url=\"" + (null == url ? "<null>" : url) + "\"");
    else
    {
      Log.d(TAG, "webView.reload = " + url);
      // The closure expects the bound arguments back in order, so the same WebView is passed on.
      retVal = closure.run(new Object[] { o });
    }

    return retVal;
  }


  @Around("(webViewReloadSuper())")
  public Object aroundWebViewReloadSuper(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    Object retVal = null;

    // The draleVel variant binds no arguments, so the WebView is the executing object itself.
    final String url = ((WebView) joinPoint.getThis()).getUrl();
    final URI uri = Utils.toURI(url);
    if (Utils.isUriBlocked(uri, true))
      Log.w(TAG, "URI is blocked! url=\"" + (null == url ? "<null>" : url) + "\"");
    else
    {
      Log.d(TAG, "WebView.reload = " + url);
      // Nothing was bound, so proceed gets an empty argument array.
      retVal = closure.run(new Object[0]);
    }

    return retVal;
  }


  @Around("(webView() && args(wv, url_or_html, ..))")
  public Object around(final WebView wv, final String url_or_html, final AroundClosure closure) throws Throwable
  {
    Object retVal = null;

    final URI uri = Utils.toURI(url_or_html);
    // Checks run in order: the URI block first, then the printing policy, which only applies when
    // the URI is a cloud-print address; in either blocked case retVal stays null and the callback
    // body is skipped.
    if (Utils.isUriBlocked(uri, true))
      Log.w(TAG, "URI is blocked!");
    else if (PolicyManager.isBlocked("Printing", false) && isCloudPrint(uri))
    {
      // Result ignored; called for its side effects
      PolicyManager.isBlocked("Printing", false, true);
    }
    else
      retVal = closure.run(new Object[] { wv, url_or_html });

    return retVal;
  }


  @Around("(webViewRequests() && args(url, ..))")
  public Object around(final String url, final AroundClosure closure) throws Throwable
  {
    Object retVal = null;

    // A null or unparsable string is still handed to isUriBlocked as whatever toURI returns, so
    // that helper decides the outcome for it.
    final URI uri = Utils.toURI(url);
    if (Utils.isUriBlocked(uri, true))
      Log.w(TAG, "URI is blocked! url=\"" + (null == url ? "<null>" : url) + "\"");
    else if (PolicyManager.isBlocked("Printing", false) && isCloudPrint(uri))
    {
      // Result ignored; called for its side effects
      PolicyManager.isBlocked("Printing", false, true);
    }
    else
      retVal = closure.run(new Object[] { url });

    return retVal;
  }


  @Around("(webViewRequestCalls() && args(o, url, ..))")
  public Object around(final Object o, final String url,  final AroundClosure closure) throws Throwable
  {
    Object retVal = null;

    // o is the wrapper's WebView argument; it is only passed back to proceed and is never
    // inspected.
    final URI uri = Utils.toURI(url);
    if (Utils.isUriBlocked(uri, true))
      Log.w(TAG, "URI is blocked! url=\"" + (null == url ? "<null>" : url) + "\"");
    else if (PolicyManager.isBlocked("Printing", false) && isCloudPrint(uri))
    {
      // Result ignored; called for its side effects
      PolicyManager.isBlocked("Printing", false, true);
    }
    else
      retVal = closure.run(new Object[] { o, url });

    return retVal;
  }


  @Around(value = "(apacheScheme() && args(.., factory, i))")
  public Object around(final SocketFactory factory, final int i, final AroundClosure closure) throws Throwable
  {
    SocketFactory factoryInUse;
    // The factory is replaced only when NetworkAccess is blocked; otherwise the scheme is built
    // with the original factory unchanged.
    if (PolicyManager.isBlocked("NetworkAccess", true))
    {
      // The same interface array both defines the proxy and is given to FactoryDelegator along
      // with the original factory as its delegate.
      final Class clazzes[] = new Class[] { SocketFactory.class };
      // The proxy is defined in the original factory's class loader, from which SocketFactory must
      // be visible; it implements only that interface, so callers can use it just as a
      // SocketFactory.
      factoryInUse = (SocketFactory) Proxy.newProxyInstance(factory.getClass().getClassLoader(),
                                                            clazzes,
                                                            new FactoryDelegator(clazzes, new Object[] { factory }));
    }
    else
      factoryInUse = factory;

    // Proceeds with the possibly substituted factory and the unchanged int, in the order they were
    // bound.
    return closure.run(new Object[] { factoryInUse, i });
  }


  /**
   * The destination is taken from the argument after the factory, where every overload with one
   * puts it, so overloads with different arities share one advice.
   */
  @Around("socketFactoryCreation1()")
  public Object aroundSocketFactoryCreation1(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    // dest stays null when no host can be read, and the null is still passed to the block check,
    // whose result for null decides whether the call proceeds.
    String dest = null;
    final Object[] args = joinPoint.getArgs();

    // A single-argument call has no destination slot, so it is checked with null.
    if (args.length > 1)
    {
      final Object arg1 = args[1];

      // Expected types
      if (arg1 instanceof String)
        dest = (String) arg1;

      else if (arg1 instanceof InetAddress)
        dest = ((InetAddress) arg1).getHostAddress();

      // Unknown
      else if (arg1 != null)
        Log.e(TAG, "First argument is not an InetAddress or String! "
                   + "First argument was a " + arg1.getClass().toString());
    }

    throwExceptionIfConnectionBlocked(dest);
    return closure.run(new Object[0]);
  }


  @Around("socketFactoryCreation2()")
  public Object aroundSocketFactoryCreation2(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    String dest = null;
    final Object[] args = joinPoint.getArgs();

    // Fewer than three arguments means no host slot, and the check runs with null.
    if (args.length > 2)
    {
      // Here the host follows the factory and the socket: (factory, socket, host, port, ...).
      final Object arg2 = args[2];

      if (arg2 instanceof String)
        dest = (String) arg2;

      // Unknown
      else if (arg2 != null)
        Log.e(TAG, "Second argument is not a String! "
                   + "Second argument is a " + arg2.getClass().toString());
    }

    // Proceed gets an empty array because no arguments are bound by the pointcut.
    throwExceptionIfConnectionBlocked(dest);
    return closure.run(new Object[0]);
  }


  @Around("socketCreate()")
  public Object aroundSocketCreate(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    String dest = null;
    final Object[] args = joinPoint.getArgs();

    if (args.length > 1)
    {
      // The destination is taken from the last argument whatever the arity, for example the
      // address in a two-argument call.
      Object oDest = args[args.length - 1];

      // Expected types
      if (oDest instanceof String)
        dest = (String) oDest;

      else if (oDest instanceof Inet4Address)
        dest = ((Inet4Address) oDest).getHostAddress();

      else if (oDest instanceof InetAddress)
        dest = ((InetAddress) oDest).getHostAddress();

      else if (oDest instanceof InetSocketAddress)
        dest = ((InetSocketAddress) oDest).getAddress().getHostAddress();

      // Unknown
      else if (null != oDest)
        Log.e(TAG, "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! "
                   + "First argument was a " + oDest.getClass().toString());
    }

    // Only checked when a destination could be determined
    if (dest != null)
      throwExceptionIfConnectionBlocked(dest);

    // Unlike the other socket advice, a call whose destination cannot be read proceeds without any
    // check.
    return closure.run(new Object[0]);
  }


  @Around("socketConnect()")
  public Object aroundSocketConnect(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    String dest = null;
    final Object[] args = joinPoint.getArgs();

    if (args.length > 1)
    {
      // Inet4Address is tested before InetAddress, but both give the same getHostAddress text; an
      // InetSocketAddress is reduced to its address, so the port plays no part.
      Object oDest = args[args.length - 1];

      // Expected types
      if (oDest instanceof String)
        dest = (String) oDest;

      else if (oDest instanceof Inet4Address)
        dest = ((Inet4Address) oDest).getHostAddress();

      else if (oDest instanceof InetAddress)
        dest = ((InetAddress) oDest).getHostAddress();

      else if (oDest instanceof InetSocketAddress)
        dest = ((InetSocketAddress) oDest).getAddress().getHostAddress();

      // Unknown
      else if (null != oDest)
        Log.e(TAG, "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! "
                   + "First argument was a " + oDest.getClass().toString());
    }

    // Here the check runs even when dest is null.
    throwExceptionIfConnectionBlocked(dest);

    return closure.run(new Object[0]);
  }


  @Around("urlConnect()")
  public Object aroundUrlConnect(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    String dest = null;
    final Object[] args = joinPoint.getArgs();

    if (args.length > 0)
    {
      // args[0] is the URL the wrapper was called on; only its host is checked, so the port and
      // path play no part.
      final Object instance = args[0];
      if (instance instanceof URL)
        dest = ((URL) instance).getHost();

      // Unknown
      else if (instance != null)
        Log.e(TAG, "Expecting instance to be a URL. Instance was a " + instance.getClass().toString());
    }

    throwExceptionIfConnectionBlocked(dest);
    return closure.run(new Object[0]);
  }


  @Around(value = "sslNetworkOp()")
  public Object aroundSslNetworkOp(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    String dest = null;
    final Object[] args = joinPoint.getArgs();

    if (args.length > 0)
    {
      // For an SSLSocket the peer is read from the socket itself; a socket that is not connected
      // yet gives a null remote address, and the check then runs with null.
      final Object instance = args[0];

      if (instance instanceof SSLSocket)
      {
        final SocketAddress socketAddress = ((SSLSocket) instance).getRemoteSocketAddress();
        if (socketAddress != null && socketAddress instanceof InetSocketAddress)
          dest = ((InetSocketAddress)socketAddress).getAddress().getHostAddress();
      }

      // Unknown
      else if (instance != null)
        Log.e(TAG, "Expecting instance to be a SSLSocket. Instance was a " + instance.getClass().toString());
    }

    throwExceptionIfConnectionBlocked(dest);
    return closure.run(new Object[0]);
  }


  @Around("httpClientExecute1()")
  public Object aroundHttpClientExecute1(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    String dest = null;
    final Object[] args = joinPoint.getArgs();

    if (args.length > 1)
    {
      // A trailing HttpHost contributes its host name as given, without resolving it, while an
      // HttpUriRequest contributes the host of its URI.
      final Object lastArg = args[args.length - 1];

      // Expected types
      if (lastArg instanceof String)
        dest = (String) lastArg;

      else if (lastArg instanceof HttpHost)
        dest = ((HttpHost) lastArg).getHostName();

      else if (lastArg instanceof HttpUriRequest)
        dest = ((HttpUriRequest) lastArg).getURI().getHost();

      // Unknown
      else if (lastArg != null)
        Log.e(TAG, "First argument is not a String, HttpHost or HttpUriRequest! "
                   + "First argument was a " + lastArg.getClass().toString());
    }

    throwExceptionIfConnectionBlocked(dest);

    return closure.run(new Object[0]);
  }


  @Around("httpClientExecute2()")
  public Object aroundHttpClientExecute2(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    String dest = null;
    final Object[] args = joinPoint.getArgs();

    if (args.length > 2)
    {
      // This reads the second-to-last argument, which is only examined when there are more than two.
      final Object connectionArg = args[args.length - 2];

      // The connection's remote address gives the numeric host, so the check works on addresses
      // here rather than names.
      if (connectionArg instanceof SocketHttpClientConnection)
        dest = ((SocketHttpClientConnection) connectionArg).getRemoteAddress().getHostAddress();

      // Unknown
      else if (connectionArg != null)
        Log.e(TAG, "Second argument is not a SocketHttpClientConnection! "
                   + "Second argument was a " + connectionArg.getClass().toString());
    }

    throwExceptionIfConnectionBlocked(dest);
    return closure.run(new Object[0]);
  }


  @Around(value = "networkInputOperation()")
  public Object aroundNetworkInputOperation(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    String dest = null;
    final Object[] args = joinPoint.getArgs();
    final Object This   = joinPoint.getThis();

    if (args.length > 0)
    {
      final Object instance = args[0];
      // Sockets give the peer's numeric address and URLConnections give the URL's host name, so
      // the same server can reach the policy in either form depending on the path taken.
      if (instance instanceof Socket)
      {
        final SocketAddress socketAddress = ((Socket) instance).getRemoteSocketAddress();
        if (socketAddress != null && socketAddress instanceof InetSocketAddress)
          dest = ((InetSocketAddress)socketAddress).getAddress().getHostAddress();
      }

      else if (instance instanceof URLConnection)
      {
        final URL url = ((URLConnection)instance).getURL();
        if (null != url)
          dest = url.getHost();
      }

      // Unknown
      else if (instance != null)
        Log.e(TAG, "Expecting instance to be a Socket or a URLConnection. " +
                   "Instance was a " + instance.getClass().toString());
    }

    throwExceptionIfConnectionBlocked(dest);
    // The stream is obtained only after the check passes; the closure result must be an
    // InputStream, which is wrapped together with the same destination string.
    return new NetworkInputStream((InputStream) closure.run(new Object[0]), dest);
  }


  @Around(value = "networkOutputOperation()")
  public Object aroundNetworkOutputOperation(final AroundClosure closure, final JoinPoint joinPoint) throws Throwable
  {
    String dest = null;
    final Object[] args = joinPoint.getArgs();

    if (args.length > 0)
    {
      final Object instance = args[0];
      if (instance instanceof Socket)
      {
        final SocketAddress socketAddress = ((Socket) instance).getRemoteSocketAddress();
        if (socketAddress != null && socketAddress instanceof InetSocketAddress)
          dest = ((InetSocketAddress)socketAddress).getAddress().getHostAddress();
      }

      else if (instance instanceof URLConnection)
      {
        final URL url = ((URLConnection)instance).getURL();
        if (null != url)
          dest = url.getHost();
      }

      // Unknown
      else if (instance != null)
        Log.e(TAG, "Expecting instance to be a Socket or a URLConnection. " +
                   "Instance was a " + instance.getClass().toString());
    }

    throwExceptionIfConnectionBlocked(dest);
    // The output stream gets the same treatment as the input stream: the check comes first, then
    // the result is wrapped with its destination.
    return new NetworkOutputStream((OutputStream) closure.run(new Object[0]), dest);
  }


  /**
   * Maps the result of Utils.isNetworkConnectionBlocked: the localhost-blocked and
   * external-blocked values each log and throw an IOException with its own message, and any other
   * value returns normally, letting the caller proceed.
   */
  private static void throwExceptionIfConnectionBlocked(final String dest) throws IOException
  {
    final Utils.NetworkConnectionBlockResult res = Utils.isNetworkConnectionBlocked(dest, true);
    // Used only for logging, so a null destination appears in the log as <null>.
    final String destMsg = null != dest ? dest : "<null>";
    if (res == Utils.NetworkConnectionBlockResult.NETWORK_CONNECTION_LOCALHOST_BLOCKED)
    {
      Log.w(TAG, "Localhost connection is blocked! host=\"" + destMsg + "\"");
      throw new IOException("Localhost connection is blocked!");
    }
    else if (res == Utils.NetworkConnectionBlockResult.NETWORK_CONNECTION_EXTERNAL_BLOCKED)
    {
      Log.w(TAG, "Network access is blocked! host=\"" + destMsg + "\"");
      throw new IOException("Network access is blocked!");
    }
  }


  /**
   * Example: a host matching in any case with the path /CloudPrint/submit returns true, while the
   * path /cloud returns false because it is shorter than the prefix; a null URI, host or path
   * gives false.
   */
  boolean isCloudPrint(URI uri)
  {
    boolean rslt = false;

    if (uri != null && GOOGLE_PRINT_HOST.equalsIgnoreCase(uri.getHost()))
    {
      String path = uri.getPath();
      // The length check comes first so that substring cannot go out of range on short paths.
      if (path != null && path.length() >= GOOGLE_PRINT_PATH.length() &&
              GOOGLE_PRINT_PATH.equalsIgnoreCase(path.substring(0,GOOGLE_PRINT_PATH.length())))
      {
        rslt = true;
      }
    }

    return rslt;
  }


    // ---- aspect instance and the accessors the woven wrappers call ----
    public static NetworkAspect ajc$perSingletonInstance = null;
    /**
     * Holds any Throwable raised while building the instance, so that aspectOf can report why no
     * instance exists.
     */
    private static Throwable ajc$initFailureCause;

    static {
        try {
            // One shared instance serves every advice call; construction happens once, when the
            // class initializes.
            ajc$perSingletonInstance = new NetworkAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    public static NetworkAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            // Thrown on every call after a failed construction, carrying the recorded cause, which
            // is null if none was recorded.
            throw new org.aspectj.lang.NoAspectBoundException("com_pelvaro_APIContainment_aspects_NetworkAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        // Lets callers test for the instance without triggering the exception from aspectOf.
        return ajc$perSingletonInstance != null;
    }

    public static void ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(String dest) throws IOException {
        // Static bridge that lets code outside this class reach the private block check; it adds
        // no behavior of its own.
        throwExceptionIfConnectionBlocked(dest);
    }

    public static boolean ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$isCloudPrint(NetworkAspect aspect, URI uri) {
        // The cloud-print test is an instance method, so this bridge needs the aspect instance
        // passed in explicitly.
        return aspect.isCloudPrint(uri);
    }
}

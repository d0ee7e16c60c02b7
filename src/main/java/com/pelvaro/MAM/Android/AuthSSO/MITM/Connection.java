/*
 * Wraps an outgoing socket in CtxClientSocket, binds an HttpCore client connection over it, and
 * sends requests through that connection. The RequestFactory and mode fixed at construction decide
 * how getRequest rewrites a client message and what isMode reports. Binding opens the wrapped
 * socket's input stream, which creates the stream that shutDown, shutDownClientSide and
 * startReading later act on.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.MAM.Android.AuthSSO.csreq.HttpUtils;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParameters;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;

public class Connection {
  
  private Socket mSocket;
  private CtxClientSocket mWrappedSocket;
  private DefaultHttpClientConnection mHttpConn;
  private RequestFactory mRequestFactory;
  private String mMode;
  
  public Connection(Socket socket, RequestFactory factory, String mode) {
    mSocket = socket;
    mWrappedSocket = new CtxClientSocket(mSocket);
    mRequestFactory = factory;
    mMode = mode;
    mHttpConn = new DefaultHttpClientConnection();
    try {
      // bind applies the timeout, no-delay and linger settings from newDefaultParams to the
      // socket.
      mHttpConn.bind(mWrappedSocket, newDefaultParams());
    } catch (IOException e) {
      CtxLog.Error("MDX-MITM_Conn", "Bind socket failed", e);
    }
  }
  
  public void close() throws IOException {
    mWrappedSocket.close();
    mHttpConn.close();
  }
  
  public HttpRequest getRequest(HttpRequest clientMsg, String mode, String urlFromUser, String portFromUser,
          ConnectionParameters connParams,
          HttpContext context) {
    // The shared singleton is handed to the factory in place of the connParams argument.
    ConnectionParameters mConnectionParameters = ConnectionParameters.getInstance();
    return mRequestFactory.getRequest(clientMsg, mode, urlFromUser,
            portFromUser, mConnectionParameters, context);
  }
  
  public Socket getSocket() {
    return mWrappedSocket;
  }
  
  public boolean isMode(String mode) {
    // Case-insensitive, so "AG" and "ag" both match.
    return mode.equalsIgnoreCase(mMode);
  }
  
  public boolean isOpen() {
    return mHttpConn.isOpen();
  }
  
  protected HttpParams newDefaultParams() {
    HttpParams params = new BasicHttpParams();
    // 60 s read timeout, 8 KiB buffers, no stale check before each request, Nagle off, and a
    // linger value of -1, which leaves the socket's linger setting unchanged.
    params
     .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60000)
     .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
     .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
     .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
     .setIntParameter(CoreConnectionPNames.SO_LINGER, -1);
    return params;
  }
  
  public HttpResponse sendRequest(HttpRequest request, BasicHttpProcessor process, HttpContext context)
          throws IOException, HttpException {
    HttpUtils.printHeaders(request);
    HttpResponse response = null;
    HttpRequestExecutor exec = new HttpRequestExecutor();
    // Response interceptors run in postProcess, after the response is read; CtxKerberosInterceptor
    // can throw there and reads "wrappedSocket" and "modeSwitching" from this same context.
    exec.preProcess(request, process, context);
    response = exec.execute(request, mHttpConn, context);
    exec.postProcess(response, process, context);
    return response;
  }

  public void shutDownClientSide() {
    mWrappedSocket.shutDownClientSide();
  }
  
  public void shutdown() throws IOException {
    // Cancels any pending background read before the HTTP connection drops the socket.
    mWrappedSocket.shutDown();
    mHttpConn.shutdown();
  }
  
  public void startReading(Socket socket) {
    mWrappedSocket.startReading(socket);
  }

}

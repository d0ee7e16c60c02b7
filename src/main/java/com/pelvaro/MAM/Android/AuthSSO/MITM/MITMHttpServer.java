/*
 * Serves plain HTTP connections handed over by ProxyTask, which reads the first bytes of each
 * socket to tell CONNECT requests apart from plain HTTP. bindHttpServer wraps the socket and binds
 * it to an Apache HttpCore server connection. It then submits a Worker to a static executor that
 * every instance shares. The Worker runs HttpService.handleRequest in a loop, and one wildcard
 * HttpHandler receives every request. After each request the Worker reads the "wrappedSocket" and
 * "keepalive" attributes from the per-connection context. The static HttpProxy.sNetworkBlock flag
 * is shared state: SSL failures in "AG" start mode set it, and bindHttpServer checks it before
 * accepting any connection.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParameters;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLException;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

public class MITMHttpServer
{
    static String TAG = "MDX-MITM-HttpServer";
    /**
     * The executor is static, so every server instance draws on it, and each connection's Worker
     * holds one of its tasks until that connection ends.
     */
    private static ExecutorService executor = SocketTaskExecutor.newFixedPool(20);
    Context mContext;
    final String startMode;
    private final HttpParams serverParams;
    HttpService httpService;
    private final BasicHttpProcessor httpProcessor;
    private final HttpRequestHandlerRegistry handlerRegistry;
    private final ConnectionReuseStrategy reuseStrategy;
    ConnectionFactory mConnFact;
    /**
     * This flag is copied into each connection's context under "modeSwitching", so all connections
     * of this instance see the same value.
     */
    private boolean mModeSwitching = false;

    public MITMHttpServer(Context ctx, String mode, boolean modeswitch, ConnectionFactory connectionFactory)
    {
        mModeSwitching = modeswitch;
        serverParams = newDefaultParams();
        handlerRegistry = new HttpRequestHandlerRegistry();
        reuseStrategy = newConnectionReuseStrategy();
        // The "*" pattern sends every request path to one HttpHandler, which is built with this
        // server's reuse strategy, connection factory and start mode.
        handlerRegistry.register("*", new HttpHandler(reuseStrategy, ctx, connectionFactory, mode));
        httpProcessor = newProcessor();
        mContext = ctx;
        httpService = new HttpService(httpProcessor, reuseStrategy,
        new DefaultHttpResponseFactory());
        httpService.setParams(serverParams);
        httpService.setHandlerResolver(handlerRegistry);
        mConnFact = connectionFactory;
        startMode = mode;
    }

    public void bindHttpServer(byte[] readBuff, int readCount, Socket MITMSocket)
    /* binds to HttpService and schedules a worker to handle the connection */
    {
        try
        {
            // Once any failure has set the shared block flag, every later connection is closed at
            // once, with no response sent.
            if (HttpProxy.sNetworkBlock) {
                MITMSocket.close();
                return;
            }
            Socket s = MITMSocket;
            // readBuff holds the bytes the caller already took from the socket (ProxyTask reads up
            // to 40960 bytes), and readCount is how many of them are valid. A null buffer means
            // nothing was read ahead, so the raw socket is used.
            if (readBuff != null)
            {
                s = new CtxSocket(MITMSocket, readBuff, readCount);
            }

            DefaultHttpServerConnection httpconn = new DefaultHttpServerConnection();

            httpconn.bind(s, this.serverParams);

            HttpContext context = new BasicHttpContext(null);
            // The context stores the possibly wrapped socket s, not MITMSocket, and
            // updateConnection later reads it back as "mitmsocket".
            context.setAttribute("mitmsocket", s);
            context.setAttribute("modeSwitching", mModeSwitching );
            executor.submit(new Worker(this, httpService, context, httpconn, s));
        }
        catch (Throwable t) {
            // Checked exceptions from bind, such as IOException, reach the caller unchanged even
            // though this method declares none.
            throw sneakyThrow(t);
        }
    }

    protected ConnectionReuseStrategy newConnectionReuseStrategy()
    {
        return new DefaultConnectionReuseStrategy();
    }

    protected HttpParams newDefaultParams()
    {
        // SO_TIMEOUT is 60000 ms, so a read that sees no data for one minute fails. The buffer is
        // 8 KB, the stale check is off, Nagle's delay is off, and linger -1 keeps the platform's
        // default close behaviour.
        HttpParams params = new BasicHttpParams()
            .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 60000)
            .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8*1024)
            .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
            .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
            .setIntParameter(CoreConnectionPNames.SO_LINGER, -1);

        return params;
    }

    protected BasicHttpProcessor newProcessor()
    {
        return new BasicHttpProcessor();
    }

    /* rethrows any throwable without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Erasure turns the cast to T into a no-op, so the original throwable is thrown without
        // wrapping. The return type lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }

    /**
     * Serves one client connection across one or more requests until keep-alive ends, the thread
     * is interrupted, or an exception stops the loop.
     */
    public static class Worker extends SocketUsingTask<Object> {
        final MITMHttpServer server;
        private final HttpService httpservice;
        private final HttpContext context;
        private final Socket MITMSocket;
        private final HttpServerConnection conn;
        private static final String HTTP_CONN_KEEPALIVE = "keepalive";

        public Worker(
                final MITMHttpServer httpd,
                final HttpService httpservice,
                final HttpContext context,
                final HttpServerConnection conn,
                final Socket MITMSocket)
        {
            super();
            this.server = httpd;
            this.httpservice = httpservice;
            this.conn = conn;
            this.MITMSocket = MITMSocket;
            this.context = context;
        }

        @Override
        public Object call() {
            run();
            return null;
        }

        public void run() {
            Connection connSocket = null;
            context.setAttribute("worker", this);
            try {
                while (!Thread.interrupted()) {
                    connSocket=(Connection)context.getAttribute("wrappedSocket");
                    httpservice.handleRequest(conn, context);
                    // The attribute is read again here because handling the request can install or
                    // replace the upstream connection in the context.
                    connSocket=(Connection)context.getAttribute("wrappedSocket");
                    if (connSocket != null) {
                        connSocket.startReading(MITMSocket);
                    }
                    Boolean do_keepalive = (Boolean)context.getAttribute(HTTP_CONN_KEEPALIVE);
                    // Only an explicit Boolean TRUE keeps the connection open; a missing or false
                    // "keepalive" closes both sides and ends the loop.
                    if(!Boolean.TRUE.equals(do_keepalive))
                    {
                        if (connSocket != null) {
                            connSocket.close();
                        }
                        conn.close();
                        break;
                    }
                    else
                    {
                        CtxLog.Detail(MITMHttpServer.TAG, "Connection kept alive...");
                    }
                }
            } catch(CookieExpiredException e) {
                // An expired cookie ends this connection, and the cookie is passed to
                // ConnectionParameters together with the app context.
                ConnectionParameters.getInstance().validateCookieAndSendMessage(e.getCookie(), server.mContext);
            } catch(SSLException e) {
                connSocket = (Connection)context.getAttribute("wrappedSocket");
                // If handleClientCertException does not handle the error and this server started
                // in "AG" mode, the shared flag is set. From then on bindHttpServer closes every
                // new connection for all instances.
                if(!com.pelvaro.MAM.Android.AuthSSO.csreq.Utils.handleClientCertException(server.mContext, connSocket != null && connSocket.isMode("AG"), e)) {
                    if ("AG".equals(server.startMode))
                    {
                        CtxLog.Detail(MITMHttpServer.TAG, "Network will be blocked");
                        HttpProxy.sNetworkBlock = true;
                    }
                }
            } catch(IOException e) {
                CtxLog.Error(MITMHttpServer.TAG, "Unexpected IOException", e);
            } catch (HttpException e) {
                CtxLog.Error(MITMHttpServer.TAG, "Unexpected HttpException", e);
            }
            catch (Exception e) {
                CtxLog.Error(MITMHttpServer.TAG, "Exception caught!", e);
            } finally {
                CtxLog.Detail(MITMHttpServer.TAG, "httpClose "+MITMSocket.toString());
                try {
                    // Both sides are shut down whichever way the loop ended; errors here are only
                    // logged, so the finally block always finishes.
                    conn.shutdown();
                } catch (IOException ignore) {
                    CtxLog.Error(MITMHttpServer.TAG, "IOException shutdown connection", ignore);
                }
                // The attribute is read again because updateConnection may have swapped the
                // connection during the last request.
                connSocket = (Connection)context.getAttribute("wrappedSocket");
                if (connSocket != null) {
                    try {
                        connSocket.shutdown();
                    } catch (IOException ignore) {
                        CtxLog.Error(MITMHttpServer.TAG, "IOException shutdown connection", ignore);
                    }
                }
            }
        }

        public boolean updateConnection(HttpContext ctx, String host, int port, String mode)
        {
            Connection connSocket = (Connection)ctx.getAttribute("wrappedSocket");
            Connection newSocket;
            if (connSocket.isMode(mode)) {
                return false;
            } else {
                // This is the same object as connSocket, so the old upstream is shut down and
                // closed before the replacement is created, and a close failure is ignored.
                newSocket = (Connection)ctx.getAttribute("wrappedSocket");
                newSocket.shutDownClientSide();
                try {
                    newSocket.close();
                }
                catch (IOException e) {
                }
            }
            try {
                try {
                        newSocket = server.mConnFact.createConnection(mode, host, port, ctx);
                }
                catch(SSLException e) {
                    CtxLog.Error(MITMHttpServer.TAG, host + " throws SSLException:", e);
                    // The exception is rethrown after logging the host so the outer catch can
                    // apply the block rule.
                    throw e;
                }
                ctx.setAttribute("wrappedSocket", newSocket);
                newSocket.startReading((Socket)ctx.getAttribute("mitmsocket"));
                return true;
            } catch(SSLException e) {
                // The "AG" argument comes from the old connection's mode, not the mode that was
                // requested.
                if(!com.pelvaro.MAM.Android.AuthSSO.csreq.Utils.handleClientCertException(server.mContext, connSocket.isMode("AG"), e)) {
                    if ("AG".equals(server.startMode))
                    {
                        CtxLog.Detail(MITMHttpServer.TAG, "network will be blocked");
                        HttpProxy.sNetworkBlock = true;
                    }
                }
            } catch (UnknownHostException e) {
                CtxLog.Error(MITMHttpServer.TAG, " UnknownHostException updateConection", e);
            } catch (IOException e) {
                CtxLog.Error(MITMHttpServer.TAG, " IOException updateConection", e);
            }
            // Every failure path returns false. In that case the context still holds the old,
            // already closed connection.
            return false;
        }
    }
}

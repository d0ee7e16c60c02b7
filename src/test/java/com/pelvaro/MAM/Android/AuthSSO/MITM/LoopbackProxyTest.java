package com.pelvaro.MAM.Android.AuthSSO.MITM;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.MAM.Android.ManagedApp.CtxMITMContentProvider;
import com.pelvaro.MAM.Android.ManagedApp.CtxMITMService;
import com.seltaren.airtop.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.SocketFactory;

@RunWith(RobolectricTestRunner.class)
public class LoopbackProxyTest {

    /** A one-shot web server on 127.0.0.1 that answers any request with the given body. */
    private static ServerSocket webServer(final String body) throws Exception {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                int c;
                while ((c = in.read()) != -1) {
                    head.write(c);
                    if (head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                        break;
                    }
                }
                byte[] b = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + b.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(b);
                out.flush();
            } catch (Exception e) {
                // the client side reports the failure
            }
        });
        t.setDaemon(true);
        t.start();
        return server;
    }

    @Test
    public void agentStartsTheLoopbackProxyThroughTheAppsService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // What the agent sends the app's proxy service (the manifest's CtxMITMService) to start secure browse.
        Intent start = new Intent("com.pelvaro.MAM.intent.action.StartProxySvc").putExtra("direct", true).putExtra("startProxy", true);
        Robolectric.buildService(CtxMITMService.class, start).create().startCommand(0, 1);
        AppTestSupport.await(() -> Helper.getPort() > 0, 10000);
        try (Socket client = new Socket(InetAddress.getByName("127.0.0.1"), Helper.getPort())) {
            assertTrue(client.isConnected());
        }
        // The app's MITM provider (the manifest's CtxMITMCPWrapper) reports the proxy's socket open.
        assertFalse(CtxMITMContentProvider.querySocketClosed(context));
    }

    @Test
    public void proxyConnectionOnLoopbackIsForwardedToTheRequestedHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ServerSocket web = webServer("hello through the proxy");

        // The proxy's plain-HTTP side as HttpProxy sets it up for direct connections.
        SplitTunnelRules rules = new SplitTunnelRules(null, Arrays.asList("127.0.0.1/8"), null, false, null);
        Map<String, SocketFactory> sockets = new HashMap<String, SocketFactory>();
        sockets.put("direct", SocketFactory.getDefault());
        Map<String, RequestFactory> requests = new HashMap<String, RequestFactory>();
        requests.put("direct", new PassThruRequestFactory());
        MITMHttpServer httpListener = new MITMHttpServer(context, "direct", false,
                new ConnectionFactory(rules, sockets, requests, context));

        try (ServerSocket front = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
             Socket client = new Socket(InetAddress.getByName("127.0.0.1"), front.getLocalPort())) {
            client.setSoTimeout(10000);
            String request = "GET http://127.0.0.1:" + web.getLocalPort() + "/hello HTTP/1.1\r\n"
                    + "Host: 127.0.0.1:" + web.getLocalPort() + "\r\nConnection: close\r\n\r\n";
            client.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
            client.getOutputStream().flush();
            // What HttpProxy's accept loop does with a connection from the app.
            new ProxyTask(front.accept(), null, httpListener).call();

            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            InputStream in = client.getInputStream();
            while (!answer.toString("UTF-8").contains("hello through the proxy") && (n = in.read(buf)) != -1) {
                answer.write(buf, 0, n);
            }
            String text = answer.toString("UTF-8");
            assertTrue(text, text.startsWith("HTTP/1.1 200"));
            assertTrue(text, text.contains("hello through the proxy"));
        }
        // A request the proxy cannot read (no method, no target) is refused as a bad request.
        try (ServerSocket front = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
             Socket client = new Socket(InetAddress.getByName("127.0.0.1"), front.getLocalPort())) {
            client.setSoTimeout(10000);
            client.getOutputStream().write("not a request\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            client.getOutputStream().flush();
            new ProxyTask(front.accept(), null, httpListener).call();
            byte[] buf = new byte[64];
            int n = client.getInputStream().read(buf);
            String text = n > 0 ? new String(buf, 0, n, StandardCharsets.ISO_8859_1) : "";
            assertTrue(text, text.startsWith("HTTP/1.") && text.contains(" 400 "));
        } finally {
            web.close();
        }
    }
}

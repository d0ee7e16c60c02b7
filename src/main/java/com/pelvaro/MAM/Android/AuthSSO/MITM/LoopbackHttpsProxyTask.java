/*
 * Runs on the proxy's executor and passes one accepted socket to the loopback HTTPS listener,
 * which takes over the connection from there.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

public class LoopbackHttpsProxyTask  extends SocketUsingTask<Object> {

    Socket proxySocket;
    private final LoopbackMITMHttpsServer httpsListener;

    public LoopbackHttpsProxyTask(Socket socket, LoopbackMITMHttpsServer listener,
            MITMHttpServer httpListener) {
        this.proxySocket = socket;
        this.httpsListener = listener;
    }

    @Override
    public Object call() {

        // The accepted socket must already be an SSLSocket, or this cast throws
        // ClassCastException.
        httpsListener.bindHttpsServer((SSLSocket) proxySocket);
        return null;
    }
       
}

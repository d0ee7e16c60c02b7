/*
 * Performs one blocking single-byte read from a client socket as a Callable, so the read can be
 * handed to an executor and waited on through its Future. On a read failure it logs both ports,
 * closes the socket unless the owner is client-only, and rethrows.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * ConnectionReadTask: Callable wrapper for a single InputStream.read() on a client socket.
*/
class ConnectionReadTask implements Callable
{
    final CtxClientConnectionStream owner;
    InputStream stream;
    Socket socket;
    
    public ConnectionReadTask(CtxClientConnectionStream parent, InputStream in, Socket s)
    {
        this.owner = parent;
        this.stream = in; 
        this.socket = s;
    }

    /**
     * Returns the byte as 0-255, or -1 at end of stream, boxed as an Integer.
     */
    public Integer readInput() throws IOException {
        try {
            return stream.read();
        } catch (IOException e) {
            CtxLog.Detail(CtxClientConnectionStream.TAG,"App closed connection source port:"+socket.getPort()+"proxy port:"+socket.getLocalPort()+"exception:", e);
            // We should close the socket here
            try {
                if(!owner.clientOnly)
                	socket.close();
            } catch(Exception se) {
                // ok
            }
            throw e;
        }
    }

    @Override
    public Object call() throws IOException {
        return readInput();
    }
}

package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.RunnableFuture;

public abstract class SocketUsingTask<T> implements TaskFactoryCallable<T>
/* title is a bit misleading */
{
    Socket socket;
    /**
     * setSocket must have been called first, otherwise socket is null and close() throws
     * NullPointerException.
     */
    public void cancel()
    /* closes the socket so the awaiting socket.accept() or socket.read() will throw IOException */
    {
        try {
            socket.close();
        } catch(IOException e) {CtxLog.Error("MDX-MITM-SocketTask", "IOEXception", e); }
    }
    public void setSocket(Socket s) {socket = s; }
    @Override
    public RunnableFuture<T> newTask() { return new TaskFuture<T>(this, this);}
}

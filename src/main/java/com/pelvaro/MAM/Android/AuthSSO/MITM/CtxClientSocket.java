/*
 * Socket wrapper that exposes its CtxClientConnectionStream through the field in, so that
 * shutDown, shutDownClientSide and startReading can reach it.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class CtxClientSocket extends CtxSocket {
  public static String TAG = "MDX-MITM-ClientSockt";
  
  public CtxClientConnectionStream in;
  
  CtxClientSocket(Socket socket, byte[] preReadBytes, int off) {
    super(socket, preReadBytes, off);
  }
  
  CtxClientSocket(Socket socket) {
    this(socket, null, 0);
  }
  
  @Override
  public InputStream getInputStream() throws IOException {
    in = new CtxClientConnectionStream(super.getInputStream());
    return in;
  }
  
  public void shutDown() {
    in.shutDown();
  }
  
  public void shutDownClientSide() {
    in.setClientOnly();
    try {
      in.close();
    } catch (IOException e) {
      CtxLog.Error(TAG, "IOException", e);
    }
  }

  public void startReading(Socket socket) {
    in.startReading(socket);
  }
}

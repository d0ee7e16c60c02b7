/*
 * Input stream whose next read can be served by a background read started with startReading; later
 * reads go straight to the wrapped stream. Every instance shares one pool of 100 threads, so at
 * most 100 pending reads run at once and the rest queue.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CtxClientConnectionStream extends NetworkInputStream {
  public static String TAG = "MDX-MITM-ClientConStrm";
  
  private static ExecutorService exec = Executors.newFixedThreadPool(100);
  
  Future<Integer> pendingRead = null;
  boolean clientOnly = false;
  
  public CtxClientConnectionStream(InputStream in) {
    super(in);
  }
  
  @Override
  public int read(byte[] b, int offset, int len) throws IOException {
    int r = 0;

    // A read started by startReading delivers its single byte first
    if (pendingRead != null) {
      try {
        // Blocks until the background read ends; its result is -1 for end of stream or else a
        // single byte, so this call returns at most 1 even when len is larger.
        r = pendingRead.get().intValue();
        this.shutDown();
        pendingRead = null;
        if (r == -1) {
          return -1;
        } else {
          b[offset] = (byte) r;
          return 1;
        }
      } catch (InterruptedException e) {
        // On interruption the pending read is kept and this call reports the interruption.
        CtxLog.Error(TAG, "Interrupted Exception", e);
        Thread.currentThread().interrupt();
        throw new InterruptedIOException("Interrupted");
      } catch (ExecutionException e) {
        throw new IOException("");
      }
    }
    
    // Once the pending byte has been delivered, pendingRead is null and calls read the wrapped
    // stream directly.
    r = super.read(b, offset, len);
    return r;
  }
  
  public void setClientOnly() {
    clientOnly = true;
  }
  
  public void shutDown() {
    if (pendingRead != null) {
      pendingRead.cancel(true);
    }
  }

  public void startReading(Socket socket) {
    pendingRead = exec.submit(new ConnectionReadTask(this, this, socket));
  }
}

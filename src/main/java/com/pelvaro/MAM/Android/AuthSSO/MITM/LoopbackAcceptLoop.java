package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.worx.sdk.CtxLog;

import java.net.Socket;

class LoopbackAcceptLoop implements Runnable {

 final HttpProxy proxy;
 LoopbackAcceptLoop (HttpProxy proxy){
  this.proxy = proxy;
 }

 @Override
 public void run() {
  // Exits once the listener is closed. Otherwise a failed accept or submit is logged and the loop keeps accepting.
  while (true) {
   try {
    Socket s = proxy.mLoopbackHttpsListener.accept();
    HttpProxy.executor.submit(
      new LoopbackHttpsProxyTask(s, proxy.mLoopbackHttpsListener, null)
     );
   } catch (Exception e) {
    CtxLog.Error("MDX-MITM-HttpProxy", "Exception caught", e);
    if (proxy.mLoopbackHttpsListener.isClosed()) {
     return;
    }
   }
  }
 }
}

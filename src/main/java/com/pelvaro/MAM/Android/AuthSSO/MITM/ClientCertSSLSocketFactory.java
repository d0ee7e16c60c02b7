/*
 * Builds one TLS socket factory from statically held key and trust managers, caches it, and hands
 * out sockets only after checking that the server certificate names the requested host. The
 * setters must run before the first getDefaultFactory call, because the built factory is cached
 * and later manager changes never reach it. Each createSocket overload delegates to that cached
 * factory and passes the socket through verified, which closes it and throws
 * HostVerificationFailedException on a name mismatch.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

public class ClientCertSSLSocketFactory extends SocketFactory {

   private static final String TAG = "MDX-MITM-ClientCertSSL";

   /**
    * Stays null until getDefaultFactory runs; afterwards it holds either the TLS factory built
    * here or the platform default.
    */
   private static SocketFactory sslFactory = null;

   private static TrustManager[] trustManager = null;

   private static KeyManager[] keyManager = null;

   /**
    * Browser-compatible matching lets one wildcard cover several labels, so a certificate for
    * *.example.com is accepted for a.b.example.com.
    */
   private static BrowserCompatHostnameVerifier verifier = new BrowserCompatHostnameVerifier();

   private static final String TLS = "TLS";

   /**
    * Synchronized so that concurrent first callers build and store a single factory.
    */
   public synchronized static SocketFactory getDefaultFactory(Context context) {
      if (sslFactory != null) {
         return sslFactory;
      }
      try {
         // Create it from an SSLContext using the configured key and trust managers
         sslFactory = getSocketFactory(context);
      } catch (Exception e) {
         CtxLog.Error(TAG, "Import client cert to keystore failed. Hence client cert during ssl handshake can fail", e);
         // The platform default factory does not use the key managers set here, so a server that
         // asks for a client certificate gets none from this fallback.
         sslFactory = SSLSocketFactory.getDefault();
      }

      return sslFactory;
   }

   public static KeyManager[] getKeyManager() {
      return keyManager;
   }

   // Factory method where we create an SSLContext object initialized with the
   // configured key and trust managers and finally its Socket
   // factory
   private static SSLSocketFactory getSocketFactory(Context context) throws KeyManagementException,
         NoSuchAlgorithmException {
      SSLContext sslContext = SSLContext.getInstance(TLS);

      // Null manager arrays make init fall back to the provider defaults, and a null SecureRandom
      // selects the default source.
      sslContext.init(ClientCertSSLSocketFactory.getKeyManager(), ClientCertSSLSocketFactory.getTrustManager(), null);

      SSLSocketFactory factory = sslContext.getSocketFactory();
      return factory;
   }

   public static TrustManager[] getTrustManager() {
      return trustManager;
   }

   public static void setKeyManager(KeyManager[] keyManager) {
      ClientCertSSLSocketFactory.keyManager = keyManager;
   }

   public static void setTrustManager(TrustManager[] trustManager) {
      ClientCertSSLSocketFactory.trustManager = trustManager;
   }

   @Override
   public Socket createSocket(String host, int port) throws IOException {
      // Every overload relies on getDefaultFactory having set sslFactory.
      return verified((SSLSocket) sslFactory.createSocket(host, port), host);
   }

   @Override
   public Socket createSocket(String host, int port, InetAddress localhost, int localPort) throws IOException {
      return verified((SSLSocket) sslFactory.createSocket(host, port, localhost, localPort), host);
   }

   @Override
   public Socket createSocket(InetAddress host, int port) throws IOException {
      return verified((SSLSocket) sslFactory.createSocket(host, port), host.getHostName());
   }

   @Override
   public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
      return verified((SSLSocket) sslFactory.createSocket(address, port, localAddress, localPort), address.getHostName());
   }

   /**
    * Checks host against the peer certificate's names in the session (common name and any of the
    * subjectAltNames); on a mismatch closes the socket and throws HostVerificationFailedException.
    */
   private SSLSocket verified(SSLSocket socket, String host) throws IOException {
      // getSession runs the handshake if it has not happened yet; after a failed handshake the
      // session has no verified peer, so the check returns false and the socket is rejected.
      if (socket != null && !verifier.verify(host, socket.getSession())) {
         try {
            // A failure while closing is swallowed so that the caller always sees the host
            // mismatch.
            socket.close();
         } catch (IOException ignore) {
         }
         throw new HostVerificationFailedException(this, host);
      }
      return socket;
   }

   /** The server's certificate does not name the host that was asked for. */
   public static class HostVerificationFailedException extends java.io.IOException {
      /**
       * Kept so that callers can report the failing host without parsing the message.
       */
      public final String host;

      public HostVerificationFailedException(ClientCertSSLSocketFactory factory, String host) {
         super("Host name verification failed for " + host);
         this.host = host;
      }
   }
}

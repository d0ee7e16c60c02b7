package beltaNix.javax.net.ssl;

/**
 * Base of the beltaNix SSLCertificateSocketFactory wrapper, standing for
 * javax.net.ssl.SSLSocketFactory.
 */
public class SSLSocketFactory {
}

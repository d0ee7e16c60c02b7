package com.pelvaro.MAM.Android.AuthSSO.proxy;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Pins the certificate a gateway host showed first: later connections to that host must show the
 * same leaf certificate.
 */
public class FirstSeenCertificatePinningManager {
    private static final FirstSeenCertificatePinningManager instance = new FirstSeenCertificatePinningManager();
    private final ConcurrentHashMap<String, byte[]> pinned = new ConcurrentHashMap<String, byte[]>();

    public static FirstSeenCertificatePinningManager getInstance() {
        return instance;
    }

    /** Pins the host's leaf certificate on first sight; throws when a later one differs. */
    public void validateWithPinnedCertificate(String host, Certificate[] certificates) throws CertificateException {
        if (host == null || certificates == null || certificates.length == 0) {
            return;
        }
        byte[] leaf;
        try {
            leaf = certificates[0].getEncoded();
        } catch (CertificateEncodingException e) {
            throw new CertificateException(e);
        }
        byte[] first = pinned.putIfAbsent(host, leaf);
        if (first != null && !Arrays.equals(first, leaf)) {
            throw new CertificateException("Certificate of " + host + " differs from the one pinned");
        }
    }
}

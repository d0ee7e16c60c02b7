package com.pelvaro.MAM.Android.AuthSSO.proxy;

import android.util.Base64;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Checks a gateway host's certificate: a host the agent pinned (its pinned keys, handed to Helper at
 * the proxy's start: a public key, Base64 as CertPinManager keeps them, to its hosts, "*.domain" for
 * the hosts under a domain) must show a key pinned for it; any other host is pinned to the
 * certificate it showed first, and later connections to it must show the same leaf certificate.
 */
public class FirstSeenCertificatePinningManager {
    private static final FirstSeenCertificatePinningManager instance = new FirstSeenCertificatePinningManager();
    private final ConcurrentHashMap<String, byte[]> pinned = new ConcurrentHashMap<String, byte[]>();

    public static FirstSeenCertificatePinningManager getInstance() {
        return instance;
    }

    /** Checks the host's leaf certificate against the agent's pins, or pins it on first sight. */
    public void validateWithPinnedCertificate(String host, Certificate[] certificates) throws CertificateException {
        if (host == null || certificates == null || certificates.length == 0) {
            return;
        }
        HashMap<String, ArrayList<String>> agentPins = Helper.pinnedHosts;
        if (agentPins != null && names(agentPins.values(), host)) {
            ArrayList<String> hosts = agentPins.get(Base64.encodeToString(certificates[0].getPublicKey().getEncoded(), Base64.DEFAULT));
            if (hosts == null || !names(Collections.singleton(hosts), host)) {
                throw new CertificateException("Certificate of " + host + " does not have a key the agent pinned for it");
            }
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

    /** Whether one of the host lists names host, itself or (a "*." pin) a domain it is under. */
    private static boolean names(Collection<ArrayList<String>> hostLists, String host) {
        String name = host.toLowerCase();
        for (ArrayList<String> hosts : hostLists) {
            for (String pin : hosts) {
                if (pin.equalsIgnoreCase(name) || pin.startsWith("*") && name.endsWith("." + pin.substring(pin.indexOf('.') + 1).toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
}

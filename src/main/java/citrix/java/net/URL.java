package citrix.java.net;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Call-site wrappers for java.net.URL. openConnection first asks NetworkAspect whether the URL's
 * host is blocked (an IOException when it is).
 */
public class URL {

    @InterceptMethod
    public static java.net.URL createObject(String spec) throws MalformedURLException {
        return new java.net.URL(spec);
    }

    @InterceptMethod
    public static String getFile(Object urlObject) {
        return ((java.net.URL) urlObject).getFile();
    }

    @InterceptMethod
    public static java.net.URLConnection openConnection(Object urlObject) throws IOException {
        java.net.URL url = (java.net.URL) urlObject;
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(url.getHost());
        return url.openConnection();
    }
}

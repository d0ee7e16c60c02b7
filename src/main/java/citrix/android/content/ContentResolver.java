package citrix.android.content;

import citrix.InterceptMethod;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Call-site wrappers for android.content.ContentResolver: each takes the resolver first and makes
 * the platform call on it.
 */
public class ContentResolver {

    @InterceptMethod
    public static InputStream openInputStream(Object contentResolverObject, android.net.Uri uri)
                    throws FileNotFoundException {
        return ((android.content.ContentResolver) contentResolverObject).openInputStream(uri);
    }
}

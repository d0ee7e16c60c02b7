/*
 * Image event that carries either a content Uri or a loaded byte buffer, never both; the other
 * field stays null.
 */
package formula;

import android.net.Uri;

public class ImageEvent extends ObjectHolder {
    public final Uri uri;
    public final ByteBuffer2 image;

    public ImageEvent(ImageAction imageAction, Uri imageUri) {
        super(imageAction);
        uri = imageUri;
        image = null;
    }

    public ImageEvent(ImageAction imageAction, ByteBuffer2 buffer) {
        super(imageAction);
        uri = null;
        image = buffer;
    }

    public ImageEvent(ImageAction imageAction) {
        // The cast picks the Uri constructor, leaving both payloads null.
        this(imageAction, (Uri)null);
    }
}

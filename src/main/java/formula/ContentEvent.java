/*
 * Wraps a content type as an event object through the base holder.
 */
package formula;

public class ContentEvent extends ObjectHolder {
    public ContentEvent(ContentType contentType) {
        super(contentType);
    }
}

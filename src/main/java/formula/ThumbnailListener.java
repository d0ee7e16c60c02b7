/*
 * Callback that receives each slide thumbnail after it is created.
 */
package formula;

public interface ThumbnailListener {
    void onThumbnailCreated(SlideThumbnail thumbnail);
}

/*
 * Wraps a decoded bitmap; a null bitmap means decoding failed.
 */
package formula;

import android.graphics.Bitmap;

final class BitmapImage extends ImageDataBlock
{
   public Bitmap bitmap;
}

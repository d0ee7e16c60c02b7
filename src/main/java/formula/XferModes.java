/*
 * Shared Android PorterDuffXfermode instances for multiply, overlay and screen blending and for
 * three masking modes (DST_IN, DST_OUT, SRC_IN). Each is created once when the class loads and is
 * shared by every user.
 */
package formula;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class XferModes {
   public static final PorterDuffXfermode multiply = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
   public static final PorterDuffXfermode overlay = new PorterDuffXfermode(PorterDuff.Mode.OVERLAY);
   public static final PorterDuffXfermode screen = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
   public static final PorterDuffXfermode dstIn = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
   public static final PorterDuffXfermode dstOut = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
   public static final PorterDuffXfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
}

/*
 * Mutable public holder for one TEXT_RECT reference.
 */
package formula;

import com.valroro.iphone.TEXT_RECT;

public final class RectBox {

    public TEXT_RECT rect;

    public RectBox(TEXT_RECT r) {
        rect = r;
    }
}

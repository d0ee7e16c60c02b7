/*
 * Mutable public holder for one CGPoint reference.
 */
package formula;

import com.valroro.iphone.CGPoint;

public final class PointBox {

    public CGPoint point;

    public PointBox(CGPoint p) {
        point = p;
    }
}

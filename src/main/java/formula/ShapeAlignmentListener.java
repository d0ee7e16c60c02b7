/*
 * Maps a selected index to a vertical text anchor and posts it as a change event on the shape
 * format page's shared event bus.
 */
package formula;

import com.valroro.infopopover.ShapeFormatPage;

public final class ShapeAlignmentListener implements IndexListener {
    public ShapeAlignmentListener(ShapeFormatPage page) {
    }

    @Override
    public final void accept(int index) {
        TextAnchor2 anchor;
        // Index 1 gives middle and index 2 gives bottom; every other value, including 0 and
        // negatives, falls back to top.
        switch (index) {
            case 1:
                anchor = TextAnchor2._etat_middle;
                break;
            case 2:
                anchor = TextAnchor2._etat_bottom;
                break;
            default:
                anchor = TextAnchor2._etat_top;
        }
        ShapeFormatPage.eventBus.post(new ShapeFormatEvent(EventKind.CHANGE, null, null, null, null, null, null, null, anchor));
    }
}

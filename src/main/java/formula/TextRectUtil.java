package formula;

import java.util.ArrayList;

import com.valroro.iphone.TEXT_RECT;

/**
 * Splits a line's rect around the exclusion rects (the floating shapes the text wraps around), so
 * TextLayout2 can lay the line out in the pieces that stay free.
 */
final class TextRectUtil {
    private TextRectUtil() {
    }

    /**
     * Fills out with the parts of line, left to right, that no exclusion overlapping the line
     * covers. A line covered from edge to edge gives no part. TEXT_RECT is made from its origin and
     * size.
     */
    static void subtractRects(ArrayList out, TEXT_RECT line, ArrayList exclusions) {
        out.clear();
        out.add(new TEXT_RECT(line.left, line.top, line.width(), line.height()));
        int count = exclusions == null ? 0 : exclusions.size();
        for (int i = 0; i < count; i++) {
            TEXT_RECT exclusion = (TEXT_RECT) exclusions.get(i);
            if (!TEXT_RECT.intersects(exclusion, line)) {
                continue;
            }
            ArrayList pieces = new ArrayList();
            for (int j = 0; j < out.size(); j++) {
                TEXT_RECT piece = (TEXT_RECT) out.get(j);
                if (exclusion.right <= piece.left || exclusion.left >= piece.right) {
                    pieces.add(piece);
                    continue;
                }
                if (exclusion.left > piece.left) {
                    pieces.add(new TEXT_RECT(piece.left, piece.top, exclusion.left - piece.left, piece.height()));
                }
                if (exclusion.right < piece.right) {
                    pieces.add(new TEXT_RECT(exclusion.right, piece.top, piece.right - exclusion.right, piece.height()));
                }
            }
            out.clear();
            out.addAll(pieces);
        }
    }
}

/*
 * Strokes a border of up to three parallel lines per side around a text rectangle and paints a
 * background pattern under it. layout stores the scale and, when isActive is true, grows the
 * visible bounds by each side's offset, the margins and the extra width. It then caches three
 * nested rectangles, one per layer index, each pushed outward by that layer's side widths. draw
 * paints the fill first, then, only when active, strokes each enabled side layer by layer and adds
 * solid black edge lines where a spec reports spacing. Geometry stays unscaled until points and
 * widths are multiplied by scale, so layout must run before draw.
 */
package formula;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.RectF;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;

public abstract class BorderDrawer {
    /**
     * Per-side line specs, read here and cleared by reset. When active, leftSpec and rightSpec are
     * always dereferenced, while leftSideSpec, topSpec, bottomSpec and innerSpec are read only
     * under the flags that select them; layout null-checks innerSpec.
     */
    protected BorderSpec2 innerSpec;
    protected BorderSpec2 leftSpec;
    protected BorderSpec2 leftSideSpec;
    protected BorderSpec2 rightSpec;
    protected BorderSpec2 bottomSpec;
    protected BorderSpec2 topSpec;
    /**
     * Unscaled margins: layout moves the left edge in by leftMargin and the right edge in by
     * rightMargin, while topMargin and bottomMargin count only when hasTopPadding or
     * hasBottomPadding returns true.
     */
    protected float topMargin;
    protected float bottomMargin;
    protected float rightMargin;
    protected float leftMargin;
    /**
     * One rectangle per layer index, appended by layout and read by index in every draw loop.
     * Because layout never clears the list, reset must run before each new layout, and no spec's
     * pattern count may exceed three.
     */
    private ArrayList segmentRects = new ArrayList(3);
    /**
     * Holds the visible bounds when inactive and the grown rectangle when active; it stays null
     * until layout runs, and draw needs it.
     */
    private TEXT_RECT bounds;
    /**
     * Side and reach flags, never assigned in this class. Those with a has-getter are read through
     * the overridable methods; hasOuterTop and the rest are read directly.
     */
    protected boolean hasLeftOuter;
    protected boolean hasRightOuter;
    protected boolean hasBottomOuter;
    protected boolean rightLine;
    protected boolean bottomLine;
    protected boolean topLine;
    protected boolean hasOuterTop;
    protected boolean leftEdge;
    protected boolean rightEdge;
    protected boolean bottomEdge;
    protected boolean topInset;
    protected boolean bottomInset;
    protected boolean hasBottomInner;
    protected boolean hasTopInner;
    /**
     * Applied to coordinates and stroke widths when paths are emitted; dashEffect builds its
     * intervals from the unscaled width.
     */
    private float scale;

    /**
     * Gates the grown layout and every line stroke; when it returns false, only the fill can
     * appear.
     */
    protected abstract boolean isActive();

    /**
     * Subtracted from the left edge in layout, so the border widens to the left only.
     */
    protected abstract float getExtraWidth();

    /**
     * Background pattern for the bordered area; null skips the fill.
     */
    protected abstract ParagraphStyle getBorderFill();

    /**
     * Flags, margins and scale keep their values; only the rectangles, specs and bounds are
     * cleared.
     */
    protected void reset() {
        this.segmentRects.clear();
        this.leftSpec = null;
        this.leftSideSpec = null;
        this.rightSpec = null;
        this.bottomSpec = null;
        this.topSpec = null;
        this.innerSpec = null;
        this.bounds = null;
    }

    /**
     * Example: visible bounds 10, 20, 100, 80 (left, top, right, bottom), leftSpec offset 2,
     * rightSpec offset 3, hasLeftOuter with leftSideSpec offset 1.5, no outer bottom but innerSpec
     * offset 2, no padding, extra width 4 and both side margins 1. That gives left 8, right 103,
     * top 18.5 and bottom 82, so bounds become 5, 18.5, 102, 82.
     */
    protected final void layout(TEXT_RECT visibleBounds, float scale) {
        this.scale = scale;
        // Assigned before the isActive test so an inactive drawer still has bounds for the fill.
        this.bounds = visibleBounds;
        if (isActive()) {
            float left = visibleBounds.left - this.leftSpec._offset;
            float right = visibleBounds.right + this.rightSpec._offset;
            // The top grows by leftSideSpec's offset, not topSpec's, and only under hasLeftOuter.
            float top = visibleBounds.top + (hasLeftOuter() ? -this.leftSideSpec._offset : 0.0f) + (
                    hasTopPadding() ? -this.topMargin : 0.0f);
            float bottom = (hasBottomOuter() ? this.bottomSpec._offset : this.innerSpec != null ? this.innerSpec._offset : 0.0f) + (
                    hasBottomPadding() ? this.bottomMargin : 0.0f) + visibleBounds.bottom;
            float extraWidth = getExtraWidth();
            this.bounds = new TEXT_RECT(new RectF(left - extraWidth + this.leftMargin, top, right - this.rightMargin, bottom));
            for (int i = 0; i < 3; i++) {
                this.segmentRects.add(computeRect(this.bounds, i));
            }
        }
    }

    /**
     * pageIndex is the layer index. The top uses leftSideSpec under hasLeftOuter, else topSpec
     * under hasTopInner, else 0. The bottom uses bottomSpec, else innerSpec, else 0. Example:
     * horizontal bounds 5 to 102, with widths of 2 on the left and 3 on the right at that layer,
     * give 3 to 105.
     */
    private TEXT_RECT computeRect(TEXT_RECT originalBounds, int pageIndex) {
        float leftOffset = this.leftSpec.getWidthAt(pageIndex);
        float rightOffset = this.rightSpec.getWidthAt(pageIndex);
        float topOffset = hasLeftOuter() ?
                this.leftSideSpec.getWidthAt(pageIndex) :
                hasTopInner() ? this.topSpec.getWidthAt(pageIndex) : 0.0f;
        float bottomOffset = hasBottomOuter() ?
                this.bottomSpec.getWidthAt(pageIndex) :
                hasBottomInner() ? this.innerSpec.getWidthAt(pageIndex) : 0.0f;
        return new TEXT_RECT(
                new RectF(originalBounds.left - leftOffset,
                        originalBounds.top - topOffset,
                        originalBounds.right + rightOffset,
                        originalBounds.bottom + bottomOffset));
    }

    /**
     * True when lines would be stroked or the fill has something to paint, so a border can show
     * for its background alone.
     */
    protected final boolean isVisible() {
        return isActive() || DocumentLayoutHelper.hasFill(getBorderFill());
    }

    /**
     * The fill is painted first so that every line lands on top of it.
     */
    protected final void draw(Canvas canvas, Paint paint) {
        drawOuterBorder(canvas, paint);
        if (isActive()) {
            if (this.hasOuterTop) {
                drawTopLines(canvas, paint);
            }
            if (hasLeftOuter()) {
                drawLeftLines(canvas, paint);
            }
            if (hasRightOuter()) {
                drawRightLines(canvas, paint);
                if (this.rightSpec._hasSpacing) {
                    drawRightEdge(canvas, paint);
                }
            }
            // An outer bottom takes precedence; the inner lines are drawn only when there is none.
            if (hasBottomOuter()) {
                drawBottomLines(canvas, paint);
                if (this.bottomSpec._hasSpacing) {
                    drawBottomEdge(canvas, paint);
                }
            } else if (hasBottomInner()) {
                drawInnerLines(canvas, paint);
            }
        }
    }

    /**
     * Converts bounds into a scaled origin-and-size CGRect for DocumentLayoutHelper; it does
     * nothing when getBorderFill returns null.
     */
    private void drawOuterBorder(Canvas canvas, Paint paint) {
        ParagraphStyle borderFill = getBorderFill();
        if (borderFill != null) {
            DocumentLayoutHelper.drawPatternFill(canvas, paint, new CGRect(this.bounds.left * this.scale, this.bounds.top * this.scale, this.bounds.width() * this.scale, this.bounds.height() * this.scale), borderFill, Color.BLACK, 0);
        }
    }

    /**
     * Draws one vertical line per leftSpec layer, from the highest index down to zero, so layer
     * zero is painted last. Each line is centred half its width left of that layer's rectangle.
     */
    private void drawTopLines(Canvas canvas, Paint paint) {
        for (int offset = this.leftSpec.getPatternCount() - 1; offset >= 0; offset--) {
            TEXT_RECT expanded = (TEXT_RECT) this.segmentRects.get(offset);
            // Start y: under topInset, the layer's own top minus leftSideSpec's offset there.
            // Otherwise bounds.top is raised, when topLine is set, by topSpec's last-layer offset
            // for layer zero or by its total width for other layers, and is left as is when
            // topLine is not set.
            float y1 = this.topInset
                    ? expanded.top - this.leftSideSpec.getOffsetAt(offset)
                    : this.bounds.top - ((this.topLine && offset == 0)
                            ? this.topSpec.getOffsetAt(this.topSpec.getPatternCount() - 1)
                            : this.topLine ? this.topSpec.getTotalWidth() : 0.0f);
            // End y: the layer bottom plus bottomSpec's offset under leftEdge, else plus
            // innerSpec's offset under rightEdge, else the plain bounds bottom.
            float y2 = this.leftEdge
                    ? expanded.bottom + this.bottomSpec.getOffsetAt(offset)
                    : this.rightEdge
                    ? expanded.bottom + this.innerSpec.getOffsetAt(offset)
                    : this.bounds.bottom;
            float lineWidth = this.leftSpec.getOffsetAt(offset);
            // Example: layer left 3, line width 1 and scale 2 give x = (3 - 0.5) * 2 = 5, so the
            // stroke's inner edge touches the rectangle.
            float screenX = (expanded.left - (lineWidth / 2.0f)) * this.scale;
            Path linePath = ImageUtils.obtainPath();
            ImageUtils.moveTo(linePath, screenX, this.scale * y2);
            ImageUtils.lineTo(linePath, screenX, this.scale * y1);
            strokePath(canvas, paint, linePath, lineWidth * this.scale, this.leftSpec.getColorAt(offset), dashEffect(this.leftSpec.getEntry(offset), lineWidth));
        }
    }

    /**
     * Mirrors drawTopLines on the right side, with lines centred half a width outside each layer's
     * right edge. Here bottomInset, bottomLine and bottomEdge take the roles that topInset,
     * topLine and leftEdge play there.
     */
    private void drawRightLines(Canvas canvas, Paint paint) {
        for (int i = this.rightSpec.getPatternCount() - 1; i >= 0; i--) {
            TEXT_RECT inset = (TEXT_RECT) this.segmentRects.get(i);
            float startY = this.bottomInset
                    ? inset.top - this.leftSideSpec.getOffsetAt(i)
                    : this.bounds.top - (this.bottomLine && 0 == i
                            ? this.topSpec.getOffsetAt(this.topSpec.getPatternCount() - 1)
                            : this.bottomLine ? this.topSpec.getTotalWidth() : 0.0f);
            float endY = this.bottomEdge
                    ? inset.bottom + this.bottomSpec.getOffsetAt(i)
                    : this.rightEdge
                    ? inset.bottom + this.innerSpec.getOffsetAt(i)
                    : this.bounds.bottom;
            float lineWidth = this.rightSpec.getOffsetAt(i);
            float x = (inset.right + (lineWidth / 2.0f)) * this.scale;
            Path linePath = ImageUtils.obtainPath();
            ImageUtils.moveTo(linePath, x, this.scale * startY);
            ImageUtils.lineTo(linePath, x, this.scale * endY);
            strokePath(canvas, paint, linePath, lineWidth * this.scale, this.rightSpec.getColorAt(i), dashEffect(this.rightSpec.getEntry(i), lineWidth));
        }
    }

    /**
     * Adds a solid black vertical line placed spacing plus half the visible space out from bounds,
     * so a stroke of visibleSpace width starts exactly spacing away. Spacing 2 and visible space 1
     * put its centre 2.5 out, covering 2 to 3.
     */
    private void drawRightEdge(Canvas canvas, Paint paint) {
        float inset = this.rightSpec.getSpacing() + (this.rightSpec.getVisibleSpace() / 2.0f);
        TEXT_RECT borderRect = this.bounds.copy2();
        borderRect.inset(-inset, -inset);
        float x = borderRect.right * this.scale;
        // Runs from the grown bottom, extended by bottomMargin when padded, to bounds.top,
        // extended by topMargin when padded.
        float y1 = ((hasBottomPadding() ? this.bottomMargin * this.scale : 0.0f) + (borderRect.bottom * this.scale));
        float y2 = (this.bounds.top * this.scale) - (hasTopPadding() ? this.topMargin * this.scale : 0.0f);
        Path edgePath = ImageUtils.obtainPath();
        ImageUtils.moveTo(edgePath, x, y1);
        ImageUtils.lineTo(edgePath, x, y2);
        strokePath(canvas, paint, edgePath, this.rightSpec.getVisibleSpace() * this.scale, Color.BLACK, null);
    }

    /**
     * Draws the leftSideSpec layers as horizontal lines centred half a width above each layer's
     * top edge; topInset and bottomInset choose how far each end reaches.
     */
    private void drawLeftLines(Canvas canvas, Paint paint) {
        for (int i = this.leftSideSpec.getPatternCount() - 1; i >= 0; i--) {
            TEXT_RECT inset = (TEXT_RECT) this.segmentRects.get(i);
            float lineWidth = this.leftSideSpec.getOffsetAt(i);
            float y = inset.top - (lineWidth / 2.0f);
            Path linePath = ImageUtils.obtainPath();
            buildVerticalPath(linePath, i, inset, y, this.topInset, this.bottomInset);
            strokePath(canvas, paint, linePath, lineWidth * this.scale, this.leftSideSpec.getColorAt(i), dashEffect(this.leftSideSpec.getEntry(i), lineWidth));
        }
    }

    /**
     * Draws the bottomSpec layers the same way, centred half a width below each layer's bottom,
     * with leftEdge and bottomEdge as the end flags.
     */
    private void drawBottomLines(Canvas canvas, Paint paint) {
        for (int i = this.bottomSpec.getPatternCount() - 1; i >= 0; i--) {
            TEXT_RECT inset = (TEXT_RECT) this.segmentRects.get(i);
            float lineWidth = this.bottomSpec.getOffsetAt(i);
            float y = inset.bottom + (lineWidth / 2.0f);
            Path linePath = ImageUtils.obtainPath();
            buildVerticalPath(linePath, i, inset, y, this.leftEdge, this.bottomEdge);
            strokePath(canvas, paint, linePath, lineWidth * this.scale, this.bottomSpec.getColorAt(i), dashEffect(this.bottomSpec.getEntry(i), lineWidth));
        }
    }

    /**
     * Draws a solid black horizontal line below the grown bounds, offset like drawRightEdge. It
     * runs from bounds.left to half the visible space past the grown right edge.
     */
    private void drawBottomEdge(Canvas canvas, Paint paint) {
        float inset = this.bottomSpec.getSpacing() + (this.bottomSpec.getVisibleSpace() / 2.0f);
        TEXT_RECT borderRect = this.bounds.copy2();
        borderRect.inset(-inset, -inset);
        float y = borderRect.bottom * this.scale;
        float x1 = (borderRect.right * this.scale) + ((this.bottomSpec.getVisibleSpace() / 2.0f) * this.scale);
        Path edgePath = ImageUtils.obtainPath();
        ImageUtils.moveTo(edgePath, this.bounds.left * this.scale, y);
        ImageUtils.lineTo(edgePath, x1, y);
        strokePath(canvas, paint, edgePath, this.bottomSpec.getVisibleSpace() * this.scale, Color.BLACK, null);
    }

    /**
     * Lines sit half a width below the layer rectangle at the loop index, while buildInnerPath
     * takes their x extents from a mirrored layer.
     */
    private void drawInnerLines(Canvas canvas, Paint paint) {
        for (int offset = this.innerSpec.getPatternCount() - 1; offset >= 0; offset--) {
            TEXT_RECT inset = (TEXT_RECT) this.segmentRects.get(offset);
            float lineWidth = this.innerSpec.getOffsetAt(offset);
            float y = inset.bottom + (lineWidth / 2.0f);
            Path linePath = ImageUtils.obtainPath();
            buildInnerPath(linePath, offset, y, this.rightEdge, this.rightLine);
            strokePath(canvas, paint, linePath, lineWidth * this.scale, this.innerSpec.getColorAt(offset), dashEffect(this.innerSpec.getEntry(offset), lineWidth));
        }
    }

    /**
     * Builds a horizontal segment at height y, from the right end to the left end. Each end is one
     * of three things: the layer rectangle widened by that side spec's offset at the layer, bounds
     * pushed out by the spec's spacing, or plain bounds.
     */
    private void buildVerticalPath(Path path, int layerIndex, TEXT_RECT layerBounds, float y, boolean excludeTopExtension, boolean excludeBottomExtension) {
        float layerRight = layerBounds.right + this.rightSpec.getOffsetAt(layerIndex);
        float pageRight = this.bounds.right;
        float extendedRight = this.bounds.right + this.rightSpec.getSpacing();
        float layerLeft = layerBounds.left - this.leftSpec.getOffsetAt(layerIndex);
        float pageLeft = this.bounds.left;
        float extendedLeft = this.bounds.left - this.leftSpec.getSpacing();
        // The left end is layer-based under excludeTopExtension, else spacing-extended under
        // hasOuterTop, else bounds.left. The right end follows the same order with
        // excludeBottomExtension and hasRightOuter.
        float startX = excludeTopExtension ? layerLeft : this.hasOuterTop ? extendedLeft : pageLeft;
        float endX = excludeBottomExtension ? layerRight : hasRightOuter() ? extendedRight : pageRight;
        ImageUtils.moveTo(path, endX * this.scale, this.scale * y);
        ImageUtils.lineTo(path, this.scale * startX, this.scale * y);
    }

    /**
     * Differs from buildVerticalPath in two ways: the layer rectangle is chosen by a mirrored
     * index, and the non-layer ends are bounds widened by each side spec's layer-zero offset.
     * testEdge picks the left end and useEdgeInsteadOfInner the right end.
     */
    private void buildInnerPath(Path path, int layerIndex, float y, boolean testEdge, boolean useEdgeInsteadOfInner) {
        // Layers are mirrored so the innermost line lines up with the outermost one.
        int mirroredIndex = ImageUtils.min(layerIndex, (this.innerSpec.getPatternCount() - 1) - layerIndex);
        // Example: with three inner layers, indices 0, 1 and 2 use rectangles 0, 1 and 0; with
        // four layers, rectangles 0, 1, 1 and 0.
        TEXT_RECT layerBounds = (TEXT_RECT) this.segmentRects.get(mirroredIndex);
        float layerRight = layerBounds.right + this.rightSpec.getOffsetAt(mirroredIndex);
        float pageRight = this.bounds.right + this.rightSpec.getOffsetAt(0);
        float layerLeft = layerBounds.left - this.leftSpec.getOffsetAt(mirroredIndex);
        float pageLeft = this.bounds.left - this.leftSpec.getOffsetAt(0);
        float startX = testEdge ? layerLeft : pageLeft;
        ImageUtils.moveTo(path, (useEdgeInsteadOfInner ? layerRight : pageRight) * this.scale, this.scale * y);
        ImageUtils.lineTo(path, this.scale * startX, this.scale * y);
    }

    /**
     * Maps a style to a path effect sized by the unscaled line width. PLAIN and unlisted styles
     * return null, which strokePath sets as no effect, giving a solid line.
     */
    private static PathEffect dashEffect(LineStyle3 style, float pointWidth) {
        switch (style) {
            case DOTTED:
                // Arrays alternate on and off lengths: at width 1.5, DOTTED is 3 on and 3 off;
                // DOT_DASH repeats every 12 widths and DOT_DOT_DASH every 16.
                return new DashPathEffect(new float[]{pointWidth * 2.0f, 2.0f * pointWidth}, 0.0f);
            case DASH_SMALL_GAP:
                return new DashPathEffect(new float[]{4.0f * pointWidth, pointWidth}, 0.0f);
            case DASHED:
                return new DashPathEffect(new float[]{4.0f * pointWidth, 2.0f * pointWidth}, 0.0f);
            case DOT_DASH:
                return new DashPathEffect(new float[]{pointWidth * 2.0f, 2.0f * pointWidth, 6.0f * pointWidth, 2.0f * pointWidth}, 0.0f);
            case DOT_DOT_DASH:
                return new DashPathEffect(new float[]{pointWidth * 2.0f, 2.0f * pointWidth, 2.0f * pointWidth, 2.0f * pointWidth, 6.0f * pointWidth, 2.0f * pointWidth}, 0.0f);
            case WAVE:
                // Stamps a zigzag of height a = 2.5w / 1.5 every 2a, bent along the line by MORPH;
                // width 3 gives a = 5 and a repeat of 10.
                float amplitude = (2.5f * pointWidth) / 1.5f;
                Path wavePath = new Path();
                wavePath.moveTo(0.0f, (-amplitude) / 2.0f);
                wavePath.lineTo(amplitude, amplitude / 2.0f);
                wavePath.lineTo(2.0f * amplitude, (-amplitude) / 2.0f);
                return new PathDashPathEffect(wavePath, 2.0f * amplitude, 0.0f, PathDashPathEffect.Style.MORPH);
            case DASH_DOT_STROKED:
                // Stamps two slanted four-sided shapes, each 2w tall and centred on the line,
                // every 14 widths.
                Path strokedPath = new Path();
                strokedPath.moveTo(pointWidth, -pointWidth);
                strokedPath.lineTo(4.0f * pointWidth, -pointWidth);
                strokedPath.lineTo(2.0f * pointWidth, pointWidth);
                strokedPath.lineTo(-pointWidth, pointWidth);
                strokedPath.lineTo(pointWidth, -pointWidth);
                strokedPath.close();
                strokedPath.moveTo(6.0f * pointWidth, -pointWidth);
                strokedPath.lineTo(13.0f * pointWidth, -pointWidth);
                strokedPath.lineTo(11.0f * pointWidth, pointWidth);
                strokedPath.lineTo(4.0f * pointWidth, pointWidth);
                strokedPath.lineTo(6.0f * pointWidth, -pointWidth);
                return new PathDashPathEffect(strokedPath, 14.0f * pointWidth, 0.0f, PathDashPathEffect.Style.MORPH);
            default:
                return null;
        }
    }

    /**
     * Overridable hooks: returning true makes layout and drawRightEdge include topMargin, or
     * bottomMargin for hasBottomPadding.
     */
    protected boolean hasTopPadding() {
        return false;
    }

    protected boolean hasBottomPadding() {
        return false;
    }

    /**
     * Layout, computeRect and draw read these overridable getters rather than the fields.
     */
    protected boolean hasLeftOuter() {
        return this.hasLeftOuter;
    }

    protected boolean hasBottomInner() {
        return this.hasBottomInner;
    }

    protected boolean hasTopInner() {
        return this.hasTopInner;
    }

    protected boolean hasRightOuter() {
        return this.hasRightOuter;
    }

    protected boolean hasBottomOuter() {
        return this.hasBottomOuter;
    }

    /**
     * Requires both specs to have patterns and exactly equal widths, and the first style to equal
     * the second or the second's reverseStyle.
     */
    protected static boolean sameSpec(BorderSpec2 first, BorderSpec2 second) {
        return hasSpec(first) && hasSpec(second) && (first._style == second._style || first._style == BorderSpec2.reverseStyle(second._style)) && first._width == second._width;
    }

    /**
     * Leaves style, anti-aliasing, colour and width set on the shared paint, but clears the path
     * effect so the next stroke starts undashed.
     */
    private static void strokePath(Canvas canvas, Paint paint, Path path, float strokeWidth, int color, PathEffect dashEffect) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(dashEffect);
        canvas.drawPath(path, paint);
        // rewind empties the path while keeping its storage, so the path can be reused.
        path.rewind();
        paint.setPathEffect(null);
    }

    protected static boolean hasSpec(BorderSpec2 spec) {
        return spec != null && spec.getPatternCount() > 0;
    }
}

/*
 * Draws the border around a paragraph through one shared instance. draw builds a BorderGeometry,
 * copies its strokes, spacing and dashed flags into BorderDrawer's fields, lays out and paints
 * only when visible, then resets. The overrides answer BorderDrawer's questions from the current
 * geometry, so they hold only between initGeometry and reset.
 */
package formula;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valroro.iphone.TEXT_RECT;

public final class ShapeBorderRenderer extends BorderDrawer {

    /**
     * Shared instance whose fields hold one call's state from initGeometry until reset.
     */
    private static ShapeBorderRenderer instance = null;
    private BorderGeometry geometry;

    private static ShapeBorderRenderer getInstance() {
        ShapeBorderRenderer r;
        if (instance == null) {
            r = new ShapeBorderRenderer();
            instance = r;
        } else {
            r = instance;
        }
        return r;
    }

    public static void draw(Canvas canvas, Paint paint, Paragraph paragraph,
                            SelectionFlags options, TEXT_RECT rc, float baseY) {
        ShapeBorderRenderer drawer = getInstance();

        // The overrides read geometry, so it is built before the visibility check.
        drawer.initGeometry(paragraph, options);
        if (drawer.isVisible()) {
            drawer.layout(rc, baseY);
            drawer.draw(canvas, paint);
        }

        // Reset runs whether or not anything was drawn, clearing geometry along with the base
        // class's state.
        drawer.reset();
    }

    @Override
    protected final void reset() {
        super.reset();
        geometry = null;
    }

    /**
     * Without a stroke set no specs, flags or margins are assigned here, and isActive reports
     * false.
     */
    private void initGeometry(Paragraph paragraph, SelectionFlags options) {
        geometry = new BorderGeometry(paragraph, options);
        if (geometry.hasStrokeSet()) {
            BorderSpec2 def = BorderSpec2.getDefault();
            // The left and right strokes pass false and the rest pass true as the second argument
            // of fromElement, each falling back to the default spec.
            leftSpec = BorderSpec2.fromElement(
                    geometry.getLeftStroke(), false, def);
            leftSideSpec = BorderSpec2.fromElement(
                    geometry.getRightStroke(), false, def);

            rightSpec = BorderSpec2.fromElement(
                    geometry.getTopStroke(), true, def);
            bottomSpec = BorderSpec2.fromElement(
                    geometry.getBottomStroke(), true, def);

            innerSpec = BorderSpec2.fromElement(
                    geometry.getInnerStroke(), true, def);
            topSpec = BorderSpec2.fromElement(
                    geometry.getOuterStroke(), true, def);

            // The has flags mark which specs are present, and the sameSpec pairs compare
            // neighbouring specs, e.g. topInset compares leftSpec with leftSideSpec.
            hasOuterTop = hasSpec(leftSpec);
            hasLeftOuter = hasSpec(leftSideSpec);
            hasRightOuter = hasSpec(rightSpec);
            hasBottomOuter = hasSpec(bottomSpec);
            hasTopInner = hasSpec(topSpec);
            hasBottomInner = hasSpec(innerSpec);

            topInset = sameSpec(leftSpec, leftSideSpec);
            bottomInset = sameSpec(leftSideSpec, rightSpec);
            bottomEdge = sameSpec(rightSpec, bottomSpec);
            leftEdge = sameSpec(bottomSpec, leftSpec);

            rightEdge = sameSpec(innerSpec,leftSpec);
            rightLine = sameSpec(innerSpec,rightSpec);
            topLine = sameSpec(topSpec,leftSpec);
            bottomLine = sameSpec(topSpec,rightSpec);

            // Margins take the clamped start and end spacing and the unclamped top and bottom
            // extents, all in points.
            topMargin = geometry.getStartExtent();
            bottomMargin = geometry.getEndExtent();
            leftMargin = geometry.getTopExtent();
            rightMargin = geometry.getBottomExtent();
        }
    }

    @Override
    protected final float getExtraWidth() {
        return geometry.getLeadingInset();
    }

    @Override
    protected final boolean isActive() {
        return geometry.hasStrokeSet();
    }

    /**
     * A dashed end enables top padding and the top inner line, and a dashed start the bottom
     * padding and bottom inner line; the matching outer lines are drawn only on sides that are not
     * dashed.
     */
    @Override
    protected final boolean hasTopPadding() {
        return geometry.isDashedLast();
    }

    @Override
    protected final boolean hasBottomPadding() {
        return geometry.isDashedFirst();
    }

    @Override
    protected final boolean hasBottomInner() {
        return super.hasBottomInner() && geometry.isDashedFirst();
    }

    @Override
    protected final boolean hasTopInner() {
        return super.hasTopInner() && geometry.isDashedLast();
    }

    @Override
    protected final boolean hasBottomOuter() {
        return super.hasBottomOuter() && !geometry.isDashedFirst();
    }

    @Override
    protected final boolean hasLeftOuter() {
        return super.hasLeftOuter() && !geometry.isDashedLast();
    }

    @Override
    protected final ParagraphStyle getBorderFill() {
        return geometry.getShapeProperties();
    }
}

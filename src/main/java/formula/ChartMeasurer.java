/*
 * Measures styled text by laying it out inside a rectangle. createLayout builds a TextLayout2 over
 * a clipping path, builds its runs from the held text and applies the held exclusion segments.
 * measure then lays out the lines and returns the right and bottom edges of the last line.
 */
package formula;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

public final class ChartMeasurer {

    private StyledText context;

    public static ChartMeasurer create(StyledText styled)

    {
        return new ChartMeasurer(styled);
    }

    private ArrayList segments;

    private ChartMeasurer(StyledText context)

    {
        this.context = context;
        segments = new ArrayList();
    }

    public final TextLayout2 createLayout(int pos, int width, Path path)

    {
        TextLayout2 result = new TextLayout2(context, path);

        result.buildRuns(context);
        result.setExclusions(segments);

        return result;
    }

    public static FloatPoint measure(ChartMeasurer measurer, IntPair3 positionWidth, FloatPoint maxDimension) {
        Path path = new Path();
        // The box runs from the origin to maxDimension, so a 200 by 50 maximum confines the layout
        // to 200 wide and 50 high.
        path.addRect(new RectF(0.0f, 0.0f, maxDimension.x, maxDimension.y), Path.Direction.CW);

        TextLayout2 layout = measurer.createLayout(positionWidth.first, positionWidth.second, path);
        layout.layoutLines();

        // the size is taken from the bounds of the last laid-out line
        TextLine2 lastLine = (TextLine2)ImageUtils.peekLast(TextLayout2.getLines(layout));

        // When peekLast yields null because no line was laid out, the result is 0 by 0.
        return new FloatPoint(lastLine != null?lastLine.bounds.right :0.0f,
                              lastLine != null?lastLine.bounds.bottom :0.0f);
    }
}

/*
 * Transparent, non-clickable view that draws a vertical caret line, centered across its width, in
 * the text cursor color at the selection handle stroke thickness; setRect both sizes and positions
 * it.
 */
package formula;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

public final class SelectionHandleView extends View {
    private final float strokeThickness;
    private final int cursorColor;
    private float halfWidth;
    private float height;

    public SelectionHandleView(Context context) {
        super(context);

        strokeThickness = citrix.android.content.Context.getResources(context).getDimension(R.dimen.o2__selection_handle_stroke_thickness);
        cursorColor = getResources().getColor(R.color.o2__text_cursor_color);

        setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);
        // Drawing is turned on explicitly so that onDraw runs for this view.
        setWillNotDraw(false);
    }

    /**
     * The view lays itself out at the rect's edges, cast to int, and keeps half the width as the
     * line's x; a rect 4 wide gives a line at x 2.
     */
    public final void setRect(PIXEL_RECT rect) {
        float width = (float)rect.width();
        halfWidth = width / 2;
        height = (float)rect.height();

        this.layout((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(halfWidth, 0, halfWidth, height, ImageUtils.obtainStrokePaint(cursorColor, strokeThickness));
    }
}

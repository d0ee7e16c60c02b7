/*
 * Puts the grid's right indicator in its resting place when its animation ends. The animation is
 * cleared, and the view is laid out at the anchor y, centred horizontally on a point that lies the
 * indicator offset to the right of the anchor x.
 */
package formula;

import android.view.animation.Animation;

import com.valroro.spreadsheet.GridView;

public final class RightIndicatorAnimationListener implements Animation.AnimationListener  {

    private GridView grid;
    private int anchorX;
    private int anchorY;

    public RightIndicatorAnimationListener(GridView g, int x, int y) {
        grid = g;
        anchorX = x;
        anchorY = y;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        grid.rightIndicator.clearAnimation();
        // For example, anchor x 200, offset 10 and width 20 give left 200 and right 220.
        grid.rightIndicator.layout(anchorX + GridView.getIndicatorOffset(grid) - grid.rightIndicator.getWidth() / 2, anchorY, anchorX + GridView.getIndicatorOffset(grid) + grid.rightIndicator.getWidth() / 2, anchorY + grid.rightIndicator.getHeight());
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

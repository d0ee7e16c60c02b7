/*
 * Puts the grid's top indicator in its resting place once its animation ends. The animation is
 * cleared, and the view is laid out with its left edge at the anchor x and its top raised above
 * the anchor y by the grid's indicator offset.
 */
package formula;

import android.view.animation.Animation;

import com.valroro.spreadsheet.GridView;

public final  class TopIndicatorAnimationListener implements Animation.AnimationListener  {

    private GridView grid;
    private int anchorX;
    private int anchorY;

    public TopIndicatorAnimationListener(GridView g, int x, int y) {
        grid = g;
        anchorX = x;
        anchorY = y;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        grid.topIndicator.clearAnimation();
        // For example, anchor (100, 40), offset 10 and a 20 by 30 view give bounds left 100, top
        // 30, right 120, bottom 60.
        grid.topIndicator.layout(anchorX, anchorY -  GridView.getIndicatorOffset(grid), anchorX + grid.topIndicator.getWidth(), anchorY -  GridView.getIndicatorOffset(grid) + grid.topIndicator.getHeight());
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

/*
 * Puts the grid's bottom indicator in its resting place once its animation ends. The constructor
 * stores an anchor point. onAnimationEnd clears the animation and lays the view out with its left
 * edge at the anchor x and its top pushed below the anchor y by the grid's indicator offset.
 */
package formula;

import android.view.animation.Animation;

import com.valroro.spreadsheet.GridView;

public final class BottomIndicatorAnimationListener implements Animation.AnimationListener  {

    private GridView grid;
    private int anchorX;
    private int anchorY;

    public BottomIndicatorAnimationListener(GridView g, int x, int y) {
        grid = g;
        anchorX = x;
        anchorY = y;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        grid.bottomIndicator.clearAnimation();
        // For example, anchor (100, 40), offset 10 and a 20 by 30 view give bounds left 100, top
        // 50, right 120, bottom 80.
        grid.bottomIndicator.layout(anchorX, anchorY +  GridView.getIndicatorOffset(grid), anchorX + grid.bottomIndicator.getWidth(), anchorY +  GridView.getIndicatorOffset(grid) + grid.bottomIndicator.getHeight());
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}

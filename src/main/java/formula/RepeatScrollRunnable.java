/*
 * Keeps auto scrolling going by reposting the grid's auto scroll runnable 250 ms later while the
 * grid reports that it is auto scrolling.
 */
package formula;

import com.valroro.spreadsheet.GridView;

public final class RepeatScrollRunnable implements Runnable {

    private GridView grid;

    public final void run() {
         if(GridView.isAutoScrolling(grid)) {
             GridView.getAutoScrollHandler(grid).postDelayed(GridView.getAutoScrollRunnable(grid), 250L);
         }
         else {
             // Nothing is reposted here, so the chain of delayed runs ends.
             GridView.setAutoScrolling(grid, false);
         }
    }

    public RepeatScrollRunnable(GridView g) {
        grid = g;
    }
}

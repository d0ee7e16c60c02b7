/*
 * Three callbacks, each passed the TabStopMarker item attached, detached or changed.
 */
package formula;

import com.valroro.wordprocessor.TabStopMarker;

public interface PageListener {
	public void onPageAttached(TabStopMarker item);
	public void onPageDetached(TabStopMarker item);
	public void onPageChanged(TabStopMarker item);
}

/*
 * Runnable that posts a search event for its stored query on whichever thread runs it.
 */
package formula;

import com.valroro.o2.search.SearchView;

public final class SearchQueryRunnable implements Runnable {
	private String query;
	
	public SearchQueryRunnable(SearchView searchView, String query) {
		this.query = query;
	}
	
	public final void run() {
		SearchView.getEventBus().post(SearchEvent.search(query));
	}
}

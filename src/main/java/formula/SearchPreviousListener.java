/*
 * Click handler that, when a current match exists (that is, not -1), posts a next-match event for
 * that match on the search event bus.
 */
package formula;

import android.view.View;

import com.valroro.o2.search.SearchView;

public final class SearchPreviousListener implements View.OnClickListener {
	private SearchView searchView;
	
	public SearchPreviousListener(SearchView searchViewParam) {
		searchView = searchViewParam;
	}

	@Override
	public final void onClick(View v) {
		if(SearchView.getCurrentMatch(searchView) != -1) {
			SearchView.getEventBus().post(SearchEvent.next(SearchView.getCurrentMatch(searchView)));
		}
	}
}

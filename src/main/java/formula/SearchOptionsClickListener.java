/*
 * Posts an options event carrying the current query text on the search event bus, with the event's
 * last two fields left null.
 */
package formula;

import android.view.View;

import com.valroro.o2.search.SearchView;

/**
 * {@link View.OnClickListener} implementation for options button
 */
public final class SearchOptionsClickListener implements View.OnClickListener {
	private SearchView searchView;
	
	public SearchOptionsClickListener(SearchView searchViewParam) {
		searchView = searchViewParam;
	}

	@Override
	public final void onClick(View v) {
		SearchView.getEventBus().post(new SearchEvent(SearchAction.OPTIONS, SearchView.getSearchText(searchView).getText().toString(), null, null));
	}
}

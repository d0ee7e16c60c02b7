/*
 * Clears the search: it empties the query field and shows a count of zero of zero. It then resets
 * the current match to -1 and the match count to 0, and finally posts a search event with a null
 * query on the shared event bus.
 */
package formula;

import android.view.View;
import android.widget.TextView;

import com.valroro.o2.api.R;
import com.valroro.o2.search.SearchView;

public final class SearchClearClickListener implements View.OnClickListener {
	private SearchView searchView;
	
	public SearchClearClickListener(SearchView searchViewParam) {
		searchView = searchViewParam;
	}

	@Override
	public final void onClick(View v) {
		SearchView.getSearchText(searchView).setText("", TextView.BufferType.EDITABLE);
		SearchView.getCountText(searchView).setText(searchView.getResources().getString(R.string.o2__search_count, 0, 0));
		SearchView.resetCurrentMatch(searchView, -1);
		SearchView.resetMatchCount(searchView, 0);
		SearchView.getEventBus().post(SearchEvent.search(null));
	}
}

/*
 * Click handler for one function-list page: it looks up the clicked row's name in that page's
 * adapter and hands it to the pager adapter's onSelected.
 */
package formula;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class GroupItemClickListener implements AdapterView.OnItemClickListener {
	private FunctionsPagerAdapter pager;
	private ArrayAdapter<String> adapter;
	
	GroupItemClickListener(FunctionsPagerAdapter pager, ArrayAdapter<String> adapter) {
		this.pager = pager;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pager.onSelected(adapter.getItem(position));
	}
}

/*
 * Supplies a view pager with one list page per function group, using groups fetched from
 * FunctionRegistry at construction, and titles each page from its group's category. Each page
 * lists the names FunctionRegistry.getArgNames returns for its group. A click on an entry goes
 * through GroupItemClickListener back into onSelected, which relays the name to the listener most
 * recently stored by setListener. Pages are added to the container when created and removed when
 * destroyed, and the page view itself serves as the pager's key object.
 */
package formula;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import citrix.android.content.Context;

import com.valroro.o2.api.R;

/**
 * Collection of built-in function category pages.
 */
public final class FunctionsPagerAdapter extends BasePagerAdapter implements FunctionPickListener {

	/**
	 * Receiver of picked names. It is null until setListener is called, and while null, selections
	 * are dropped.
	 */
	private OnFunctionSelectedListener l = null;
	private final LayoutInflater inflater;
	/**
	 * Fetched once in the constructor. Its length is the page count, and a page position indexes
	 * it directly.
	 */
	private final IntValueToken[] groups;

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Returns the inflated page, which createPage has already added to the container.
		return createPage(container, position);
	}
	
	/**
	 * Constructor.
	 * @param inflater layout inflater used to inflate pages
	 */
	public FunctionsPagerAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
		this.groups = FunctionRegistry.getFunctions();
	}

	@Override
	public final int getCount() {
		return groups.length;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so a page matches its key by
		// equality.
		return object.equals(view);
	}

	/**
	 * Create a ListView which can be presented as a specific page.
	 * @param pager the view group which contains the page; its layout parameters will be considered
	 * @param position the index of the function group shown on the page
	 * @return the page with its content populated
	 */
	private View createPage(final ViewGroup pager, final int position) {
		final IntValueToken group = groups[position];
		// Inflated with attachToRoot false so the pager's layout parameters apply without
		// attaching; the page is added explicitly below.
		final View page = inflater.inflate(R.layout.o2__spreadsheet_toolbar_functions_list, pager, false);

		final ListView list = (ListView) citrix.android.view.View.findViewById(page, android.R.id.list);
		final View emptyView = citrix.android.view.View.findViewById(page, android.R.id.empty);

		// A layout without an empty view still works; an empty list then shows nothing in its
		// place.
		if (emptyView != null) {
			list.setEmptyView(emptyView);
		}

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, FunctionRegistry.getArgNames(group));
		list.setAdapter(adapter);
		// The listener looks up the name in this adapter by click position and passes it to
		// onSelected.
		list.setOnItemClickListener(new GroupItemClickListener(this, adapter));
		citrix.android.view.ViewGroup.addView(pager, page);
		
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		citrix.android.view.ViewGroup.removeView(container, (View)object);
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		final int id;
		final IntValueToken group = groups[position];
		
		// Converts the one-based group value to a zero-based slot: for example, value 3 reads
		// map[2], which is case 3, the statistical title. Case 1, case 0 and any unlisted value
		// fall to the general title.
		switch(FunctionCategorySwitchMap.map[group.value - 1]) {
			case 2: {
				id = R.string.o2__function_group_mathematical;
				break;
			}
			case 3: {
				id = R.string.o2__function_group_statistical;
				break;
			}
			case 4: {
				id = R.string.o2__function_group_trigonometric;
				break;
			}
			case 5: {
				id = R.string.o2__function_group_string;
				break;
			}
			case 6: {
				id = R.string.o2__function_group_logical;
				break;
			}
			case 7: {
				id = R.string.o2__function_group_date_time;
				break;
			}
			case 8: {
				id = R.string.o2__function_group_financial;
				break;
			}
			case 9: {
				id = R.string.o2__function_group_base_conversion;
				break;
			}
			case 10: {
				id = R.string.o2__function_group_engineering;
				break;
			}
			case 11: {
				id = R.string.o2__function_group_lookup_and_reference;
				break;
			}
			default: {
				id = R.string.o2__function_group_general;
				break;
			}
		}

		return Context.getString(inflater.getContext(), id);
	}

	@Override
	public final void onSelected(String functionName) {
		// With no listener set, a selection is silently ignored.
		if(l != null) {
			l.onSelected(functionName);
		}
	}

	@Override
	public final void setListener(OnFunctionSelectedListener l) {
		this.l = l;
	}
}

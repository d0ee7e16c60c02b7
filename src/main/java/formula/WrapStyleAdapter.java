package formula;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List adapter that shows every wrap style's label, one row per constant, in value order.
 */
public final class WrapStyleAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	@Override
	public final int getCount() {
		return WrapStyle.values().length;
	}

	@Override
	public final Object getItem(int position) {
		// Treats the position as the style value, which matches because the values run from 0 to 3
		// in declaration order.
		return WrapStyle.fromValue(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final View result;
		final WrapStyle style = (WrapStyle)getItem(position);
		
		if(convertView == null) {
			// The inflater is created lazily from the first parent's context, since the adapter is
			// not given one.
			if(inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			result = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		else {
			// A recycled row is reused as is; only its label text is rewritten.
			result = convertView;
		}
		
		((TextView) citrix.android.view.View.findViewById(result, android.R.id.text1)).setText(style.labelResId);
		
		return result;
	}
}

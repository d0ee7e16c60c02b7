/*
 * Builds picker rows whose text items are HTML, shown through Html.fromHtml in the o2__text_item
 * TextView. With no recycled view, each row is cached by position in views. With a recycled view,
 * that view is refilled with the text for position i.
 */
package formula;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valroro.o2.api.R;

public final class InfoListPickerAdapter extends RadioButtonAdapter {
	public InfoListPickerAdapter(Context ctx) {
		super(ctx);
	}
	@Override
	public final View getView(int i, View convertView, ViewGroup parent) {
		View v;

		int cond0 = (convertView) == null?1:0;
		if(cond0 != 0){
			if(i < views.size()){
				v = (View)views.get(i);
			} else {
				v = null;
			}
			if(v == null){
				// With no textItems, v stays null, and that null is cached and returned.
				if(textItems != null){
					v = inflater.inflate(R.layout.o2__info_list_picker_item, parent, false);
					TextView tv = (TextView)citrix.android.view.View.findViewById(v, R.id.o2__text_item);
					tv.setText(Html.fromHtml((String)getItem(i)));
				}
				// Pads the list with nulls so that views.set(i) has a slot. If the size is 2 and i
				// is 4, three entries are added.
				while(views.size() <= i){
					views.add(null);
				}
				views.set(i, v);
			}
		} else {
			v = convertView;
			if(textItems != null){
				TextView tv = (TextView)citrix.android.view.View.findViewById(v, R.id.o2__text_item);
				tv.setText(Html.fromHtml((String)getItem(i)));
			}
		}
		return v;
	}
}

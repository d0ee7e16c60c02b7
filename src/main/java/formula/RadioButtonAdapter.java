/*
 * Supplies the buttons of a segmented radio group, either as text labels or as image buttons,
 * never both at once. Calling setTextItems or setImageItems picks the mode, clears the other list
 * and resets the view cache. One of them must run before getCount, getItem or getView is used.
 * getView caches each inflated button by position, picks a left, right or middle layout from the
 * button's place in the row, and then fills in its label or image.
 */
package formula;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public class RadioButtonAdapter extends BaseAdapter
{

	/**
	 * Button labels in text mode; null in image mode.
	 */
	ArrayList textItems = null;
	/**
	 * Drawable resource ids, boxed as Integer, in image mode; null in text mode.
	 */
	private ArrayList imageItems = null;
	LayoutInflater inflater = null;
	/**
	 * Buttons inflated so far, indexed by position; recreated empty whenever the items change.
	 */
	ArrayList views = null;

	public RadioButtonAdapter(Context context)
	{
		// Cache the LayoutInflater.
		inflater = LayoutInflater.from(context);
		textItems = null;
		imageItems = null;
	}

	public final void setTextItems(String[] items)
	{
		textItems = new ArrayList();
		for (String item : items) {
			textItems.add(item);
		}
		imageItems = null;
		views = new ArrayList(textItems.size());
	}

	public final void setImageItems(int[] items)
	{
		imageItems = new ArrayList();
		for (int item : items) {
			imageItems.add(Integer.valueOf(item));
		}
		textItems = null;
		views = new ArrayList(imageItems.size());
	}

	@Override
	public int getCount()
	{
		return ((textItems != null) ? textItems.size() : imageItems.size());
	}

	@Override
	public Object getItem(int position)
	{
		return ((textItems != null) ? textItems.get(position)
				: imageItems.get(position));
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v;
		// When convertView is not null, we can reuse it directly, there is no
		// need to re-inflate it.
		if (convertView == null) {
			// Use the cached view for this position, or inflate one styled by
			// its place in the group (first, last or middle).
			v = (((position < views.size()) ? (View) views.get(position)
					: null));
			if (v == null) {
				if (textItems != null) {
					// Example with three labels: position 0 gets the left layout, 2 the right and
					// 1 the middle. A single label at 0 takes the left layout because that test
					// runs first.
					if (position == 0) {
						v = inflater
								.inflate(
										R.layout.o2__info_radio_button_left_style,
										parent, false);
					} else
						if (position == textItems.size() - 1) {
							v = inflater
									.inflate(
											R.layout.o2__info_radio_button_right_style,
											parent, false);
						} else {
							v = inflater
									.inflate(
											R.layout.o2__info_radio_button_style,
											parent, false);
						}
				} else {
					if (position == 0) {
						v = inflater
								.inflate(
										R.layout.o2__info_radio_imagebutton_left_style,
										parent, false);
					} else
						if (position == imageItems.size() - 1) {
							v = inflater
									.inflate(
											R.layout.o2__info_radio_imagebutton_right_style,
											parent, false);
						} else {
							v = inflater
									.inflate(
											R.layout.o2__info_radio_imagebutton_style,
											parent, false);
						}
				}
				// Stores the new button under its position so later calls without a convertView
				// reuse it.
				views.add(position, v);
			}
		} else {
			v = (View) convertView;
		}

		// Text mode expects the layout root to be a Button and image mode an ImageButton; any
		// other root fails the cast.
		if (textItems != null) {
			((Button) v).setText((String) getItem(position));
		}

		else {
			((ImageButton) v).setImageResource(((Integer) getItem(position))
					.intValue());
		}

		return v;
	}

}

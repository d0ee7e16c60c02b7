/*
 * Backs a list view of app instances: each row shows a ThumbnailData name, and the row at
 * InSessionController's selected app index is painted blue. The adapter keeps its own copy of the
 * list passed in, so later changes to the caller's list do not show until a new adapter is built.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.model.ThumbnailData;
import com.seltaren.worxdesktop.R;

import java.util.ArrayList;
import java.util.List;

public class MultiAppInstanceAdapter extends BaseAdapter {
	
	private Context context = null;
	private List<ThumbnailData> instances = new ArrayList<ThumbnailData>();
	
	public MultiAppInstanceAdapter(Context context, List<ThumbnailData> instances) {
		this.context = context;
		this.instances.addAll(instances);
	}

	@Override
	public int getCount() {
		return instances.size();
	}

	@Override
	public Object getItem(int position) {
		return instances.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so a row can't
		// carry over the blue background from a previously selected position.
		convertView = LayoutInflater.from(context).inflate(R.layout.multi_app_instance_item, null);
		TextView instanceItemName = (TextView)citrix.android.view.View.findViewById(convertView, R.id.multi_list_item_name);
		instanceItemName.setText(instances.get(position).getName());
		// The check runs each time a row is bound, so after the selected index changes the list
		// has to be redrawn before the highlight moves.
		if (position == InSessionController.getInstance().getSelectedAppIndex()) {
			LinearLayout instanceParent = (LinearLayout)citrix.android.view.View.findViewById(convertView, R.id.multi_list_item_parent);
			instanceParent.setBackgroundColor(citrix.android.content.Context.getResources(context).getColor(R.color.blue));
		}
		return convertView;
	} 

	
	
}

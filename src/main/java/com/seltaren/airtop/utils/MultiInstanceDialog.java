/*
 * Shows a title-less dialog for the app selected in InSessionController, with its icon, its name
 * and a list of its instances. The icon is decoded from a file named after the app in the apps
 * folder. Tapping an instance shares it by list position, closes the dialog and records a session
 * attempt.
 */
package com.seltaren.airtop.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.model.FileInfo;
import com.seltaren.worxdesktop.R;

import java.io.File;

public class MultiInstanceDialog extends Dialog
{
	public  MultiInstanceDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.multi_instance_dialog);

		InSessionController controller = InSessionController.getInstance();
		final FileInfo appInfo = controller.getSelectedApp();
		String uri = AppFileUtils.getAppsFolderPath();
		ImageView displayIcon = (ImageView)findViewById(R.id.displayIcon);
		// The icon is loaded only when the apps folder path is known, the icon file exists and the
		// layout has an icon view; otherwise the view keeps its layout default.
		if (uri != null)
		{
			final String path = uri + "/" + appInfo.getName();
			File fileIcon = new File(path);
			final int width = (int) citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.mutli_app_icon_width);
			final int height = (int) citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.mutli_app_icon_height);
			if (fileIcon.exists() && displayIcon != null)
			{
				Bitmap bitmap = BitmapDecoder.decodeSampled(path, width, height);
				displayIcon.setImageBitmap(bitmap);
			}
		}

		TextView displayName = (TextView)findViewById(R.id.displayName);
		displayName.setText(appInfo.getName());

		ListView specialList = (ListView)findViewById(R.id.multiAppInstanceList);
		final MultiAppInstanceAdapter listAdapter = new MultiAppInstanceAdapter(getContext(), controller.getAppInstances());
		specialList.setAdapter(listAdapter);
		specialList.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, final long id)
		{
			// The list position is passed as the instance index, so this relies on the adapter
			// showing getAppInstances in its original order.
			InSessionController.getInstance().shareAppInstance(position);
			dismiss();
			com.seltaren.airtop.controllers.AppsController.getInstance().trackSessionAttempt();
		}
	};
}

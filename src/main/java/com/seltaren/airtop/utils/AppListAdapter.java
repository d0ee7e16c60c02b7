/*
 * Supplies FileInfo entries to an Android list or grid view. In list mode, each row shown inside
 * DashboardSearchAppsActivity gets a show/hide checkbox; its state lives in the checked array and
 * each click is pushed to AppsController. Each call to notifyDataSetChanged rebuilds that array.
 * The first rebuild seeds it from DashBoardController's app list and later ones from
 * AppsController's selection. In grid mode, each cell shows its name while ImageLoader fetches the
 * thumbnail, and bitmapCallback draws the saved file on the UI thread.
 */
package com.seltaren.airtop.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.AppsController;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.model.FileInfo;
import com.seltaren.airtop.views.DashboardSearchAppsActivity;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter {
    public enum ViewType {
        eGridView, eListView
    };

    protected ViewType viewType;
    protected Context context = null;
    /**
     * Set once by the first updateCheckedState and never cleared, setItems included, so after the
     * first seeding every rebuild reads AppsController's selection.
     */
    private boolean initialized = false;
    /**
     * Holds one flag per item, indexed by position. It is null until notifyDataSetChanged builds
     * it, and setItems nulls it again. getView in the search activity indexes it directly, so
     * notifyDataSetChanged must run after the items change and before those rows are drawn.
     */
    boolean checked[] = null;

    protected List<FileInfo> items = new ArrayList<FileInfo>();

    public AppListAdapter(Context context, List<FileInfo> list, ViewType type) {
        this.context = context;
        // Copies the entries into this adapter's own list, so later changes to the caller's list
        // are not seen here.
        items.addAll(list);
        this.viewType = type;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after every data change so the flags always match the current number of items.
        updateCheckedState();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        if (viewType == ViewType.eListView) {
            v = LayoutInflater.from(context).inflate(R.layout.app_list_row_item, null);
            // The row is tagged with its FileInfo so code holding only the view can get back to
            // the entry.
            v.setTag(items.get(position));
            final RelativeLayout parentLayout =
                    (RelativeLayout) citrix.android.view.View.findViewById(v, R.id.app_item_parent);
            TextView textView = (TextView) citrix.android.view.View.findViewById(v, R.id.app_name);
            textView.setText(items.get(position).getName());
            /* Set the show hide checkbox */
            if (context.getClass().equals(DashboardSearchAppsActivity.class)) {
                final CheckBox checkBox =
                        (CheckBox) citrix.android.view.View.findViewById(v, R.id.show_hide_checkbox);
                checkBox.setChecked(checked[position]);
                parentLayout.setOnClickListener(new View.OnClickListener() {

                    // Kept per listener but recomputed from the checkbox on every click, so its
                    // earlier value never matters.
                    private boolean selected = false;

                    public void onClick(View v) {
                        if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
                            // The new state is the opposite of what the box currently shows: a
                            // checked box becomes unselected and an unchecked one becomes
                            // selected.
                            if (checkBox.isChecked()) {
                                selected = false;
                            } else {
                                selected = true;
                            }
                            /*
                             * Update the selected apps in the apps controller
                             */
                            AppsController.getInstance().updateSelectedApp(items.get(position),
                                    selected);
                            // Mirrors the choice into checked so that redrawing this position
                            // shows the same state.
                            checked[position] = selected;
                            AppsController.getInstance().setInitialized(true);
                            checkBox.setChecked(selected);
                        } else {
                            // Without a network connection the click changes nothing and only
                            // shows a toast.
                            Toast.makeText(
                                    context,
                                    citrix.android.content.Context.getResources(context).getString(
                                            R.string.no_internet_app_search_message),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

        } else {
            v = LayoutInflater.from(context).inflate(R.layout.recent_app_row_item, null);
            TextView title =
                    (TextView) citrix.android.view.View.findViewById(v, R.id.app_title);
            final ImageView imageView =
                    (ImageView) citrix.android.view.View.findViewById(v, R.id.app_icon);
            title.setText(items.get(position).getName());
            Bitmap bitm =
                    BitmapFactory.decodeResource(
                            Application.getResources(GoToMyPCApplication.getInstance()),
                            R.drawable.ic_apploader);
            // configure is called before every loadImage, passing the ic_apploader bitmap and
            // bitmapCallback for this request.
            ImageLoader.getInstance().configure(bitm, bitmapCallback);
            FileInfo appInfo = items.get(position);
            ImageLoader.getInstance().loadImage(appInfo.getName(), appInfo.getThumbnail(),
                    imageView);
        }
        return v;
    }

    /**
     * BitmapWorkerTask calls this from its doInBackground, which is off the UI thread. The cast
     * means grid mode needs an Activity as context.
     */
    private BitmapWorkerTask.Listener bitmapCallback = new BitmapWorkerTask.Listener() {
        @Override
        public void onImageReady(final File file, final ImageView imageView) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBitmap(file, imageView);
                }
            });
        }
    };

    /**
     * Decodes the whole file on the UI thread. A null decode result leaves the view's current
     * image in place.
     */
    protected void showBitmap(final File file,
            final ImageView imageView) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                if (null != bitmap) {
                    imageView.setImageDrawable(new BitmapDrawable(citrix.android.app.Activity
                            .getResources(activity), bitmap));
                }
            }
        });
    }

    /**
     * Replaces the items and drops their flags; the notifyDataSetChanged call then rebuilds
     * checked at the new size.
     */
    public void setItems(List<FileInfo> itemList) {
        items.clear();
        items.addAll(itemList);
        checked = null;
        notifyDataSetChanged();
    }

    /**
     * Marks items by name match. For example, items [Word, Excel] against a dashboard list [Excel]
     * give checked = [false, true].
     */
    private void updateCheckedState() {
        if (!initialized) {
            checked = new boolean[items.size()];
            List<FileInfo> existingList = DashBoardController.getInstance().getAppList();
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < existingList.size(); j++) {
                    if (items.get(i).getName().equals(existingList.get(j).getName()))
                        checked[i] = true;
                }
            }
            initialized = true;
        } else {
            refreshCheckedFromController();
        }
    }

    /**
     * Uses the same name matching as the first seeding, but compares against AppsController's
     * selected apps instead of the dashboard list.
     */
    private void refreshCheckedFromController() {
        checked = new boolean[items.size()];
        ArrayList<FileInfo> fileInfoList = AppsController.getInstance().getSelectedApps();
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < fileInfoList.size(); j++) {
                if (items.get(i).getName().equals(fileInfoList.get(j).getName()))
                    checked[i] = true;
            }
        }
    }
}

/*
 * Lists launchable apps in a RecyclerView and starts a desktop session, a photo upload or a remote
 * app when a row is tapped. Whether the grid or a progress spinner is visible follows
 * DashBoardFilesController.isRecentSelected(). That value is checked when the view is built, in
 * onStart, and whenever DashBoardController calls showLoading. refreshApps rebuilds the shared
 * apps list and hands it to the inner AppsAdapter. The adapter binds one row per entry plus a
 * trailing footer, and dispatches clicks by comparing the tagged FileInfo with the two built-in
 * entries. The retained instance keeps its inflated view, adapter and list when the activity is
 * recreated.
 */
package com.seltaren.airtop.views;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.AppsController;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.FileListPresenter;
import com.seltaren.airtop.controllers.PhotoUploadController;
import com.seltaren.airtop.customviews.FloatingActionButton;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.FileInfo;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.AppFileUtils;
import com.seltaren.airtop.utils.BitmapWorkerTask;
import com.seltaren.airtop.utils.ImageLoader;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the apps grid: the built-in Desktop tile first, then Photo Upload when file transfer is
 * enabled, then the controller's app list, then one footer row. It registers with
 * DashBoardController for loading and session callbacks from onCreate to onDestroy.
 */
public class AppListFragment extends Fragment implements FileListPresenter.FileListView,ActivityLifecycleHandler

{
	/**
	 * Host activity set in onAttach; used for runOnUiThread, intents and inflating rows, so those
	 * paths assume onAttach has run.
	 */
	private AppCompatActivity activity = null ;
	
	View rootView;

    private RecyclerView appsGrid = null;

    /**
     * Inflated once and returned from every later onCreateView call; with setRetainInstance(true)
     * the same view tree, grid and adapter are reused after the activity is recreated.
     */
    private View cachedRootView = null;
    
    private LayoutInflater layoutInflater = null;

    private ProgressBar progressBar = null;

    /**
     * View type ids only need to differ from each other; getItemViewType returns VIEW_TYPE_FOOTER
     * for the one position past the end of the list and VIEW_TYPE_APP for every other position.
     */
    private static final int VIEW_TYPE_FOOTER = 34;

    private static final int VIEW_TYPE_APP = 17;


    public static final int MODE_GRID = 1;

    private AppsAdapter appsAdapter = null;

    private FloatingActionButton searchFab = null;

    /**
     * Built-in entries created once in onCreate; onClick uses equals against these exact instances
     * to choose the desktop or photo-upload action.
     */
    private FileInfo desktopApp;

    private FileInfo photoUploadApp;

    /**
     * Backing list shared with AppsAdapter by reference; refreshApps clears and refills it in
     * place.
     */
    List<FileInfo> apps = new ArrayList<FileInfo>();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Later calls skip inflation and return the cached tree, so the visibility set here only
        // reflects isRecentSelected at first creation; onStart and updateConnectionViews change it
        // afterwards. Inflating with a null parent means the layout root gets no layout params
        // from a container.
        if (cachedRootView == null) {
            layoutInflater = inflater;
            cachedRootView = inflater.inflate(R.layout.apps_view_grid, null);
            progressBar=(ProgressBar) citrix.android.view.View.findViewById(cachedRootView, R.id.progress_bar);
            appsGrid =  (RecyclerView ) citrix.android.view.View.findViewById(cachedRootView, R.id.apps_grid);
            if(DashBoardFilesController.getInstance().isRecentSelected()) {
                progressBar.setVisibility(View.GONE);
                appsGrid.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                appsGrid.setVisibility(View.GONE);

            }

        }

        return cachedRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the instance means onCreate and onDestroy run once across configuration changes,
        // which keeps the DashBoardController registration and the cached view alive.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        // Registers for loading callbacks such as showLoading; removed again in onDestroy.
        DashBoardController.getInstance().addView(this);
        desktopApp = new FileInfo("Desktop",R.drawable.desktop);
        photoUploadApp = new FileInfo("PhotoUpload",R.drawable.photos_backup);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        this.activity = (AppCompatActivity) activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {
        // Paired with setAppInfo(null) in onDestroyView. The branch below reads progressBar and
        // appsGrid, so it relies on onCreateView having run before onStart, which the fragment
        // lifecycle gives.
        DashBoardController.getInstance().setAppInfo(this);

        if(DashBoardFilesController.getInstance().isRecentSelected()) {
            progressBar.setVisibility(View.GONE);
            appsGrid.setVisibility(View.VISIBLE);
            refreshApps();
        }

        super.onStart();
    }

    /**
     * Rebuilds the list in a fixed order, so Desktop is always position 0 and Photo Upload, when
     * present, position 1. Example: file transfer enabled and three controller apps give five
     * entries, and getItemCount returns six, the sixth being the footer. The adapter is created
     * and attached on the first call. Later calls reuse it, and setApps triggers
     * notifyDataSetChanged, which is needed because the list object itself did not change.
     */
    private void refreshApps() {
        apps.clear();
        apps.add(desktopApp);
        if(AirtopSettings.getInstance().isFileTransferEnabled()) {
            apps.add(photoUploadApp);
        }
        apps.addAll(DashBoardController.getInstance().getAppList());

        if(appsAdapter==null){
            appsAdapter=new AppsAdapter(apps);
            appsGrid.setAdapter(appsAdapter);
        }else{
            appsAdapter.setApps(apps);
        }
    }

    
    /**
     * Same switch as onCreateView, but also reloads the list when the grid becomes visible; the
     * list is left as it is while the spinner shows.
     */
    private void updateConnectionViews() {
        if(DashBoardFilesController.getInstance().isRecentSelected()) {
            progressBar.setVisibility(View.GONE);
            appsGrid.setVisibility(View.VISIBLE);
            refreshApps();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            appsGrid.setVisibility(View.GONE);

        }
    }

	@Override
	public void onDestroyView() {
		// Clears the controller's app-info slot while the view is gone; the cached view itself is
		// kept for reuse.
		DashBoardController.getInstance().setAppInfo(null);
		super.onDestroyView();		
	}

	@Override
	public void onDestroy() {
		// Undoes the registration made in onCreate.
		DashBoardController.getInstance().removeView(this);
		super.onDestroy();
	}

	@Override
	public boolean isReady() {
		// Clears the controller's session-ended flag and always returns false.
		DashBoardController.getInstance().setSessionEnded(false);
		
		return false;
	}    
   
	@Override
	public void refresh() {
	    	
	}

	@Override
	public void reset() {
	    	
	}

	/**
	 * Runs whenever the options menu is built: hides the search and screen-sharing items if the
	 * menu has them and shows the activity's apps FAB. The host must be a DashBoardActivity or the
	 * casts throw. The click listener is set again on each call, replacing the previous one, and
	 * opens DashboardSearchAppsActivity.
	 */
	@Override
	 public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
			
		MenuItem item = menu.findItem(R.id.dashboard_files_searchButton);
		if (item!=null){
			item.setVisible(false);
		}

		MenuItem manage = menu.findItem(R.id.dashboard_screensharing);
		if (manage!=null){
			manage.setVisible(false);
		}
		((DashBoardActivity)getActivity()).showAppsFab();
		searchFab = (FloatingActionButton) citrix.android.view.View.findViewById(((DashBoardActivity)getActivity()).getAppsFab(),R.id.fab_button);
		searchFab.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            Intent i = new Intent(activity, DashboardSearchAppsActivity.class);
                startActivity(i);
	         }
	    });
	}
	
	@Override
	public void showLoading() {
		// runOnUiThread runs the update at once when already on the UI thread and posts it
		// otherwise, so showLoading can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			 @Override
		 	 public void run() {
				 updateConnectionViews();
			 }
	    });
	
	}

	@Override
	public void setListType(FileListPresenter.FileListType type) {
		
	}

	@Override
	public void hideLoading() {
		
	}

	@Override
	public void showEmptyState() {
		
	}

	@Override
	public void showError() {
		
	}

	@Override
	public void setRefreshing(boolean val) {
		
	}

	@Override
	public void refresh2() {
		
	}

    /**
     * Adapter over a list of FileInfo plus one footer row; it is also the click listener for every
     * app row.
     */
    class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

        private List<FileInfo> apps;

        public AppsAdapter(List<FileInfo> apps) {
            this.apps=apps;
        }

        /**
         * Given to ImageLoader in bindAppItem; when an image file is ready it switches to the UI
         * thread and draws it into the requesting ImageView through loadAppIcon.
         */
        private BitmapWorkerTask.Listener imageCallback = new BitmapWorkerTask.Listener() {
            @Override
            public void onImageReady(final File file, final ImageView imageView) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAppIcon(file, imageView);
                    }
                });
            }
        };

        /**
         * Decodes the file on the UI thread and sets it as the icon; if decoding returns null, for
         * example for an unreadable file, the current image stays. Resources come from the host
         * activity captured when the method is called.
         */
        protected void loadAppIcon(final File file, final ImageView imageView) {
            final Activity hostActivity = activity;
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                    if (bm != null) {
                        Drawable d = new BitmapDrawable(citrix.android.app.Activity.getResources(hostActivity), bm);
                        imageView.setImageDrawable(d);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra position for the footer, so an empty list still shows a single footer row.
            return apps.size()+1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
           // Footer rows need no binding, so only app rows reach bindAppItem.
           int viewType=getItemViewType(position);
            switch(viewType){
                case VIEW_TYPE_APP:
                    bindAppItem(holder,position);
                    break;
                default:

                    break;
            }
        }

        /**
         * Tags the row with its FileInfo so onClick can recover it. The icon comes from the first
         * source that applies: a bundled icon matched by name, then a positive getPosition() value
         * used directly as a drawable resource id. Otherwise ImageLoader loads the thumbnail
         * asynchronously. The placeholder bitmap is decoded and ImageLoader reconfigured on every
         * bind.
         */
        private void bindAppItem(RecyclerView.ViewHolder holder, int position) {
            AppViewHolder appHolder= (AppViewHolder) holder;
            FileInfo fileInfo=apps.get(position);
            appHolder.rootView.setTag(fileInfo);
            appHolder.nameView.setText(fileInfo.getName());

            int resId = lookupIconResId(fileInfo.getName());
            Bitmap placeholderImage = BitmapFactory.decodeResource(citrix.android.app.Application.getResources(GoToMyPCApplication.getInstance()), R.drawable.ic_apploader);
            ImageLoader.getInstance().configure(placeholderImage, imageCallback);

            if (resId != -1) {
                appHolder.iconView.setImageResource(resId);
            } else {
                if(fileInfo.getPosition()>0) {
                    appHolder.iconView.setImageResource(fileInfo.getPosition());
                } else {
                    // resId is always -1 on this path, since a bundled icon would have been taken
                    // above.
                    ImageLoader.getInstance().loadImageWithPlaceholder(fileInfo.getName(), fileInfo.getThumbnail(), appHolder.iconView, resId);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Returns null for any view type other than the two produced by getItemViewType.
            RecyclerView.ViewHolder viewHolder = null;
            if(viewType==VIEW_TYPE_APP) {
                View rowView= LayoutInflater.from(activity).inflate(R.layout.apps_view_grid_item, null);
                // The adapter handles clicks for every app row; the footer row gets no listener.
                rowView.setOnClickListener(this);

                viewHolder= new AppViewHolder(rowView);
            }else if(viewType==VIEW_TYPE_FOOTER){
                View rowView= LayoutInflater.from(activity).inflate(R.layout.footer_view_item, null);
                viewHolder= new FooterViewHolder(rowView);
            }


            return viewHolder;
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

    // Returns the bundled icon for a known app name, or -1 if there is none
    private int lookupIconResId(String appName) {
      // APP_NAMES and APP_ICONS are parallel arrays read at the same index, and the match ignores
      // case, so names differing only in case find the same entry; a null appName throws
      // NullPointerException.
      for (int i = 0; i < AppFileUtils.APP_NAMES.length; i++) {
        if (appName.equalsIgnoreCase(AppFileUtils.APP_NAMES[i])) {
          return AppFileUtils.APP_ICONS[i];
        }
      }
      return -1;
    }

        /**
         * Replaces the backing list and redraws every row; refreshApps passes the list the adapter
         * already holds, so the notify is what makes the change visible.
         */
        public void setApps(List<FileInfo> apps){
            this.apps=apps;
            notifyDataSetChanged();
        }



        @Override
        public void onClick(View v) {

             // Rows without a FileInfo tag, such as the footer, are ignored. With no network a
             // short toast is shown and nothing is launched.
             if(v.getTag()!=null && v.getTag() instanceof FileInfo) {
                 FileInfo fileInfo = (FileInfo) v.getTag();
                 if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
                     if (fileInfo.equals(desktopApp)) {
                         // Desktop entry: records an analytics event, asks the controller for a
                         // screen-sharing session, then records the session-attempt screen.
                         AnalyticsTracker.getInstance().trackEvent(getString(R.string.ga_cat_apps),
                                 getString(R.string.ga_action_apps_desktop),
                                 null);

                         DashBoardController.getInstance().screenSharingRequest();
                         AnalyticsTracker.getInstance().trackScreen(getString(R.string.ga_screen_desktop_session_attempt));
                     } else if (fileInfo.equals(photoUploadApp)) {
                         // Opens the photo picker for a result with request code 101, and resets
                         // the controller's upload path after the activity is started.
                         Intent i = new Intent(activity, PhotoLoaderActivity.class);
                         i.putExtra("START_MODE", 11);
                         startActivityForResult(i, 101);
                         PhotoUploadController.getInstance().setUploadPath("");
                     } else {
                         // Any other entry is launched through the controller, then logged to
                         // analytics, the activity log and the session-attempt counter.
                         DashBoardController.getInstance().launchApp(fileInfo);
                         AnalyticsTracker.getInstance().trackEvent(getString(R.string.ga_cat_apps),
                                 getString(R.string.ga_action_apps_launch),
                                 fileInfo.getName());
                         ActivityTracker.getInstance().track(ActivityLogging.ActivityName.OPEN_APP, ActivityLogging.ActivityStatus.START);
                         AppsController.getInstance().trackSessionAttempt();
                     }
                 } else {
                     String errorMessage = getResources().getString(R.string.no_internet_connection);
                     Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                 }
             }

        }

        /**
         * Returns null for the footer position or any index past the list.
         */
        public FileInfo getApp(int position){
            return position<apps.size()? apps.get(position) : null;

        }
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return position<apps.size() ? VIEW_TYPE_APP : VIEW_TYPE_FOOTER;
        }



        /**
         * Looks up the icon and name views once per row so binding does not search the tree again.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView iconView;
            TextView nameView;

            public AppViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                iconView= (ImageView) citrix.android.view.View.findViewById(rootView, R.id.app_icon);
                nameView= (TextView) citrix.android.view.View.findViewById(rootView, R.id.app_name);
            }
            
                 
        }

        /**
         * Holds the inflated footer layout; nothing is bound to it.
         */
        class FooterViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            View footerView;

            public FooterViewHolder(View rootView) {
                super(rootView);

                this.rootView = rootView;
                footerView=citrix.android.view.View.findViewById(rootView, R.id.footer_view);

            }


        }
    }

}

package com.seltaren.airtop.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.model.FileListModel;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.RecentFilesAdapter;

/**
 * The recent-files tab of the dashboard: the host's recent files from FileListModel, asked for
 * through DashBoardFilesController when the tab is made, shown again when a thumbnail arrives.
 */
public class RecentFilesDashboardFragment extends Fragment implements ActivityLifecycleHandler,
        com.seltaren.airtop.utils.ListenerHost.UpdateListener {
    private RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new RecentFilesAdapter(FileListModel.getInstance().getFiles(), getActivity(), null));
        DashBoardFilesController.getInstance().requestRecentFiles();
        DashBoardFilesController.getInstance().addListener(this);
        return list;
    }

    /** The listener added with the view goes with it. */
    @Override
    public void onDestroyView() {
        DashBoardFilesController.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /** A thumbnail arrived (on a transfer's thread): the list is shown again with it. */
    @Override
    public void onUpdate() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    /**
     * Shown again (a preview closed: its shutdown empties the transfer queue): the thumbnails not
     * yet had are read from the cache or asked for again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (list != null) {
            list.setAdapter(new RecentFilesAdapter(FileListModel.getInstance().getFiles(), getActivity(), null));
        }
        DashBoardFilesController.getInstance().startInitTask();
    }

    /** A page of the dashboard's pager: ready once its list is made. */
    @Override
    public boolean isReady() {
        return list != null;
    }

    @Override
    public void reset() {
        if (list != null) {
            list.setAdapter(null);
        }
    }

    @Override
    public void refresh() {
        if (list != null) {
            list.setAdapter(new RecentFilesAdapter(FileListModel.getInstance().getFiles(), getActivity(), null));
        }
    }
}

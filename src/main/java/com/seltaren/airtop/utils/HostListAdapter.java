/*
 * Backs an expandable list whose groups are hosts and whose children are per-host option labels.
 * An extra add-computer row appears at the end, or alone when the list is empty. Both view methods
 * first map the host's type to a HostState in one shared field, unless setHostState has set
 * HOST_DELETE_PLAN. They then hand that state to bindHostRow or bindHostOption, which set text,
 * icons and opacity. The host list is refilled from MyComputersModel on every
 * notifyDataSetChanged, and taps on a row's indicator expand or collapse groups and report the
 * host to an optional selection listener.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.UserAccountItem;
import com.seltaren.airtop.VersionInfo;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.LicenseModel;
import com.seltaren.airtop.model.MyComputersModel;
import com.seltaren.worxdesktop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HostListAdapter extends BaseExpandableListAdapter
{
    /**
     * Display state of a host row. The int codes 0 to 4 are only exposed through getCode; the
     * binding here switches on the constants themselves.
     */
    public enum HostState {
        UNKNOWN(0),
        HOST_ONLINE(1),
        HOST_OFFLINE(2),
        HOST_DELETE_PLAN(3),
        HOST_STATE_DO_NOT_DISTURB(4);

        private final int code;

        private HostState(int code) {
            this.code = code;
        }

        public int getCode() { return code; }
    }

    private Context context;
    /**
     * Held by reference, not copied: notifyDataSetChanged clears and refills this same list, so
     * the list the caller passed in changes with it.
     */
    private List<VersionInfo> hosts;
    /**
     * Maps each host object to its option labels. Every host in hosts needs an entry, because
     * getChild and getChildrenCount call get or size on the looked-up list without a null check.
     */
    private HashMap<VersionInfo, List<String>> childrenByHost;

    private Resources resources = Application.getResources(GoToMyPCApplication.getInstance());
    /**
     * Read once at construction and never refreshed, so status addresses are looked up in the
     * logged-in user list as it was then.
     */
    private ArrayList<UserAccountItem> hostSessions = AppPreferences.getLoggedInUsers();
    /**
     * Also fixed at construction. When false, online rows never show the address status line.
     */
    private boolean showStatusText = GoToMyPCApplication.getInstance().hasEncryptionKey();
    private HostSelectionListener selectionListener = null;
    /**
     * One state shared by all rows, not stored per host. Each bind overwrites it from the host's
     * type, except that once HOST_DELETE_PLAN is set it is left alone until setHostState changes
     * it.
     */
    private HostState hostState = HostState.UNKNOWN;

    public interface HostSelectionListener
    {
        void onHostSelected(VersionInfo host);
    }

    /**
     * Builds an adapter with no selection listener. Indicator taps still expand and collapse
     * groups but report nothing.
     */
    public HostListAdapter(Context context, List<VersionInfo> groups, HashMap<VersionInfo, List<String>> children)
    {
        this.context = context;
        this.hosts = groups;
        this.childrenByHost = children;
    }

    public HostListAdapter(Context context, List<VersionInfo> groups, HashMap<VersionInfo, List<String>> children,
                           HostSelectionListener listener)
    {
        this.context = context;
        this.hosts = groups;
        this.childrenByHost = children;
        this.selectionListener = listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon)
    {
        // Throws if the host at groupPosition has no list in childrenByHost, because the lookup
        // returns null and the chained get runs on it. Callers cast the result to String.
        return this.childrenByHost.get(this.hosts.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are just positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final VersionInfo version = (VersionInfo) getGroup(groupPosition);

        final String hostOption = (String) getChild(groupPosition, childPosition);

        LayoutInflater infalInflater = (LayoutInflater) citrix.android.content.Context.getSystemService(this.context, Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and the passed convertView is discarded, so no row
        // views are reused.
        convertView = infalInflater.inflate(R.layout.slide_expandable_list_item, null);

        final TextView hostOptionTextView = (TextView) citrix.android.view.View.findViewById(convertView, R.id.host_option);
        final ImageView hostOptionIconImageView = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.host_option_icon);

        // Nothing is bound when the group or the option is null; the bare inflated row is
        // returned.
        if ((version != null) && (hostOption != null))
        {
            if (hostState != HostState.HOST_DELETE_PLAN)
            {
                // Host type 7 or 11 means online, 6 offline, 15 do not disturb, and any other
                // value unknown; for example, type 11 sets HOST_ONLINE. getGroupView repeats the
                // same mapping.
                if ((version.getType() == 7) || (version.getType() == 11))
                {
                    hostState = HostState.HOST_ONLINE;
                }
                else if (version.getType() == 6)
                {
                    hostState = HostState.HOST_OFFLINE;
                }
                else if (version.getType() == 15)
                {
                    hostState = HostState.HOST_STATE_DO_NOT_DISTURB;
                }
                else
                {
                    hostState = HostState.UNKNOWN;
                }
            }

            // Passes the shared field, so the state used is either the one just derived for this
            // host or HOST_DELETE_PLAN.
            bindHostOption(hostState, version, hostOption, convertView, hostOptionTextView, hostOptionIconImageView);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions at or past hosts.size(), such as the add row, have no children: with one host,
        // position 1 gives 0.
        return (((hosts.size() > 0) && (groupPosition < hosts.size())) ?
                this.childrenByHost.get(this.hosts.get(groupPosition)).size() : 0);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for the trailing add-row position, which is how getGroupView tells that row
        // apart.
        return (groupPosition < hosts.size()) ? this.hosts.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        int count = hosts.size();

        // An empty list still shows one row, the add-computer row; otherwise one more row is added
        // when shouldShowAddRow holds. With one host on a paid single-user plan the count is 2;
        // with three hosts it is 3.
        if (count == 0)
        {
            count = 1;
        }
        else if (shouldShowAddRow())
        {
            count++;
        }

        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int position, final boolean expanded, View convertView, final ViewGroup parent) {
        // inflate the layout
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(this.context,
                Context.LAYOUT_INFLATER_SERVICE);
		// Inflated fresh each time; convertView is never reused.
		convertView = inflater.inflate(R.layout.nav_row_item, null);

        // initialize the views
        ImageView hostImage = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.host_icon);
        TextView hostNameTextView = (TextView) citrix.android.view.View.findViewById(convertView, R.id.host_name);
        TextView hostStatusTextView = (TextView) citrix.android.view.View.findViewById(convertView, R.id.host_status);
        LinearLayout hostItemIndicator = (LinearLayout) citrix.android.view.View.findViewById(convertView, R.id.host_item_indicator);
        ImageView HostItemIndicatorImage = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.host_item_indicator_img);

        // if the list has no items.  Then it must be just the Add button
        if (this.hosts.size() == 0)
        {
            // its the add computer button
            hostItemIndicator.setVisibility(View.GONE);
            hostStatusTextView.setVisibility(View.GONE);
            // With no hosts, position 0 is the add-computer row, so the indicator and status are
            // hidden and the tag holds the label text.
            hostImage.setImageDrawable(this.resources.getDrawable(R.drawable.ic_blade_addcomp));
            hostNameTextView.setText(this.resources.getString(R.string.add_computer));
            convertView.setTag(this.resources.getString(R.string.add_computer));
        }
        else
        {
            //If the index is less than the host list size
            // its a host button the the position index
            final VersionInfo version = (VersionInfo) getGroup(position);

            // A null here means position equals hosts.size(), the extra add row counted by
            // getGroupCount.
            if (version != null)
            {
                if (hostState != HostState.HOST_DELETE_PLAN)
                {
                    // Same type-to-state mapping as in getChildView.
                    if ((version.getType() == 7) || (version.getType() == 11))
                    {
                        hostState = HostState.HOST_ONLINE;
                    }
                    else if (version.getType() == 6)
                    {
                        hostState = HostState.HOST_OFFLINE;
                    }
                    else if (version.getType() == 15)
                    {
                        hostState = HostState.HOST_STATE_DO_NOT_DISTURB;
                    }
                    else
                    {
                        hostState = HostState.UNKNOWN;
                    }
                }

                bindHostRow(hostState, version, convertView, hostNameTextView, hostStatusTextView,
                        hostItemIndicator, HostItemIndicatorImage);

                // Only the indicator gets a click handler. A tap on an expanded row collapses it.
                // On a collapsed row, the other open groups are collapsed and this one expanded,
                // so at most one host is open. The exception is a host whose name matches the
                // session id while the wallpaper flag is set; then nothing expands. The listener
                // is told in every case.
                hostItemIndicator.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // expanded and position are the values captured when this view was built,
                        // not read again at tap time.
                        if (expanded) {
                            ((ExpandableListView) parent).collapseGroup(position);
                        } else if (!DashBoardController.getInstance().isWallpaperUpdated() ||
                                !version.getName().equals(AirtopSettings.getInstance().getSessionId()))
                        {
                            // Only host positions are checked; the add row has no children to
                            // close.
                            for (int i = 0; i < hosts.size(); i++)
                            {
                                if (((ExpandableListView) parent).isGroupExpanded(i))
                                {
                                    ((ExpandableListView) parent).collapseGroup(i);
                                }
                            }
                            ((ExpandableListView) parent).expandGroup(position, true);
                        }

                        if (selectionListener != null)
                        {
                            selectionListener.onHostSelected(version);
                        }
                    }
                });
            }
            else /* its the add another button */
            {
                // Left as the plain inflated row when shouldShowAddRow is false.
                bindAddAnotherRow(convertView);
            }
        }

		return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Replaces the whole list with the model's computers before the base class signals a
        // redraw, so any edit made only to hosts is lost here.
        hosts.clear();
        hosts.addAll(MyComputersModel.getInstance().getComputers());
        super.notifyDataSetChanged();
    }

    /**
     * Fills a host group row. UNKNOWN has no case, so such rows only get their name and dimmed
     * icon and keep the layout's status text.
     */
    private void bindHostRow(HostState state, final VersionInfo host,
                             View convertView, TextView hostNameTextView,
                             TextView hostStatusTextView, LinearLayout hostItemIndicator, ImageView HostItemIndicatorImage)
    {
        ImageView hostImage = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.host_icon);
        // The host icon is dimmed to 35% whatever the state.
        hostImage.setAlpha(0.35f);

        hostNameTextView.setText(host.getName());

        switch (state)
        {
            case HOST_ONLINE:
            {
                if (showStatusText)
                {
                    // The status line shows the address HostController finds for this host among
                    // the logged-in users, and is hidden when that is empty.
                    String status = HostController.getInstance().getHostAddressFrom(host.getName(), hostSessions);

                    if (status.length() > 0)
                    {
                        hostStatusTextView.setText(status);
                    }
                    else
                    {
                        hostStatusTextView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    hostStatusTextView.setVisibility(View.GONE);
                }

                // This is the same condition under which the click handler in getGroupView skips
                // expanding. When it holds, the indicator shows the disconnect icon instead of
                // being dimmed.
                if (DashBoardController.getInstance().isWallpaperUpdated()
                        && host.getName().equals(AirtopSettings.getInstance().getSessionId()))
                {
                    HostItemIndicatorImage.setImageDrawable(resources.getDrawable(R.drawable.ic_blade_disconnect));
                }
                else
                {
                    HostItemIndicatorImage.setAlpha(0.35f);
                }
            } break;

            case HOST_OFFLINE:
            case HOST_STATE_DO_NOT_DISTURB:
            {
                // Offline shows the unavailable text and do not disturb its own text. Both dim the
                // name, status and indicator and make the status line visible.
                if (state == HostState.HOST_OFFLINE)
                {
                    hostStatusTextView.setText(citrix.android.content.Context.getString(context, R.string.unavailable));
                } else {
                    hostStatusTextView.setText(citrix.android.content.Context.getString(context, R.string.do_not_disturb));
                }

                hostNameTextView.setAlpha(0.4f);
                hostStatusTextView.setAlpha(0.6f);
                HostItemIndicatorImage.setAlpha(0.2f);
                hostStatusTextView.setVisibility(View.VISIBLE);
            } break;

            case HOST_DELETE_PLAN:
            {
                // The state is not derived from the type while HOST_DELETE_PLAN is set, so the
                // type is checked again here to choose the status. Type 6 shows the offline button
                // text rather than unavailable, and other types keep the layout's text.
                if ((host.getType() == 7) || (host.getType() == 11))
                {
                    if (showStatusText)
                    {
                        String status = HostController.getInstance().getHostAddressFrom(host.getName(), hostSessions);

                        if (status.length() > 0)
                        {
                            hostStatusTextView.setText(status);
                        }
                        else
                        {
                            hostStatusTextView.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        // Hide the status row
                        hostStatusTextView.setVisibility(View.GONE);
                    }
                }
                else if (host.getType() == 6)
                {
                    hostStatusTextView.setText(citrix.android.content.Context.getString(context, R.string.offline_button));
                }
                else if (host.getType() == 15)
                {
                    hostStatusTextView.setText(citrix.android.content.Context.getString(context, R.string.do_not_disturb));
                }

                hostNameTextView.setAlpha(0.4f);
                hostStatusTextView.setAlpha(0.6f);
                HostItemIndicatorImage.setAlpha(0.35f);

            } break;
        }
    }

    /**
     * Fills an option row: the label picks the icon by case-insensitive match, other labels keep
     * the layout's icon, and the label becomes the view tag.
     */
    private void bindHostOption(HostState state, VersionInfo host, String hostOption, View convertView, TextView hostOptionTextView,
                                ImageView hostOptionIconImageView)
    {
        hostOptionTextView.setText(hostOption);

        if (hostOption.equalsIgnoreCase("Switch User"))
        {
            hostOptionIconImageView.setImageDrawable(resources.getDrawable(R.drawable.ic_blade_switchuser));
        }
        else if (hostOption.equalsIgnoreCase("Rename"))
        {
            hostOptionIconImageView.setImageDrawable(resources.getDrawable(R.drawable.ic_blade_rename));
        }
        else if (hostOption.equalsIgnoreCase("Remove"))
        {
            hostOptionIconImageView.setImageDrawable(resources.getDrawable(R.drawable.ic_blade_delete));
        }

        convertView.setTag(hostOption);

        // Online rows dim every icon. Offline and do-not-disturb rows dim Switch User more
        // strongly than the rest. In delete-plan mode, Switch User and Rename are dimmed and
        // Remove keeps full opacity. UNKNOWN changes no opacity.
        switch (state)
        {
            case HOST_ONLINE:
            {
                hostOptionIconImageView.setAlpha(0.35f);
            } break;

            case HOST_OFFLINE:
            case HOST_STATE_DO_NOT_DISTURB:
            {
                if (hostOption.equalsIgnoreCase("Switch User"))
                {
                    hostOptionTextView.setAlpha(0.4f);
                    hostOptionIconImageView.setAlpha(0.2f);
                }
                else
                {
                    hostOptionIconImageView.setAlpha(0.35f);
                }

            } break;

            case HOST_DELETE_PLAN:
            {
                if (hostOption.equalsIgnoreCase("Switch User") || (hostOption.equalsIgnoreCase("Rename")))
                {
                    hostOptionTextView.setAlpha(0.4f);
                    hostOptionIconImageView.setAlpha(0.2f);
                }

            } break;
        }
    }

    /**
     * Does not redraw; the new state applies from the next bind. Any value other than
     * HOST_DELETE_PLAN is overwritten by the next bind's type mapping.
     */
    public void setHostState(HostState state)
    {
        hostState = state;
    }

    public void renameHost(String oldHostName, String newHostName)
    {
        // An empty or null new name skips both the rename and the reload.
        if (!TextUtils.isEmpty(newHostName))
        {
            for (VersionInfo host : hosts)
            {
                // Names match case-insensitively, and only the first match is renamed.
                if (host.getName().equalsIgnoreCase(oldHostName))
                {
                    host.setName(newHostName);
                    break;
                }
            }

            // Reloads hosts from MyComputersModel, so the rows shown afterward are the model's
            // list.
            notifyDataSetChanged();
        }
    }

    public void removeHost(String hostName)
    {
        if (!TextUtils.isEmpty(hostName))
        {
            for (VersionInfo host : hosts)
            {
                if (host.getName().equalsIgnoreCase(hostName))
                {
                    hosts.remove(host);
                    // Breaking right after the removal keeps the for-each iterator from advancing
                    // over the changed list, which would throw ConcurrentModificationException.
                    break;
                }
            }

            notifyDataSetChanged();
        }
    }

    private void bindAddAnotherRow(View convertView)
    {
        if (shouldShowAddRow())
        {
            ImageView hostImage = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.host_icon);
            TextView hostNameTextView = (TextView) citrix.android.view.View.findViewById(convertView, R.id.host_name);
            TextView hostStatusTextView = (TextView) citrix.android.view.View.findViewById(convertView, R.id.host_status);
            LinearLayout hostItemIndicator = (LinearLayout) citrix.android.view.View.findViewById(convertView, R.id.host_item_indicator);

            hostItemIndicator.setVisibility(View.GONE);
            hostStatusTextView.setVisibility(View.GONE);
            hostImage.setImageDrawable(this.resources.getDrawable(R.drawable.ic_blade_addcomp));
            hostNameTextView.setText(this.resources.getString(R.string.add_another_computer));
            convertView.setTag(this.resources.getString(R.string.add_another_computer));
        }
    }

    public boolean shouldShowAddRow()
    {
        // True only for a single-user paid plan with exactly one host, since a size above 0 and
        // below 2 means 1. With zero hosts, getGroupCount shows the add-computer row instead.
        return (LicenseModel.getInstance().isSingleUser() && LicenseModel.getInstance().isPaidPlan()
                && (hosts.size() > 0) && (hosts.size() < 2));
    }
}

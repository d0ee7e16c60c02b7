/*
 * Backs a RecyclerView with one flat list that mixes FileGroup section headers and RemoteFile
 * rows, and always adds one trailing footer row. onCreateViewHolder inflates a layout for each
 * view type, and onBindViewHolder sends each position to the matching bind method. File rows show
 * a badge when FileSyncStore holds the file for the current host, and pick an icon from the MIME
 * category and the FileUtils type. Their options button opens a ContextMenuPopup whose visible
 * items depend on session state, and it forwards choices to FileOptionsListener. The adapter
 * observes that popup so its menuShowing flag is cleared when the popup notifies, which keeps
 * dismissMenu accurate.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.SharedFileController;
import com.seltaren.airtop.customviews.ContextMenuPopup;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.FileListModel.FileGroup;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.views.FileDashboardPhoneFragment.FileItemClickListener;
import com.seltaren.worxdesktop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer only so that the currently open options popup can report back through
 * update.
 */
public class FileListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements Observer {

    /**
     * Passed as the action argument of onLinkAction, so a single callback serves both the
     * copy-link and send-link menu items.
     */
    public static final int ACTION_COPY_LINK = 0;
    public static final int ACTION_SEND_LINK = 1;


    public static final int MODE_MOVE_INDEX = 1;

    protected Context context = null;
    /**
     * Holds FileGroup and RemoteFile objects in display order; the constructor and replaceItems
     * copy references into this list, so later changes to the caller's list are not seen until
     * replaceItems runs.
     */
    protected List<Object> items = new ArrayList<Object>();

    private FileOptionsListener listener = null;

    /**
     * The most recently opened popup; each tap on an options button replaces it, so dismissMenu
     * can only close the latest one.
     */
    private ContextMenuPopup optionsMenu;

    public static enum Mode {
        kFileListing,
        kMoveFileListing
    }

    /**
     * Read only while binding non-folder rows, so a change takes effect as rows are rebound.
     */
    private Mode  mode = Mode.kFileListing;

    /**
     * Only distinctness matters here: getItemViewType produces these values and onCreateViewHolder
     * and onBindViewHolder compare them for equality.
     */
    private static final int VIEW_TYPE_SECTION = 17; // 0b00010001
    private static final int VIEW_TYPE_FILE = 34; // 0b00100010
    private static final int VIEW_TYPE_FOOTER = 51; // 0b00110011

    /**
     * Set when a popup is shown and cleared by dismissMenu or by a notification from the popup;
     * dismissMenu does nothing while it is false.
     */
    private boolean menuShowing = false;

    private FileItemClickListener rowListener;
    /**
     * Drawables for the row icons are loaded through this shared Resources object instead of the
     * constructor's context.
     */
    Resources resources = Application.getResources(GoToMyPCApplication.getInstance());

    /**
     * Has one callback per popup action; the adapter calls them only while the network is
     * connected.
     */
    public interface FileOptionsListener {
        void onOpenIn(RemoteFile file);
        void onLinkAction(RemoteFile file, int action);
        void onEdit(RemoteFile file);
        void onEditOnComputer(RemoteFile file);
        void onShare(RemoteFile file);
        void onMoveToShare(RemoteFile file);
        void onSaveOnDevice(RemoteFile file);
        void onRemoveFromDevice(RemoteFile file);
    }

    /**
     * items is the adapter's own list, so only the references are copied here; the footer is not
     * stored in the list.
     */
    public FileListAdapter2(Context context, List<Object> items, int itemResourceId, FileOptionsListener listener, FileItemClickListener rowListener) {
        this.context = context;
        this.items.addAll(items);
        this.listener = listener;
        this.rowListener = rowListener;
    }


    /**
     * Does not notify the adapter, so the caller must trigger a rebind, for example with
     * replaceItems, before rows already on screen change.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public int getItemCount()
    {
        // The extra slot is the footer, so an empty list still yields a count of 1 with only the
        // footer shown.
        return items.size() + 1; // footer
    }

    public Object getItem(int position) {
        // The footer position has no backing object; with 3 items, position 3 returns null.
        return (position < items.size()) ? items.get(position) : null;
    }

    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across replaceItems.
        return position;
    }

    @Override public int getItemViewType(int position)
    {
        // With items [group, file, file], positions 0..3 map to SECTION, FILE, FILE, FOOTER; any
        // non-FileGroup item is treated as a file row.
        return (position < items.size()) ? (items.get(position) instanceof FileGroup ? VIEW_TYPE_SECTION : VIEW_TYPE_FILE) : VIEW_TYPE_FOOTER;
    }


    /**
     * Caches the header's text view and the divider that bindSectionHolder shows or hides.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView sectionText;
        View divider;

        public SectionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            sectionText = (TextView) citrix.android.view.View.findViewById(itemView, R.id.list_item_section_text);
            divider = citrix.android.view.View.findViewById(itemView, R.id.divider);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder
    {
        View itemView;
        View footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            footerView = citrix.android.view.View.findViewById(itemView, R.id.footer_view);
        }
    }

    /**
     * The whole row is the click target; the options button area has its own listener set at bind
     * time.
     */
    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        View itemView;
        TextView fileName;
        ImageView fileIcon;
        RelativeLayout parentLayout;
        LinearLayout optionsLayout;
        ImageView optionsButton;
        ImageView badge;


        public FileViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.itemView.setOnClickListener(this);

            fileName = (TextView) citrix.android.view.View.findViewById(itemView, R.id.file_name);
            fileIcon = (ImageView) citrix.android.view.View.findViewById(itemView, R.id.filetype_icon);
            parentLayout = (RelativeLayout) citrix.android.view.View.findViewById(itemView, R.id.file_list_parent);
            optionsLayout = (LinearLayout) citrix.android.view.View.findViewById(itemView, R.id.context_menu_option_layout);
            optionsButton = (ImageView) citrix.android.view.View.findViewById(itemView, R.id.context_menu_option_img);
            optionsButton.setAlpha(0.4f);
            badge = (ImageView) citrix.android.view.View.findViewById(itemView, R.id.filetype_badge);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the holder's position is unknown, for example during a
            // pending change, so such taps are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Only file rows use this holder, so the cast to RemoteFile holds for any position it
            // reports; the first argument is always 0 here.
            rowListener.onFileItemClicked(0, position, (RemoteFile) getItem(position));
        }
    }

    private void bindSectionHolder(RecyclerView.ViewHolder holder, int position)
    {
        SectionViewHolder sectionHolder = (SectionViewHolder) holder;
        final FileGroup group = (FileGroup) items.get(position);
        // Section names are always shown upper-cased, whatever case the FileGroup holds.
        sectionHolder.sectionText.setText(group.getName().toUpperCase());

        // Hides the divider only when the section is the first row, and shows it otherwise
        // because holders are recycled.
        if (sectionHolder.divider != null) {
            sectionHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }

    }


    private void bindFileHolder(RecyclerView.ViewHolder holder, int position)
    {
        final FileViewHolder fileHolder = (FileViewHolder) holder;

        final RemoteFile file = (RemoteFile) items.get(position);



        // The lookup uses the file name and the current host id; INVISIBLE keeps the badge's space
        // so names stay aligned.
        if ( FileSyncStore.getInstance().hasFile(AirtopSettings.getInstance().getHostId(), file.getName()) ) {
            fileHolder.badge.setVisibility(View.VISIBLE);
        } else {
            fileHolder.badge.setVisibility(View.INVISIBLE);
        }

        // The row shows the path, while the sync lookup and the RECENT_ITEMS check use getName.
        fileHolder.fileName.setText(file.getPath());
        if (file.isFolder()) {
            // Folders explicitly reset clickability and alpha because a recycled holder may come
            // from a greyed-out file row in move mode.
            fileHolder.fileName.setTextAppearance(context, R.style.text_subhead);
            fileHolder.optionsLayout.setVisibility(View.INVISIBLE);
            fileHolder.itemView.setClickable(true);
            fileHolder.itemView.setAlpha(1f);
            // A folder named RECENT_ITEMS gets its own icon; any other folder gets the plain
            // folder icon.
            if (file.getName().equals("RECENT_ITEMS")) {
                fileHolder.fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_recents));
            } else {
                fileHolder.fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_folder));
            }
        } else {
            fileHolder.fileName.setTextAppearance(context, R.style.text_subhead2);
            fileHolder.optionsLayout.setVisibility(View.VISIBLE);
            // Each bind installs a new listener that captures this row's file, replacing the one
            // from the holder's previous binding.
            fileHolder.optionsLayout.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {

                    // A new popup is built on each tap, anchored at the options image inside the
                    // tapped layout.
                    optionsMenu = new ContextMenuPopup(context, citrix.android.view.View.findViewById(v, R.id.context_menu_option_img));
                    optionsMenu.getMenuInflater().inflate(R.menu.fileoptionspopupmenu, optionsMenu.getMenu());
                    populateMenu(optionsMenu, file);
                    optionsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Connectivity is checked when an item is chosen, not when the menu
                            // opens, so offline every choice only shows a toast.
                            if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
                                switch(item.getItemId()) {
                                    case R.id.fileOption_openin:
                                        listener.onOpenIn(file);
                                        break;
                                    case R.id.fileOption_edit:
                                        listener.onEdit(file);
                                        break;
                                    case R.id.fileOption_editon_computer:
                                        listener.onEditOnComputer(file);
                                        break;
                                    case R.id.fileOption_share_file:
                                        listener.onShare(file);
                                        break;
                                    case R.id.fileOption_moveto_sharefile:
                                        listener.onMoveToShare(file);
                                        break;
                                    case R.id.fileOption_copyto_clipboard:
                                        listener.onLinkAction(file, ACTION_COPY_LINK);
                                        break;
                                    case R.id.fileOption_send_link:
                                        listener.onLinkAction(file, ACTION_SEND_LINK);
                                        break;
                                    case R.id.fileOption_save_on_device:
                                        listener.onSaveOnDevice(file);
                                        break;
                                    case R.id.fileOption_remove_from_device:
                                        listener.onRemoveFromDevice(file);
                                        // Only removal refreshes the list here, so the badge and
                                        // the save/remove menu items reflect the new FileSyncStore
                                        // state.
                                        notifyDataSetChanged();
                                        break;
                                }
                            } else {
                                Toast.makeText(context, citrix.android.content.Context.getResources(context).getString(R.string.no_internet_connection),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // Returns true for every item, including the offline case, so the
                            // click counts as handled.
                            return true;
                        }
                    });

                    // Registered before show so that a notification from the popup can clear
                    // menuShowing through update.
                    observeMenu();

                    optionsMenu.show();

                    setMenuShowing(true);

                }
            } );

            // Move mode greys out and disables file rows only; folders, bound in the other branch,
            // stay clickable so they can still be entered.
            if (mode == Mode.kMoveFileListing) {
                fileHolder.itemView.setActivated(false);
                fileHolder.itemView.setClickable(false);
                fileHolder.itemView.setAlpha(0.4f);
                fileHolder.optionsLayout.setVisibility(View.GONE);
            } else {
                fileHolder.itemView.setActivated(true);
                fileHolder.itemView.setClickable(true);
                fileHolder.itemView.setAlpha(1f);
                fileHolder.optionsLayout.setVisibility(View.VISIBLE);
            }


            FileUtils.FileType fileType = FileUtils.getFileType(file.getPath());
            // Lower-cased so an extension such as "PDF" is looked up in MimeTypeMap as "pdf".
            String fileExtension = FileUtils.getFileExtension(file.getPath()).toLowerCase();
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);

            // With no MIME type for the extension, the row keeps the generic icon even if
            // FileUtils recognises the type.
            int iconId = R.drawable.fileicon_generic;
            if (mimeType != null) {
                // For "image/png" the category is "image"; for a type such as "application/pdf"
                // the category fails the image and video checks and the icon is then chosen by
                // fileType.
                String categ = mimeType.split("/")[0];
                // The order of checks matters. Image and video MIME categories win over the
                // FileUtils checks, and FILE_DOC is tested before the audio category.
                if (categ.equals("image")) {
                    iconId =  R.drawable.fileicon_image;
                } else if (categ.equals("video")) {
                    iconId =  R.drawable.fileicon_video;
                } else if (fileType == FileUtils.FileType.FILE_DOC) {
                    iconId =  R.drawable.fileicon_word;
                } else if (categ.equals("audio")) {
                    iconId =  R.drawable.fileicon_audio;
                } else if (fileType == FileUtils.FileType.FILE_ZIP || fileType == FileUtils.FileType.FILE_RAR) {
                    iconId =  R.drawable.fileicon_zip;
                }
                else if (fileType == FileUtils.FileType.FILE_PPT) {
                    iconId =  R.drawable.fileicon_ppt;
                }
                else if (fileType == FileUtils.FileType.FILE_XLS) {
                    iconId =  R.drawable.fileicon_excel;
                }
                else if (fileType == FileUtils.FileType.FILE_PDF) {
                    iconId =  R.drawable.fileicon_pdf;
                }
                else if (fileType == FileUtils.FileType.FILE_TXT) {
                    iconId =  R.drawable.fileicon_text;
                }
            }

            fileHolder.fileIcon.setImageDrawable(resources.getDrawable(iconId));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Footer rows need no binding; their layout is static.
        switch (getItemViewType(position))
        {
            case VIEW_TYPE_SECTION:
                bindSectionHolder(holder, position);
                break;

            case VIEW_TYPE_FILE:
                bindFileHolder(holder, position);
                break;

            case VIEW_TYPE_FOOTER:
                break;

        }

    }

    /**
     * Items not set here keep the visibility from the inflated menu XML; a fresh popup is inflated
     * on each tap, so nothing carries over from the last file.
     */
    private void populateMenu(ContextMenuPopup menu, RemoteFile file) {
        menu.getMenu().findItem(R.id.fileOption_openin).setVisible(true);
        if (DashBoardFilesController.getInstance().isOfficeFile(file.getPath())) {
            menu.getMenu().findItem(R.id.fileOption_edit).setVisible(true);
        } else {
            menu.getMenu().findItem(R.id.fileOption_edit).setVisible(false);
        }

        // Active session and movable: edit on computer, share and move to share are shown. Active
        // session and not movable: edit on computer, share, copy link and send link. No session:
        // only edit on computer and share.
        if( DashBoardController.getInstance().hasActiveSession() && SharedFileController.getInstance().canMoveToShareFile(file.getName()) ) {
            menu.getMenu().findItem(R.id.fileOption_editon_computer).setVisible(true);
            menu.getMenu().findItem(R.id.fileOption_share_file).setVisible(true);
            menu.getMenu().findItem(R.id.fileOption_moveto_sharefile).setVisible(true);
        } else if( DashBoardController.getInstance().hasActiveSession() && !SharedFileController.getInstance().canMoveToShareFile(file.getName()) ) {
            menu.getMenu().findItem(R.id.fileOption_editon_computer).setVisible(true);
            menu.getMenu().findItem(R.id.fileOption_share_file).setVisible(true);
            menu.getMenu().findItem(R.id.fileOption_copyto_clipboard).setVisible(true);
            menu.getMenu().findItem(R.id.fileOption_send_link).setVisible(true);
        }else {
            menu.getMenu().findItem(R.id.fileOption_editon_computer).setVisible(true);
            menu.getMenu().findItem(R.id.fileOption_share_file).setVisible(true);
        }


        // Save and remove are mutually exclusive and follow the same FileSyncStore lookup that
        // drives the row badge.
        if ( !FileSyncStore.getInstance().hasFile(AirtopSettings.getInstance().getHostId(), file.getName()) ) {
            menu.getMenu().findItem(R.id.fileOption_remove_from_device).setVisible(false);
            menu.getMenu().findItem(R.id.fileOption_save_on_device).setVisible(true);
        } else {
            menu.getMenu().findItem(R.id.fileOption_save_on_device).setVisible(false);
            menu.getMenu().findItem(R.id.fileOption_remove_from_device).setVisible(true);
        }

        // Runs last so it overrides the edit-on-computer visibility set by every branch above.
        if(DashBoardController.getInstance().isFileServer()){
            menu.getMenu().findItem(R.id.fileOption_editon_computer).setVisible(false);
        }
    }

    /**
     * Swaps the whole list and rebinds every row; this is also how a new mode set with setMode
     * reaches rows on screen.
     */
    public void replaceItems(List<Object> fileList, int itemResourceId) {
        items.clear();
        items.addAll(fileList);
        notifyDataSetChanged();
    }

    /**
     * Both checks are needed: optionsMenu stays null until the first popup opens, and the flag
     * stays false once the popup has notified.
     */
    public void dismissMenu() {
        if (menuShowing && optionsMenu != null) {
            optionsMenu.dismiss();
            setMenuShowing(false);
        }
    }

    /**
     * Any notification from the observed popup clears the flag; the Observable and its argument
     * are not inspected.
     */
    public void update(Observable o, Object arg) {
        setMenuShowing(false);
    }

    private void setMenuShowing(boolean menuShowing) {
        this.menuShowing = menuShowing;
    }

    private void observeMenu() {
        optionsMenu.addObserver(this);
    }

    /**
     * Rows are inflated with a null parent, so layout attributes on each layout's root element are
     * not applied; view types other than the three constants yield a null holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_SECTION)
        {
            View row = LayoutInflater.from(context).inflate(R.layout.list_item_section, null);
            holder = new SectionViewHolder(row);
        }
        else if (viewType == VIEW_TYPE_FILE)
        {
            View row = LayoutInflater.from(context).inflate(R.layout.file_row_item, null);
            holder = new FileViewHolder(row);
        }
        else if (viewType == VIEW_TYPE_FOOTER)
        {
            View footer = LayoutInflater.from(context).inflate(R.layout.footer_view_item, null);
            holder = new FooterViewHolder(footer);
        }

        return holder;
    }

}

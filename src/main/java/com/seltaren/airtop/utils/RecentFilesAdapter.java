/*
 * Shows remote files in a RecyclerView, one row per file, with a thumbnail or type icon, name,
 * size, extension, an optional date and a badge when FileSyncStore holds a copy for the current
 * host. The constructor picks a phone or tablet row layout and decides whether dates are hidden.
 * onCreateViewHolder inflates that layout into a FileViewHolder, and onBindViewHolder fills it
 * through bindFileView. Tapping a row opens or edits the file through DashBoardFilesController.
 * Tapping the menu area builds a ContextMenuPopup, sets item visibility in configureMenu and
 * passes the chosen action to the FileOptionListener. menuOpen is raised when a popup is shown and
 * cleared by dismissMenu or by the popup's observer callback.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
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
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so that each popup it opens can call update and clear the menuOpen flag.
 */
public class RecentFilesAdapter extends RecyclerView.Adapter implements
        Observer {

    /**
     * Files shown in the list
     */
    protected List<RemoteFile> files = new ArrayList<RemoteFile>();
    /**
     * Used to inflate rows, anchor popups and show toasts; row icons are drawn from the
     * application's resources instead.
     */
    protected Context context = null;
    /**
     * Instance of popup
     */
    private ContextMenuPopup popupMenu;
    /**
     * To track visibility status of popup menu
     */
    private boolean menuOpen = false;

    /*
    * Layout variable the recent files layout which is different for phone and tablet
    */
    private int layoutId = R.layout.recent_files_dashboard_phone_row_item;

    /**
     * Action listener to perform popup menu actions
     */
    FileListAdapter.FileOptionListener actionListener;

    /**
     * Set once in the constructor from isMacHost. It is read both when a holder is built, to hide
     * the date view, and on every bind, to skip filling in the date text.
     */
    private boolean hideDate = false;
    /**
     * The cast holds because onCreateViewHolder only ever creates FileViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFileView((FileViewHolder)holder, position);

    }

    /**
     * The view type is ignored; every row uses the single layoutId chosen in the constructor.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Constructor to initialize the list of files and other parameters objects
     *
     * @param fileList      list of last viewed files
     * @param context       context of the app activity
     * @param actionListener call back action listener
     */
    public RecentFilesAdapter(List<RemoteFile> fileList, Context context,
                              FileListAdapter.FileOptionListener actionListener) {
        // Must be set before any row is inflated, because inflateViewHolder and the popups use it.
        this.context = context;
        // Copies the entries into the adapter's own list, so later changes to fileList by the
        // caller are not seen; setFiles, by contrast, adopts the list it is given.
        files.addAll(fileList);
        this.actionListener = actionListener;

        // A tablet gets its own row layout; both layouts must contain every view id that
        // FileViewHolder looks up.
        if (GoToMyPCApplication.getInstance().isTablet()) {
            layoutId = R.layout.recent_files_dashboard_tablet_row_item;
        } else {
            layoutId = R.layout.recent_files_dashboard_phone_row_item;
        }

        // Fixed for the adapter's lifetime; a change of host type needs a new adapter.
        hideDate = AirtopSettings.getInstance().isMacHost();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * Returns the RemoteFile at that position and throws if the position is outside the list.
     */
    public Object getItem(int position) {
        return files.get(position);
    }

    /**
     * The position doubles as the id, so ids move when files are added or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Rows are recycled, so every listener is replaced on each bind. The captured final file
     * therefore always matches the row's current position.
     */
    public void bindFileView(FileViewHolder holder, int position) {

        final RemoteFile file = files.get(position);
        // Resources come from the application rather than from context, so the drawables do not
        // depend on the hosting activity.
        Resources resources = Application.getResources(GoToMyPCApplication.getInstance());

        // Set badge image.

        if ((FileSyncStore.getInstance().hasFile(AirtopSettings.getInstance()
                .getHostId(), file.getName()))) {
            // Same FileSyncStore lookup that configureMenu uses to choose between the save and
            // remove options.
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space, so the row layout does not shift between files.
            holder.badge.setVisibility(View.INVISIBLE);
        }


        // Network state is checked at tap time, not at bind time, because it can change while the
        // list is on screen.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With file transfer enabled the file is viewed; otherwise it goes straight to
                // editFileAndTrack.
                if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
                    if (AirtopSettings.getInstance().isFileTransferEnabled())
                        DashBoardFilesController.getInstance().viewFile(file);
                    else
                        DashBoardFilesController.getInstance().editFileAndTrack(file);
                } else {
                    // Offline taps only show a toast; nothing is queued for later.
                    Toast.makeText(context, citrix.android.content.Context.getResources(context).getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Drops the text from the last dot onward: "report.docx" gives "report" and "a.tar.gz"
        // gives "a.tar". A path such as ".profile" gives an empty string, so the full path is
        // shown instead.
        String fileName = "";
        if (file.getPath().contains("."))
            fileName = file.getPath().substring(0,
                    file.getPath().lastIndexOf('.'));
        if (!fileName.isEmpty())
            holder.nameView.setText(fileName);
        else
            holder.nameView.setText(file.getPath());
        // When dates are shown, the text comes from formatDate, which returns an empty string for
        // a value it cannot parse.
        if (!hideDate)
        holder.dateView.setText(formatDate(file.getParentPath()));
        // Uses formatSize, e.g. 1536 bytes shows as "1.5 KB".
        holder.sizeView.setText(formatSize(file.getSize()));
        holder.typeView.setText(file.getExtension());

        //Initialize alpha as 0.4 to make the image dimmed
        holder.menuButton.setAlpha(0.4f);
        // The click target is the surrounding menu layout, not the small menu image, which gives a
        // larger touch area.
        holder.menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap and replaces the popupMenu field, so
                // dismissMenu reaches only the most recently opened popup.
                popupMenu = new ContextMenuPopup(context, citrix.android.view.View.findViewById(v,R.id.context_menu_option_img));
                popupMenu.getMenuInflater().inflate(
                        R.menu.fileoptionspopupmenu, popupMenu.getMenu());
                // Visibility must be set after the menu resource is inflated and before show, or
                // every item would appear as declared in the resource.
                configureMenu(popupMenu, file);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Network state is checked again when an item is picked, since the popup
                        // may stay open after the connection drops.
                        if (GoToMyPCApplication.getInstance()
                                .isNetworkConnected()) {
                            switch (item.getItemId()) {
                                case R.id.fileOption_openin:
                                    actionListener.onOpenIn(file);
                                    break;
                                case R.id.fileOption_edit:
                                    actionListener.onEdit(file);
                                    break;
                                case R.id.fileOption_editon_computer:
                                    actionListener.onEditOnComputer(file);
                                    break;
                                case R.id.fileOption_share_file:
                                    actionListener.onShareFile(file);
                                    break;
                                case R.id.fileOption_moveto_sharefile:
                                    actionListener.onMoveToShareFile(file);
                                    break;
                                case R.id.fileOption_copyto_clipboard:
                                    // The second argument selects the mode: 0 for copying the link
                                    // to the clipboard and 1 for sending it.
                                    actionListener.onCopyOrSendLink(file, 0);
                                    break;
                                case R.id.fileOption_send_link:
                                    actionListener.onCopyOrSendLink(file, 1);
                                    break;
                                case R.id.fileOption_save_on_device:
                                    actionListener.onSaveOnDevice(file);
                                    break;
                                case R.id.fileOption_remove_from_device:
                                    actionListener.onRemoveFromDevice(file);
                                    // Rebinds all rows so that the badge and the save/remove
                                    // choice reflect that the local copy was removed.
                                    notifyDataSetChanged();
                                    break;
                            }
                        } else {
                            Toast.makeText(
                                    context,
                                    citrix.android.content.Context.getResources(context)
                                            .getString(
                                                    R.string.no_internet_connection),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Returns true in every case, including offline, so the click is always
                        // treated as consumed.
                        return true;
                    }
                });
                // Registers before show so that the popup's notification, which clears menuOpen,
                // is not missed.
                observeMenu();
                popupMenu.show();
                // Set after show; isMenuOpen and dismissMenu depend on this flag.
                setMenuOpen(true);
            }
        });


        // Content bytes, when present, are decoded as an image; decodeByteArray returns null for
        // data it cannot decode.
        Bitmap thumbImage = null;
        if (file.getContent() != null)
            thumbImage = BitmapFactory.decodeByteArray(file.getContent(), 0,
                    file.getContent().length);
        // A failed decode or missing content falls through to the icon chosen by file type.
        if (thumbImage != null)

        {
            // Online thumbnail is available

            holder.defaultThumbnail.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.setImageBitmap(thumbImage);
        } else

        { // Default icons based on extension
            holder.defaultThumbnail.setVisibility(View.VISIBLE);
            holder.thumbnail.setVisibility(View.GONE);
            FileUtils.FileType fileType = FileUtils.getFileType(file.getPath());
            MimeTypeMap map = MimeTypeMap.getSingleton();
            // The extension is lowercased because MimeTypeMap lookups are case sensitive, so "JPG"
            // would otherwise find nothing.
            String mimeType = map.getMimeTypeFromExtension(FileUtils.getFileExtension(file.getPath()).toLowerCase());
            if (mimeType != null) {
                // Only the top-level MIME type, such as "image" from "image/png", is compared
                // below.
                String type = mimeType.split("/")[0];

                // The order matters: image and video MIME types win over any FileType, and the
                // document check runs before the audio check.
                if (type.equals("image")) // Code for image
                    holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_image));
                else if (type.equals("video")) // Code for video
                    holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_video));
                else if (fileType == FileUtils.FileType.FILE_DOC) {

                    holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_document));
                } else if (type.equals("audio")) // Code for audio
                    holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_music));
                else if ((fileType == FileUtils.FileType.FILE_ZIP) ||

                        (fileType == FileUtils.FileType.FILE_RAR)) // Code for .zip and .rar
                    holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_zip));
                else if (fileType == FileUtils.FileType.FILE_PPT) // Code for ppt
                    holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_presentation));
                else if (fileType == FileUtils.FileType.FILE_XLS) // Code for Excel
                    holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_spreadsheet));
                else if (fileType == FileUtils.FileType.FILE_PDF) // Code for PDF
                    holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_pdf));
                else if (fileType == FileUtils.FileType.FILE_TXT) // Code for Txt
                    holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_text));
                else
                    holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_unknown));
            } else {
                // Without a MIME mapping for the extension, the unknown icon is used even if
                // FileUtils gives the file a known FileType.
                holder.defaultThumbnail.setImageDrawable(resources.getDrawable(R.drawable.launcher_icon_unknown));
            }
        }
    }

    /**
     * Method to configure the popup menu items
     *
     * @param popup instance of the popup
     * @param file  selected file
     */
    private void configureMenu(ContextMenuPopup popup, RemoteFile file) {
        // Kept in a local so the loop below can reach items by index.
        final Menu menu = popup.getMenu();

        // Open-in is shown first but is still hidden later when file transfer is off.
        popup.getMenu().findItem(R.id.fileOption_openin).setVisible(true);

        // Edit is offered only for paths that DashBoardFilesController treats as office files.
        if (DashBoardFilesController.getInstance().isOfficeFile(
                file.getPath())) {
            popup.getMenu().findItem(R.id.fileOption_edit).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.fileOption_edit).setVisible(false);
        }

        // With an active session, a share file also gets move-to-share-file. Any other file
        // instead gets copy-link and send-link. Items not set in a branch keep the visibility
        // given by the menu resource.
        if (DashBoardController.getInstance().hasActiveSession()
                && SharedFileController.getInstance().isShareFile(
                file.getName())) {
            popup.getMenu().findItem(R.id.fileOption_editon_computer)
                    .setVisible(true);
            popup.getMenu().findItem(R.id.fileOption_share_file)
                    .setVisible(true);
            popup.getMenu().findItem(R.id.fileOption_moveto_sharefile)
                    .setVisible(true);
        } else if (DashBoardController.getInstance().hasActiveSession()
                && !SharedFileController.getInstance().isShareFile(
                file.getName())) {
            popup.getMenu().findItem(R.id.fileOption_editon_computer)
                    .setVisible(true);
            popup.getMenu().findItem(R.id.fileOption_share_file)
                    .setVisible(true);
            popup.getMenu().findItem(R.id.fileOption_copyto_clipboard)
                    .setVisible(true);
            popup.getMenu().findItem(R.id.fileOption_send_link)
                    .setVisible(true);
        } else {
            // With no active session, only edit-on-computer and share are forced visible here.
            popup.getMenu().findItem(R.id.fileOption_editon_computer)
                    .setVisible(true);
            popup.getMenu().findItem(R.id.fileOption_share_file)
                    .setVisible(true);
        }

        // Save and remove are mutually exclusive, driven by the same FileSyncStore lookup as the
        // row badge.
        if (!(FileSyncStore.getInstance().hasFile(AirtopSettings
                .getInstance().getHostId(), file.getName()))) {
            // Not stored locally, so save is offered and remove is hidden.
            popup.getMenu().findItem(R.id.fileOption_remove_from_device)
                    .setVisible(false);
            popup.getMenu().findItem(R.id.fileOption_save_on_device)
                    .setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.fileOption_save_on_device)
                    .setVisible(false);
            popup.getMenu().findItem(R.id.fileOption_remove_from_device)
                    .setVisible(true);
        }
        // A file server host never offers edit-on-computer; this runs after the branches above so
        // it overrides them.
        if (DashBoardController.getInstance().isFileServer()) {
            popup.getMenu().findItem(R.id.fileOption_editon_computer)
                    .setVisible(false);
        }

        /*Without file transfer hide all options except editing on the computer*/
        if(!AirtopSettings.getInstance().isFileTransferEnabled()){
            // The loop bound is read from popup.getMenu() while the items come from the same menu
            // object held in the local.
            for (int i = 0; i < popup.getMenu().size(); i++) {

                menu.getItem(i).setVisible(false);
            }
            // The file-server rule still holds here, so a file server ends up with no visible
            // items at all.
            if (!DashBoardController.getInstance().isFileServer()) {
                menu.findItem(R.id.fileOption_editon_computer).setVisible(true);
            }
        }
    }

    /**
     * Method returns the file size and the unit(in bytes, kbs, mbs, gbs)
     *
     * @param size size of the file
     * @return string containing the file size
     */
    public static String formatSize(long size) {

        // Sizes under 1024 are shown in bytes, e.g. 512 gives "512 B".
        String hrSize = "";

        if (size < 1024) {
            hrSize = "" + size + " B";
        } else {
            // The power of 1024 comes from a logarithm: 1536 gives log(1536)/log(1024) ≈ 1.06,
            // which truncates to 1.
            int digitGroups = (int) (Math.log(size) / Math.log(1024));
            // The unit letter is picked by index, so digitGroups 1 gives 'K' and 2 gives 'M'.
            hrSize = hrSize + "KMGTPE".charAt(digitGroups - 1);
            // 1536 / 1024¹ = 1.5, which gives "1.5 KB". Formatting follows the default locale, so
            // the decimal separator can vary.
            hrSize = String.format("%.1f %sB", size
                    / Math.pow(1024, digitGroups), hrSize);
        }

        return hrSize;
    }

    /**
     * Method to format the date from the string
     *
     * @param dateString string containing the date of the file
     * @return string containing the formatted date
     */
    public String formatDate(String dateString) {
        // Stays empty if parsing fails, so callers receive "" rather than null.
        String craeteDate = "";
        // Input must look like year/month/day, then '&', then a 12-hour hh:mm:ss time. Any other
        // shape throws ParseException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy/MM/dd&hh:mm:ss");
        try {
            Date date = simpleDateFormat.parse(dateString);
            System.out.println(date);
            System.out.println(simpleDateFormat.format(date));
            // The output shows day, short month name, year and a 12-hour time with an AM/PM
            // marker, using the default locale.
            craeteDate = new SimpleDateFormat("dd MMM yyyy, hh:mm a")
                    .format(date);

        } catch (final ParseException e) {
            // Failures are only logged; the caller still gets the empty string.
            Log2.error("Exception while formatting String to Date: "
                    + ErrorMessages.getStackTraceString(e));
        }

        return craeteDate;
    }

    /**
     * Method to dismiss the popup menu
     */
    public void dismissMenu() {
        // Does nothing unless the flag says a popup is open, so repeated calls are harmless.
        if (menuOpen && popupMenu != null) {
            popupMenu.dismiss();
            setMenuOpen(false);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification from an observed popup is treated as the popup closing.
        setMenuOpen(false);
    }

    /**
     * Method to set the flag to indicate the popup menu is open or not
     *
     * @param open boolean value
     */
    private void setMenuOpen(boolean open) {
        this.menuOpen = open;
    }


    /**
     * Returns false if the popup menu is dismissed
     *
     * @return true while the popup menu is open
     */
    public boolean isMenuOpen() {
        return menuOpen;
    }

    /**
     * Registers this adapter as observer of the popup menu
     */
    private void observeMenu() {
        // The adapter stays registered on that popup object after it is replaced by a newer one.
        popupMenu.addObserver(this);
    }

    /**
     * Method to replace the list of files
     *
     * @param files list containing the files information
     */
    public void setFiles(List<RemoteFile> files) {
        // Adopts the given list itself rather than copying it, then redraws every row.
        this.files = files;
        notifyDataSetChanged();
    }


    /**
     * Called for every new holder. It uses the layout fixed in the constructor.
     */
    public FileViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated with no parent; RecyclerView attaches the row itself.
        View view = inflater.inflate(layoutId, null);

        return new FileViewHolder(view);
    }

    /**
     * Inner, not static, so it can read hideDate from the adapter when a holder is built.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout row;
        TextView nameView;
        ImageView thumbnail;
        TextView dateView;
        TextView sizeView;
        TextView typeView;
        ImageView defaultThumbnail;
        ImageView menuButton;
        LinearLayout menuLayout;
        /**
         * Shown or hidden on each bind according to the FileSyncStore lookup.
         */
        ImageView badge; // overlay image shown on file thumbnails, if file
        // is stored locally on device

        public FileViewHolder(View view) {
            super(view);
            row = (RelativeLayout) citrix.android.view.View.findViewById(view,
                    R.id.recent_files_thumbnail_row_item);
            nameView = (TextView) citrix.android.view.View.findViewById(view,
                    R.id.recent_file_name);
            thumbnail = (ImageView) citrix.android.view.View.findViewById(view,
                    R.id.recent_file_thumbnail);
            dateView = (TextView) citrix.android.view.View.findViewById(view,
                    R.id.recent_file_date);
            // The date view is hidden once per holder, so bindFileView only needs to skip setting
            // its text.
            if(hideDate)
            {
                dateView.setVisibility(View.INVISIBLE);
            }
            sizeView = (TextView) citrix.android.view.View.findViewById(view,
                    R.id.recent_file_size);
            typeView = (TextView) citrix.android.view.View.findViewById(view,
                    R.id.recent_file_type);
            defaultThumbnail = (ImageView) citrix.android.view
                    .View.findViewById(view, R.id.recent_file_thumbnail_default);
            menuButton = (ImageView) citrix.android.view.View.findViewById(view,
                    R.id.context_menu_option_img);
            menuLayout = (LinearLayout) citrix.android.view.View.findViewById(view,
                    R.id.context_menu_option_img_layout);
            badge = (ImageView) citrix.android.view.View.findViewById(view,
                    R.id.filetype_badge);
        }

    }
}

/*
 * Backs a list view of files saved on the device, turning each FileEntry into a row with a type
 * icon, file name, folder path and last-viewed text. Each row carries its FileEntry as the view
 * tag. Tapping the row's options area reads that tag from the tapped view's parent into
 * selectedFile and opens a ContextMenuPopup. menuItemListener then passes the chosen open, share
 * or remove action for selectedFile to the SavedFileListener. setFiles swaps in a new list, and
 * dismissMenu closes the last popup opened.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.FilesSavedOnDeviceController;
import com.seltaren.airtop.customviews.ContextMenuPopup;
import com.seltaren.airtop.model.FileEntry;
import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;
import java.util.List;

public class SodFilesAdapter extends BaseAdapter

{
    private Context context = null;

    /**
     * Drawables and strings come from the application's resources, not from the given context.
     */
    private Resources resources = null;

    /**
     * Holds the caller's list itself, so changes to it appear after the next redraw.
     */
    private List<FileEntry> files = null;

    private ContextMenuPopup optionsMenu = null; // popup menu for File Options

    private FilesSavedOnDeviceController.SavedFileListener menuActions = null;

    /**
     * Written only by menuClickListener and read by menuItemListener; it keeps its old value when
     * a tap finds no parent view.
     */
    private FileEntry selectedFile;

    public SodFilesAdapter(Context context, List<FileEntry> files,
                           FilesSavedOnDeviceController.SavedFileListener menuActions) {
        this.resources = Application.getResources(GoToMyPCApplication.getInstance());
        this.context = context;
        this.files = files;
        this.menuActions = menuActions;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return files.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A fresh row is inflated on every call; convertView is not reused.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        // This local shadows the field of the same name, so binding a row never changes the file
        // the menu acts on.
        FileEntry selectedFile = files.get(index);

        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
        View retView = inflater.inflate(R.layout.sod_dashboard_list_item, null);

        ImageView fileIcon = (ImageView) citrix.android.view.View.findViewById(retView, R.id.filetype_icon);
        TextView fileName = (TextView) citrix.android.view.View.findViewById(retView, R.id.fileName);
        TextView fileViewTime = (TextView) citrix.android.view.View.findViewById(retView, R.id.fileViewTime);
        TextView filePath = (TextView) citrix.android.view.View.findViewById(retView, R.id.filePath);

        LinearLayout optionsImgLayout = (LinearLayout) citrix.android.view.View.findViewById(retView, R.id.context_menu_option_layout);
        // One shared listener serves all rows; it finds the row's file through the parent view's
        // tag, not through the index.
        optionsImgLayout.setOnClickListener(menuClickListener);


        if (selectedFile != null) {
            String filePathString = selectedFile.getPath();
            // Backslashes are turned into slashes only when the path has no slash at all:
            // "C:\Docs\a.txt" becomes "C:/Docs/a.txt".
            if (!filePathString.contains("/"))
                filePathString = filePathString.replace("\\", "/");

            // For "C:/Docs/a.txt" the last slash is at index 7, giving folder "C:/Docs" and name
            // "a.txt".
            int index1 = filePathString.lastIndexOf("/");
            String folderStr = filePathString.substring(0, index1);
            String fileNameStr = filePathString.substring(index1 + 1);

            fileName.setText(fileNameStr);
            filePath.setText(folderStr + "/");

            // The last-viewed value is inserted into the localized pattern through MessageFormat.
            fileViewTime.setText(MessageFormat.format(resources.getString(R.string.files_last_viewed), selectedFile.getLastViewed()));

            FileUtils.FileType fileType = FileUtils.getFileType(fileNameStr);
            MimeTypeMap map = MimeTypeMap.getSingleton();
            // The extension is lowercased before the MIME lookup, as MimeTypeMap is case
            // sensitive.
            String mimeType = map.getMimeTypeFromExtension(FileUtils.getFileExtension(fileNameStr).toLowerCase());
            // Same order as the recent-files icons: image and video MIME types first, then
            // FileType checks mixed with the audio check.
            if (mimeType != null) {
                String type = mimeType.split("/")[0];

                if (type.equals("image")) // Code for image
                    fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_image));
                else if (type.equals("video")) // Code for video
                    fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_video));
                else if (fileType == FileUtils.FileType.FILE_DOC)
                    fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_word));
                else if (type.equals("audio")) // Code for audio
                    fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_audio));
                else if ((fileType == FileUtils.FileType.FILE_ZIP) ||

                        (fileType == FileUtils.FileType.FILE_RAR)) // Code for .zip and
                    // .rar
                    fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_zip));
                else if (fileType == FileUtils.FileType.FILE_PPT) // Code for ppt
                    fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_ppt));
                else if (fileType == FileUtils.FileType.FILE_XLS) // Code for Excel
                    fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_excel));
                else if (fileType == FileUtils.FileType.FILE_PDF) // Code for PDF
                    fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_pdf));
                else if (fileType == FileUtils.FileType.FILE_TXT) // Code for Txt
                    fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_text));
                else
                    fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_generic));
            } else {
                // Extensions with no MIME mapping always get the generic icon.
                fileIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_generic));
            }
        }

        // The tag is how menuClickListener later finds which file the tapped options button
        // belongs to.
        retView.setTag(selectedFile);
        return retView;
    }

    // Set new files
    public void setFiles(List<FileEntry> files) {
        // Adopts the new list and rebuilds all rows; selectedFile is left as it was.
        this.files = files;
        notifyDataSetChanged();
    }

    // To track whether context menu is opened and which option is selected
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Get the selected file tag and save the tag to use later
            View parentView = (View) v.getParent();
            if (parentView != null) {
                // Works only while the options layout is a direct child of the tagged row root; a
                // parent without a tag yields null, and the menu actions then do nothing.
                selectedFile = (FileEntry) parentView.getTag();
            }

            // Each tap builds a new popup and replaces optionsMenu, so dismissMenu reaches only
            // the latest one.
            optionsMenu = new ContextMenuPopup(context, citrix.android.view.View.findViewById(v, R.id.context_menu_option_img));
            optionsMenu.getMenuInflater().inflate(
                    R.menu.sodfilepopupmenu, optionsMenu.getMenu());
            optionsMenu.setOnMenuItemClickListener(menuItemListener);
            optionsMenu.show();
        }
    };

    // When a menu option is selected
    PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Only three item ids are handled; any other item is consumed without an action.
            switch (item.getItemId()) {
                case R.id.fileOption_openin:
                    // Guards against a tap whose row had no tag.
                    if (selectedFile != null)
                        menuActions.onOpenFile(selectedFile);
                    break;
                case R.id.fileOption_share_file:
                    if (selectedFile != null)
                        menuActions.onShareFile(selectedFile);
                    break;
                case R.id.fileOption_remove_from_device:
                    if (selectedFile != null)
                        menuActions.onDeleteFile(selectedFile);
                    break;
            }
            // Always reports the click as handled.
            return true;
        }
    };

    /**
     * Method to dismiss the popup menu
     */
    public void dismissMenu() {
        // Dismisses only the most recently created popup, if any has been opened.
        if (optionsMenu != null)
            optionsMenu.dismiss();
    }
}

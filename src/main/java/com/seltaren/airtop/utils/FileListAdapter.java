/*
 * Renders a mixed list of FileGroup section headers and RemoteFile rows for a ListView, and turns
 * the option menu of each file row into calls on a FileOptionListener. The adapter keeps its own
 * copy of the items; replaceItems swaps them and the highlighted position and then tells the view
 * to rebind. Clicking a file row's option area builds a fresh ContextMenuPopup, sets which entries
 * show from session, sync-store and settings state, and registers the adapter as the popup's
 * Observer, so a notification from the popup clears the menuShowing flag that dismissPopup checks.
 * In move mode, file rows are dimmed and lose their options while folders are unchanged.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.SharedFileController;
import com.seltaren.airtop.customviews.ContextMenuPopup;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.model.FileGroup;
import com.seltaren.airtop.utils.FileUtils.FileType;
import com.seltaren.worxdesktop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FileListAdapter extends BaseAdapter implements Observer {

    public static final int VIEW_TYPE_SECTION = 0;
    public static final int VIEW_TYPE_FILE = 1;
    /**
     * Used to inflate row layouts and to apply text appearances.
     */
    protected Context context = null;
    /**
     * Holds FileGroup and RemoteFile objects side by side; getView matches their exact class, so
     * an object of any other class, subclasses included, leaves the passed-in convertView
     * unchanged.
     */
    protected List<Object> items = new ArrayList<Object>();
    /**
     * Row positions start at 0, so -1 highlights no row.
     */
    private int highlightPosition = -1;
    /**
     * Dereferenced without a check whenever a menu entry is chosen, so it must be non-null by the
     * time a popup is used.
     */
    private FileOptionListener listener = null;
    private ListMode mode = ListMode.kFileListing;
    /**
     * Set true once a popup is shown and back to false by dismissPopup or by a notification from
     * the popup.
     */
    private boolean menuShowing = false;
    /**
     * Refers only to the most recently opened popup; each option click replaces it.
     */
    private ContextMenuPopup popupMenu;
    
    /**
     * kFileListing is the normal list; kMoveFileListing dims file rows, makes them non-clickable
     * and hides their options, while folder rows look the same in both modes.
     */
    public enum ListMode {
        kFileListing,
        kMoveFileListing
    }
    
    /**
     * One callback per popup entry; onCopyOrSendLink gets option 0 for copy to clipboard and 1 for
     * send link.
     */
    public interface FileOptionListener {
		public void onOpenIn(RemoteFile file);
		public void onCopyOrSendLink(RemoteFile file, int option);
		public void onEdit(RemoteFile file);
		public void onEditOnComputer(RemoteFile file);
        public void onShareFile(RemoteFile file);
		public void onMoveToShareFile(RemoteFile file);
		public void onSaveOnDevice(RemoteFile file);
		public void onRemoveFromDevice(RemoteFile file);
	}
    
    /**
     * Copies the caller's elements into this adapter's own list, so later adds or removes on the
     * caller's list show only after replaceItems.
     */
    public FileListAdapter(Context context, List<Object> items, int inHighlightPosition, FileOptionListener inListener) {
        this.context = context;
        this.items.addAll(items);
        this.highlightPosition = inHighlightPosition;
        listener = inListener;
    }
    
    /**
     * Does not call notifyDataSetChanged, so only rows bound after this call use the new mode.
     */
    public void setMode(ListMode mode) {
        this.mode = mode;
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
        // The id is the position, so ids change whenever replaceItems reorders the list.
        return position;
    }

    /**
     * convertView is never reused: each header or file row is inflated fresh, so no state carries
     * over from a recycled row. Inflating with a null parent means the layout root's own layout
     * parameters are not applied.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        if (items.get(position).getClass().equals(FileGroup.class)) {

            final FileGroup file = (FileGroup)items.get(position);
             
            // A header row gets no click handlers and cannot be long-clicked.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_section, null);
            convertView.setOnClickListener(null);
            convertView.setOnLongClickListener(null);
            convertView.setLongClickable(false);
            
            TextView sectionTextView = (TextView) citrix.android.view.View.findViewById(convertView, R.id.list_item_section_text);
            sectionTextView.setText(file.getName().toUpperCase());
            View divider = citrix.android.view.View.findViewById(convertView, R.id.divider);
            // The divider is hidden only on position 0, so the top header has no line above it;
            // layouts without a divider are left as inflated.
            if (divider != null) {
                if (position ==0) {
                    divider.setVisibility(View.GONE);
                }
            }
        }
        
        
        if (items.get(position).getClass().equals(RemoteFile.class)) {
         // File Item
            final RemoteFile file = (RemoteFile)items.get(position);
            
            convertView = LayoutInflater.from(context).inflate(R.layout.file_row_item, null);
           final TextView fileName = (TextView)citrix.android.view.View.findViewById(convertView, R.id.file_name);
           final ImageView fileTypeIcon = (ImageView)citrix.android.view.View.findViewById(convertView, R.id.filetype_icon);
           final RelativeLayout rowLayout = (RelativeLayout)citrix.android.view.View.findViewById(convertView, R.id.file_list_parent);
           final LinearLayout layout = (LinearLayout)citrix.android.view.View.findViewById(convertView,  R.id.context_menu_option_layout);
           final ImageView fileAvailableIcon = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.filetype_badge);
           final ImageView fileOptionImage = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.context_menu_option_img);
           
           //set opacity for the file option icon
           fileOptionImage.setAlpha(0.4f);
           final Resources resources = citrix.android.app.Application.getResources(GoToMyPCApplication.getInstance());
           
           // The badge depends on a FileSyncStore entry for the current host id and the file name,
           // not the path shown below.
           if(FileSyncStore.getInstance()
                   .hasFile(AirtopSettings.getInstance().getHostId(), file.getName())) {
               fileAvailableIcon.setVisibility(View.VISIBLE);
           }else {
               fileAvailableIcon.setVisibility(View.INVISIBLE);
           }
           
           // The full path is shown, while the badge above is looked up by the file name alone.
           fileName.setText(file.getPath());
           
           // Only the matching row gets the grey background; because every row is newly inflated,
           // the others keep the layout's default.
           if (position == highlightPosition) {
               rowLayout.setBackgroundColor(resources.getColor(R.color.custom_grey_color));
           }
           // Folders get no options area; the one named "RECENT_ITEMS" gets the recents icon and
           // all others the folder icon.
           if (file.isFolder()) {
               fileName.setTextAppearance(context, R.style.text_subhead);
               layout.setVisibility(View.INVISIBLE);
               if (file.getName().equals("RECENT_ITEMS")) {
                   fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_recents));
               }else {
                   fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_folder));
               }
           }else {
               fileName.setTextAppearance(context, R.style.text_subhead2);
               layout.setVisibility(View.VISIBLE);
               
               // The listener captures this row's file, so the popup always acts on the row that
               // was tapped.
               layout.setOnClickListener( new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                      // The option image inside the clicked area anchors the popup.
                      popupMenu = new ContextMenuPopup(context, citrix.android.view.View.findViewById(view, R.id.context_menu_option_img));
                      popupMenu.getMenuInflater().inflate(R.menu.fileoptionspopupmenu, popupMenu.getMenu());
                      // Entries are inflated from the menu resource first, then their visibility
                      // is adjusted for this file.
                      populatePopupMenu(popupMenu, file);
                      
                      popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                          
                          @Override
                          public boolean onMenuItemClick(MenuItem item) {
                              // Every click returns true, so the popup treats it as handled even
                              // for an id that matches no case.
                              switch (item.getItemId()) {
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
                                  listener.onShareFile(file);
                                  break;
                              case R.id.fileOption_moveto_sharefile:
                                  listener.onMoveToShareFile(file);
                                  break;
                              case R.id.fileOption_copyto_clipboard:
                                  listener.onCopyOrSendLink(file, 0);
                                  break;
                              case R.id.fileOption_send_link:
                                  listener.onCopyOrSendLink(file, 1);
                                  break;
                              case R.id.fileOption_save_on_device:
                                  listener.onSaveOnDevice(file);
                                  break;
                              case R.id.fileOption_remove_from_device:
                                  listener.onRemoveFromDevice(file);
                                  break;
                              default:
                                  break;
                              }
                              return true;
                          }
                      });
                      
                      // The adapter must be registered before the popup is shown so that the
                      // popup's notification reaches update() and clears menuShowing.
                      bindToPopup();
                      popupMenu.show();
                      setMenuShowing(true);
                      
                      
                  }
              });

                // Runs after the options listener is attached, so in move mode the listener stays
                // set but its area is hidden and cannot be tapped.
                if (mode == ListMode.kMoveFileListing) {
                    convertView.setActivated(false);
                    convertView.setClickable(false);
                    //reduce opacity below 100%
                    convertView.setAlpha(0.4f);
                    // hide the options context menu
                    layout.setVisibility(View.GONE);
                }
                
                final FileType fileType = FileUtils.getFileType(file.getPath());
                // Get the icon from the Mime type.
                MimeTypeMap instance = MimeTypeMap.getSingleton();
                String mime = FileUtils.getFileExtension(file.getPath());
                // Extensions are lowercased before the MimeTypeMap lookup; a null result means no
                // known MIME type, and the row falls back to the generic icon.
                String mimeType = instance.getMimeTypeFromExtension(mime.toLowerCase());
                    if (mimeType != null) {
                        // Only the top-level type before '/' is compared, and the checks run in
                        // order. For example, "photo.JPG" maps to an image type and gets the image
                        // icon before any FileType test, while an extension with no MIME entry
                        // gets the generic icon whatever its FileType is.
                        mimeType = mimeType.split("/")[0];
                        if (mimeType.equals("image")) {
                            fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_image));
                        } else if (mimeType.equals("video")) {
                            fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_video));
                        } else if (fileType == FileType.FILE_DOC) {
                            fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_word));
                        } else if (mimeType.equals("audio")) {
                            fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_audio));
                        } else if (fileType == FileType.FILE_ZIP || fileType == FileType.FILE_RAR) {
                            fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_zip));
                        } else if (fileType == FileType.FILE_PPT) {
                            fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_ppt));
                        } else if (fileType == FileType.FILE_XLS) {
                            fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_excel));
                        } else if (fileType == FileType.FILE_PDF) {
                            fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_pdf));
                        } else if (fileType == FileType.FILE_TXT) {
                            fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_text));
                        } else {
                            fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_generic));
                        }
                    }else {
                        fileTypeIcon.setImageDrawable(resources.getDrawable(R.drawable.fileicon_generic));
                    }
            }
        }    
        
        // For an item that is neither a FileGroup nor a RemoteFile, this is the convertView that
        // was passed in, which may be null.
        return convertView;
    }

    /**
     * Steps run in order and later ones override earlier ones. Entries that no step touches keep
     * the visibility from the freshly inflated menu resource.
     */
    private void populatePopupMenu(ContextMenuPopup popupMenu, RemoteFile file) {
        Menu fileOptionsMenu = popupMenu.getMenu();

        popupMenu.getMenu().findItem(R.id.fileOption_openin).setVisible(true);
        // The edit entry is shown only when the path counts as an office file.
        if (DashBoardFilesController.getInstance().isOfficeFile(file.getPath())) {
            popupMenu.getMenu().findItem(R.id.fileOption_edit).setVisible(true);
        } else {
            popupMenu.getMenu().findItem(R.id.fileOption_edit).setVisible(false);
        }

        // With an active session, the move entry shows if canMoveToShareFile allows it, and
        // copy-to-clipboard and send-link show otherwise. Without a session, only edit-on-computer
        // and share are set visible.
        if(DashBoardController.getInstance().hasActiveSession()
                && SharedFileController.getInstance().canMoveToShareFile(file.getName())) {
            fileOptionsMenu.findItem(R.id.fileOption_editon_computer).setVisible(true);
            fileOptionsMenu.findItem(R.id.fileOption_share_file).setVisible(true);
            fileOptionsMenu.findItem(R.id.fileOption_moveto_sharefile).setVisible(true);
        } else if(DashBoardController.getInstance().hasActiveSession()
                && !SharedFileController.getInstance().canMoveToShareFile(file.getName())) {
            fileOptionsMenu.findItem(R.id.fileOption_editon_computer).setVisible(true);
            fileOptionsMenu.findItem(R.id.fileOption_share_file).setVisible(true);
            fileOptionsMenu.findItem(R.id.fileOption_copyto_clipboard).setVisible(true);
            fileOptionsMenu.findItem(R.id.fileOption_send_link).setVisible(true);
        } else {
            fileOptionsMenu.findItem(R.id.fileOption_editon_computer).setVisible(true);
            fileOptionsMenu.findItem(R.id.fileOption_share_file).setVisible(true);
        }
        // Save and remove are mutually exclusive, keyed on whether the sync store holds this file
        // name for the current host id.
        if(!FileSyncStore.getInstance().hasFile(AirtopSettings.getInstance().getHostId(), file.getName())) {
            fileOptionsMenu.findItem(R.id.fileOption_remove_from_device).setVisible(false);
            fileOptionsMenu.findItem(R.id.fileOption_save_on_device).setVisible(true);
        }
        else {
            fileOptionsMenu.findItem(R.id.fileOption_save_on_device).setVisible(false);
            fileOptionsMenu.findItem(R.id.fileOption_remove_from_device).setVisible(true);
        }

        // Runs after the session step, so a file server hides edit-on-computer even if that step
        // showed it.
        if(DashBoardController.getInstance().isFileServer()) {
            fileOptionsMenu.findItem(R.id.fileOption_editon_computer).setVisible(false);
        }

        // When file transfer is disabled, every entry is hidden, and then only edit-on-computer
        // comes back, unless the host is a file server.
        if(!AirtopSettings.getInstance().isFileTransferEnabled()) {
            for(int i=0;i<popupMenu.getMenu().size();i++) {
                fileOptionsMenu.getItem(i).setVisible(false);
            }
            if(!DashBoardController.getInstance().isFileServer()) {
                fileOptionsMenu.findItem(R.id.fileOption_editon_computer).setVisible(true);
            }
        }
    }

    /**
     * The highlight is updated before notifyDataSetChanged so that the rebinding rows see the new
     * position.
     */
    public void replaceItems(List<Object> items, int inHighlightPosition) {
        this.highlightPosition = inHighlightPosition;
        
        this.items.clear();
        this.items.addAll(items);
        
        notifyDataSetChanged();
    }

    public void dismissPopup() {
        // Nothing happens unless a popup has been shown and not yet reported as closed.
        if((menuShowing) && (popupMenu != null)) {
            popupMenu.dismiss();
            setMenuShowing(false);
        }
    }
    
    /**
     * Any notification from an observed popup clears the flag without dismissing anything; both
     * arguments are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        setMenuShowing(false);
    }

    private void setMenuShowing(boolean inMenuShowing) {
        menuShowing = inMenuShowing;
   }

    /**
     * Must run after popupMenu is assigned, because it registers on whichever popup the field
     * holds at that moment.
     */
    private void bindToPopup(){
        popupMenu.addObserver(this);
    }

}

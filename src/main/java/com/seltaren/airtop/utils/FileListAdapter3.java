/*
 * Backs a two-level expandable list. The groups list supplies the headers, and childrenMap
 * supplies each group's FileEntry rows. getChildView builds each row with its name, folder,
 * last-viewed text and an icon chosen from the MIME type and file type, then tags the row view
 * with its FileEntry. Clicking a row's menu button reads that tag into selectedFile and opens a
 * popup, whose item listener hands selectedFile to the SavedFileListener to open, share or delete.
 * setChildren swaps the row map and refreshes the list, and dismissPopup closes the last popup
 * shown.
 */
package com.seltaren.airtop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.FilesSavedOnDeviceController;
import com.seltaren.airtop.customviews.ContextMenuPopup;
import com.seltaren.airtop.model.FileEntry;
import com.seltaren.airtop.model.FileGroup;
import com.seltaren.airtop.utils.FileUtils.FileType;
import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter3 extends BaseExpandableListAdapter {
	private Context context;
	private List<FileGroup> groups;
	/**
	 * Looked up by FileGroup key, so every object in groups must also be a key here for its rows
	 * to appear.
	 */
	private HashMap<FileGroup, List<FileEntry>> childrenMap;
	private Resources resources;
	private ContextMenuPopup popupMenu = null;
	/**
	 * Called without a null check whenever a menu action runs on a selected file, so it must be
	 * non-null.
	 */
	private com.seltaren.airtop.controllers.FilesSavedOnDeviceController.SavedFileListener fileActionListener = null;
	
	public FileListAdapter3(Context context, List<FileGroup> groups, HashMap<FileGroup, List<FileEntry>> childrenMap, 
							com.seltaren.airtop.controllers.FilesSavedOnDeviceController.SavedFileListener fileActionListener) {
		// Resources come from the application, not from the passed-in context.
		this.resources = Application.getResources(GoToMyPCApplication.getInstance());
		this.context = context;
		this.groups = groups;
		this.childrenMap = childrenMap;
		this.fileActionListener = fileActionListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws NullPointerException if the group has no list in childrenMap, whereas
		// getChildrenCount returns 0 in that case.
		return this.childrenMap.get(this.groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and change when rows move, which matches hasStableIds returning
		// false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Inflate the item layout
		FileEntry file = (FileEntry) getChild(groupPosition, childPosition);
		LayoutInflater inf = (LayoutInflater) citrix.android.content.Context.getSystemService(this.context,
				Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated on every call and convertView is never reused. With a null
		// root, the XML root's layout parameters are not resolved against the parent.
		convertView = inf.inflate(R.layout.expandable_list_item, null);

		//
		// Initialize the layout's widgets
		//
		ImageView fileTypeIcon = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.filetype_icon);
		TextView fileName = (TextView) citrix.android.view.View.findViewById(convertView, R.id.fileName);
		TextView fileViewTime = (TextView) citrix.android.view.View.findViewById(convertView, R.id.fileViewTime);
		TextView filePath = (TextView) citrix.android.view.View.findViewById(convertView, R.id.filePath);

		LinearLayout contextMenuLayout = 
				(LinearLayout) citrix.android.view.View.findViewById(convertView, R.id.context_menu_option_layout);
		contextMenuLayout.setVisibility(View.VISIBLE);
		// One listener is shared by all rows. It finds its row through the clicked view's parent
		// tag, so this layout must be a direct child of the row root.
		contextMenuLayout.setOnClickListener(contextMenuClickListener);

		//
		// Setup the layout widgets values
		//
		if (file != null) {
			String path = file.getPath();
			// Backslashes are converted only when no forward slash exists, e.g. "C:\Docs\a.txt"
			// becomes "C:/Docs/a.txt".
			if (path.contains("/") == false) {
				// replace the "\" with "/"
				path = path.replace("\\", "/");
			}

			// The path must contain at least one separator. With none, lastIndexOf gives -1 and
			// substring(0, -1) throws. For example, "C:/Docs/a.txt" yields dir "C:/Docs" and name
			// "a.txt".
			int pathSeperatorIndex = path.lastIndexOf("/");
			String fileDir = path.substring(0, pathSeperatorIndex);
			String fileFullName = path.substring(pathSeperatorIndex + 1);

			fileName.setText(fileFullName);
			filePath.setText(fileDir + "/");
			// The last-viewed value fills the placeholder in the files_last_viewed pattern.
			fileViewTime.setText(MessageFormat.format(this.resources
					.getString(R.string.files_last_viewed), file.getLastViewed()));

			FileUtils.FileType fileType = FileUtils.getFileType(fileFullName);
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// The extension is lowercased so that "PNG" and "png" map to the same MIME type.
			String mimetype = mime.getMimeTypeFromExtension(FileUtils
					.getFileExtension(fileFullName).toLowerCase());
			if (mimetype != null) {
				// Keeps the top-level type before the slash, e.g. "image/png" gives "image".
				String type = mimetype.split("/")[0];
				// Order matters. Image and video are checked before the document type, audio after
				// it. FileType checks run only when a MIME type exists, so an extension the
				// MimeTypeMap does not know always gets the generic icon.
				if (type.equals("image")) {
					fileTypeIcon.setImageDrawable(this.resources
							.getDrawable(R.drawable.fileicon_image));
				} else if (type.equals("video")) {
					fileTypeIcon.setImageDrawable(this.resources
							.getDrawable(R.drawable.fileicon_video));
				} else if (fileType == FileType.FILE_DOC) {
					fileTypeIcon.setImageDrawable(this.resources
							.getDrawable(R.drawable.fileicon_word));
				} else if (type.equals("audio")) {
					fileTypeIcon.setImageDrawable(this.resources
							.getDrawable(R.drawable.fileicon_audio));
				} else if (fileType == FileType.FILE_ZIP
						|| fileType == FileType.FILE_RAR) {
					fileTypeIcon.setImageDrawable(this.resources
							.getDrawable(R.drawable.fileicon_zip));
				} else if (fileType == FileType.FILE_PPT) {
					fileTypeIcon.setImageDrawable(this.resources
							.getDrawable(R.drawable.fileicon_ppt));
				} else if (fileType == FileType.FILE_XLS) {
					fileTypeIcon.setImageDrawable(this.resources
							.getDrawable(R.drawable.fileicon_excel));
				} else if (fileType == FileType.FILE_PDF) {
					fileTypeIcon.setImageDrawable(this.resources
							.getDrawable(R.drawable.fileicon_pdf));
				} else if (fileType == FileType.FILE_TXT) {
					fileTypeIcon.setImageDrawable(this.resources
							.getDrawable(R.drawable.fileicon_text));
				} else {
					fileTypeIcon.setImageDrawable(this.resources
							.getDrawable(R.drawable.fileicon_generic));
				}

			} else {

				fileTypeIcon.setImageDrawable(this.resources.getDrawable(R.drawable.fileicon_generic));
			}
		}

		// The tag is set even when file is null; the menu listener reads it back as selectedFile.
		convertView.setTag(file);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int childCount = 0;
		if (this.groups != null && this.childrenMap != null) {
			FileGroup group = this.groups.get(groupPosition);
			// A null group or a group without a list counts as zero children.
			if (group != null && this.childrenMap.get(group) != null) {
				childCount =  this.childrenMap.get(group).size();
			}
		}
		return childCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Unlike getChildrenCount, this needs groups to be non-null.
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		FileGroup group = (FileGroup) getGroup(groupPosition);
		LayoutInflater inf = (LayoutInflater) citrix.android.content.Context.getSystemService(this.context,
				Context.LAYOUT_INFLATER_SERVICE);
		// Like child rows, group headers are inflated fresh on every call.
		convertView = inf.inflate(R.layout.expandable_list_group, null);

		TextView listGroupTitle = (TextView) citrix.android.view.View.findViewById(convertView, R.id.listGroupTitle);

		listGroupTitle.setText(group.getTitle());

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
	public boolean areAllItemsEnabled() {
		return true;
	}
	
	/**
	 * Only the row map is replaced; the groups list stays the same, so the new map's keys must
	 * match the existing groups.
	 */
	public void setChildren(HashMap<FileGroup, List<FileEntry>> children) {
		this.childrenMap = children;
		notifyDataSetChanged();
	}
	
	View.OnClickListener contextMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedLayout) {
			// Set the currently selected file
			// "clickedLayout" sits in the row view built in getChildView, whose tag holds the FileEntry
			View parent = (View) clickedLayout.getParent();
			if (parent != null) {
				// If the parent is null, the previous selectedFile stays in place and the menu
				// acts on it.
				selectedFile = (FileEntry) parent.getTag();
			}
			
			// Create the popup menu
			popupMenu = new ContextMenuPopup(context, citrix.android.view.View.findViewById(clickedLayout, R.id.context_menu_option_img));
			// A new popup replaces popupMenu on each click, so dismissPopup can only close the
			// latest one.
			MenuInflater mi = popupMenu.getMenuInflater();
			mi.inflate(R.menu.sodfilepopupmenu, popupMenu.getMenu());
			
			// Hide the Share option when opened from the saved-on-device launcher
			if (FilesSavedOnDeviceController.getInstance().getOrigin() == FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_LAUNCHER) {
				Menu menu = popupMenu.getMenu();
				// findItem returns null if sodfilepopupmenu lacks this id, so the menu must define
				// it.
				MenuItem shareItem = menu.findItem(R.id.fileOption_share_file);
				shareItem.setVisible(false);
			}
			
			// Set the item click listener
			popupMenu.setOnMenuItemClickListener(menuItemClickListener);
			
			// Show the popup menu
			popupMenu.show();
		}
	};
	
	/**
	 * Shared by the two listeners: it holds the FileEntry of the last row whose menu button was
	 * clicked.
	 */
	private FileEntry selectedFile;
	
	PopupMenu.OnMenuItemClickListener menuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			// Each action runs only when a file is selected. Returning true marks every click as
			// handled, including unknown items.
			switch (item.getItemId()) {
			case R.id.fileOption_openin:
				if (selectedFile != null)
					fileActionListener.onOpenFile(selectedFile);
				break;
				
			case R.id.fileOption_share_file:
				if (selectedFile != null)
					fileActionListener.onShareFile(selectedFile);
				break;
				
			case R.id.fileOption_remove_from_device:
				if (selectedFile != null)
					fileActionListener.onDeleteFile(selectedFile);
				break;
				
			default:
				break;
			}
			return true;
		}
	};
	
	/**
	 * Safe to call before any popup was shown, because of the null check.
	 */
	public void dismissPopup() {
		if (popupMenu != null)
			popupMenu.dismiss();
	}
}

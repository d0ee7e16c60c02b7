package com.seltaren.airtop.model;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.utils.InternalFileCache;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 *          This class holds main file list data for the Files dialog
 */
public class FileListModel implements Serializable {
    private static FileListModel instance = null;
    FileGroupMap appInfo = new FileGroupMap();
    private List<RemoteFile> recentFiles = new ArrayList<RemoteFile>();
    private List<RemoteFile> backupFiles = new ArrayList<RemoteFile>();
    
    private LinkedHashMap<String, TabState> tabs = new LinkedHashMap<String, TabState>();
    private ArrayList<CachedFile> fileStore = new ArrayList<CachedFile>();
    private ArrayList<CachedFile> thumbnailStore = new ArrayList<CachedFile>();
    
    /**
     * Non-static inner class, so serializing a group also serializes its enclosing FileListModel.
     */
    public class FileGroup implements Serializable {
        private List<RemoteFile> files = new ArrayList<RemoteFile>();
        private String name;

        public void addFile(RemoteFile file) {
            files.add(file);
        }

        public List<RemoteFile> getFiles() {
            return files;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public String getName() {
            return this.name;
        }
    }
    
    public class FileGroupMap implements Serializable {
        private HashMap<String, FileGroup> groups = new HashMap<String, FileGroup>();
        
        public void addGroup(String name, String groupId) {
            FileGroup group = new FileGroup();
            group.setName(name);
            // Re-adding an existing groupId replaces the group and drops its files.
            groups.put(groupId, group);
        }
        
        public void addFileToGroup(String groupId, RemoteFile file) {
            
            FileGroup group = null;
            
            // A group created here has no name; only addGroup sets one.
            if (groups.get(groupId) == null) {
                group = new FileGroup();
                group.addFile(file);
                groups.put(groupId, group);
            } else {
                groups.get(groupId).addFile(file);
            }
            
        }
        
        public int getGroupCount() {
            if (groups != null) {
                return groups.size();
            } else {
                return -1;
            }
        }
        
        public FileGroup getGroup(String groupId) {
            return (groups.get(groupId) != null) ? groups.get(groupId) : null;
        }
        
        /**
         * Returns null, not an empty list, when there are no groups; HashMap gives the names in no
         * fixed order.
         */
        public ArrayList<String> getGroupNames() {
            ArrayList<String> groupNames;
            
            if (groups.size() > 0) {
                groupNames = new ArrayList<String>();
                Set<String> keys = groups.keySet();
                Iterator<String> itr = keys.iterator(); 
                while (itr.hasNext()) { 
                    String key = itr.next();
                    groupNames.add(key);

                }
            } else {
                groupNames = null;
            }
            
            return groupNames;
        }
        
        public void clearGroups() {
            groups.clear();
        }
    }
    
    private FileListModel() {
    }

    /**
     * Returns an instance of this model.
     *
     * @return
     */
    public static FileListModel getInstance() {
        if (instance == null) {
            instance = new FileListModel();
        }
        return instance;
    }

    /**
     * Sets the instance of FileListModel
     *
     * @param fileListModel
     */
    public static void setInstance(FileListModel fileListModel) {
        instance = fileListModel;
    }

    /**
     * Adds a file to the recent files list
     *
     * @param file
     */
    public void addRecentFile(RemoteFile file) {
        recentFiles.add(file);
    }

    /**
     * Returns list of recent files
     *
     * @return
     */
    public List<RemoteFile> getFiles() {
        return recentFiles;
    }
    
    /**
     * Make sure the file info is not null
     */
    public void ensureAppInfo() {
        // An existing map is kept; only a null one is replaced with an empty map.
        if (appInfo == null) {
            appInfo = new FileGroupMap();
        }
    }

    public void putTab(String key, TabState ts) {
        tabs.put(key, ts);
    }

    public void addTabItem(String key, Object item) {
        TabState ts = tabs.get(key);
        if (ts != null) {
            ts.addItem(item);
        }
    }

    /**
     * Removes tabs from the end down to position index, keeping the first index tabs. With four
     * tabs and index 1, positions 3, 2 and 1 go and only the first remains. An index at or past
     * the size removes nothing; a negative one removes all.
     */
    public void removeTabsFrom(int index) {
        Set<String> keys = tabs.keySet();
        List<String> keylist = new ArrayList<String>(keys);
        for (int i = keylist.size()-1; i >= index; i--) {
            String key = keylist.get(i);
            TabState ts = tabs.get(key);
            if (ts != null) {
                tabs.remove(key);
            }
        }
    }

    public TabState getTab(int index) {
        Set<String> keys = tabs.keySet();
        List<String> keylist = new ArrayList<String>(keys);

        // ensure we're within the tabs size
        String key = "";
        // Past the end the lookup uses the empty key, so it yields null unless a tab was stored
        // under "".
        if (index < keylist.size()) {
            key = keylist.get(index);
        }

        return tabs.get(key);
    }

    public void setTab(int index, TabState ts) {
        String key;
        Set<String> keys = tabs.keySet();
        List<String> keylist = new ArrayList<String>(keys);

        // index must be below the tab count or get throws IndexOutOfBoundsException. Putting an
        // existing key keeps its place in the LinkedHashMap.
        key = keylist.get(index);
        tabs.put(key, ts);
    }

    public LinkedHashMap<String, TabState> getTabs() {
        return tabs;
    }

    public void clearAll() {
        if (appInfo != null) {
            appInfo.clearGroups();
        }
        recentFiles.clear();
        backupFiles.clear();
        tabs.clear();
    }

    public void resetToHomeTab() {
        removeTabsFrom(1);
        // put in Recent Files TabState
        List<Object> files = new ArrayList<Object>(getFiles());
        // The tab gets a copy of the recent files, so later changes to recentFiles do not show in
        // it.
        TabState tabState = new TabState(files, false, -1, DashBoardFilesController.RECENT_FILES_NAME);
        putTab(DashBoardFilesController.RECENT_FILES_NAME, tabState);
        // Only the first tab gets index 0, so Recent Files keeps -1 unless it is first. getTab(0)
        // is non-null here because putTab has just ensured at least one entry.
        getTab(0).setIndex(0);
    }

    public FileGroupMap getAppInfo() {
        return appInfo;
    }

    /**
     * Handle putting/updating a File into the File repository
     * 
     * @param key
     * @param value
     */
    public void putFileStoreEntry(String key, String value) {
        boolean found = false;
        
        // Keys are matched by a linear scan and a match is updated in place, so a key added only
        // through this method appears at most once.
        for (int i = 0; i < fileStore.size(); i++) {
            CachedFile file = fileStore.get(i);
            if (file.getKey().equals(key)) {
                file.setValue(value);
                found = true;
                break;
            }
        }
        
        if (found == false) {
            // Add a new one
            CachedFile file = new CachedFile(key, value);
            fileStore.add(file);
        }
    }
    
    /**
     * Handle putting/updating a Thumbnail into the thumbnail repository
     * 
     * @param key
     * @param value
     */
    public void putThumbnailStoreEntry(String key, String value) {
        boolean found = false;

        for (int i = 0; i < thumbnailStore.size(); i++) {
            CachedFile file = thumbnailStore.get(i);
            if (file.getKey().equals(key)) {
                file.setValue(value);
                found = true;
                break;
            }
        }

        if (found == false) {
            // Add a new one
            CachedFile file = new CachedFile(key, value);
            thumbnailStore.add(file);
        }
    }
    

    /**
     * Accessor to get the current privately stored fileStore
     */
    public ArrayList<CachedFile> getFileStore() {
        return fileStore;
    }
    
    /**
     * Accessor to get the current privately stored thumbnail store
     */
    public ArrayList<CachedFile> getThumbnailStore() {
        return thumbnailStore;
    }
    
    /**
     * Clear the fileStores to remove everything from memory.
     */
    public void clearStores() {
        fileStore.clear();
        thumbnailStore.clear();
    }
    
    /**
     * Clear the thumbnailStore to remove everything from mem.
     */
    public void clearThumbnailStore() {
        thumbnailStore.clear();
    }
    
    public void loadFileStore() {
        // Check and only load once into main memory from internal storage
        if (fileStore.size() <= 0) {
            // Reads storage only while the in-memory store is empty, so a filled store is never
            // overwritten. A null read leaves the store as it was.
            ArrayList<CachedFile> cachedFiles = 
            InternalFileCache.readFileStore(AirtopSettings.getInstance().getSessionId(), InternalFileCache.FileStoreType.kFileStore);
            
            if (cachedFiles != null) {
                /*
                 * Update the supplied file info with the files from
                 * store.
                 */
                fileStore.clear();              // clear out current memory cache
                fileStore.addAll(cachedFiles);
            }
        }
    }
    
    public void loadThumbnailStore() {
        // Check and only load once from internal storage
        if (thumbnailStore.size() <= 0) {
            ArrayList<CachedFile> cachedFiles = 
                InternalFileCache.readFileStore(AirtopSettings.getInstance().getSessionId(), InternalFileCache.FileStoreType.kRecentFileThumbnailImgStore);

            if (cachedFiles != null) {
                /*
                 * Update the supplied file info with the files from
                 * store.
                 */
                thumbnailStore.clear();         // clear out current memory cache
                thumbnailStore.addAll(cachedFiles);
            }
        }
    }
    
    public void backupRecentFiles() {
        // Order matters: the old backup is dropped, the current list is copied, and only then is
        // the current list emptied.
        backupFiles.clear();
        backupFiles.addAll(recentFiles);
        recentFiles.clear();
    }
    
    public void replaceRecentFiles(List<RemoteFile> filtered) {
        // Each call overwrites the backup, so a second call backs up the previous filtered list,
        // not the original one.
        backupRecentFiles(); // backup recent files first
        recentFiles.addAll(filtered);
    }
    
    /**
     * Removes last tab in the tabs map
     */
    public void removeLastTab() {
        String key;
        
        Set<String> keys = tabs.keySet();
        List<String> keyList = new ArrayList<String>(keys);

        // The last key is the most recently inserted one; LinkedHashMap keeps insertion order and
        // re-putting a key does not move it.
        if (keyList.size() > 0) {
            // ensure we're within the tabs size
            key = keyList.get(keyList.size() - 1);
        
            TabState ts = tabs.get(key);
            if (ts != null) {
                tabs.remove(key);
            }
        }
    }

    /**
     * Indicates whether only the default tabs are present
     */
    public boolean hasDefaultTabsOnly() {
    	// True only for exactly "*", or exactly "*" plus "Recent Files"; any other key or count
    	// gives false.
    	return ((tabs.size() == 1) && tabs.containsKey("*")) ||
    		   ((tabs.size() == 2) && tabs.containsKey("*") && tabs.containsKey("Recent Files"));
    }
    
    public List<RemoteFile> getBackupFiles() {
        return backupFiles;
    }

    /**
     * Record DB file entry which indicates a successful transfer
     * @param file
     * @param localFile
     * @param filePath
     */
    public void recordFileTransfer(RemoteFile file, File localFile, String filePath) {
        
        String SESSION_ID = AirtopSettings.getInstance().getSessionId();
        
        // With no external storage directory the prefix below is empty.
        File folder = GoToMyPCApplication.getInstance().getExternalStorageDir();
        
        String hostFolderName = (folder != null) ? folder.getAbsolutePath() + 
                                "/" + SESSION_ID : "";
        // split takes a regular expression, so the folder path is matched as a pattern.
        // parsedPath[1] is the text after the first match, so filePath must contain that prefix
        // followed by more text, or the index throws. It is the file's path on the computer from
        // its top folder ("/memo.txt", "/Projects/plan.txt"), which the saved files show.
        String[] parsedPath = hostFolderName.isEmpty() ? new String[] {"", filePath}
                                                       : filePath.split(hostFolderName);
        
        // clear prior entry if needed for updated entry
        if (FileSyncStore.getInstance().hasFile(AirtopSettings.getInstance().getHostId(), file.getName())) {
           // An existing entry for this name is removed first so the insert below replaces it
           // instead of adding a second row.
           FileSyncStore.getInstance().deleteFile(file.getName());
        }
        
        // create a String object representation of current date
        String date = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa").format(
                                           new Date(System.currentTimeMillis()));

        // The date above uses hh with aa, a 12-hour clock: 14:05:09 is written as 02:05:09 PM.
        FileEntry entry = 
            new FileEntry(AirtopSettings.getInstance().getHostId(),
                          HostController.getInstance().getHostAddress(SESSION_ID),
                          file.getName(),
                          parsedPath[1],
                          date,
                          file.getSize());
        
        FileSyncStore.getInstance().insertFile(entry);
    }
}

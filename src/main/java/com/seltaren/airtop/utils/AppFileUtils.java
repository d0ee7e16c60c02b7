/*
 * Builds the cache folder path where app icon files for the current connection are kept, and lists
 * the file names found there. BitmapWorkerTask also calls getAppsFolderPath to decide where
 * downloaded images are written, so the writer and this listing use the same folder.
 */
package com.seltaren.airtop.utils;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppFileUtils {
    static final String APPS_FOLDER = "Apps";
    /**
     * Parallel to APP_ICONS: both hold eleven entries in the same order, so index i here names the
     * icon at index i there, and an entry added to one array alone breaks the pairing.
     */
    public static String[] APP_NAMES = {"microsoft word 2010", "microsoft excel 2010", "microsoft powerpoint 2010",
        "microsoft outlook 2010", "word 2013", "excel 2013", "powerpoint 2013", "outlook 2013",
        "google chrome", "mozilla firefox",
        "internet explorer"};

    public static int[] APP_ICONS = {R.drawable.microsoft_word_2010,
        R.drawable.microsoft_excel_2010,
        R.drawable.microsoft_powerpoint_2010, R.drawable.microsoft_outlook_2010,
        R.drawable.word_2013, R.drawable.excel_2013, R.drawable.powerpoint_2013,
        R.drawable.outlook_2013, R.drawable.google_chrome, R.drawable.mozilla_firefox,
        R.drawable.internet_explorer};

    public static String[] PROCESS_NAMES = {"outlook", "powerpnt",
        "iexplore", "firefox", "chrome"};

    /**
     * Returns cacheDir/connectionId/Apps while a connection id is set, the bare cache directory
     * when no id is set, and null when the cache directory is null.
     */
    static String getAppsFolderPath() {
        String appsFolderPath = null;
        File cacheDir = GoToMyPCApplication.getInstance().getCacheDirectory();

        if (cacheDir != null) {
            appsFolderPath = cacheDir.getPath();
            if (InSessionController.getInstance().getConnectionId() != null) {
                appsFolderPath += "/" + InSessionController.getInstance().getConnectionId();
                appsFolderPath += "/" + APPS_FOLDER;
            }
        }
        return appsFolderPath;
    }

    /**
     * Returns the names of plain files only, skipping subdirectories, and returns an empty list
     * when the path is null or listFiles returns null, as it does for a missing folder.
     */
    public static List<String> listAppFiles() {
        List<String> result = new ArrayList<String>();
        String folderPath = getAppsFolderPath();

        if (folderPath != null) {
            File cacheFile = new File(folderPath);
            File[] listFiles = cacheFile.listFiles();

            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    if (listFiles[i].isFile()) {
                        result.add(listFiles[i].getName());
                    }
                }
            }
        }
        return result;
    }
}

package com.pelvaro.MAM.Android.ManagedApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelvaro.worx.sdk.CtxLog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Makes preference objects reread their files from disk, using reflection on the runtime
 * SharedPreferences class. If any lookup fails, prefFiles stays null and reloadPreferences does
 * nothing.
 */
public class SharedPreferencesCleaner {
    private final String logTag = SharedPreferencesCleaner.class.getName();
    private Method startLoadFromDiskMethod;
    private Context context;
    private File[] prefFiles;

    /**
     * Constructor of SharedPreferencesCleaner class. It gets the list of the
     * application's shared preferences' files, which are later reloaded all
     * at once. Files not present at construction time are not reloaded.
     * 
     * @param context context used to open the preference files
     */
    SharedPreferencesCleaner(Context context) {
        super();
        try {
            this.context = context;
            this.prefFiles = null;
            SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            Class<?> defaultPrefsClass = defaultPrefs.getClass();
            // getDeclaredMethod searches only the exact runtime class of the default preferences,
            // not its superclasses.
            this.startLoadFromDiskMethod = defaultPrefsClass.getDeclaredMethod("startLoadFromDisk");
            this.startLoadFromDiskMethod.setAccessible(true);

            // The field mFile of the default preferences refers to its file; its
            // parent is the shared preferences directory.
            Field mFileField = defaultPrefsClass.getDeclaredField("mFile");
            mFileField.setAccessible(true);
            File parentFile = ((File)mFileField.get(defaultPrefs)).getParentFile();
            if (parentFile != null) {
                // The file list is a snapshot taken here. listFiles returns null if the directory
                // cannot be read.
                this.prefFiles = parentFile.listFiles();
            } else {
                this.prefFiles = null;
                CtxLog.Error(logTag, "could not get shared-preference directory.");
            }
        } catch (NoSuchMethodException nsme) {
            CtxLog.Error(logTag, "NoSuchMethodException : ", nsme);
        } catch (IllegalAccessException iae) {
            CtxLog.Error(logTag, "IllegalAccessException :", iae);
        } catch (NoSuchFieldException nsfe) {
            CtxLog.Error(logTag, "NoSuchFieldException :", nsfe);
        }
    }

    /**
     * This function run "startLoadFromDisk" which is a function of
     * "SharedPreferences" class which has been set to accessible. Upon running
     * "startLoadFromDisk" function, all shared preferences file currently on
     * the disk will be reloaded into its sharedPreference instance.
     */
    void reloadPreferences() {
        try {
            if (null != this.prefFiles) {
                this.startLoadFromDiskMethod.setAccessible(true);
                for (File f : this.prefFiles) {
                    // The part before ".xml" is the preference name, so "settings.xml" yields
                    // "settings" for getSharedPreferences.
                    String[] prefFileName = f.getName().split("\\.xml");
                    SharedPreferences refreshedPref = this.context.getSharedPreferences(prefFileName[0],
                            Context.MODE_PRIVATE);
                    this.startLoadFromDiskMethod.invoke(refreshedPref);
                }
                this.startLoadFromDiskMethod.setAccessible(false);
            }
        } catch (IllegalAccessException e) {
            CtxLog.Error(logTag, "IllegalAccessException :", e);
        } catch (InvocationTargetException e) {
            CtxLog.Error(logTag, "InvocationTargetException :", e);
        }
    }
}

/*
 * Keeps a local SQLite record of remote hosts and of files fetched from them, in two tables joined
 * only by the machine_key column. One shared instance comes from getInstance, built on the
 * application context, and every method opens the database through the helper's
 * getReadableDatabase or getWritableDatabase. Paths are matched by building SQL strings with
 * single quotes doubled, and the Long machine key is appended as text. The tables are created in
 * onCreate, and dropAllTables empties the store by dropping both tables, recreating them and then
 * closing the connection.
 */
package com.seltaren.airtop.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import citrix.android.app.Application;

import draleVel.android.database.sqlite.SQLiteOpenHelper;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.model.FileEntry;
import com.seltaren.airtop.model.FileGroup;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.log.Log2;

import java.io.File;
import java.util.ArrayList;

public class FileSyncStore extends SQLiteOpenHelper {
	/**
	 * Once getInstance creates it, this one object is returned for the rest of the process.
	 */
	private static FileSyncStore instance = null;
	private static final String DB_NAME = "scfilesentry.db";
	
	private static final String TABLE_HOSTS = "hosts";
	/**
	 * Primary key of hosts; in files it is a plain column, so nothing in the schema ties a file
	 * row to an existing host.
	 */
	private static final String COL_MACHINE_KEY = "machine_key";
	private static final String COL_HOST_NAME = "host_name";
	private static final String COL_FILES_DIR_PATH = "files_dir_path";
	
	private static final String TABLE_FILES = "files";
	private static final String COL_USER_NAME = "user_name";
	private static final String COL_FILE_PATH = "file_path";
	private static final String COL_FILE_DLD_PATH = "file_dld_path";
	/**
	 * Stored as TEXT and passed through unchanged, so any ordering or parsing is left to callers.
	 */
	private static final String COL_FILE_VIEW_TIME = "file_view_time";
	private static final String COL_FILE_SIZE = "file_size";

	public FileSyncStore(Context context) {
		// Schema version 1 with a null cursor factory, so the default cursor is used.
		super(context, DB_NAME, null, 1);
	}
	
	/**
	 * Uses the application context so the helper does not hold on to an activity.
	 */
	public static FileSyncStore getInstance() {
		if (instance == null) {
			GoToMyPCApplication app = GoToMyPCApplication.getInstance();
		    Context context = Application.getApplicationContext(app);
			instance = new FileSyncStore(context);
		}
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The machine_key primary key means a second insertHost with the same key conflicts and
		// adds no row.
		String hostsCreate = "create table " + TABLE_HOSTS + "(" + COL_MACHINE_KEY + " INTEGER primary key, " + COL_HOST_NAME + " TEXT, " + COL_FILES_DIR_PATH + " TEXT)";
		db.execSQL(hostsCreate);
		// files has no key or unique constraint, so repeated insertFile calls for the same path
		// store duplicate rows.
		String filesCreate = "create table " + TABLE_FILES + "(" + COL_MACHINE_KEY + " INTEGER, " + COL_USER_NAME + " TEXT, " + COL_FILE_PATH + " TEXT, " + COL_FILE_DLD_PATH + " TEXT, " + COL_FILE_VIEW_TIME + " TEXT, " + COL_FILE_SIZE + " INTEGER)";
		db.execSQL(filesCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase fb, int prev, int current) {
		
	}
	
	public void logInit() {
		Log2.debug("FilesDBHelper init Files DB");
	}
	
	public String getDbFileName() {
		return DB_NAME;
	}
	
	/**
	 * Returns true whatever insert reports; SQLiteDatabase.insert returns -1 when the row is not
	 * added.
	 */
	public boolean insertHost (FileGroup fg) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues cv = new ContentValues();
	    cv.put(COL_MACHINE_KEY, fg.getMachineKey());
	    cv.put(COL_HOST_NAME, fg.getHostName());
	    cv.put(COL_FILES_DIR_PATH, fg.getFilesDirPath());
	    db.insert(TABLE_HOSTS, null, cv);
	    return true;
	}
	
	public boolean insertFile (FileEntry fe) {
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues cv = new ContentValues();
	    cv.put(COL_MACHINE_KEY, fe.getMachineKey());
	    cv.put(COL_USER_NAME, fe.getUserName());
	    cv.put(COL_FILE_PATH, fe.getFilePath());
	    cv.put(COL_FILE_DLD_PATH, fe.getDownloadPath());
	    cv.put(COL_FILE_VIEW_TIME, fe.getViewTime());
	    cv.put(COL_FILE_SIZE, fe.getSize());
	    db.insert(TABLE_FILES, null, cv);
	    return true;
	}
	
	public int countFiles() {
		SQLiteDatabase db = this.getReadableDatabase();
		// queryNumEntries returns a long, which is narrowed to int here.
		return (int)DatabaseUtils.queryNumEntries(db, TABLE_FILES);
	}
	
	public ArrayList<FileGroup> getHosts() {
		ArrayList<FileGroup> fgl = new ArrayList<FileGroup>();
		String q = "SELECT  * FROM " + TABLE_HOSTS;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(q, null);
		// On an empty table moveToFirst is false and the loop is skipped, so an empty list comes
		// back.
		if (c.moveToFirst()) {
            do {
            	Long mackey = c.getLong(c.getColumnIndex(COL_MACHINE_KEY));
            	String hostname = c.getString(c.getColumnIndex(COL_HOST_NAME));
            	String dirpath = c.getString(c.getColumnIndex(COL_FILES_DIR_PATH));
            	fgl.add(new FileGroup(mackey, hostname, dirpath));
            } while (c.moveToNext());
        }
		c.close();
		return fgl;
	}
	
	public ArrayList<FileEntry> getFilesByMachineKey(Long mackey) {
		ArrayList<FileEntry> fel = new ArrayList<FileEntry>();
	    // The key is appended as text; a null Long gives "= null", which matches no row in SQL, so
	    // the result is an empty list.
	    String q = "SELECT  * FROM " + TABLE_FILES + " WHERE " + COL_MACHINE_KEY + " = " + mackey;
	    SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(q, null);
		if (c.moveToFirst()) {
            do {
            	Long machinekey = c.getLong(c.getColumnIndex(COL_MACHINE_KEY));
            	String username = c.getString(c.getColumnIndex(COL_USER_NAME));
            	String filepath = c.getString(c.getColumnIndex(COL_FILE_PATH));
            	String filedldpath = c.getString(c.getColumnIndex(COL_FILE_DLD_PATH));
            	String viewfiletime = c.getString(c.getColumnIndex(COL_FILE_VIEW_TIME));
            	int size = c.getInt(c.getColumnIndex(COL_FILE_SIZE));
            	fel.add(new FileEntry(machinekey, username, filepath, filedldpath, viewfiletime, size));
            } while (c.moveToNext());
        }
		c.close();
		return fel;
	}
	
	public boolean hasFile(Long mackey, String fileName) {
		// Doubling quotes keeps the literal closed: a name of O'Brien.txt becomes 'O''Brien.txt'
		// inside the query.
		String escapedName = fileName.replaceAll("'","''");
		String q = "SELECT " + COL_FILE_PATH + " FROM " + TABLE_FILES + " WHERE " + COL_MACHINE_KEY + " = " + mackey + " AND " + COL_FILE_PATH + " = '" + escapedName + "'";
		SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(q, null);
        // Only the machine key and path are matched; the user name column plays no part.
        int count = c.getCount();
        c.close();
	    return count > 0;
	}
	
	public void deleteFile(String fileName) {
		String escapedName = fileName.replaceAll("'","''");
		// Matches on path alone, so rows with that path are removed for every machine key.
		String whereClause = COL_FILE_PATH + " = '" + escapedName + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		db.delete(TABLE_FILES, whereClause, null);
	}
	
	public void updateViewTime(Long mackey, RemoteFile rf, String viewFileTime) {
		String name = rf.getName();
		String escapedName = name.replaceAll("'","''");
		// hasFile is given the raw name because it does its own quote doubling. The update itself
		// matches on both the machine key and the path.
		if (hasFile(mackey, rf.getName())) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues args = new ContentValues();
			args.put(COL_FILE_VIEW_TIME, viewFileTime);
			db.update(TABLE_FILES, args, COL_MACHINE_KEY + " = " + mackey + " AND " + COL_FILE_PATH + " = '" + escapedName + "'", null);
		}
	}
	
	public String getDownloadPath(RemoteFile rf) {
		String dldpath = "";
		String escapedName = rf.getName().replaceAll("'","''");
		// Matches on path alone; if several machines hold the path, the first row returned wins,
		// and with no row the result stays "".
		String q = "SELECT " + COL_FILE_DLD_PATH + " FROM " + TABLE_FILES + " WHERE " + COL_FILE_PATH + " = '" + escapedName + "'";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(q, null);
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				dldpath = c.getString(c.getColumnIndex(COL_FILE_DLD_PATH));
			}
		}
		c.close();
		return dldpath;
	}
	
	public void updateHostName(String hostName, String newHostName) {
		// The host name is bound as an argument here, so it needs no quote escaping.
		String q = "SELECT " + COL_HOST_NAME + " FROM " + TABLE_HOSTS + " WHERE " + COL_HOST_NAME + " = ?";
		SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(q, new String[] { hostName });
        int count = c.getCount();
        if (count > 0) {
        	// The files directory is rebuilt from the new name, e.g. storage /storage/emulated/0
        	// and name Office give /storage/emulated/0/Office/; if no storage directory is
        	// available, an empty string is stored.
        	File sdCard = GoToMyPCApplication.getInstance().getExternalStorageDir();
        	String newDirName = "";
			if (sdCard != null) {
				newDirName = sdCard.getAbsolutePath() + "/" + newHostName + "/";
			}
			ContentValues args = new ContentValues();
			args.put(COL_HOST_NAME, newHostName);
			args.put(COL_FILES_DIR_PATH, newDirName);
			// Every hosts row with the old name is renamed, not just the first.
			db.update(TABLE_HOSTS, args, COL_HOST_NAME + " = ?", new String[] { hostName });
        }
		c.close();
	}
	
	public void removeHost(Long mackey, String hostName) {
		// hostName is passed through, but deleteByMachineKey removes rows by machine key only.
		deleteByMachineKey(mackey, hostName);
	}
	
	public void deleteByMachineKey(Long mackey, String hostName) {
		String q = "SELECT " + COL_MACHINE_KEY + " FROM " + TABLE_FILES + " WHERE " + COL_MACHINE_KEY + " = " + mackey;
		SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(q, null);
        int count = c.getCount();
        // The files delete runs only when files holds at least one row for the key; the host row
        // is deleted either way.
        if (count > 0) {
        	// Delete files from files by mackey
        	db.delete(TABLE_FILES, COL_MACHINE_KEY + " = " + mackey, null);
        }
        // Delete host from hosts by mackey
        db.delete(TABLE_HOSTS, COL_MACHINE_KEY + " = " + mackey, null);
		c.close();
	}
	
	/**
	 * getReadableDatabase may open the database just so it can be closed here.
	 */
	public void closeDb() {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
	
	/**
	 * Clears all data: files is dropped before hosts, both are recreated empty through onCreate,
	 * and the connection is then closed.
	 */
	public void dropAllTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOSTS);
		onCreate(db);
		closeDb();
	}

}

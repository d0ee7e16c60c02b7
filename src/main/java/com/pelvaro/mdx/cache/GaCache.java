/*
 * Caches parcelled Bundles with a log time in the log table. Each GaCache instance wraps one new
 * entry stamped when the instance is built. save inserts that entry and writes the new row id back
 * into it. Static helpers purge rows older than four hours or all rows, and loadAll rebuilds each
 * stored row as a GaEntry whose cursor constructor undoes the encoding done by buildValues.
 */
package com.pelvaro.mdx.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GaCache extends BaseCacheTable {

  GaEntry entry;

  /**
   * Four hours in milliseconds, which is 14,400,000.
   */
  public static final long retentionMillis = TimeUnit.HOURS.toMillis(4);

  public GaCache(CacheDatabaseHelper helper, Bundle bundle) {
    super(helper);

    entry = new GaEntry();
    // logTime is fixed here, so the age that purgeExpired checks counts from construction, not
    // from save.
    entry.logTime = System.currentTimeMillis();
    entry.bundle = bundle;
  }

  public static int purgeExpired(CacheDatabaseHelper helper) {
    SQLiteDatabase db = helper.getWritableDatabase();
    String where = "_logtime < ?";
    // Example: at now = 20,000,000 the cutoff is 5,600,000, and rows logged before it are deleted.
    // The method returns the number of deleted rows.
    long oldest = System.currentTimeMillis() - retentionMillis;
    String[] whereArgs = new String[] { String.valueOf(oldest) };

    return db.delete(CacheDatabaseHelper.GA_TABLE, where, whereArgs);
  }

  public static int purgeAll(CacheDatabaseHelper helper) {
    SQLiteDatabase db = helper.getWritableDatabase();
    return db.delete(CacheDatabaseHelper.GA_TABLE, null, null);
  }

  public static List<GaEntry> loadAll(CacheDatabaseHelper helper) {
    List<GaEntry> results = new ArrayList<GaEntry>();
    SQLiteDatabase database = helper.getDatabase();
    Cursor cursor = database.query(CacheDatabaseHelper.GA_TABLE, null, null, null,
            null, null, null);

    if (cursor != null) {
      while (cursor.moveToNext()) {
        GaEntry e = new GaEntry(cursor);
        results.add(e);
      }
      cursor.close();
    }

    return results;
  }

  private ContentValues buildValues() {
    ContentValues vals = new ContentValues();
    vals.put(CacheDatabaseHelper.COL_LOG_TIME, entry.logTime);

    if (entry.bundle != null) {
      // The Bundle is flattened to bytes through a Parcel, and the parcel is recycled right after
      // marshall. GaEntry reverses this with unmarshall and readBundle.
      Parcel parcel = Parcel.obtain();
      parcel.writeBundle(entry.bundle);
      byte[] bundleBlob = parcel.marshall();
      parcel.recycle();
      vals.put(CacheDatabaseHelper.COL_BUNDLE, bundleBlob);
    } else {
      vals.putNull(CacheDatabaseHelper.COL_BUNDLE);
    }

    return vals;
  }

  @Override
  protected int updateRow() {
    ContentValues vals = buildValues();
    // Matches the id that insertRow stored. Before any insert the id is -1 and matches no row.
    String[] whereArgs = new String[] { String.valueOf(entry.rowId) };
    return database.update(CacheDatabaseHelper.GA_TABLE, vals,
            CacheDatabaseHelper.COL_ID + " = ?", whereArgs);
  }

  @Override
  protected long insertRow() {
    ContentValues vals = buildValues();
    // Keeps the new id, or -1 on failure, in the entry so a later update can find the row.
    entry.rowId = database.insert(CacheDatabaseHelper.GA_TABLE, null, vals);
    return entry.rowId;
  }

  public long save() {
    return insertRow();
  }
}

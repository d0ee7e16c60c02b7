/*
 * Keeps named text values in the dimension table as an upsert: store tries an update by name and
 * inserts only when no row matched. Every write stamps the row with the current time. loadAll
 * deletes rows older than the retention window, then returns the rest as a name-to-value map.
 */
package com.pelvaro.mdx.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DimensionCache extends BaseCacheTable {
  // Persists custom dimensions in the database.
  // Entries older than 3 days are dropped when the cache is loaded.

  public String name;
  public String value;

  /**
   * Three days in milliseconds, which is 259,200,000.
   */
  private static final long retentionMillis = TimeUnit.DAYS.toMillis(3);

  /**
   * Returns true when a row was updated or inserted. A failed insert returns -1, which gives
   * false.
   */
  public boolean store(String name, String value) {
    this.name = name;
    this.value = value;

    // try update first
    if (updateRow() > 0)
      return true;

    // fall back to insert
    return insertRow() >= 0;
  }

  public DimensionCache(CacheDatabaseHelper helper) {
    super(helper);
  }

  public static HashMap<String, String> loadAll(CacheDatabaseHelper helper) {
    SQLiteDatabase database = helper.getDatabase();
    // The delete below runs before the read, so the map never holds expired rows. Example: with
    // now at 1,000,000,000 ms the cutoff is 740,800,000, and a row stamped 740,799,999 is removed.
    HashMap<String, String> dimmension= new HashMap<String, String>();

    // Remove old items
    database.delete("CustomDimensionsCache", "_time < ?",
            new String[] { String.valueOf(System.currentTimeMillis() - retentionMillis) });

    // Read the remaining ones
    Cursor cursor = database.query("CustomDimensionsCache", null, null, null, null,
            null, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        String name = cursor.getString(cursor.getColumnIndex("_name"));
        String value = cursor.getString(cursor.getColumnIndex("_value"));
        // Rows with a null value are left out, so a name stored with null reads back as absent.
        if (value != null)
          dimmension.put(name, value);
      }
      cursor.close();
    }

    return dimmension;
  }

  private ContentValues buildValues() {
    ContentValues vals = new ContentValues();

    vals.put("_name", this.name);
    if (value != null)
      vals.put("_value", this.value);
    else
      vals.putNull("_value");

    // The time is refreshed on every write, so storing a name again restarts its three-day window.
    vals.put("_time", System.currentTimeMillis());

    return vals;
  }

  @Override
  protected long insertRow() {
    ContentValues vals = buildValues();

    return database.insert("CustomDimensionsCache", null, vals);
  }

  @Override
  protected int updateRow() {
    ContentValues vals = buildValues();

    String[] whereArgs = new String[] { this.name };

    // Matches by name and returns the number of changed rows. It returns 0 for a new name, which
    // makes store fall back to insert.
    return database.update("CustomDimensionsCache", vals, "_name = ?", whereArgs);
  }

}

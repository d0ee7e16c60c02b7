/*
 * Keeps named long values in the feature table. loadFeatures reads every row into a map, using a
 * database passed in rather than the helper. An instance writes its public name and value fields
 * through save, and can also count or clear the table.
 */
package com.pelvaro.mdx.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class FeatureCache extends BaseCacheTable {

  public String name;
  public long value;

  public FeatureCache(CacheDatabaseHelper helper) {
    super(helper);
  }

  /**
   * Each row becomes one map entry keyed by _name.
   */
  public static HashMap<String, Long> loadFeatures(SQLiteDatabase database) {
    HashMap<String, Long> features = new HashMap<String, Long>();
    Cursor cursor = database.query("FeatureTable", null, null, null, null, null,
            null);

    if (cursor != null) {
      while (cursor.moveToNext()) {
        features.put(cursor.getString(cursor.getColumnIndex("_name")),
                cursor.getLong(cursor.getColumnIndex("_value")));
      }
      cursor.close();
    }

    return features;
  }

  private ContentValues buildValues() {
    ContentValues vals = new ContentValues();
    vals.put("_name", this.name);
    vals.put("_value", this.value);
    return vals;
  }

  @Override
  protected long insertRow() {
    ContentValues vals = buildValues();
    return database.insert("FeatureTable", null, vals);
  }

  @Override
  protected int updateRow() {
    ContentValues vals = buildValues();
    String[] whereArgs = new String[] { String.valueOf(this.name) };
    return database.update("FeatureTable", vals, "_name = ?", whereArgs);
  }

  /**
   * Since _name is the primary key, this equals the number of distinct names stored.
   */
  public long count() {
    return DatabaseUtils.queryNumEntries(database, "FeatureTable");
  }

  /**
   * save only inserts. Because _name is the primary key, saving a name that already exists fails
   * and returns -1 rather than replacing the row.
   */
  public long save() {
    return insertRow();
  }

  /**
   * Returns the number of rows removed.
   */
  public int deleteAll() {
    return database.delete("FeatureTable", null, null);
  }

}

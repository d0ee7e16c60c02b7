/*
 * Gives each cache table a writable database from the helper when it is built, and leaves the
 * insert and update of one row to subclasses.
 */
package com.pelvaro.mdx.cache;

import android.database.sqlite.SQLiteDatabase;

public abstract class BaseCacheTable {

  protected SQLiteDatabase database = null;

  protected abstract long insertRow();

  protected abstract int updateRow();

  public BaseCacheTable(CacheDatabaseHelper helper) {
    database = helper.getWritableDatabase();
  }
}

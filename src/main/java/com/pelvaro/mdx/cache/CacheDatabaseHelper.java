/*
 * Opens one shared SQLite database that holds three cache tables, and hands out its helper as a
 * reference-counted singleton. Each getInstance call raises the count and each close lowers it.
 * The real close happens only when the count reaches zero, and after that the next getInstance
 * builds a fresh helper. onCreate and onUpgrade run the same three create-if-not-exists
 * statements, so an upgrade adds any missing table and leaves existing tables and their rows as
 * they are.
 */
package com.pelvaro.mdx.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class CacheDatabaseHelper extends SQLiteOpenHelper {

  /**
   * The table and column names are package-private so the table classes in this package can share
   * them.
   */
  static final String GA_TABLE = "GACache";
  static final String DIMENSION_TABLE = "CustomDimensionsCache";
  static final String FEATURE_TABLE = "FeatureTable";

  static final String COL_BUNDLE = "_bundle";
  static final String COL_LOG_TIME = "_logtime";
  static final String COL_ID = "_id";

  static final String COL_NAME = "_name";
  static final String COL_VALUE = "_value";
  static final String COL_TIME = "_time";

  /**
   * SQLiteOpenHelper compares this with the version stored in an existing file and calls onUpgrade
   * when the stored version is lower.
   */
  private static final int DATABASE_VERSION = 2;

  private static final String DATABASE_NAME = "_ctxmdx";

  private static final Object lock = new Object();
  /**
   * Counts getInstance calls not yet matched by close; it changes only while lock is held.
   */
  private static final AtomicInteger refCount = new AtomicInteger(0);

  private static CacheDatabaseHelper instance = null;

  private CacheDatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Builds the singleton lazily under the lock and counts one more user, so each call should be
   * paired with one close. The helper keeps the context from the call that built it.
   */
  public static CacheDatabaseHelper getInstance(Context context) {
    synchronized (lock) {
      if (instance == null) {
        instance = new CacheDatabaseHelper(context);
      }
      refCount.incrementAndGet();
    }
    return instance;
  }

  public SQLiteDatabase getDatabase() {
    return getWritableDatabase();
  }

  @Override
  public void close() {
    synchronized (lock) {
      // Example: two getInstance calls followed by two close calls. The first close drops the
      // count to 1 and does nothing more; the second drops it to 0, closes the database and clears
      // instance.
      if (refCount.decrementAndGet() == 0) {
        super.close();
        instance = null;
      }
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // The integer primary key is the rowid alias, so an insert without an id gets one assigned.
    String table = "create table if not exists " + GA_TABLE + "("
            + CacheDatabaseHelper.COL_ID + " integer primary key, "
            + CacheDatabaseHelper.COL_LOG_TIME + " integer, " + COL_BUNDLE + " blob);";
    db.execSQL(table);

    // Name is the primary key in both of these tables, so each name holds at most one row.
    table = "create table if not exists " + DIMENSION_TABLE + "(" + COL_NAME
            + " text primary key, " + COL_VALUE + " text, " + COL_TIME + " integer);";
    db.execSQL(table);

    table = "create table if not exists " + FEATURE_TABLE + "(" + COL_NAME
            + " text primary key, " + COL_VALUE + " integer);";
    db.execSQL(table);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Tables that already exist are not altered, whatever the values of oldVersion and newVersion
    // are.
    String table = "create table if not exists " + GA_TABLE + "("
            + CacheDatabaseHelper.COL_ID + " integer primary key, "
            + CacheDatabaseHelper.COL_LOG_TIME + " integer, " + COL_BUNDLE + " blob);";
    db.execSQL(table);

    table = "create table if not exists " + DIMENSION_TABLE + "(" + COL_NAME
            + " text primary key, " + COL_VALUE + " text, " + COL_TIME + " integer);";
    db.execSQL(table);

    table = "create table if not exists " + FEATURE_TABLE + "(" + COL_NAME
            + " text primary key, " + COL_VALUE + " integer);";
    db.execSQL(table);
  }
}

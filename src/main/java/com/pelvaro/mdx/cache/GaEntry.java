/*
 * Holds one cached log row: its id, its log time and its Bundle. The cursor constructor fills
 * these from the current row of the log table and rebuilds the Bundle from its stored bytes.
 */
package com.pelvaro.mdx.cache;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;

public class GaEntry {
  /**
   * Unique identifier for this entry
   */
  public long rowId = -1;

  /**
   * Time stamp, ms since 1970, 01,01
   */
  public long logTime = 0;

  /**
   * Cached bundle
   */
  public Bundle bundle = null;

  public GaEntry() {
  }

  public GaEntry(Cursor cursor) {
    rowId = cursor.getLong(cursor.getColumnIndex(CacheDatabaseHelper.COL_ID));
    logTime = cursor.getLong(cursor.getColumnIndex(CacheDatabaseHelper.COL_LOG_TIME));

    // read back bundle
    byte[] blob = cursor.getBlob(cursor.getColumnIndex(CacheDatabaseHelper.COL_BUNDLE));
    // A null or empty blob leaves bundle null, which matches the null written when no Bundle was
    // cached.
    if (blob != null && blob.length > 0) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(blob, 0, blob.length);
        // unmarshall leaves the position at the end of the data, so it is reset to 0 before
        // reading.
        parcel.setDataPosition(0);
        bundle = parcel.readBundle();
        parcel.recycle();
    }
  }
}

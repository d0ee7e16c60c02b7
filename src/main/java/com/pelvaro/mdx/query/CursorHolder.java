package com.pelvaro.mdx.query;

import android.database.Cursor;
import android.net.Uri;

/** A debug query's result as QueryProcessor shows it row by row: its URI, whether a provider answered, its cursor. */
class CursorHolder {
  final Uri uri;
  final boolean foundProvider;
  Cursor cursor;

  CursorHolder(Uri uri, boolean foundProvider, Cursor cursor) {
    this.uri = uri;
    this.foundProvider = foundProvider;
    this.cursor = cursor;
  }
}

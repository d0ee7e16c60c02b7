/*
 * Runs queued content-provider queries one at a time and shows their results one row per dialog.
 * processNext takes the head of pendingQueries, queries the provider found through the discovery
 * authority, and queues the result in activeCursors. buildDialog then renders the head cursor's
 * current state into a PolicyAlertDialog on the controller. dropFinishedCursor pages through rows
 * by advancing the head cursor, closing and dropping it once it moves past the last row. Both
 * lists are static and shared, and only reset is synchronized.
 */
package com.pelvaro.mdx.query;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.pelvaro.MAM.Android.ManagedApp.AppLockController;
import com.pelvaro.MAM.Android.ManagedApp.ManagedAppHelper;
import com.pelvaro.MAM.Android.ManagedApp.RHelper;
import com.pelvaro.mdx.common.MDXDiscovery;
import com.pelvaro.mdx.managers.PolicyAlertDialog;

import java.util.ArrayList;

public class QueryProcessor {

  /**
   * FIFO of requests. runQuery always removes index 0, so it must be given the head request.
   */
  private static ArrayList<QueryRequest> pendingQueries = new ArrayList<QueryRequest>();
  /**
   * Results waiting to be shown; buildDialog reads only index 0.
   */
  private static ArrayList<CursorHolder> activeCursors = new ArrayList<CursorHolder>();
  /**
   * When set, buildDialog reports the failure and clears the flag without dropping the head
   * holder.
   */
  private static boolean clientFailed = false;

  /**
   * Tries to advance the head cursor by one row and closes and removes the holder when that move
   * fails. A holder whose cursor is null is left in place.
   */
  public static void dropFinishedCursor() {
    if (activeCursors.size() > 0) {
      CursorHolder when = activeCursors.get(0);
      // moveToNext also has an effect when it succeeds: the cursor then sits on the next row, and
      // the next dialog shows that row.
      if (when.cursor != null && when.cursor.moveToNext() == false) {
        when.cursor.close();
        when.cursor = null;

        activeCursors.remove(0);
      }
    }
  }

  private static void runQuery(Context ctx, QueryRequest q) {
    Uri u = null;

    Cursor c = null;
    boolean foundProvider = false;

    // When no provider is found, u and c stay null, and a holder is still queued so the dialog can
    // report the null cursor.
    if (q != null) {
      ContentResolver resolver = ctx.getContentResolver();
      ContentProviderClient client = resolver.acquireContentProviderClient(MDXDiscovery
              .getUriAuthority());

      if (client != null) {
        foundProvider = true;

        Uri.Builder ub = new Uri.Builder();
        // The URI carries the request's path, plus the compat app type as the appType query
        // parameter.
        ub.scheme("citrix").authority(MDXDiscovery.getUriAuthority())
                .appendPath(q.path);
        ub.appendQueryParameter("appType", ManagedAppHelper.compatAppType.name());
        u = ub.build();

        // do local query
        try {
          c = client.query(u, q.projection, q.selection, q.selectionArgs, q.sortOrder);
        } catch (RemoteException e) {
          // A RemoteException leaves c null; finally releases the client on both paths.
          e.printStackTrace();
        } finally {
          client.release();
        }
      } else {
        foundProvider = false;
      }

      // The request is removed even when the query failed, so a failed request is not retried.
      pendingQueries.remove(0);
      activeCursors.add(new CursorHolder(u, foundProvider, c));
    }
  }

  /**
   * buildDialog shows the head of activeCursors, which can be an earlier cursor rather than the
   * one just run.
   */
  public static void processNext(AppLockController parent) {
    if (!pendingQueries.isEmpty()) {
      QueryRequest read = pendingQueries.get(0);
      runQuery(parent.lockedApp, read);
    }

    if (!activeCursors.isEmpty()) {
      // Kick off dialog to show results
      buildDialog(parent);
    }
  }

  /**
   * Writes one "name = value" line for each column of the cursor's current row.
   */
  private static void appendRow(StringBuilder s, Cursor c) {
    // read values here
    for (int i = 0; i < c.getColumnCount(); ++i) {
      String value;
      String colName = c.getColumnName(i);

      switch (c.getType(i)) {
      case Cursor.FIELD_TYPE_NULL:
        value = "NULL";
        break;

      case Cursor.FIELD_TYPE_INTEGER:
        value = String.valueOf(c.getInt(i));
        break;

      case Cursor.FIELD_TYPE_STRING:
        value = c.getString(i);

        // A string column named AppInfoBundle holds Base64 text of a parcelled Bundle. Only the
        // Bundle's keys are shown, one per line, and not their values.
        if ("AppInfoBundle".equals(colName)) {
          byte[] blob = Base64.decode(value, Base64.NO_PADDING);

          Parcel parcel = Parcel.obtain();
          parcel.unmarshall(blob, 0, blob.length);
          parcel.setDataPosition(0);
          Bundle bundle = parcel.readBundle();
          parcel.recycle();

          // Now render bundle
          StringBuilder sb = new StringBuilder();
          for (String key : bundle.keySet()) {
            sb.append(key).append("\n");
          }

          value = sb.toString();
        }
        break;

      case Cursor.FIELD_TYPE_BLOB:
        // A blob shows only its length in bytes.
        value = "BLOB " + c.getBlob(i).length;
        break;

      case Cursor.FIELD_TYPE_FLOAT:
        value = String.valueOf(c.getFloat(i));
        break;

      default:
        value = "Unknown type = " + c.getType(i);

        break;
      }

      s.append(colName).append(" = ").append(value).append("\n");
    }
  }

  private static void buildDialog(AppLockController parent) {
    StringBuilder s = new StringBuilder();

    // processNext calls this only when activeCursors is not empty.
    CursorHolder when = activeCursors.get(0);

    // uri is null when no provider was found
    s.append("MDX Query = ").append(when.uri != null ? when.uri.getPath() : "").append("\n");

    if (clientFailed) {
      s.append("Failed to find client");

      clientFailed = false;
    } else if (when.cursor == null) {
      s.append("returned null cursor");
      activeCursors.remove(0);
    } else {
      // A cursor still before its first row has not been shown yet, so the row and column counts
      // come first, followed by row one.
      if (when.cursor.isBeforeFirst()) {
        s.append("returned ").append(when.cursor.getCount()).append(" rows, ")
                .append(when.cursor.getColumnCount()).append(" cols\n");

        // show first row
        if (when.cursor.moveToFirst()) {
          appendRow(s, when.cursor);
        } else {
          // no rows, move on
          activeCursors.remove(0);
          when.cursor.close();
          when.cursor = null;
        }
      } else if (when.cursor.isAfterLast()) {
        s.append("No more data\n");

        activeCursors.remove(0);
        when.cursor.close();
        when.cursor = null;
      } else {
        // append row here
        s.append("Row: ").append(when.cursor.getPosition()).append("\n");
        appendRow(s, when.cursor);
      }
    }

    // The text built above goes into a new PolicyAlertDialog, which is stored in the controller's
    // alertDialog field.
    parent.alertDialog = new PolicyAlertDialog(parent.lockedApp, s.toString(),
            RHelper.CITRIX_MAM_AlertButtonOK(), parent.appListener, 0, null);
  }

  /** Drops the pending queries and closes the shown results. */
  public static synchronized void reset() {
    pendingQueries.clear();
    // Holders that were already closed have null cursors and are skipped. clientFailed is cleared
    // as well.
    for (CursorHolder holder : activeCursors) {
      if (holder.cursor != null) {
        holder.cursor.close();
      }
    }
    activeCursors.clear();
    clientFailed = false;
  }
}

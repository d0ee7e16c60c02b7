/*
 * Deletes one temporary file on a background thread after a 10 second wait and logs whether the
 * delete succeeded.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.os.AsyncTask;

import com.pelvaro.worx.sdk.CtxLog;

import java.io.File;

class TempFileDeleteTask extends AsyncTask
{
    TempFileDeleteTask(CtxAppLocked owner)
    {
        super();
        locked = owner;
    }

    /**
     * Only paths[0] is used. An interrupt during the wait skips the delete and logs an error.
     */
    protected Void deleteTempFile(String... paths)
    {
        try
        {
            // Wait 10 seconds before deleting the temporary file.
            Thread.sleep(10000);
            String filePath = paths[0];
            File file = new File(filePath);
            boolean deleted = file.delete();
            CtxLog.Info("MDX-Locked", "Attempting to delete temp file + " +
                    filePath + " Success:" + deleted);
        }
        catch (InterruptedException e)
        {
            CtxLog.Error("MDX-Locked", "Failed to delete temporary file.", e);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The params array must be a String[] for this cast.
        return deleteTempFile((String[]) params);
    }

    final CtxAppLocked locked;
}

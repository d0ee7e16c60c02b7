/*
 * Reads the current file's data on a background thread through DataFragment.runLoadData. Back on
 * the main thread, it tells the file whether data arrived. It then either stores the data and
 * starts parsing, or ends loading with code -1.
 */
package formula;

import android.os.AsyncTask;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.document.DataFragment;

public final class LoadFileTask extends AsyncTask
{
    private DataFragment document;

    public LoadFileTask(DataFragment d)
    {
        this.document = d;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return loadFile();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        onFileLoaded((ByteBlock2)result);
    }

    /**
     * load the file to memory
     */
    private ByteBlock2 loadFile()
    {
        return DataFragment.runLoadData(this.document, DataFragment.currentFileOf(this.document));
    }

    /**
     * process the file, and try to load it
     */
    private void onFileLoaded(ByteBlock2 data)
    {
        // If the current file was cleared while loading, the data is discarded so the failure
        // branch below runs.
        if (DataFragment.currentFileOf(this.document) != null) {
            // An exception from the file's callback is logged and swallowed, so loading still
            // continues according to the data check.
            try {
                DataFragment.currentFileOf(this.document).onFileDataLoaded(data!=null);
            } catch (Exception e) {
                O2Log.e("DataFragment", "onFileDataLoaded threw", e);
                O2Log.caughtException(e);
            }
        } else {
            O2Log.e("DataFragment", "currentFile null after load");
            data = null;
        }
        if (data == null) {
            DataFragment.finishLoading(this.document, -1, null);
        } else {
            // The data is stored before parsing starts, so it is in place when OpenFileTask reads
            // it back through loadedDataOf.
            DataFragment.setLoadedData(this.document, data);
            DataFragment.startParsing(this.document);
        }
    }
}

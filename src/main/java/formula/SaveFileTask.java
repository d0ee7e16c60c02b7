/*
 * Saves the document on a background thread by calling saveFileSync2 with the file, type, save-as
 * flag and name given at construction. On the main thread it notifies the O2File of the Boolean
 * result and then posts a SAVED SaveEvent on the document's event bus. That event carries the
 * save-as flag and the result.
 */
package formula;

import android.os.AsyncTask;

import com.valroro.o2.api.O2File;
import com.valroro.o2.api.O2FileType;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.document.DataFragment;

public final class SaveFileTask extends AsyncTask {

    private O2File file;
    private DataFragment document;
    private O2FileType fileType;
    private boolean saveAs;
    private String fileName;

    public SaveFileTask(DataFragment _doc, O2File _file, O2FileType _fileType, boolean _saveAs, String _fileName)
    {
        this.document = _doc;
        this.file = _file;
        this.fileType = _fileType;
        this.saveAs = _saveAs;
        this.fileName = _fileName;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return saveFile();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        onFileSaved((Boolean)result);
    }

    private Boolean saveFile()
    {
        return this.document.saveFileSync2(this.file, this.fileType, this.saveAs, this.fileName);
    }

    private void onFileSaved(Boolean result)
    {
        // The analytics event is logged whether or not the save succeeded, but it is skipped if
        // callOnFileSaved throws; such an exception is logged and swallowed.
        try
        {
            this.file.callOnFileSaved(result, this.fileType);
            O2Log.analyticsEvent("Save", "Data saved", null, null);
        }
        catch (Exception e)
        {
            O2Log.e("DataFragment", "O2File.onFileSaved() threw exception", e);
            O2Log.caughtException(e);
        }
        // Posted after the file callback in every case, including when that callback threw, so bus
        // listeners always learn the outcome.
        DataFragment.eventBusOf(this.document).post(new SaveEvent(SaveState.SAVED,
        this.saveAs, result.booleanValue()));
    }
}

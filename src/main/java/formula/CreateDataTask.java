/*
 * Creates a new document on a background thread and reports the outcome on the main thread.
 * doInBackground calls DataFragment.runCreateDocument with the current file's type and a fresh
 * SlideItem. onPostExecute then hands the integer result and that same SlideItem to
 * DataFragment.finishLoading, logging an analytics event first only when the result is 0.
 */
package formula;

import android.os.AsyncTask;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.document.DataFragment;

public final class CreateDataTask extends AsyncTask {

    private DataFragment document;
    private SlideItem state;

    public CreateDataTask(DataFragment _doc)
    {
        state = new SlideItem();
        this.document = _doc;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        return createData();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        onDataCreated((Integer)result);
    }

    private Integer createData() {
        return DataFragment.runCreateDocument(this.document, DataFragment.currentFileOf(this.document).getFileType(), state);
    }

    /**
     * report the result of creating the document
     */
    private void onDataCreated(Integer result) {
        if (result.intValue() == 0) {
            O2Log.analyticsEvent("Create", "Data created", null, null);
        }

        DataFragment.finishLoading(document, result.intValue(), this.state);
    }
}

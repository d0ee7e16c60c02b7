/*
 * Populates the document from the loaded data on a background thread. It passes a fresh SlideItem,
 * the current file, the loaded data and the password to DataFragment.runPopulateDocument. On the
 * main thread, a password result while an activity is attached opens a password prompt. Any other
 * result goes to finishLoading with the same SlideItem, and so does a password result when no
 * activity is attached.
 */
package formula;

import android.os.AsyncTask;

import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.document.DataFragment;

public final class OpenFileTask extends AsyncTask {

    private DataFragment document;
    private SlideItem state;

    public OpenFileTask(DataFragment _doc)
    {
        this.state = new SlideItem();
        this.document = _doc;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return openFile();
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        onFileOpened((Integer)result);
    }

    private Integer openFile() {
        return DataFragment.runPopulateDocument(this.document, this.state, DataFragment.currentFileOf(this.document),
        DataFragment.loadedDataOf(this.document), DataFragment.passwordOf(this.document));
    }

    /**
     * prompts the user for a password if the file needs one, otherwise finishes loading
     */
    private void onFileOpened(Integer result)
    {
        // getActivity may be null if the fragment is detached; that case skips the prompt and
        // finishes loading with the password code instead.
        O2Activity activity = (O2Activity)document.getActivity();

        // 32768: password required, 32770: password incorrect
        if (activity != null && (result.intValue() == 32768 || result.intValue() == 32770))
        {
            // The flag is true only for 32770, so the prompt can tell a wrong password from a
            // first request.
            DataFragment.askForPassword(this.document, activity, result.intValue() == 32770);
        }
        else
        {
            if (result.intValue() == 0)
                O2Log.analyticsEvent("Open", "Data opened", null, null);

            DataFragment.finishLoading(this.document, result.intValue(), this.state);
        }
    }
}

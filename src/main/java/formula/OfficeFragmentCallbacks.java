/*
 * Operations a fragment's content view implements so the hosting fragment can forward menu
 * creation and selection, data delivery, read-only and display mode changes, keyboard changes,
 * save and edit commands, close and dirty queries and configuration changes; action bar menu
 * visibility arrives through the inherited listener.
 */
package formula;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.valroro.o2.api.IDataFragment;

public interface OfficeFragmentCallbacks extends ActionBar.OnMenuVisibilityListener
{

    public void prepareMenu(Menu menu);

    public void createMenu(Menu menu, MenuInflater inflater);

    public void onFragmentData(IDataFragment dataFragment, String s);

    public void setReadOnly(boolean readOnly);

    public void onKeyboardChanged(boolean shown, int height);

    public boolean onMenuItemSelected(MenuItem item);

    public void setDisplayMode(int mode);

    public void onSave();

    public void onSaveAs();

    public void onEdit();

    public void onEditingFinished();

    public boolean canClose();

    public boolean isDirty();

    public void onConfigurationChanged(Configuration config);
}

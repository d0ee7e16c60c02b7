/*
 * Handles a choice in the save options dialog: the chosen position is mapped through menuIds to a
 * string resource id, which decides the action. Save marks the fragment to finish once saved and
 * posts a SAVE event, save-as posts SAVE_AS, and discard asks the activity, if still attached, to
 * finish editing with -1.
 */
package formula;

import android.content.DialogInterface;

import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.R;
import com.valroro.o2.document.EditingFragment;

import java.util.ArrayList;

public final class SaveOptionsClickListener
    implements android.content.DialogInterface.OnClickListener
{

    public SaveOptionsClickListener(EditingFragment fragment, ArrayList menuIds)
    {
        this.fragment = fragment;
        this.menuIds = menuIds;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // menuIds must list the ids in the same order as the dialog's items.
        int id = ((Integer)menuIds.get(which)).intValue();
        if(id == R.string.o2__saveButton)
        {
            EditingFragment.setFinishWhenSaved(fragment, true);
            EditingFragment.getEventBus(fragment).post(new SaveEvent(SaveState.SAVE));
        } else
        if(id == R.string.o2__saveAsButton)
            EditingFragment.getEventBus(fragment).post(new SaveEvent(SaveState.SAVE_AS));
        else
        if(id == R.string.o2__discardButton)
        {
            O2Activity activity = (O2Activity)fragment.getActivity();
            if(activity != null)
                activity.onFinishEditing(-1);
        }
    }

    private EditingFragment fragment;
    private ArrayList menuIds;
}

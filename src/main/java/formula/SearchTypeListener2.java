/*
 * Saves the search type option as the position of the checked radio button among its group's
 * children.
 */
package formula;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valroro.o2.api.O2Settings;
import com.valroro.wordprocessor.WordprocessorView;

public final class SearchTypeListener2 implements RadioGroup.OnCheckedChangeListener {
    private WordprocessorView wordprocessor;

    public SearchTypeListener2(WordprocessorView wordprocessor) {
        this.wordprocessor = wordprocessor;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton)group.findViewById(checkedId);
        // findViewById gives null when no view has the id, as with the -1 passed when the group is
        // cleared, so nothing is saved then.
        if (rb != null) {
            // The index counts every child of the group, so a non-button child placed before the
            // buttons shifts the saved value.
            int level = group.indexOfChild(rb);
            O2Settings.setSearchOptionsType(wordprocessor.getContext(), level);
        }
    }
}

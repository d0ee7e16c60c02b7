/*
 * Saves the case-sensitivity search option each time the checked radio button in its group
 * changes.
 */
package formula;

import android.widget.RadioGroup;

import com.valroro.o2.api.O2Settings;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.WordprocessorView;

public final class CaseSensitiveListener implements RadioGroup.OnCheckedChangeListener {
    private WordprocessorView wordprocessor;

    public CaseSensitiveListener(WordprocessorView wordprocessor) {
        this.wordprocessor = wordprocessor;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the case-sensitive button saves false, including -1 when the
        // group is cleared.
        O2Settings.setSearchOptionsStringcase(wordprocessor.getContext(), checkedId == R.id.o2__case_sensitive ? true : false);
    }
}

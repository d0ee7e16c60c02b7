/*
 * Click handler bound to one position: each click takes the FontGroup at the stored index in the
 * host's groups and hands it, with the stored label, to bindGroupLabel.
 */
package formula;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {

    private FontFaceAdapter host;
    private int index;
    private int group;
    private String label;

	ItemClickListener(final FontFaceAdapter host, final int index, final int group, final String label) {

        this.host = host;
        this.index = index;
        this.group = group;
        this.label = label;
    }

    @Override
    public final void onClick(View v) {

        FontGroup g = (FontGroup) host.groups.get(index);

        host.bindGroupLabel(g, label);
    }
}

// eof

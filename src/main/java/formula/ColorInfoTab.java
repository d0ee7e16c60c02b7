/*
 * Backs a popover with a color palette tab and a color spectrum tab, listed in that order. Once
 * its content is inflated, it passes colorMode to whichever of the two views is present. When
 * showTransparency is set and the layout has a transparency section, it also reveals that section
 * and hands its one seek bar and label to both views. Both fields are read only during inflation,
 * so they must be set before the content is inflated.
 */
package formula;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroro.infopopover.ColorPaletteView;
import com.valroro.infopopover.ColorSpectrumPage;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class ColorInfoTab extends InfoPopoverFragment implements RecordVisitor {
    public boolean showTransparency;
    public ColourTarget colorMode = ColourTarget.UNKNOWN;

    @Override
    public final boolean shouldKeepOpen() {
        return true;
    }

    @Override
    protected final void onTabsLoaded(final ArrayList tlist) {
        tlist.add(new HexCode(R.string.o2__info_tab_color_palette, R.layout.o2__info_color_palette_page));
        tlist.add(new HexCode(R.string.o2__info_tab_color_spectrum, R.layout.o2__info_color_spectrum_page));
    }

    @Override
    protected final void onContentInflated(final View v) {
        super.onContentInflated(v);
        final ColorSpectrumPage sp = (ColorSpectrumPage) citrix.android.view.View.findViewById(v, R.id.o2__color_spectrum_page);
        final ColorPaletteView cp = (ColorPaletteView) citrix.android.view.View.findViewById(v, R.id.o2__color_palette_view);
        final LinearLayout tl = (LinearLayout) citrix.android.view.View.findViewById(v, R.id.o2__transparency_layout);
        // These stay null unless the transparency section is shown, so the views below get a
        // slider only in that case.
        SeekBar seekBar = null;
        TextView alphaLabel = null;
        if (showTransparency && tl != null) {
            tl.setVisibility(View.VISIBLE);
            seekBar = (SeekBar) tl.findViewById(R.id.o2__seekBar);
            alphaLabel = (TextView) tl.findViewById(R.id.o2__transparency_label);
        }
        if (sp != null) {
            sp.setTargetKind(colorMode);
            if (seekBar != null) {
                sp.setTransparencySeekBar(seekBar);
                sp.transparencyLabel = alphaLabel;
            }
        }
        if (cp != null) {
            cp.setPickerMode(colorMode);
            if (seekBar != null) {
                cp.setTransparencySeekBar(seekBar);
                cp.transparencyLabel = alphaLabel;
            }
        }
    }
}

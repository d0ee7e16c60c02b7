/*
 * Links a transparency seek bar to a colour palette view. While the thumb moves, the view's label
 * shows the percentage. When the thumb is released, the percentage becomes the alpha byte of the
 * selected colour, and the new colour is broadcast together with the view's picker mode.
 */
package formula;

import android.widget.SeekBar;

import com.valroro.infopopover.ColorPaletteView;
import com.valroro.o2.api.R;

public final class ColorTransparencyListener implements SeekBar.OnSeekBarChangeListener {
    private ColorPaletteView view;

    public ColorTransparencyListener(ColorPaletteView colorPaletteView) {
        this.view = colorPaletteView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // The label is optional, and with no label the change is not shown.
        if (this.view.transparencyLabel != null) {
            this.view.transparencyLabel.setText(this.view.getResources().getString(R.string.o2__color_transparency, new Object[]{Integer.valueOf(i)}));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        ColorPaletteView colorPaletteView = this.view;
        // Transparency percentage becomes the alpha channel
        int progress = 255 - Math.round(seekBar.getProgress() * 255 / 100.0f);
        // The low 24 bits keep the RGB value and the alpha goes into bits 24 to 31; 40 percent
        // gives 255 - round(102) = 153, 0 gives 255 and 100 gives 0.
        ColorPaletteView.setSelectedColor(colorPaletteView, (16777215 & colorPaletteView.selectedColor) | ((progress & 255) << 24));
        // Runs after the colour is set, so listeners receive the updated value.
        ColourChangeEvent.changeColour(ColorPaletteView.pickerMode(colorPaletteView), colorPaletteView.selectedColor);
    }
}

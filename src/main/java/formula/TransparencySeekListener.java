package formula;

import android.widget.SeekBar;

import com.valroro.infopopover.ColorSpectrumPage;
import com.valroro.o2.api.R;

/**
 * Connects a transparency slider to a ColorSpectrumPage: the label follows the slider on every
 * change, while the page color and the change event are updated only once a drag ends.
 */
public final class TransparencySeekListener implements SeekBar.OnSeekBarChangeListener
{
    private ColorSpectrumPage page;
    
    public TransparencySeekListener(ColorSpectrumPage colorspectrum)
    {
        page = colorspectrum;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
    {
        if (page.transparencyLabel != null)
        {
            page.transparencyLabel.setText
            (page.getResources().getString(R.string.o2__color_transparency, progress)
            );
        } 
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar)
    {
        
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar)
    {
        int progress = bar.getProgress();

        // Progress is taken as 0 to 100. For example, 40 gives alpha round(10200 / 100.0) = 102
        // and transparency 153, which replaces the top byte while the low 24 color bits stay as
        // they were.
        int max   = 100;
        int alpha = Math.round((255*progress)/(float)max);
        int transparency = 255 - alpha;
        page.color = (page.color & 0x00FFFFFF) | ((transparency & 0xFF)<<24);


        int color = page.color;

        ColourChangeEvent.changeColour(ColorSpectrumPage.getTargetKind(page),color);
    }
               
}

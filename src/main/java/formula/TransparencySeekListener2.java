/*
 * Listens to an Android SeekBar for a transparency value. While the thumb moves, it refreshes the
 * page's label text; when the touch ends, it stores the value on ShapeFormatPage and sends a fill
 * colour built from it.
 */
package formula;

import android.widget.SeekBar;

import com.valroro.infopopover.ShapeFormatPage;
import com.valroro.o2.api.R;

public final class TransparencySeekListener2
  implements SeekBar.OnSeekBarChangeListener
{
  public TransparencySeekListener2(ShapeFormatPage page)
  {
    this.page = page;
  }


  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  // - update the transparency label every time the user moves the seekbar
  {
    if (ShapeFormatPage.getTransparencyLabel(page) != null)
    {
      ShapeFormatPage.getTransparencyLabel(page).setText(page.getResources().getString(R.string.o2__color_transparency, progress));
    }
  }


  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }


  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  // - calculate a new fill colour from the transparency
  {
    int progress = seekBar.getProgress();

    ShapeFormatPage.setTransparency(progress);

    // Compute alpha [0;255] from transparency [0;100]
    int compound = (int)Math.round(ShapeFormatPage.getTransparency() * 255 / 100f);
    // The alpha byte is the inverse of the scaled value: transparency 40 scales to 102, which
    // gives alpha 153 over white 0xFFFFFF.
    int color = (~compound & 0xff) << 24 | 0xffffff;

    ColourChangeEvent.changeColour(ColourTarget.FILL, color);
  }


  private ShapeFormatPage page;
}

/*
 * Measures a typeface at a given size and scale into ascent, descent and height, faking bold or
 * italic through paint settings when the typeface lacks them.
 */
package formula;

import android.graphics.Paint;
import android.graphics.Typeface;

final class FontMetrics2
{
	public Typeface typeface;
	public float size;
	public int style;
	public float ascent;
	public float descent;
	public float height;
	
	public FontMetrics2(int style, String fontName, Typeface typeface, float size, float scale)
	{
		StringBuilder sb = new StringBuilder();
		if ((style & 3) == 3)
		{
			sb.append(fontName);
			sb.append(" (Bold, Italic)");
		}
		else if ((style & 1) != 0)
		{
			sb.append(fontName);
			sb.append(" (Bold)");
		}
		else if ((style & 2) != 0)
		{
			sb.append(fontName);
			sb.append(" (Italic)");
		}
		this.typeface = typeface;
		this.size = size;
		// styles the typeface lacks have to be simulated
		this.style = ((style & 3) & ~typeface.getStyle());
		Paint paint = new Paint(193);
		paint.setTypeface(typeface);
		if (this.style != 0)
		{
			paint.setFakeBoldText((this.style & 1) != 0);
			paint.setTextSkewX((this.style & 2) != 0 ? -0.25F : 0.0F);
		}
		// The text is sized at 100 times size and the metrics are divided by 100 after scaling; a
		// paint ascent of -93 with scale 2 gives -1.86.
		paint.setTextSize(100.0F * size);
		ascent = (paint.ascent() * scale / 100.0F);
		descent = (paint.descent() * scale / 100.0F);
		// height comes out positive because Android reports ascent as a negative value.
		height = (descent - ascent);
	}
}

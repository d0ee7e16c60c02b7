/*
 * Per-view record of SplitTransition's two masked views, their parent, the animation and three
 * pooled bitmaps to release.
 */
package formula;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.MaskedImageView;

final class SplitHolder
{
	public MaskedImageView viewA;
	public MaskedImageView viewB;
	
	public SingleSlideView parent;
	
	public SplitAnimation animation;
	
	public Bitmap bitmapA;
	public Bitmap bitmapB;
	
	public Bitmap snapshot;
}

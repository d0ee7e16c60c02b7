/*
 * Holds the inputs shared by bitmap-based slide transitions: the slide view, its texture view and
 * pixel frame, and a first and second bitmap. prepare stores them and initialises the base effect,
 * and subclasses read the fields in start.
 */
package formula;

import android.graphics.Bitmap;
import android.view.TextureView;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.presentation.SingleSlideView;

public class BitmapTransitionBase extends SlideEffectBase implements EmptyMarker
{
    protected PIXEL_RECT pixelRect;
    TextureView textureView;
    SingleSlideView slideView;
    Bitmap firstBitmap;
    Bitmap secondBitmap;
    
    private void setup(final EmptyMarker marker, final SingleSlideView singleSlideView, final Bitmap firstBitmap, final Bitmap secondBitmap, final int n, final float n2, final float n3, final float amount) {
        super.init(marker, n, n2, n3, amount);
        this.firstBitmap = firstBitmap;
        this.secondBitmap = secondBitmap;
        this.textureView = singleSlideView.textureView;
        this.slideView = singleSlideView;
        this.pixelRect = singleSlideView.getPixelFrame();
    }
    
    /**
     * Forwards to setup with the amount fixed at 1.0f, while n, n2 and n3 go on to the base init.
     */
    public final void prepare(final EmptyMarker emptyMarker, final SingleSlideView singleSlideView, final Bitmap bitmap, final Bitmap bitmap2, final int n, final float n2, final float n3, final float flags) {
        this.setup(emptyMarker, singleSlideView, bitmap, bitmap2, n, n2, n3, 1.0f);
    }
    
    @Override
    public void start() {
        super.start();
    }
    
    @Override
    public void stop() {
        super.stop();
    }
    
    /**
     * Empty here; subclasses override it as their completion hook.
     */
    public void onFinished(final SlideEffectBase slideEffectBase, final boolean b) {
    }
}

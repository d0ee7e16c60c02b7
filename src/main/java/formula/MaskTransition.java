/*
 * Plays a mask animation between two bitmaps over the slide's pixel frame. start stacks an
 * ImageView showing secondBitmap under a MaskedImageView showing firstBitmap, both in the texture
 * view's parent FrameLayout. It then runs a MaskShapeAnimation on the masked view. onFinished
 * removes the masked view and returns the mask to BitmapPool, and stop removes the back image.
 * Both rely on fields that start sets, so start must run first.
 */
package formula;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.utils.MaskedImageView;

public final class MaskTransition extends BitmapTransitionBase
{
    private FrameLayout parentLayout;
    private ImageView imageView;
    private MaskedImageView maskedView;
    private Bitmap maskBitmap;
    
    @Override
    public final int getBaseFlags()
    {
        return 0x30000C0;
    }

    @Override
    public final int getOrFlags()
    {
        return 0;
    }

    @Override
    public final void start()
    {
        parentLayout = (FrameLayout)textureView.getParent();

        pixelRect = slideView.getPixelFrame();
        
        int startX = (int) pixelRect.left;
        int startY = (int) pixelRect.top;
        float endX = pixelRect.right;
        float endY = pixelRect.bottom;
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)pixelRect.width(), (int)pixelRect.height());

        // Add new view to back;
        imageView = new ImageView(slideView.getContext());
        imageView.setLayoutParams(params);
        // Added first, so the FrameLayout draws it beneath the masked view added later.
        parentLayout.addView(imageView);
        imageView.setImageBitmap(secondBitmap);
        
        imageView.setX(startX);
        imageView.setY(startY);
        
        int maskWidth = (int)pixelRect.width();
        int maskHeight = (int)pixelRect.height();
        
        Paint paint = ImageUtils.obtainTextPaint();
        maskBitmap = BitmapPool.obtain(maskBitmap, maskWidth, maskHeight);
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawRect(0, 0, maskWidth, maskHeight, paint);
        
        
        // Masked image view should be above the back image.
        maskedView = new MaskedImageView(slideView.getContext());
        maskedView.setBackgroundColor(0);
        maskedView.setMaskParams(maskBitmap, 0, 0, maskWidth, maskHeight, false, false, null);
        maskedView.setLayoutParams(params);
        parentLayout.addView(maskedView);
        maskedView.setImageBitmap(firstBitmap);
        maskedView.setX(startX);
        maskedView.setY(startY);
        
        
        // Keeps only bits 0x1000000 and 0x2000000, which are passed on as the mask animation's
        // direction.
        int direction = transitionFlags & 0x3000000;
        MaskShapeAnimation animation = new MaskShapeAnimation(maskedView, true, direction, false);
        // duration is a float, and the cast truncates it to whole milliseconds.
        animation.setDuration((long)duration);
        animation.setAnimationListener(new FadeListener(this, this));
        maskedView.startAnimation(animation);
    }
    
    @Override
    public final void onFinished(SlideEffectBase topItem, boolean forward) {
        // Only the masked front view is removed here; the back ImageView stays in place until
        // stop.
        parentLayout.removeView(maskedView);
        
        maskedView.recycle();
        maskedView = null;
        
        BitmapPool.release(maskBitmap);
        
        // topItem must be a BitmapTransitionBase, or the cast throws.
        view.onPlayTransitionReady((BitmapTransitionBase) topItem);
    }
    
    @Override
    public final void stop() {
        FrameLayout layout = (FrameLayout)textureView.getParent();
        
        layout.removeView(imageView);
        imageView = null;
        
        super.stop();
    }
}

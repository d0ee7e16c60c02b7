/*
 * Crossfades between two bitmaps on a TextureView with a GL page effect. setupTextures must run
 * for a view first: it initialises the base and stores the bitmaps in a per-view holder.
 * createAnimator then adds a PageEffect and a started GLViewAnimationRenderer to that holder.
 * Subclasses can change the effect through getEffectType.
 */
package formula;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.HashMap;

public class TextureCrossfadeAnimator extends TransitionBase {
    public int getEffectType() {
        return EffectType.CROSSFADE;
    }

    private HashMap effects = new HashMap();

    @Override
    protected ViewPropertyAnimator createAnimator(View view) {
        super.createAnimator(view);
        // If setupTextures was not called for this view, the holder is null and the next line
        // throws NullPointerException.
        TextureCrossfadeHolder holder = (TextureCrossfadeHolder)
                effects.get(view);
        holder.effect = PageEffect.create(getEffectType());
        holder.effect.setPages(holder.fromBitmap, holder.toBitmap);
        holder.effect.configure(duration, transitionFlags);
        // The cast requires the view given to setupTextures to be a TextureView.
        holder.renderer = new GLViewAnimationRenderer(holder.view.getContext(),
                (TextureView)holder.view, holder.effect, this);
        holder.renderer.start();
        return null;
    }

    @Override
    public void onViewHidden(View view) {
        super.onViewHidden(view);
        // Removing the holder means a later run needs setupTextures again.
        effects.remove(view);
    }

    final void setupTextures(View view, EmptyMarker marker, Bitmap fromBitmap,
                final Bitmap toBitmap, int transitionFlags,
                float bitmapInitialAlpha, float bitmapFinalAlpha, float bitmapInitialScale) {
        super.init(marker, transitionFlags, bitmapInitialAlpha, bitmapFinalAlpha, bitmapInitialScale);
        TextureCrossfadeHolder holder = new TextureCrossfadeHolder(this, (byte)0);
        holder.fromBitmap = fromBitmap;
        holder.toBitmap = toBitmap;
        holder.view = view;
        effects.put(view, holder);
    }
}

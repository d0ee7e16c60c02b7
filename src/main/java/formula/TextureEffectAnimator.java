/*
 * Plays a page effect between two bitmaps on a TextureView, driven by a GLViewRenderer; subclasses
 * pick the effect through getEffectType. start builds the effect after the base start, stop marks
 * the effect done and clears it, and onFinished tells the view that the transition is ready.
 */
package formula;

public class TextureEffectAnimator extends BitmapTransitionBase {
    public int getEffectType() {
        return EffectType.BASIC;
    }

    private PageEffect effect;
    private GLViewRenderer renderer;

    @Override
    public final void start() {
        super.start();

        effect = PageEffect.create(getEffectType());
        effect.setPages(firstBitmap, secondBitmap);
        effect.configure(duration, transitionFlags);
        renderer = new GLViewRenderer(textureView.getContext(),
                textureView, effect, this, pixelRect, slideView);
        renderer.start();
    }

    @Override
    public final void stop() {
        // A done effect ends the renderer's loop, which then releases its GL surface and context.
        if (effect != null)
            effect.done = true;
        effect = null;
        super.stop();
    }

    @Override
    public final void onFinished(SlideEffectBase slideEffect, boolean aborted) {
        view.onPlayTransitionReady((BitmapTransitionBase) slideEffect);
    }
}

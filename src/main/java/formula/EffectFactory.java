/*
 * Converts ShapeData into a configured slide effect. createEffect picks the TransitionBase
 * subclass from shadowStyle (or lineStyle for motion paths) and writes the derived flags, timing,
 * amount, style and path into fields. buildEffect then passes those fields to initialize. The
 * fields carry values between the two calls, so createEffect must run before initialize reads
 * them, and each call overwrites the previous values.
 */
package formula;

import com.valroro.presentation.PresentationView;

import java.util.ArrayList;

public final class EffectFactory {
    /**
     * Bitmask: direction bits in the low range, path or mask variants at 0x1000000 to 0x3000000,
     * entrance 0x40000000 and exit 0x80000000.
     */
    private int flags;
    private float delay;
    private float offset;
    private int kind;
    private float amount;
    private boolean hasStyle;
    private int styleA;
    private int styleB;
    /**
     * Motion path taken from the shape's first element; it is reset to null on every call.
     */
    private Path2 source = null;


    private TransitionBase createEffect(ShapeData shapeData) {
        // styleB is only assigned when its condition holds, so it keeps the value
        // from the previous call.
        styleA = 0;
        hasStyle = false;
        source = null;

        AnchoredElement element = shapeData.getFirstElement();
        int localXStyle = shapeData.shadowStyle;
        // A set, true first element supplies styleA and styleB from its position and switches
        // ALPHA_TRANSITION to DELAYED_FADE.
        if (element != null && element.isSet() && element.isTrue()) {
            hasStyle = true;
            styleA = element.posX;
            styleB = element.posY;
            if (localXStyle == ShadowKind.ALPHA_TRANSITION)
                localXStyle = ShadowKind.DELAYED_FADE;
        }

        int computedFlags = 0;
        if (shapeData.lineStyle == LineStyleConstants.MOTION_PATH) {
            // For a motion path the first element must be a PathElement; any other element type
            // throws ClassCastException.
            PathElement pathItem = (PathElement) shapeData.getFirstElement();
            if (pathItem != null) {

                source = ((PathElement) pathItem).getPath();
            }
            if (source != null) {
                // These assignments replace computedFlags, which is still 0 here, so they only set
                // a variant bit; shadow styles other than the three listed leave 0.
                if ((localXStyle) == ShadowKind.PATH_VARIANT_ONE) {
                    computedFlags = 16777216;
                } else if ((localXStyle) == ShadowKind.PATH_VARIANT_ZERO) {
                    computedFlags = 0;
                } else if ((localXStyle) == ShadowKind.PATH_VARIANT_TWO) {
                    computedFlags = 33554432;
                }
            }
        }
        int lineStyle = (shapeData.lineStyle);
        // Each direction bit in arrowDirection turns on one flag bit. Example: Top and Left give
        // 0x2 | 0x1 = 0x3, and Center adds 0x8000.
        int d = shapeData.arrowDirection.value;
        if ((d & AnimationEffectDirection.AED_Top.value) != 0)
            computedFlags |= 0x2;
        if ((d & AnimationEffectDirection.AED_Bottom.value) != 0)
            computedFlags |= 0x8;
        if ((d & AnimationEffectDirection.AED_Left.value) != 0)
            computedFlags |= 0x1;
        if ((d & AnimationEffectDirection.AED_Right.value) != 0)
            computedFlags |= 0x4;
        if ((d & AnimationEffectDirection.AED_In.value) != 0)
            computedFlags |= 0x40;
        if ((d & AnimationEffectDirection.AED_Out.value) != 0)
            computedFlags |= 0x80;
        if ((d & AnimationEffectDirection.AED_Horizontal.value) != 0)
            computedFlags |= 0x10;
        if ((d & AnimationEffectDirection.AED_Vertical.value) != 0)
            computedFlags |= 0x20;
        if ((d & AnimationEffectDirection.AED_Center.value) != 0)
            computedFlags |= 0x8000;
        if ((d & AnimationEffectDirection.AED_Slightly.value) != 0)
            computedFlags |= 0x10000;
        // 0x40000000: views stay hidden until the effect runs; 0x80000000: views are hidden when it ends
        if ((lineStyle) == LineStyleConstants.ENTRANCE) {
            // AnimationSequence tests this bit to hide views on add and show them on start.
            // Example: an entrance from Left gives 0x40000001.
            computedFlags |= 0x40000000;
        } else if ((lineStyle) == LineStyleConstants.EXIT) {
            // 0x80000000 is the int sign bit, so exit flags are negative; PageFlipEffect tests it
            // with Integer.MIN_VALUE.
            computedFlags |= 0x80000000;
        }
        flags = computedFlags;

        // Only scale and rotate styles read an amount, by casting the first element to BoundsShape
        // or RotationShape; every other style gets 0.
        amount = 0.0f;
        if ((localXStyle) == ShadowKind.SCALE_ANIMATOR) {
            amount = (float) (((BoundsShape) shapeData.getFirstElement()).amount);
        } else if ((localXStyle) == ShadowKind.ROTATE) {
            amount = (float) (((RotationShape) shapeData.getFirstElement()).amount);
        }
        // A negative mainFlags is clamped to 0; for example, -5 becomes 0 and 3 stays 3.
        offset = (shapeData.mainFlags >= 0 ? (shapeData.mainFlags) : 0.0f);
        delay = (shapeData.extraFlags);
        kind = shapeData.fillType;

        // The first matching branch wins. Because the motion-path test comes after the
        // SCALE_ROTATE_ANIMATOR test, a motion-path shape whose style matches an earlier branch
        // gets that earlier class. A style that matches nothing falls back to AlphaTransition.
        TransitionBase instance;
        if ((localXStyle) == ShadowKind.ALPHA_TRANSITION) {
            instance = new AlphaTransition();
        } else if ((localXStyle) == ShadowKind.TRANSLATE_SLIDE) {
            instance = new TranslateSlideAnimator();
        } else if ((localXStyle) == ShadowKind.TRANSLATE_SLIDE_ALTERNATE) {
            instance = new TranslateSlideAnimator();
        } else if ((localXStyle) == ShadowKind.DELAYED_FADE) {
            instance = new DelayedFadeAnimator();
        } else if ((localXStyle) == ShadowKind.SCALE_TRANSITION) {
            instance = new ScaleTransition();
        } else if ((localXStyle) == ShadowKind.SCALE_XY_ALPHA) {
            instance = new ScaleXYAlphaTransition();
        } else if ((localXStyle) == ShadowKind.ALPHA_PATH) {
            instance = new AlphaPathTransition();
        } else if ((localXStyle) == ShadowKind.ALPHA_PATH_ALTERNATE) {
            instance = new AlphaPathTransition();
        } else if ((localXStyle) == ShadowKind.SCALE_ANIMATOR) {
            instance = new ScaleAnimator();
        } else if ((localXStyle) == ShadowKind.SCALE_ROTATE_ANIMATOR) {
            instance = new ScaleRotateAnimator();
        } else if (lineStyle == LineStyleConstants.MOTION_PATH) {
            instance = new PathAnimationEffect();
        } else if ((localXStyle) == ShadowKind.ROTATE_PATH) {
            instance = new RotatePathAnimator();
        } else if ((localXStyle) == ShadowKind.TRANSLATE_FADE) {
            instance = new TranslateFadeAnimator();
        } else if ((localXStyle) == ShadowKind.ROTATED_MASK) {
            instance = new RotatedMaskTransition();
        } else if ((localXStyle) == ShadowKind.SPLIT) {
            instance = new SplitTransition();
        } else if ((localXStyle) == ShadowKind.SNAPSHOT) {
            instance = new SnapshotTransition();
        } else if ((localXStyle) == ShadowKind.ROTATED_BITMAP) {
            instance = new RotatedBitmapTransition();
        } else if ((localXStyle) == ShadowKind.PATH_SLIDE) {
            instance = new PathSlideEffect();
        } else if ((localXStyle) == ShadowKind.FLIP_X) {
            instance = new FlipXTransition();
        } else if ((localXStyle) == ShadowKind.SCALE_FLIP) {
            instance = new ScaleFlipTransition();
        } else if ((localXStyle) == ShadowKind.ROTATE) {
            instance = new RotateTransition();
        } else if ((localXStyle) == ShadowKind.SCALE_ROTATE_TRANSITION) {
            instance = new ScaleRotateTransition();
        } else if ((localXStyle) == ShadowKind.WOBBLE) {
            instance = new WobbleTransition();
        } else if ((localXStyle) == ShadowKind.PULSE_TRANSITION) {
            instance = new PulseTransition();
        } else if ((localXStyle) == ShadowKind.COLOR_FADE_EFFECT) {
            instance = new ColorFadeEffect();
        } else if ((localXStyle) == ShadowKind.FADE_TRANSITION) {
            instance = new FadeTransition();
        } else if ((localXStyle) == ShadowKind.TINT) {
            instance = new TintAnimator();
        } else if ((localXStyle) == ShadowKind.COLOR_FADE_ANIMATOR) {
            instance = new ColorFadeAnimator();
        } else if ((localXStyle) == ShadowKind.SATURATE) {
            instance = new SaturateTransition();
        } else if ((localXStyle) == ShadowKind.SCALE_X_ALPHA) {
            instance = new ScaleXAlphaTransition();
        } else if ((localXStyle) == ShadowKind.SCALE_X_ALPHA_ALTERNATE) {
            instance = new ScaleXAlphaTransition();
        } else if ((localXStyle) == ShadowKind.FOLD) {
            instance = new FoldAnimator();
        } else if ((localXStyle) == ShadowKind.PATH_TRANSITION) {
            instance = new PathTransition();
        } else if ((localXStyle) == ShadowKind.FADE_ROTATE) {
            instance = new FadeRotateEffect();
        } else if ((localXStyle) == ShadowKind.QUAD_PATH_SLIDE) {
            instance = new QuadPathSlideEffect();
        } else if ((localXStyle) == ShadowKind.PATH_MOTION) {
            instance = new PathMotionAnimator();
        } else if ((localXStyle) == ShadowKind.SLIDE) {
            instance = new SlideAnimator();
        } else if ((localXStyle) == ShadowKind.FADE_ANIMATOR) {
            instance = new FadeAnimator();
        } else if ((localXStyle) == ShadowKind.RED_TINT) {
            instance = new RedTintAnimator();
        } else if ((localXStyle) == ShadowKind.ARGB) {
            instance = new ArgbTransition();
        } else if ((localXStyle) == ShadowKind.DIM) {
            instance = new DimAnimator();
        } else if ((localXStyle) == ShadowKind.FADE_SCALE) {
            instance = new FadeScaleEffect();
        } else if ((localXStyle) == ShadowKind.PULSE_ANIMATOR) {
            instance = new PulseAnimator();
        } else if ((localXStyle) == ShadowKind.MASKED_SLIDE) {
            instance = new MaskedSlideEffect();
        } else if ((localXStyle) == ShadowKind.MASKED_SLIDE_ALTERNATE) {
            instance = new MaskedSlideEffect();
        } else if ((localXStyle) == ShadowKind.VIEW_REVEAL) {
            instance = new ViewRevealTransition();
        } else if ((localXStyle) == ShadowKind.MASKED_BITMAP) {
            // Plain MASKED_BITMAP keeps the computed flags, while the three variants below OR in
            // 0x1000000, 0x2000000 and 0x3000000.
            flags = flags;
            instance = new MaskedBitmapTransition();
        } else if ((localXStyle) == ShadowKind.MASKED_BITMAP_VARIANT_ONE) {
            flags |= 0x1000000;
            instance = new MaskedBitmapTransition();
        } else if ((localXStyle) == ShadowKind.MASKED_BITMAP_VARIANT_TWO) {
            flags |= 0x2000000;
            instance = new MaskedBitmapTransition();
        } else if ((localXStyle) == ShadowKind.MASKED_BITMAP_VARIANT_THREE) {
            flags |= 0x3000000;
            instance = new MaskedBitmapTransition();
        } else if ((localXStyle) == ShadowKind.PAGE_FLIP) {
            instance = new PageFlipEffect();
        } else if ((localXStyle) == ShadowKind.MASKED_BITMAP_EFFECT) {
            instance = new MaskedBitmapEffect();
        } else {
            instance = new AlphaTransition();
        }
        return instance;
    }

    /**
     * Null data returns null without touching the fields. Otherwise marker is cast to
     * PresentationView to become the presenter, so it must be one. The created object is cast to
     * SlideTransition, so its runtime class must be a SlideTransition.
     */
    public final SlideTransition buildEffect(ShapeData data, ArrayList list1, ArrayList list2, EmptyMarker marker) {
        TransitionBase effect = null;
        if (data == null) {
            effect = null;
        } else {
            effect = createEffect(data);
            TransitionBase effectBase = effect;

            effectBase.presenter = (PresentationView) marker;
            // Passes the values createEffect just stored, with 1.0f as a fixed argument.
            effectBase.initialize(list1, null, marker, flags, delay, (float) (offset), (float) (1.0f),
                    kind, amount, hasStyle, styleA, styleB, source);
        }
        return (SlideTransition) effect;
    }
}

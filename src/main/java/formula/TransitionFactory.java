/*
 * Turns DefaultSettings into a started bitmap transition. createTransition chooses the class from
 * transitionKind and stores a flags bitmask and a duration in fields. buildTransition passes those
 * values with the two bitmaps to prepare and then calls start. When createTransition yields null,
 * buildTransition skips both calls and returns null.
 */
package formula;

import android.graphics.Bitmap;

import com.valroro.presentation.SingleSlideView;

public final class TransitionFactory {
    private int flags;
    private float duration;
    private float offsetX;

    private BitmapTransitionBase createTransition(DefaultSettings settings) {
        // A settings kind of NONE falls back to CROSS_FADE.
        int transitionKind = TransitionKind.CROSS_FADE;
        int type = (settings.transitionKind);
        if (type != TransitionKind.NONE) {
            transitionKind = type;
        }
        int mode = settings.mode.value;
        duration = (float) durationFor(settings);
        offsetX = 0.0F;
        // autoFit sets 0x200 and wrapText sets 0x100.
        int flagsValue = (0
                | (settings.autoFit ? 512 : 0)
                | ((settings.wrapText ? 256 : 0)));
        // Orientation maps Left to 4, Top to 8, Right to 1 and Bottom to 2; for example, Left and
        // Top give 0xC.
        if ((mode & TextEffectOrientation.TEO_Left.value) != 0)
            flagsValue |= 4;
        if ((mode & TextEffectOrientation.TEO_Top.value) != 0)
            flagsValue |= 8;
        if ((mode & TextEffectOrientation.TEO_Right.value) != 0)
            flagsValue |= 1;
        if ((mode & TextEffectOrientation.TEO_Bottom.value) != 0)
            flagsValue |= 2;
        if ((mode & TextEffectOrientation.TEO_Center.value) != 0)
            flagsValue |= 0x8000;
        if ((mode & TextEffectOrientation.TEO_In.value) != 0)
            flagsValue |= 0x40;
        if ((mode & TextEffectOrientation.TEO_Out.value) != 0)
            flagsValue |= 0x80;
        // Exactly one of 0x10 (hidden) and 0x20 (not hidden) is always set.
        if ((settings.hidden)) {
            flagsValue |= 0x10;
        } else {
            flagsValue |= 0x20;
        }
        // transitionKind must be at least 1 and no larger than the array length, or the lookup
        // throws. Kinds missing from TransitionSwitchMap, and MASKED_LAYER with its case 1, add no
        // bits. Example: MASKED_LAYER_VARIANT_THREE maps to 2 and adds 0x3000000.
        switch (TransitionSwitchMap.ordinals[transitionKind - 1]) {
            case 2:
                flagsValue |= 0x3000000;
                break;
            case 3:
                flagsValue |= 0x2000000;
                break;
            case 4:
                flagsValue |= 0x1000000;
                break;
            case 5:
                flagsValue |= 0x20000;
                break;
            case 6:
                flagsValue |= 0x40000;
                break;
            case 7:
                flagsValue |= 0x60000;
                break;
            case 8:
                flagsValue |= 0x1000000;
                break;
            case 9:
                flagsValue |= 0x2000000;
                break;
            case 10:
                flagsValue |= 0x1000000;
                break;
            case 11:
                flagsValue |= 0x2000000;
                break;
            default:
        }
        flags = flagsValue;
        BitmapTransitionBase instance;
        if ((transitionKind) == TransitionKind.STYLE_THREE) {
            instance = new StyleThree();
        } else if ((transitionKind) == TransitionKind.SLIDE_LAYOUT_SPEC) {
            instance = new SlideLayoutSpec();
        } else if ((transitionKind) == TransitionKind.STYLE_ONE) {
            instance = new StyleOne();
        } else if ((transitionKind) == TransitionKind.STYLE_FOUR) {
            instance = new StyleFour();
        } else if ((transitionKind) == TransitionKind.FADE_TEXTURE_VARIANT_TWO) {
            instance = new FadeTextureEffectAnimator();
        } else if ((transitionKind) == TransitionKind.FADE_TEXTURE_VARIANT_ONE) {
            instance = new FadeTextureEffectAnimator();
        } else if ((transitionKind) == TransitionKind.SLIDE_TEXTURE) {
            instance = new SlideTextureEffectAnimator();
        } else if ((transitionKind) == TransitionKind.ZOOM) {
            instance = new ZoomTransition();
        } else if ((transitionKind) == TransitionKind.SHAPE) {
            instance = new ShapeTransition();
        } else if ((transitionKind) == TransitionKind.PLAIN_VARIANT_ONE) {
            instance = new PlainTransition();
        } else if ((transitionKind) == TransitionKind.PLAIN_VARIANT_TWO) {
            instance = new PlainTransition();
        } else if ((transitionKind) == TransitionKind.FLIP) {
            instance = new FlipEffect();
        } else if ((transitionKind) == TransitionKind.STYLE_TWO) {
            instance = new StyleTwo();
        } else if ((transitionKind) == TransitionKind.NONE) {
            instance = null;
        } else if ((transitionKind) == TransitionKind.MASK_SWAP) {
            instance = new ImageWipeTransition();
        } else if ((transitionKind) == TransitionKind.MASKED_SLIDE) {
            instance = new MaskedSlideTransition();
        } else if ((transitionKind) == TransitionKind.ZOOM_ALTERNATE) {
            instance = new ZoomTransition2();
        } else if ((transitionKind) == TransitionKind.DEFAULT_CONFIG) {
            instance = new DefaultConfig();
        } else if ((transitionKind) == TransitionKind.FLIP_TRANSITION) {
            instance = new FlipTransition();
        } else if ((transitionKind) == TransitionKind.SLIDE_FLIP) {
            instance = new SlideFlipTransition();
        } else if ((transitionKind) == TransitionKind.SPLIT_HALVES) {
            instance = new SplitHalvesTransition();
        } else if ((transitionKind) == TransitionKind.NULL_TRANSITION) {
            instance = new NullTransition();
        } else if ((transitionKind) == TransitionKind.SPLIT_TILE) {
            instance = new SplitTileTransition();
        } else if ((transitionKind) == TransitionKind.TIMING_CONFIG) {
            instance = new TimingConfig();
        } else if ((transitionKind) == TransitionKind.DEFAULT_PRIORITY) {
            instance = new DefaultPriorityEffect();
        } else if ((transitionKind) == TransitionKind.LAYER) {
            instance = new LayerTransition();
        } else if ((transitionKind) == TransitionKind.DEFAULT_DURATION) {
            instance = new DefaultDurationConfig();
        } else if ((transitionKind) == TransitionKind.IMAGE_SWAP) {
            instance = new ImageSwapTransition();
        } else if ((transitionKind) == TransitionKind.BITMAP_OVERLAY) {
            instance = new BitmapOverlayTransition();
        } else if ((transitionKind) == TransitionKind.MASKED_LAYER) {
            // MASKED_LAYER keeps the flags. The two variants OR in the same bit the switch already
            // set for them, so their flags do not change.
            flags = flags;
            instance = new MaskTransition();
        } else if ((transitionKind) == TransitionKind.MASKED_LAYER_VARIANT_TWO) {
            flags |= 0x2000000;
            instance = new MaskTransition();
        } else if ((transitionKind) == TransitionKind.MASKED_LAYER_VARIANT_THREE) {
            flags |= 0x3000000;
            instance = new MaskTransition();
        } else if ((transitionKind) == TransitionKind.CROSS_FADE) {
            instance = new CrossFadeTransition();
        } else {
            // An unmatched kind gets 0x200, the same bit autoFit sets, and a StyleTwo instance.
            flags |= 0x200;
            instance = new StyleTwo();
        }
        return instance;
    }

    public final BitmapTransitionBase buildTransition(DefaultSettings settings, EmptyMarker owner, SingleSlideView view, Bitmap firstBitmap, Bitmap secondBitmap) {
        BitmapTransitionBase transition = createTransition(settings);
        if (transition != null) {
            // The start offset is fixed at 0 and the last argument at 1; the transition starts as
            // soon as it is prepared.
            transition.prepare(owner, view, firstBitmap, secondBitmap, flags, 0.0F, (float) (duration), 1.0F);
            transition.start();
        }
        return transition;
    }

    /**
     * A nonzero settings.transitionDuration is used as is. Zero falls back to a preset: SLOW 1000, MEDIUM 700,
     * FAST 300, and NONE or any other value 0.
     */
    private static float durationFor(DefaultSettings settings) {
        float baseDuration = (float) (settings.transitionDuration);
        // Only an exact 0 triggers the preset; any other duration, negative included, is used as
        // it is.
        if (baseDuration == 0) {
            int speed = (settings.transitionSpeed);
            if (speed == DurationKind.NONE) {
                baseDuration = 0;
            } else if (speed == DurationKind.SLOW) {
                baseDuration = 1000;
            } else if (speed == DurationKind.MEDIUM) {
                baseDuration = 700;
            } else if (speed == DurationKind.FAST) {
                baseDuration = 300;
            }
        }
        return baseDuration;
    }
}

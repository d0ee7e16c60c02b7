package formula;

/**
 * The slide transition kinds that TransitionFactory reads from DefaultSettings.transitionKind. Numbered
 * from 1, since TransitionSwitchMap indexes its table by kind - 1.
 */
final class TransitionKind {
    static final int NONE = 1;
    static final int CROSS_FADE = 2;
    static final int STYLE_THREE = 3;
    static final int SLIDE_LAYOUT_SPEC = 4;
    static final int STYLE_ONE = 5;
    static final int STYLE_FOUR = 6;
    static final int FADE_TEXTURE_VARIANT_TWO = 7;
    static final int FADE_TEXTURE_VARIANT_ONE = 8;
    static final int SLIDE_TEXTURE = 9;
    static final int ZOOM = 10;
    static final int SHAPE = 11;
    static final int PLAIN_VARIANT_ONE = 12;
    static final int PLAIN_VARIANT_TWO = 13;
    static final int FLIP = 14;
    static final int STYLE_TWO = 15;
    static final int MASK_SWAP = 16;
    static final int MASKED_SLIDE = 17;
    static final int ZOOM_ALTERNATE = 18;
    static final int DEFAULT_CONFIG = 19;
    static final int FLIP_TRANSITION = 20;
    static final int SLIDE_FLIP = 21;
    static final int SPLIT_HALVES = 22;
    static final int NULL_TRANSITION = 23;
    static final int SPLIT_TILE = 24;
    static final int TIMING_CONFIG = 25;
    static final int DEFAULT_PRIORITY = 26;
    static final int LAYER = 27;
    static final int DEFAULT_DURATION = 28;
    static final int IMAGE_SWAP = 29;
    static final int BITMAP_OVERLAY = 30;
    static final int MASKED_LAYER = 31;
    static final int MASKED_LAYER_VARIANT_TWO = 32;
    static final int MASKED_LAYER_VARIANT_THREE = 33;
    static final int MASKED_LAYER_VARIANT_ONE = 34;
    static final int BITMAP_OVERLAY_VARIANT_TWO = 35;
    static final int BITMAP_OVERLAY_VARIANT_THREE = 36;

    private static final int[] VALUES = new int[36];

    static {
        for (int i = 0; i < VALUES.length; i++)
            VALUES[i] = i + 1;
    }

    private TransitionKind() {
    }

    static int[] values() {
        return VALUES.clone();
    }
}

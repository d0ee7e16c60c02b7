package formula;

/**
 * The animation effect kinds that EffectFactory reads from ShapeData.shadowStyle to pick the
 * effect class. Numbered from 1; 0 matches none of them.
 */
final class ShadowKind {
    static final int ALPHA_TRANSITION = 1;
    static final int DELAYED_FADE = 2;
    static final int PATH_VARIANT_ONE = 3;
    static final int PATH_VARIANT_ZERO = 4;
    static final int PATH_VARIANT_TWO = 5;
    static final int SCALE_ANIMATOR = 6;
    static final int ROTATE = 7;
    static final int TRANSLATE_SLIDE = 8;
    static final int TRANSLATE_SLIDE_ALTERNATE = 9;
    static final int SCALE_TRANSITION = 10;
    static final int SCALE_XY_ALPHA = 11;
    static final int ALPHA_PATH = 12;
    static final int ALPHA_PATH_ALTERNATE = 13;
    static final int SCALE_ROTATE_ANIMATOR = 14;
    static final int ROTATE_PATH = 15;
    static final int TRANSLATE_FADE = 16;
    static final int ROTATED_MASK = 17;
    static final int SPLIT = 18;
    static final int SNAPSHOT = 19;
    static final int ROTATED_BITMAP = 20;
    static final int PATH_SLIDE = 21;
    static final int FLIP_X = 22;
    static final int SCALE_FLIP = 23;
    static final int SCALE_ROTATE_TRANSITION = 24;
    static final int WOBBLE = 25;
    static final int PULSE_TRANSITION = 26;
    static final int COLOR_FADE_EFFECT = 27;
    static final int FADE_TRANSITION = 28;
    static final int TINT = 29;
    static final int COLOR_FADE_ANIMATOR = 30;
    static final int SATURATE = 31;
    static final int SCALE_X_ALPHA = 32;
    static final int SCALE_X_ALPHA_ALTERNATE = 33;
    static final int FOLD = 34;
    static final int PATH_TRANSITION = 35;
    static final int FADE_ROTATE = 36;
    static final int QUAD_PATH_SLIDE = 37;
    static final int PATH_MOTION = 38;
    static final int SLIDE = 39;
    static final int FADE_ANIMATOR = 40;
    static final int RED_TINT = 41;
    static final int ARGB = 42;
    static final int DIM = 43;
    static final int FADE_SCALE = 44;
    static final int PULSE_ANIMATOR = 45;
    static final int MASKED_SLIDE = 46;
    static final int MASKED_SLIDE_ALTERNATE = 47;
    static final int VIEW_REVEAL = 48;
    static final int MASKED_BITMAP = 49;
    static final int MASKED_BITMAP_VARIANT_ONE = 50;
    static final int MASKED_BITMAP_VARIANT_TWO = 51;
    static final int MASKED_BITMAP_VARIANT_THREE = 52;
    static final int PAGE_FLIP = 53;
    static final int MASKED_BITMAP_EFFECT = 54;

    private ShadowKind() {
    }
}

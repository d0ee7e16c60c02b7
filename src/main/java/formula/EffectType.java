package formula;

/**
 * Slide transition effect ids (1-based). FADE..CROSS_FADE are the ids PageEffect.create maps
 * through EffectTypeMap; the others are reported by animators that need no page effect.
 */
public final class EffectType {
    public static final int FADE = 1;
    public static final int DISSOLVE = 2;
    public static final int PAGE_CURL = 3;
    public static final int RING = 4;
    public static final int WAVE_GRID = 5;
    public static final int WAVE = 6;
    public static final int WAVE_RENDER = 7;
    public static final int RAIN_DROP = 8;
    public static final int CUBE_ROTATE = 9;
    public static final int BLOCK = 10;
    public static final int BAR_GRAPH = 11;
    public static final int GRID_WAVE = 12;
    public static final int CROSS_FADE = 13;
    public static final int CROSSFADE = CROSS_FADE;
    public static final int BASIC = 14;
    public static final int PLAIN = 15;
    public static final int ZOOM = 16;
    public static final int SHAPE = 17;
    public static final int SLIDE = 18;
    public static final int SNAPSHOT = 19;
    public static final int FLIP = 20;
    public static final int STYLE_ONE = 21;
    public static final int STYLE_TWO = 22;
    public static final int STYLE_THREE = 23;
    public static final int STYLE_FOUR = 24;

    private EffectType() {
    }

    public static int[] values() {
        int[] ids = new int[STYLE_FOUR];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i + 1;
        }
        return ids;
    }
}

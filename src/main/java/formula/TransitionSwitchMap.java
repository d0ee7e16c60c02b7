/*
 * Fills ordinals so that each listed TransitionKind value minus one indexes its case number, 1 to
 * 11, in TransitionFactory's switch. Kinds that are not listed stay 0 and fall to the default
 * case. Each assignment has its own try, so a NoSuchFieldError on one constant skips only that
 * entry.
 */
package formula;

// Maps transition kinds to the switch cases used in TransitionFactory.
final class TransitionSwitchMap {
    /**
     * Sized by the number of TransitionKind values; a listed kind above that count would throw
     * while the class initializes.
     */
    static final int[] ordinals = new int[TransitionKind.values().length];

    static {
        try {
            // Case 1 has no branch in TransitionFactory, so MASKED_LAYER adds no flag bits.
            ordinals[TransitionKind.MASKED_LAYER - 1] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[TransitionKind.MASKED_LAYER_VARIANT_THREE - 1] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[TransitionKind.MASKED_LAYER_VARIANT_TWO - 1] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[TransitionKind.MASKED_LAYER_VARIANT_ONE - 1] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[TransitionKind.BITMAP_OVERLAY - 1] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[TransitionKind.BITMAP_OVERLAY_VARIANT_TWO - 1] = 6;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[TransitionKind.BITMAP_OVERLAY_VARIANT_THREE - 1] = 7;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[TransitionKind.FADE_TEXTURE_VARIANT_ONE - 1] = 8;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[TransitionKind.FADE_TEXTURE_VARIANT_TWO - 1] = 9;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[TransitionKind.PLAIN_VARIANT_ONE - 1] = 10;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            ordinals[TransitionKind.PLAIN_VARIANT_TWO - 1] = 11;
        } catch (NoSuchFieldError ignored) {
        }

    }
}

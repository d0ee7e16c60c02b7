/*
 * Maps each effect-type id, stored at slot id - 1, to the case number 1 to 13 that
 * PageEffect.create switches on. The table is filled once when the class loads, and a slot that is
 * never assigned stays 0, which create turns into null.
 */
package formula;

final class EffectTypeMap extends Object {
	static final int[] effectMap;
	static {
		// Sized by the count of EffectType values, so every id from 1 up to that count has its own
		// slot.
		effectMap = new int[EffectType.values().length];
		try {
			// Each store is wrapped on its own, so a constant that fails to resolve with
			// NoSuchFieldError skips only its own slot and leaves it 0.
			effectMap[EffectType.FADE - 1] = 1;
		} catch (NoSuchFieldError noSuchFieldError1) {
		}
		try {
			effectMap[EffectType.DISSOLVE - 1] = 2;
		} catch (NoSuchFieldError noSuchFieldError2) {
		}
		try {
			effectMap[EffectType.PAGE_CURL - 1] = 3;
		} catch (NoSuchFieldError noSuchFieldError3) {
		}
		try {
			effectMap[EffectType.RING - 1] = 4;
		} catch (NoSuchFieldError noSuchFieldError4) {
		}
		try {
			effectMap[EffectType.WAVE_GRID - 1] = 5;
		} catch (NoSuchFieldError noSuchFieldError5) {
		}
		try {
			effectMap[EffectType.WAVE - 1] = 6;
		} catch (NoSuchFieldError noSuchFieldError6) {
		}
		try {
			effectMap[EffectType.WAVE_RENDER - 1] = 7;
		} catch (NoSuchFieldError noSuchFieldError7) {
		}
		try {
			effectMap[EffectType.RAIN_DROP - 1] = 8;
		} catch (NoSuchFieldError noSuchFieldError8) {
		}
		try {
			effectMap[EffectType.CUBE_ROTATE - 1] = 9;
		} catch (NoSuchFieldError noSuchFieldError9) {
		}
		try {
			effectMap[EffectType.BLOCK - 1] = 10;
		} catch (NoSuchFieldError noSuchFieldError10) {
		}
		try {
			effectMap[EffectType.BAR_GRAPH - 1] = 11;
		} catch (NoSuchFieldError noSuchFieldError11) {
		}
		try {
			effectMap[EffectType.GRID_WAVE - 1] = 12;
		} catch (NoSuchFieldError e) {
		}
		try {
			effectMap[EffectType.CROSS_FADE - 1] = 13;
		} catch (NoSuchFieldError e) {
		}
	}
}

/*
 * Fills kindMap so slots 0 to 5 hold 1 to 6, in the order text, object, reference, number,
 * compound, rich; PropertyHolder.setKind indexes it.
 */
package formula;

final class ShapeTypeMap {

	static final int[] kindMap = new int[ValueKind.values().length];
	static {
		// Each fill sits in its own try, so a NoSuchFieldError leaves only that slot at 0.
		try {
			int kind = ValueKind.TEXT;
			kindMap[0] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			int kind = ValueKind.OBJECT;
			kindMap[1] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			int kind = ValueKind.REF;
			kindMap[2] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			int kind = ValueKind.NUMBER;
			kindMap[3] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			int kind = ValueKind.COMPOUND;
			kindMap[4] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			int kind = ValueKind.RICH;
			kindMap[5] = 6;
		} catch (NoSuchFieldError e) {
		}
	}
}

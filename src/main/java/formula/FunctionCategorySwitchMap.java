/*
 * Builds a table, sized by the number of function categories, that
 * FunctionsPagerAdapter.getPageTitle indexes with a group value minus one to choose a title case.
 * Each block in the static initializer reads one category field and writes a case number into a
 * fixed slot. Any slot that is never written stays 0, and the title switch treats 0 as its default
 * case.
 */
package formula;

/**
 * Maps function categories to the cases used when choosing a page title.
 */
final class FunctionCategorySwitchMap {
	static final int[] map = new int[FunctionCategory.values().length];

	static {
		// Reading the field raises NoSuchFieldError at runtime if the field is absent. Catching it
		// leaves that slot at 0 rather than failing class initialization.
		try {
			int general = FunctionCategory.GENERAL;
			map[0] = 1;
		} catch (NoSuchFieldError ignored) {}
		try {
			int mathematical = FunctionCategory.MATHEMATICAL;
			map[1] = 2;
		} catch (NoSuchFieldError ignored) {}
		try {
			int statistical = FunctionCategory.STATISTICAL;
			map[2] = 3;
		} catch (NoSuchFieldError ignored) {}
		try {
			int trigonometric = FunctionCategory.TRIGONOMETRIC;
			map[3] = 4;
		} catch (NoSuchFieldError ignored) {}
		try {
			int string = FunctionCategory.STRING;
			map[4] = 5;
		} catch (NoSuchFieldError ignored) {}
		try {
			int logical = FunctionCategory.LOGICAL;
			map[5] = 6;
		} catch (NoSuchFieldError ignored) {}
		try {
			int dateTime = FunctionCategory.DATE_TIME;
			map[6] = 7;
		} catch (NoSuchFieldError ignored) {}
		try {
			int financial = FunctionCategory.FINANCIAL;
			map[7] = 8;
		} catch (NoSuchFieldError ignored) {}
		try {
			int baseConversion = FunctionCategory.BASE_CONVERSION;
			map[8] = 9;
		} catch (NoSuchFieldError ignored) {}
		try {
			int engineering = FunctionCategory.ENGINEERING;
			map[10] = 10;
		} catch (NoSuchFieldError ignored) {}
		try {
			int lookupAndReference = FunctionCategory.LOOKUP_AND_REFERENCE;
			map[11] = 11;
		} catch (NoSuchFieldError ignored) {}
	}
}

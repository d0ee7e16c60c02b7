/*
 * Orders conditional-format rules by ascending priority. Each priority is read through
 * getPriority, so each rule is parsed on demand.
 */
package formula;

final class PriorityComparator extends ValueComparator {
	@Override
	public final int compareValues(DocumentLayoutHelper val1, DocumentLayoutHelper val2) {
		int result = 0;
		ConditionalFormatRule cfrule1 = null;
		cfrule1 = (ConditionalFormatRule)val1;
		ConditionalFormatRule cfrule2 = null;
		cfrule2 = (ConditionalFormatRule)val2;
		int pri1 = cfrule1.getPriority();
		int pri2 = cfrule2.getPriority();
		// Compares with < and > instead of subtracting, because a subtraction could overflow for
		// values far apart. Equal priorities give 0.
		if (pri1 < pri2) {
			result = -1;
		} else if (pri1 > pri2) {
			result = 1;
		}
		return result;
	}
}

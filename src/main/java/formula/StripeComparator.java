/*
 * Ranks stripe ranges so higher style element indexes sort first: for indexes 2 and 5 it returns
 * 1, which puts the 5 ahead.
 */
package formula;

final class StripeComparator extends ValueComparator
{

	// Orders stripes by descending style element index.
	@Override
	public final int compareValues(DocumentLayoutHelper entry1,
			DocumentLayoutHelper entry2)
	{
		int result = 0;
		StripeRange a = (StripeRange) entry1;
		StripeRange b = (StripeRange) entry2;
		int ai = a.getType().index;
		int bi = b.getType().index;
		if (ai < bi) {
			result = 1;
		} else
			if (ai > bi) {
				result = -1;
			}
		return result;
	}
}

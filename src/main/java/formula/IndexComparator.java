package formula;

import java.util.Comparator;

/**
 * Adapts a ValueComparator to java.util.Comparator over boxed list indices. compare looks up both
 * indices in the source list with get2 and returns the ValueComparator's result for the two items,
 * which lets ArrayUtils.sortIndices sort indices by value.
 */
final class IndexComparator implements Comparator
{
	private ValueList source = null;
	private ValueComparator comparator = null;

	@Override
	public final int compare
		(
		Object ai,
		Object bi
		)
	{
	return compareIndices((Integer)ai, (Integer)bi);
	}

	IndexComparator
		(
		ValueList source_in,
		ValueComparator comparator_in
		)
	{
	this.source = source_in;
	this.comparator = comparator_in;
	}

	private int compareIndices
		(
		Integer i,
		Integer j
		)
	{
	DocumentLayoutHelper item1 = this.source.get2(i.intValue());
	DocumentLayoutHelper item2 = this.source.get2(j.intValue());

	return this.comparator.compareValues(item1, item2);
	}

}

/*
 * Static helpers for copying, zeroing and comparing primitive arrays, for sorting an index array
 * by the values it points to, and for passing text through one converter shared by the whole
 * process. The copy methods skip the work when the length is not positive, and the clear methods
 * pass their range straight to Arrays.fill. sortIndices relies on IndexComparator to turn a
 * ValueComparator into a Java comparator. setConverter installs the converter that convert later
 * applies; with none installed, convert returns its input unchanged.
 */
package formula;

public final class ArrayUtils extends DocumentLayoutHelper
{
	private static TextConverter converter = null;

	public static void copyBytes
		(
		byte[] dst,
		byte[] src,
		int length
		)
	{
	// A zero or negative length does nothing; System.arraycopy would throw on a negative one.
	if( length > 0 )
		System.arraycopy(src, 0, dst, 0, length);
	}

	public static void copyBytesRange
		(
		byte[] dst,
		int dstOffset,
		byte[] src,
		int srcOffset,
		int length
		)
	{
	if( length > 0 )
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
	}

	public static void copyBytesFromStart
		(
		byte[] dst,
		@SuppressWarnings("unused") int dstOffset,
		byte[] src,
		@SuppressWarnings("unused") int srcOffset,
		int length
		)
	{
	// Both offset parameters are ignored, so the copy starts at index 0 of both arrays.
	if( length > 0 )
		System.arraycopy(src, 0, dst, 0, length);
	}

	public static void copyShorts
		(
		short[] dst,
		@SuppressWarnings("unused") int dstOffset,
		short[] src,
		int srcOffset,
		int length
		)
	{
	// Reads from srcOffset but writes from index 0 of dst, whatever dstOffset holds.
	if( length > 0 )
		System.arraycopy(src, srcOffset, dst, 0, length);
	}

	public static void copyInts
		(
		int[] dst,
		@SuppressWarnings("unused") int dstOffset,
		int[] src,
		int srcOffset,
		int length
		)
	{
	// As in copyShorts, dst is filled from index 0.
	if( length > 0 )
		System.arraycopy(src, srcOffset, dst, 0, length);
	}

	public static void copyIntsRange
		(
		int[] dst,
		int dstOffset,
		int[] src,
		int srcOffset,
		int length
		)
	{
	if( length > 0 )
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
	}

	public static void clearBytes
		(
		byte[] data,
		int offset,
		int length
		)
	{
	// Zeroes the half-open range from offset to offset + length; for example, offset 4 and length
	// 3 clear indices 4, 5 and 6.
	java.util.Arrays.fill(data, offset, offset + length, (byte)0);
	}

	public static void clearChars
		(
		char[] data,
		@SuppressWarnings("unused") int length
		)
	{
	// Clears indices 0 to length - 1.
	java.util.Arrays.fill(data, 0, length, (char)0);
	}

	public static void clearInts
		(
		int[] array,
		@SuppressWarnings("unused") int length
		)
	{
	java.util.Arrays.fill(array, 0, length, 0);
	}

	public static int compareBytes
		(
		byte[] aBytes,
		byte[] bBytes,
		int length
		)
	// returns 0 for equality, 1 for a > b, -1 for a < b
	{
	return compareBytesImpl(aBytes, bBytes, length);
	}

	private static int compareBytesImpl
		(
		byte[] aBytes,
		byte[] bBytes,
		int length
		)
	// returns 0 for equality, 1 for a > b, -1 for a < b
	{
	int c = 0;

	// Bytes compare as signed values, so (byte)0x80, which is -128, sorts below 1. The first
	// differing byte decides, and if the first length bytes are all equal the result is 0.
	for( int i = 0; i < length; i++ )
		{
		byte a = aBytes[i];
		byte b = bBytes[i];

		if( a < b )
			{
			c = -1;
			break;
			}

		if( a > b )
			{
			c = 1;
			break;
			}
	  }

	return c;
	}

	public static void sortIndices
		(
		ValueList source,
		int[] toSort, // sorted indices where source[toSort[i]] < source[toSort[i+1]]
		ValueComparator cmp // cmp(source[A], source[B]) >= 0 means source[A] >= source[B]
		)
	{
	// The ints are boxed so that Collections.sort, which is stable, can order them with a
	// Comparator; indices whose values compare equal keep their input order.
	java.util.List sortable = new java.util.ArrayList(); 
	for( int i = 0; i < toSort.length; i++ )
		sortable.add(Integer.valueOf(toSort[i]));

	IndexComparator java_cmp = new IndexComparator(source, cmp);
	java.util.Collections.sort(sortable, java_cmp);

	// Writes the sorted order back into the caller's array in place.
	for( int i = 0; i < toSort.length; i++ )
		{
		Integer i_i = (Integer)sortable.get(i);
		toSort[i] = i_i.intValue();
		}
	}

	public static void setConverter
		(
		TextConverter cvt
		)
	{
	// Static field, so one converter serves every caller until it is replaced or set to null.
	converter = cvt;
	}

	public static StringValue convert
		(
		StringValue text_in
		)
	{
	return (null != converter)? converter.convert(text_in) : text_in;
	}
}

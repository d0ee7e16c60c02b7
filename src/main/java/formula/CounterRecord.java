/*
 * Text node that carries a size, 64 by default, copies it in attachTo and refuses to attach when
 * the two sizes differ.
 */
package formula;

final class CounterRecord
	extends TextNode
{
	public CounterRecord()
	{
		this.size = 64;
	}

	@Override
	public final TextNode createCopy()
	{
		return new CounterRecord();
	}

	@Override
	public final void attachTo(final TextNode clone)
	{
		super.attachTo(clone);
		// The cast assumes the clone is a CounterRecord.
		this.size = ((CounterRecord)clone).size;
	}

	@Override
	public final boolean canAttach(final TextNode other)
	{
		boolean result = super.canAttach(other);

		if (this.size != ((CounterRecord)other).size)
		{
			result = false;
		}

		return result;
	}

	public int size = 0;

}

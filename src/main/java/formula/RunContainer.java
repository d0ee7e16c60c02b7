/*
 * Groups runs under one element and treats their texts as one offset range. The run list is built
 * lazily from the w:r elements that collectChildren finds, and lengths, indexes and offsets are
 * computed by walking it in order. removeRange splits runs at both ends of a range and then
 * removes the covered runs from the list and the XML. insert places a head in both the list and
 * the element's XML children.
 */
package formula;

class RunContainer extends Head
{
	public ValueList runs = null;

	public RunContainer(BaseShape holder)
	{
		super(holder);
		this.runs = null;
	}

	@Override
	public void onReleased()
	{
		CurrencyData.clearList(this.runs);
		if (this.runs != null)
		{
			this.runs.release();
			this.runs = null;
		}
	}

	@Override
	public final int getLength()
	{
		// Sum of run lengths; e.g. runs of 3, 4 and 2 give 9.
		ValueList collection = this.loadRuns();
		int count = CurrencyData.sizeOf(collection);
		int totalLength = 0;
		for (int i = 0; i < count; i++)
		{
			Run run = (Run) CurrencyData.getAt(collection, i);
			totalLength += run.getLength();
		}
		return totalLength;
	}

	public final int runCount()
	{
		ValueList collection = this.loadRuns();
		return CurrencyData.countOf(collection);
	}

	private ValueList loadRuns()
	{
		// Built once; the temporary element list is cleared and released after each w:r has been
		// wrapped in a Run.
		if (this.runs == null)
		{
			this.runs = CurrencyData.newDefault();
			ValueList elements = CurrencyData.newDefault();
			this.properties.collectChildren("w:r", elements);
			int size = CurrencyData.sizeOf(elements);
			for (int i = 0; i < size; i++)
			{
				XmlElement element = (XmlElement) CurrencyData.getAt(elements, i);
				Run run = new Run(this);
				run.properties = element;
				CurrencyData.addItem(this.runs, run, false);
			}
			CurrencyData.clearList(elements);
			if (elements != null)
			{
				elements.release();
			}
		}
		return this.runs;
	}

	/**
	 * Start offset of target, found by summing the lengths of the runs before it, or -1 when it is
	 * not one of these runs; e.g. with runs of 3 and 4 the second starts at 3.
	 */
	public final int offsetOf(Head target)
	{
		ValueList collection = this.loadRuns();
		int count = CurrencyData.sizeOf(collection);
		int offset = 0;
		int found = -1;
		for (int i = 0; i < count; i++)
		{
			Run run = (Run) CurrencyData.getAt(collection, i);
			if (run == target)
			{
				found = offset;
				break;
			}
			offset += run.getLength();
		}
		return found;
	}

	public final Run runAt(int index)
	{
		ValueList collection = this.loadRuns();
		return (Run) CurrencyData.getAt(collection, index);
	}

	/**
	 * Picks the first run whose end, start plus length, lies past offset and puts that run's start
	 * in runOffset. With runs of 3 and 4, offset 3 picks the second run and sets runOffset to 3;
	 * an offset at or past the total gives null and leaves runOffset unchanged.
	 */
	public final Run runAtOffset(int offset, IntHolder2 runOffset)
	{
		ValueList collection = this.loadRuns();
		int count = CurrencyData.sizeOf(collection);
		Run result = null;
		int currentOffset = 0;
		for (int i = 0; i < count; i++)
		{
			Run run = (Run) CurrencyData.getAt(collection, i);
			int length = run.getLength();
			if (currentOffset + length > offset)
			{
				result = run;
				runOffset.value = currentOffset;
				break;
			}
			currentOffset += length;
		}
		return result;
	}

	/**
	 * owner is set to this container only when target is found here.
	 */
	public final int indexOfRunWithOwner(Run target, ValueHolder owner)
	{
		int index = this.indexOfRun(target);
		if (index != -1 && owner != null)
		{
			owner.value = this;
		}
		return index;
	}

	public final int indexOfRun(Run target)
	{
		ValueList collection = this.loadRuns();
		return CurrencyData.indexOfItem(collection, target);
	}

	public final int indexOfItem(Revision target, ValueHolder revisionContainer)
	{
		ValueList collection = this.loadRuns();
		int index = CurrencyData.indexOfItem(collection, target);
		if (index != -1)
		{
			revisionContainer.value = this;
		}
		return index;
	}

	private Run splitRun(Run run, int offset)
	{
		ValueHolder containerHolder = new ValueHolder();
		int index = this.indexOfRunWithOwner(run, containerHolder);
		BaseShape target = (BaseShape) containerHolder.take();
		ValueList newItems = null;
		if (index != -1)
		{
			// The owner found for run decides which list run.splitRun works on: a paragraph's
			// children or a container's runs.
			if (target instanceof Paragraph3)
			{
				Paragraph3 paragraph = (Paragraph3) target;
				newItems = paragraph.children;
			}
			else
			{
				RunContainer container = (RunContainer) target;
				newItems = container.runs;
			}
			run.splitRun(offset, target, newItems);
		}
		Run result = null;
		return result;
	}

	private Run splitAtOffset(int offset)
	{
		IntHolder2 runOffset = new IntHolder2(0);
		Run run = this.runAtOffset(offset, runOffset);
		Run result = null;
		if (run != null)
		{
			// At a run boundary nothing is split; otherwise the split falls at offset minus the
			// run's start, e.g. offset 5 in a run starting at 3 splits at 2.
			if (offset != runOffset.value)
			{
				int internalOffset = offset - runOffset.value;
				result = this.splitRun(run, internalOffset);
			}
			else
			{
				result = run;
			}
		}
		return result;
	}

	public final void removeRange(int offset, int length)
	{
		// Split at both ends of the range, then drop the runs that start at the offset
		if (offset > 0)
		{
			this.splitAtOffset(offset);
		}
		int endOffset = offset + length;
		this.splitAtOffset(endOffset);
		int count = CurrencyData.countOf(this.runs);
		int currentOffset = 0;
		// Only runs starting exactly at offset are removed; after a removal i steps back and count
		// drops, so the run now at that index is checked at the same offset until length is used
		// up.
		for (int i = 0; i < count && length > 0; i++)
		{
			Head temp = (Head) CurrencyData.getAt(this.runs, i);
			int tempLength = temp.getLength();
			if (currentOffset == offset)
			{
				this.properties.removeChild(temp.properties);
				int index = i--;
				CurrencyData.removeItemAt(this.runs, index, true);
				length -= tempLength;
				count--;
			}
			else
			{
				currentOffset += tempLength;
			}
		}
	}

	@Override
	public final int indexOf(Head head)
	{
		// Returns -1 without building the list when it is still null.
		return this.runs != null ? CurrencyData.indexOfItem(this.runs, head) : -1;
	}

	@Override
	public final void insert(Head head, int index)
	{
		CurrencyData.insertItem(this.runs, head, index, false);
		head.owner = this;
		// Integer.MAX_VALUE as index is passed on unchanged for the XML insert; any other index
		// places the element after the element of the run before it, or at 0 for the first slot or
		// when that element is not found.
		int idx = Integer.MAX_VALUE;
		if (index != idx)
		{
			if (index > 0)
			{
				BaseShape prevNode = (BaseShape) CurrencyData.getAt(this.runs, index - 1);
				idx = this.properties.indexOfChild(prevNode.properties);
				if (idx != -1)
				{
					++idx;
				}
				else
				{
					idx = 0;
				}
			}
			else
			{
				idx = 0;
			}
		}
		this.properties.insertChildAt(head.properties, idx);
	}

	@Override
	public final void remove(Head head)
	{
		CurrencyData.removeItem(this.runs, head, false);
		this.properties.getChildFor(head.properties);
	}
}

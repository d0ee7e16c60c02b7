/*
 * Owns a start and an end TextCursor. The constructors create or copy them, the setters overwrite
 * them in place through assignFrom, and onReleased releases both.
 */
package formula;

public final class TextRange extends DocumentLayoutHelper
{
	public TextCursor start = null, end = null;

	/**
	 * Copies both cursors, so later moves of startPos or endPos do not change the range.
	 */
	public TextRange(TextCursor startPos, TextCursor endPos)
	{
		start = startPos.copy();
		end = endPos.copy();
	}

	public TextRange(LayoutNode nd, int startOffset, int endOffset)
	{
		start = new TextCursor(nd, startOffset);
		end = new TextCursor(nd, endOffset);
	}

	@Override
	public final void onReleased()
	{
		if (start != null)
		{
			start.release();
			start = null;
		}
		if (end != null)
		{
			end.release();
			end = null;
		}
	}

	public Document getStyle()
	{
		return start.getStyle();
	}

	/**
	 * For example, start at node offset 5 with the end 8 characters later gives a range from 5 to
	 * 13 on the start's node, built with fresh cursors.
	 */
	public TextRange duplicate()
	{
		// new range on the start cursor's node with the same length

		int sz = start.distanceTo(end);
		return new TextRange(start.getNode(), start.getOffsetValue(), start.getOffsetValue() + sz);
	}

	public void setRange(TextRange tr2)
	{
		start.assignFrom(tr2.start);
		end.assignFrom(tr2.end);
	}

	public void setStart(TextCursor tc)
	{
		start.assignFrom(tc);
	}

	public void setEnd(TextCursor tc)
	{
		end.assignFrom(tc);
	}

	public boolean isCollapsed()
	{
		return (start.distanceTo(end) == 0);
	}

	public void clearCaches()
	{
		start.releaseCaches();
		end.releaseCaches();
	}
}

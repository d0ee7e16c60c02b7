package formula;

import java.util.ArrayList;

public final class LayoutInfo
{
	public IntPair3 styleRun;
	public boolean hasPendingTab;
	public SpacingRule currentTab;
	public float leftEdge;
	public float rightEdge;
	public ArrayList tabStops = new ArrayList( );
	public float lineWidth;
	public int defaultAlignment = AlignType.LEFT;

	//  Set current pending tab
	public final void setCurrentTab( int alignment, float position, boolean leader )
	{
		// Reuses the existing PendingTab instead of allocating a new one, so every holder of
		// currentTab sees the new values.
		if ((currentTab == null))
		{
			currentTab = new SpacingRule( alignment, position, leader );
		}
		else
		{
			currentTab.type = alignment;
			currentTab.amount = position;
			currentTab.flag = leader;
		}
	}

	/**
	 * Values not listed map to LEFT. Distributed and justified both map to JUSTIFY. A null jc
	 * throws NullPointerException.
	 */
	public final static int alignmentFromJc( TextAlignment jc )
	{
		int alignment = AlignType.LEFT;

		switch (jc)
		{
			case _ta_center:
				alignment = AlignType.CENTER;
				break;
			case _ta_right:
				alignment = AlignType.RIGHT;
				break;
			case _ta_distributed:
			case _ta_justified:
				alignment = AlignType.JUSTIFY;
				break;
		}
		return alignment;
	}

	public final static int alignmentFromPosition( HorizontalPosition hPos )
	{
		int alignment = AlignType.LEFT;

		// Inside and outside fall through to LEFT, like any other unlisted value.
		switch (hPos)
		{
			case _dtp_horz_position_center:
				alignment = AlignType.CENTER;
				break;
			case _dtp_horz_position_right:
				alignment = AlignType.RIGHT;
				break;
			case _dtp_horz_position_inside:
			case _dtp_horz_position_outside:
				break;
		}
		return alignment;
	}

	public final void addTab( TabStop tab, boolean deduplicate )
	{
		// The tab position is given in inches and is stored in points.
		float pixelPosition = ImageUtils.inchesToPoints( (float) tab.position );
		TabStop2 layoutTab = new TabStop2( tab.alignment, pixelPosition, tab.leader );
		insertTabStop( layoutTab, deduplicate );
	}


	//  Insert tab stop at correct position (sorted order)
	//  deduplicate: skip if a tab at the same position already exists
	public final void insertTabStop( TabStop2 tab, boolean deduplicate )
	{
		float tabPos = tab.position;
		int count = tabStops.size( );

		//  Check for duplicate at same position (within pixel rounding)
		if (deduplicate)
		{
			// Scans from the end and inserts after the first smaller position, so the list stays
			// ascending and a new tab lands before any with an equal position. For example, 71.6
			// and 72.4 both round to 72, so the second one is skipped.
			int i = count - 1;
			while ((i >= 0))
			{
				TabStop2 existing = (TabStop2) tabStops.get( i );
				//  Entries with alignment 4 never count as duplicates
				if (existing.alignment != 4 && Math.round( tabPos ) == Math.round( existing.position ))
				{
					return;
				}
				if ((tabPos > existing.position))
				{
					tabStops.add( (i + 1), tab );
					return;
				}
				i--;
			}
		}
		else
		{
			int i = count - 1;
			while ((i >= 0))
			{
				TabStop2 existing = (TabStop2) tabStops.get( i );
				if ((tabPos > existing.position))
				{
					tabStops.add( (i + 1), tab );
					return;
				}
				i--;
			}
		}
		//  First tab (inserted at index 0 since list was empty or all larger)
		tabStops.add( 0, tab );
	}

	//  Get the last assigned tab position (or 0 if none)
	public final float lastTabPosition( )
	{
		// Alignment-4 entries are skipped. Returns 0 when the list is empty or holds only such
		// entries.
		int count = tabStops.size( );
		if (count > 0)
		{
			int i = count - 1;
			while ((i >= 0))
			{
				TabStop2 t = (TabStop2) tabStops.get( i );
				if (t.alignment != 4)
					return t.position;
				i--;
			}
		}
		return 0;
	}

	//  Find next tab stop after given position
	public final TabStop2 findTabAfter( float position )
	{
		// The epsilon keeps a tab at the given position itself, within 0.001, from counting as
		// after it.
		float epsilon = (float) (0.001);
		float testPos = position + epsilon;

		int count = tabStops.size( );
		int i = 0;
		while ((i < count))
		{
			TabStop2 tab = (TabStop2) tabStops.get( i );
			if ((tab.position > testPos))
			{
				if (tab.alignment != 4)
					return tab;
			}
			i++;
		}
		return null;
	}

	//  Get next tab position after given position
	public final float nextTabStop( float position )
	{
		TabStop2 tab = findTabAfter( position );
		// With no later tab, the input is returned unchanged, so the caller does not advance.
		return (tab != null) ? tab.position : position;
	}

}

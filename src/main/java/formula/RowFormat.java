/*
 * Row layout gathered from table control words: cell padding, row height and each cell's right
 * boundary, with every boundary also counted in extraCount.
 */
package formula;

import java.util.ArrayList;

@SuppressWarnings ("UnnecessaryLocalVariable")
public final class RowFormat extends TableProperties
  {
	public int padding;
	public Integer height;
	public ArrayList cellBounds = new ArrayList();

	public void addCellBound (int val)
	  {
		++extraCount;
		cellBounds.add (val);
	  }

	public int getEnd ()
	  {
		return (extraCount + splitColumns);
	  }
  }

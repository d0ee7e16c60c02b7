/*
 * Lazily finds the top, left, bottom and right children of a cell-margin element and wraps each
 * one found in a TableWidth. Each of the four getters calls load first, so the children are
 * searched once, on whichever getter runs first. A getter returns null for a side the element
 * lacks. onReleased releases and clears whichever wrappers were created.
 */
package formula;

/**
 * Table cell margin properties
 * 
 * Represents the w:tcMar element in table cell properties.
 * Stores top, left, bottom, and right cell margins.
 */

final class CellMargins extends DocumentLayoutHelper {

    private XmlElement element;
    private boolean loaded;
    private TableWidth top;
    private TableWidth left;
    private TableWidth bottom;
    private TableWidth right;

	public CellMargins(XmlElement e)	{
		this.element = e;
		this.loaded = false;
		this.top = null;
		this.left = null;
		this.bottom = null;
		this.right = null;	
	}

	@Override
	public final void onReleased() {
		if (this.top != null)	{
			this.top.release();
			this.top = null;
		}
		if (this.left != null)	{
			this.left.release();
			this.left = null;
		}
		if (this.bottom != null)	{
			this.bottom.release();
			this.bottom = null;
		}
		if (this.right != null)	{
			this.right.release();
			this.right = null;
		}	
	}

	/**
	 * Only the first child of each name (index 0) is used; later duplicates are ignored.
	 */
	private void load() {
		if (!this.loaded)	{
			// Set before the search, so later getters reuse these wrappers instead of creating new
			// ones.
			this.loaded = true;	
			XmlElement child;

			XmlElement e = this.element;
			child = e.findChildNamed("w:top", 0);
			if (child != null)	{
				this.top = new TableWidth();

				this.top.element = child;		
			}
			e = this.element;
			child = e.findChildNamed("w:left", 0);
			if (child != null)	{
				this.left = new TableWidth();

				this.left.element = child;		
			}
			e = this.element;
			child = e.findChildNamed("w:bottom", 0);
			if (child != null)	{
				this.bottom = new TableWidth();

				this.bottom.element = child;		
			}
			e = this.element;
			child = e.findChildNamed("w:right", 0);
			if (child != null)	{
				this.right = new TableWidth();

				this.right.element = child;		
			}	
		}	
	}

	/**
	 * The returned wrapper stays owned by this object, which releases it in onReleased.
	 */
	public final TableWidth getTop()	{
		this.load();	
		TableWidth result = this.top;
		return result;
	}

	public final TableWidth getLeft()	{
		this.load();	
		TableWidth result = this.left;
		return result;
	}

	public final TableWidth getBottom()	{
		this.load();	
		TableWidth result = this.bottom;
		return result;
	}

	public final TableWidth getRight()	{
		this.load();	
		TableWidth result = this.right;
		return result;
	}

}

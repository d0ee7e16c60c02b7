/*
 * Turns a line-style index from the format page into a CHANGE event on the page's event bus. An
 * index of 0 or below means no line: the current width is remembered and a zero-width solid style
 * is posted. A positive index picks the LineStyle4 code index - 1 and restores a usable width.
 */
package formula;

import com.valroro.infopopover.ShapeFormatPage;

public final class ShapeFormatListener implements IndexListener
{
	private ShapeFormatPage page;

	public ShapeFormatListener( ShapeFormatPage page )
	{
		this.page = page;
	}

	@Override
	public final void accept( int index )
	{
		if( index > 0 )
		{
			LineStyle4 predefined = LineStyle4.fromCode( index - 1 );
			// For example, with both widths at 0, the last width becomes 1 and the event carries
			// 1.0.
			if( ShapeFormatPage.getLastLineWidth( this.page ) <= 0 )
			{
				ShapeFormatPage.setLastLineWidth( this.page, 1 );
			}
			float width = (ShapeFormatPage.getLineWidth( this.page ) == 0 ? (float)ShapeFormatPage.getLastLineWidth( this.page ) : ShapeFormatPage.getLineWidth( this.page ) );
			ShapeFormatPage.eventBus.post( new ShapeFormatEvent( 
				EventKind.CHANGE, null, null, 
				Float.valueOf( width ),
				predefined, null, null, null, null
			));
		}
		else
		{
			// Only a positive width is saved, so a later positive index still finds a nonzero
			// width to restore.
			if( ShapeFormatPage.getLineWidth( this.page ) > 0 )
			{
				ShapeFormatPage.setLastLineWidth( this.page, ShapeFormatPage.getLineWidth( this.page ) );
			}
			ShapeFormatPage.eventBus.post( new ShapeFormatEvent( 
				EventKind.CHANGE, null, null, 
				Float.valueOf( 0.0f ),
				LineStyle4._ls_solid, null, null, null, null
			));
		}
	}
}

package formula;

import android.view.View;

import com.valroro.infopopover.ShapeLayoutPage;

public final class BringToFrontListener implements View.OnClickListener
{
	private ShapeLayoutPage page;

	/**
	 * Constructs a listener that moves the selected shape to the front.
	 * 
	 * @param page
	 *          ShapeLayoutPage
	 */
	public BringToFrontListener(final ShapeLayoutPage page)
	{
		this.page = page;

	}

	

	/**
	 * Ignores the clicked view and always moves the selected shape of the page given at
	 * construction to the front.
	 */
	@Override
	public final void onClick(View v)
	{
		ShapeLayoutPage.requestZOrderChange(page, ZOrderAction._z_order_move_to_front);
	}

}

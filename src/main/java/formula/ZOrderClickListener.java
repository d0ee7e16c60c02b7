/*
 * Click handler that asks its shape z-order page to move the shape to the front.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeZOrderPage;

/**
 * OnClickListener implementation for moving shape to front
 */
public final class ZOrderClickListener implements View.OnClickListener {
	private ShapeZOrderPage page;
	
	public ZOrderClickListener(ShapeZOrderPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		ShapeZOrderPage.requestZOrderChange(page, ZOrderAction._z_order_move_to_front);
	}
}

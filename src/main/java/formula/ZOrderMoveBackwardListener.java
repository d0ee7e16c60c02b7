/*
 * An Android click listener that, on each click, requests a move-backward z-order change for the
 * ShapeFormatPage it was given, through that class's static requestZOrderChange.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeFormatPage;

public final class ZOrderMoveBackwardListener implements android.view.View.OnClickListener {
	private ShapeFormatPage page;

	public ZOrderMoveBackwardListener(ShapeFormatPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		ShapeFormatPage.requestZOrderChange(page, ZOrderAction._z_order_move_backward);
	}
}

/*
 * Reacts to a new selected index by reading the line width at that index from the page's width
 * picker. It then posts a CHANGE ShapeFormatEvent carrying that width on ShapeFormatPage's static
 * event bus, so listeners on the bus learn of the new width.
 */
package formula;

import com.valroro.infopopover.ShapeFormatPage;

public final class PageSelectionListener implements IndexListener {
	
	private ShapeFormatPage page;
	
	public PageSelectionListener(ShapeFormatPage page) {
		this.page = page;
	}
	
	@Override
	public final void accept(int iSelectedIndex)
	{
		StringBuilder stringbuilder = new StringBuilder("HorizWheelPicker onSelectionChanged iSelectedIndex: ");
		stringbuilder.append(iSelectedIndex);
		// The width is looked up by the same index that was selected.
		float f = ShapeFormatPage.getLineWidthPicker(page).valueAt(iSelectedIndex);
		// The width travels boxed as a Float in the fourth argument, and every other payload slot
		// is null.
		ShapeFormatPage.eventBus.post(
				new ShapeFormatEvent(
						EventKind.CHANGE,
						null, null,
						Float.valueOf(f),
						null, null, null, null, null));
	}

}

/*
 * A shape container whose primary and secondary names both come from its top parent; its
 * layoutType starts as SL_LayoutNone.
 */
package formula;

public final class LayoutShape extends VisibleShapeContainer {
	public SlideLayoutType layoutType = SlideLayoutType.SL_LayoutNone;

	public LayoutShape(PresentationDocument rootView) { super(rootView); this.layoutType = SlideLayoutType.SL_LayoutNone; }

	@Override
	public final void onReleased() { }

	@Override
	public final StringValue getPrimaryName() {
		return this.getTopParent().getPrimaryName();
	}

	@Override
	public final StringValue getSecondaryName() {
		return this.getTopParent().getSecondaryName();
	}
}

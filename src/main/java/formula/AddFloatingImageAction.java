package formula;

final class AddFloatingImageAction extends BaseCommand {
	private TextCursor anchor = null;

	private double x = 0.0;

	private double y = 0.0;

	private double width = 0.0;

	private double height = 0.0;

	private Drawable2 image = null;

	private int imageId = 0;

	public AddFloatingImageAction(Document document, TextCursor anchor0, double x0, double y0,
			double width0, double height0, Drawable2 image0) {
		super(document,
				ArrayUtils.convert(new StringValue("Add Floating Image")));
		anchor = anchor0.copyAtRoot();
		x = x0;
		y = y0;
		width = width0;
		height = height0;
		// The image is retained here and released in onReleased.
		image = image0 == null ? null : (Drawable2) image0.retain();
		imageId = 0;
	}

	// A floating shape placed at the anchor: a picture is kept by its image, as the image
	// constructor keeps it.
	public AddFloatingImageAction(Document document, ShapeBase2 shape0, TextCursor anchor0, double x0, double y0,
			double width0, double height0) {
		this(document, anchor0, x0, y0, width0, height0,
				shape0 instanceof PictureShape ? ((PictureShape) shape0).imageData : null);
	}

	@Override
	public final void onReleased() {
		if (anchor != null)
			anchor.release();
		anchor = null;

		if (image != null)
			image.release();
		image = null;
	}

	@Override
	public final boolean undo(TextDocumentRecord changes) {
		// Compute end of the anchor range.
		TextCursor trackBoots = anchor.moveWithFormat(1, TriBool._invalid_bool);

		// Remember the shape's sequence number and convert it to inline.
		FloatingShapeAnchor shape = anchor.getRowAt().shapeAnchor;
		// The sequence number is saved so that redo registers the rebuilt shape under it.
		imageId = shape.sequence;
		shape.convertToInline();

		// Release cursor.
		if (trackBoots != null)
			trackBoots.release();

		// Update state of change listeners.
		if (changes != null)
			changes.setHeader(new TextRange(anchor, anchor));
		return true;
	}

	/**
	 * Rebuilds the image from the stored geometry, then registers it under the saved imageId and
	 * the new shape's sequence.
	 */
	@Override
	public final boolean execute(TextDocumentRecord changes) {
		// Insert the floating image.
		FloatingShapeAnchor shape = context2.store.placeObject(anchor, x, y, width,
				height, image).shapeAnchor;

		// Register the shape in the document.
		context.refresh(imageId, shape.sequence, shape, true);
		return true;
	}
}

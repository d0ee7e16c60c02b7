/*
 * Holds an image's properties, a cursor at it and its shape so the image can be re-created.
 * onChanged records the cursor and a retained shape, but only when the shape is a Shape2. execute
 * re-creates the image at a copy of that cursor: pictures are rebuilt from their image data, and
 * other shapes become a picture of the same type, name and size. undo calls refresh on the held
 * image and records a zero-length range at the stored cursor.
 */
package formula;

final class DeleteImageAction extends BaseCommand
{
  private ShapeProperties image = null;
  private TextCursor imageRange = null;
  private Shape2 imageRun = null;

  public DeleteImageAction(Document parent, ShapeProperties image)
  {
    super(parent, ArrayUtils.convert(new StringValue("Delete Image")));
    this.image = (ShapeProperties)(image != null ? image.retain() : null);
    this.imageRange = null;
    this.imageRun = null;
  }

  @Override
  public final void onReleased()
  {
    if (this.image != null)
    {
      this.image.release();
      this.image = null;
    }
    if (this.imageRange != null)
    {
      this.imageRange.release();
      this.imageRange = null;
    }
    if (this.imageRun != null)
    {
      this.imageRun.release();
      this.imageRun = null;
    }
  }

  @Override
  public final void onChanged()
  {
    // Register the run of the selected image.
    ShapeBase2 shape = this.image.propertyWriter.shape;
    // When the shape is absent or not a Shape2, imageRange stays null, and execute then returns
    // false without changing anything.
    if (shape == null || !(shape instanceof Shape2))
      return;

    this.imageRange = this.image.newCursor(0, false);
    this.imageRange.moveToTopNode();
    this.imageRun = (Shape2)(shape != null ? shape.retain() : null);
  }

  @Override
  public final boolean execute(TextDocumentRecord record)
  {
    if (this.imageRange == null)
      return false;
    // The previous image is released before it is replaced by the newly created one.
    if (this.image != null)
    {
      this.image.release();
      this.image = null;
    }
    TextCursor cursor = this.imageRange.copy();
    if (this.imageRun instanceof PictureShape)
    {
      Drawable2 holder = ((PictureShape)this.imageRun).imageData;
      this.image = this.context2.store.applyRange(cursor, holder);
    }
    else if (this.imageRun instanceof Shape2)
    {
      ShapeType3 type = ShapeBase2.getShapeType(this.imageRun);
      StringValue name = XmlUtils.nameOf(type);
      double w = this.imageRun.getWidth();
      double h = this.imageRun.getHeight();
      this.image = this.context2.store.insertPicture(cursor, type, name, w, h);
    }
    // The new image is retained so it is held until the next execute or onReleased. If imageRun is
    // null, image stays null.
    if (this.image != null)
      this.image.retain();

    if (record != null)
    {
      // The recorded range runs from the stored cursor to the working copy.
      record.setHeader(new TextRange(this.imageRange, cursor));
    }

    cursor.release();
    return true;
  }

  @Override
  public final boolean undo(TextDocumentRecord record)
  {
    this.image.refresh();

    if (record != null)
      record.setHeader(new TextRange(this.imageRange, this.imageRange));

    return true;
  }

}

/*
 * Holds a tree of shapes and its fill and line formats, and keeps the owning PresentationDocument
 * informed of every change through markDirty. Fill and line formats are inherited: a container
 * with no format of its own uses its parent's, unless ownsFormat cuts off that lookup. Shapes are
 * created through overridable add methods that a subclass extends with backing elements. copyTo
 * and copyChildren rebuild a container's contents through those same virtual methods, so a copy
 * made into a subclass also gets backing elements. Several methods surround their work with
 * isRedrawAllowed calls that pause updates and then restore the earlier state.
 */
package formula;

public class ShapeContainer5 extends DocumentLayoutHelper {
  public StringValue  name;
  
  public boolean  ownsFormat;
  
  private Fill  fillFormat;
  
  private ColorEffect  lineFormat;
  
  public ShapeContainer5  parent;
  
  public PresentationDocument  host;
  
  public ShapeGroup3  children;
  
  public FormulaHolder  extras;
  
  private ValueList  handle;
  
  public SlideRecordBase  shapeRef;
  
  public NotesContainer  styleRef;
  
  public int  level;
  
  public PictureBlip  textRef;
  
  public SlidePart  tableRef;
  
  public ShapeBinding2  bindings;
  
  public ShapeContainer5(PresentationDocument document) {
    this.name = null;
    this.ownsFormat = false;
    this.fillFormat = null;
    this.lineFormat = null;
    this.parent = null;
    this.bindings = new ShapeBinding2(this);
    this.host = document;
    // The child group is created with this container as its owner, and every shape is added
    // through it.
    this.children = new ShapeGroup3(this, true);
    this.extras = null;
    this.handle = null;
    this.shapeRef = null;
    this.styleRef = null;
    this.level = 0;
    this.textRef = null;
    this.tableRef = null;
  }
  
  @Override
  public void onReleased() {
    if (this.name != null) {
      this.name.release();
      this.name = null;
    } 
    if (this.fillFormat != null) {
      this.fillFormat.release();
      this.fillFormat = null;
    } 
    if (this.lineFormat != null) {
      this.lineFormat.release();
      this.lineFormat = null;
    } 
    // The child group is detached rather than released, because the constructor created it and the
    // field is never set to null.
    this.children.detach(this);
    if (this.bindings != null) {
      this.bindings.release();
      this.bindings = null;
    } 
    if (this.extras != null) {
      this.extras.release();
      this.extras = null;
    } 
    CurrencyData.releaseList((ValueList)null);
  }
  
  public final boolean isRedrawAllowed(boolean allowed) {
    // The value returned is what the callers store as previous and pass back at the end to restore
    // the earlier state. With no host it returns true.
    return (this.host != null) ? this.host.suspendUpdates(allowed) : true;
  }
  
  public final void setName(StringValue value) {
    if (this.name != null && this.name != null) {
      this.name.release();
      this.name = null;
    } 
    // The stored value is retained, so the caller keeps ownership of its own reference.
    this.name = (StringValue)((value != null) ? value.retain() : null);
  }
  
  private void setOwnsFormat(boolean ownsFormat) {
    boolean previous = isRedrawAllowed(true);
    this.ownsFormat = ownsFormat;
    if (this.shapeRef != null) {
      // ownsFormat is mirrored into whichever backing form exists: ownership on shapeRef, hiding
      // master shapes on tableRef.
      XmlUtils.setContainerOwnership((SlideContainer4)this.shapeRef, ownsFormat);
    } else if (this.tableRef != null) {
      PresentationBuilder.setHideMasterShapes(this.tableRef, ownsFormat);
    } 
    this.host.markDirty();
    isRedrawAllowed(previous);
  }
  
  public final ShapeContainer5 getTopParent() {
    ShapeContainer5 parentContainer = this.parent;
    // Skips any LayoutShape ancestors and returns the first ancestor that is not a LayoutShape. It
    // returns null when there is no such ancestor, including when parent is null.
    return(parentContainer instanceof LayoutShape) ? parentContainer.getTopParent() : parentContainer;
  }
  
  public final void clearFill() {
    boolean previous = isRedrawAllowed(true);
    // A new Fill replaces the current one, so clearing never changes a format inherited from the
    // parent.
    newFillFormat().setFillType(FillType._ft_empty);
    this.host.markDirty();
    isRedrawAllowed(previous);
  }
  
  public final void setFillColor(int color) {
    boolean previous = isRedrawAllowed(true);
    color = ColorUtil.toColorValue(color);
    Fill fill = newFillFormat();
    // The value is checked after conversion. When toColorValue returns -256, the fill is set to
    // empty instead of solid.
    if (color != -256) {
      fill.applyColor(color);
      fill.setFillType(FillType._ft_solid);
    } else {
      fill.setFillType(FillType._ft_empty);
    } 
    this.host.markDirty();
    isRedrawAllowed(previous);
  }
  
  public final void setLineStyle(int color) {
    // This writes into a newly created fill format, not into lineFormat. The color is stored
    // without conversion, the raw setter is used, and the host is not marked dirty.
    Fill fill = newFillFormat();
    fill.storeColor(color);
    fill.setFillTypeRaw(FillType._ft_solid);
  }
  
  public final TextBodyView getItemAt(int index) {
    DocumentLayoutHelper item = null;
    ValueList list = ColorUtil.listOf(this);
    if (list != null) {
      // The item is retained before the list is released, so the caller owns the returned
      // reference. The result is null when the list or the item is missing.
      item = (CurrencyData.itemAt(list, index) != null) ? ((DocumentLayoutHelper)CurrencyData.itemAt(list, index)).retain() : null;
      CurrencyData.releaseList(list);
      if (list != null)
        list.release(); 
    } 
    return (TextBodyView)item;
  }
  
  public final int indexOf(ShapeBase2 shape) {
    return this.children.indexOfDescendant(shape);
  }
  
  /** Counts the children, descending through groups that are the only child of their parent. */
  public final int childCount() {
    ShapeGroup3 group = this.children;
    ShapeBase2 child = null;
    // Descent stops when a group has other than one child, that child is not a group, or
    // locked() returns false.
    while (CurrencyData.itemCount(group.children) == 1 && (
      child = group.childAt(0)) instanceof ShapeGroup3 && ((ShapeGroup3)child).locked())
      group = (ShapeGroup3)child; 
    return CurrencyData.itemCount(group.children);
  }
  
  public final Fill resolveFillFormat() {
    Fill fill = this.fillFormat;
    // A container without its own fill uses its parent's recursively. For example, a child with no
    // fill whose parent has a red fill gets the red fill, unless ownsFormat is true, in which case
    // it gets null.
    return(fill == null && this.parent != null && !this.ownsFormat) ? this.parent.resolveFillFormat() : fill;
  }
  
  public final Fill ensureFillFormat() {
    if (this.fillFormat == null) {
      // The inherited format is read before fillFormat is set, because resolveFillFormat would
      // otherwise just return the new empty Fill.
      Fill fill = resolveFillFormat();
      this.fillFormat = new Fill(this);
      if (fill != null) {
        fill.copyInto(this.fillFormat);
        // The host is marked dirty only when an inherited format was copied in. A new empty Fill
        // on its own does not count as a change.
        this.host.markDirty();
      } 
    } 
    return this.fillFormat;
  }
  
  public final Fill newFillFormat() {
    // Whatever format existed is discarded, not copied. The new Fill starts empty and the host is
    // not marked dirty.
    if (this.fillFormat != null) {
      this.fillFormat.release();
      this.fillFormat = null;
    } 
    this.fillFormat = new Fill(this);
    return this.fillFormat;
  }
  
  public final ColorEffect resetLineFormat() {
    if (this.lineFormat != null) {
      this.lineFormat.release();
      this.lineFormat = null;
    } 
    this.lineFormat = new ColorEffect(this);
    return this.lineFormat;
  }
  
  public final ColorEffect resolveLineFormat() {
    ColorEffect colorEffect = this.lineFormat;
    // Uses the same lookup through parents as resolveFillFormat, and ownsFormat cuts it off in the
    // same way.
    return(colorEffect == null && this.parent != null && !this.ownsFormat) ? this.parent.resolveLineFormat() : colorEffect;
  }
  
  public StringValue getPrimaryName() {
    return null;
  }
  
  public StringValue getSecondaryName() {
    return null;
  }
  
  public final FormulaHolder getExtras() {
    // Created lazily, so extras stays null until something asks for it.
    if (this.extras == null)
      this.extras = new FormulaHolder(); 
    return this.extras;
  }
  
  public final ConnectorShape addLine(double x, double y, double width, double height) {
    // A straight connector is created through the overridable addShape, so subclasses still attach
    // their backing element.
    return addShape(ConnectorType._ct_straight, x, y, width, height);
  }
  
  public ConnectorShape addShape(ConnectorType connectorType, double x, double y, double width, double height) {
    ConnectorShape connectorShape = addShapeDirect(connectorType, x, y, width, height);
    this.host.markDirty();
    return connectorShape;
  }
  
  public final ConnectorShape addShapeDirect(ConnectorType connectorType, double x, double y, double width, double height) {
    ConnectorShape connectorShape = this.children.addShape(connectorType, x, y, width, height);
    this.host.markDirty();
    return connectorShape;
  }
  
  public RoundRectShape addRect(double x, double y, double width, double height) {
    RoundRectShape roundRectShape = addShapeNamed(new StringValue("rect"), x, y, width, height);
    this.host.markDirty();
    return roundRectShape;
  }
  
  public final RoundRectShape addShapeNamed(StringValue shapeName, double x, double y, double width, double height) {
    // The group takes the rectangle's corners.
    RoundRectShape roundRectShape = this.children.addConnector(shapeName, x, y, x + width, y + height);
    this.host.markDirty();
    return roundRectShape;
  }
  
  public final RoundRectShape addRectWithStyle(double x, double y, double width, double height, PlaceholderType placeholderType) {
    // Only direct children are scanned, and the rectangle goes into the first ShapeGroup3 found.
    // When none is found, it falls back to the overridable addRect.
    int count = CurrencyData.countItems(this.children.children);
    RoundRectShape roundRectShape = null;
    // The rectangle goes into the first nested group, if there is one.
    for (int i = 0; i < count; i++) {
      ShapeBase2 child = (ShapeBase2)CurrencyData.itemAt(this.children.children, i);
      if (child instanceof ShapeGroup3) {
        roundRectShape = ((ShapeGroup3)child).addConnector(new StringValue("rect"), x, y, x + width, y + height);
        break;
      } 
    } 
    if (roundRectShape == null)
      roundRectShape = addRect(x, y, width, height); 
    roundRectShape.shapeType = placeholderType;
    this.host.markDirty();
    return roundRectShape;
  }
  
  public EllipseShape addEllipse(double x, double y, double width, double height) {
    EllipseShape ellipseShape = this.children.addEllipse(x, y, width, height);
    this.host.markDirty();
    return ellipseShape;
  }
  
  public PolygonShape addPolygon(double x, double y, double width, double height, int sides) {
    StringValue stringValue = null;
    // Only 4, 5, 6 and 8 sides have a shape name. Any other count, such as the 0 that copyChildren
    // passes, leaves the name null.
    switch (sides) {
      case 4:
        stringValue = new StringValue("diamond");
        break;
      case 5:
        stringValue = new StringValue("pentagon");
        break;
      case 6:
        stringValue = new StringValue("hexagon");
        break;
      case 8:
        stringValue = new StringValue("octagon");
        break;
    } 
    PolygonShape polygonShape = addPolygonNamed(stringValue, x, y, width, height, sides);
    this.host.markDirty();
    return polygonShape;
  }
  
  public final PolygonShape addPolygonNamed(StringValue shapeName, double x, double y, double width, double height, int sides) {
    return this.children.addArcShape(shapeName, x, y, width, height, sides);
  }
  
  public TriangleShape addTriangle(double x, double y, double width, double height) {
    TriangleShape triangleShape = this.children.addNamedTriangle(new StringValue("triangle"), x, y, width, height);
    this.host.markDirty();
    return triangleShape;
  }
  
  public TriangleShape addFlaggedTriangle(double x, double y, double width, double height, boolean flag) {
    TriangleShape triangleShape = this.children.addTriangle(x, y, width, height, flag);
    this.host.markDirty();
    return triangleShape;
  }
  
  public ShapeGroup3 getGroup() {
    ShapeGroup3 group = this.children.clearBehaviors();
    this.host.markDirty();
    return group;
  }
  
  public PictureShape addTextBox(double x, double y, double width, double height) {
    PictureShape pictureShape = this.children.addRect(x, y, width, height);
    this.host.markDirty();
    return pictureShape;
  }
  
  public PictureShape addStyledTextBox(double x, double y, double width, double height, ByteBlock2 imageBytes, ImageType imageType) {
    ImageType defaultType = ImageType._it_unknown;
    return null;
  }
  
  public FreeformShape addNamedShape(double x, double y, double width, double height, StringValue shapeName) {
    FreeformShape freeformShape = this.children.addImage(x, y, width, height, shapeName);
    this.host.markDirty();
    return freeformShape;
  }
  
  public void removeChild(ShapeBase2 shape) {
    boolean previous = isRedrawAllowed(true);
    this.children.removeChild(shape);
    this.host.markDirty();
    isRedrawAllowed(previous);
  }
  
  public void insertChild(ShapeBase2 shape, int index) {
    // replaceChild receives the target index. The move methods rely on it to place an existing
    // child at that position.
    this.children.replaceChild(shape, index);
    this.host.markDirty();
  }
  
  public void copyTo(ShapeContainer5 target) {
    // Ownership is set first, so that the resolveFillFormat and ensureFillFormat calls on the
    // target see the right inheritance cut-off.
    target.setOwnsFormat(this.ownsFormat);
    Fill fill = resolveFillFormat();
    // The source's resolved fill, which may be inherited, is copied into a fill the target owns.
    if (fill != null)
      fill.copyInto(target.ensureFillFormat()); 
    copyChildren(this.children, target);
    if (this.bindings.clonedShape != null) {
      // The target container is reset before the anchor is copied. The retained anchor becomes the
      // target's own reference, and a null shape gives a null anchor.
      if (target instanceof SlideContainer2) {
        ColorUtil.resetContainer((SlideContainer2)target);
      } else if (target instanceof PlaceholderContainer) {
        ColorUtil.resetContainer((PlaceholderContainer)target);
      } 
      ListParagraph listParagraph = this.bindings.getShape();
      target.bindings.setAnchor((ListParagraph)((listParagraph == null) ? null : listParagraph.retain()));
    } 
  }
  
  private void copyChildren(ShapeGroup3 group, ShapeContainer5 target) {
    // Nested groups are flattened: their children are added straight to the target, and no group
    // is created there. ImageFrame, ParallelogramShape and unrecognized shapes are not copied.
    int count = CurrencyData.itemCount(group.children);
    for (int i = 0; i < count; i++) {
      ShapeBase2 child = group.childAt(i);
      ShapeBase2 copy;
      if (child instanceof ShapeGroup3) {
        group.clearBehaviors();
        copyChildren((ShapeGroup3)child, target);
        copy = null;
      } else if (child instanceof ImageFrame) {
        copy = null;
      } else if (child instanceof ConnectorShape) {
        // Most copies are created with zero position and size. Their geometry is not taken from
        // the source shape.
        copy = target.addShape(((ConnectorShape)child).connectorType, 0.0D, 0.0D, 0.0D, 0.0D);
      } else if (child instanceof EllipseShape) {
        copy = target.addEllipse(0.0D, 0.0D, 0.0D, 0.0D);
      } else if (child instanceof TriangleShape) {
        copy = target.addTriangle(0.0D, 0.0D, 0.0D, 0.0D);
      } else if (child instanceof RoundRectShape) {
        copy = target.addRect(0.0D, 0.0D, 0.0D, 0.0D);
      } else if (child instanceof PolygonShape) {
        copy = target.addPolygon(0.0D, 0.0D, 0.0D, 0.0D, 0);
      } else if (child instanceof ParallelogramShape) {
        copy = null;
      } else if (child instanceof PictureShape) {
        PictureShape pictureShape = (PictureShape)child;
        Accumulator left = new Accumulator(0.0D);
        Accumulator top = new Accumulator(0.0D);
        Accumulator right = new Accumulator(0.0D);
        Accumulator bottom = new Accumulator(0.0D);
        // Only pictures keep their geometry. The extents are corners, so they are turned back into
        // a size: left=10 and right=50 give width 40.
        pictureShape.getExtentsInto(left, top, right, bottom);
        ByteBlock2 imageBytes = pictureShape.imageData.image;
        copy = target.addStyledTextBox(left.total, top.total, right.total - left.total, bottom.total - top.total, imageBytes, pictureShape.imageData.kind);
      } else if (child instanceof FreeformShape) {
        copy = target.addNamedShape(0.0D, 0.0D, 0.0D, 0.0D, ((FreeformShape)child).shapeRecord);
      } else {
        copy = null;
      } 
      // The source child's detach is called only for shapes that produced a copy. Skipped kinds
      // and groups give null.
      if (copy != null)
        child.detach(copy); 
    } 
  }
}

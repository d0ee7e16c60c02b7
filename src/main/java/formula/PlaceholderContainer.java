/*
 * Keeps slide placeholder content in memory and mirrors each change into one of two backing forms,
 * shapeRef, which is checked first, or tableRef. Each add method lets ShapeContainer5 build and
 * register the in-memory shape, then attaches a matching backing element: a template when shapeRef
 * is set, a container element when tableRef is set. removeChild and insertChild update the backing
 * form before the base class updates the child group, and the move methods are built on
 * insertChild. The container also holds a retained text settings object and a randomized Uuid, and
 * releases both in onReleased.
 */
package formula;

public final class PlaceholderContainer extends ShapeContainer5 {
  public boolean  hidden;
  public DefaultSettings  text;
  private Uuid  body;
  
  public PlaceholderContainer(PresentationDocument document) {
    super(document);
    this.hidden = false;
    this.text = null;
    // The Uuid is created and randomized once per container and is released and nulled only in
    // onReleased.
    this.body = new Uuid();
    this.body.randomize();
  }
  
  @Override
  public final void onReleased() {
    // Release order does not matter here, because the base class releases its own fields through
    // its own onReleased.
    if (this.text != null) {
      this.text.release();
      this.text = null;
    } 
    if (this.body != null) {
      this.body.release();
      this.body = null;
    } 
  }
  
  public final Uuid getBody() {
    return this.body;
  }
  
  public final void setText(DefaultSettings settings) {
    // Passing the same reference that is already held is a no-op. Without this check the object
    // would be released before it is retained again, and it could be freed first.
    if (settings != this.text) {
      if (this.text != null) {
        this.text.release();
        this.text = null;
      } 
      // The container keeps its own retained reference. The caller still owns the one it passed
      // in, and null just clears the field.
      this.text = (DefaultSettings)((settings != null) ? settings.retain() : null);
    } 
  }
  
  /**
   * Sets hidden and mirrors it into whichever backing form exists. This is a different flag from
   * ownsFormat, which the base class sets privately.
   */
  public final void setHidden(boolean hidden) {
    this.hidden = hidden;
    if (this.shapeRef != null) {
      XmlUtils.setContainerFlag((SlideContainer4)this.shapeRef, hidden);
    } else if (this.tableRef != null) {
      PresentationBuilder.setSlideHidden((SlidePart)this.tableRef, hidden);
    } 
    // The host is marked dirty even when neither backing form exists, and hidden is still stored
    // in that case.
    this.host.markDirty();
  }
  
  @Override
  public final ConnectorShape addShape(ConnectorType connectorType, double x, double y, double width, double height) {
    // The base call adds the shape to the child group and marks the host dirty. This override then
    // only attaches the backing element that matches whichever form exists.
    ConnectorShape connectorShape = super.addShape(connectorType, x, y, width, height);
    if (this.shapeRef != null) {
      connectorShape.template = XmlUtils.newConnectorTemplate((SlideContainer4)this.shapeRef, x, y, width, height, this.host.theme);
    } else if (this.tableRef != null) {
      connectorShape.container = PresentationBuilder.addLineShape((SlidePart)this.tableRef, x, y, width, height);
    } 
    return connectorShape;
  }
  
  @Override
  public final RoundRectShape addRect(double x, double y, double width, double height) {
    RoundRectShape roundRectShape = super.addRect(x, y, width, height);
    if (this.shapeRef != null) {
      roundRectShape.template = XmlUtils.newRoundRectTemplate((SlideContainer4)this.shapeRef, x, y, width, height, this.host.theme);
    } else if (this.tableRef != null) {
      roundRectShape.container = PresentationBuilder.addRectShape((SlidePart)this.tableRef, x, y, width, height);
    } 
    return roundRectShape;
  }
  
  public final RoundRectShape addStyledRect(double x, double y, double width, double height, PlaceholderType placeholderType, int index) {
    // The base call puts the rectangle into the first nested group if there is one and sets its
    // placeholder type.
    RoundRectShape roundRectShape = super.addRectWithStyle(x, y, width, height, placeholderType);
    if (this.shapeRef != null) {
      roundRectShape.template = XmlUtils.newStyledRectTemplate(this.shapeRef, x, y, width, height, placeholderType, index, this.host.theme);
      // The styled template starts with fill and line turned on and shadow turned off. The
      // tableRef branch creates a plain rectangle shape without these settings.
      XmlUtils.setFillEnabled(roundRectShape.template, true);
      XmlUtils.setLineEnabled(roundRectShape.template, true);
      XmlUtils.setShadowEnabled(roundRectShape.template, false);
    } else if (this.tableRef != null) {
      roundRectShape.container = PresentationBuilder.addRectShape((SlidePart)this.tableRef, x, y, width, height);
    } 
    return roundRectShape;
  }
  
  @Override
  public final EllipseShape addEllipse(double x, double y, double width, double height) {
    // Unlike the other add overrides, this one calls the child group directly instead of super, so
    // it marks the host dirty itself.
    EllipseShape ellipseShape = this.children.addEllipse(x, y, width, height);
    if (this.shapeRef != null) {
      ellipseShape.template = XmlUtils.newEllipseTemplate((SlideContainer4)this.shapeRef, x, y, width, height, this.host.theme);
    } else if (this.tableRef != null) {
      ellipseShape.container = PresentationBuilder.addEllipseShape((SlidePart)this.tableRef, x, y, width, height);
    } 
    this.host.markDirty();
    return ellipseShape;
  }
  
  @Override
  public final PolygonShape addPolygon(double x, double y, double width, double height, int sides) {
    PolygonShape polygonShape = super.addPolygon(x, y, width, height, sides);
    if (this.shapeRef != null) {
      polygonShape.template = XmlUtils.newPolygonTemplate((SlideContainer4)this.shapeRef, x, y, width, height, sides, this.host.theme);
    } else if (this.tableRef != null) {
      polygonShape.container = PresentationBuilder.addPolygonShape((SlidePart)this.tableRef, x, y, width, height, sides);
    } 
    return polygonShape;
  }
  
  @Override
  public final TriangleShape addTriangle(double x, double y, double width, double height) {
    TriangleShape triangleShape = super.addTriangle(x, y, width, height);
    if (this.shapeRef != null) {
      // The final false argument separates a plain triangle from the flagged one, which passes
      // true to both backing builders.
      triangleShape.template = XmlUtils.newTriangleTemplate((SlideContainer4)this.shapeRef, x, y, width, height, this.host.theme, false);
    } else if (this.tableRef != null) {
      triangleShape.container = PresentationBuilder.addTriangleShape((SlidePart)this.tableRef, x, y, width, height, false);
    } 
    return triangleShape;
  }
  
  @Override
  public final TriangleShape addFlaggedTriangle(double x, double y, double width, double height, boolean flag) {
    TriangleShape triangleShape = super.addFlaggedTriangle(x, y, width, height, flag);
    if (this.shapeRef != null) {
      triangleShape.template = XmlUtils.newTriangleTemplate((SlideContainer4)this.shapeRef, x, y, width, height, this.host.theme, true);
    } else if (this.tableRef != null) {
      triangleShape.container = PresentationBuilder.addTriangleShape((SlidePart)this.tableRef, x, y, width, height, true);
    } 
    return triangleShape;
  }
  
  @Override
  public final ShapeGroup3 getGroup() {
    return super.getGroup();
  }
  
  @Override
  public final StringValue getPrimaryName() {
    // Both name getters need a non-LayoutShape ancestor. getTopParent returns null when there is
    // none, and this call would then throw.
    return getTopParent().getPrimaryName();
  }
  
  @Override
  public final StringValue getSecondaryName() {
    return getTopParent().getSecondaryName();
  }
  
  @Override
  public final PictureShape addTextBox(double x, double y, double width, double height) {
    PictureShape pictureShape = super.addTextBox(x, y, width, height);
    // The backing builders take corner coordinates, not a size. For example, x=10 and width=30
    // give right=40.
    double right = x + width;
    double bottom = y + height;
    if (this.shapeRef != null) {
      ValueHolder valueHolder = new ValueHolder();
      // valueHolder is an out-parameter: newPictureTemplate puts the picture's blip in it, and
      // take() moves it into imageEffects. Only shapeRef gets a backing element here. With only
      // tableRef set, the shape exists in memory alone.
      pictureShape.template = XmlUtils.newPictureTemplate((SlideContainer4)this.shapeRef, x, y, right, bottom, this.host.theme, valueHolder);
      pictureShape.imageEffects = (PictureBlip)valueHolder.take();
    } 
    return pictureShape;
  }
  
  @Override
  public final PictureShape addStyledTextBox(double x, double y, double width, double height, ByteBlock2 imageBytes, ImageType imageType) {
    // The shape is built with the base addTextBox. The image is then stored in a different way for
    // each backing form.
    PictureShape pictureShape = super.addTextBox(x, y, width, height);
    double right = x + width;
    double bottom = y + height;
    if (this.shapeRef != null) {
      ValueHolder valueHolder = new ValueHolder();
      pictureShape.template = XmlUtils.newPictureTemplate((SlideContainer4)this.shapeRef, x, y, right, bottom, this.host.theme, valueHolder);
      pictureShape.imageEffects = (PictureBlip)valueHolder.take();
      // With shapeRef, the image is set after the template exists. With tableRef, the raw image
      // data is stored first, because addPictureShape reads pictureShape.imageData.
      pictureShape.setImage(imageBytes, imageType);
    } else if (this.tableRef != null) {
      pictureShape.setImageRaw(imageBytes, imageType);
      pictureShape.container = PresentationBuilder.addPictureShape((SlidePart)this.tableRef, x, y, right, bottom, pictureShape.imageData);
    } 
    return pictureShape;
  }
  
  @Override
  public final FreeformShape addNamedShape(double x, double y, double width, double height, StringValue shapeName) {
    FreeformShape freeformShape = super.addNamedShape(x, y, width, height, shapeName);
    if (this.shapeRef != null) {
      ColorUtil.resetFreeform(freeformShape);
      // The shape type starts as msosptNotPrimitive, and resolveShapeType may replace it based on
      // shapeName before the template is built.
      ShapeTypeHolder shapeTypeHolder = new ShapeTypeHolder(ShapeType.msosptNotPrimitive);
      IdSource.resolveShapeType(shapeName, shapeTypeHolder);
      freeformShape.template = XmlUtils.newFreeformTemplate((SlideContainer4)this.shapeRef, x, y, x + width, y + height, shapeTypeHolder.shapeType, this.host.theme);
    } else if (this.tableRef != null) {
      freeformShape.container = PresentationBuilder.addNamedShape((SlidePart)this.tableRef, x, y, x + width, y + height, shapeName);
    } 
    return freeformShape;
  }
  
  @Override
  public final void removeChild(ShapeBase2 shape) {
    if (this.shapeRef != null) {
      if (shape instanceof Shape2) {
        // Only picture shapes carry an imageEffects blip, and it is passed so removeTemplate can
        // remove it along with the template.
        PictureBlip pictureBlip = (shape instanceof PictureShape) ? ((PictureShape)shape).imageEffects : null;
        XmlUtils.removeTemplate((SlideContainer4)this.shapeRef, ((Shape2)shape).template, pictureBlip, this.host.theme);
        ((Shape2)shape).template = null;
      } 
    } else if (this.tableRef != null && shape instanceof Shape2) {
      Shape2 placedShape = (Shape2)shape;
      // owner takes precedence over container as the element removed from the slide part.
      XmlElement element = (placedShape.owner != null) ? placedShape.owner : placedShape.container;
      if (element != null)
        PresentationBuilder.removeShape((SlidePart)this.tableRef, element); 
      placedShape.owner = null;
      placedShape.container = null;
    } 
    // The backing element is removed first, while the shape's references to it still exist. The
    // base call then removes the shape from the child group.
    super.removeChild(shape);
  }
  
  @Override
  public final void insertChild(ShapeBase2 shape, int index) {
    if (this.shapeRef != null) {
      if (shape instanceof ShapeGroup3) {
        // Groups and plain shapes keep their backing element in different fields, so each needs
        // its own cast. Shapes of any other kind are only reordered in memory.
        XmlUtils.insertTemplate((SlideContainer4)this.shapeRef, ((ShapeGroup3)shape).template, index, this.host.theme);
      } else if (shape instanceof Shape2) {
        XmlUtils.insertTemplate((SlideContainer4)this.shapeRef, ((Shape2)shape).template, index, this.host.theme);
      } 
    } else if (this.tableRef != null) {
      if (shape instanceof ShapeGroup3) {
        PresentationBuilder.moveShape((SlidePart)this.tableRef, (XmlElement)((ShapeGroup3)shape).container, index);
      } else if (shape instanceof Shape2) {
        PresentationBuilder.moveShape((SlidePart)this.tableRef, (XmlElement)((Shape2)shape).container, index);
      } 
    } 
    // The base call always runs, so the in-memory order changes even when no backing form exists.
    super.insertChild(shape, index);
  }
  
  @Override
  public final void copyTo(ShapeContainer5 target) {
    // The target must be a PlaceholderContainer, or this cast throws ClassCastException before
    // anything is copied.
    PlaceholderContainer placeholderContainer = (PlaceholderContainer)target;
    super.copyTo(target);
    // hidden is applied after the base copy, so the target's backing form gets the flag too.
    placeholderContainer.setHidden(this.hidden);
  }
  
  public final void moveForward(ShapeBase2 shape) {
    // All four move methods do nothing when the shape is not found. For example, moving forward
    // the shape at index 1 of 4 reinserts it at 2, and a shape that is already last stays where it
    // is.
    int i = indexOf(shape);
    if (i == -1)
      return; 
    if (i + 1 < childCount()) {
      i++;
      insertChild(shape, i);
    } 
  }
  
  public final void moveBackward(ShapeBase2 shape) {
    int i = indexOf(shape);
    if (i == -1)
      return; 
    if (i > 0) {
      i--;
      insertChild(shape, i);
    } 
  }
  
  public final void moveToEnd(ShapeBase2 shape) {
    int i = indexOf(shape);
    if (i == -1)
      return; 
    // Only a shape that is not already last is moved. For example, with 5 children the shape at
    // index 2 moves to index 4, and the shape at index 4 stays put.
    i++;
    if (i < childCount())
      insertChild(shape, childCount() - 1); 
  }
  
  public final void moveToFront(ShapeBase2 shape) {
    int i = indexOf(shape);
    if (i == -1)
      return; 
    // A shape already at index 0 is left alone. Any other shape is reinserted at the front.
    if (i > 0)
      insertChild(shape, 0); 
  }
  
  public final TextStyleHolder getFillFor(Shape2 shape, Document document) {
    // Returns null when neither backing form exists. Only the tableRef path uses the shape and the
    // slide node to build the result.
    TextStyleHolder textStyleHolder = null;
    if (this.shapeRef != null) {
      textStyleHolder = ShapeConverter.buildLevelTable(document);
    } else if (this.tableRef != null) {
      textStyleHolder = ShapeConverter.buildSequenceSteps((SlideNode)this.tableRef, shape, document);
    } 
    return textStyleHolder;
  }
}

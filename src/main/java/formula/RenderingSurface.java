/*
 * Each add method creates the shape in the model, mostly through the superclass, then mirrors it.
 * With shapeRef set it builds an XML template through XmlUtils using host.theme. Otherwise, with
 * tableRef set, it adds a matching element through PresentationBuilder and keeps it in container.
 * shapeRef is checked first in every method, and with neither set only the model changes. Removal
 * and reordering update the mirror before the model.
 */
package formula;

/**
 * Shape container that mirrors shape changes to the bound drawing or, when
 * there is none, to the bound presentation.
 */
public class RenderingSurface extends ShapeContainer5 {
  public RenderingSurface(PresentationDocument presentation) {
    super(presentation);
  }

  @Override
  public void onReleased() {}

  @Override
  public final ConnectorShape addShape(
      ConnectorType type, double x, double y, double width, double height) {
    ConnectorShape r = super.addShape(type, x, y, width, height);
    if (this.shapeRef != null) {
      r.template = XmlUtils.createConnector(this.shapeRef, x, y, width, height, this.host.theme);
    } else if (this.tableRef != null) {
      r.container =
          PresentationBuilder.addLineShape(
              this.tableRef, x, y, width, height);
    }
    return r;
  }

  @Override
  public final RoundRectShape addRect(double x, double y, double width, double height) {
    RoundRectShape r = super.addRect(x, y, width, height);
    if (this.shapeRef != null) {
      r.template = XmlUtils.createRoundRect(this.shapeRef, x, y, width, height, this.host.theme);
    } else if (this.tableRef != null) {
      r.container =
          PresentationBuilder.addRectShape(
              this.tableRef, x, y, width, height);
    }
    return r;
  }

  public final RoundRectShape drawWithBrush(
      double x,
      double y,
      double width,
      double height,
      PlaceholderType brush,
      int byCode) {
    // brush and byCode reach only the XML template; the table path adds a plain rectangle.
    RoundRectShape r = super.addRectWithStyle(x, y, width, height, brush);
    if (this.shapeRef != null) {
      r.template =
          XmlUtils.createStyledShape(
              this.shapeRef, x, y, width, height, brush, byCode, this.host.theme);
    } else if (this.tableRef != null) {
      r.container =
          PresentationBuilder.addRectShape(
              this.tableRef, x, y, width, height);
    }
    return r;
  }

  @Override
  public final TriangleShape addFlaggedTriangle(
      double x, double y, double width, double height, boolean flip) {
    // The XML triangle is always built with true; the table path also passes true and sets line
    // width 0 when flip is set, or 1 otherwise.
    TriangleShape r = super.addFlaggedTriangle(x, y, width, height, flip);
    if (this.shapeRef != null) {
      r.template =
          XmlUtils.createTriangle(this.shapeRef, x, y, width, height, this.host.theme, true);
    } else if (this.tableRef != null) {
      r.container =
          PresentationBuilder.addTriangleShape(
              this.tableRef, x, y, width, height, true);
      PresentationBuilder.setLineWidth(r.container, flip ? 0.0 : 1.0);
    }
    return r;
  }

  @Override
  public final TriangleShape addTriangle(double x, double y, double width, double height) {
    TriangleShape r = super.addTriangle(x, y, width, height);
    if (this.shapeRef != null) {
      r.template =
          XmlUtils.createTriangle(this.shapeRef, x, y, width, height, this.host.theme, false);
    } else if (this.tableRef != null) {
      r.container =
          PresentationBuilder.addTriangleShape(
              this.tableRef, x, y, width, height, false);
    }
    return r;
  }

  @Override
  public final EllipseShape addEllipse(double x, double y, double width, double height) {
    // Unlike the other add methods, this goes straight to children and then calls host.markDirty
    // itself.
    EllipseShape shape = this.children.addEllipse(x, y, width, height);
    if (this.shapeRef != null) {
      shape.template = XmlUtils.createEllipse(this.shapeRef, x, y, width, height, this.host.theme);
    } else if (this.tableRef != null) {
      shape.container =
          PresentationBuilder.addEllipseShape(
              this.tableRef, x, y, width, height);
    }
    this.host.markDirty();
    return shape;
  }

  @Override
  public final PolygonShape addPolygon(
      double x, double y, double width, double height, int sides) {
    PolygonShape shape = super.addPolygon(x, y, width, height, sides);
    if (this.shapeRef != null) {
      shape.template =
          XmlUtils.createPolygon(this.shapeRef, x, y, width, height, sides, this.host.theme);
    } else if (this.tableRef != null) {
      shape.container =
          PresentationBuilder.addPolygonShape(
              this.tableRef, x, y, width, height, sides);
    }
    return shape;
  }

  @Override
  public final PictureShape addStyledTextBox(
      double x, double y, double width, double height, ByteBlock2 imageBytes, ImageType picType) {
    PictureShape shape = super.addTextBox(x, y, width, height);
    // Picture placement uses edges rather than sizes, so x 10 and width 20 give right 30.
    double right = x + width;
    double bottom = y + height;
    if (this.shapeRef != null) {
      // createPicture returns the template and fills boxEffects as a second result, which stays on
      // the shape and is later passed along by removeChild.
      ValueHolder boxEffects = new ValueHolder();
      shape.template =
          XmlUtils.createPicture(this.shapeRef, x, y, right, bottom, this.host.theme, boxEffects);
      shape.imageEffects = (PictureBlip) boxEffects.take();
      shape.setImage(imageBytes, picType);
    } else if (this.tableRef != null) {
      // The raw image is set first because addPictureShape reads shape.imageData.
      shape.setImageRaw(imageBytes, picType);
      shape.container =
          PresentationBuilder.addPictureShape(
              this.tableRef, x, y, right, bottom, shape.imageData);
    }
    return shape;
  }

  @Override
  public final FreeformShape addNamedShape(
      double x, double y, double width, double height, StringValue name) {
    FreeformShape shape = super.addNamedShape(x, y, width, height, name);
    if (this.shapeRef != null) {
      // The holder starts as msosptNotPrimitive and, after resolveShapeType has received the name,
      // its value is used for the template; the table path passes the name itself.
      ShapeTypeHolder shapeType = new ShapeTypeHolder(ShapeType.msosptNotPrimitive);
      IdSource.resolveShapeType(name, shapeType);
      shape.template =
          XmlUtils.createFreeform(
              this.shapeRef,
              x,
              y,
              x + width,
              y + height,
              shapeType.shapeType,
              this.host.theme);
    } else if (this.tableRef != null) {
      shape.container =
          PresentationBuilder.addNamedShape(
              this.tableRef, x, y, x + width, y + height, name);
    }
    return shape;
  }

  @Override
  public final ShapeGroup3 getGroup() {
    return super.getGroup();
  }

  @Override
  public final void removeChild(ShapeBase2 shape) {
    if (this.shapeRef != null) {
      // Only Shape2 instances have mirrored elements; other shapes are simply removed from the
      // model.
      if (shape instanceof Shape2) {
        PictureBlip effectObj =
            shape instanceof PictureShape ? ((PictureShape) shape).imageEffects : null;
        XmlUtils.bindShape(this.shapeRef, ((Shape2) shape).template, effectObj, this.host.theme);
      }
    } else if (this.tableRef != null) {
      if (shape instanceof Shape2) {
        Shape2 sh2 = (Shape2) shape;
        XmlElement shEl = null;
        // owner is preferred over container when both are set.
        if (sh2.owner != null) shEl = sh2.owner;
        else if (sh2.container != null) shEl = sh2.container;
        if (shEl != null)
          PresentationBuilder.removeShape(
              this.tableRef, shEl);
      }
    }
    // Model removal comes last, after the mirrored element has been handled.
    super.removeChild(shape);
  }

  @Override
  public final void insertChild(ShapeBase2 shape, int after) {
    if (this.shapeRef != null) {
      if (shape instanceof Shape2) {
        // after is passed unchanged as the position for both the mirror and the model.
        XmlUtils.bindShapeIndex(this.shapeRef, ((Shape2) shape).template, after, this.host.theme);
      }
    } else if (this.tableRef != null) {
      if (shape instanceof Shape2) {
        PresentationBuilder.moveShape(
            this.tableRef, ((Shape2) shape).container, after);
      }
    }
    super.insertChild(shape, after);
  }

  @Override
  public void copyTo(ShapeContainer5 target) {
    // Throws ClassCastException if target is a ShapeContainer5 other than a RenderingSurface.
    super.copyTo((RenderingSurface) target);
  }

  @Override
  public StringValue getPrimaryName() {
    // Both names come from the top parent, not from this container.
    return this.getTopParent().getPrimaryName();
  }

  @Override
  public StringValue getSecondaryName() {
    return this.getTopParent().getSecondaryName();
  }
}

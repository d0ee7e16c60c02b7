/*
 * Applies shape property values to a Shape2 by routing each setter to whichever object owns the
 * shape's settings. Most setters test shape.parent in a fixed order: a FloatingShapeAnchor first,
 * then ShapeProperties. Only when the parent is neither do they fall back to shape.template
 * through ColorUtil or IdSource. A later group of setters acts only through the parent and ignores
 * template, while position and size writes act only through template. The enter, visit and leave
 * callbacks each attach a fresh record to the container they receive, and createChild supplies
 * ShapeNode4 items.
 */
package formula;

public final class TextPropertyApplier extends ShapePropertyCodec {

    public TextPropertyApplier() {
        super();
        // The tracker is replaced with a new PlaceholderShape after the base constructor runs.
        this.tracker = new PlaceholderShape();
    }

    @Override
    public final void onReleased() {
    }

    /**
     * Each of the three container callbacks sets one container field to a new record (info on
     * enter, tail on visit, format on leave), replacing any earlier value there.
     */
    @Override
    public final void onEnter(ShapeContainer3 container) {
        container.info = new IntFlagRecord();
    }

    @Override
    public final void onVisit(ShapeContainer3 container) {
        container.tail = new IntValueRecord2();
    }

    @Override
    public final void onLeave(ShapeContainer3 container) {
        EmptyRecord8 format = new EmptyRecord8();
        container.format = format;
        // The format record is attached first and then initialised with the fixed values shown.
        format.initialize((byte) 0x0F, (char) 0, (char) 0xF011);
    }

    @Override
    public final RecordItem createChild() {
        // Items created for this codec are ShapeNode4 records.
        return new ShapeNode4();
    }

    @Override
    public final void setFillFlag(Shape2 shape, FillType fill) {
        // The anchor test comes first, so a parent that is also ShapeProperties takes the anchor
        // path; with neither parent and no template the call does nothing.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setFillType(fill);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setFillType(fill);
        } else if (shape.template != null) {
            // Only the fill flag goes through IdSource; the other template writes use ColorUtil.
            IdSource.setFillFlag(shape.template, fill);
        }
    }

    @Override
    public final void setFillColor(Shape2 shape, int value) {
        // The int colour is passed unchanged on all three paths.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setFillColor(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setFillColor(value);
        } else if (shape.template != null) {
            ColorUtil.setFillColor(shape.template, value);
        }
    }

    @Override
    public final void setFillOpacity(Shape2 shape, double value) {
        // The anchor receives the value as its fill alpha.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setFillAlpha(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setFillOpacity(value);
        } else if (shape.template != null) {
            ColorUtil.setFillOpacity(shape.template, value);
        }
    }

    @Override
    public final void setLineVisible(Shape2 shape, boolean flag) {
        // Line visibility follows the same three-way routing as fill.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setLineVisible(flag);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setLineVisible(flag);
        } else if (shape.template != null) {
            ColorUtil.setLineVisible(shape.template, flag);
        }
    }

    @Override
    public final void setLineColor(Shape2 shape, int value) {
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setLineColor(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setLineColor(value);
        } else if (shape.template != null) {
            // Only the template path converts the colour through ColorUtil.toRgb; the two parent
            // paths pass the raw value.
            int converted = ColorUtil.toRgb(value);
            ColorUtil.setLineColor(shape.template, converted);
        }
    }

    @Override
    public final void setLineWidth(Shape2 shape, double value) {
        // A floating anchor stores the width as its border width.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setBorderWidth(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setLineWidth(value);
        } else if (shape.template != null) {
            ColorUtil.setLineWidth(shape.template, value);
        }
    }

    @Override
    public final void setLineStyle(Shape2 shape, LineStyle4 style) {
        // Likewise, the anchor gets the style as its border style.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setBorderStyle(style);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setLineStyle(style);
        } else if (shape.template != null) {
            ColorUtil.setLineStyle(shape.template, style);
        }
    }

    @Override
    public final void setLineOpacity(Shape2 shape, double value) {
        // Line opacity goes to the setter of the same name on either parent.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setLineOpacity(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setLineOpacity(value);
        } else if (shape.template != null) {
            ColorUtil.setLineOpacity(shape.template, value);
        }
    }

    @Override
    public final void setArrowStart(Shape2 shape, ArrowType arrow) {
        // Anchor and ShapeProperties each take the arrow kind as their start arrow.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setStartArrow(arrow);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setStartArrow(arrow);
        } else if (shape.template != null) {
            ColorUtil.setArrowStart(shape.template, arrow);
        }
    }

    @Override
    public final void setStartArrowLength(Shape2 shape, double value) {
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setStartArrowLength(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setStartArrowWidth(value);
        } else if (shape.template != null) {
            ColorUtil.setStartArrowLength(shape.template, value);
        }
    }

    @Override
    public final void setStartArrowWidth(Shape2 shape, double value) {
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setStartArrowWidth(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setStartArrowLength(value);
        } else if (shape.template != null) {
            ColorUtil.setStartArrowWidth(shape.template, value);
        }
    }

    @Override
    public final void setArrowEnd(Shape2 shape, ArrowType arrow) {
        // The end arrow kind follows the same routing as the start arrow.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setEndArrow(arrow);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setEndArrow(arrow);
        } else if (shape.template != null) {
            ColorUtil.setArrowEnd(shape.template, arrow);
        }
    }

    @Override
    public final void setEndArrowLength(Shape2 shape, double value) {
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setEndArrowLength(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setEndArrowWidth(value);
        } else if (shape.template != null) {
            ColorUtil.setEndArrowLength(shape.template, value);
        }
    }

    @Override
    public final void setEndArrowWidth(Shape2 shape, double value) {
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setEndArrowWidth(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setEndArrowLength(value);
        } else if (shape.template != null) {
            ColorUtil.setEndArrowWidth(shape.template, value);
        }
    }

    @Override
    public final void setRotation(Shape2 shape, double value) {
        // Rotation is passed unchanged on every path.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setRotation(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setRotation(value);
        } else if (shape.template != null) {
            ColorUtil.setRotation(shape.template, value);
        }
    }

    @Override
    public final void setPoint(Shape2 shape, double x, double y) {
        // Position is written only to the template, and only when the parent is neither type;
        // under an anchor or ShapeProperties the call has no effect.
        if (!(shape.parent instanceof FloatingShapeAnchor)) {
            if (!(shape.parent instanceof ShapeProperties)) {
                if (shape.template != null) {
                    ColorUtil.setPoint(shape.template, x, y);
                }
            }
        }
    }

    @Override
    public final void setSize(Shape2 shape, double width, double height) {
        // Size follows the same rule as setPoint, e.g. a shape whose parent is ShapeProperties
        // keeps its size.
        if (!(shape.parent instanceof FloatingShapeAnchor)) {
            if (!(shape.parent instanceof ShapeProperties)) {
                if (shape.template != null) {
                    ColorUtil.setSize(shape.template, width, height);
                }
            }
        }
    }

    @Override
    public final void setOffset(Shape2 shape, double width, double height) {
        // Unlike setPoint, the offset reaches the template whatever the parent is, through the
        // same ColorUtil.setPoint call.
        if (shape.template != null) {
            ColorUtil.setPoint(shape.template, width, height);
        }
    }

    @Override
    public final void setScale(Shape2 shape, double width, double height) {
        // Scale likewise goes to ColorUtil.setSize on any template, with no parent check.
        if (shape.template != null) {
            ColorUtil.setSize(shape.template, width, height);
        }
    }

    @Override
    public final void setFlipHorizontal(Shape2 shape, boolean flag) {
        // Horizontal flip reaches the anchor and ShapeProperties as a plain flag.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setFlipHorizontal(flag);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setFlipHorizontal(flag);
        } else if (shape.template != null) {
            // The template path also passes this applier to ColorUtil.
            ColorUtil.setFlipHorizontal(shape.template, flag, this);
        }
    }

    @Override
    public final void setFlipVertical(Shape2 shape, boolean flag) {
        // Vertical flip mirrors setFlipHorizontal, including passing this applier on the template
        // path.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setFlipVertical(flag);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setFlipVertical(flag);
        } else if (shape.template != null) {
            ColorUtil.setFlipVertical(shape.template, flag, this);
        }
    }

    @Override
    public final void setGeometry(Shape2 shape, StringValue text) {
    }

    @Override
    public final void setAdjustment(Shape2 shape, int index, double value) {
    }

    @Override
    public final void setCharOption(Shape2 shape, int index, char value) {
    }

    @Override
    public final void setStyle(Shape2 shape, PlaceholderType value) {
        PlaceholderType v = PlaceholderType._st_other;
    }

    @Override
    public final void setLines(Shape2 shape, Hyperlink value) {
        Hyperlink v = Hyperlink.msoshapeLines;
    }

    @Override
    public final void setConnectorType(Shape2 shape, ConnectorType value) {
        // From here on, the setters have no template fallback: a shape whose parent is neither
        // type is left unchanged.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setConnectorType(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setConnectorType(value);
        }
    }

    @Override
    public final void setInset(Shape2 shape, double value) {
        // The inset reaches both parents as a stroke inset.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setStrokeInset(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setStrokeInset(value);
        }
    }

    @Override
    public final void setApex(Shape2 shape, double value) {
        // The apex value is forwarded under the same name to both parents.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setApex(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setApex(value);
        }
    }

    @Override
    public final void setRounded(Shape2 shape, boolean flag) {
        // The anchor records the flag as rounded corners.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setRoundedCorners(flag);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setRounded(flag);
        }
    }

    @Override
    public final void setCornerRadius(Shape2 shape, double value) {
        // The corner radius is forwarded unchanged.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setCornerRadius(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setCornerRadius(value);
        }
    }

    @Override
    public final void setTextBox(Shape2 shape, boolean flag) {
        // The flag maps to a different setting on each parent: scale corners on the anchor,
        // smoothing on ShapeProperties.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setScaleCorners(flag);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setSmoothing(flag);
        }
    }

    @Override
    public final void setData(Shape2 shape, ImageDataRecord data) {
    }

    @Override
    public final void setTextAnchor(Shape2 shape, TextAnchor2 value) {
        // The anchor takes the anchor value as its text alignment.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setTextAlign(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setTextAnchor(value);
        }
    }

    @Override
    public final void setShapeRef(Shape2 shape, ListParagraph value, DocumentLayoutHelper owner) {
        // The paragraph list becomes the parent's text content, and the template is not touched.
        if (shape.parent instanceof FloatingShapeAnchor) {
            ((FloatingShapeAnchor) shape.parent).setTextContent(value);
        } else if (shape.parent instanceof ShapeProperties) {
            ((ShapeProperties) shape.parent).setTextContent(value);
        }
    }
}

package formula;

public class VisibleShapeContainer extends ShapeContainer5 {
    /**
     * Every constructed container ends up visible, because the constructor overrides this false
     * initializer.
     */
    public boolean visible = false;

    public VisibleShapeContainer(final PresentationDocument host) {
        super(host);
        visible = true;
    }

    @Override
    public void onReleased() {}

    /**
     * Each list item must be a VisibleShapeContainer, or the cast throws; items with visible flags
     * true, false, true give 2.
     */
    public static int countVisible(final ArgList list) {
        int count = 0;
        for (int i = 0, length = CurrencyData.countItems(list); i < length; ++i) {
            count = (((VisibleShapeContainer) CurrencyData.itemAt(list, i)).visible ? (count + 1) : count);
        }
        return count;
    }

    /**
     * The index is zero-based among visible items and drops by one at each visible item. A
     * negative index, or one past the last visible item, returns null.
     */
    public static VisibleShapeContainer findVisible(final ArgList list, int index) {
        for (int i = 0, length = CurrencyData.countItems(list); i < length; ++i) {
            final VisibleShapeContainer shape = (VisibleShapeContainer) CurrencyData.itemAt(list, i);
            if (shape.visible) {
                if (index == 0) return shape;
                --index;
            }
        }
        return null;
    }

	/**
	 * This and the other plain overrides below only forward to ShapeContainer5; final keeps
	 * subclasses from changing them.
	 */
	@Override
	public final ConnectorShape addShape(final ConnectorType type, final double x1, final double y1, final double x2, final double y2) {
		return super.addShape(type, x1, y1, x2, y2);
	}

    @Override
    public final RoundRectShape addRect(final double x1, final double y1, final double x2, final double y2) {
        return super.addRect(x1, y1, x2, y2);
    }

    public final RoundRectShape createRenderNode(final double x1, final double y1, final double x2, final double y2, final PlaceholderType type, final int index) {
        final RoundRectShape line = super.addRectWithStyle(x1, y1, x2, y2, type);
        // shapeRef is checked first, so when both references are set only the XML template is
        // built; with neither set, the plain styled shape is returned.
        if (this.shapeRef != null) {
            // The template gets the same corners, placeholder type, index and host theme, then
            // autofit off and wrap on.
            line.template = XmlUtils.buildShapeNode(this.shapeRef, x1, y1, x2, y2, type, index, host.theme);
            XmlUtils.setAutoFit(line.template, false);
            XmlUtils.setWrap(line.template, true);
            line.template.text.flag9 = true; // fHaveAnchor
        } else if (this.tableRef != null) {
            // The table path stores its rect shape in container rather than template.
            line.container = PresentationBuilder.addRectShape(this.tableRef, x1, y1, x2, y2);
        }
        return line;
    }

    @Override
    public final EllipseShape addEllipse(final double x1, final double y1, final double x2, final double y2) {
        // Goes straight to children.addEllipse rather than the superclass, so this method marks the
        // host modified itself.
        final EllipseShape box = children.addEllipse(x1, y1, x2, y2);
        host.markDirty();
        return box;
    }

	@Override
	public final PolygonShape addPolygon(final double x1, final double y1, final double x2, final double y2, final int npoints) {
		return super.addPolygon(x1, y1, x2, y2, npoints);
	}

	@Override
	public final TriangleShape addTriangle(final double x1, final double y1, final double x2, final double y2) {
		return super.addTriangle(x1, y1, x2, y2);
	}

	@Override
	public final TriangleShape addFlaggedTriangle(double x1, double y1, double x2, double y2, boolean flag) {
		return super.addFlaggedTriangle(x1, y1, x2, y2, flag);
	}

	@Override
	public final ShapeGroup3 getGroup() {
		return super.getGroup();
	}

	@Override public final PictureShape addTextBox(double x1, double y1, double x2, double y2) {
		return super.addTextBox(x1, y1, x2, y2);
	}

	@Override
	public final FreeformShape addNamedShape(double x1, double y1, double x2, double y2, StringValue path) {
		return super.addNamedShape(x1, y1, x2, y2, path);
	}

    @Override
    public final void removeChild(final ShapeBase2 child) {
        super.removeChild(child);
    }

    @Override
    public final void insertChild(final ShapeBase2 shape, final int index) {
        super.insertChild(shape, index);
    }

    @Override
    public final void copyTo(final ShapeContainer5 container) {
        super.copyTo(container);
    }
}

/*
 * Shape2 is a drawable shape that holds its line format, text box, hyperlink and several effect
 * objects, most of them created on first use. Components are reference counted: setters retain
 * what they store and release what they replace, getters that return text boxes hand out an extra
 * reference, and onReleased drops the shape's own references. Public setters that report changes
 * set the group flag to true and restore its previous value afterwards, and they may call the
 * change tracker and notifyParent; the raw variants write LineFormat or Fill fields directly. Edit
 * handles are collected in the sets list on demand and searched by findNearest, and the resize
 * helpers keep edge order by swapping and then shift the box for rotation. read and write use one
 * presence flag per optional component, in a fixed order that getSerializedSize counts byte for
 * byte.
 */
package formula;

public class Shape2 extends FilledShape
{

	/**
	 * Each component reference starts null and is built lazily by its getter. The sets list is the
	 * only one allocated here, and cachedLines is left null until a refresh or
	 * createCachedLinesCopy fills it.
	 */
	public Shape2(DocumentLayoutHelper host)
	{
		super(host);
		super.fill = null;
		geometry = null;
		ports = null;
		labels = null;
		fill2 = null;
		textStyle = null;
		strokeStyle = null;
		imageStyle = null;
		actions = null;
		dataBinding = null;
		layout = null;
		effects = null;
		textBox = null;
		bounds = null;
		rotation2 = 0.0D;
		pinned = false;
		parentShape = null;
		shadow = null;
		dirty = false;
		sets = CurrencyData.newDefault();
		locked2 = false;
		hidden = false;
		cachedLines = null;
		owner = null;
		// With _st_other as the starting type, hasHyperlink defers to the base class until another
		// type is set.
		shapeType = PlaceholderType._st_other;
		flipped = false;
		size = null;
		template = null;
		container = null;
	}

	@Override
	public void onReleased()
	{
		if (super.fill != null)
		{
			super.fill.release();
			super.fill = null;
		}
		if (geometry != null)
		{
			geometry.release();
			geometry = null;
		}
		if (ports != null)
		{
			ports.release();
			ports = null;
		}
		if (labels != null)
		{
			labels.release();
			labels = null;
		}
		if (fill2 != null)
		{
			fill2.release();
			fill2 = null;
		}
		if (textStyle != null)
		{
			textStyle.release();
			textStyle = null;
		}
		if (strokeStyle != null)
		{
			strokeStyle.release();
			strokeStyle = null;
		}
		if (imageStyle != null)
		{
			imageStyle.release();
			imageStyle = null;
		}
		if (actions != null)
		{
			actions.release();
			actions = null;
		}
		if (dataBinding != null)
		{
			dataBinding.release();
			dataBinding = null;
		}
		if (layout != null)
		{
			layout.release();
			layout = null;
		}
		if (effects != null)
		{
			effects.release();
			effects = null;
		}
		if (textBox != null)
		{
			textBox.release();
			textBox = null;
		}
		if (bounds != null)
		{
			bounds.release();
			bounds = null;
		}
		if (parentShape != null)
		{
			parentShape.release();
			parentShape = null;
		}
		if (shadow != null)
		{
			shadow.release();
			shadow = null;
		}
		if (size != null)
		{
			size.release();
			size = null;
		}
		CurrencyData.clearList(sets);
		if (sets != null)
		{
			sets.release();
			sets = null;
		}
		CurrencyData.clearList(cachedLines);
		if (cachedLines != null)
		{
			cachedLines.release();
			cachedLines = null;
		}
	}

	/**
	 * Copies selected attributes of shape according to the bits in mask. Bit 1 is position and 2
	 * is size, both taken from a single extents read. Bit 4 is line visibility, 0x20 line dash
	 * style, 0x10 line color, 8 line width and 0x40 line opacity. Bit 0x80 is fill color and 0x100
	 * fill opacity. Bit 0x200 is shape type, 0x400 rotation, 0x800 and 0x1000 the two flips, and
	 * 0x200000 text image data and alignment. For example, mask 0x401 copies only position and
	 * rotation.
	 */
	public void copyAttributes(Shape2 shape, int mask)
	{
		// The previous flag is kept here and restored at the end, so the nested setters, which
		// restore to true, never leave the caller's own value changed.
		boolean oldGroupFlag = setGroupFlag(true);
		if ((mask & 1) != 0 || (mask & 2) != 0)
		{
			Accumulator left = new Accumulator(0.0D);
			Accumulator top = new Accumulator(0.0D);
			Accumulator right = new Accumulator(0.0D);
			Accumulator bottom = new Accumulator(0.0D);
			// setPosition takes the left/top corner and setSize takes the absolute right/bottom
			// corner, not a width and height. Position goes first because setPosition keeps the
			// old width and height when it moves the far corner.
			shape.getExtentsInto(left, top, right, bottom);
			if ((mask & 1) != 0)
				setPosition(left.total, top.total);
			if ((mask & 2) != 0)
				setSize(right.total, bottom.total);
		}
		if ((mask & 4) != 0 || (mask & 0x20) != 0 || (mask & 0x10) != 0 || (mask & 8) != 0 || (mask & 0x40) != 0)
		{
			LineFormat line = shape.getGeometry();
			if ((mask & 4) != 0)
				setFillFlag(line.visible);
			if ((mask & 0x20) != 0)
				setFillColor(line.dashStyle);
			if ((mask & 0x10) != 0)
				setStrokeWidth(line.getRgb());
			if ((mask & 8) != 0)
				setWidth2(line.width);
			if ((mask & 0x40) != 0)
				setPerimeter(line.opacity);
		}
		if ((mask & 0x80) != 0 || (mask & 0x100) != 0)
		{
			Fill fill = shape.ensureFill();
			if ((mask & 0x80) != 0)
				setStrokeDash(fill.getArgb());
			if ((mask & 0x100) != 0)
				setLineWidth(fill.getOpacity());
		}
		if ((mask & 0x200) != 0)
			setShapeType(shape.shapeType);
		if ((mask & 0x400) != 0)
			setRotation(shape.rotation);
		if ((mask & 0x800) != 0)
			setFlipHorizontal(shape.flipHorizontal);
		if ((mask & 0x1000) != 0)
			setFlipVertical(shape.flipVertical);
		if ((mask & 0x200000) != 0)
		{
			// With false, no frame is created on the source. With true, one is created on the
			// target if needed. Each call returns a retained reference, which is why both frames
			// are released below.
			ImageFrame sourceFrame = shape.getTextBox(false);
			if (sourceFrame != null)
			{
				ImageFrame targetFrame = getTextBox(true);
				ListParagraph image = sourceFrame.imageData;
				// The image data is shared by retaining it, not copied, so both frames then refer
				// to the same ListParagraph.
				targetFrame.setImageData(image != null ? (ListParagraph) image.retain() : null);
				targetFrame.setAlignmentRaw(sourceFrame.alignment);
				if (sourceFrame != null)
					sourceFrame.release();
				if (targetFrame != null)
					targetFrame.release();
			}
		}
		setGroupFlag(oldGroupFlag);
	}

    public boolean isLinkable()
    {
        return false;
    }

	/**
	 * Returns true only when the parent is a Shape2 whose isLinkable returns true. A null parent,
	 * or one that is not a Shape2, gives false.
	 */
	public final boolean hasShapeParent()
	{
		return super.parent != null && (super.parent instanceof Shape2) ? ((Shape2)super.parent).isLinkable() : false;
	}

	@Override
	public void copyTo(ShapeBase2 target)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		Shape2 shape = (Shape2)target;
		super.copyTo(target);
		CoordinatePair extent = getSize();
		shape.setSize(extent.positionX, extent.positionY);
		LineFormat line = getGeometry();
		shape.setFillFlag(line.visible);
		shape.applyStyle(line.getRgb(), line.width, line.dashStyle);
		shape.setPerimeter(line.opacity);
		shape.setShapeType(shapeType);
		ImageFrame frame = getTextBox(false);
		if (frame != null)
		{
			// The target's old text box is released before the clone replaces it, so its reference
			// is not lost.
			if (shape.textBox != null)
			{
				shape.textBox.release();
				shape.textBox = null;
			}
			shape.textBox = (ImageFrame)frame.cloneAfter(shape);
			if (frame != null)
				frame.release();
		}
		shape.setRotation2(rotation2);
		// The identity check matters. If both shapes already share one hyperlink, releasing it
		// first could drop its last reference before the retain below.
		if (shadow != shape.shadow)
		{
			if (shape.shadow != null)
			{
				shape.shadow.release();
				shape.shadow = null;
			}
			shape.shadow = shadow != null ? (Hyperlink2) shadow.retain() : null;
		}
		shape.hidden = hidden;
		shape.clearCachedLines();
		// buildLinePoints reads this shape's cachedLines. The target therefore gets a new list of
		// this shape's path point lists, or null if this shape has no cache.
		shape.cachedLines = buildLinePoints();
		// These three components are copied only when present here. The target's getters create
		// its own on demand.
		if (actions != null)
			actions.copyTo(shape.getActions());
		if (imageStyle != null)
			imageStyle.copyTo(shape.getImageStyle());
		if (layout != null)
			layout.copyTo(shape.getLayout());
		setGroupFlag(oldGroupFlag);
	}

	@Override
	public void copyMirroredTo(ShapeBase2 target)
	{
		Shape2 shape = (Shape2)target;
		super.copyMirroredTo(target);
		CoordinatePair extent = getSize();
		shape.setSizeQuiet(extent.positionX, extent.positionY);
		LineFormat line = getGeometry();
		shape.setMirrored(line.visible);
		shape.setGeometry(line.getColor(), line.width, line.dashStyle);
		shape.setAlpha(line.opacity);
		shape.shapeType = shapeType;
		ImageFrame frame = getTextBox(false);
		if (frame != null)
		{
			if (shape.textBox != null)
			{
				shape.textBox.release();
				shape.textBox = null;
			}
			shape.textBox = (ImageFrame)frame.cloneBefore(shape);
			if (frame != null)
				frame.release();
		}
		shape.setRotation2(rotation2);
		if (shadow != shape.shadow)
		{
			if (shape.shadow != null)
			{
				shape.shadow.release();
				shape.shadow = null;
			}
			shape.shadow = shadow != null ? (Hyperlink2) shadow.retain() : null;
		}
		shape.hidden = hidden;
		shape.clearCachedLines();
		shape.cachedLines = buildLinePoints();
		if (actions != null)
			actions.copyTo(shape.getActions());
		if (imageStyle != null)
			imageStyle.copyTo(shape.getImageStyle());
		if (layout != null)
			layout.copyTo(shape.getLayout());
	}

	public ArgList getPoints()
	{
		return getCachedLines();
	}

	/**
	 * refreshCache always drops the current cache first, then calls onCacheRefresh with true when
	 * the cache was absent. In this class onCacheRefresh does nothing, so the result is null
	 * unless a subclass refills cachedLines in that hook.
	 */
	public ArgList getCachedLines()
	{
		if (cachedLines == null)
			refreshCache(true);
		else
			refreshCache(false);
		return cachedLines;
	}

	public final void clearCachedLines()
	{
		CurrencyData.clearList(cachedLines);
		if (cachedLines != null)
		{
			cachedLines.release();
			cachedLines = null;
		}
	}

	/**
	 * Appends a new empty Path2 to cachedLines, creating the list if it is absent. It returns the
	 * path for the caller to fill, and the path stays in the list.
	 */
	public final Path2 createCachedLinesCopy()
	{
		Path2 path = new Path2();
		if (cachedLines == null)
			cachedLines = CurrencyData.newDefault();
		CurrencyData.addItem(cachedLines, path, false);
		return path;
	}

	private void refreshCache(boolean rebuild)
	{
		// The cache is discarded before the hook runs, so onCacheRefresh always starts from a null
		// cachedLines.
		invalidateCache2();
		if (rebuild)
			onCacheRefresh(true);
		else
			onCacheRefresh(false);
	}

	/**
	 * Does the same as clearCachedLines but can be overridden.
	 */
	public void invalidateCache2()
	{
		CurrencyData.clearList(cachedLines);
		if (cachedLines != null)
		{
			cachedLines.release();
			cachedLines = null;
		}
	}

	public void onCacheRefresh(boolean rebuild)
	{
	}

	/**
	 * Returns null when there is no cache. Otherwise it returns a new list holding the points list
	 * of each Path2, in cache order.
	 */
	private ValueList buildLinePoints()
	{
		ValueList points = null;
		if (cachedLines != null)
		{
			points = CurrencyData.newDefault();
			int count = CurrencyData.sizeOf(cachedLines);
			for (int index = 0; index < count; index++)
			{
				Path2 path = (Path2)CurrencyData.itemAt(cachedLines, index);
				CurrencyData.addItem(points, path.points, false);
			}
		}
		return points;
	}

	public ValueList computeShape(StringValue name, boolean flag)
	{
		return ConstraintSolver.solveWithPreset(name, 1.0D, 1.0D, null);
	}

	/**
	 * The tracker is told first, while the base class still holds the previous angle. The actual
	 * change then happens in super.
	 */
	@Override
	public final void setRotation(double angle)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		ShapePropertyCodec tracker = getChangeTracker();
		if (tracker != null)
			tracker.setRotation(this, angle);
		super.setRotation(angle);
		setGroupFlag(oldGroupFlag);
	}

	public final double getRotation4()
	{
		return rotation2;
	}

	/**
	 * rotation2 is kept apart from the base rotation field. It is normalized on every store and is
	 * neither tracked nor reported to the parent.
	 */
	public final void setRotation2(double angle)
	{
		rotation2 = ColorUtil.normalizeAngle(angle, false);
	}

	/**
	 * Uses the same order as setRotation: tracker first, then the base change, all under the group
	 * flag.
	 */
	@Override
	public final void setFlipHorizontal(boolean flip)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		ShapePropertyCodec tracker = getChangeTracker();
		if (tracker != null)
			tracker.setFlipHorizontal(this, flip);
		super.setFlipHorizontal(flip);
		setGroupFlag(oldGroupFlag);
	}

	@Override
	public void setFlipHorizontalQuiet(boolean flip)
	{
		super.setFlipHorizontalQuiet(flip);
	}

	@Override
	public final void setFlipVertical(boolean flip)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		ShapePropertyCodec tracker = getChangeTracker();
		if (tracker != null)
			tracker.setFlipVertical(this, flip);
		super.setFlipVertical(flip);
		setGroupFlag(oldGroupFlag);
	}

	@Override
	public void setFlipVerticalQuiet(boolean flip)
	{
		super.setFlipVerticalQuiet(flip);
	}

	/**
	 * size holds the far corner, not a width, so the extent is the corner minus the location. For
	 * example, location (10,20) and size (110,70) give width 100 and height 50. Either accumulator
	 * may be null.
	 */
	@Override
	public void onMove(Accumulator width, Accumulator height)
	{
		CoordinatePair location = getLocation();
		CoordinatePair extent = getSize();
		double delta = extent.positionX - location.positionX;
		if (width != null)
			width.total = delta;
		delta = extent.positionY - location.positionY;
		if (height != null)
			height.total = delta;
	}

	public ValueList getChildren()
	{
		return null;
	}

	/**
	 * Empties sets only when dirty is set. buildBehaviors then refills it only if it is empty, so
	 * an unchanged list is reused across calls. Passing a null name gives the default eight
	 * handles.
	 */
	public ArgList getBehaviors()
	{
		clearBehaviors();
		buildBehaviors(null);
		return sets;
	}

	public void onAttach(ShapeGeometryHolder holder)
	{
	}

	private void clearBehaviors()
	{
		if (dirty)
		{
			CurrencyData.clearList(sets);
			dirty = false;
		}
	}

	/**
	 * Compares squared distances, so the radius is squared once. Each hit shrinks the search
	 * radius to its own distance. With radius 5 (25), a handle at squared distance 9 is taken and
	 * one at 16 is then rejected. Because the test is <=, a tie goes to the later handle. The
	 * result is null when the list is empty or nothing is in range.
	 */
	public final ShapeGeometryHolder findNearest(double x, double y, double radius)
	{
		ShapeGeometryHolder nearest = null;
		radius *= radius;
		ArgList behaviors = getBehaviors();
		int count = CurrencyData.sizeOf(behaviors);
		for (int index = 0; index < count; index++)
		{
			ShapeGeometryHolder candidate = (ShapeGeometryHolder)CurrencyData.itemAt(behaviors, index);
			Accumulator pointX = new Accumulator(0.0D);
			Accumulator pointY = new Accumulator(0.0D);
			candidate.getPosition(pointX, pointY);
			double dx = MathUtil.absDouble(pointX.total - x);
			double dy = MathUtil.absDouble(pointY.total - y);
			double distance = dy * dy + dx * dx;
			if (distance <= radius)
			{
				radius = distance;
				nearest = candidate;
			}
		}

		return nearest;
	}

	/**
	 * Builds the handles only when sets is empty. With a non-null name, one ArcAnchor is added for
	 * each entry of getChildren. That list is null in this class, and when present it is emptied
	 * and released after use.
	 */
	public final void buildBehaviors(StringValue name)
	{
		if (CurrencyData.countOf(sets) == 0)
		{
			addBehaviors(name);
			if (name != null)
			{
				ValueList children = getChildren();
				if (children != null)
				{
					int count = CurrencyData.sizeOf(children);
					for (int index = 0; index < count; index++)
					{
						ConnectorRef connector = (ConnectorRef)CurrencyData.itemAt(children, index);
						ArcAnchor anchor = new ArcAnchor(this, connector);
						CurrencyData.addItem(sets, anchor, false);
					}

					CurrencyData.clearList(children);
					if (children != null)
						children.release();
				}
			}
		}
	}

	/**
	 * A name equal to "line" (ignoring case), or containing "Connector", gets two ConnectorRouter
	 * handles. Any other name, including null, gets four ConnectorRouter and four
	 * EdgeAlignmentHandle entries that alternate over the four boolean pairs.
	 */
	private void addBehaviors(StringValue name)
	{
		if (name != null && (CurrencyData.equalsIgnoreCaseString(name, "line") || CurrencyData.indexOfText(name, "Connector") != -1))
		{
			CurrencyData.addItem(sets, new ConnectorRouter(this, true, true, false), false);
			CurrencyData.addItem(sets, new ConnectorRouter(this, false, false, false), false);
		}
		else
		{
			CurrencyData.addItem(sets, new ConnectorRouter(this, true, true, false), false);
			CurrencyData.addItem(sets, new EdgeAlignmentHandle(this, true, true), false);
			CurrencyData.addItem(sets, new ConnectorRouter(this, true, false, false), false);
			CurrencyData.addItem(sets, new EdgeAlignmentHandle(this, true, false), false);
			CurrencyData.addItem(sets, new ConnectorRouter(this, false, true, false), false);
			CurrencyData.addItem(sets, new EdgeAlignmentHandle(this, false, true), false);
			CurrencyData.addItem(sets, new ConnectorRouter(this, false, false, false), false);
			CurrencyData.addItem(sets, new EdgeAlignmentHandle(this, false, false), false);
		}
	}

	/**
	 * Moves the shape without resizing it. The old width and height are measured first, and the
	 * far corner is set quietly to the new origin plus them. For example, extents (10,20)-(110,70)
	 * with setPosition(0,0) keep 100 by 50, so the far corner becomes (100,50).
	 */
	@Override
	public final void setPosition(double x, double y)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		Accumulator left = new Accumulator(0.0D);
		Accumulator top = new Accumulator(0.0D);
		Accumulator right = new Accumulator(0.0D);
		Accumulator bottom = new Accumulator(0.0D);
		getExtentsInto(left, top, right, bottom);
		Accumulator width = new Accumulator(right.total - left.total);
		Accumulator height = new Accumulator(bottom.total - top.total);
		left.total = x;
		top.total = y;
		super.setPosition(x, y);
		setSizeQuiet(width.total + x, height.total + y);
		// The tracker receives the left/top values that rotateOffsets leaves behind, not the raw x
		// and y.
		ColorUtil.rotateOffsets(super.rotation, left, top, width, height);
		ShapePropertyCodec tracker = getChangeTracker();
		if (tracker != null)
			tracker.setPoint(this, left.total, top.total);
		setGroupFlag(oldGroupFlag);
	}

	/**
	 * right and bottom are absolute coordinates. The tracker is given the width and height
	 * measured from the location. For example, location (10,20) with setSize(110,70) reports 100
	 * by 50.
	 */
	@Override
	public final void setSize(double right, double bottom)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		setSizeQuiet(right, bottom);
		CoordinatePair location = getLocation();
		double width = right - location.positionX;
		double height = bottom - location.positionY;
		ShapePropertyCodec tracker = getChangeTracker();
		if (tracker != null)
			tracker.setSize(this, width, height);
		notifyParent();
		setGroupFlag(oldGroupFlag);
	}

	public final LineFormat getGeometry()
	{
		if (geometry == null)
			geometry = new LineFormat(this);
		return geometry;
	}

	/**
	 * Goes through LineFormat's own setters under the group flag. The value named transparency
	 * becomes the line width.
	 */
	private void applyStyle(int color, double transparency, LineStyle4 dashStyle)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		LineFormat line = getGeometry();
		line.setColor(color);
		line.setWidth(transparency);
		line.setDashStyle(dashStyle);
		setGroupFlag(oldGroupFlag);
	}

	/**
	 * Writes the LineFormat fields directly, without the group flag or notifyParent.
	 * copyMirroredTo uses this as the quiet counterpart of applyStyle.
	 */
	public final void setGeometry(int color, double transparency, LineStyle4 dashStyle)
	{
		LineFormat line = getGeometry();
		line.setColorRaw(color);
		line.width = transparency;
		line.dashStyle = dashStyle;
	}

	/**
	 * The setters in this stretch come in pairs: one uses LineFormat's setters under the group
	 * flag, and some of those also notify the parent; the other assigns the field directly.
	 */
	public final void setFillFlag(boolean visible)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		getGeometry().setVisible(visible);
		setGroupFlag(oldGroupFlag);
	}

	public final void setMirrored(boolean visible)
	{
		getGeometry().visible = visible;
	}

	public final void setFillColor(LineStyle4 dashStyle)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		getGeometry().setDashStyle(dashStyle);
		setGroupFlag(oldGroupFlag);
	}

	public final void setStrokeColor(LineStyle4 dashStyle)
	{
		getGeometry().dashStyle = dashStyle;
	}

	public final void setStrokeWidth(int color)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		getGeometry().setColor(color);
		notifyParent();
		setGroupFlag(oldGroupFlag);
	}

	public final void setOpacityLevel(int color)
	{
		getGeometry().setColorRaw(color);
	}

	/**
	 * For example, a color whose low byte is 0x80 gets opacity 128/255, about 0.502.
	 */
	public final void setAlphaByte(int color)
	{
		LineFormat line = getGeometry();
		line.setColorRaw(color);
		// The low byte of the color is taken as a 0..1 weight.
		line.opacity = 1.0D * (char)(color & 0xff) / 255.0D;
	}

	public final void setWidth2(double transparency)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		getGeometry().setWidth(transparency);
		notifyParent();
		setGroupFlag(oldGroupFlag);
	}

	public final void setHeight2(double transparency)
	{
		getGeometry().width = transparency;
	}

	/**
	 * This getter and the ones after it create their component, owned by this shape, on the first
	 * call and return the same object afterwards. They do not retain, so the shape keeps the
	 * reference that onReleased releases.
	 */
	public final GradientShape getGeometryPath()
	{
		if (ports == null)
			ports = new GradientShape(this);
		return ports;
	}

	public final Outline getLabels()
	{
		if (labels == null)
			labels = new Outline(this);
		return labels;
	}

	public final GroupShape getFill2()
	{
		if (fill2 == null)
			fill2 = new GroupShape(this);
		return fill2;
	}

	public final Scene3DProps getTextStyle()
	{
		if (textStyle == null)
			textStyle = new Scene3DProps(this);
		return textStyle;
	}

	public final Camera3DProps getStrokeStyle()
	{
		if (strokeStyle == null)
			strokeStyle = new Camera3DProps(this);
		return strokeStyle;
	}

	public final ColorEffect getImageStyle()
	{
		if (imageStyle == null)
			imageStyle = new ColorEffect(this);
		return imageStyle;
	}

	public final ShadowEffect getActions()
	{
		if (actions == null)
			actions = new ShadowEffect(this);
		return actions;
	}

	public final Spacer2 getDataBinding()
	{
		if (dataBinding == null)
			dataBinding = new Spacer2(this);
		return dataBinding;
	}

	public final TextOptions getLayout()
	{
		if (layout == null)
			layout = new TextOptions(this);
		return layout;
	}

	public final ShapeConnection getEffects()
	{
		if (effects == null)
			effects = new ShapeConnection(this);
		return effects;
	}

	@Override
	public final boolean hasHyperlink()
	{
		// Any shape type other than _st_other reports a hyperlink, whatever the base class says.
		return PlaceholderType._st_other == shapeType ? super.hasHyperlink() : true;
	}

	public final boolean isPinned()
	{
		return pinned;
	}

	public final void setPinned(boolean pinned)
	{
		this.pinned = pinned;
	}

	public final Shape2 getParentShape()
	{
		return parentShape;
	}

	/**
	 * Retains the new parent shape and releases the old one. The identity guard keeps an already
	 * held shape from being released before it is retained again.
	 */
	public final void setParentShape(Shape2 shape)
	{
		if (shape != parentShape)
		{
			if (parentShape != null)
			{
				parentShape.release();
				parentShape = null;
			}
			parentShape = shape != null ? (Shape2) shape.retain() : null;
		}
	}

	/**
	 * Sets the fill color, forces a solid fill type and notifies the parent. setStrokeOpacity
	 * below does the same through the raw fill calls, without notifying.
	 */
	public final void setStrokeDash(int color)
	{
		Fill fill = ensureFill();
		fill.setArgb(color);
		fill.setFillType(FillType._ft_solid);
		notifyParent();
	}

	public final void setFillType(FillType type)
	{
		ensureFill().setFillTypeRaw(type);
	}

	public final void setStrokeOpacity(int color)
	{
		Fill fill = ensureFill();
		fill.storeColor(color);
		fill.setFillTypeRaw(FillType._ft_solid);
	}

	public final void setLineWidth(double opacity)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		ensureFill().setOpacity(opacity);
		notifyParent();
		setGroupFlag(oldGroupFlag);
	}

	public final void setPerimeter(double weight)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		getGeometry().setOpacity(weight);
		notifyParent();
		setGroupFlag(oldGroupFlag);
	}

	public final void setAlpha(double weight)
	{
		getGeometry().opacity = weight;
	}

	/**
	 * Replaces any text box with a blank ImageFrame, skipping the paragraph setup that
	 * getOrCreateTextBox performs. It returns an extra retained reference that the caller must
	 * release.
	 */
	public final ImageFrame resetTextBox()
	{
		if (textBox != null)
		{
			textBox.release();
			textBox = null;
		}
		textBox = new ImageFrame(this);
		return textBox != null ? (ImageFrame) textBox.retain() : null;
	}

	public final ImageFrame getTextBox(boolean create)
	{
		return getOrCreateTextBox(create, Constants2.first);
	}

	/**
	 * Returns null when there is no text box and create is false. Otherwise it returns a retained
	 * reference that the caller must release. A new frame gets one set-up first paragraph: the
	 * given bullet type, bullets taken from a PlaceholderContainer parent when the run is a
	 * BulletedTextRun, center alignment, and a character style built with 22.0 and 1.0.
	 */
	public final ImageFrame getOrCreateTextBox(boolean create, int bulletType)
	{
		if (textBox == null && create)
		{
			textBox = new ImageFrame(this);
			ListParagraph image = textBox.getOrCreateImage();
			image.bulletType = bulletType;
			// setEnabled returns the previous state, which is restored after the setup, so
			// creating the text box leaves that state as it found it.
			boolean wasEnabled = image.setEnabled(true);
			// A new text starts with one empty paragraph, whose format is set up here.
			image.store.ensureLayoutCurrent();
			Paragraph2 run = image.store.findBlock(0, false, true).getListFormat();
			if (run instanceof BulletedTextRun)
			{
				DocumentLayoutHelper effectiveParent = getEffectiveParent();
				if (effectiveParent instanceof PlaceholderContainer)
				{
					TextStyleHolder styleHolder = ((PlaceholderContainer) effectiveParent).getFillFor(this, image);
					image.setBulletList(styleHolder);
					// The style holder is released once it has been handed to the image.
					if (styleHolder != null)
						styleHolder.release();
				}
			}
			run.setAlignment(TextAlignment._ta_center);
			CharStyle charStyle = new CharStyle();
			charStyle.setFontScaleAndSpacing(22.0D, 1.0D);
			image.setStyleSheet(charStyle);
			charStyle.release();
			image.setEnabled(wasEnabled);
		}
		return textBox != null ? (ImageFrame) textBox.retain() : null;
	}

	/**
	 * The onBoundsChanged hook runs after the base class has stored the new corners.
	 */
	@Override
	public final void setCorners(double left, double top, double right, double bottom)
	{
		super.setCorners(left, top, right, bottom);
		onBoundsChanged();
	}

	@Override
	public final void setCornersAlt(double left, double top, double right, double bottom)
	{
		super.setCornersAlt(left, top, right, bottom);
		onBoundsChanged();
	}

	public final Hyperlink2 getHyperlink()
	{
		return shadow;
	}

	/**
	 * Maps source (a start point plus a width and height) through bounds, whose values scale the
	 * source size. onAttributesChanged runs first, and bounds must be non-null by then. For
	 * example, source (100,200) with size 50 by 40 and bounds start (0.1,0.25) with extent
	 * (0.8,0.5) give a scaled size of 40 by 20. The offset is (5,10), so without rotation the
	 * result starts at (105,210).
	 */
	public final EndpointPair computeBoundsTransform(EndpointPair source)
	{
		onAttributesChanged();
		EndpointPair result = new EndpointPair();
		Accumulator left = new Accumulator(0.0D);
		Accumulator top = new Accumulator(0.0D);
		Accumulator right = new Accumulator(0.0D);
		Accumulator bottom = new Accumulator(0.0D);
		left.total = source.getStartX();
		top.total = source.getStartY();
		right.total = source.getStartX() + source.getEndX();
		bottom.total = source.getStartY() + source.getEndY();
		double width = right.total - left.total;
		double height = bottom.total - top.total;
		double boundsLeft = bounds.getStartX();
		double boundsTop = bounds.getStartY();
		double boundsRight = bounds.getEndX() + boundsLeft;
		double boundsBottom = bounds.getEndY() + boundsTop;
		double scaledWidth = width * (boundsRight - boundsLeft);
		double scaledHeight = height * (boundsBottom - boundsTop);
		result.setStart(width * boundsLeft, height * boundsTop);
		if (super.rotation != 0.0D)
			ColorUtil.rotatePoint(result, super.rotation, scaledWidth, scaledHeight, width, height);
		result.setStart(left.total + result.getStartX(), top.total + result.getStartY());
		result.setEnd(scaledWidth, scaledHeight);
		return result;
	}

	/**
	 * Starts from size minus location, then climbs through each enclosing ShapeGroup3 and scales
	 * by that group's outer size over its child coordinate range. For example, a 100 by 50 shape
	 * in a 200 by 100 group with a 400 by 100 child range becomes 50 by 50. In right-to-left mode
	 * the axes are crossed. A child range of zero or less skips that axis, and immediateOnly stops
	 * after the first group.
	 */
	@Override
	public void computeExtent(Accumulator width, Accumulator height, boolean immediateOnly)
	{
		boolean rightToLeft = ColorUtil.isRightToLeft(this);
		double originX = super.location != null ? super.location.positionX : 0.0D;
		double originY = super.location != null ? super.location.positionY : 0.0D;
		double extentX = size != null ? size.positionX : 0.0D;
		double extentY = size != null ? size.positionY : 0.0D;
		double scaledWidth = extentX - originX;
		double scaledHeight = extentY - originY;
		ShapeGroup3 group;
		// Scale by each enclosing group's ratio of outer size to child coordinate range.
		for (DocumentLayoutHelper node = parent; node != null && (node instanceof ShapeGroup3); node = group.parent)
		{
			group = (ShapeGroup3) node;
			CoordinatePair childStart = group.baseOrigin;
			CoordinatePair childEnd = group.baseExtent;
			CoordinatePair location = group.getLocation();
			CoordinatePair extent = group.getSize();
			double groupWidth = extent.positionX - location.positionX;
			double groupHeight = extent.positionY - location.positionY;
			double childWidth = childEnd.positionX - childStart.positionX;
			double childHeight = childEnd.positionY - childStart.positionY;
			if (rightToLeft)
			{
				if (0.0D < childHeight)
					scaledWidth *= groupHeight / childHeight;
				if (0.0D < childWidth)
					scaledHeight *= groupWidth / childWidth;
			}
			else
			{
				if (0.0D < childWidth)
					scaledWidth *= groupWidth / childWidth;
				if (0.0D < childHeight)
					scaledHeight *= groupHeight / childHeight;
			}
			if (immediateOnly)
				break;
		}

		if (width != null)
			width.total = scaledWidth;
		if (height != null)
			height.total = scaledHeight;
	}

	/**
	 * Moves the left edge to value. If value passes the right edge, the edges swap and swapped is
	 * set. For example, left 10 and right 50 with value 70 give left 50, right 70 and swapped
	 * true. left and right are read before any null check, so both must be non-null. top, bottom
	 * and swapped may be null.
	 */
	public void resizeLeft(double value, Accumulator left, Accumulator top, Accumulator right, Accumulator bottom, FlagHolder swapped)
	{
		double oldCenter = (left.total + right.total) / 2D;
		if (value <= right.total)
		{
			if (left != null)
				left.total = value;
			if (swapped != null)
				swapped.enabled = false;
		}
		else
		{
			if (left != null)
				left.total = right.total;
			if (right != null)
				right.total = value;
			if (swapped != null)
				swapped.enabled = true;
		}
		adjustForRotation(oldCenter, left, top, right, bottom);
	}

	/**
	 * Mirrors resizeLeft for the right edge. A value left of the left edge swaps the edges and
	 * sets swapped.
	 */
	public void resizeRight(double value, Accumulator left, Accumulator top, Accumulator right, Accumulator bottom, FlagHolder swapped)
	{
		double oldCenter = (left.total + right.total) / 2D;
		if (value >= left.total)
		{
			if (right != null)
				right.total = value;
			if (swapped != null)
				swapped.enabled = false;
		}
		else
		{
			if (right != null)
				right.total = left.total;
			if (left != null)
				left.total = value;
			if (swapped != null)
				swapped.enabled = true;
		}
		adjustForRotation(oldCenter, left, top, right, bottom);
	}

	/**
	 * Does nothing at zero rotation. Otherwise it shifts all four edges by an offset derived from
	 * how far the horizontal center moved. Beyond ±1.570796326794895 radians, the angle is first
	 * folded by pi. For example, at rotation pi/6 with the center moved by 30, dx is about -4.02
	 * and dy is 15.
	 */
	private void adjustForRotation(double oldCenter, Accumulator left, Accumulator top, Accumulator right, Accumulator bottom)
	{
		if (super.rotation != 0.0D)
		{
			double shift = ((left.total + right.total) / 2D - oldCenter) * 1.0D;
			double dx;
			double dy;
			if (super.rotation < -1.570796326794895D)
			{
				double angle = super.rotation + 3.14159265358979D;
				dx = 1.0D * ((1.0D - MathUtil.cos(angle)) * shift) - 2D * shift;
				dy = MathUtil.sin(angle) * shift * -1D;
			}
			else
			if (super.rotation < 0.0D)
			{
				dx = -1D * ((1.0D - MathUtil.cos(super.rotation)) * shift);
				dy = MathUtil.sin(super.rotation) * shift * 1.0D;
			}
			else
			if (super.rotation <= 1.570796326794895D)
			{
				dx = -1D * ((1.0D - MathUtil.cos(super.rotation)) * shift);
				dy = MathUtil.sin(super.rotation) * shift * 1.0D;
			}
			else
			{
				double angle = super.rotation - 3.14159265358979D;
				dx = 1.0D * ((1.0D - MathUtil.cos(angle)) * shift) - 2D * shift;
				dy = MathUtil.sin(angle) * shift * -1D;
			}
			if (left != null)
				left.total += dx;
			if (top != null)
				top.total += dy;
			if (right != null)
				right.total = dx + right.total;
			if (bottom != null)
				bottom.total = dy + bottom.total;
		}
	}

	/**
	 * Works like resizeLeft on the vertical axis: a value below the bottom edge swaps top and
	 * bottom and sets swapped.
	 */
	public void resizeTop(double value, Accumulator left, Accumulator top, Accumulator right, Accumulator bottom, FlagHolder swapped)
	{
		double oldCenter = (top.total + bottom.total) / 2D;
		if (value <= bottom.total)
		{
			if (top != null)
				top.total = value;
			if (swapped != null)
				swapped.enabled = false;
		}
		else
		{
			if (top != null)
				top.total = bottom.total;
			if (bottom != null)
				bottom.total = value;
			if (swapped != null)
				swapped.enabled = true;
		}
		adjustRotationVertical(oldCenter, left, top, right, bottom);
	}

	public void resizeBottom(double value, Accumulator left, Accumulator top, Accumulator right, Accumulator bottom, FlagHolder swapped)
	{
		double oldCenter = (top.total + bottom.total) / 2D;
		if (value >= top.total)
		{
			if (bottom != null)
				bottom.total = value;
			if (swapped != null)
				swapped.enabled = false;
		}
		else
		{
			if (bottom != null)
				bottom.total = top.total;
			if (top != null)
				top.total = value;
			if (swapped != null)
				swapped.enabled = true;
		}
		adjustRotationVertical(oldCenter, left, top, right, bottom);
	}

	/**
	 * This is the vertical counterpart of adjustForRotation, with its own signs. At rotation pi/6
	 * with the center moved by 30, dx is about -4.02 and dy is -15.
	 */
	private void adjustRotationVertical(double oldCenter, Accumulator left, Accumulator top, Accumulator right, Accumulator bottom)
	{
		if (super.rotation != 0.0D)
		{
			double shift = ((top.total + bottom.total) / 2D - oldCenter) * 1.0D;
			double dx;
			double dy;
			if (super.rotation < -1.570796326794895D)
			{
				double angle = super.rotation + 3.14159265358979D;
				dx = -1D * ((1.0D - MathUtil.cos(angle)) * shift) - 2D * shift;
				dy = MathUtil.sin(angle) * shift * -1D;
			}
			else
			if (super.rotation < 0.0D)
			{
				dx = 1.0D * ((1.0D - MathUtil.cos(super.rotation)) * shift);
				dy = MathUtil.sin(super.rotation) * shift * 1.0D;
			}
			else
			if (super.rotation <= 1.570796326794895D)
			{
				dx = -1D * ((1.0D - MathUtil.cos(super.rotation)) * shift);
				dy = MathUtil.sin(super.rotation) * shift * -1D;
			}
			else
			{
				double angle = super.rotation - 3.14159265358979D;
				dx = -1D * ((1.0D - MathUtil.cos(angle)) * shift) - 2D * shift;
				dy = MathUtil.sin(angle) * shift * -1D;
			}
			if (left != null)
				left.total += dx;
			if (top != null)
				top.total += dy;
			if (right != null)
				right.total = dx + right.total;
			if (bottom != null)
				bottom.total = dy + bottom.total;
		}
	}

	/**
	 * Applies a ShowFlagAction to the text's store through visit. Nothing happens when there is no
	 * text box or it has no image data. The retained frame is released either way.
	 */
	public final void setFlipHorizontalState(boolean flag)
	{
		ImageFrame frame = getTextBox(false);
		if (frame != null)
		{
			ListParagraph image = frame.imageData;
			if (image != null)
			{
				ShowFlagAction action = new ShowFlagAction(flag);
				image.store.visit(0, 0, 1, action);
				action.release();
			}
			if (frame != null)
				frame.release();
		}
	}

	public final void setMirrorX(boolean flag)
	{
		ImageFrame frame = getTextBox(false);
		if (frame != null)
		{
			ListParagraph image = frame.imageData;
			if (image != null)
			{
				ClearFlagAction action = new ClearFlagAction(flag);
				image.store.visit(0, 0, 1, action);
				action.release();
			}
			if (frame != null)
				frame.release();
		}
	}

	/**
	 * value is passed to an IntSetAction that has active set to false before it visits the text
	 * store.
	 */
	public final void setMirrorY(int value, boolean flag)
	{
		ImageFrame frame = getTextBox(false);
		if (frame != null)
		{
			ListParagraph image = frame.imageData;
			if (image != null)
			{
				IntSetAction action = new IntSetAction(value);
				action.active = false;
				image.store.visit(0, 0, 1, action);
				action.release();
			}
			if (frame != null)
				frame.release();
		}
	}

	public void onBoundsChanged()
	{
	}

	/**
	 * Called at the start of computeBoundsTransform. It is empty here.
	 */
	public void onAttributesChanged()
	{
	}

	/**
	 * Stores bounds as a start point plus a width and height, which is the form
	 * computeBoundsTransform expects when it adds the end to the start.
	 */
	public final void setBoundsRaw(double left, double top, double right, double bottom)
	{
		if (bounds == null)
			bounds = new EndpointPair();
		bounds.setStart(left, top);
		bounds.setEnd(right - left, bottom - top);
	}

	/**
	 * Uses the same retain-new, release-old pattern with an identity guard as setParentShape.
	 * getHyperlink returns the field without retaining it.
	 */
	public final void setHyperlink(Hyperlink2 link)
	{
		if (link != shadow)
		{
			if (shadow != null)
			{
				shadow.release();
				shadow = null;
			}
			shadow = link != null ? (Hyperlink2) link.retain() : null;
		}
	}

	/**
	 * Must match write exactly. It counts one byte per presence flag (fourteen in all), 16 for
	 * size, the fill's and text box's own sizes, 23 for the line format and 2 for the shape type.
	 * For example, with only size and geometry present it is the base plus 55.
	 */
	@Override
	public int getSerializedSize()
	{
		int total = super.getSerializedSize() + 1;
		if (size != null)
			total += 16;
		total++;
		if (super.fill != null)
			total += super.fill.getSerializedSize();
		total++;
		if (geometry != null)
			total += 23;
		// The following components only contribute their presence flag.
		total++;
		total++;
		total++;
		total++;
		total++;
		total++;
		total++;
		total++;
		total++;
		total++;
		total++;
		if (textBox != null)
			total += textBox.getSerializedSize();
		total += 2;
		return total;
	}

	/**
	 * Reads presence flags and payloads in the same order as write. Once ok is false it stays
	 * false, and present components are still allocated but their payloads are not read.
	 */
	@Override
	public boolean read(DataReader reader, SlideContext context)
	{
		boolean ok = super.read(reader, context);
		if (CurrencyData.readBoolean(reader))
		{
			size = new CoordinatePair();
			if (ok)
			{
				size.readFrom(reader);
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			super.fill = new Fill(this);
			if (ok && super.fill.read(reader, context))
				ok = true;
			else
				ok = false;
		}
		if (CurrencyData.readBoolean(reader))
		{
			geometry = new LineFormat(this);
			if (ok)
			{
				geometry.load(reader);
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			ports = new GradientShape(this);
			if (ok)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			labels = new Outline(this);
			if (ok)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			fill2 = new GroupShape(this);
			if (ok)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			textStyle = new Scene3DProps(this);
			if (ok)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			strokeStyle = new Camera3DProps(this);
			if (ok)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			imageStyle = new ColorEffect(this);
			if (ok)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			actions = new ShadowEffect(this);
			if (ok)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			dataBinding = new Spacer2(this);
			if (ok)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			layout = new TextOptions(this);
			if (ok)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			effects = new ShapeConnection(this);
			if (ok)
			{
				ok = true;
			}
			else
			{
				ok = false;
			}
		}
		if (CurrencyData.readBoolean(reader))
		{
			textBox = new ImageFrame(this);
			if (ok && textBox.read(reader, context))
				ok = true;
			else
				ok = false;
		}
		// The shape type is always read last, as a short code, matching the final writeShort in
		// write.
		shapeType = PlaceholderType.fromCode(CurrencyData.readShort(reader));
		return ok;
	}

	/**
	 * Each flag and payload write is guarded by ok through &&, so after the first failure nothing
	 * more is written and false is returned.
	 */
	@Override
	public boolean write(BinaryOutput writer, SlideContext context)
	{
		boolean ok = super.write(writer, context);
		ok = ok && CurrencyData.writeBoolean(writer, size != null);
		if (size != null)
			if (ok && size.writeTo(writer))
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, super.fill != null);
		if (super.fill != null)
			if (ok && super.fill.write(writer, context))
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, geometry != null);
		if (geometry != null)
			if (ok && geometry.write(writer))
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, ports != null);
		if (ports != null)
			if (ok)
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, labels != null);
		if (labels != null)
			if (ok)
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, fill2 != null);
		if (fill2 != null)
			if (ok)
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, textStyle != null);
		if (textStyle != null)
			if (ok)
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, strokeStyle != null);
		if (strokeStyle != null)
			if (ok)
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, imageStyle != null);
		if (imageStyle != null)
			if (ok)
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, actions != null);
		if (actions != null)
			if (ok)
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, dataBinding != null);
		if (dataBinding != null)
			if (ok)
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, layout != null);
		if (layout != null)
			if (ok)
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, effects != null);
		if (effects != null)
			if (ok)
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeBoolean(writer, textBox != null);
		if (textBox != null)
			if (ok && textBox.write(writer, context))
				ok = true;
			else
				ok = false;
		ok = ok && CurrencyData.writeShort(writer, (short)shapeType.code);
		return ok;
	}

	/**
	 * The tracker sees the new type before the field changes, and the parent is notified
	 * afterwards.
	 */
	private void setShapeType(PlaceholderType kind)
	{
		boolean oldGroupFlag = setGroupFlag(true);
		ShapePropertyCodec tracker = getChangeTracker();
		if (tracker != null)
			tracker.setStyle(this, kind);
		shapeType = kind;
		notifyParent();
		setGroupFlag(oldGroupFlag);
	}

	@Override
	public final double transformRotation(double angle)
	{
		// Mirrors the angle only when exactly one flip is set and container is null. For example,
		// a horizontal flip alone turns 0.5 into about 5.783.
		return flipHorizontal != flipVertical && container == null ? 6.28318530717958D - angle : angle;
	}

	/**
	 * The corner stored here is the far (right/bottom) one, in the same coordinates as the
	 * location. It is created at its default value on first access.
	 */
	public final CoordinatePair getSize()
	{
		if (size == null)
			size = new CoordinatePair();
		return size;
	}

	@Override
	public void applySize(double x, double y)
	{
		getSize().setPosition(x, y);
	}

	private LineFormat geometry;
	private GradientShape ports;
	private Outline labels;
	private GroupShape fill2;
	private Scene3DProps textStyle;
	private Camera3DProps strokeStyle;
	private ColorEffect imageStyle;
	private ShadowEffect actions;
	private Spacer2 dataBinding;
	private TextOptions layout;
	private ShapeConnection effects;
	/**
	 * This is the shape's own reference. getTextBox and resetTextBox return extra retained
	 * references.
	 */
	public ImageFrame textBox;
	/**
	 * Holds a start point plus a width and height, as written by setBoundsRaw.
	 */
	public EndpointPair bounds;
	private double rotation2;
	private boolean pinned;
	protected Shape2 parentShape;
	/**
	 * Retained hyperlink. copyTo and copyMirroredTo share it with the target rather than copying
	 * it.
	 */
	private Hyperlink2 shadow;
	/**
	 * When set, the next getBehaviors empties sets so that the handles are built again.
	 */
	public boolean dirty;
	public ValueList sets;
	private boolean locked2;
	public boolean hidden;
	/**
	 * List of Path2 objects. It is null until a refresh or createCachedLinesCopy creates it.
	 */
	public ValueList cachedLines;
	public XmlElement owner;
	public PlaceholderType shapeType;
	public boolean flipped;
	public CoordinatePair size;
	public ShapeContainer3 template;
	public XmlElement container;
}

/*
 * Base for drawable shapes, holding their position, rotation, flip flags, watermark and parent
 * link. It caches extent and position and rebuilds them through overridable hooks (computeExtent,
 * onMove) when invalidated. It climbs the parent chain to find the effective container, the change
 * tracker, the rotation and flips accumulated from ancestors, and the target for z-order requests.
 * Each mutator has a quiet form that changes state and invalidates caches, and a public form that
 * also calls notifyParent. Static factories map ShapeType3 values to concrete subclasses and back
 * again. read, write and getSerializedSize share one binary layout.
 */
package formula;

public class ShapeBase2 extends DocumentLayoutHelper 
{
	public DocumentLayoutHelper parent = null;
	public CoordinatePair location = null;
	public double rotation = 0.0;
	public boolean flipHorizontal = false;
	public boolean flipVertical = false;
	public DocumentLayoutHelper hyperlink = null;
	public int zOrder = 0;
	public boolean locked = false;
	
	/**
	 * True once cachedWidth and cachedHeight hold the computed extent; invalidateCache clears it.
	 */
	private boolean boundsValid = false;
	private double cachedWidth = 0.0;
	private double cachedHeight = 0.0;
	/**
	 * True once cachedX and cachedY hold the result of onMove; invalidateCache clears it.
	 */
	private boolean positionValid = false;
	private double cachedX = 0.0;
	private double cachedY = 0.0;
	private WatermarkType watermark = WatermarkType._watermark_none;
	
	public ShapeBase2(DocumentLayoutHelper parentRef) 
	{
		this.parent = parentRef;
		this.location = null;
		this.rotation = 0.0;
		this.flipHorizontal = false;
		this.flipVertical = false;
		this.hyperlink = null;
		this.zOrder = 0;
		this.locked = false;
		this.watermark = WatermarkType._watermark_none;
		this.boundsValid = false;
		this.cachedWidth = 0.0;
		this.cachedHeight = 0.0;
		this.positionValid = false;
		this.cachedX = 0.0;
		this.cachedY = 0.0;
	}

	
	@Override
	public void onReleased()
	{
		if (this.location != null)
		{
			this.location.release();
			this.location = null;
		}
	}
	
	public final void detach(DocumentLayoutHelper child)
	{
		// The parent link is cleared only when the argument is the current parent, but the shape
		// is released in every case.
		if (child == this.parent)
		{
			this.parent = null;
		}
		this.release();
	}
	
	public final DocumentLayoutHelper getEffectiveParent()
	{
		DocumentLayoutHelper effective = this.parent;
		if (this.parent != null)
		{
			if (this.parent instanceof ShapeBase2)
			{
				// Nested shapes recurse until they reach a non-shape parent. A ShapeContainer
				// yields its owner without climbing further.
				effective = ((ShapeBase2)this.parent).getEffectiveParent();
			}
			else if (this.parent instanceof ShapeContainer)
			{
				effective = ((ShapeContainer)this.parent).getOwner();
			}
		}
		return effective;
	}

	
	public final ShapePropertyCodec getChangeTracker()
	{
		ShapePropertyCodec provider = null;
		DocumentLayoutHelper ep = this.getEffectiveParent();
		
		// The tracker depends on the effective parent's type: anchored and property-hosted shapes
		// use their document's footer, and ShapeContainer5 uses its host's theme. Any other type,
		// or a missing document, gives null.
		if (ep instanceof FloatingShapeAnchor)
		{
			Document doc = ((FloatingShapeAnchor)ep).anchor.getHost();

			provider = doc != null ? (ShapePropertyCodec) doc.footer : null;
		}
		else if (ep instanceof ShapeProperties)
		{
			Document doc = ((ShapeProperties)ep).getHost();
			if (doc != null)
			{
				provider = (ShapePropertyCodec) doc.footer;
			}
		}
		else if (ep instanceof ShapeContainer5)
		{
			provider = ((ShapeContainer5)ep).host.theme;
		}
		return provider;
	}
	
	public ShapeBase2 newInstance()
	{
		return null;
	}
	
	public final ShapeBase2 cloneAfter(DocumentLayoutHelper newParent)
	{
		// Requires a subclass whose newInstance returns a shape, because the base returns null.
		// The parent is set, and an anchor is pointed at the clone, before copying so that the
		// notifying setters in copyTo reach the new parent.
		ShapeBase2 result = this.newInstance();
		result.parent = newParent;
		
		if (newParent instanceof FloatingShapeAnchor)
		{
			((FloatingShapeAnchor)newParent).setShape(result);
		}
		
		this.copyTo(result);
		
		return result;
	}
	
	public final ShapeBase2 cloneBefore(DocumentLayoutHelper newParent)
	{
		ShapeBase2 result = this.newInstance();
		result.parent = newParent;
		
		if (newParent instanceof FloatingShapeAnchor)
		{
			((FloatingShapeAnchor)newParent).setShape(result);
		}
		
		// Same as cloneAfter, except that copyMirroredTo uses the quiet setters, so no parent
		// notification occurs.
		this.copyMirroredTo(result);
		
		return result;
	}
	
	public void copyTo(ShapeBase2 target)
	{
		// getLocation creates an empty location on the source if it has none.
		CoordinatePair loc = this.getLocation();
		
		
		target.setPosition(loc.positionX, loc.positionY);
		target.setRotation(this.rotation);
		target.setFlipHorizontal(this.flipHorizontal);
		target.setFlipVertical(this.flipVertical);
		target.watermark = this.watermark;
	}

	
	public void copyMirroredTo(ShapeBase2 target)
	{
		CoordinatePair loc = this.getLocation();
		target.setPositionQuiet(loc.positionX, loc.positionY);
		
		target.setRotationQuiet(this.rotation);
		target.setFlipHorizontalQuiet(this.flipHorizontal);
		target.setFlipVerticalQuiet(this.flipVertical);
		target.watermark = this.watermark;
	}
	
	public static ShapeBase2 createShape(ShapeType3 shapeType, StringValue strValue, DocumentLayoutHelper parent)
	{
		ShapeBase2 shape = null;
		ShapeType3 st = shapeType;
		switch (st) 
		{
			case st_documentobject:
			{
				shape = new ImageFrame((Shape2)parent);
				break;
				
			}
			case st_objectgroup:
			{
				shape = new ShapeGroup3(parent, false);
				break;
					
			}
			case st_line:
			{
				shape = new ConnectorShape(parent);
				break;
					
			}
			case st_elbow_connector:
			{
				shape = new ConnectorShape(parent, XmlUtils.parseConnectorType(strValue));
				break;
					
			}
			case st_curved_connector:
			{
				ConnectorType value = ConnectorType._ct_straight;
				// Only st_curved_connector reaches this case, so the connector gets _ct_curved.
				if (shapeType == ShapeType3.st_elbow_connector)
				{
					value = ConnectorType._ct_elbow;
				}
				else if(shapeType == ShapeType3.st_curved_connector)
				{
					value = ConnectorType._ct_curved;
				}
				
				shape = new ConnectorShape(parent, value);
				break;
					
			}
			case st_ellipse:
			{
				shape = new EllipseShape(parent, new StringValue("ellipse"));
				break;
					
			}
			case st_triangle:
			{
				shape = new TriangleShape(parent, strValue);
				break;
					
			}
			case st_rectangle:
			{
				shape = new RoundRectShape(parent, strValue);
				break;
					
			}
			case st_image:
			{
				shape = new PictureShape(parent, strValue);
				break;
					
			}
			
			case st_border_callout_1:
			case st_border_callout_2:
			case st_border_callout_3:
			case st_accent_border_callout_1:
			case st_accent_border_callout_2:
			case st_accent_border_callout_3:
			case st_accent_callout_1:
			case st_accent_callout_2:
			case st_accent_callout_3:
			case st_callout_1:
			case st_callout_2:
			case st_callout_3:
			{
				shape = new CalloutShape(parent, strValue);
				break;
					
			}
				
			case st_complex_shape:
			case st_right_arrow:
			case st_up_arrow:
			case st_lr_arrow:
			case st_curved_left_arrow:
			case st_curved_right_arrow:
			case st_chevron:
			case st_block_arrow_left:
			case st_right_chiseled_arrow:
			case st_block_arrow_up:
			case st_callout_elipse:
			case st_lightning:
			case st_sun:
			case st_donut:
			case st_plus:
			case st_left_arrow:
			case st_down_arrow:
			case st_up_down_arrow:
			case st_bent_arrow:
			case st_striped_right_arrow:
			case st_u_turn_arrow:
			case st_parallelogram:
			case st_flow_chart_decision:
			case st_flow_chart_predefined_process:
			case st_flow_chart_document:
			case st_flow_chart_multidocument:
			case st_flow_chart_preparation:
			case st_flow_chart_manual_input:
			case st_flow_chart_punched_tape:
			case st_flow_chart_magnetic_disk:
			case st_flow_chart_display:
			case st_flow_chart_delay:
			case st_flow_chart_input_output:
			case st_flow_chart_punched_card:
			case st_flow_chart_online_storage:
			case st_flow_chart_magnetic_tape:
			case st_flow_chart_process:
			case st_flow_chart_offpage_connector:
			case st_picture_frame:
			{
				shape = new FreeformShape(parent, strValue);
				break;
					
			}
			
			case st_diamond:
			case st_pentagon:
			case st_hexagon:
			case st_octagon:
			{
				shape = new PolygonShape(parent, strValue);
				// The side count is stored so that getShapeType can map it back: 4 diamond, 5
				// pentagon, 6 hexagon, 8 octagon.
				int sides = shapeType == ShapeType3.st_diamond ? 4 :
							shapeType == ShapeType3.st_pentagon ? 5 :
							shapeType == ShapeType3.st_hexagon ? 6 : 8;
				((PolygonShape)shape).sides = sides;
				break;
				
			}
				
			default:
			{
				// Unlisted types return null.
				break;
			}
		}
		
		return shape;
	}
	
	public static ShapeType3 getShapeType(ShapeBase2 shape)
	{
		// Returned for null or any class not matched below.
		ShapeType3 result = ShapeType3.st_unknown;
		
		if (shape instanceof ImageFrame)
		{
			result = ShapeType3.st_documentobject;
		}
		else if(shape instanceof ShapeGroup3)
		{
			result = ShapeType3.st_objectgroup;
		}
		else if (shape instanceof ConnectorShape)
		{
			ConnectorType connType = ((ConnectorShape)shape).connectorType;
			// Curved variants map to st_curved_connector, elbow and bent variants to
			// st_elbow_connector, and every other connector type to st_line.
			result = (connType == ConnectorType._ct_curved || 
					 connType == ConnectorType._ct_curved_2 || 
					 connType == ConnectorType._ct_curved_3 ||
					 connType == ConnectorType._ct_curved_4 || 
					 connType == ConnectorType._ct_curved_5)  ? ShapeType3.st_curved_connector :
					 (connType == ConnectorType._ct_elbow || 
					  connType == ConnectorType._ct_bent_2 ||
					  connType == ConnectorType._ct_bent_3 ||
					  connType == ConnectorType._ct_bent_4 || 
					  connType == ConnectorType._ct_bent_5) ? ShapeType3.st_elbow_connector :
					 ShapeType3.st_line;
		}
		else if (shape instanceof EllipseShape)
		{
			result = ShapeType3.st_ellipse;
		}
		else if (shape instanceof TriangleShape)
		{
			result = ShapeType3.st_triangle;
		}
		else if (shape instanceof RoundRectShape)
		{
			result = ShapeType3.st_rectangle;
		}
		else if (shape instanceof PolygonShape)
		{
			int sides = ((PolygonShape)shape).sides;
			
			// Any side count other than 4, 5 or 6 is reported as an octagon.
			result = sides == 4 ? ShapeType3.st_diamond :
					 sides == 5 ? ShapeType3.st_pentagon :
					 sides == 6 ? ShapeType3.st_hexagon :
					 ShapeType3.st_octagon;
		}
		else if (shape instanceof ParallelogramShape)
		{
			result = ShapeType3.st_parallelogram;
		}
		else if (shape instanceof PictureShape)
		{
			result = ShapeType3.st_image;
		}
		else if (shape instanceof FreeformShape)
		{
			result = XmlUtils.typeFromRecord(((FreeformShape)shape).shapeRecord);
		}
		return result;
	}
	
	public final void getBounds(Accumulator left, Accumulator top, Accumulator right, Accumulator bottom)
	{
		// The box corner comes from getBoundingBox, while width and height come from the cached
		// extent. The temporary coordinate is released afterwards.
		CoordinatePair coord = this.getBoundingBox();
		
		double width = this.getCachedWidth();
		double height = this.getCachedHeight();
		
		left.total = coord.positionX;
		top.total = coord.positionY;
		right.total = width + left.total;
		bottom.total = top.total + height;
		
		coord.release();
	}
	
	
	public final CoordinatePair getBoundingBox()
	{
		Accumulator left = new Accumulator(0);
		Accumulator top = new Accumulator(0);
		Accumulator right = new Accumulator(0);
		Accumulator bottom = new Accumulator(0);
		ResultHolder rotateRes = new ResultHolder(null);
		
		// Fills the four edges plus a rotation result. The rotated-box step then turns that result
		// and the right and bottom values into an offset added to left and top. The caller owns
		// the returned pair and must release it.
		ColorUtil.computeBoundingBox(
				this, 
				left, 
				top, 
				right, 
				bottom,
				rotateRes);
		
		Accumulator xOut = new Accumulator(0);
		Accumulator yOut = new Accumulator(0);
		
		ColorUtil.computeRotatedBox(
				rotateRes.value, 
				right.total, 
				bottom.total, 
				xOut, 
				yOut);
		
		double x = left.total + xOut.total;
		double y = top.total + yOut.total;
		
		CoordinatePair out = new CoordinatePair();
		out.setPosition(x, y);
		return out;
	}
	
	public final double getCachedHeight()
	{
		double result = 0.0;
		
		if (this.boundsValid)
		{
			result = this.cachedHeight;
		}
		else
		{
			Accumulator width = new Accumulator(0);
			Accumulator height = new Accumulator(0);
			// Computes and stores the extent when the cache is stale, so later calls return the
			// stored value.
			this.getCachedExtent(width, height);
			result = height.total;
		}
		
		return result;
	}
	
	public final double getCachedWidth()
	{
		double result = 0.0;
		
		if (this.boundsValid)
		{
			result = this.cachedWidth;
		}
		else
		{
			Accumulator width = new Accumulator(0);
			Accumulator height = new Accumulator(0);
			this.getCachedExtent(width, height);
			result = width.total;
		}
		
		return result;
	}

	
	public double getAbsoluteRotation()
	{
		// Each Shape2 ancestor either adds its rotation or, for each flip axis it has, reflects
		// the result as next minus result. For example, a child at 30 under a parent at 90 gives
		// 120, or 60 if the parent is flipped horizontally. When both axes are flipped, the two
		// reflections cancel and the child's value is kept.
		double result = this.transformRotation(this.rotation);
		for (DocumentLayoutHelper parentShape = this.parent; 
				parentShape != null && parentShape instanceof Shape2; 
				parentShape = ((Shape2)parentShape).parent)
		{
			Shape2 shape = (Shape2)parentShape;
			double next = shape.transformRotation(shape.rotation);
			
			if (shape.flipHorizontal || shape.flipVertical)
			{
				if (shape.flipHorizontal)
				{
					result = next - result;
				}
				if ((shape.flipVertical))
				{
					result = next - result;
				}
			}
			else
			{
				result = result + next;
			}
		}
		
		return ColorUtil.normalizeAngle(result, true);
	}
	
	public boolean isHorizontallyFlipped()
	{
		boolean result = this.flipHorizontal;
		for (DocumentLayoutHelper parentShape = this.parent; 
				parentShape != null && parentShape instanceof Shape2; 
				parentShape = ((Shape2)parentShape).parent)
		{
			Shape2 shape = (Shape2)parentShape;
			
			if (shape.flipHorizontal)
			{
				// Each flipped ancestor toggles the result, so two flipped ancestors cancel each
				// other out.
				result = result == false ? true : false;
			}
		}
		
		return result;
	}
	
	public boolean isVerticallyFlipped()
	{
		boolean result = this.flipVertical;
		for (DocumentLayoutHelper parentShape = this.parent; 
				parentShape != null && parentShape instanceof Shape2; 
				parentShape = ((Shape2)parentShape).parent)
		{
			Shape2 shape = (Shape2)parentShape;
			
			if (shape.flipVertical)
			{
				result = result == false ? true : false;
			}
		}
		
		return result;
	}


	public final void setBounds(double left, double top, double right, double bottom)
	{
		this.applyBounds(left, top, right, bottom);
	}
	
	public final void moveTo(double x, double y)
	{
		// Moves the shape while keeping its current cached size.
		double width = this.getCachedWidth();
		double height = this.getCachedHeight();
		
		setBounds(x, y, x + width, y + height);
	}

	public final void setWidth(double value)
	{
		// Keeps the bounding-box corner and the cached height and replaces only the width. The
		// temporary coordinate is released before bounds are applied.
		CoordinatePair bb = this.getBoundingBox();
		
		double left = bb.positionX;
		double top = bb.positionY;
		double right = bb.positionX+ value;
		double bottom = bb.positionY + this.getCachedHeight();
		bb.release();
		
		this.setBounds(left, top, right, bottom);
	}
	
	public final void setHeight(double value)
	{
		CoordinatePair bb = this.getBoundingBox();

		// The width is read before setBounds runs, because arguments are evaluated before the
		// call.
		this.setBounds(
				bb.positionX, 
				bb.positionY, 
				bb.positionX + this.getCachedWidth(),
				bb.positionY + value
				);
		bb.release();
	}
	
	public final double getCachedX()
	{
		double result = 0.0;
		if (this.positionValid)
		{
			result = this.cachedX;
		}
		else
		{
			Accumulator x = new Accumulator(0);
			// y is computed but discarded here. cachePosition stores both values anyway.
			this.cachePosition(x, new Accumulator(0));
			result = x.total;
		}
		
		return result;
	}
	
	public final double getCachedY()
	{
		double result = 0.0;
		if (this.positionValid)
		{
			result = this.cachedY;
		}
		else
		{
			Accumulator x = new Accumulator(0);
			Accumulator y = new Accumulator(0);
			this.cachePosition(x, y);
			result = y.total;
		}
		
		return result;
	}
	
	private void cachePosition(Accumulator x, Accumulator y)
	{
		if (!this.positionValid)
		{
			// onMove does nothing in this base class, so the cached position stays at the callers'
			// initial zeros unless a subclass overrides it.
			this.onMove(x, y);
			
			this.cachedX = x.total;
			this.cachedY = y.total;
			this.positionValid = true;
		}
		else
		{
			x.total = this.cachedX;
			y.total = this.cachedY;
		}
	}
	
	public void onMove(Accumulator x, Accumulator y)
	{
		
	}

	
	public final CoordinatePair getLocation()
	{
		if (this.location == null)
		{
			this.location = new CoordinatePair();
		}
		return this.location;
	}
	
	
	public void setPosition(double x, double y)
	{
		this.setPositionQuiet(x, y);
		this.notifyParent();
	}
	
	
	public void setPositionQuiet(double x, double y)
	{
		this.setLocation(x, y);
		this.invalidateCache();
	}
	
	public void setLocation(double x, double y)
	{
		this.getLocation().setPosition(x, y);
	}

	public void setSize(double width, double height)
	{
		this.setSizeQuiet(width, height);
		this.notifyParent();
	}
	
	public void setSizeQuiet(double width, double height)
	{
		this.applySize(width, height);
		this.invalidateCache();
	}
	
	public void applySize(double width, double height)
	{
		
	}

	public final void getSizeAbsolute(Accumulator width, Accumulator height)
	{
		Accumulator measuredWidth = new Accumulator(0);
		Accumulator measuredHeight = new Accumulator(0);
		
		this.computeExtent(measuredWidth, measuredHeight, true);
		
		width.total = measuredWidth.total;
		height.total = measuredHeight.total;
	}

	
	public final void getExtentsInto(Accumulator left, 
										Accumulator top,
										Accumulator right, 
										Accumulator bottom)
	{
		Accumulator width = new Accumulator(0);
		Accumulator height = new Accumulator(0);
		this.cachePosition(width, height);
		// left and top fall back to 0 when no location has been set.
		left.total = location != null ? location.positionX : 0.0;
		top.total = location != null ? location.positionY : 0.0;
		right.total = left.total + width.total;
		bottom.total = top.total + height.total;
	}
	
	public double getWidth()
	{
		return this.getCachedWidth();
	}
	
	public double getHeight()
	{
		return this.getCachedHeight();
	}
	
	public void setCorners(double x1, double y1, double x2, double y2)
	{
		// Normalizes the corners so that left and top are the smaller coordinates. For example,
		// (10,20) to (5,8) gives position (5,8) and sets both flips.
		double left = MathUtil.minDouble(x1,x2);
		double top = MathUtil.minDouble(y1, y2);
		double right = MathUtil.maxDouble(x1, x2);
		double bottom = MathUtil.maxDouble(y1, y2);
		
		this.setPosition(left, top);
		this.setSize(right, bottom);

		// Flips are only ever set to true here, never cleared, and each public setter call
		// notifies the parent separately.
		if(x1 > x2)
		{
			this.setFlipHorizontal(true);
		}
		if(y1 > y2)
		{
			this.setFlipVertical(true);
		}
	}
	
	public void setCornersAlt(double x1, double y1, double x2, double y2)
	{
		double left = MathUtil.minDouble(x1,x2);
		double top = MathUtil.minDouble(y1, y2);
		double right = MathUtil.maxDouble(x1, x2);
		double bottom = MathUtil.maxDouble(y1, y2);
		
		this.setPositionQuiet(left, top);
		this.setSizeQuiet(right, bottom);

		if(x1 > x2)
		{
			this.setFlipHorizontalQuiet(true);
		}
		if(y1 > y2)
		{
			this.setFlipVerticalQuiet(true);
		}
	}
	
	public final void getCachedExtent(Accumulator width, Accumulator height)
	{
		if (!this.boundsValid)
		{
			// Passes false for useCachedPosition. The base computeExtent leaves the accumulators
			// unchanged, so the extent is 0 unless a subclass overrides it.
			this.computeExtent(width, height, false);

			this.cachedWidth = width.total;
			this.cachedHeight = height.total;
			this.boundsValid = true;
		}
		else
		{
			width.total = this.cachedWidth;
			height.total = this.cachedHeight;
		}
	}
	public void computeExtent(Accumulator widthInOut, Accumulator heightInOut, boolean useCachedPosition)
	{
		
	}

	public void applyBounds(double leftPt, double topPt, double rightPt, double bottomPt)
	{
		// The general apply runs only when the first attempt reports that it did not apply the
		// bounds.
		if (!ColorUtil.tryApplyBounds(
				this, 
				leftPt, 
				topPt, 
				rightPt, 
				bottomPt
				))
		{
			ColorUtil.applyBounds( this, leftPt, topPt, rightPt, bottomPt );
		}
	}

	public void invalidateCache()
	{
		this.boundsValid = false;
		this.positionValid = false;
		// Invalidation climbs only while the parent's position is still cached, so it stops at the
		// first ancestor that is already invalid.
		if (this.parent instanceof ShapeBase2 && ((ShapeBase2)this.parent).positionValid)
		{
			((ShapeBase2)this.parent).invalidateCache();
		}
	}

	
	public double transformRotation(double d)
	{
		return d;
	}
	
	public final void notifyParent()
	{
		if (this.parent != null)
		{
			// Notification climbs through shapes and containers. Placeholder and layout parents
			// mark their host dirty, and any other parent type is ignored.
			if (this.parent instanceof ShapeBase2)
			{
				((ShapeBase2)this.parent).notifyParent();
			}
			else if (this.parent instanceof ShapeContainer)
			{
				((ShapeContainer)this.parent).notifyParent();
			}
			else if (this.parent instanceof PlaceholderContainer)
			{
				((PlaceholderContainer)this.parent).host.markDirty();
			}
			else if (this.parent instanceof LayoutShape)
			{
				((LayoutShape)this.parent).host.markDirty();
			}
		}
	}
	
	public void setRotation(double rotation)
	{
		this.setRotationQuiet(rotation);
		this.notifyParent();
	}
	
	public final void setRotationQuiet(double rotation)
	{
		// The angle is normalized on every write.
		this.rotation = ColorUtil.normalizeAngle(rotation, true);
	}
	
	
	public void setFlipHorizontal(boolean flip)
	{
		this.setFlipHorizontalQuiet(flip);
		this.notifyParent();
	}
	
	public void setFlipHorizontalQuiet(boolean flip)
	{
		this.flipHorizontal = flip;
	}
	
	
	public void setFlipVertical(boolean flip)
	{
		this.setFlipVerticalQuiet(flip);
		this.notifyParent();
	}
	
	public void setFlipVerticalQuiet(boolean flip)
	{
		this.flipVertical = flip;
	}
	
	
	public final WatermarkType getWatermark()
	{
		return this.watermark;
	}
	
	public final void setWatermark(WatermarkType watermark)
	{
		this.watermark = watermark;
	}
	
	public boolean hasHyperlink()
	{
		// True only when the hyperlink is a PlaceholderAtom, the effective parent is a
		// VisibleShapeContainer and the placeholder id is not -1.
		return this.hyperlink != null && this.hyperlink instanceof PlaceholderAtom && (this.getEffectiveParent() instanceof VisibleShapeContainer) ? ((PlaceholderAtom)this.hyperlink).m_placeholderId != -1 : false;
	}
	
	public int getSerializedSize()
	{
		// 1 byte for the location flag, or 17 when the 16 location bytes follow. This gives 11
		// bytes in total without a location and 27 with one.
		int size = 1;
		if (this.location != null)
		{
			size = 17;
		}
		return size + 
				8 + //rotation
				1 + //flipHorizontal
				1;  //flipVertical
	}
	
	public boolean read(DataReader reader, SlideContext context) 
	{
		// When the flag is false, any existing location is left in place rather than cleared.
		if (CurrencyData.readBoolean(reader))
		{
			this.location = new CoordinatePair();
			this.location.readFrom(reader);
		}
		this.rotation = CurrencyData.readDouble(reader);
		this.flipHorizontal = CurrencyData.readBoolean(reader);
		this.flipVertical = CurrencyData.readBoolean(reader);
		return true;
	}
	
	public boolean write(BinaryOutput writer, SlideContext context) 
	{
		boolean ok = true;
		// The layout must stay in step with read and getSerializedSize: flag, optional location,
		// rotation, horizontal flip, vertical flip.
		ok = ok && CurrencyData.writeBoolean(writer, this.location != null);
		if (this.location != null)
		{
			ok = ok && this.location.writeTo(writer);
		}
		ok = ok && CurrencyData.writeDouble(writer, this.rotation);
		ok = ok && CurrencyData.writeBoolean(writer, this.flipHorizontal);
		ok = ok && CurrencyData.writeBoolean(writer, this.flipVertical);

		return ok;
	}

	public final boolean setGroupFlag(boolean value)
	{
		if (this.parent != null)
		{
			DocumentLayoutHelper ep = this.parent;
			// The call climbs through container owners and shape parents. It returns false when
			// there is no parent or the ancestor type is not handled.
			if (ep instanceof ShapeContainer)
			{
				ep = ((ShapeContainer)ep).getOwner();
			}
			
			if (ep instanceof ShapeBase2)
			{
				return ((ShapeBase2)ep).setGroupFlag(value);
			}
			else if (ep instanceof FloatingShapeAnchor)
			{
				return ((FloatingShapeAnchor)ep).setUndoEnabled(value);
			}
			else if (ep instanceof ShapeProperties)
			{
				return ((ShapeProperties)ep).beginBatch(value);
			}
			else if (ep instanceof ShapeContainer5)
			{
				return ((ShapeContainer5)ep).isRedrawAllowed(value);
			}
		}
		return false;
	}
	
	/**
	 * The request goes to the first ancestor that is not a group whose locked() returns
	 * true. Note that locked() is called on each group during the climb.
	 */
	public final void addToPage()
	{
		DocumentLayoutHelper container = this.parent;
		while (container instanceof ShapeGroup3 && ((ShapeGroup3)container).locked())
		{
			container = ((ShapeGroup3)container).parent;
		}
		
		if (container instanceof PlaceholderContainer)
		{
			((PlaceholderContainer)container).moveForward(this);
		}
		else if (container instanceof ShapeGroup3)
		{
			((ShapeGroup3)container).addToPage();
		}
	}
	
	/**
	 * Groups whose locked() returns true are skipped in the same way as in addToPage, and a
	 * reached container receives moveBackward.
	 */
	public final void removeFromPage()
	{
		DocumentLayoutHelper container = this.parent;
		while (container instanceof ShapeGroup3 && ((ShapeGroup3)container).locked())
		{
			container = ((ShapeGroup3)container).parent;
		}
		
		if (container instanceof PlaceholderContainer)
		{
			((PlaceholderContainer)container).moveBackward(this);
		}
		else if (container instanceof ShapeGroup3)
		{
			((ShapeGroup3)container).removeFromPage();
		}
	}

	/**
	 * A reached placeholder container receives moveToEnd. An unlocked group forwards the request
	 * for itself instead.
	 */
	public final void bringToFront()
	{
		DocumentLayoutHelper container = this.parent;
		while (container instanceof ShapeGroup3 && ((ShapeGroup3)container).locked())
		{
			container = ((ShapeGroup3)container).parent;
		}
		
		if (container instanceof PlaceholderContainer)
		{
			((PlaceholderContainer)container).moveToEnd(this);
		}
		else if (container instanceof ShapeGroup3)
		{
			((ShapeGroup3)container).bringToFront();
		}
	}
	
	/**
	 * A reached placeholder container receives moveToFront.
	 */
	public final void sendToBack()
	{
		DocumentLayoutHelper container = this.parent;
		while (container instanceof ShapeGroup3 && ((ShapeGroup3)container).locked())
		{
			container = ((ShapeGroup3)container).parent;
		}
		
		if (container instanceof PlaceholderContainer)
		{
			((PlaceholderContainer)container).moveToFront(this);
		}
		else if (container instanceof ShapeGroup3)
		{
			((ShapeGroup3)container).sendToBack();
		}
	}
	
	public final boolean isLocked()
	{
		boolean result = this.locked;
		DocumentLayoutHelper container = this.parent;
		
		// With a shape parent, the parent's answer replaces this shape's own flag. Only the
		// topmost shape's locked field decides the result.
		if (container instanceof ShapeBase2)
		{
			result = ((ShapeBase2)container).isLocked();
		}
		
		return result;
	}
}

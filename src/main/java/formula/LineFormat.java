/*
 * Holds the outline settings of one shape: visibility, colour, width, dash style, compound style,
 * opacity and a lazily created shadow fill. Each setter first reports the new value to the owning
 * shape's change tracker, if the shape has one. Most setters then notify the shape's parent, and
 * only after that do they store the value locally. load and write use the same field order, so a
 * record written by write can be read back by load.
 */
package formula;

public final class LineFormat extends DocumentLayoutHelper
{
	private Shape2 shape = null;
	
	public boolean visible = false;
	/**
	 * Kept with its lowest byte forced to 0xFF by setColorRaw and again by getColor.
	 */
	private int color = 0;
	public double width = 0.0;
	public LineStyle4 dashStyle = LineStyle4._ls_solid;
	public CompoundLineType compoundStyle = CompoundLineType._clt_single;
	public double opacity = 0.0;
	public Fill shadow  = null;
	
	
	/**
	 * The defaults match what setColorRaw(0) would store (0x000000FF), with a width of 0.75 and
	 * full opacity.
	 */
	public LineFormat(Shape2 shape)
	{
		this.shape = shape;
		this.visible = false;
		this.color = 255;
		this.width = 0.75;
		this.dashStyle = LineStyle4._ls_solid;
		this.compoundStyle = CompoundLineType._clt_single;
		this.opacity = 1.0;
		this.shadow = null;
	}
	
	@Override
	public final void onReleased()
	{
		// Releasing the shadow and nulling it lets a later getShadow build a fresh Fill instead of
		// returning a released one.
		if (this.shadow != null)
		{
			this.shadow.release();
			this.shadow = null;
		}
	}

	public final void setVisible(boolean visible)
	{
		if (this.shape != null)
		{
			ShapePropertyCodec tracker = this.shape.getChangeTracker();
			if (tracker != null)
			{
				// The tracker is told before the field changes, and the parent is notified even
				// when no tracker exists.
				tracker.setLineVisible(this.shape, visible);
			}
			this.shape.notifyParent();
		}
		
		this.visible = visible;
	}
	
	public final int getRgb()
	{
		return ColorUtil.toRgb(this.getColor());
	}
	
	public final int getColor()
	{
		// Keeps the top three bytes and sets the lowest to 0xFF, so 0x12345600 reads as
		// 0x123456FF. This also masks any raw value that load stored.
		return ((((this.color >>> 24) & 0xFF) << 24) |
				(((this.color >>> 16) & 0xFF) << 16) |
				(((this.color >>> 8) & 0xFF) << 8) |
				0xFF);
	}
	
	public final void setColor(int argb)
	{
		int normalized = ColorUtil.normalizeColor(argb);
		
		if (this.shape != null)
		{
			ShapePropertyCodec tracker = this.shape.getChangeTracker();
			if (tracker != null)
			{
				// The tracker receives the argument as given, while the field stores the
				// normalized value.
				tracker.setLineColor(this.shape, argb);
			}
			this.shape.notifyParent();
		}

		this.setColorRaw(normalized);
	}
	
	public final void setColorRaw(int rgb)
	{
		// Forces the lowest byte to 0xFF in the same way as getColor.
		this.color = ((((rgb >>> 24) & 0xFF) << 24) |
						(((rgb >>> 16) & 0xFF) << 16) |
						(((rgb >>> 8) & 0xFF) << 8) |
					0xFF);
	}
	
	public final void setWidth(double value)
	{
		if (this.shape != null)
		{
			ShapePropertyCodec tracker = this.shape.getChangeTracker();
			if (tracker != null)
			{
				// Unlike the other setters, this one records the change without calling
				// notifyParent.
				tracker.setLineWidth(this.shape, value);
			}
		}
		
		this.width = value;
	}

	public final void setDashStyle(LineStyle4 style)
	{
		if (this.shape != null)
		{
			ShapePropertyCodec tracker = this.shape.getChangeTracker();
			if (tracker != null)
			{
				tracker.setLineStyle(this.shape, style);
			}
			this.shape.notifyParent();
		}
		
		this.dashStyle = style;
	}
	
	public final void setOpacity(double value)
	{
		if (this.shape != null)
		{
			ShapePropertyCodec tracker = this.shape.getChangeTracker();
			if (tracker != null)
			{
				tracker.setLineOpacity(this.shape, value);
			}
			this.shape.notifyParent();
		}
		
		this.opacity = value;
	}
	
	
	/**
	 * Reads fields in the same order write uses: visible, color, width, dash code, opacity.
	 * Compound style and shadow are not stored. Always returns true.
	 */
	public final boolean load(DataReader reader)
	{
		this.visible = CurrencyData.readBoolean(reader);
		
		this.color = CurrencyData.readInt32(reader);
		
		this.width = CurrencyData.readDouble(reader);
		
		this.dashStyle = LineStyle4.fromCode(CurrencyData.readShort(reader));
		
		this.opacity = CurrencyData.readDouble(reader);
		
		return true;
	}
	
	public final boolean write(BinaryOutput writer)
	{
		boolean ok = true;
		
		// Each write runs only while ok is still true, so after the first failure the remaining
		// fields are skipped and false is returned.
		ok = ok && CurrencyData.writeBoolean(writer, this.visible);
		ok = ok && CurrencyData.writeInt32(writer, this.color);
		ok = ok && CurrencyData.writeDouble(writer, this.width);
		ok = ok && CurrencyData.writeShort(writer, (short)this.dashStyle.code);
		ok = ok && CurrencyData.writeDouble(writer, this.opacity);
		return ok;
	}
	
	public final Fill getShadow()
	{
		if (this.shadow == null)
		{
			// The shadow is created on first access with this format as its owner.
			this.shadow = new Fill(this);
		}
		return this.shadow;
	}
}

/*
 * Holds a shape's embedded picture records and writes shape geometry settings. readBlips loads one
 * record per picture directory entry of a group container into options. serialize writes those
 * records back into one byte buffer and stores each record's new position in its directory entry.
 * setGeometry and setAdjustment write to the shape's binary template when it has one, otherwise to
 * its XML container.
 */
package formula;

public class ShapePropertyCodec extends ShapeTracker
{
	public TextRunCollection options = null;
	public ShapePropertyCodec()
	{
		options = new TextRunCollection();
	}
	
	// IMPLEMENTATION:	
	@Override
	public void onReleased()
	{
		if (options != null)
		{
			options.release();
			options = null;
		}
	}
	
	public void setFillFlag(Shape2 shape, FillType value)
	{
		FillType defaultFill = FillType._ft_empty;
	}
	
	public void setFillColor(Shape2 shape, int option)
	{
		
	}
	public void setFillOpacity(Shape2 shape, double option)
	{
		
	}
			
	public void setLineVisible(Shape2 shape, boolean option)
	{
		
	}
		
	public void setLineColor(Shape2 shape, int option)
	{		
	}
		
	public void setLineWidth(Shape2 shape, double option)
	{
		
	}
	public void setLineStyle(Shape2 shape, LineStyle4 style)
	{
		LineStyle4 defaultStyle = LineStyle4._ls_solid;
	}
	public void setLineOpacity(Shape2 shape, double x)
	{
		
	}
	public void setArrowStart(Shape2 shape, ArrowType arrow )
	{
		ArrowType defaultArrow = ArrowType._as_none;
	}
	public void setStartArrowLength(Shape2 shape, double x)
	{
		
	}
	public void setStartArrowWidth(Shape2 shape, double width)
	{
		
	}
	public void setArrowEnd(Shape2 shape, ArrowType arrow)
	{
		ArrowType defaultArrow = ArrowType._as_none;
	}
	public void setEndArrowLength(Shape2 shape, double height)
	{
		
	}
	public void setEndArrowWidth(Shape2 shape, double angle)
	{
		
	}
	public void setShapeRef(Shape2 shape, ListParagraph value, DocumentLayoutHelper owner)
	{
		
	}
	public void setRotation(Shape2 shape, double value)
	{
		
	}
	public void setPoint(Shape2 shape, double x, double y)
	{
		
	}
	public void setSize(Shape2 shape, double w, double h)
	{
		
	}
	public void setOffset(Shape2 shape, double x, double y)
	{
		
	}
	public void setScale(Shape2 shape, double x, double y)
	{
		
	}
	public void setFlipHorizontal(Shape2 shape, boolean flag1)
	{
		
	}
	public void setFlipVertical(Shape2 shape, boolean flag1)
	{
		
	}
	public void setStyle(Shape2 shape, PlaceholderType value)
	{
		PlaceholderType defaultType = PlaceholderType._st_other;
	}
	public void setConnectorType(Shape2 shape, ConnectorType value)
	{
		ConnectorType defaultType = ConnectorType._ct_straight;
	}
	public void setInset(Shape2 shape, double value)
	{
		
	}
	public void setApex(Shape2 shape, double value)
	{
		
	}
	public void setRounded(Shape2 shape, boolean value)
	{
		
	}
	public void setCornerRadius(Shape2 shape, double value)
	{
		
	}
	public void setTextBox(Shape2 shape, boolean value)
	{
		
	}
	public void setGeometry(Shape2 shape, StringValue value)
	{
		// Binary templates take a resolved shape type code; the holder starts at
		// msosptNotPrimitive before resolveInto is given the name.
		if (shape.template != null)
		{
			ShapeTypeHolder holder = new ShapeTypeHolder(ShapeType.msosptNotPrimitive);
			IdSource.resolveInto(value, holder);
			// The shape type code is narrowed to a char to fit the shape record's instance field.
			shape.template.text.setRecordInstance((char)holder.shapeType.value);
		}
		else if (shape.container != null)
		{
			// <a:prstGeom prst="rect">
			XmlElement sp = shape.container;
			// The XML path creates the shape-properties and preset-geometry children when absent,
			// then overwrites an existing prst attribute or adds one, so repeated calls keep one
			// prst.
			XmlElement spPr = sp.getOrAddNamedChild("p:spPr", false);
			XmlElement prstGeom = spPr.getOrAddNamedChild("a:prstGeom", false);
			LiteralValue prst = prstGeom.findAttribute("prst");
			if (prst != null)
			{
				prst.assignText(value, true, true);
			}
			else
			{
				prstGeom.putAttribute("prst", value);
			}
			
			// An adjustment list child is made to exist under the preset geometry; a shape with
			// neither template nor container is left untouched.
			XmlElement avLst = prstGeom.getOrAddNamedChild("a:avLst", false);
		}
	}
	public void setAdjustment(Shape2 shape, int index, double value)
	{
		if (shape.template != null)
		{
			// On the template path, indexes 11 and 12 write nothing; any other value is unscaled
			// and then scaled again for its index before being stored.
			boolean validRefType = 11 != index && 12 != index;
			if (validRefType)
			{
				double unscaled = XmlUtils.unscale(shape, index, value);
				unscaled = XmlUtils.scale(shape, index, unscaled);
				int refType = XmlUtils.typeOf(shape, index);
				
				// The option id is 327 by default and 326 plus the reference type for types 2 to
				// 8, so type 5 gives 331 and type 1 or 9 gives 327; the stored value is the scaled
				// result times 21600 cut to an int, so 0.5 stores 10800.
				int optId = 327;
				if (2 == refType)
				{
					optId = 328;
				}
				if (3 == refType)
				{
					optId = 329;
				}
				if (4 == refType)
				{
					optId = 330;
				}
				if (5 == refType)
				{
					optId = 331;
				}
				if (6 == refType)
				{
					optId = 332;
				}
				if (7 == refType)
				{
					optId = 333;
				}
				if (8 == refType)
				{
					optId = 334;
				}
				
				// Now set the value of the option setting:
				ColorUtil.setOption(shape.template, (char)optId, (int) (unscaled * ((double) (21600.0))));
			}
		}
		else if (shape.container != null)
		{
			// Stored back into shape XmlElement
			 XmlUtils.setOptionValue(shape.container, index, value);
		}
	}
	public void setCharOption(Shape2 shape, int id, char value)
	{
		
	}
	public void setLines(Shape2 shape, Hyperlink value)
	{
		Hyperlink defaultLines = Hyperlink.msoshapeLines;
	}
	public void setData(Shape2 shape, ImageDataRecord value)
	{
		
	}
	
	public void setTextAnchor(Shape2 shape, TextAnchor2 value)
	{
		TextAnchor2 defaultAnchor = TextAnchor2._etat_top;
	}

	public final boolean readBlips(byte[] blipData, int blipBase, GroupContainer owner)
	{
		// Nothing is read without a span record, and the method returns true in every case.
		if (owner.spanRecord != null)
		{
			ByteArraySource sr = null;

			if (blipData != null)
			{
				// Reader used to step through serialized container
				sr = new ByteArraySource(blipData, blipBase);
			}
			// One header record is reused for every entry, and both it and the reader are released
			// after the loop.
			EscherDataRecord data = new EscherDataRecord();

			EscherBlipRecord opt = null;
			int numBlips = CurrencyData.sizeOf(owner.spanRecord.children3);
			for (int i = 0; i < numBlips; i++)
			{
				opt = null;

				BlipRecordFactory spanPart = (BlipRecordFactory)CurrencyData.getAt(owner.spanRecord.children3, i);
				// Get the blip directory entry which has the location and size of 
				// the blip in the file.
				PictureBlip shapePic = (PictureBlip) spanPart.child;

				// Is the file lengths of the blip data valid?
				boolean validBlip = shapePic.sizeRef != -1 && shapePic.heightRef != 0 && shapePic.leftBlipType != BlipType.msoblipERROR && shapePic.leftBlipType != BlipType.msoblipUNKNOWN;

				// An entry is read only when sizeRef is not -1, heightRef is nonzero, its type is
				// neither error nor unknown, and byte data was given; the reader then seeks to
				// sizeRef and reads the header there.
				if (validBlip && sr != null)
				{
					// Get the blip data
					sr.position = (int)shapePic.sizeRef;
					data.readHeader(sr);

					// Seven header record types map to seven record classes; any other type leaves
					// opt null, and its body is not read.
					if (data.recordType == '\uf01a')
					{
						opt = new EscherCompressedBlipA();
					}
					else if (data.recordType == '\uf01b')
					{
						opt = new EscherCompressedBlipB();
					}
					else if (data.recordType == '\uf01c')
					{
						opt = new EscherBlipDataC();
					}
					else if (data.recordType == '\uf01d')
					{
						opt = new EscherBlipDataB();
					}
					else if (data.recordType == '\uf01e')
					{
						opt = new EscherUidBlip();
					}
					else if (data.recordType == '\uf01f')
					{
						opt = new EscherBlipDataA();
					}
					else if (data.recordType == '\uf029')
					{
						opt = new EscherBlipDataD();
					}
					// Known record type: read its body
					if (opt != null)
					{
						opt.populateFrom(data);
						opt.readBody(sr);
						opt.shape = shapePic;
					}

				}
				// A run is added for every entry, null when unread or of unknown type, so runs
				// follow the directory entries in order; the local reference is released after
				// adding.
				options.addRun(opt);
				if (opt != null)
				{
					opt.release();
					opt = null;
				}
			}
			if (sr != null)
			{
				sr.release();
				sr = null;
			}

			data.release();
			data = null;
		}
		return true;
	}

	public final byte[] serialize(IntHolder2 size)
	{
		// How much memory for the collection of blips?
		size.value = 0;

		// The first pass sums the sizes of non-null runs, so a collection holding only null runs
		// returns null with size 0.
		int numRuns = CurrencyData.sizeOf16(options.runs);
		for (int i = 0; i < numRuns; i++)
		{
			// Grab an embedded image reference:
			EscherBlipRecord r = options.getRun(i);
			if (r != null)
			{
				size.value += r.getRecordSize();
			}
		}

		if (size.value > 0)
		{
			ByteArrayWriter w = new ByteArrayWriter(size.value);
			boolean ok = true;

			for (int i = 0; i < numRuns; i++)
			{
				// Grab an embedded image reference:
				EscherBlipRecord r = options.getRun(i);

				if (r != null)
				{
					// Before writing, the directory entry's sizeRef is set to the record's buffer
					// position, the same field readBlips seeks to when loading.
					r.shape.sizeRef = w.position;
					// writeRecord is evaluated before ok, so every record is still written after a
					// failure, but any failure makes the result null while size keeps the summed
					// total.
					ok = r.writeRecord(w) && ok;
				}
			}

			byte[] data = null;
			if (ok == true)
			{
				IntHolder2 blipSizeHolder = new IntHolder2(0);
				byte[] nudgedBuffer = w.toByteArray(blipSizeHolder);

				// On success the writer's buffer is copied into an array of exactly the length it
				// reports.
				data = new byte[blipSizeHolder.value];
				ArrayUtils.copyBytes(data, nudgedBuffer, blipSizeHolder.value);
			}
			w.release();
			w = null;

			return data;
		}
		return null;
	}			
}

/*
 * Parses a line chart group by walking its children once in document order and dispatching on the
 * tag name. Axis ids and series are appended to inherited lists, other known tags fill single
 * fields, and anything unrecognised goes to readComplex. High-low lines, marker, smooth and
 * up-down bars are owned here and released in onReleased.
 */
package formula;

final class LineChart2 extends ChartGroup2
{
	private ShapeProperties5 hiLowLines;
	public Marker5 marker;
	public SmoothValue smooth;
	private UpDownBars upDownBars;
	
	private LineChart2(XmlElement x)
	{
		super(x);
		hiLowLines = null;
		marker = null;
		smooth = null;
		upDownBars = null;
	}
	
	@Override
	public void onReleased()
	{
		// Each owned child is released and then nulled, so a second call finds nothing left to
		// free.
		if (hiLowLines != null)
		{
			hiLowLines.release();
			hiLowLines = null;
		}
		if (marker != null)
		{
			marker.release();
			marker = null;
		}
		if (smooth != null)
		{
			smooth.release();
			smooth = null;
		}
		if (upDownBars != null)
		{
			upDownBars.release();
			upDownBars = null;
		}
	}
	
	public static LineChart2 parse(XmlElement x, ShapeContext c)
	{
		LineChart2 result = new LineChart2(x);
		ValueList children = x.children;
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; i++)
		{
			XmlElement child = CurrencyData.itemAt(children, i);
			// A repeated axId or ser element appends another entry, while a repeated single-valued
			// tag replaces the field set by the earlier one.
			if (child.equalsString("c:axId"))
			{
				IntValue node = IntValue.parse(child);
				CurrencyData.addToList(result.axIds, node, false);
			}
			else if (child.equalsString("c:dLbls"))
			{
				result.dataLabels = DataLabels.parse(child, c);
			}
			else if (child.equalsString("c:dropLines"))
			{
				result.dropLines = DropLines.parse(child, c);
			}
			else if (child.equalsString("c:extLst"))
			{
				result.extLst = ExtensionList2.parse(child, c);
			}
			else if (child.equalsString("c:grouping"))
			{
				result.grouping = Grouping.parse(child);
			}
			else if (child.equalsString("c:hiLowLines"))
			{
				result.hiLowLines = ShapeProperties5.parse(child, c);
			}
			else if (child.equalsString("c:marker"))
			{
				result.marker = Marker5.parseVal(child);
			}
			else if (child.equalsString("c:ser"))
			{
				LineSeries node = LineSeries.parse(child, c);
				CurrencyData.addToList(result.series, node, false);
			}
			else if (child.equalsString("c:smooth"))
			{
				result.smooth = SmoothValue.parse(child);
			}
			else if (child.equalsString("c:upDownBars"))
			{
				result.upDownBars = UpDownBars.parse(child, c);
			}
			else if (child.equalsString("c:varyColors"))
			{
				result.varyColors = DiscardedValue.parse(child);
			}
			else
			{
				// Unknown tags go to the inherited handler, so children that the base class knows
				// are still read.
				result.readComplex(child, c);
			}
		}
		return result;
	}
}

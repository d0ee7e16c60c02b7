/*
 * Parses a pie-of-pie chart group in one pass over its children, dispatching by tag. Series are
 * appended to the inherited series list and serLines elements to a local list. The split, gap
 * width, second pie size and type settings fill single fields, and unknown tags go to readComplex.
 * onReleased frees each owned field and empties and releases the serLines list.
 */
package formula;

final class PieOfPieChart extends PieChartBase
{
	private Body custSplit;
	public Size gapWidth;
	public OfPieBar ofPieType;
	public GapWidth2 secondPieSize;
	/**
	 * Holds each serLines element in document order; it is created empty in the constructor so
	 * parse can always append.
	 */
	private ValueList serLines2;
	public ChartBodyProps splitPos;
	public ChartLang splitType;
	
	private PieOfPieChart(XmlElement x)
	{
		super(x);
		custSplit = null;
		gapWidth = null;
		ofPieType = null;
		secondPieSize = null;
		splitPos = null;
		splitType = null;
		serLines2 = CurrencyData.newDefault();
	}
	
	@Override
	public void onReleased()
	{
		if (custSplit != null)
		{
			custSplit.release();
			custSplit = null;
		}
		if (gapWidth != null)
		{
			gapWidth.release();
			gapWidth = null;
		}
		if (ofPieType != null)
		{
			ofPieType.release();
			ofPieType = null;
		}
		if (secondPieSize != null)
		{
			secondPieSize.release();
			secondPieSize = null;
		}
		if (splitPos != null)
		{
			splitPos.release();
			splitPos = null;
		}
		if (splitType != null)
		{
			splitType.release();
			splitType = null;
		}
		// The entries are cleared before the list is released and nulled, as in NumericCache.
		CurrencyData.clearList(serLines2);
		if (serLines2 != null)
		{
			serLines2.release();
			serLines2 = null;
		}
	}
	
	public static PieOfPieChart parse(XmlElement x, ShapeContext c)
	{
		PieOfPieChart result = new PieOfPieChart(x);
		ValueList children = x.children;
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; i++)
		{
			XmlElement child = (XmlElement)CurrencyData.itemAt(children, i);
			if (child.equalsString("c:custSplit"))
			{
				result.custSplit = Body.parse(child, c);
			}
			else if (child.equalsString("c:dLbls"))
			{
				result.dataLabels = DataLabels.parse(child, c);
			}
			else if (child.equalsString("c:extLst"))
			{
				result.extLst = ExtensionList2.parse(child, c);
			}
			else if (child.equalsString("c:gapWidth"))
			{
				result.gapWidth = Size.parse(child);
			}
			else if (child.equalsString("c:ofPieType"))
			{
				// ofPieType records only whether val is bar; any other value leaves isBar false.
				result.ofPieType = OfPieBar.parseVal(child);
			}
			else if (child.equalsString("c:secondPieSize"))
			{
				result.secondPieSize = GapWidth2.parse(child);
			}
			else if (child.equalsString("c:ser"))
			{
				// Each ser element appends a new PieSeries, so series keep their document order.
				PieSeries ser = PieSeries.parse(child, c);
				CurrencyData.addToList(result.series, ser, false);
			}
			else if (child.equalsString("c:serLines"))
			{
				ChartShape serLines = ChartShape.parse(child, c);
				CurrencyData.addToList(result.serLines2, serLines, false);
			}
			else if (child.equalsString("c:splitPos"))
			{
				result.splitPos = ChartBodyProps.parse(child, c);
			}
			else if (child.equalsString("c:splitType"))
			{
				result.splitType = ChartLang.parse(child, c);
			}
			else if (child.equalsString("c:varyColors"))
			{
				// varyColors is stored through DiscardedValue, the same way the line chart stores
				// it.
				result.varyColors = DiscardedValue.parse(child);
			}
			else
			{
				result.readComplex(child, c);
			}
		}
		return result;
	}
}

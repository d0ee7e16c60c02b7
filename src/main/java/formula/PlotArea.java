/*
 * Parses a chart plot area: parse walks the element's children in document order and dispatches
 * each one by tag. Chart group tags are parsed by their own types and appended to charts, axis
 * tags are appended to axes, and dTable, extLst, layout and spPr each fill a single field;
 * anything else goes to readComplex. onReleased releases both lists and every single-valued field,
 * leaving all references null.
 */
package formula;

final class PlotArea extends ValueElement2
{
	// chart groups of the plot area (areaChart, barChart, pieChart, ...)
	public ValueList charts = null;

	/**
	 * Holds the parsed c:dTable child, which is read as a Trendline.
	 */
	private Trendline dataTable = null;
	private ExtensionList2 extLst = null;
	public ManualLayout layout = null;
	public ShapeProperties7 shapeProperties = null;
	public ValueList axes = null; // catAx, valAx, dateAx, serAx

	private PlotArea(XmlElement data)
	{
		super(data);

		// Both lists exist from construction, so parse appends to them directly and a plot area
		// with no charts or axes still has empty, non-null lists.
		charts = CurrencyData.newDefault();
		dataTable = null;
		extLst = null;
		layout = null;
		shapeProperties = null;
		axes = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased()
	{
		// Each list is cleared before it is released, and every reference is set to null after
		// release so a repeated call skips it.
		CurrencyData.clearList(charts);
		if (charts!=null)
		{
			charts.release();
			charts = null;
		}

		if (dataTable != null)
		{
			dataTable.release();
			dataTable = null;
		}
		if (extLst != null)
		{
			extLst.release();
			extLst = null;
		}
		if (layout != null)
		{
			layout.release();
			layout = null;
		}
		if (shapeProperties != null)
		{
			shapeProperties.release();
			shapeProperties = null;
		}

		CurrencyData.clearList(axes);
		if (axes!=null)
		{
			axes.release();
			axes = null;
		}
	}

	public static PlotArea parse(XmlElement data, ShapeContext rs)
	{
		PlotArea result = new PlotArea(data);

		XmlElement item;
		ValueList es_series = data.children;
		int i_series = CurrencyData.countOf(es_series);
		// A repeated single-valued tag such as c:layout replaces the earlier reference; repeated
		// chart or axis tags each add a new entry.
		for (int i_number = 0; i_number < i_series; i_number++)
		{
			item = (XmlElement) CurrencyData.itemAt(es_series, i_number);
			if (item.equalsString("c:area3DChart"))
			{
				Area3DChart a3c = Area3DChart.parse(item, rs);
				CurrencyData.addItem(result.charts, a3c, false);
			}
			else if (item.equalsString("c:areaChart"))
			{
				AreaChart ac = AreaChart.parse(item, rs);
				CurrencyData.addItem(result.charts, ac, false);
			}
			else if (item.equalsString("c:bar3DChart"))
			{
				RevolvedSurface b3c = RevolvedSurface.parse(item, rs);
				CurrencyData.addItem(result.charts, b3c, false);
			}
			else if (item.equalsString("c:barChart"))
			{
				RotatedSurface b = RotatedSurface.parse(item, rs);
				CurrencyData.addItem(result.charts, b, false);
			}
			else if (item.equalsString("c:bubbleChart"))
			{
				BubbleChart bc = BubbleChart.parse(item, rs);
				CurrencyData.addItem(result.charts, bc, false);
			}
			else if (item.equalsString("c:catAx"))
			{
				CategoryAxis catAx = CategoryAxis.parse(item, rs);
				CurrencyData.addItem(result.axes, catAx, false);
			}
			else if (item.equalsString("c:dateAx"))
			{
				// Date and series axes use their own types, Axis and Axis2, but share the axes
				// list with category and value axes.
				Axis da = Axis.parse(item, rs);
				CurrencyData.addItem(result.axes, da, false);
			}
			else if (item.equalsString("c:doughnutChart"))
			{
				DoughnutChart dc = DoughnutChart.parse(item, rs);
				CurrencyData.addItem(result.charts, dc, false);
			}
			else if (item.equalsString("c:dTable"))
			{
				result.dataTable = Trendline.parse(item, rs);
			}
			else if (item.equalsString("c:extLst"))
			{
				result.extLst = ExtensionList2.parse(item, rs);
			}
			else if (item.equalsString("c:layout"))
			{
				result.layout = ManualLayout.parse(item, rs);
			}
			else if (item.equalsString("c:line3DChart"))
			{
				AreaChart2 l3c = AreaChart2.parse(item, rs);
				CurrencyData.addItem(result.charts, l3c, false);
			}
			else if (item.equalsString("c:lineChart"))
			{
				LineChart2 lc = LineChart2.parse(item, rs);
				CurrencyData.addItem(result.charts, lc, false);
			}
			else if (item.equalsString("c:ofPieChart"))
			{
				PieOfPieChart ofpc = PieOfPieChart.parse(item, rs);
				CurrencyData.addItem(result.charts, ofpc, false);
			}
			else if (item.equalsString("c:pie3DChart"))
			{
				Pie3DChart p3c = Pie3DChart.parse(item, rs);
				CurrencyData.addItem(result.charts, p3c, false);
			}
			else if (item.equalsString("c:pieChart"))
			{
				PieChart pc = PieChart.parse(item, rs);
				CurrencyData.addItem(result.charts, pc, false);
			}
			else if (item.equalsString("c:radarChart"))
			{
				// Radar groups are built by load and surface groups by create rather than parse;
				// each still receives the child element and the context.
				RadarChart rc = RadarChart.load(item, rs);
				CurrencyData.addItem(result.charts, rc, false);
			}
			else if (item.equalsString("c:scatterChart"))
			{
				ScatterChart sc = ScatterChart.parse(item, rs);
				CurrencyData.addItem(result.charts, sc, false);
			}
			else if (item.equalsString("c:serAx"))
			{
				Axis2 sa = Axis2.parse(item, rs);
				CurrencyData.addItem(result.axes, sa, false);
			}
			else if (item.equalsString("c:spPr"))
			{
				result.shapeProperties = ShapeProperties7.parse(item, rs);
			}
			else if (item.equalsString("c:stockChart"))
			{
				LineChartGroup sc = LineChartGroup.parse(item, rs);
				CurrencyData.addItem(result.charts, sc, false);
			}
			else if (item.equalsString("c:surface3DChart"))
			{
				AreaChart3 s3c = AreaChart3.create(item, rs);
				CurrencyData.addItem(result.charts, s3c, false);
			}
			else if (item.equalsString("c:surfaceChart"))
			{
				Area3DChart2 sc = Area3DChart2.create(item, rs);
				CurrencyData.addItem(result.charts, sc, false);
			}
			else if (item.equalsString("c:valAx"))
			{
				ChartAxis va = ChartAxis.parse(item, rs);
				CurrencyData.addItem(result.axes, va, false);
			}
			else
			{
				// Any tag not matched above is handed to the inherited readComplex with the same
				// context.
				result.readComplex(item, rs);
			}
		}

		return result;
	}
}

package formula;

public final class SeriesRenderer extends DocumentLayoutHelper
{
	private ValueList valueLabels = null;
	public RectF2 bounds = null;
	private float rotation = 0.0F;
	private float scale = 0.0F;
	private float scale2 = 0.0F;
	private float maxValue = 0.0F;
	private float barWidth = 0.0F;
	private float numberBetween = 0.0F;
	private float minValue = 0.0F;
	private float valueStep = 0.0F;
	private float scale3 = 0.0F;
	private boolean axisOnRight = false;
	private boolean labelsOnBottom = false;
	private boolean labelsAbove = false;
	private int pointCount = 0;
	private boolean labelsOnTop = false;
	private boolean bottomEnabled = false;
	private float rightLabelWidth = 0.0F;
	private float leftLabelWidth = 0.0F;
	private float topExtent = 0.0F;
	private boolean mirrored = false;
	private boolean reversed = false;
	private boolean centered = false;
	private boolean forwardOrder = false;
	public float extent = 0.0F;
	private ChartComponent dataSet = null;
	private ChartAxis axis = null;
	private ValueList[] labelArrays = null;
	private float angle = 0.0F;
	private float depth = 0.0F;

	private void drawTicks(final RenderListener renderListener, final RectF2 rect, final ShapeBase shape, final Mark mark, final float f)
	{
		final boolean isAreaChart = mark instanceof AreaChartBase;
		final boolean isRadar = mark instanceof RadarChart;
		final boolean isGroup = ( (mark instanceof ChartGroupBase) || (mark instanceof PieChartData) );
		final boolean noInvert = ! reversed && ! isRadar && ! isGroup;
		final DataPoint point = (DataPoint) CurrencyData.itemAt(mark.points, 0);
		final double max = this.maxValue;
		final double max2 = this.barWidth;
		final float count = this.numberBetween;
		final double min = this.minValue;
		final double step = this.valueStep;
		final float n2 = (float) MathUtil.floor(this.scale3);
		// Pixel margins turned into fractions of the plot size. For example f = 1 on a 300 wide
		// rect gives 3 / 300 = 0.01.
		final float n3 = f * 3.0f / rect.getRight();
		final float n4 = f * 5.0f / rect.getBottom();
		final float n5 = f * 5.0f / rect.getRight();
		final float n6 = f * 5.0f / rect.getBottom();
		// Loop stride for category labels. For example 2 draws every other label.
		final int gap = (int) getScaleFactor();
		// When reversed, radar or grouped, there is one more category label than numberBetween, so
		// both ends of the axis get a label.
		final float n7 = noInvert ? count : 1.0f + count;
		// Unless reversed, there are n2 + 1 value labels, one on each gridline boundary. When
		// reversed there are n2, one in the middle of each band.
		final float n8 = reversed ? n2 : 1.0f + n2;
		final CrossBetween crossBetween = this.axis != null ? this.axis.crossBetween : null;
		final boolean n9 = crossBetween != null ? crossBetween.between : false;
		final TextMetrics fontStyle = drawMarker(this.dataSet, renderListener, shape, mark, f, false);
		final int labelColorIndex = fontColorIndexFor(shape, this.dataSet);
		final int opacity = axisColorIndex(shape, this.axis);
		if (! isRadar)
		{
			// category axis labels
			if (this.labelsOnTop)
			{
				final float n14 = (float) (this.dataSet instanceof Axis ? 1.75 : 1.0);
				for (int i = 0; i < (int) n7; i += gap)
				{
					final int index = this.centered ? (int) n7 - 1 - i : i;
					renderListener.reset();
					final StringValue label;
					if (this.mirrored && this.reversed)
					{
						// percentage label
						final StringValueBuilder builder = CurrencyData.newBuilder();
						// Percentage of the label's place along the axis. For example n7 = 5 and
						// index 2 give 50%. The divisor falls back to 1 when there is at most one
						// label, so a single label does not divide by zero.
						CurrencyData.append(builder, MathUtil.round(index * 100.0f / (n7 > 1.0f ? n7 - 1.0f : 1.0f)));
						CurrencyData.appendValue(builder, new StringValue("%"));
						label = builder;
					}
					else
					{
						label = createLabel(shape, mark, !this.reversed, max, max2, index);
					}
					renderListener.setOpacity(labelColorIndex);
					final Dimension2F measureTextBox = measureLabel(renderListener, label, fontStyle);
					final float n15 = measureTextBox.getWidth();
					final float n16 = measureTextBox.getHeight();
					// The position comes from the ordinal of i, while the text comes from index.
					// So centered changes which text appears at a slot, not where the slots are.
					final int indexOf = getPointOrdinal(point, i);
					final float n17 = 1.5f * n15 / rect.getRight();
					final float n18 = 1.5f * n16 / rect.getBottom();
					final float n19 = MathUtil.cos(this.angle) >= 0.0 ? -1 : 1;
					final float n20 = (float) (MathUtil.sin(this.angle) * 0.5 * n17 * (1.0 - n19 * MathUtil.sin(this.angle)));
					// Position along the category axis, from 0 to 1. Five labels (n7 = 5) land at
					// 0, 0.25, 0.5, 0.75 and 1. With crossBetween each label sits mid-band, so n7
					// = 4 puts ordinal 0 at 0.125. The reversed case is checked last and overrides
					// both.
					float n21 = indexOf / (n7 - 1.0f);
					if (n9)
					{
						n21 = (float) (indexOf + 0.5) / n7;
					}
					if (reversed)
					{
						n21 = (float) (indexOf - 0.5) / (n7 - 1.0f);
					}
					final float n22;
					if (this.labelsOnBottom)
					{
						// Below the axis, the label is shifted down by its own height plus two
						// margins. Above the axis, it starts one margin pair past the top edge.
						n22 = 0.0f - n18 - n6 - n4;
					}
					else
					{
						n22 = 1.0f + n6 + n4;
					}
					final ProjectedPoint projected = projectToTexCoord(newVector3(n21, n22, 0.5f * this.depth * n19 - n20));
					final float labelX = projected.offsetX;
					final float labelY = projected.offsetY;
					if (this.rotation != 0.0f)
					{
						// rotate the label around its anchor
						final float anchorX = 0.5f * (this.scale2 * n14) + labelX - (float) MathUtil.cos(this.rotation) * n15;
						final float anchorY = labelY - (float) MathUtil.sin(this.rotation) * n15;
						renderListener.moveTo(anchorX, anchorY);
						renderListener.setLineWidth(this.rotation);
						renderListener.moveTo(-anchorX, -anchorY);
						renderListener.drawText(label, new Vector2F(anchorX, anchorY), fontStyle);
					}
					else if (this.labelArrays != null)
					{
						// multi-line label, each line centered
						final ValueList array = this.labelArrays[i];
						for (int line = 0; line < CurrencyData.sizeOf(array); line++)
						{
							final StringValue lineText = (StringValue) CurrencyData.itemAt(array, line);
							final float lineWidth = measureLabel(renderListener, lineText, fontStyle).getWidth();
							final float lineX = (this.scale2 * n14 - lineWidth) * 0.5f + labelX;
							// Lines are stacked by the height of the whole label, n16, not by the
							// height of each line.
							renderListener.drawText(lineText, new Vector2F(lineX, line * n16 + labelY), fontStyle);
						}
					}
					renderListener.flush();
				}
			}
			// value axis labels
			final TextMetrics fontStyle2 = axisMetrics(this.axis, renderListener, shape, mark, f, false);
			if (this.bottomEnabled) {
				for (int j = 0; j < n8; ++j)
				{
					renderListener.reset();
					final int index = this.forwardOrder ? j : (int) n8 - 1 - j;
					final StringValue label2;
					if (this.mirrored && !this.reversed)
					{
						final StringValueBuilder builder = CurrencyData.newBuilder();
						CurrencyData.append(builder, MathUtil.round(index * 100.0f / (n8 > 1.0f ? n8 - 1.0f : 1.0f)));
						CurrencyData.appendValue(builder, new StringValue("%"));
						label2 = builder;
					}
					else
					{
						label2 = createLabel(shape, mark, this.reversed, min, step, index);
					}
					renderListener.setOpacity(opacity);
					final Dimension2F measureTextBox2 = measureLabel(renderListener, label2, fontStyle2);
					final float n25 = measureTextBox2.getWidth() / rect.getRight();
					final float n26 = measureTextBox2.getHeight() / rect.getBottom();
					// To the right of the plot, the label starts past x = 1. To the left, it ends
					// before x = 0.
					final float n27 = this.axisOnRight ? (1.0f + n5 + n3) : (-n25 - n5 - n3);
					final float n28;
					if (!reversed)
					{
						n28 = j / (n8 - 1.0f);
					}
					else
					{
						n28 = (float) (0.5 + j) / n8;
					}
					// Shifted down by half the label height so the text is centered on its
					// gridline.
					final ProjectedPoint projected = projectToTexCoord(newVector3(n27, n28 + n26 * -0.5f, -0.5f * this.depth));
					final float labelX = projected.offsetX;
					final float labelY = projected.offsetY;
					// Area charts draw value labels only when the shape is flipped. The label is
					// still measured either way.
					if (!isAreaChart || shape.flipped)
					{
						renderListener.drawText(label2, new Vector2F(labelX, labelY), fontStyle2);
					}
					renderListener.flush();
				}
			}
		}
		else
		{
			// radar charts lay the labels out on a circle
			final float left = rect.getLeft();
			final float top = rect.getTop();
			final float right = rect.getRight();
			final float bottom = rect.getBottom();
			// These are radii as fractions of width and height, shrunk on the longer side so the
			// circle stays round. For a 400 by 200 rect, n29 = 0.25 and n30 = 0.5, which is 100
			// pixels either way.
			final float n29 = 0.5f * (right == MathUtil.maxFloat(right, bottom) ? bottom / right : 1.0f);
			final float n30 = 0.5f * (bottom == MathUtil.maxFloat(right, bottom) ? right / bottom : 1.0f);
			if (this.labelsOnTop)
			{
				renderListener.reset();
				renderListener.setOpacity(labelColorIndex);
				for (float n23 = 0.0f; n23 < count; n23 = 1.0f + n23)
				{
					// Labels start at -90 degrees and step evenly round the full circle. For
					// example count = 4 gives -90, 0, 90 and 180 degrees.
					final float n35 = -1.5707964f + 6.2831855f * (n23 / count);
					final float n22 = 0.5f + (float) MathUtil.cos(n35) * n29;
					final float n25 = 0.5f + (float) MathUtil.sin(n35) * n30;
					final StringValue label3 = createLabel(shape, mark, isRadar, max, max2, (int) n23);
					final Dimension2F measureTextBox3 = measureLabel(renderListener, label3, fontStyle);
					final float n31 = measureTextBox3.getWidth();
					final float n32 = measureTextBox3.getHeight();
					// This offset keeps the label outside the circle. On the right side (cos = 1)
					// the offset is 0, so the label starts at the point. On the left side (cos =
					// -1) it is the full width, so the label ends at the point.
					final float n33 = 0.5f * n31 - n31 * 0.5f * (float) MathUtil.cos(n35);
					final float n34 = 0.5f * n32 - n32 * 0.5f * (float) MathUtil.sin(n35);
					renderListener.drawText(label3, new Vector2F(n22 * right + left - n33, n25 * bottom + top - n34), fontStyle);
					// Labels are released after drawing only in the radar branch.
					if (label3 != null)
					{
						label3.release();
					}
				}
				renderListener.flush();
			}
			if (this.bottomEnabled)
			{
				final TextMetrics fontStyle3 = axisMetrics(this.axis, renderListener, shape, mark, f, false);
				renderListener.reset();
				renderListener.setOpacity(opacity);
				for (float n36 = 0.0f; n36 < n8; n36 = 1.0f + n36)
				{
					// Value labels run along the -90 degree spoke, at n36 / n2 of the radius, and
					// are placed 15 * f pixels to the left of it.
					final float n37 = 0.5f + n29 * n36 / n2 * (float) MathUtil.cos(-1.5707963705062866);
					final float n22 = 0.5f + n30 * n36 / n2 * (float) MathUtil.sin(-1.5707963705062866);
					final StringValue label4 = createLabel(shape, mark, reversed, min, step, (int) n36);
					final Dimension2F measureTextBox4 = measureLabel(renderListener, label4, fontStyle3);
					final float n39 = n22 * bottom + top - 0.5f * measureTextBox4.getHeight();
					final float n40 = n37 * right + left - 15.0f * f - measureTextBox4.getWidth();
					renderListener.drawText(label4, new Vector2F(n40, n39), fontStyle3);
					if (label4 != null)
					{
						label4.release();
					}
				}
				renderListener.flush();
			}
		}
	}
	
	/**
	 * Takes the first run of the first paragraph of the title. Returns null when the title or any
	 * link in that chain is missing.
	 */
	private static StringValue getLabel(final ChartTitle chartTitle)
	{
		final StringValue textValue = null;
		final SeriesText text = chartTitle != null ? chartTitle.text : null;
		final RichText richText = text != null ? text.richText : null;
		final TextBody3 textBody = richText != null ? richText.paragraphs : null;
		final ParagraphGroup paragraphGroup = (ParagraphGroup) CurrencyData.itemAt((textBody != null) ? textBody.paragraphs : null, 0);
		final TextRun2 textRun = (TextRun2) CurrencyData.itemAt((paragraphGroup != null) ? paragraphGroup.runs : null, 0);
		final TextContent text2 = textRun != null ? textRun.text : null;
		return text2 != null ? text2.textValue : textValue;
	}

	/**
	 * A null label measures as 0 by 0, so callers can lay out without their own null check.
	 */
	private static Dimension2F measureLabel(final RenderListener renderListener, final StringValue formatValue, final TextMetrics fontStyle) {
		return (formatValue != null) ? renderListener.measureTextBox(formatValue, fontStyle) : new Dimension2F(0.0f, 0.0f);
	}

	private void drawLabels(final RenderListener renderListener, final RectF2 rect, final ShapeBase shape, final Mark mark, final float n) {
		final float n3 = n * 3f;
		final float n4 = this.scale * 5f;
		final float n5 = this.scale * 3f;
		renderListener.reset();
		ChartTitle title = null;
		if (this.dataSet instanceof BarSeries) {
			final BarSeries barSeries;
			if ((barSeries = (BarSeries)this.dataSet) != null) {
				title = barSeries.title;
			}
		}
		else if (this.dataSet instanceof Axis) {
			final Axis axis;
			if ((axis = (Axis)this.dataSet) != null) {
				title = axis.title;
			}
		}
		else if (this.dataSet instanceof ChartAxis) {
			final ChartAxis chartAxis;
			if ((chartAxis = (ChartAxis)this.dataSet) != null) {
				title = chartAxis.title;
			}
		}
		final StringValue label = getLabel(title);
		final int titleColorIndex = this.titleColorIndex(shape, title);
		final TextMetrics titleMetrics = this.titleMetrics(title, renderListener, shape, mark, n, false);
		ChartTitle title2;
		if (this.axis != null) {
			title2 = this.axis.title;
		}
		else {
			title2 = null;
		}
		final StringValue label2 = getLabel(title2);
		final int titleColorIndex2 = this.titleColorIndex(shape, title2);
		final TextMetrics titleMetrics2 = this.titleMetrics(title2, renderListener, shape, mark, n, false);
		// When reversed the two titles swap places. The horizontal title measured here then comes
		// from the axis.
		final Dimension2F dimension2F = !this.reversed ? measureLabel(renderListener, label, titleMetrics) : measureLabel(renderListener, label2, titleMetrics2);
		float n6 = 0.0f;
		if (this.labelsOnTop) {
			// When category labels are shown, the title moves down past the label band: the tick
			// margins plus both label widths.
			n6 = n3 + n4 + n5 + this.leftLabelWidth + this.rightLabelWidth;
		}
		final float n7 = rect.getLeft() + (rect.getRight() - dimension2F.getWidth()) * 0.5f;
		final float n8 = rect.getTop() + rect.getBottom() + n6;
		final Dimension2F d = !this.reversed ? measureLabel(renderListener, label2, titleMetrics2) : measureLabel(renderListener, label, titleMetrics);
		float n9 = 0.0f;
		if (this.bottomEnabled) {
			n9 = this.topExtent + n4 + n5 + n3;
		}
		final float n10 = rect.getLeft() - n9 - d.getHeight();
		// Vertical centering uses the text width because this title is turned a quarter turn. For
		// example top 0, height 200 and width 80 give 140.
		final float n11 = rect.getTop() + rect.getBottom() - (rect.getBottom() - d.getWidth()) * 0.5f;
		renderListener.setOpacity(titleColorIndex);
		if (!this.reversed) {
			if (title != null) {
				renderListener.drawText(label, new Vector2F(n7, n8), titleMetrics);
			}
		}
		else if (title2 != null) {
			renderListener.drawText(label2, new Vector2F(n7, n8), titleMetrics2);
		}
		// the second title is drawn rotated by a quarter turn
		renderListener.moveTo(n10, n11);
		renderListener.setLineWidth(-1.5707964f);
		renderListener.moveTo(-n10, -n11);
		renderListener.setOpacity(titleColorIndex2);
		if (!this.reversed) {
			if (title2 != null) {
				renderListener.drawText(label2, new Vector2F(n10, n11), titleMetrics2);
			}
		}
		else if (title != null) {
			renderListener.drawText(label, new Vector2F(n10, n11), titleMetrics);
		}
		renderListener.flush();
	}

	private void drawGrid(final RenderListener renderListener, final RectF2 rect, final ShapeBase shape, final Mark mark, final float n) {
		// Nothing is drawn for a rect with zero or negative width.
		if (rect.getRight() > 0.0f) {
			final boolean b = mark instanceof AreaChartBase;
			final boolean b2 = mark instanceof RadarChart;
			final boolean b3 = mark instanceof SurfaceSource;
			ChartSpace chartSpace;
			if (shape != null) {
				chartSpace = shape.space;
			}
			else {
				chartSpace = null;
			}
			Chart chart;
			if (chartSpace != null) {
				chart = chartSpace.floor;
			}
			else {
				chart = null;
			}
			CrossBetween crossBetween;
			if (this.axis != null) {
				crossBetween = this.axis.crossBetween;
			}
			else {
				crossBetween = null;
			}
			AxisCrossing axisCrossing;
			if (this.axis != null) {
				axisCrossing = this.axis.majorTickMark;
			}
			else {
				axisCrossing = null;
			}
			boolean crossesValue;
			if (axisCrossing != null) {
				crossesValue = axisCrossing.crossesValue;
			}
			else {
				crossesValue = false;
			}
			boolean between;
			if (crossBetween != null) {
				between = crossBetween.between;
			}
			else {
				between = false;
			}
			// When reversed, the gridline flags of the axis and the data set trade places, just as
			// the titles do.
			final int flags = this.getFlags(this.reversed ? this.dataSet : this.axis);
			final int flags2 = this.getFlags(this.reversed ? this.axis : this.dataSet);
			final int n2 = (int)this.getScaleFactor();
			final float max = this.maxValue;
			final float width = this.barWidth;
			final float n3 = this.numberBetween / n2;
			final float minimum = this.minValue;
			final float step = this.valueStep;
			final float n6 = (float)MathUtil.floor(this.scale3);
			// Default greys: the darker one for axes and major lines, the lighter one for minor
			// lines.
			final int argb = packArgb(0.3f, 0.3f, 0.3f, 1.0f);
			final int argb2 = packArgb(0.7f, 0.7f, 0.7f, 1.0f);
			final FormatRecord2 buildAxisStyle = this.buildAxisStyle(this.axis, shape, argb);
			final FormatRecord2 buildStyleOf = this.buildStyleOf((this.axis != null) ? this.axis.majorGridlines : null, shape, argb);
			final FormatRecord2 buildStyleOf2 = this.buildStyleOf((this.axis != null) ? this.axis.minorGridlines : null, shape, argb2);
			final FormatRecord2 buildAxisStyle2 = this.buildAxisStyle(this.axis, shape, argb);
			final FormatRecord2 seriesStyle;
			final FormatRecord2 minorStyle;
			final FormatRecord2 majorStyle;
			if (this.dataSet instanceof BarSeries) {
				final BarSeries barSeries = (BarSeries)this.dataSet;
				majorStyle = this.buildStyleOf((barSeries != null) ? barSeries.majorGridlines : null, shape, argb);
				minorStyle = this.buildStyleOf((barSeries != null) ? barSeries.minorGridlines : null, shape, argb2);
				seriesStyle = this.buildAxisStyle(barSeries, shape, argb);
			}
			else if (this.dataSet instanceof Axis) {
				final Axis axis = (Axis)this.dataSet;
				majorStyle = this.buildStyleOf((axis != null) ? axis.majorGridlines : null, shape, argb);
				minorStyle = this.buildStyleOf((axis != null) ? axis.minorGridlines : null, shape, argb2);
				seriesStyle = this.buildAxisStyle(axis, shape, argb);
			}
			else {
				seriesStyle = null;
				minorStyle = null;
				majorStyle = null;
			}
			// Tick length of 3 pixels as a fraction of the plot. A zero-size side gives 0 instead
			// of dividing by zero.
			final float n7 = (rect.getRight() != 0.0f) ? (3.0f / rect.getRight()) : 0.0f;
			final float n8 = (rect.getBottom() != 0.0f) ? (3.0f / rect.getBottom()) : 0.0f;
			// Count of category intervals. For example 5 categories on the edges give 4 intervals.
			// With crossBetween on a non-area, non-radar chart they give 5 bands.
			final float n9 = (!b && !b2 && between) ? n3 : (n3 - 1.0f);
			// Area charts span depth 0 to 1. Others span from -depth/2 to +depth/2. n12 is the
			// back plane.
			final float n10 = b ? 0.0f : (-0.5f * this.depth);
			final float n11 = b ? 1.0f : this.depth;
			final float n12 = n10 + n11;
			// floor
			final FormatRecord2 buildStyleOf5 = this.buildStyleOf((chart != null) ? chart.floor : null, shape, -256);
			// The floor is drawn as 10 strips, each 0.05 deep, covering depth n10 to n10 + 0.5,
			// split into pointCount columns. With pointCount 0 nothing is drawn.
			for (float n13 = 0.0f; n13 < 10.0f; n13 = 1.0f + n13) {
				final float n14 = (float)(n10 + 0.5 * n13 / 10.0);
				for (float i = 0.0f; i < this.pointCount; i = 1.0f + i) {
					final float n15 = i / this.pointCount;
					final float n16 = 1.0f / this.pointCount;
					this.drawQuad(newVector3(n15, 1.0f, n14), newVector3(n15, 1.0f, 0.05f + n14), newVector3(n15 + n16, 1.0f, 0.05f + n14), newVector3(n15 + n16, 1.0f, n14), buildStyleOf5);
				}
			}
			if (!b2) {
				if (flags > 0) {
					// There are five minor value steps per major step. Every fifth one is skipped
					// because it falls on a major line. For example n6 = 4 gives 20 steps, and 0,
					// 5, 10, 15 and 20 are skipped.
					final float n17 = 5.0f * n6;
					if ((flags & 0x1) != 0x0) {
						// Each gridline is drawn as four segments along x on the back plane. The
						// loop after it draws four segments along z on the left wall.
						for (float n18 = 0.0f; n18 < 1.0f + n6; n18 += 1.0f) {
							for (float n19 = 0.0f; n19 < 4.0f; n19 += 1.0f) {
								final float n20 = n19 / 4.0f;
								this.drawSegment(newVector3(n20, n18 / n6, n12), newVector3(n20 + 0.25f, n18 / n6, n12), buildStyleOf);
							}
						}
						for (float n20 = 0.0f; n20 < 1.0f + n6; n20 = 1.0f + n20) {
							for (float n21 = 0.0f; n21 < 4.0f; n21 += 1.0f) {
								final float z = n11 * n21 / 4.0f + n10;
								this.drawSegment(newVector3(0.0f, n20 / n6, z), newVector3(0.0f, n20 / n6, z + n11 / 4.0f), buildStyleOf);
							}
						}
					}
					if ((flags & 0x2) != 0x0) {
						for (float n22 = 0.0f; n22 < 1.0f + n17; n22 = 1.0f + n22) {
							if ((int)n22 % 5 != 0) {
								for (float n23 = 0.0f; n23 < 4.0f; n23 += 1.0f) {
									final float n20 = n23 / 4.0f;
									this.drawSegment(newVector3(n20, n22 / n17, n12), newVector3(n20 + 0.25f, n22 / n17, n12), buildStyleOf2);
								}
							}
						}
						for (float n24 = 0.0f; n24 < 1.0f + n17; n24 = 1.0f + n24) {
							if ((int)n24 % 5 != 0) {
								for (float n25 = 0.0f; n25 < 4.0f; n25 += 1.0f) {
									final float z = n11 * n25 / 4.0f + n10;
									this.drawSegment(newVector3(0.0f, n24 / n17, z), newVector3(0.0f, n24 / n17, z + n11 / 4.0f), buildStyleOf);
								}
							}
						}
					}
				}
				// Value tick marks are n7 long, outside the left or right edge. They are left out
				// when the axis crosses at a value.
				if (this.bottomEnabled && !crossesValue) {
					final float n26 = this.axisOnRight ? 1.0f : (-n7);
					final float n27 = this.axisOnRight ? (1.0f + n7) : 0.0f;
					for (float n28 = 0.0f; n28 < 1.0f + n6; n28 += 1.0f) {
						this.drawSegment(newVector3(n26, n28 / n6, n10), newVector3(n27, n28 / n6, n10), buildStyleOf);
					}
				}
				if (flags2 > 0) {
					float n29;
					// Minor category lines come two per interval for Axis and five otherwise.
					// Unlike the value lines, these do not skip lines that fall on a major line.
					if (this.dataSet instanceof Axis) { 
						n29 = 2.0f * n9; 
					}
					else { 
						n29 = 5.0f * n9; 
					}
					// flags2 is positive here, so n31 starts at 0. The minor loop below reuses it
					// as its counter.
					float n31 = !this.bottomEnabled && flags2 == 0 ? 1 : 0;
					if ((flags2 & 0x1) != 0x0) {
						for (float n30 = n31; n30 < 1.0f + n9; n30 += 1.0f) {
							for (float n32 = 0.0f; n32 < 4.0f; n32 += 1.0f) {
								final float n20 = n32 / 4.0f;
								this.drawSegment(newVector3(n30 / n9, n20, n12), newVector3(n30 / n9, n20 + 0.25f, n12), majorStyle);
							}
						}
						for (float n33 = 0.0f; n33 < 1.0f + n9; n33 += 1.0f) {
							for (float n34 = 0.0f; n34 < 4.0f; n34 += 1.0f) {
								final float z = n11 * n34 / 4.0f + n10;
								this.drawSegment(newVector3(n33 / n9, 1.0f, z), newVector3(n33 / n9, 1.0f, z + n11 / 4.0f), majorStyle);
							}
						}
					}
					if ((flags2 & 0x2) != 0x0) {
						for (; n31 < 1.0f + n29; n31 = 1.0f + n31) {
							for (float n35 = 0.0f; n35 < 4.0f; n35 += 1.0f) {
								final float n20 = n35 / 4.0f;
								this.drawSegment(newVector3(n31 / n29, n20, n12), newVector3(n31 / n29, n20 + 0.25f, n12), minorStyle);
							}
						}
						for (float n36 = 0.0f; n36 < 1.0f + n29; n36 = 1.0f + n36) {
							for (float n37 = 0.0f; n37 < 4.0f; n37 += 1.0f) {
								final float z = n11 * n37 / 4.0f + n10;
								this.drawSegment(newVector3(n36 / n29, 1.0f, z), newVector3(n36 / n29, 1.0f, z + n11 / 4.0f), minorStyle);
							}
						}
					}
				}
				if (this.labelsOnTop && (axisCrossing == null || !axisCrossing.crossesValue)) {
					if (this.labelsOnBottom) {
						for (float n38 = 0.0f; n38 < 1.0f + n9; n38 += 1.0f) {
							this.drawSegment(newVector3(n38 / n9, 0.0f, n10), newVector3(n38 / n9, 0.0f - n8, n10), majorStyle);
						}
					}
					if (this.labelsAbove) {
						for (float n39 = 0.0f; n39 < 1.0f + n9; n39 += 1.0f) {
							this.drawSegment(newVector3(n39 / n9, 1.0f, n10), newVector3(n39 / n9, 1.0f + n8, n10), majorStyle);
						}
					}
				}
				// For surface charts with a negative minimum, the top edge line is drawn only when
				// reversed.
				if (this.labelsOnTop && (!b3 || this.reversed || !(minimum < 0.0f))) {
					this.drawSegment(newVector3(0.0f, 1.0f, n10), newVector3(1.0f, 1.0f, n10), seriesStyle);
				}
				if (this.bottomEnabled) {
					final float n40 = this.axisOnRight ? 1.0f : 0.0f;
					this.drawSegment(newVector3(n40, 0.0f, n10), newVector3(n40, 1.0f, n10), buildAxisStyle2);
				}
				if (b3 && minimum <= 0.0f) {
					// Height of the zero line. For example minimum -20, step 10 and n6 = 4 give
					// -20 / 40 + 1 = 0.5.
					final float n41 = minimum / (step * n6) + 1.0f;
					this.drawSegment(newVector3(0.0f, n41, n10), newVector3(1.0f, n41, n10), buildAxisStyle);
					this.drawSegment(newVector3(1.0f, n41, n12), newVector3(1.0f, n41, n10), buildAxisStyle);
				}
				else if (this.reversed) {
					// Position of the zero line on the reversed axis. For example max -10, width 5
					// and n3 = 4 give 0.5.
					final float n42 = -(max / (width * n3));
					this.drawSegment(newVector3(n42, 0.0f, n10), newVector3(n42, 1.0f, n10), buildAxisStyle);
					this.drawSegment(newVector3(n42, 0.0f, n12), newVector3(n42, 0.0f, n10), buildAxisStyle);
				}
			}
			else {
				// radar web: concentric rings and spokes from the center
				final float n43 = rect.getLeft();
				final float n44 = rect.getTop();
				final float n45 = rect.getRight();
				final float n46 = rect.getBottom();
				final float n47 = 0.5f * (n45 == MathUtil.maxFloat(n45, n46) ? n46 / n45 : 1.0f);
				final float n48 = 0.5f * (n46 == MathUtil.maxFloat(n45, n46) ? n45 / n46 : 1.0f);
				// Rings and spokes use separate builders so each can be clipped with its own
				// style.
				final PathBuilder pathBuilder = renderListener.getPathBuilder();
				final PathBuilder pathBuilder2 = renderListener.getPathBuilder();
				// Ring k has radius (k + 1) / n6 of the full circle and is drawn as n3 chords.
				// Spokes are added only on the first ring, so each is drawn once.
				for (float n49 = 0.0f; n49 < n6; n49 += 1.0f) {
					final float n50 = (1.0f + n49) * n47 / n6;
					final float n51 = (1.0f + n49) * n48 / n6;
					for (float n52 = 0.0f; n52 < n3; n52 += 1.0f) {
						final float n53 = -1.5707964f + 6.2831855f * (n52 / n3);
						final float n54 = 6.2831855f * (1.0f / n3);
						final float n55 = 0.5f + (float)MathUtil.cos(n53) * n50;
						final float n56 = 0.5f + (float)MathUtil.sin(n53) * n51;
						final float n57 = 0.5f + (float)MathUtil.cos(n53 + n54) * n50;
						final float n58 = (float)MathUtil.sin(n54 + n53) * n51 + 0.5f;
						final float n59 = 0.5f + (float)MathUtil.cos(n53) * n47;
						final float n60 = (float)MathUtil.sin(n53) * n48 + 0.5f;
						pathBuilder.moveTo(n55 * n45 + n43, n56 * n46 + n44);
						pathBuilder.lineTo(n57 * n45 + n43, n58 * n46 + n44);
						if (n49 == 0.0f) {
							pathBuilder2.moveTo(0.5f * n45 + n43, 0.5f * n46 + n44);
							pathBuilder2.lineTo(n59 * n45 + n43, n60 * n46 + n44);
						}
					}
				}
				renderListener.setMiterLimit(0.75f * n);
				renderListener.setMiterLimit(buildStyleOf.minX);
				renderListener.clipToShape(pathBuilder);
				renderListener.setMiterLimit(buildAxisStyle2.minX);
				renderListener.clipToShape(pathBuilder2);
			}
		}
	}

}

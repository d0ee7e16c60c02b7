package chart;

/**
 * Renders chart series as bars, markers, 3D line ribbons, 2D lines and gradient stops. Values are
 * mapped onto the plot as (value - minValue) / rangeY, with a zero rangeY treated as 1. pointCount
 * sizes every per-point array here, so series must not have more points than that.
 */
public final class ChartRenderer extends DocumentLayoutHelper
{
	private ValueList items = null;

	public RectF2 bounds = null;

	private float rotation = 0;

	private float scale2 = 0;

	private float depth = 0;

	private float minX = 0;

	private float rangeX = 0;

	private float minValue = 0;

	private float rangeY = 0;

	private int seriesCount = 0;

	private int pointCount = 0;

	private boolean stacked = false;

	private boolean centered = false;

	private boolean reversed = false;

	private boolean mirrored = false;

	private boolean flipped = false;

	public float scale = 0;

	private ChartAxis axis = null;

	/**
	 * Draws one bar per point of each series. When mirrored or flipped, the series order and the
	 * point order are both reversed. Assumes there are no more series than seriesCount, or
	 * seriesIndex goes negative.
	 */
	private void drawSeriesItems2(ShapeBase context, final SurfaceSource barChart, final int groupCount) {
		final ValueList barChartAxis = context.layers;
		final ValueList barSeries = barChart.series;
		// special case: a single layer holding a single series
		final boolean singleGroup = ListUtil
				.sizeOf(barChartAxis) == 1 && ListUtil.sizeOf(barSeries) == 1;

		// Rows are indexed by seriesIndex, so the table needs at least seriesCount rows of
		// pointCount values.
		final float[][] stackedValues = buildCumulativeTable((SeriesGroup) barChart);
		final float[] stretchValues = lowerBounds(barChart);

		final float[] barHeights = upperBounds(barChart);
		final float[] seriesBaseHeights = sortedSeriesValues(barChart);
		final ShapeHandler shapeToFill = themeFontSource(context);

		final int barSeriesCount = ListUtil.sizeOf(barSeries);
		for (int i1 = 0; i1 < barSeriesCount; i1++) {
			final BarSeries series = (BarSeries) ListUtil.getElement(barSeries, i1);

			if (series != null) {
				int seriesIndex = mirrored || flipped ? seriesCount - 1 - i1 : i1;
				final float barHeightMax[] = new float[pointCount];
				final ValueList points = series != null ? series.points : null;
				for (int ptIdx = 0; ptIdx < pointCount; ++ptIdx) {
					barHeightMax[ptIdx] = stackedValues[seriesIndex][ptIdx];
				}

				int colorOfBar = resolveColor(
						series.index != null ? series.index.value : seriesIndex, shapeToFill,
						barChart);

				// Maps a point's own index value to its 1-based position in points. 0 means the
				// point has no entry of its own. An index value outside 0..pointCount-1 throws.
				int pointSlots[] = new int[pointCount];
				int layeredPointCount = 0;
				for (int ptIdx = 0; ptIdx < pointCount; ++ptIdx) {
					final DataPoint point = ((DataPoint) ListUtil.getEntry(points, ptIdx));
					final Scale pointIndex = point != null ? point.index : null;
					if (pointIndex != null) {
						pointSlots[pointIndex.value] = ++layeredPointCount; // convert to 1 based index
					}
				}
				for (int ptIdx = 0; ptIdx < pointCount; ptIdx++) {
					float actualBarHeight = (float) getPointValue(series, ptIdx);
					int ordinal = getPointOrdinal(series, ptIdx);
					// placeholder value: no further points
					if (actualBarHeight == 2.1474836E09F) {
						break;
					}

					// Stacked or centered: the bar spans from the running total minus its own
					// value up to the running total. Example: total 7, own value 3 gives a bar
					// from 4 to 7. With a single series in a single layer, it spans from 0 up to
					// its own value.
					float rawBarHeightLimit = (centered || stacked) && !singleGroup
							? barHeightMax[ptIdx] : actualBarHeight;
					float stack = (centered || stacked) && !singleGroup
							? rawBarHeightLimit - actualBarHeight : 0;

					int drawnOrdinal = mirrored || flipped ? pointCount - 1 - ordinal : ordinal;

					DataPoint pointEntry = pointSlots[ordinal] > 0 ? (DataPoint) ListUtil
							.getEntry(points, pointSlots[ordinal] - 1) : null;
					FormatRecord2 format = (pointEntry != null ? pointEntry.shapeProperties : null) != null
							? buildFormat(pointEntry, context, colorOfBar)
							: buildFormat(series, context, colorOfBar);

					// Negative values are drawn only when the axis minimum in use is non-zero:
					// minValue when not reversed, minX when reversed.
					boolean hasNonZeroMin = (reversed || minValue != 0) && (!reversed || minX != 0);
					if (hasNonZeroMin || !(actualBarHeight < 0)) {
						buildSurface(barChart, newVector2(stack, rawBarHeightLimit),
								newVector2(stretchValues[ordinal], barHeights[ordinal]),
								indexPoint(groupCount, seriesIndex, drawnOrdinal), format, seriesBaseHeights,
								singleGroup, series);
					}
					// Released on every point, whether or not the bar was drawn.
					format.release();
				}
			}
		}

		if (shapeToFill != null)
			shapeToFill.release();

		// Drops the rows of the cumulative table once the bars are drawn.
		for (int si = 0; si < seriesCount; ++si) {
			if (pointCount > 0) {
				stackedValues[si] = null;
			}
		}
	}

	/**
	 * Returns a single-bit marker style. The % binds tighter than <<, so without a symbol the step
	 * is 1 << ((index + 3) % 10). Example: index 0 gives 8, index 7 gives 1, index 9 gives 4.
	 */
	private static int getTickStep(SeriesBase series, int index) {
		final int[] symbolFlags = new int[] { 256, 2048, 8, 1024, 1, 512, 16, 128, 32, 64 };

		final MarkerGroup options = series != null ? series.options : null;
		final MarkerSymbol symbol = options != null ? options.symbol : null;
		final int symbolValue = symbol != null ? symbol.symbol : 0;
		// symbolIndex is 1-based into symbolFlags. A missing or non-positive symbol value falls
		// back to 5, which picks 1. A value above 10 throws.
		int symbolIndex = symbol != null && symbolValue > 0 ? symbolValue : 5;
		int step = 1 << (index + 3) % 10;

		if (symbol != null) {
			step = symbolFlags[--symbolIndex];
		}
		if (step > 2048) {
			step = 1;
		}
		return step;
	}

	/**
	 * Draws markers: line groups other than area charts use category positions, and scatter groups
	 * use x/y values.
	 */
	private void drawSeriesShapes4(RenderListener renderer, RectF2 area,
			ShapeBase context, SeriesGroup layers) {
		final ValueList groups = layers.series;
		final ShapeHandler shapeToFill = themeFontSource(context);
		if (layers instanceof ChartGroup2 && !(layers instanceof AreaChart2)) {
			CrossBetween crossBetween = axis != null ? axis.crossBetween : null;
			boolean between = crossBetween != null ? crossBetween.between : false;

			// Running totals per point. They live outside the series loop so stacked values carry
			// from one series to the next.
			final float[] pointCountLimits = new float[pointCount];
			clearArray(pointCountLimits, pointCount);
			final float[] pointCountLimits2 = new float[pointCount];
			clearArray(pointCountLimits2, pointCount);

			final float[] seriesHeightLimits = lowerBounds(layers);
			final float[] seriesBaseHeights = upperBounds(layers);
			final float lssmin = minValue;
			final float lrange = rangeY;
			final float grange = lrange + lssmin;
			final float stackedCentered = (stacked && centered) ? grange : 1.0F;
			final float edgeOffset = between ? 0 : 1;
			// Spacing between points as a fraction of the width. Example with 4 points: not
			// between gives 1/3 and x = 0, 1/3, 2/3, 1. Between gives 1/4 plus a 1/8 offset, so x
			// = 1/8, 3/8, 5/8, 7/8.
			final float wnoise = 1.0F / (pointCount - edgeOffset);
			final float wedge = between ? wnoise / 2 : 0;

			final int lineSerCount = ListUtil.sizeOf(groups);
			for (int si = 0; si < lineSerCount; ++si) {
				final LineSeries line = (LineSeries) ListUtil.getElement(groups, si);
				if (line != null) {
					int colorSlot = line.index != null ? line.index.value : si;
					MarkerGroup options = line != null ? line.options : null;
					int tickStep = getTickStep(line, si);
					int markerColorIndex = resolveColor(colorSlot, shapeToFill, layers);
					FormatRecord2 format = buildFormat(options, context, markerColorIndex);
					// -256: the marker has no color of its own, take the series color
					if (format.minY == -256) {
						FormatRecord2 ptFormat2 = buildFormat(line, context, markerColorIndex);
						format.minY = ptFormat2.minX;
						ptFormat2.release();
					}
					for (int pi = 0; pi < pointCount; ++pi) {
						int valueIdx = mirrored ? pointCount - 1 - pi : pi;
						final float offx = area.getLeft() + pi * wnoise * area.getRight()
								+ area.getRight() * wedge;
						float valueSum = (float) getPointValue(line, valueIdx);
						if (valueSum == 2.1474836E09F)
							break;
						valueSum += centered || stacked ? pointCountLimits[pi] : 0;
						pointCountLimits[pi] = valueSum;
						// Centered: the running total is divided by the larger of the upper total
						// and the negated lower total. Example: upper 8 and lower -2 divide by 8
						// and scale by grange. Lower -10 divides by 10 and scales by -lssmin.
						float lineHeightLimit = !centered ? 1
								: seriesBaseHeights[pi] >= -seriesHeightLimits[pi]
										? seriesBaseHeights[pi] : -seriesHeightLimits[pi];
						float heightScale = centered
								? seriesBaseHeights[pi] >= -seriesHeightLimits[pi] ? grange : -lssmin
								: stackedCentered;
						float mtops = (heightScale * pointCountLimits[pi] / lineHeightLimit - lssmin)
								/ (lrange != 0 ? lrange : 1);
						// getBottom acts as the height: y = top + height * (1 - mtops). Example:
						// top 10, height 100, mtops 0.25 gives 85.
						float mt2bot = (float) (area.getTop() + area.getBottom()
								- mtops * area.getBottom());
						drawErrorBars(area, layers, renderer, offx, mt2bot, si, pi, 7);
						drawMarker(renderer, offx, mt2bot, format, scale2, tickStep, scale2 * 7);
					}
					format.release();
				}
			}
		} else if (layers instanceof ChartGroupBase) {
			float aleft = area.getLeft();
			float atop = area.getTop();
			float aright = area.getRight();
			float abot = area.getBottom();
			float grange = rangeX + minX;
			float lssmin = minValue;
			float lrange = rangeY;

			final int scatterSerCount = ListUtil.sizeOf(groups);
			for (int si = 0; si < scatterSerCount; ++si) {
				final ScatterSeries scatter = (ScatterSeries) ListUtil.getElement(groups, si);
				if (scatter != null) {
					int tickStep = getTickStep(scatter, si);
					// Scatter colors come from the list position; the series index value is not
					// used here.
					int markerColorIndex = resolveColor(si, shapeToFill, layers);
					ValueList valueList = pointsOf(scatter);
					for (int j1 = 0; j1 < ListUtil.sizeOf(valueList); ++j1) {
						float xValue = getPointValue2(scatter, j1);
						float yValue = getValueAt(valueList, j1);
						FormatRecord2 format = buildFormat(scatter, context, markerColorIndex);
						// grange and lrange can be zero
						grange = grange != 0 ? grange : 1;
						float yRange = lrange != 0 ? lrange : 1;
						float liX = (float) (aleft + xValue / grange * aright);
						float liY = (float) (atop + abot - (yValue - lssmin) / yRange * abot);
						if (format.minX == -256) {
							format.minX = markerColorIndex;
						}
						drawMarker(renderer, liX, liY, format, scale2, tickStep, scale2 * 7);
						format.release();
					}
				}
			}
		}

		if (shapeToFill != null)
			shapeToFill.release();
	}

	/**
	 * Draws each line series as a 3D ribbon, or each band series through drawBand.
	 */
	private void drawBarFaces(final RectF2 bounds, ShapeBase context,
			SeriesGroup layers) {
		if (seriesCount > 0) {
			ListUtil.getEntry(layers.series, 0);
		}
		final CrossBetween crossBetween = axis != null ? axis.crossBetween : null;
		final boolean between = crossBetween != null ? crossBetween.between : false;

		final float[] pointCountLimits = new float[pointCount];
		clearArray(pointCountLimits, pointCount);
		final float[] pointCountLimits2 = new float[pointCount];
		clearArray(pointCountLimits2, pointCount);

		final float[] seriesHeightLimits = lowerBounds(layers);
		final float[] seriesBaseHeights = upperBounds(layers);

		final float lssmin = minValue;
		final float lrange = rangeY;
		final float grange = lrange + lssmin;
		final float stackedCentered = (stacked && centered) ? grange : 1.0F;
		final float edgeOffset = between ? 0 : 1;
		final float wnoise = 1.0F / (pointCount - edgeOffset);
		final float wedge = between ? wnoise / 2 : 0;

		final ShapeHandler shapeToFill = themeFontSource(context);

		if (layers instanceof ChartGroup2) {
			for (int si = 0; si < seriesCount; ++si) {
				final LineSeries line = (LineSeries) ListUtil.getEntry(layers.series, si);
				if (line != null) {
					int colorSlot = line.index != null ? line.index.value : si;
					int markerColorIndex = resolveColor(colorSlot, shapeToFill, layers);
					FormatRecord2 format = buildFormat((SeriesBase) line, context,
							markerColorIndex);
					LineProperties outline = line.shapeProperties != null ? line.shapeProperties.outline
							: null;
					StringValue width = outline != null ? outline.width : null;
					// Default width: 47625 / 12700 = 3.75.
					float lineWidth = (width != null ? (float) width.toDouble() : 47625.0F)
							/ 12700.0F;

					// Each pass draws the segment from point j1-1 to point j1, so fewer than 2
					// points draw nothing. When mirrored, values are read backwards. Example with
					// 3 points at j1 = 1: values 2 and 1 instead of 0 and 1.
					for (int j1 = 1; j1 < pointCount; ++j1) {
						int valueIdx = mirrored ? pointCount - j1 : j1;
						float startValue = (float) getPointValue(line,
								valueIdx - (mirrored ? 0 : 1));
						float endValue = (float) getPointValue(line, valueIdx - (mirrored ? 1 : 0));
						int ordinal = getPointOrdinal(line, j1);
						if (startValue == 2.1474836E09F || endValue == 2.1474836E09F) {
							break;
						}
						// Start and end totals are kept in separate arrays, so each endpoint
						// stacks independently across series. ordinal must be at least 1.
						pointCountLimits[ordinal - 1] = (centered || stacked)
								? pointCountLimits[ordinal - 1] + startValue : startValue;
						pointCountLimits2[ordinal] = (centered || stacked)
								? pointCountLimits2[ordinal] + endValue : endValue;
						float lineHeightLimit = !centered ? 1
								: seriesBaseHeights[ordinal - 1] >= -seriesHeightLimits[ordinal - 1]
										? seriesBaseHeights[ordinal - 1]
										: -seriesHeightLimits[ordinal - 1];
						float startScale = (centered
								? seriesBaseHeights[ordinal - 1] >= -seriesHeightLimits[ordinal - 1]
										? grange : -lssmin
								: stackedCentered);
						float lineHeightLimit2 = !centered ? 1
								: seriesBaseHeights[ordinal] >= -seriesHeightLimits[ordinal]
										? seriesBaseHeights[ordinal] : -seriesHeightLimits[ordinal];
						float endScale = centered
								? seriesBaseHeights[ordinal] >= -seriesHeightLimits[ordinal] ? grange : -lssmin
								: stackedCentered;
						float startX = (ordinal - 1) * wnoise + wedge;
						float startY = 1
								- (startScale * pointCountLimits[ordinal - 1] / lineHeightLimit - lssmin)
										/ (lrange != 0 ? lrange : 1);
						float endX = ordinal * wnoise + wedge;
						float endY = 1
								- (pointCountLimits2[ordinal] * endScale / lineHeightLimit2
										- lssmin) / (lrange != 0 ? lrange : 1);
						float thickness = 0.001F * lineWidth;
						// Gives each series its own depth slot within -0.25..0.25. Example with 2
						// series: slot 0.25, step 0.125, so series 0 spans -0.1875..-0.0625 and
						// series 1 spans 0.0625..0.1875.
						float slotDepth = (float) (0.5 / seriesCount);
						float depthStep = slotDepth / 2;
						float z = (float) ((slotDepth - depthStep) / 2 + (-0.25 + slotDepth * si));
						// offset perpendicular to the segment
						float lengthx = -(endY - startY);
						float lengthy = endX - startX;
						float length = (float) MathUtil
								.sqrt(MathUtil.pow(lengthx, 2.0) + MathUtil.pow(lengthy, 2.0));
						float sidex = thickness * (lengthx / length);
						float sidey = thickness * (lengthy / length);

						drawQuad(
								newVector3(startX + sidex, startY + sidey,
										z + depthStep),
								newVector3(endX + sidex, endY + sidey,
										z + depthStep),
								newVector3(endX - sidex, endY - sidey,
										z + depthStep),
								newVector3(startX - sidex, startY - sidey,
										z + depthStep),
								format);

						drawQuad(
								newVector3(endX - sidex, endY - sidey, z),
								newVector3(endX - sidex, endY - sidey,
										z + depthStep),
								newVector3(endX + sidex, endY + sidey,
										z + depthStep),
								newVector3(endX + sidex, endY + sidey, z),
								format);

						if (ordinal >= pointCount - 1) {
							drawQuad(
									newVector3(startX + sidex, startY + sidey, z),
									newVector3(startX + sidex, startY + sidey,
											z + depthStep),
									newVector3(startX - sidex, startY - sidey,
											z + depthStep),
									newVector3(startX - sidex, startY - sidey, z),
									format);
						}

						drawQuad(
								newVector3(startX - sidex, startY - sidey, z),
								newVector3(startX - sidex, startY - sidey,
										z + depthStep),
								newVector3(endX - sidex, endY - sidey,
										z + depthStep),
								newVector3(endX - sidex, endY - sidey, z),
								format);

						drawQuad(
								newVector3(startX + sidex, startY + sidey,
										z + depthStep),
								newVector3(startX + sidex, startY + sidey, z),
								newVector3(endX + sidex, endY + sidey, z),
								newVector3(endX + sidex, endY + sidey,
										z + depthStep),
								format);

						// The same format is reused, so kind stays 1 for the rest of this series.
						format.kind = 1;

						drawQuad(
								newVector3(startX - sidex, startY - sidey, z),
								newVector3(endX - sidex, endY - sidey, z),
								newVector3(endX + sidex, endY + sidey, z),
								newVector3(startX + sidex, startY + sidey, z),
								format);
					}
					format.release();
				}
			}
		} else if (layers instanceof ChartGroup) {
			final ChartGroup band = (ChartGroup) layers;
			for (int si = 0; si < seriesCount; ++si) {
				drawBand(bounds, context, band, lssmin, grange, seriesHeightLimits,
						seriesBaseHeights, si);
			}
		}

		if (shapeToFill != null)
			shapeToFill.release();
	}

	/**
	 * Draws each line series as separate 2D segments, plus a dashed least-squares trend line when
	 * the series has a trendline.
	 */
	private void drawLineSeries(final RenderListener renderer, final RectF2 area,
			final ShapeBase context, final SeriesGroup layers, float unitFactor) {
		if (seriesCount > 0) {
			ListUtil.getEntry(layers.series, 0);
		}
		final CrossBetween crossBetween = axis != null ? axis.crossBetween : null;
		final boolean between = crossBetween != null ? crossBetween.between : false;

		final float left = area.getLeft();
		final float top = area.getTop();
		final float right = area.getRight();
		final float bottom = area.getBottom();

		final float[] pointCountLimits = new float[pointCount];
		clearArray(pointCountLimits, pointCount);
		final float[] pointCountLimits2 = new float[pointCount];
		clearArray(pointCountLimits2, pointCount);

		final float[] seriesHeightLimits = lowerBounds(layers);
		final float[] seriesBaseHeights = upperBounds(layers);
		final float lssmin = minValue;
		final float lrange = rangeY;
		final float grange = lrange + lssmin;
		final float stackedCentered = (stacked && centered) ? grange : 1.0F;
		final float edgeOffset = between ? 0 : 1;
		final float wnoise = 1.0F / (pointCount - edgeOffset);
		final float wedge = between ? wnoise / 2 : 0;

		final ShapeHandler shapeToFill = themeFontSource(context);

		renderer.reset();

		if (layers instanceof ChartGroup2) {
			for (int si = 0; si < seriesCount; ++si) {
				final LineSeries line = (LineSeries) ListUtil.getEntry(layers.series, si);
				if (line == null)
					continue;

				final boolean trendlined = line.trendline != null;

				int colorSlot = line.index != null ? line.index.value : si;
				int markerColorIndex = resolveColor(colorSlot, shapeToFill, layers);
				LineProperties outline = line.shapeProperties != null ? line.shapeProperties.outline
						: null;

				DateFormatBuilder dash = outline != null ? outline.prstDash : null;
				String dashString = dash != null ? dash.value : null;
				if (ListUtil.equalsIgnoreCaseString(dashString, "sysDot")) {
					renderer.setDashPattern(0, new float[] { 2.0f, 3.0f }, 2);
				}

				final SimpleRecord2 solidFill = outline != null ? outline.solidFill : null;
				int strokeColor = solidFill != null ? resolveColorFill(context, solidFill, markerColorIndex)
						: markerColorIndex;
				StringValue width = outline != null ? outline.width : null;
				float lineWidth = (width != null ? (float) width.toDouble() : 47625.0F) / 12700.0F;
				PathBuilder path = renderer.getPathBuilder();
				renderer.setMiterLimit(lineWidth * unitFactor);
				renderer.setDashPattern(0, null, 0);

				// sums for the least-squares trend line
				float trendx = 0;
				float trendy = 0;

				float trendxsquare = 0;
				float trendxy = 0;

				int trendn = 0;

				for (int j1 = 1; j1 < pointCount; ++j1) {
					int valueIdx = mirrored ? pointCount - j1 : j1;
					float startValue = (float) getPointValue(line,
							valueIdx - (mirrored ? 0 : 1));
					float endValue = (float) getPointValue(line, valueIdx - (mirrored ? 1 : 0));
					int ordinal = getPointOrdinal(line, j1);
					if (startValue == 2.1474836E09F || endValue == 2.1474836E09F) {
						break;
					}
					pointCountLimits[ordinal - 1] = (centered || stacked)
							? pointCountLimits[ordinal - 1] + startValue : startValue;
					pointCountLimits2[ordinal] = (centered || stacked)
							? pointCountLimits2[ordinal] + endValue : endValue;
					float lineHeightLimit = !centered ? 1
							: seriesBaseHeights[ordinal - 1] >= -seriesHeightLimits[ordinal - 1]
									? seriesBaseHeights[ordinal - 1]
									: -seriesHeightLimits[ordinal - 1];
					float startScale = (centered
							? seriesBaseHeights[ordinal - 1] >= -seriesHeightLimits[ordinal - 1]
									? grange : -lssmin
							: stackedCentered);
					float lineHeightLimit2 = !centered ? 1
							: seriesBaseHeights[ordinal] >= -seriesHeightLimits[ordinal]
									? seriesBaseHeights[ordinal] : -seriesHeightLimits[ordinal];
					float endScale = centered
							? seriesBaseHeights[ordinal] >= -seriesHeightLimits[ordinal] ? grange : -lssmin
							: stackedCentered;
					float startX = (ordinal - 1) * wnoise + wedge;
					float startY = 1
							- (startScale * pointCountLimits[ordinal - 1] / lineHeightLimit - lssmin)
									/ (lrange != 0 ? lrange : 1);
					float endX = ordinal * wnoise + wedge;
					float endY = 1
							- (pointCountLimits2[ordinal] * endScale / lineHeightLimit2
									- lssmin) / (lrange != 0 ? lrange : 1);

					// Each segment starts its own subpath, so adjacent segments are not joined.
					path.moveTo(startX * right + left, startY * bottom + top);
					path.lineTo(endX * right + left, endY * bottom + top);

					if (trendlined) {
						// Trend x values are point positions 1..n. The first pass adds both x = 1
						// and x = 2, giving 3.
						trendx = (j1 == 1) ? j1 + 1 + j1 : trendx + (j1 + 1);
						trendy = (j1 == 1) ? startY + endY : trendy + endY;
						trendxsquare = (j1 == 1)
								? (float) MathUtil.pow(j1, 2.0) + (float) MathUtil.pow(j1 + 1, 2.0)
								: (float) MathUtil.pow(j1 + 1, 2.0) + trendxsquare;
						// squared values are computed but not used
						if (j1 == 1) {
							MathUtil.pow(startY, 2.0);
							MathUtil.pow(endY, 2.0);
						} else {
							MathUtil.pow(endY, 2.0);
						}
						trendxy = (j1 == 1) ? startY * j1 + endY * (j1 + 1)
								: trendxy + endY * (j1 + 1);

						trendn = (j1 == 1) ? 2 : trendn + 1;
					}
				}

				// The whole series path is handed over once, after all its segments are built.
				renderer.setStroke(renderer.getFillIndex(strokeColor));

				renderer.clipToShape(path);

				if (trendlined) {
					renderer.setMiterLimit(1.5F * unitFactor);

					float trendEndX = (pointCount - 1) * wnoise + wedge;
					// Least squares on the normalised y. Example: y = 0.2 and 0.4 at x = 1 and 2
					// give n = 2, Σx = 3, Σy = 0.6, Σx² = 5, Σxy = 1.0, slope 0.2, intercept 0.
					float slope = (trendn * trendxy
							- trendx * trendy)
							/ (trendn
									* trendxsquare
									- (float) MathUtil.pow(trendx, 2.0));
					float intercept = (trendy - slope * trendx) / trendn;

					PathBuilder trendPath = renderer.getPathBuilder();
					trendPath.moveTo(wedge * right + left, intercept * bottom + top);
					trendPath.lineTo(trendEndX * right + left,
							(slope * trendn * trendEndX + intercept) * bottom + top);

					renderer.setDashPattern(0, new float[] { 2.0f, 2.0f }, 2);

					renderer.clipToShape(trendPath);
				}
			}
		}

		renderer.flush();
		if (shapeToFill != null)
			shapeToFill.release();
	}

	/**
	 * Builds gradient stops from packed ARGB colors. Returns null when samples, colors or
	 * positions are null. samples.count must not exceed the length of colors.
	 */
	private static GradientStopList createGradientPaint(RenderListener renderer, final GradientSamples samples, float unitFactor) {
		GradientStopList stops = null;
		if (samples != null && samples.colors != null && samples.positions != null) {
			final ValueList colors = ListUtil.newDefault();
			for (int ci = 0; ci < samples.count; ++ci) {
				final int color = samples.colors[ci];
				// Unsigned shift keeps alpha in 0..255. Example: 0x80FF0000 gives alpha 128, red
				// 255, green 0, blue 0.
				final float colorAlpha = (color >>> 24);
				final float colorRed = (color >>> 16) & 255;
				final float colorGreen = (color >>> 8) & 255;
				final float colorBlue = (color) & 255;
				// the last component is not scaled
				ListUtil.addColorEntry(colors,
						renderer.createFill(colorAlpha / 255.0F * unitFactor,
								colorRed / 255.0F * unitFactor,
								colorGreen / 255.0F * unitFactor,
								colorBlue / 255.0F),
						true);
			}
			stops = renderer.createStrokeList(colors, samples.positions);
			// The temporary list is emptied before release.
			ListUtil.clearList(colors);
			if (colors != null) {
				colors.release();
			}
		}
		return stops;
	}
}

package formula;

public final class SeriesRenderer extends DocumentLayoutHelper {
	public RectF2 bounds = null;
	private float scale2 = 0.0F;
	private float minX = 0.0F;
	private float maxValue = 0.0F;
	private float count = 0.0F;
	private int seriesCount = 0;
	private int pointCount = 0;
	private boolean stacked = false;
	private boolean centered = false;
	private boolean reversed = false;
	private boolean mirrored = false;
	private boolean flipped = false;
	public float scale = 0.0F;
	private ValueElement2 dataSet = null;
	private ChartAxis axis = null;
	private int[] percentValues = null;
	private boolean clipped = false;
	private int lineCount = 0;
	private Vector2F[] points = null;

	/**
	 * Draws one data label per visible point of each series in the group. Placement depends on the
	 * group type: surface bars, ChartGroup2 slots, pie slices or styled-shape points.
	 */
	private void drawLabels(ShapeBase shape, SeriesGroup group,
			RenderListener renderer, RectF2 rect, float labelScale) {
		float left = rect.getLeft();
		float top = rect.getTop();
		float right = rect.getRight();
		float bottom = rect.getBottom();
		DataLabels groupLabels = group != null ? group.dataLabels : null;
		labelAlpha(shape, groupLabels);
		measureDataLabels(groupLabels, renderer, shape, group, labelScale, false);
		double total = 0.0D;
		float angle = 0.0F;
		float previousAngle = 0.0F;
		// Only pie groups fill total, and it sums only the first series. Other groups leave it 0
		// and never reach the slice fraction.
		if (group instanceof PieChartBase) {
			SeriesBase firstSeries = (SeriesBase) CurrencyData.itemAt(
					group != null ? (ArgList) group.axIds : (ArgList) null, 0);
			if (firstSeries != null) {
				for (int i = 0; i < this.pointCount; i++) {
					total += getPointValue(firstSeries, i);
				}
			}
		}
		float[][] cumulative = buildCumulativeTable(group);
		float[] sums = sumValues(group);
		float[] stacks = stackValues(group);
		SurfaceSource surface = (group instanceof SurfaceSource) ? (SurfaceSource) group
				: null;
		ValueList shapeKeys = shape.groupKeys;
		ValueList seriesList = group.axIds;
		boolean single = (CurrencyData.countOf((ArgList) shapeKeys) == 1)
				&& (CurrencyData.countOf((ArgList) seriesList) == 1);
		// Both flags reduce to stacked and not single, so every multi-series stacked chart forces
		// centred labels.
		boolean stackedOnly = (this.stacked) && (!this.centered) && (!single);
		boolean centeredStack = (this.stacked) && (this.centered) && (!single);
		boolean forceCenter = (stackedOnly) || (centeredStack);
		EntryArray entries;
		int rotation;
		// Styled shapes keep the first series' values sorted in entries, which are released after
		// drawing.
		if ((shape instanceof StyledShape)) {
			rotation = (int) ((StyledShape) shape).rotation3;
			entries = new EntryArray(this.pointCount);
			PieSeries pieSeries = (PieSeries) CurrencyData.elementAt(seriesList, 0);
			for (int i = 0; i < this.pointCount; i++) {
				entries.setEntry(i, (float) getPointValue(pieSeries, i), i);
			}
			sortSamples(entries);
		} else {
			entries = null;
			rotation = 0;
		}
		int seriesTotal = CurrencyData.countOf((ArgList) group.axIds);
		for (int s = 0; s < seriesTotal; s++) {
			SeriesBase series = (SeriesBase) CurrencyData.elementAt(group.axIds, s);
			if (series != null) {
				DataLabels labels;
				if (series != null) {
					labels = series.dataLabels;
				} else {
					labels = null;
				}
				if (labels == null) {
					labels = groupLabels;
				}
				labelAlpha(shape, labels);
				NumberFormat3 numFmt = labels != null ? labels.numFmt : null;
				StringValue format = numFmt != null ? numFmt.numberFormat : null;
				if (format == null) {
					format = getPrimaryPoint(series);
				}
				ValueList labelList = labels != null ? labels.labels : null;
				TextMetrics metrics = measureDataLabels(labels, renderer, shape,
						group, labelScale, false);
				AutoTitleDeleted3 showCatName = labels != null ? labels.showCatName : null;
				boolean showCategory = showCatName != null ? showCatName.enabled : false;
				SmoothFlag showVal = labels != null ? labels.showVal : null;
				boolean showValue = showVal != null ? showVal.enabled : false;
				VaryColors2 showPercent = labels != null ? labels.showPercent : null;
				boolean showPercentage = showPercent != null ? showPercent.enabled : false;
				if (showPercentage) {
					// This is refilled for each series that shows percentages and dropped at the
					// end of the call.
					this.percentValues = new int[this.pointCount];
					normalizePercentages(series, this.pointCount);
				}
				if (!showCategory && !showValue && !showPercentage) {
					groupLabels = labels;
				} else {
					DataLabelPosition seriesPosition = labels != null ? labels.labelPosition
							: null;
					StringValue position = seriesPosition != null ? seriesPosition.value
							: null;
					// Mirrored or flipped charts read cumulative rows in reverse. With seriesCount
					// 3, series 0 reads row 2.
					int row;
					if (!this.mirrored && !this.flipped) {
						row = s;
					} else {
						row = this.seriesCount - 1 - s;
					}
					float[] rowValues = new float[this.pointCount];
					int[] labelIndex = new int[this.pointCount];
					int labelCount = 0;
					// labelIndex maps a point to the 1-based position of its own label in
					// labelList; 0 means it has none. Each label's index must be below pointCount.
					for (int p = 0; p < this.pointCount; p++) {
						rowValues[p] = cumulative[row][p];
						DataLabel dataLabel = (DataLabel) CurrencyData.itemAt(
								(ArgList) labelList, p);
						Scale indexRef = dataLabel != null ? dataLabel.index : null;
						if (indexRef != null) {
							labelCount++;
							labelIndex[indexRef.value] = labelCount;
						}
					}
					// Bits set in this mask mark points whose label is hidden.
					int hiddenMask = colorMaskOf(labelList);
					for (int p = 0; p < this.pointCount; p++) {
						// Java uses only the low five bits of the shift count, so point 32 tests
						// the same bit as point 0.
						boolean hidden = (1 << p & hiddenMask) != 0;
						int point;
						if (!this.mirrored && !this.flipped) {
							point = p;
						} else {
							point = this.pointCount - 1 - p;
						}
						if (!hidden) {
							DataLabel pointLabel = (labelIndex[point] > 0) ? (DataLabel) CurrencyData
									.itemAt((ArgList) labelList, labelIndex[point] - 1)
									: null;
							// A per-point alpha is used only when the series-level alpha is fully
							// opaque (255).
							int alpha = labelAlpha(shape, labels);
							if ((pointLabel != null) && (alpha == 255)) {
								int pointAlpha = labelAlphaFor(shape, pointLabel);
								if (pointAlpha != 255) {
									alpha = pointAlpha;
								}
							}
							DataLabelPosition pointPosition = pointLabel != null ? pointLabel.position
									: null;
							// Position is not reset per point, so a point without its own position
							// keeps whatever an earlier point of this series left here.
							position = pointPosition != null ? pointPosition.value : position;
							if (forceCenter) {
								position = new StringValue("ctr");
							}
							// This runs after forceCenter, so a per-point label with no position
							// of its own gets "outEnd" or "t" even on a stacked chart.
							if ((pointLabel != null) && (pointPosition == null)) {
								if ((group instanceof SurfaceSource)) {
									position = new StringValue("outEnd");
								} else if ((group instanceof ChartGroup2)) {
									position = new StringValue("t");
								}
							}
							double value = getPointValue(series, point);
							int ordinal = getPointOrdinal(series, p);
							StringValue pointFormat = getPointAt(series, ordinal);
							if (pointFormat == null) {
								pointFormat = format;
							}
							// Unstacked or single-series charts place the label at the raw value.
							// Stacked charts use the cumulative row value, with offset as the
							// segment base: values 2 then 3 give labelValue 5 and offset 3 for the
							// second series.
							float labelValue = ((!this.centered) && (!this.stacked))
									|| (single) ? (float) value : rowValues[p];
							float offset = ((!this.centered) && (!this.stacked))
									|| (single) ? 0.0F : (float) (labelValue - value);
							// Axis unit scaling changes only the displayed text, never the
							// position.
							double scaled = scaleByUnit(this.axis, (double) (float) value);
							// Explicit text on the point label takes precedence over the formatted
							// value.
							StringValue text = textOfShape(pointLabel);
							if (text == null) {
								text = formatValue(scaled, pointFormat);
							}
							TextBuffer buffer = CurrencyData.newBuilder();
							if (showCategory) {
								StringValue category = createLabel(shape, group,
										true, 0.0D, 1.0D, ordinal);
								CurrencyData.appendIfPresent(buffer, category);
								CurrencyData.appendIfPresent(buffer,
										new StringValue(", "));
								if (category != null) {
									category.release();
								}
							}
							CurrencyData.appendIfPresent(buffer, text);
							Dimension2F size = measureBufferLabel(renderer, buffer,
									metrics);
							Vector2F anchor = computeLabelPosition(offset,
									labelValue, sums[ordinal], stacks[ordinal]);
							if (text != null) {
								text.release();
							}
							float anchorY = anchor.getY();
							float labelX;
							float labelY;
							// The x of barRect is the bar start and its y is the length, so barEnd
							// is start plus length.
							if ((group instanceof SurfaceSource)) {
								Vector2F barRect = computeRectAt(surface, row, ordinal);
								float barStart = barRect.getX();
								float barEnd = barRect.getY() + barStart;
								float anchorX = anchor.getX();
								float spanStart;
								float spanEnd;
								// When not reversed, the span takes the bar's extent and barStart
								// and barEnd take the anchor range. Reversed keeps them the other
								// way round.
								if (this.reversed) {
									spanStart = anchorX;
									spanEnd = anchorY;
								} else {
									spanEnd = barEnd;
									barEnd = anchorY;
									spanStart = barStart;
									barStart = anchorX;
								}
								if (!this.reversed) {
									// Label size is divided by the rect size so it shares the
									// 0-to-1 units of the bar before projection.
									float relWidth = size.getWidth() / right;
									float relHeight = size.getHeight() / bottom;
									FloatPair projected = projectToTexCoord(computeFrustumPoint(
											(float) (0.5D * (spanEnd + spanStart) - 0.5D * relWidth),
											CurrencyData.equalsIgnoreCaseString(position, "inEnd")
													? (float) (barEnd + relHeight * 0.5D)
													: CurrencyData.equalsIgnoreCaseString(position, "inBase")
															? (float) (barStart - relHeight * 1.3D)
															: CurrencyData.equalsIgnoreCaseString(position, "ctr")
																	? (barStart + barEnd - relHeight) * 0.5F
																	: (float) (barEnd - 1.3D * relHeight),
											0.0F));
									labelX = projected.offsetX;
									labelY = projected.offsetY;
								} else {
									float defaultX = (spanStart + spanEnd) * right + left + 10.0F;
									labelY = (barStart + barEnd) * 0.5F * bottom + top - 0.5F
											* size.getHeight();
									if (CurrencyData.equalsIgnoreCaseString(position, "inEnd")) {
										labelX = (spanStart + spanEnd) * right + left - 1.5F
												* size.getWidth();
									} else if (CurrencyData.equalsIgnoreCaseString(position,
											"inBase")) {
										labelX = left + spanStart + 0.5F * size.getWidth();
									} else {
										labelX = CurrencyData.equalsIgnoreCaseString(position, "ctr")
												? 0.5F * (spanEnd + spanStart) * right + left - 0.5F
														* size.getWidth()
												: defaultX;
									}
								}
							} else if ((group instanceof ChartGroup2)) {
								// This is the centre of the category slot. With pointCount 4 and
								// ordinal 1 it is 0.375 of the width.
								float center = (0.5F + ordinal) / this.pointCount;
								labelX = center * right + left - 0.5F * size.getWidth();
								labelY = anchorY * bottom + top - 0.5F * size.getHeight();
								if (CurrencyData.equalsIgnoreCaseString(position, "r")) {
									labelX = center * right + left;
								} else if (CurrencyData.equalsIgnoreCaseString(position, "l")) {
									labelX = center * right + left - size.getWidth();
								} else if (CurrencyData.equalsIgnoreCaseString(position, "t")) {
									labelY = anchorY * bottom + top - size.getHeight();
								} else if (CurrencyData.equalsIgnoreCaseString(position, "b")) {
									labelY = anchorY * bottom + top + size.getHeight();
								}
							} else if (((group instanceof PieChartBase))
									&& (!(shape instanceof StyledShape))) {
								boolean is3D = group instanceof Pie3DChart;
								float centerX = left + 0.5F * right;
								// 3D pies sit higher, at 0.43 of the height, and are drawn as an
								// ellipse with half the vertical radius.
								float centerY = top + (float) (is3D ? 0.43D : 0.5D) * bottom;
								float radiusX = 0.5F * MathUtil.minFloat(right, bottom);
								double fraction = getPointValue(series, ordinal) / total;
								// Percentage text replaces the formatted value, keeping only the
								// category prefix. It reads percentValues by ordinal.
								if (showPercentage) {
									buffer.release();
									buffer = null;
									if (showCategory) {
										StringValue category = createLabel(shape, group,
												true, 0.0D, 1.0D, ordinal);
										buffer = new TextBuffer();
										CurrencyData.appendIfPresent(buffer, category);
										CurrencyData.appendIfPresent(buffer,
												new StringValue(", "));
										if (category != null) {
											category.release();
										}
									}
									StringValue percentText = CurrencyData.formatIntPair(
											this.percentValues[ordinal], 0);
									if (buffer == null) {
										buffer = new TextBuffer();
									}
									CurrencyData.appendIfPresent(buffer, percentText);
									if (buffer == null) {
										buffer = new TextBuffer();
									}
									CurrencyData.appendIfPresent(buffer,
											new StringValue("%"));
									if (percentText != null) {
										percentText.release();
									}
									size = measureBufferLabel(renderer, buffer, metrics);
								}
								// Angle is advanced before the midpoint is taken, so midAngle
								// bisects the current slice. A first slice of 25% gives angle π/2
								// and midAngle π/4.
								angle += (float) (6.28318530717958D * fraction);
								FirstSliceAngle firstSliceAngle = null;
								if ((group instanceof PieChart)) {
									PieChart pieChart = (PieChart) group;
									if (pieChart != null) {
										firstSliceAngle = pieChart.firstSliceAngle;
									}
								} else if ((group instanceof DoughnutChart)) {
									DoughnutChart doughnutChart = (DoughnutChart) group;
									if (doughnutChart != null) {
										firstSliceAngle = doughnutChart.firstSliceAngle;
									}
								}
								int startDegrees = firstSliceAngle != null ? firstSliceAngle.value7
										: 0;
								float midAngle = 0.5F * (angle + previousAngle);
								// Slices start at 12 o'clock, shifted by the first slice angle.
								float startAngle = (float) (startDegrees * 3.14159265358979D)
										/ 180.0F + -1.5707964F;
								float radiusY = radiusX * (float) (is3D ? 0.5D : 1.0D);
								// The label's extent is approximated by the mean of its width and
								// height. It is subtracted from the rim to pull the label inside,
								// or added to push it outside.
								float labelRadius = 0.5F * (size.getWidth() + size.getHeight());
								float labelHeight = size.getHeight();
								ManualLayout layout = pointLabel != null ? pointLabel.layout
										: null;
								ManualLayout2 manualLayout = (layout != null) ? layout.manualLayout
										: null;
								labelX = (float) MathUtil.cos(startAngle + midAngle) * radiusX
										+ centerX - 0.5F * size.getWidth()
										- (float) MathUtil.cos(startAngle + midAngle) * labelRadius;
								labelY = (float) MathUtil.sin(startAngle + midAngle) * radiusY
										+ centerY - 0.5F * size.getHeight()
										- (float) MathUtil.sin(startAngle + midAngle) * labelHeight;
								// Only "ctr" and "bestFit" are moved here; other inside positions
								// keep the rim-minus-size default. Any manual layout takes the
								// outside branch whatever the position.
								if (!CurrencyData.equalsIgnoreCaseString(position, "outEnd")
										&& (manualLayout == null)) {
									if (CurrencyData.equalsIgnoreCaseString(position, "ctr")) {
										labelX = 0.5F * radiusX
												* (float) MathUtil.cos(startAngle + midAngle)
												+ centerX - 0.5F * size.getWidth();
										labelY = 0.5F * radiusY
												* (float) MathUtil.sin(startAngle + midAngle)
												+ centerY - size.getHeight() * 0.5F;
									} else if (CurrencyData.equalsIgnoreCaseString(position,
											"bestFit")) {
										labelX = (float) MathUtil.cos(startAngle + midAngle)
												* radiusX + centerX - 0.5F * size.getWidth()
												- (float) MathUtil.cos(startAngle + midAngle)
												* labelRadius;
										labelY = (float) MathUtil.sin(startAngle + midAngle)
												* radiusY + centerY - size.getHeight() * 0.5F
												- (float) MathUtil.sin(startAngle + midAngle)
												* labelHeight;
									}
								} else {
									labelX = (float) MathUtil.cos(startAngle + midAngle)
											* radiusX + centerX - 0.5F * size.getWidth()
											+ (float) MathUtil.cos(startAngle + midAngle)
											* labelRadius;
									labelY = (float) MathUtil.sin(startAngle + midAngle)
											* radiusY + centerY - size.getHeight() * 0.5F
											+ (float) MathUtil.sin(startAngle + midAngle)
											* labelHeight;
									// Manual x and y are fractions of this.bounds, which must be
									// set whenever a point label has a manual layout.
									if (manualLayout != null) {
										ShapeElement2 layoutX = manualLayout.x;
										LayoutCoordinate layoutY = manualLayout.y;
										if (layoutX != null) {
											StringValue xValue = layoutX != null ? layoutX.value
													: null;
											float boundsRight = this.bounds.getRight();
											labelX += (float) xValue.toDouble() * boundsRight;
										}
										if (layoutY != null) {
											StringValue yValue = layoutY != null ? layoutY.value
													: null;
											float boundsBottom = this.bounds.getBottom();
											labelY = (float) yValue.toDouble() * boundsBottom
													+ labelY;
										}
									}
								}
								previousAngle = angle;
							} else if (shape instanceof StyledShape) {
								getPointValue(series, ordinal);
								if (showPercentage) {
									buffer.release();
									buffer = null;
									if (showCategory) {
										StringValue category = createLabel(shape, group,
												true, 0.0D, 1.0D, ordinal);
										buffer = new TextBuffer();
										CurrencyData.appendIfPresent(buffer, category);
										CurrencyData.appendIfPresent(buffer,
												new StringValue(", "));
										if (category != null) {
											category.release();
										}
									}
									StringValue percentText = CurrencyData.formatIntPair(
											this.percentValues[ordinal], 0);
									if (buffer == null) {
										buffer = new TextBuffer();
									}
									CurrencyData.appendIfPresent(buffer, percentText);
									if (buffer == null) {
										buffer = new TextBuffer();
									}
									CurrencyData.appendIfPresent(buffer,
											new StringValue("%"));
									if (percentText != null) {
										percentText.release();
									}
									size = measureBufferLabel(renderer, buffer, metrics);
								}
								Vector2F pointPos = this.points[p];
								// Points at index pointCount - rotation or later start at their
								// anchor; earlier points are centred on it. With pointCount 6 and
								// rotation 2, points 0 to 3 are centred and points 4 and 5 start
								// at the anchor.
								float shift = p <= this.pointCount - rotation - 1 ? 0.5F
										* size.getWidth() : 0.0F;
								labelX = pointPos.getX() - shift;
								labelY = pointPos.getY() - 0.5F * size.getHeight();
							} else {
								labelY = 0.0F;
								labelX = 0.0F;
							}
							renderer.drawRect(alpha);
							renderer.drawTextBuffer(buffer, new Vector2F(labelX, labelY), metrics);
							// A point's own format becomes the fallback for the points after it.
							format = pointFormat;
						}
					}
					groupLabels = labels;
				}
			}
			// Pie series share one set of slices, so only the first series is labelled.
			if (series instanceof PieSeries) {
				break;
			}
		}
		// Rows, percentages and points are dropped so the next call rebuilds them; sorted entries
		// are released here.
		for (int s = 0; s < CurrencyData.countOf((ArgList) group.axIds); s++) {
			if (this.pointCount > 0) {
				cumulative[s] = null;
			}
		}
		if (this.percentValues != null) {
			this.percentValues = null;
		}
		if (this.points != null) {
			this.points = null;
		}
		if (entries != null) {
			NumericEntry[] entryItems = entries.entries;
			for (int i = 0; i < this.pointCount; i++) {
				NumericEntry entry = entryItems[i];
				if (entry != null) {
					entry.release();
				}
			}
			if (entries != null) {
				entries.release();
			}
		}
	}

	/**
	 * Returns the height of the sample text "LABEL" in the data-label text style.
	 */
	private float measureLabel(ValueElement2 labels, RenderListener renderer, ShapeBase shape, SeriesGroup group, float labelScale) {
		Dimension2F size = measureTextSize(renderer, new StringValue("LABEL"), this.layoutDataLabels(labels, renderer, shape, group, labelScale, false));
		return size.getHeight();
	}

	/**
	 * Returns one list of lines per axis label, wrapping at spaces so no line exceeds maxWidth.
	 */
	private ValueList[] wrapLabel(RenderListener renderer, ShapeBase shape, SeriesGroup group, float maxWidth) {
		boolean radar = group instanceof RadarChart;
		boolean categoryAxis = (group instanceof ChartGroupBase) || (group instanceof PieChartData);
		boolean withoutExtra = (!this.reversed) && (!radar) && (!categoryAxis);
		double min = this.minX;
		double max = this.maxValue;
		float labelTotal = this.count;
		TextBody4 textBody = null;
		if ((this.dataSet instanceof TitleContainer)) {
			textBody = (this.dataSet != null) ? ((TitleContainer) this.dataSet).textBody : null;
		} else if ((this.dataSet instanceof Axis)) {
			textBody = (this.dataSet != null) ? ((Axis) this.dataSet).txPr : null;
		} else if ((this.dataSet instanceof ChartAxis)) {
			textBody = (this.dataSet != null) ? ((ChartAxis) this.dataSet).textProperties : null;
		}
		TextBodyChain bodyProperties = (textBody != null) ? textBody.bodyProperties : null;
		int rotation = (bodyProperties != null) ? bodyProperties.rotation : 0;
		this.clipped = ((rotation != 0) && (rotation != -6E07F));
		int step = (int) getScaleFactor();
		// Reversed, radar and category-axis groups get one extra label slot.
		if (!withoutExtra) {
			labelTotal = 1.0F + labelTotal;
		}
		TextMetrics metrics = this.layoutDataLabels(!this.reversed ? this.dataSet : this.axis, renderer, shape, group, this.scale2, false);
		ValueList[] lines = new ValueList[(int) labelTotal];
		// Only every step-th slot is filled; the rest of lines stay null. Step 2 with 5 slots
		// fills 0, 2 and 4.
		for (int i = 0; i < (int) labelTotal; i += step) {
			int index;
			// Mirroring picks labels from the far end but still stores them at slot i.
			if (this.mirrored) {
				index = (int) labelTotal - 1 - i;
			} else {
				index = i;
			}
			StringValue label = createLabel(shape, group, !this.reversed, min, max, index);
			Dimension2F size = renderer.measureTextSize(label, metrics);
			float width = size.getWidth() == 0.0F ? 0.0F * CurrencyData.lengthOrZero(label) : size.getWidth();
			ValueList labelLines = CurrencyData.newDefault();
			// A label is wrapped unless it is strictly narrower than maxWidth.
			if (!(maxWidth > width)) {
				ValueList words = this.splitWords(label, ' ');
				TextBuffer line = CurrencyData.newBuilder();
				float lineWidth = 0.0F;
				for (int w = 0; w < CurrencyData.countOf((ArgList) words); w++) {
					StringValue word = (StringValue) CurrencyData.itemAt((ArgList) words, w);
					Dimension2F wordSize = renderer.measureTextSize(word, metrics);
					float wordWidth = wordSize.getWidth() == 0.0F ? 0.0F * CurrencyData.lengthOrZero(word) : wordSize.getWidth();
					lineWidth += wordWidth;
					// A word wider than maxWidth, or any Axis data set, stops wrapping and adds
					// the whole label as one line.
					if ((wordWidth > maxWidth) || ((this.dataSet instanceof Axis))) {
						this.clipped = (!(this.dataSet instanceof ChartAxis)) && (!this.reversed);
						if (line != null) {
							line.release();
						}
						CurrencyData.addValue(labelLines, label, true);
						break;
					}
					// lineWidth already includes this word; on overflow the current line is
					// flushed and the word starts the next one.
					if (lineWidth <= maxWidth) {
						if (line == null) {
							line = new TextBuffer();
						}
						CurrencyData.appendIfPresent(line, word);
					} else {
						CurrencyData.addBufferItem(labelLines, line, true);
						if (line != null) {
							line.release();
							line = null;
						}
						if (line == null) {
							line = new TextBuffer();
						}
						CurrencyData.appendIfPresent(line, word);
						lineWidth = wordWidth;
					}
					// The last word flushes whatever line is still open.
					if (w >= CurrencyData.countOf((ArgList) words) - 1) {
						CurrencyData.addBufferItem(labelLines, line, true);
						if (line != null) {
							line.release();
							line = null;
						}
					}
				}
				CurrencyData.clearValues(words);
				if (words != null) {
					words.release();
				}
			} else {
				CurrencyData.addValue(labelLines, label, true);
			}
			lines[i] = labelLines;
			if (label != null) {
				label.release();
			}
			// lineCount counts labels processed and is never reset in this method.
			this.lineCount += 1;
		}
		return lines;
	}
}

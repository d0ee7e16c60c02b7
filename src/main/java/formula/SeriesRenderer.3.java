package formula;

/**
 * Measures axis label extents and computes bar positions, stacked totals and percentage shares for
 * series charts.
 */
public final class SeriesRenderer extends DocumentLayoutHelper
{
  private ValueList items = null;
  public RectF2 plotRect = null;
  private float rotation = 0.0F;
  private float labelTextSize = 0.0F;
  private float minValue = 0.0F;
  private float valueRange = 0.0F;
  private float majorUnit = 0.0F;
  private float maxValue = 0.0F;
  private float labelCount = 0.0F;
  private float crossMinValue = 0.0F;
  private float crossValueRange = 0.0F;
  private float crossMajorUnit = 0.0F;
  private float[] crossMaxValues = null;
  private int seriesCount = 0;
  private int pointCount = 0;
  private boolean stacked = false;
  private boolean percentStacked = false;
  private boolean horizontal = false;
  private boolean reverseOrder = false;
  public float fontScale = 0.0F;
  private ValueElement2 categoryAxis = null;
  private ChartAxis valueAxis = null;
  private int[] percentages = null;
  private boolean rotateLabels = false;
  private int maxLineCount = 0;
  private ValueList[] labelRows = null;
  private int labelRowCount = 0;
  private boolean rotationFixed = false;
  
  private float computeBarValue(RenderListener renderer, ShapeBase shape, SeriesGroup group, float labelSpace, float textSize)
  {
    // Category labels on an Axis get 1.75 times the label space to wrap into.
    float spacingFactor = (float) (categoryAxis instanceof Axis ? 1.75 : 1.0);
    boolean radar = group instanceof RadarChart;
    boolean groupedOrPie = group instanceof ChartGroupBase || group instanceof PieChartData;
    boolean betweenTicks;
    // Labels sit between ticks only for vertical charts that are neither radar, grouped nor pie.
    if (!horizontal && !radar && !groupedOrPie) {
      betweenTicks = true;
    } else {
      betweenTicks = false;
    }
    float count = labelCount;
    double start = minValue;
    double step = majorUnit;
    float interval = getScaleFactor();
    if (!betweenTicks) {
      // When labels are not placed between ticks, there is one more label position than
      // labelCount.
      count += 1.0F;
    }
    // Only the first count / interval rows are searched for the tallest wrapped label, because the
    // others are skipped when drawing.
    float visibleCount = count / interval;
    float scaledSpace = spacingFactor * labelSpace;
    TextMetrics metrics = drawMarker(!horizontal ? categoryAxis : valueAxis, renderer, shape, group, textSize, false);
    labelRows = wrapLabel(renderer, shape, group, scaledSpace);
    int widestRow = 0;
    if (labelRows != null)
    {
      if (betweenTicks && !rotateLabels)
      {
        for (int row = 0; row < visibleCount; row++)
        {
          if (row < labelRowCount)
          {
            ValueList lines = labelRows[row];
            if (CurrencyData.sizeOf((ArgList) lines) > maxLineCount)
            {
              maxLineCount = CurrencyData.sizeOf((ArgList) lines);
              widestRow = row;
            }
          }
        }
      }
      float maxWidth;
      if (rotateLabels)
      {
        maxWidth = 0.0F;
        // The step is (int) interval, which must be at least 1 or the index never advances. The
        // same holds for the point loops that use interval below.
        for (int index = 0; index < (int) count; index += (int) interval)
        {
          // With reverseOrder set, labels are read from the far end of the category range.
          int labelIndex = reverseOrder ? (int) count - 1 - index : index;
          StringValue label = createLabel(shape, group, !horizontal, start, step, labelIndex);
          Dimension2F size = renderer.measureTextSize(label, metrics);
          float width = size.getWidth() == 0.0F ? 0.0F * CurrencyData.lengthOf(label) : size.getWidth();
          if (label != null) {
            label.release();
          }
          maxWidth = MathUtil.maxFloat(maxWidth, width);
        }
      }
      else
      {
        maxWidth = 0.0F;
      }
      if (widestRow < labelRowCount)
      {
        float lineHeight = renderer.measureTextSize((StringValue) CurrencyData.getAt((ArgList) labelRows[widestRow], 0), metrics).getHeight();
        if (lineHeight == 0.0F) {
          // A zero measurement falls back to a height of 9, so the extent is never 0 for wrapped
          // labels.
          lineHeight = 9.0F;
        }
        // Unrotated extent is the line count times the line height, for example 3 lines × 9 = 27.
        float extent = maxLineCount * lineHeight;
        rotation = 0.0F;
        if (rotateLabels)
        {
          TextProperties textProperties = null;
          if (categoryAxis instanceof ValueAxis)
          {
            ValueAxis axis = (ValueAxis) categoryAxis;
            if (axis != null) {
              textProperties = axis.textProperties;
            } else {
              textProperties = null;
            }
          }
          else if (categoryAxis instanceof Axis)
          {
            Axis axis = (Axis) categoryAxis;
            if (axis != null) {
              textProperties = axis.textProperties;
            } else {
              textProperties = null;
            }
          }
          else if (categoryAxis instanceof ChartAxis)
          {
            ChartAxis axis = (ChartAxis) categoryAxis;
            if (axis != null) {
              textProperties = axis.textProperties;
            } else {
              textProperties = null;
            }
          }
          RotationDegrees bodyProperties;
          if (textProperties != null) {
            bodyProperties = textProperties.bodyProperties;
          } else {
            bodyProperties = null;
          }
          int angle;
          if (bodyProperties != null) {
            angle = bodyProperties.rotation;
          } else {
            angle = 0;
          }
          if (angle != 0 && angle != -6.0E7F)
          {
            // the angle is given in 60000ths of a degree
            float radians = (float) (1.0 * (angle / 60000.0F) / 360.0 * 6.28318530717958);
            // Rotation was reset to zero just above, so any nonzero angle from the text properties
            // replaces it.
            if (MathUtil.absDouble(radians) > MathUtil.absDouble(rotation)) {
              rotation = radians;
            }
            rotationFixed = true;
          }
          else if (!rotationFixed)
          {
            // This is the automatic tilt. Example: maxWidth 40, labelSpace 20 and interval 2 give
            // atan(1), so the rotation is -pi/4.
            rotation = -(float) MathUtil.atan(maxWidth / (labelSpace * interval));
          }
          else
          {
            // Once rotationFixed is set and no explicit angle is found, labels are turned fully
            // vertical at -pi/2.
            rotation = -1.5707964F;
          }
          // extent of the rotated label block
          double verticalPart = lineHeight * MathUtil.sin(-rotation);
          // The rotated block's extent is width·cos plus line height·sin. At -pi/2 this reduces to
          // just the line height.
          extent = (float) (maxWidth * MathUtil.cos(-rotation) + verticalPart);
        }
        return extent;
      }
    }
    // Returns 0 when no wrapped label rows were produced.
    return 0.0F;
  }
  
  private float computeSeriesSum(RenderListener renderer, ShapeBase shape, SeriesGroup group, ValueElement2 axis, int seriesIndex)
  {
    float maxWidth = 0.0F;
    if (!(axis instanceof ValueAxis) && !(axis instanceof Axis))
    {
      if (axis instanceof ChartAxis)
      {
        TextMetrics metrics = drawMarker(axis, renderer, shape, group, labelTextSize, false);
        NumberFormat3 numberFormat;
        if (valueAxis != null) {
          numberFormat = valueAxis.numberFormat;
        } else {
          numberFormat = null;
        }
        StringValue format = numberFormat != null ? numberFormat.formatCode : null;
        float value;
        if (!horizontal) {
          value = crossMinValue;
        } else {
          value = minValue;
        }
        float step = !horizontal ? crossMajorUnit : majorUnit;
        float end;
        if (!horizontal) {
          // Vertical charts take the upper bound per series from crossMaxValues, so seriesIndex
          // must be within that array.
          end = crossMaxValues[seriesIndex];
        } else {
          end = maxValue;
        }
        if (end != value)
        {
          // This accumulates step in float, so step must be positive. The end != value check skips
          // the loop when the range holds a single value.
          for (; value <= end; value += step)
          {
            StringValue label = formatValue(scaleByUnit(valueAxis, (double) value), format);
            maxWidth = MathUtil.maxFloat(maxWidth, measureLabel(renderer, label, metrics).getWidth());
            if (label != null) {
              label.release();
            }
          }
        }
      }
    }
    else
    {
      TextMetrics metrics = drawMarker(axis, renderer, shape, group, labelTextSize, false);
      int interval = (int) getScaleFactor();
      NumberFormat3 numberFormat;
      if (categoryAxis instanceof Axis)
      {
        Axis categoryAxisInfo = (Axis) categoryAxis;
        numberFormat = categoryAxisInfo != null ? categoryAxisInfo.numFmt : null;
      }
      else if (categoryAxis instanceof ChartAxis)
      {
        ChartAxis categoryAxisInfo = (ChartAxis) categoryAxis;
        numberFormat = categoryAxisInfo != null ? categoryAxisInfo.numberFormat : null;
      }
      else
      {
        numberFormat = null;
      }
      ValueList seriesList = group.axIds;
      if (CurrencyData.sizeOf((ArgList) seriesList) > 0)
      {
        int seriesTotal = CurrencyData.sizeOf((ArgList) seriesList);
        maxWidth = 0.0F;
        for (int seriesNumber = 0; seriesNumber < seriesTotal; seriesNumber++)
        {
          SeriesBase series = (SeriesBase) CurrencyData.elementAt(seriesList, seriesNumber);
          if (series != null)
          {
            NumericReference numRef;
            StringReference strRef;
            if (!(series instanceof ScatterSeries) && !(series instanceof BubbleSeries))
            {
              CategoryRef categories;
              if (series != null) {
                categories = series.categories;
              } else {
                categories = null;
              }
              strRef = categories != null ? categories.strRef : null;
              numRef = categories != null ? categories.numRef : null;
            }
            else
            {
              // Scatter and bubble series take their labels from x values rather than from
              // categories.
              ScatterSeries scatter = (ScatterSeries) series;
              CategoryData xValues;
              if (scatter != null) {
                xValues = scatter.xValues;
              } else {
                xValues = null;
              }
              strRef = xValues != null ? xValues.strRef : null;
              numRef = xValues != null ? xValues.numRef : null;
            }
            // Numeric references, or an axis number format, route labels through value formatting.
            // Otherwise the cached strings are measured directly.
            if (numRef == null && numberFormat == null)
            {
              if (strRef != null)
              {
                ValueList points = strRef.stringCache.points;
                for (int pointIndex = 0; pointIndex < CurrencyData.sizeOf((ArgList) points); pointIndex += interval)
                {
                  ChartIndexed point = (ChartIndexed) CurrencyData.getAt((ArgList) points, pointIndex);
                  if (point != null)
                  {
                    StringValue text = point.element.value;
                    if (text != null) {
                      maxWidth = MathUtil.maxFloat(maxWidth, measureLabel(renderer, text, metrics).getWidth());
                    }
                  }
                }
              }
              else
              {
                // no category data: labels are the point numbers
                for (int pointIndex = 0; pointIndex < pointCount; pointIndex += interval)
                {
                  // Without category data, labels are 1-based point numbers.
                  StringValue label = formatValue((double) (pointIndex + 1), (StringValue) null);
                  if (label != null) {
                    maxWidth = MathUtil.maxFloat(maxWidth, measureLabel(renderer, label, metrics).getWidth());
                  }
                }
              }
            }
            else
            {
              NumericCache numCache;
              if (numRef != null) {
                numCache = numRef.numCache;
              } else {
                numCache = null;
              }
              ValueList points;
              if (numCache != null) {
                points = numCache.points;
              } else {
                points = null;
              }
              ValueRef2 formatCode;
              if (numCache != null) {
                formatCode = numCache.formatCode;
              } else {
                formatCode = null;
              }
              // The category axis number format, when present, takes precedence over the format
              // code stored in the cache.
              StringValue format = numberFormat != null ? numberFormat != null ? numberFormat.formatCode : null : formatCode != null ? formatCode.value : null;
              for (int pointIndex = 0; pointIndex < CurrencyData.sizeOf((ArgList) points); pointIndex += interval)
              {
                SeriesHeader point = (SeriesHeader) CurrencyData.getAt((ArgList) points, pointIndex);
                if (point != null)
                {
                  StringValue text = point.cache.value;
                  if (text != null)
                  {
                    StringValue label = formatValue(text.toDouble(), format);
                    maxWidth = MathUtil.maxFloat(maxWidth, measureLabel(renderer, label, metrics).getWidth());
                    if (label != null) {
                      label.release();
                    }
                  }
                }
              }
            }
          }
        }
      }
      else
      {
        maxWidth = 0.0F;
      }
    }
    // Area3DChart2 groups that are not RevolvedSurface report no width for a ChartAxis.
    return !(group instanceof RevolvedSurface) && group instanceof Area3DChart2 && axis instanceof ChartAxis ? 0.0F : maxWidth;
  }
  
  private static StringValue getPrimaryPoint(SeriesBase series)
  {
    StringValue result = null;
    NumberSource values;
    if (series != null) {
      values = series.values;
    } else {
      values = null;
    }
    NumericReference numRef;
    if (values != null) {
      numRef = values.numRef;
    } else {
      numRef = null;
    }
    NumericCache numCache;
    if (numRef != null) {
      numCache = numRef.numCache;
    } else {
      numCache = null;
    }
    ValueRef2 formatCode;
    if (numCache != null) {
      formatCode = numCache.formatCode;
    } else {
      formatCode = null;
    }
    return formatCode != null ? formatCode.value : result;
  }
  
  private static StringValue getPointAt(SeriesBase series, int index)
  {
    StringValue result = null;
    NumberSource values;
    if (series != null) {
      values = series.values;
    } else {
      values = null;
    }
    NumericReference numRef;
    if (values != null) {
      numRef = values.numRef;
    } else {
      numRef = null;
    }
    NumericCache numCache;
    if (numRef != null) {
      numCache = numRef.numCache;
    } else {
      numCache = null;
    }
    SeriesHeader point = (SeriesHeader) CurrencyData.getAt(numCache != null ? (ArgList) numCache.points : (ArgList) null, index);
    return point != null ? point.formatCode : result;
  }
  
  private static int getPointOrdinal(SeriesBase series, int index)
  {
    ValueList noPoints = null;
    NumberSource values;
    if (series != null) {
      values = series.values;
    } else {
      values = null;
    }
    NumericReference numRef;
    if (values != null) {
      numRef = values.numRef;
    } else {
      numRef = null;
    }
    NumericCache numCache;
    if (numRef != null) {
      numCache = numRef.numCache;
    } else {
      numCache = null;
    }
    SeriesHeader point = (SeriesHeader) CurrencyData.getAt(numCache != null ? (ArgList) numCache.points : (ArgList) noPoints, index);
    // Falls back to the requested position when no cached point exists there.
    return point != null ? point.index : index;
  }
  
  private static double getPointValue(SeriesBase series, int index)
  {
    StringValue text = null;
    NumberSource values;
    if (series != null) {
      values = series.values;
    } else {
      values = null;
    }
    NumericReference numRef;
    if (values != null) {
      numRef = values.numRef;
    } else {
      numRef = null;
    }
    NumericCache numCache;
    if (numRef != null) {
      numCache = numRef.numCache;
    } else {
      numCache = null;
    }
    SeriesHeader point = (SeriesHeader) CurrencyData.getAt(numCache != null ? (ArgList) numCache.points : (ArgList) null, index);
    if ((point != null ? point.cache : null) != null) {
      text = (point != null ? point.cache : null).value;
    }
    // Integer.MAX_VALUE marks a missing value
    return text != null ? text.toDouble() : 2.147483647E9;
  }
  
  private void normalizePercentages(SeriesBase series, int count)
  {
    double[] values = new double[count];
    double total = 0.0;
    for (int index = 0; index < count; index++)
    {
      values[index] = getPointValue(series, index);
      total = values[index] + total;
    }
    int sum = 0;
    for (int index = 0; index < count; index++)
    {
      // Example: three equal values give 33 each, for a sum of 99. The one missing unit then goes
      // to the entry that sorts first by rounding error.
      percentages[index] = (int) MathUtil.round(100.0 * values[index] / total);
      sum = percentages[index] + sum;
    }
    // rounded shares may not add up to 100; adjust entries in the comparator's order of rounding error
    if (sum != 100)
    {
      ValueList errors = CurrencyData.newDefault();
      for (int index = 0; index < count; index++) {
        // The error is the distance between the rounded share and the exact share.
        CurrencyData.addEntry(errors, new SortKey(index, MathUtil.absDouble(percentages[index] - 100.0 * values[index] / total)), false);
      }
      SortKeyComparator comparator = new SortKeyComparator();
      CurrencyData.sortWith(errors, comparator);
      comparator.release();
      if (sum > 100)
      {
        int excess = sum - 100;
        // Each unit of difference goes to a different entry, taken in sorted order, so the
        // adjustment needs no more units than there are entries.
        for (int step = 0; step < excess; step++)
        {
          int target = ((SortKey) CurrencyData.elementAt(errors, step)).index;
          percentages[target]--;
        }
      }
      else
      {
        int missing = 100 - sum;
        for (int step = 0; step < missing; step++)
        {
          int target = ((SortKey) CurrencyData.elementAt(errors, step)).index;
          percentages[target]++;
        }
      }
      CurrencyData.dispose(errors);
      if (errors != null) {
        errors.release();
      }
    }
  }
  
  private float[][] buildCumulativeTable(SeriesGroup group)
  {
    // Rows are indexed by series number. Rows for null series stay null, and so do rows past the
    // series list size.
    float[][] table = new float[seriesCount * pointCount][];
    float[] negativeTotals = new float[pointCount];
    float[] positiveTotals = new float[pointCount];
    if (seriesCount > 0 && pointCount > 0)
    {
      int seriesTotal = CurrencyData.sizeOf((ArgList) group.axIds);
      for (int seriesNumber = 0; seriesNumber < seriesTotal; seriesNumber++)
      {
        SeriesBase series = (SeriesBase) CurrencyData.elementAt(group.axIds, seriesNumber);
        if (series != null)
        {
          table[seriesNumber] = new float[pointCount];
          for (int pointIndex = 0; pointIndex < pointCount; pointIndex++)
          {
            float value = (float) getPointValue(series, pointIndex);
            // This is the float form of the missing-value marker from getPointValue. The row for
            // this series stops at its first missing point, and the later entries stay 0.
            if (value == 2.1474836E9F) {
              break;
            }
            // Negative and positive values keep separate running totals per point, so each stack
            // grows away from zero in its own direction. Values 3, -2, 4 at one point store 3, -2
            // and 7.
            if (value < 0.0F)
            {
              if (seriesNumber == 0) {
                negativeTotals[pointIndex] = 0.0F;
              }
              negativeTotals[pointIndex] = value + negativeTotals[pointIndex];
              table[seriesNumber][pointIndex] = negativeTotals[pointIndex];
            }
            else if (value >= 0.0F)
            {
              if (seriesNumber == 0) {
                positiveTotals[pointIndex] = 0.0F;
              }
              positiveTotals[pointIndex] = value + positiveTotals[pointIndex];
              table[seriesNumber][pointIndex] = positiveTotals[pointIndex];
            }
          }
        }
      }
    }
    return table;
  }
  
  private Vector2F computeRectAt(SurfaceSource chart, int seriesIndex, int pointIndex)
  {
    RotatedSurface overlapChart;
    if (chart instanceof RotatedSurface) {
      overlapChart = (RotatedSurface) chart;
    } else {
      overlapChart = null;
    }
    GapWidth gapWidth;
    if (chart != null) {
      gapWidth = chart.gapWidth;
    } else {
      gapWidth = null;
    }
    Overlap overlap;
    if (overlapChart != null) {
      overlap = overlapChart.overlap;
    } else {
      overlap = null;
    }
    int gapPercent = gapWidth != null ? gapWidth.value : 0;
    int overlapPercent = overlap != null ? overlap.value : 0;
    float gap = gapPercent / 100.0F;
    float overlapRatio = overlapPercent / 100.0F;
    boolean atOrigin = chart instanceof RevolvedSurface && stacked;
    boolean percent = stacked && percentStacked;
    // Stacked bars share a single slot per category.
    float slots = !(stacked || percent) ? seriesCount : 1;
    // Horizontal charts reverse both the slot order and the point order.
    float slot = !horizontal ? seriesIndex : slots - 1.0F - seriesIndex;
    int point = horizontal ? pointCount - 1 - pointIndex : pointIndex;
    float gapTotal = pointCount * gap;
    float slotTotal = pointCount * slots;
    float total = (1.0F - slots) * (pointCount * overlapRatio) + (gapTotal + slotTotal);
    float width = 1.0F / total;
    // Worked example with 2 points, 2 series, gap 150 and overlap 0, not stacked: slots 2,
    // gapTotal 3, slotTotal 4, total 7, width 1/7. Series 1 at point 1 then lands at 1/7 + 0.5 +
    // 1.5 * 0.5 / 7, about 0.75. Both values are fractions of the category axis length.
    float position = (atOrigin ? 0.0F : slot) * ((0.5F - overlapRatio * 0.5F) * 2.0F) / total + ((float) point / pointCount + gap * (0.5F * width));
    return new Vector2F(position, width);
  }
  
  private Vector2F computeRangeBounds(float low, float high, float negativeTotal, float positiveTotal)
  {
    boolean percent;
    if (stacked && percentStacked) {
      percent = true;
    } else {
      percent = false;
    }
    float min;
    if (!horizontal) {
      min = crossMinValue;
    } else {
      min = minValue;
    }
    float range;
    if (!horizontal) {
      range = crossValueRange;
    } else {
      range = valueRange;
    }
    float scale = range + min;
    // When the axis starts above zero, a bar base at zero (within 0.001) is moved to the axis
    // minimum, so the bar starts at the visible edge.
    if (min > 0.0F && low >= -0.001 && low <= 0.001) {
      low = min;
    }
    float divisor;
    if (percent)
    {
      if (positiveTotal >= negativeTotal) {
        divisor = positiveTotal;
      } else {
        divisor = -negativeTotal;
      }
    }
    else
    {
      divisor = 1.0F;
    }
    if (percent)
    {
      if (!(positiveTotal >= -negativeTotal)) {
        scale = -min;
      }
    }
    else
    {
      scale = 1.0F;
    }
    // Maps the value onto a 0 to 1 fraction of the axis. Outside percent mode, scale and divisor
    // are both 1, so this is (low - min) / range.
    float start = (low * scale / divisor - min) / range;
    float end = (scale * high / divisor - min) / range;
    float first;
    // Vertical axes count from the opposite end, so the fraction is taken from one.
    if (!horizontal) {
      first = 1.0F - start;
    } else {
      first = start;
    }
    float second;
    if (!horizontal) {
      second = 1.0F - end;
    } else {
      second = end;
    }
    // After this swap the larger coordinate always comes first. Example, not percent: min 0, range
    // 50, low 10, high 30 gives 0.2 and 0.6; a vertical bar yields (0.8, 0.4) and a horizontal one
    // (0.6, 0.2).
    if (!horizontal && 1.0F - end >= 1.0F - start || horizontal && end >= start)
    {
      float swap = first;
      first = second;
      second = swap;
    }
    return new Vector2F(first, second);
  }
}

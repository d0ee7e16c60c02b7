package formula;

public final class SeriesRenderer
    extends DocumentLayoutHelper
{   
  private ValueList items = null;

  public RectF2 bounds = null;

  private float rotation = 0.0f;

  private float scale2 = 0.0f;

  private float depth = 0.0f;

  private float minX = 0.0f;

  private float rangeX = 0.0f;
  private float maxValue = 0.0f;

  private float lineWidth = 0.0f;

  private float count = 0.0f;

  private float lastUnitSize = 0.0f;
  private float minValue = 0.0f;

  private float[] pointValues = null;

  private boolean topEnabled = false;
  private boolean bottomEnabled = false;
  private boolean labelsOnTop = false;
  private boolean labelsOnBottom = false;
  private int seriesCount = 0;
  private int pointCount = 0;
  private boolean leftOutside = false;
  private boolean rightOutside = false;
  private float leftLabelWidth = 0.0f;
  private float rightLabelWidth = 0.0f;
  private float topExtent = 0.0f;
  private float bottomExtent = 0.0f;
  private float leftExtent = 0.0f;
  private float rightExtent = 0.0f;
  private float topLabelHeight = 0.0f;
  private boolean stacked = false;
  private boolean centered = false;
  private boolean reversed = false;
  private boolean mirrored = false;
  private boolean flipped = false;
  public float scale = 0.0f;

  private ValueElement2 dataSet = null;
  private ChartAxis axis = null;
  private RectF2 axis2 = null;

  private int layoutPass = 0;
  private ValueList[] labelArrays = null;
  private ValueList minPoints = null;
  private ValueList maxPoints = null;
  private float angle = 0.0f;
  private float elevation = 0.0f;

  private RectF2 textureRect = null;

  private Point3[] controlPoints = null;
 
  private float thickness = 0.0f;

  private void layoutItems(
    ValueList seriesList,
    ShapeBase shape,
    RenderListener listener,
    RectF2 area,
    boolean remeasure)
  {
    // Both are reset to the float nearest Integer.MAX_VALUE at the start of every layout pass.
    this.minX = 2.1474836E09F;
    this.minValue = 2.1474836E09F;
    // Zeroed so the maxFloat accumulation below starts fresh on each pass.
    this.leftLabelWidth = 0.0f;
    this.rightLabelWidth = 0.0f;
    this.topExtent = 0.0f;
    this.bottomExtent = 0.0f;
    this.leftExtent = 0.0f;
    this.rightExtent = 0.0f;
    this.topLabelHeight = 0.0f;
    this.layoutPass = 1;
    boolean isLabelVisible = isLabelVisible(shape);
    int legendPosition = getLegendPosition(shape);
    float labelGap = 3.0f * this.scale2;
    float tickGap = 5.0f * this.scale2;
    float edgeGap = 3.0f * this.scale2;
    float titleGap = 15.0f * this.scale2;
    float legendMargin = (shape.labelRef != null) ? (10.0f * this.scale2) : 0.0f;
    // The layout arithmetic reserves legend room on the right for position 0, on the left for 2,
    // at the top for 3 and at the bottom for 1.
    boolean isHorizontal = legendPosition == 2 || legendPosition == 0;

    if (shape instanceof FlagShape)
    {
      this.pointCount = CurrencyData.sizeOf((ArgList)shape.argList);
    }

    RectF2 legendRect = layoutLegend(listener, shape, area, isHorizontal);

    // Legend room is reserved only on the axis the legend sits on, and not at all when
    // isLabelVisible is true.
    float legendWidth = (isHorizontal && !isLabelVisible) ? legendRect.getWidth() : 0.0f;
    float legendHeight = (!isHorizontal && !isLabelVisible) ? legendRect.getHeight() : 0.0f;
    ShapeBounds shapeBounds = (shape != null) ? shape.bounds : null;
    ManualLayout layout = (shapeBounds != null) ? shapeBounds.layout : null;
    ManualLayout2 manualLayout = (layout != null) ? layout.manualLayout : null;
    boolean hasManualLayout = manualLayout != null;

    int itemCount = CurrencyData.sizeOf((ArgList)seriesList);
    // Each item recomputes the plot rectangle. The label extents grow through maxFloat across
    // items and are never shrunk inside the loop, so a later item gets at least the margins of
    // earlier ones. The title heights are assigned, not maxed, and so reflect only the current
    // item.
    for (int index = 0; index < itemCount; index++)
    {
      Mark sourceItem = (Mark)CurrencyData.itemAt(seriesList, index);

      // computeNow is false because axis2 for this item is only known at the end of the loop body,
      // where computeLayout runs.
      prepareItem(listener, shape, sourceItem, index, false);

      TitledSeries ts = dataSet instanceof TitledSeries ? (TitledSeries)dataSet : null;
      ChartTitle seriesTitle;
      if (ts != null)
      {
        seriesTitle = ts.title;
      }
      else
      {
        Axis valueAxis = dataSet instanceof Axis ? (Axis)dataSet : null;
        if (valueAxis != null)
        {
          seriesTitle = valueAxis.title;
        }
        else
        {
          ChartAxis chartAxis = dataSet instanceof ChartAxis ? (ChartAxis)dataSet : null;
          if (chartAxis != null)
          {
            seriesTitle = chartAxis.title;
          }
          else
          {
            seriesTitle = null;
          }
        } 
      } 
      Dimension2F seriesLabelSize = measureLabel(listener, getLabel(seriesTitle),
        measureTitle(seriesTitle, listener, shape, sourceItem, this.scale2, false));

      ChartTitle secondaryTitle = (this.axis != null) ? this.axis.title : null;
      Dimension2F axisTitle = measureLabel(listener, getLabel(secondaryTitle),
        measureTitle(secondaryTitle, listener, shape, sourceItem, this.scale2, false));

      if (topEnabled)
      {
        // The reversed flag picks which axis supplies the sum; it only adds room when rightOutside
        // is set.
        float sum = computeSeriesSum(listener, shape, sourceItem, this.reversed ? this.dataSet : this.axis, index);
        this.topExtent = MathUtil.maxFloat(this.topExtent, this.rightOutside ? sum : 0.0f);

        Dimension2F topTitleSize = (!this.reversed ? axisTitle : seriesLabelSize);
        this.topLabelHeight = topTitleSize.getHeight();
      }
      else
      {
        if (bottomEnabled)
        {
          float sum = computeSeriesSum(listener, shape, sourceItem, this.reversed ? this.dataSet : this.axis, index);
          this.bottomExtent = MathUtil.maxFloat(this.bottomExtent, this.rightOutside ? sum : 0.0f);
        } 
      } 

      // Horizontal room taken by axis labels and titles
      float topSpace = (this.topExtent > 0.0f) ? (this.topExtent + labelGap + tickGap + edgeGap) : edgeGap;
      float topTitleSpace = (this.topLabelHeight > 0.0f) ? (this.topLabelHeight + titleGap) : 0.0f;
      float bottomSpace = (this.bottomExtent > 0.0f) ? (this.bottomExtent + labelGap + tickGap + edgeGap) : edgeGap;
      float bottomTitleSpace = (this.bottomExtent > 0.0f) ? (this.bottomExtent + titleGap) : 0.0f;
      float xx;
      float xWidth;
      if (hasManualLayout)
      {
        MarkerElement x = (manualLayout != null) ? manualLayout.x : null;
        SpacerElement width = (manualLayout != null) ? manualLayout.width : null;
        float areaLeft = area.getLeft();
        float areaWidth = area.getWidth();
        // Manual x and width are fractions of the area, e.g. x = 0.1 with left 20 and width 400
        // gives xx = 60.
        xx = (float)x.value.toDouble() * areaWidth + areaLeft;
        xWidth = (float)width.value.toDouble() * area.getWidth();

        // If the axis labels would start left of the area, the plot is pushed right by exactly the
        // label and title room.
        if (xx - topSpace - labelGap - tickGap < area.getLeft())
        {
          xx = topSpace + (topTitleSpace + area.getLeft());
        }

        // This trims the width so the plot stops before a right-hand legend.
        if (area.getWidth() - legendWidth < xx + xWidth && legendPosition == 0)
        {
          xWidth = area.getWidth() - legendWidth - xx - bottomSpace - bottomTitleSpace;
        }
      }
      else
      {
        float rightLegendSpace = (legendPosition == 0) ? (2.0f * legendMargin + legendWidth) : 0.0f;

        // For example, with scale2 = 1, no labels, a left legend 50 wide and a margin of 10: xx =
        // left + 70 + 3.
        xx = topSpace + (topTitleSpace + (((legendPosition == 2) ? (2.0f * legendMargin + legendWidth) : 0.0f) + area.getLeft()));

        xWidth = area.getLeft() + area.getWidth() - xx - bottomSpace - bottomTitleSpace - rightLegendSpace;
      } 

      // A zero count is treated as 1, so the whole width becomes one slot instead of dividing by
      // zero.
      float slotWidth = xWidth / ((this.count != 0.0f) ? this.count : 1.0f);

      if (this.labelsOnBottom)
      {
        float barValue = computeBarValue(listener, shape, sourceItem, slotWidth, this.scale2);
        this.leftLabelWidth = MathUtil.maxFloat(this.leftLabelWidth, this.leftOutside ? barValue : 0.0f);

        Dimension2F leftTitleSize = (this.reversed ? axisTitle : seriesLabelSize);
        this.leftExtent = leftTitleSize.getHeight();
      }
      else
      {
        if (this.labelsOnTop)
        {
          float barValue = computeBarValue(listener, shape, sourceItem, slotWidth, this.scale2);
          this.rightLabelWidth = MathUtil.maxFloat(this.rightLabelWidth, this.leftOutside ? barValue : 0.0f);

          Dimension2F rightTitleSize = (this.reversed ? axisTitle : seriesLabelSize);
          this.rightExtent = rightTitleSize.getHeight();
        }
      } 

      // Vertical room taken by axis labels and titles
      float rightSpace = (this.rightLabelWidth > 0.0f) ? (this.rightLabelWidth + labelGap + tickGap + edgeGap) : edgeGap;
      float rightTitleSpace = (this.rightExtent > 0.0f) ? (this.rightExtent + titleGap) : 0.0f;
      float leftSpace = (this.leftLabelWidth > 0.0f) ? (this.leftLabelWidth + labelGap + tickGap + edgeGap) : edgeGap;
      float leftTitleSpace = (this.leftExtent > 0.0f) ? (this.leftExtent + titleGap) : 0.0f;
      float yy;
      float yHeight;
      if (hasManualLayout)
      {
        ShapeElement2 y = (manualLayout != null) ? manualLayout.y : null;
        Shape4 h = (manualLayout != null) ? manualLayout.h : null;
        float areaTop = area.getTop();
        float areaHeight = area.getHeight();

        yy = areaTop + (float)y.value.toDouble() * areaHeight - (shape.inverted ? 0.02f : 0.01f);

        float manualHeight = (float)h.value.toDouble() * area.getHeight();

        // When the manual box plus label room exceeds the area height, the height shrinks to what
        // remains after yy and that room.
        yHeight = (yy + manualHeight + leftSpace + rightSpace + leftTitleSpace + rightTitleSpace > area.getHeight())
          ? (area.getHeight() - yy - leftSpace - leftTitleSpace - rightSpace - rightTitleSpace)
          : manualHeight;
      }
      else
      {
        RectF2 titleRect = layoutTitle(listener, area, shape, this.scale2);

        // Without an automatic range, an extra 12 scaled units are left below the title.
        float titleOffset = isAutoRange(shape) ? 0.0f : (12.0f * this.scale2);
        float titleTop = titleRect.getTop() - area.getTop();
        float titleHeight = titleRect.getHeight();
        float legendGap = (legendPosition == 3) ? (12.0f * this.scale2) : 0.0f;
        float topLegendSpace = (legendPosition == 3) ? legendHeight : 0.0f;
        float bottomLegendSpace = (legendPosition == 1) ? legendHeight : 0.0f;

        yy = rightTitleSpace + (rightSpace + (titleOffset + area.getTop() + titleTop + titleHeight + legendGap + topLegendSpace));

        yHeight = area.getTop() + area.getHeight() - yy - leftSpace - leftTitleSpace - bottomLegendSpace;
      } 

      // Overwritten on every pass; after the loop, axis2 holds the last item's rectangle, which
      // drawItems and paint read.
      this.axis2 = new RectF2(xx, yy, xWidth, yHeight);
      computeLayout(listener, shape, sourceItem, index);
    } 
  }

  /**
   * True only for the three grouping types with a non-null, stacked grouping; any other mark gives
   * false.
   */
  private static boolean isPrimaryEnabled(Mark mark)
  {
    boolean stacked = false;
    if (mark instanceof SurfaceSource)
    {
      SurfaceSource surfaceSource = (SurfaceSource)mark;

      BarGrouping g = surfaceSource.barGrouping;

      stacked = (g != null) && g.stacked;
    }
    else
    {
      if (mark instanceof ChartGroup2)
      {
        ChartGroup2 chartGroup2 = (ChartGroup2)mark;

        Grouping g = chartGroup2.grouping;

        stacked = (g != null) && g.stacked;
      }
      else
      {
        if (mark instanceof ChartGroup)
        {
          ChartGroup chartGroup = (ChartGroup)mark;

          Grouping g = chartGroup.grouping;

          stacked = (g != null) && g.stacked;
        } 
      } 
    } 

    return stacked;
  }

  /**
   * Same dispatch as isPrimaryEnabled, but reads the percent-stacked flag.
   */
  private static boolean isSecondaryEnabled(Mark mark)
  {
    boolean centered = false;
    if (mark instanceof SurfaceSource)
    {
      SurfaceSource surfaceSource = (SurfaceSource)mark;

      BarGrouping g = surfaceSource.barGrouping;

      centered = (g != null) && g.percentStacked;
    }
    else
    {
      if (mark instanceof ChartGroup2)
      {
        ChartGroup2 chartGroup2 = (ChartGroup2)mark;

        Grouping g = chartGroup2.grouping;

        centered = (g != null) && g.percentStacked;
      }
      else
      {
        if (mark instanceof ChartGroup)
        {
          ChartGroup chartGroup = (ChartGroup)mark;

          Grouping g = chartGroup.grouping;

          centered = (g != null) && g.percentStacked;
        } 
      } 
    } 

    return centered;
  }

  /**
   * Only a SurfaceSource with non-null, enabled options counts; every other mark gives false.
   */
  private static boolean isTertiaryEnabled(Mark mark)
  {
    boolean reversed = false;
    if (mark instanceof SurfaceSource)
    {
      SurfaceSource surfaceSource = (SurfaceSource)mark;

      SurfaceOptions s = (surfaceSource != null) ? surfaceSource.options : null;

      reversed = (s != null) && s.enabled;
    }

    return reversed;
  }

  /**
   * Two independent dispatches run in turn: pie slices or surface first, then the item faces. In
   * each, the first matching type wins.
   */
  private void applyItemEffects(
    ShapeBase shape,
    Mark mark,
    int index,
    RenderListener listener)
  {
    if (mark instanceof PieChartBase)
    {
      PieChartBase pieChartBase = (PieChartBase)mark;

      drawSlices(shape, pieChartBase);
    }
    else
    {
      if (shape instanceof OptionShape)
      {
        OptionShape optionShape = (OptionShape)shape;

        drawSurface(optionShape);
      } 
    } 

    if (mark instanceof SurfaceSource)
    {
      SurfaceSource surfaceSource = (SurfaceSource)mark;

      drawSeriesItems(shape, surfaceSource, index);
    }
    else
    {
      if (mark instanceof AreaChart2)
      {
        ChartGroup2 chartGroup2 = (ChartGroup2)mark;

        drawGroupFaces(this.axis2, shape, chartGroup2);
      }
      else
      {
        if (mark instanceof ChartGroup)
        {
          ChartGroup chartGroup = (ChartGroup)mark;

          drawBarFaces(this.axis2, shape, chartGroup);
        } 
      } 
    } 
  }

  /**
   * Only the first matching branch draws. The shape checks come before the later mark checks, so a
   * PairFlagShape is drawn as such whatever its mark.
   */
  private void drawItem(ShapeBase shape, Mark mark, RenderListener listener)
  {
    if (shape instanceof PairFlagShape)
    {
      PairFlagShape pairFlagShape = (PairFlagShape)shape;

      drawSeries(listener, this.axis2, pairFlagShape, this.scale2);
    }
    else
    {
      if (mark instanceof ChartGroupBase)
      {
        ChartGroupBase chartGroupBase = (ChartGroupBase)mark;

        drawGroupSeries(listener, this.axis2, shape, chartGroupBase, this.scale2);
      }
      else
      {
        if (shape instanceof PlainShape)
        {
          PlainShape plainShape = (PlainShape)shape;

          drawHighLowLines(listener, this.axis2, plainShape);
        }
        else
        {
          if (mark instanceof PieChartData)
          {
            PieChartData pieChartData = (PieChartData)mark;

            drawPieSeries(listener, this.axis2, shape, pieChartData);
          }
          else
          {
            if (mark instanceof LineChart2)
            {
              LineChart2 lineChart2 = (LineChart2)mark;

              drawLineSeries(listener, this.axis2, shape, lineChart2, this.scale2);
            }
            else
            {
              if (mark instanceof PieOfPieChart)
              {
                PieOfPieChart pieOfPieChart = (PieOfPieChart)mark;

                layoutPoints(listener, this.axis2, shape, pieOfPieChart);
              }
            } 
          } 
        } 
      } 
    } 
  }

  /**
   * Sets the per-item flags, axes and range that computeLayout and every draw call read, so it
   * must run before them for each item. pointCount only ever grows here.
   */
  private void prepareItem(
    RenderListener listener,
    ShapeBase shape,
    Mark mark,
    int index,
    boolean computeNow)
  {
    this.pointCount = MathUtil.maxInt(this.pointCount, getLabelDigits(mark));

    this.stacked = isPrimaryEnabled(mark);
    this.centered = isSecondaryEnabled(mark);
    this.reversed = isTertiaryEnabled(mark);

    this.dataSet = getSourceChart(shape, mark);
    this.axis = getSecondaryAxis(shape, mark);

    TitledSeries ts = this.dataSet instanceof TitledSeries ? (TitledSeries)this.dataSet : null;
    AxisPosition p;
    if (ts != null)
    {
      p = ts.position;
    }
    else
    {
      Axis valueAxis = this.dataSet instanceof Axis ? (Axis)this.dataSet : null;
      if (valueAxis != null)
      {
        p = valueAxis.axPos;
      }
      else
      {
        ChartAxis chartAxis = this.dataSet instanceof ChartAxis ? (ChartAxis)this.dataSet : null;
        if (chartAxis != null)
        {
          p = chartAxis.axisPosition;
        }
        else
        {
          p = null;
        }
      } 
    } 
    AxisPosition p2 = (this.axis != null) ? this.axis.axisPosition : null;

    // A reversed item swaps the roles of the two axes
    this.topEnabled = (!this.reversed ? p2 : p) != null ? ((!this.reversed ? p2 : p).left) : false;
    this.bottomEnabled = (!this.reversed ? p2 : p) != null ? ((!this.reversed ? p2 : p).other) : false;

    this.labelsOnTop = (!this.reversed ? p : p2) != null ? ((!this.reversed ? p : p2).top) : false;
    this.labelsOnBottom = (!this.reversed ? p : p2) != null ? ((this.reversed ? p2 : p).bottom) : false;

    // The number of entries in this mark's argument list.
    this.seriesCount = CurrencyData.sizeOf((ArgList)mark.argList);

    this.leftOutside = isVisible(!this.reversed ? this.dataSet : this.axis);
    this.rightOutside = isVisible(this.reversed ? this.dataSet : this.axis);

    this.mirrored = hasLabel(mark, !this.reversed ? this.dataSet : this.axis);
    this.flipped = hasLabel(mark, this.reversed ? this.dataSet : this.axis);

    loadRange(index);

    if (computeNow)
    {
      computeLayout(listener, shape, mark, index);
    }
  }

  private void drawItems(
    ShapeBase shape,
    ValueList seriesList,
    RenderListener listener)
  {
    LineJoinStyle lineJoinStyle = LineJoinStyle._o2canvas_lj_bevel;

    listener.endGroup();
    
    LineCapStyle lineCapStyle = LineCapStyle._o2canvas_lc_butt;

    listener.endPath();
    
    Chart chart = (shape != null && shape.chart != null) ? shape.chart.chart : null;
    ValueList seriesItems = (chart != null && chart.plotArea != null) ? chart.plotArea.seriesItems : null;

    // Grid and item effects run only while items is null. The list is created here, so later calls
    // on this instance skip the block.
    if (this.items == null)
    {
      this.items = CurrencyData.newDefault();
      int count = CurrencyData.sizeOf((ArgList)seriesList);
      for (int i = 0; i < count; i++)
      {
        Mark mark = (Mark)CurrencyData.itemAt(seriesList, i);

        // Pie items never get a grid or ticks. With exactly two plot-area series only the first
        // item does; with more than two every item does; with fewer none does.
        boolean isGrouped = (!(mark instanceof PieChartBase)) && 
          ((i == 0 && CurrencyData.sizeOf((ArgList)seriesItems) == 2) || CurrencyData.sizeOf((ArgList)seriesItems) > 2);

        prepareItem(listener, shape, mark, i, true);
        if (isGrouped)
        {
          drawGrid(listener, this.axis2, shape, mark, this.scale2);
        }

        applyItemEffects(shape, mark, i, listener);
      } 
    }
    
    boolean drawOutline = !(shape instanceof OptionShape);
    boolean drawFill = shape.inverted || shape instanceof OptionShape;

    Point3 point3 = newVector3(0.5F, 0.5F, (shape instanceof FlagShape) ? 0.5F : 0.0F);
    boolean inverted = (shape != null) ? shape.inverted : false;

    Point3[] ctrlPoints1 = new Point3[2];

    if (shape instanceof OptionShape)
    {
      ctrlPoints1[0] = newVector3(0.0F, 0.0F, 0.0F);
      ctrlPoints1[1] = newVector3(1.0F, 1.0F, 1.0F);
    }
    else if (shape instanceof FlagShape && !(shape instanceof StyledShape))
    {
      ShapeBounds shapeBounds = (shape != null) ? shape.bounds : null;
      ManualLayout layout = (shapeBounds != null) ? shapeBounds.layout : null;
      ManualLayout2 manualLayout = (layout != null) ? layout.manualLayout : null;

      boolean isManual = manualLayout != null;
      float left = this.axis2.getLeft();
      float top = this.axis2.getTop();
      float width = this.axis2.getWidth();
      float height = this.axis2.getHeight();

      float centerX = (float)(left + 0.5D * width);
      float centerY = (float)(top + 0.5D * height);

      // Square plot area centred on the previous one
      float side = ((!isManual && !inverted) ? 0.8F : 1.0F) * MathUtil.minFloat(width, height);

      this.axis2 = new RectF2(centerX - 0.5F * side, centerY - 0.5F * side, side, side);
    }
    else
    {
      ctrlPoints1[0] = newVector3(0.0F, 0.0F, -0.5F * this.thickness);
      ctrlPoints1[1] = newVector3(1.0F, 1.0F, this.thickness);
    } 
    
    // The shadow is rendered before the series loop, so series are painted over it.
    renderShadow(listener, point3, drawFill, drawOutline);
    
    int count = CurrencyData.sizeOf((ArgList)seriesList);
    for (int index = 0; index < count; index++)
    {
      Mark sourceItem = (Mark)CurrencyData.itemAt(seriesList, index);

      boolean isGrouped = (!(sourceItem instanceof PieChartBase)) && 
        ((index == 0 && CurrencyData.sizeOf((ArgList)seriesItems) == 2) || CurrencyData.sizeOf((ArgList)seriesItems) > 2);

      // computeNow is true here, so the layout is redone against the current axis2, including the
      // squared one above.
      prepareItem(listener, shape, sourceItem, index, true);
      
      drawItem(shape, sourceItem, listener);
      
      drawSeriesShapes(listener, this.axis2, shape, sourceItem);
      
      drawLabels(shape, sourceItem, listener, this.axis2, this.scale2);
      
      if (isGrouped)
      {
        drawTicks(listener, this.axis2, shape, sourceItem, this.scale2);
        drawAxisLabels(listener, this.axis2, shape, sourceItem, this.scale2);
      } 

      // Label arrays are released after each item, so the next item's prepareItem starts with none
      // pending.
      releasePendingLayers(sourceItem);
    } 
  }

  private void releasePendingLayers(Mark mark)
  {
    boolean isRadar = mark instanceof RadarChart;
    boolean isSurface = (mark instanceof ChartGroupBase) || (mark instanceof PieChartData);

    boolean addSlot = reversed || isRadar || isSurface;
    // For example, count 4 with an added slot and a scale factor of 2 gives 2.5, so floor releases
    // entries 0 and 1. labelArrays must hold at least that many entries.
    float layerCount = (addSlot ? (this.count + 1.0f) : this.count) / getScaleFactor();

    if (this.labelArrays != null)
    {
      if (!(this.dataSet instanceof Axis))
      {
        for (int index = 0; index < MathUtil.floor(layerCount); index++)
        {
          ValueList valueList = this.labelArrays[index];

          CurrencyData.disposeList(valueList);
          if (valueList != null)
          {
            valueList.release();
          } 
        } 
      } 

      // The reference is cleared even when the entries are kept for an Axis data set.
      this.labelArrays = null;
    } 
  }

  public final void paint(
    ShapeBase shape,
    RenderListener listener,
    float pixelScale)
  {
    // Set first because layoutItems and every draw step scale their gaps by scale2.
    this.scale2 = pixelScale;

    listener.setMiterLimit(pixelScale);
    
    RectF2 drawingBounds = this.bounds;
    
    ValueList seriesList = getSeries(shape);
    // These lists are allocated for each paint and disposed and released at the end.
    this.minPoints = CurrencyData.newDefault();
    this.maxPoints = CurrencyData.newDefault();
    
    initRanges(shape, seriesList);
    // Holds one slot per series.
    this.pointValues = new float[CurrencyData.sizeOf((ArgList)seriesList)];

    ChartSpace chartSpace = shape.chart;

    Chart chart = (chartSpace != null) ? chartSpace.chart : null;
    View3D view3D = (chart != null) ? chart.view3D : null;
    ChartFlag axisFlag = (view3D != null) ? view3D.rightAngleAxes : null;
    boolean rightAngleAxes = (axisFlag != null) ? axisFlag.flag : false;
    IntValueElement perspective = (view3D != null) ? view3D.perspective : null;
    FirstSliceAngle2 firstSliceAngle2 = (view3D != null) ? view3D.rotationX : null;
    HoleSize2 holeSize2 = (view3D != null) ? view3D.rotationY : null;

    int perspectiveValue = (perspective != null) ? perspective.value : 0;
    int rotationAngle = (firstSliceAngle2 != null) ? firstSliceAngle2.angle : 0;
    int rotationSize = (holeSize2 != null) ? holeSize2.size : 0;
    boolean inverted = (shape != null) ? shape.inverted : false;
    float perspectiveFactor = perspectiveValue / 200.0f;
    
    // Degrees to radians
    if (shape instanceof FlagShape && inverted)
    {
      // For inverted flag shapes, the angle is 2 minus the size, so a size of 30 gives -28
      // degrees, and the elevation is offset by 180 degrees.
      this.angle = (float)((2.0f - rotationSize) * 3.14159265358979D / 180.0D);
      this.elevation = (float)((float)(rotationAngle + 180) * 3.14159265358979D / 180.0D);
    }
    else
    {
      this.angle = (float)((float)rotationSize * 3.14159265358979D / 180.0D);
      this.elevation = (float)((float)rotationAngle * 3.14159265358979D / 180.0D);
    } 

    if (shape instanceof OptionShape && !inverted)
    {
      // A non-inverted OptionShape always uses a full turn (2π) and a quarter-turn elevation
      // (π/2), whatever the view settings.
      this.angle = 6.2831855F;
      this.elevation = 1.5707964F;
    }
    else
    {
      if (shape instanceof FlagShape && !(shape instanceof StyledShape))
      {
        if (!inverted)
        {
          this.angle = 0.0F;
          // A non-inverted plain flag shape is always viewed from straight on, tilted by -π/2.
          this.elevation = -1.5707964F;
        } 
      } 
    } 

    // The depth of the 3D box; the front face sits at -0.5 × thickness and the back at +thickness.
    this.thickness = (shape instanceof FlaggedShape) ? 0.5F : 0.2F;

    Point3[] ctrlPoints1 = new Point3[2];
    
    if (shape instanceof OptionShape)
    {
      ctrlPoints1[0] = newVector3(0.0F, 0.0F, 0.0F);
      ctrlPoints1[1] = newVector3(1.0F, 1.0F, 1.0F);
    }
    else if (shape instanceof FlagShape)
    {
      ShapeBounds shapeBounds = (shape != null) ? shape.bounds : null;
      ManualLayout layout = (shapeBounds != null) ? shapeBounds.layout : null;
      ManualLayout2 manualLayout = (layout != null) ? layout.manualLayout : null;
      boolean isManual = manualLayout != null;

      // Reads axis2 left by an earlier layout, so for a FlagShape a layout must already have run
      // on this instance before paint; layoutItems below then replaces it.
      float left = this.axis2.getLeft();
      float top = this.axis2.getTop();
      float width = this.axis2.getWidth();
      float height = this.axis2.getHeight();
      
      float centerX = (float)(left + 0.5D * width);
      float centerY = (float)(top + 0.5D * height);
      
      // Square plot area centred on the previous one
      float side = ((!isManual && !inverted) ? 0.8F : 1.0F) * MathUtil.minFloat(width, height);

      this.axis2 = new RectF2(centerX - 0.5F * side, centerY - 0.5F * side, side, side);
      // For flag shapes, computeBounds receives no control points.
      ctrlPoints1 = null;
    }
    else
    {
      ctrlPoints1[0] = newVector3(0.0F, 0.0F, -0.5F * this.thickness);
      ctrlPoints1[1] = newVector3(1.0F, 1.0F, this.thickness);
    } 

    // The centre of the unit box; flag shapes are centred in depth as well.
    Point3 point3 = newVector3(0.5F, 0.5F, (shape instanceof FlagShape) ? 0.5F : 0.0F);

    Point3[] point3Array = computeFrustumCorners(point3, perspectiveFactor, rightAngleAxes);

    this.controlPoints = point3Array;

    RectF2 rectF2 = computeBounds(ctrlPoints1, this.controlPoints);

    this.textureRect = rectF2;
    
    layoutItems(seriesList, shape, listener, drawingBounds, false);
    drawFrame(shape, listener, drawingBounds);
    drawItems(shape, seriesList, listener);
    
    // The legend is drawn only for shapes with a frame.
    if (shape.hasFrame)
    {
      drawLegend(listener, drawingBounds, shape, this.scale2);
    }

    drawTitle(listener, drawingBounds, shape, pixelScale);

    // The per-paint buffers are dropped so nothing from this paint carries into the next.
    this.pointValues = null;
    this.controlPoints = null;

    CurrencyData.disposeList(this.minPoints);
    if (this.minPoints != null)
    {
      this.minPoints.release();
      this.minPoints = null;
    } 

    CurrencyData.disposeList(this.maxPoints);
    if (this.maxPoints != null)
    {
      this.maxPoints.release();
      this.maxPoints = null;
    } 
  }

  // Projects a 3D point onto the view plane and returns its 2D coordinates
  private static FloatPair transformPoint(Point3 point, Point3[] frustum)
  {
    Point3 planePoint = frustum[0];
    Point3 normal = frustum[1];
    Point3 center = frustum[2];
    Point3 basisX = frustum[3];
    Point3 basisY = frustum[4];
    Point3 origin = frustum[5];

    // The ray from origin (the eye) through point meets the plane through planePoint with the
    // given normal at origin + (point - origin) * factor. A point level with origin along the
    // normal makes the divisor zero, and float division then yields an infinite or NaN factor.
    float factor = vectorDot(normal, vectorSubtract(planePoint, origin)) / vectorDot(normal, vectorSubtract(point, origin));

    float projectedX = origin.x + (point.x - origin.x) * factor;
    float projectedY = origin.y + (point.y - origin.y) * factor;
    float originZ = origin.z;

    Point3 vector = vectorSubtract(newVector3(projectedX, projectedY, factor * (point.z - origin.z) + originZ), center);

    // Screen coordinates are the offsets from the image centre measured along each basis axis.
    return newVector2(vectorDot(vector, basisX), vectorDot(vector, basisY));
  }

  /**
   * Adds four connected points and leaves the path open; closing, stroking or filling is up to the
   * caller.
   */
  private static PathBuilder fillQuad(
    RenderListener listener,
    FloatPair first,
    FloatPair second,
    FloatPair third,
    FloatPair fourth)
  {
    PathBuilder path = listener.getPathBuilder();

    path.moveTo(first.offsetX, first.offsetY);

    path.lineTo(second.offsetX, second.offsetY);

    path.lineTo(third.offsetX, third.offsetY);

    path.lineTo(fourth.offsetX, fourth.offsetY);

    return path;
  }
}

package formula;

// Renders chart series: pie slices, pie-of-pie segments, data point markers and error bars.
// A point value of Integer.MAX_VALUE marks the end of a series.
public final class SeriesRenderer extends DocumentLayoutHelper {
  public RectF2 bounds = null;
  /**
   * Label anchors indexed by data point index; layoutPoints allocates the array and it and
   * drawStackedSegments fill the slots.
   */
  private Vector2F[] points = null;
  public float scale = 0f;
  private float rangeY = 0f;
  private float scale2 = 0f;
  private int seriesCount = 0;
  private SingleList items = null;
  private int pointCount = 0;

  /**
   * Draws only the first series as a 3D pie. The top face is at y 0.575 and, when doubleSided, the
   * bottom face is at 0.425. The pie lies in the unit square with radius 0.5.
   */
  private void drawSlices(ShapeBase srcShape, PieChartBase pch) {
    SliceAngle firstAngle = null;
    if (pch instanceof PieChart) {
      firstAngle = ((PieChart)pch).firstSliceAngle;
    }
    else {
      if (pch instanceof DoughnutChart) {
        firstAngle = ((DoughnutChart)pch).firstSliceAngle;
      }
    }
    // First slice angle from degrees to radians, shifted back by a quarter turn
    float maxAngle = (float)((firstAngle != null ? firstAngle.value : 0) * 3.14159265358979) / 180f + -1.5707964f;
    boolean needQuads = ((FlagShape)(srcShape)).doubleSided;
    boolean isTransparent = ((FlagShape)(srcShape)).visibleFlag;
    SingleList seriesEntryList = (pch != null? pch.seriesList : null);
    PieSeries ps = (PieSeries)(Lists.getItemAt((ListSource) seriesEntryList, 0));
    SingleList ptList = srcShape.itemList;
    int pointIdx = 0;
    while (pointIdx < Lists.sizeOf((ListSource) ptList)) {
      ItemList dPt = (ItemList)(Lists.getItemAt((ListSource) ptList, pointIdx));
      if (dPt != null) {
        break;
      }
      pointIdx++;
    }
    ShapeHandler prefixObj = themeFontSource(srcShape);
    BubbleScale ex = (ps != null? ps.explosion : null);
    int exVal = (ex != null)? ex.value : 0;
    // Explosion is read from the first series. A value of 40 gives an offset of 40 / 100 * 0.5 =
    // 0.2. With visibleFlag set and no explosion, the offset is 0.125.
    float rb = (isTransparent && exVal == 0)? 0.125f : exVal / 100f * 0.5f;
    // Sum of absolute point values per series, stopping at the end marker. These sums are the
    // denominators for the slice sweeps.
    float[] grouped = new float[seriesCount];
    clearArray(grouped, seriesCount);
    int seriesTotal = Lists.sizeOf((ListSource) seriesEntryList);
    int seriesIdx = 0;
    while (seriesIdx < seriesTotal) {
      PieSeries ser = (PieSeries)(Lists.getEntryAt(seriesEntryList, seriesIdx));
      int ptIdx = 0;
      while (ptIdx < pointCount) {
        float ptVal = (float)(getPointValue(ser, ptIdx));
        if (ptVal == (float)(2147483647)) {
          break;
        }
        grouped[seriesIdx] = (float)(MathUtil.absDouble(ptVal)) + grouped[seriesIdx];
        ptIdx++;
      }
      seriesIdx++;
    }
    float zDepth = (float)(ColorUtil.normalizeAngle(maxAngle, true));
    float prevDepth = zDepth;
    int gIdx = 0;
    // Only series 0 is swept, against the total in grouped[0].
    while (gIdx <= 0) {
      PieSeries ser2 = (PieSeries)(Lists.getItemAt((ListSource) seriesEntryList, gIdx));
      int ptIdx2 = 0;
      while (ptIdx2 < pointCount) {
        float ptVal2 = (float)(getPointValue(ser2, ptIdx2));
        if (ptVal2 == (float)(2147483647)) {
          break;
        }
        // Zero values add no slice and leave prevDepth unchanged, so the next slice starts where
        // the last drawn one ended.
        if (MathUtil.absDouble(ptVal2) > 0.0) {
          // Each slice sweeps 2π·|v|/total. With values 1 and 3, the slices sweep a quarter turn
          // and three quarters.
          zDepth += (float)(6.28318530717958 * MathUtil.absDouble(ptVal2) / grouped[gIdx]);
          DataPoint pt = (DataPoint)(Lists.getItemAt(ser2 != null? (ListSource) ser2.points : (ListSource) null, ptIdx2));
          int ptFmtIdx = resolveFormatIndex(ptIdx2, prefixObj, pch);
          FormatRecord2 ptFmt = createPointFormat(pt, srcShape, ptFmtIdx);
          // Slice centre, pushed outwards by the explosion
          float cx = (float)(0.5 + rb * MathUtil.cos(0.5 * (prevDepth + zDepth)));
          float cy = (float)(0.5 + rb * MathUtil.sin(0.5 * (prevDepth + zDepth)));
          if (needQuads) {
            makeQuad(newVector3(cx, 0.425f, cy), newVector3((float)(cx + 0.5 * MathUtil.cos(prevDepth)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(prevDepth))), newVector3((float)(cx + 0.5 * MathUtil.cos(prevDepth)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(prevDepth))), newVector3(cx, 0.575f, cy), ptFmt);
          }
          // This is the absolute sweep of the slice.
          double arcLen = MathUtil.sqrt(MathUtil.pow(zDepth - prevDepth, 2.0));
          // A full circle gets about 130 segments and a half circle 65. The loop runs segCount − 1
          // times, so a count of 0 or 1 draws no face segments and no division by zero occurs.
          int segCount = (int)(MathUtil.round(130.0 * arcLen / 6.2831854820251465));
          int segIdx1 = 1;
          while (segIdx1 < segCount) {
            float segA1 = prevDepth + (zDepth - prevDepth) * ((float)(segIdx1 - 1) / (segCount - 1));
            float segA2 = prevDepth + (zDepth - prevDepth) * ((float)(segIdx1) / (segCount - 1));
            FormatRecord2 f1 = createPointFormat(pt, srcShape, ptFmtIdx);
            FormatRecord2 f2 = createPointFormat(pt, srcShape, ptFmtIdx);
            // With a single segment (segCount 2), the first-segment masks win over the
            // last-segment ones.
            if (segIdx1 == 1) {
              f1.mask = 3;
              f2.mask = 13;
            }
            else {
              if ((segIdx1 > 1)&&(segIdx1 < segCount - 1)) {
                f1.mask = 2;
                f2.mask = 5;
              }
              else {
                if (segIdx1 >= segCount - 1) {
                  f1.mask = 6;
                  f2.mask = 7;
                }
              }
            }
            ContourLabel quad = null;
            // With lockedFlag set, each top segment becomes a ring piece whose inner radius is
            // 0.5·opacity instead of a wedge to the centre.
            if (!(((FlagShape)(srcShape)).lockedFlag)) {
              quad = makeQuad(newVector3(cx, 0.575f, cy), newVector3((float)(cx + 0.5 * MathUtil.cos(segA1)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA1))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA2)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA2))), newVector3(cx, 0.575f, cy), f1);
            }
            else {
              double op = ((FlagShape)(srcShape)).opacity;
              quad = makeQuad(newVector3((float)(cx + 0.5 * op * MathUtil.cos(segA1)), 0.575f, (float)(cy + 0.5 * op * MathUtil.sin(segA1))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA1)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA1))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA2)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA2))), newVector3((float)(cx + 0.5 * op * MathUtil.cos(segA2)), 0.575f, (float)(op * 0.5 * MathUtil.sin(segA2) + cy)), f1);
            }
            // The top face's gradient runs along z across the whole pie, not per slice.
            quad.endpoints[0] = newVector3(0.5f, 0.575f, 0f);
            quad.endpoints[1] = newVector3(0.5f, 0.575f, 1f);
            if (needQuads) {
              // Outer wall between the two faces, plus the matching bottom-face wedge. The
              // bottom's vertex order is reversed relative to the top.
              ContourLabel sideQuad = makeQuad(newVector3((float)(cx + 0.5 * MathUtil.cos(segA1)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(segA1))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA2)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(segA2))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA2)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA2))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA1)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(segA1))), f2);
              sideQuad.endpoints[0] = newVector3(0f, 0.5f, 0f);
              sideQuad.endpoints[1] = newVector3(1f, 0.5f, 0f);
              makeQuad(newVector3(cx, 0.425f, cy), newVector3((float)(cx + 0.5 * MathUtil.cos(segA2)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(segA2))), newVector3((float)(cx + 0.5 * MathUtil.cos(segA1)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(segA1))), newVector3(cx, 0.425f, cy), ptFmt);
            }
            // Segment formats are created per segment and must be released here. ptFmt lives until
            // the slice is finished.
            f2.release();
            f1.release();
            segIdx1++;
          }
          if (needQuads) {
            // Closing radial wall at the slice's end angle, matching the starting wall drawn
            // before the segments.
            makeQuad(newVector3(cx, 0.575f, cy), newVector3((float)(cx + 0.5 * MathUtil.cos(zDepth)), 0.575f, (float)(cy + 0.5 * MathUtil.sin(zDepth))), newVector3((float)(cx + 0.5 * MathUtil.cos(zDepth)), 0.425f, (float)(cy + 0.5 * MathUtil.sin(zDepth))), newVector3(cx, 0.425f, cy), ptFmt);
          }
          ptFmt.release();
          prevDepth = zDepth;
        }
        ptIdx2++;
      }
      gIdx++;
    }
    if (prefixObj != null) {
      prefixObj.release();
    }
  }

  /**
   * Lays out a pie-of-pie or pie-of-bar chart: the first pie on the left, and the split-off points
   * as a second pie or a stacked bar on the right.
   */
  private void layoutPoints(RenderListener rl, RectF2 bounds, ShapeBase srcShape, PieOfPieChart chart) {
    float left = (float)(bounds.getLeft());
    float top = (float)(bounds.getTop());
    // getRight and getBottom are used as width and height. This matches the RectF2 built for the
    // stacked bar as (x, y, width, height).
    float width = (float)(bounds.getRight());
    float height = (float)(bounds.getBottom());
    points = new Vector2F[pointCount];
    StyledShape src = (StyledShape)(srcShape);
    ShapeSizing splitType = src.sizing;
    float splitVal = (float)(src.rotation3);
    float gapRatio = (chart != null? chart.gapWidth : null).value / 100f;
    float secondSize = (chart != null? chart.secondPieSize : null).value / 100f;
    OfPieBar barType = (chart != null? chart.ofPieType : null);
    boolean stackFlag = (barType != null ? barType.isBar : false);
    float spacing = top + 0.5f * height;
    // With secondSize 1.5, firstRadius is height·(0.695 − 0.3225) = 0.3725·height. Any secondSize
    // below 1 falls back to 0.43·height.
    float firstRadius = height * (0.695f - 0.215f * secondSize);
    if (secondSize < 1f) {
      firstRadius = 0.43f * height;
    }
    float secondRadius = firstRadius * secondSize;
    float stackSize = stackFlag ? 1f : 2f;
    // The combined width of both parts plus the gap is centred horizontally. bounceBack is the
    // first pie's centre x, and shiftRight is the right end minus secondRadius.
    float totalSpread = stackSize * secondRadius + (2f + 0.5f * stackSize * gapRatio) * firstRadius;
    float bounceBack = 0.5f * (width - totalSpread) + left + firstRadius;
    float shiftRight = left + width - (width - totalSpread) * 0.5f - secondRadius;
    ShapeHandler prefixObj = themeFontSource(srcShape);
    SingleList ptList = (chart != null)? chart.seriesList : null;
    float sumVals = 0f;
    PieSeries ps = (PieSeries)(Lists.getEntryAt(ptList, 0));
    int ptIdx = 0;
    // Each entry is (|value|, original point index) and is sorted before the split. All later
    // lookups go through the sorted order.
    EntryArray keyList = new EntryArray(pointCount);
    while (ptIdx < pointCount) {
      float ptVal = (float)(getPointValue(ps, ptIdx));
      if (ptVal == (float)(2147483647)) {
        break;
      }
      float absVal = (float)(MathUtil.absDouble(ptVal));
      sumVals = sumVals + absVal;
      keyList.setEntry(ptIdx, absVal, ptIdx);
      ptIdx++;
    }
    sortSamples(keyList);
    float takenVals = 0f;
    int startIndex;
    float takenPercent;
    if (splitType == ShapeSizing._st_pos) {
      // The first points up to the split position go to the second pie
      int splitCount = Math.max(0, Math.min((int) splitVal, pointCount));
      for (int k = 0; k < splitCount; k++) {
        takenVals += (float)(keyList.getValue(k));
      }
      startIndex = splitCount;
      // This is the fraction taken, not a percent: 25 of 100 gives 0.25.
      takenPercent = takenVals / sumVals / 100f * 100f;
    }
    else {
      if ((splitType != ShapeSizing._st_val)&&(splitType != ShapeSizing._st_percent)&&(splitType != ShapeSizing._st_cust)) {
        ShapeSizing autoSizing = ShapeSizing._st_auto;
      }
      startIndex = 0;
      takenPercent = 100f;
    }
    // The combined wedge of sweep 2π·p starts at −π·p, so it is centred on angle 0, facing the
    // second pie.
    float takenRange = (float)(ColorUtil.normalizeAngle(6.2831855f - 3.1415927f * takenPercent, true));
    SingleList pieList = (ps != null? ps.points : null);
    // The combined wedge is drawn with the format of point index 1.
    float accumAngle = drawAngleMark(rl, 1, takenVals, sumVals, takenRange, bounceBack, spacing, firstRadius, pieList, srcShape, chart, prefixObj, true);
    // Anchor for the combined wedge at half the first radius, stored in slot 0.
    float mx = 0.5f * firstRadius * (float)(MathUtil.cos(0.5f * accumAngle + takenRange)) + bounceBack;
    float my = 0.5f * firstRadius * (float)(MathUtil.sin(0.5f * accumAngle + takenRange)) + spacing;
    points[0] = new Vector2F(mx, my);
    mx = (float)(MathUtil.cos(takenRange)) * firstRadius + bounceBack;
    my = (float)(MathUtil.sin(takenRange)) * firstRadius + spacing;
    float ex = (float)(MathUtil.cos(accumAngle)) * firstRadius + bounceBack;
    float ey = (float)(MathUtil.sin(accumAngle)) * firstRadius + spacing;
    // Connector lines from the first pie to the second one
    PathBuilder path = rl.getPathBuilder();
    path.moveTo(mx, my);
    path.lineTo(shiftRight, spacing - secondRadius);
    rl.setStrokeOpacity(255);
    rl.clipToShape(path);
    path = rl.getPathBuilder();
    path.moveTo(ex, ey);
    path.lineTo(shiftRight, spacing + secondRadius);
    rl.setStrokeOpacity(255);
    rl.clipToShape(path);
    int kIdx = startIndex;
    // Points not split off continue counter-clockwise around the first pie, each starting where
    // the previous one ended.
    while (kIdx < pointCount) {
      float val = (float)(keyList.getValue(kIdx));
      int idx = keyList.getIndex(kIdx);
      accumAngle = drawAngleMark(rl, idx, val, sumVals, takenRange, bounceBack, spacing, firstRadius, pieList, srcShape, chart, prefixObj, false);
      mx = bounceBack + 0.5f * firstRadius * (float)(MathUtil.cos(0.5f * accumAngle + takenRange));
      my = spacing + 0.5f * firstRadius * (float)(MathUtil.sin(0.5f * accumAngle + takenRange));
      idx = keyList.getIndex(kIdx > 0? kIdx - 1 : 0);
      points[idx] = new Vector2F(mx, my);
      takenRange = accumAngle;
      kIdx++;
    }
    int jIdx = 0;
    // Split-off values are divided by the taken fraction, so measured against sumVals they fill a
    // whole circle. Taken 25 of 100 at 0.25 becomes 100, a full turn.
    while (jIdx < startIndex) {
      keyList.setValue(jIdx, (float)(keyList.getValue(jIdx)) / takenPercent);
      jIdx++;
    }
    if (!(stackFlag)) {
      jIdx = 0;
      while (jIdx < startIndex) {
        float takenVal = (float)(keyList.getValue(jIdx));
        int kk = keyList.getIndex(jIdx);
        // The end marker stops the second pie early.
        if (takenVal == (float)(2147483647)) {
          break;
        }
        takenRange = drawAngleMark(rl, kk, takenVal, sumVals, takenRange, shiftRight, spacing, secondRadius, pieList, srcShape, chart, prefixObj, false);
        jIdx++;
      }
    }
    else {
      drawStackedSegments(rl, new RectF2(shiftRight, spacing - secondRadius, secondRadius, 2f * secondRadius), startIndex, keyList, ps, srcShape, chart, prefixObj);
    }
    keyList.release();
    if (prefixObj != null) {
      prefixObj.release();
    }
  }

  /**
   * Fills and outlines one wedge and returns its end angle. Values that are not positive, or equal
   * the end marker, draw nothing and return ang1 unchanged.
   */
  private float drawAngleMark(RenderListener rl, int ptIdx, float ptVal, float sumVals, float ang1, float cx, float cy, float radius, SingleList pList, ShapeBase srcShape, PieOfPieChart chart, ShapeHandler prefixObj, boolean clockwise) {
    float ang2 = ang1;
    if ((ptVal > 0f)&&(ptVal != (float)(2147483647))) {
      if (clockwise) {
        ang2 = (float)(6.28318530717958 * ptVal / sumVals) + ang1;
      }
      else {
        ang2 = ang1 - (float)(6.28318530717958 * ptVal / sumVals);
      }
      DataPoint pt = (DataPoint)(Lists.getItemAt((ListSource) pList, ptIdx));
      int ptFmtIdx = resolveFormatIndex(ptIdx, prefixObj, chart);
      FormatRecord2 ptFmt = createPointFormat(pt, srcShape, ptFmtIdx);
      PathBuilder path = rl.getPathBuilder();
      path.moveTo(cx, cy);
      path.addRect(cx, cy, radius, ang1, ang2 - ang1);
      path.close();
      // The gradient spans the full circle vertically, not just the wedge.
      rl.drawGradient(createGradientPaint(rl, ptFmt.style, 1f), new Vector2F(0f, cy + radius), new Vector2F(0f, cy - radius));
      rl.fillShape(path);
      rl.close();
      rl.setStrokeOpacity(ptFmt.minY);
      rl.clipToShape(path);
      ptFmt.release();
    }
    return ang2;
  }

  /**
   * Stacks the first ptCount sorted entries as one bar, iterating them in reverse sorted order
   * from the top down. Each height is proportional to its share of their sum.
   */
  private void drawStackedSegments(RenderListener rl, RectF2 bounds, int ptCount, EntryArray keyList, PieSeries ps, ShapeBase srcShape, PieOfPieChart chart, ShapeHandler prefixObj) {
    float left = (float)(bounds.getLeft());
    float top = (float)(bounds.getTop());
    float width = (float)(bounds.getRight());
    float height = (float)(bounds.getBottom());
    float sumVals = 0f;
    int ptIdx = 0;
    while (ptIdx < ptCount) {
      float val = (float)(keyList.getValue(ptCount - ptIdx - 1));
      sumVals = val + sumVals;
      ptIdx++;
    }
    int segIdx = 0;
    float preHeight = top;
    while (segIdx < ptCount) {
      float segVal = (float)(keyList.getValue(ptCount - segIdx - 1));
      int idx = keyList.getIndex(ptCount - segIdx - 1);
      if (segVal == (float)(2147483647)) {
        break;
      }
      // Values 1 and 3 in a bar 100 high give segments 25 and 75 high.
      float myHeight = height * (segVal / sumVals);
      SingleList pointList = (ps != null? ps.points : null);
      DataPoint pt = (DataPoint)(Lists.getItemAt((ListSource) pointList, idx));
      int ptFmtIdx = resolveFormatIndex(idx, prefixObj, chart);
      FormatRecord2 ptFmt = createPointFormat(pt, srcShape, ptFmtIdx);
      PathBuilder path = rl.getPathBuilder();
      path.moveTo(left, top);
      path.lineTo(left + width, top);
      path.lineTo(left + width, top + myHeight);
      path.lineTo(left, top + myHeight);
      path.close();
      rl.drawGradient(createGradientPaint(rl, ptFmt.style, 1f), new Vector2F(0f, top + myHeight), new Vector2F(0f, top));
      rl.fillShape(path);
      rl.close();
      rl.setStrokeOpacity(ptFmt.minY);
      rl.clipToShape(path);
      // Label anchor right of the bar, kept apart from the previous one
      float mx = left + 1.05f * width;
      float my = 0.5f * myHeight + top;
      // Each label is kept at least 7.5% of the bar height below the previous one, or below the
      // bar top for the first.
      if (my < 0.075f * height + preHeight) {
        my = 0.075f * height + preHeight;
      }
      points[idx] = new Vector2F(mx, my);
      top = top + myHeight;
      ptFmt.release();
      preHeight = my;
      segIdx++;
    }
  }

  private void drawMarker(RenderListener rl, float x, float y, FormatRecord2 ptFmt, float baseWidth, int styleMask, float size) {
    // Marker size is in points, scaled by scale/72: size 10 at scale 96 gives half ≈ 6.67.
    float half = (float)(0.5f * size * scale / 72.0);
    PathBuilder path = rl.getPathBuilder();
    int fillIndex = ptFmt.minX;
    int borderIndex = ptFmt.minY;
    if (path != null) {
      // The horizontal line is drawn in addition to any shape below. It shrinks the following
      // shape to 75% of its size.
      if ((styleMask & 0x4) != 0) {
        path.moveTo(x - 1.5f * half, y);
        path.lineTo(1.5f * half + x, y);
        rl.setMiterLimit(3f * baseWidth);
        rl.setStroke(rl.createFillIndex(fillIndex));
        rl.clipToShape(path);
        half *= 0.75f;
      }
      // The square takes precedence. Among the other shape bits, only the first set bit in this
      // chain is drawn.
      if ((styleMask & 0x10) != 0) {
        path.drawRect(new RectF2(x - half, y - half, 2f * half, 2f * half), true);
        // Kind 1 is a solid fill and kinds 0 and 2 a vertical gradient. Any other kind leaves the
        // square unfilled.
        if (ptFmt.kind == 1) {
          rl.setFill(rl.createFillIndex(fillIndex));
          rl.fillShape(path);
        }
        else {
          if ((ptFmt.kind == 0)||(ptFmt.kind == 2)) {
            drawGradientLine(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, y + half));
            Vector2F f1 = new Vector2F(0f, y - half);
            Vector2F f2 = new Vector2F(0f, half + y);
            rl.drawGradient(createGradientPaint(rl, ptFmt.style, 1f), f1, f2);
            rl.fillShape(path);
            rl.close();
          }
        }
        // The border is stroked only when its index is not −256.
        if (ptFmt.minY != -256) {
          rl.setStroke(rl.createFillIndex(ptFmt.minY));
          rl.clipToShape(path);
        }
      }
      else {
        if ((styleMask & 0x8) != 0) {
          path.moveTo(x - half, y);
          path.lineTo(x, y - half);
          path.lineTo(x + half, y);
          path.lineTo(x, y + half);
          drawGradientLine(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, half + y));
        }
        else {
          if ((styleMask & 0x20) != 0) {
            path.moveTo(x - half, y + half);
            path.lineTo(x + half, y + half);
            path.lineTo(x, y - half);
            drawGradientLine(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, half + y));
          }
          else {
            if ((styleMask & 0x40) != 0) {
              rl.setMiterLimit(1f * baseWidth);
              path.moveTo(x - half, y - half);
              path.lineTo(x + half, y + half);
              path.moveTo(x - half, y + half);
              path.lineTo(x + half, y - half);
              rl.setStroke(rl.createFillIndex(fillIndex));
              rl.clipToShape(path);
            }
            else {
              if ((styleMask & 0x80) != 0) {
                rl.setMiterLimit(1f * baseWidth);
                path.moveTo(x - half, y - half);
                path.lineTo(x + half, y + half);
                path.moveTo(x - half, y + half);
                path.lineTo(x + half, y - half);
                path.moveTo(x, y - half);
                path.lineTo(x, y + half);
                rl.setStroke(rl.createFillIndex(fillIndex));
                rl.clipToShape(path);
              }
              else {
                if ((styleMask & 0x400) != 0) {
                  // Half-width bar extending right from the point.
                  path.drawRect(new RectF2(x, y - 0.25f * half, half, 0.5f * half), true);
                  drawGradientLine(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, half + y));
                }
                else {
                  if ((styleMask & 0x800) != 0) {
                    path.drawRect(new RectF2(x - half, y - 0.25f * half, 2f * half, 0.5f * half), true);
                    drawGradientLine(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, half + y));
                  }
                  else {
                    if ((styleMask & 0x100) != 0) {
                      // Circle of radius half, a full 2π sweep.
                      path.addRect(x, y, half, 0f, 6.2831855f);
                      drawGradientLine(rl, path, fillIndex, new Vector2F(0f, y - half), new Vector2F(0f, half + y));
                      if (borderIndex != -256) {
                        rl.setStroke(rl.createFillIndex(borderIndex));
                        rl.clipToShape(path);
                      }
                    }
                    else {
                      if ((styleMask & 0x200) != 0) {
                        rl.setMiterLimit(1f * baseWidth);
                        path.moveTo(x - half, y);
                        path.lineTo(x + half, y);
                        path.moveTo(x, y - half);
                        path.lineTo(x, y + half);
                        rl.setStroke(rl.createFillIndex(fillIndex));
                        rl.clipToShape(path);
                      }
                      else {
                        if ((styleMask & 0x1000) != 0) {
                          rl.setMiterLimit(1.5f * baseWidth);
                          path.moveTo(x - half, y);
                          path.lineTo(x + half, y);
                          rl.setDashPattern(0f, new float[]{2f, 2f}, 2);
                          rl.setStroke(rl.createFillIndex(fillIndex));
                          rl.clipToShape(path);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Draws a vertical error line with a horizontal cap at each end. The cap half-width is
   * 2.8·scale2 in points scaled by scale/72.
   */
  private void drawErrorBars(RectF2 availRect, SeriesGroup grp, RenderListener rl, float cx, float cy, int seriesIdx, int ptIdx, float size) {
    float half = (float)(2.8f * scale2 * scale / 72.0);
    // The series is looked up in grp.axIds by seriesIdx, and ptIdx selects the value in each error
    // cache.
    ErrBars err = ((SeriesBase)(Lists.getItemAt(grp != null? (ListSource) grp.axIds : (ListSource) null, seriesIdx))).errorBars;
    if (err != null) {
      SeriesNumericReference neg = (err != null? err.minus : null);
      NumericReference negRef = (neg != null? neg.numericReference : null);
      NumericCache negCache = (negRef != null? negRef.numCache : null);
      SeriesHeader negHeader = (SeriesHeader)(Lists.getItemAt(negCache != null? (ListSource) negCache.points : (ListSource) null, ptIdx));
      CachedValue negValue = (negHeader != null? negHeader.cache : null);
      float minusDouble = (float)((negValue != null? negValue.value : null).toDouble());
      PlusValuesReference pos = (err != null? err.plus : null);
      NumericReference posRef = (pos != null? pos.numericReference : null);
      NumericCache posCache = (posRef != null? posRef.numCache : null);
      SeriesHeader posHeader = (SeriesHeader)(Lists.getItemAt(posCache != null? (ListSource) posCache.points : (ListSource) null, ptIdx));
      CachedValue posValue = (posHeader != null? posHeader.cache : null);
      float plusDouble = (float)((posValue != null? posValue.value : null).toDouble());
      float bottom = (float)(availRect.getBottom());
      // Error values are converted to pixels by bottom/rangeY. With rangeY 50 and bottom 200, an
      // error of 5 becomes 20.
      float off1 = minusDouble * bottom / rangeY;
      float off2 = plusDouble * bottom / rangeY;
      rl.setMiterLimit(scale2);
      rl.setStroke(rl.createFillIndex(255));
      PathBuilder path = rl.getPathBuilder();
      path.moveTo(cx, cy - off1);
      path.lineTo(cx, cy + off2);
      rl.clipToShape(path);
      path = rl.getPathBuilder();
      path.moveTo(cx - half, cy - off1);
      path.lineTo(cx + half, cy - off1);
      rl.clipToShape(path);
      path = rl.getPathBuilder();
      path.moveTo(cx - half, cy + off2);
      path.lineTo(half + cx, off2 + cy);
      rl.clipToShape(path);
    }
  }

  /**
   * Returns the cached y values of a scatter or bubble series. Any other series type, or a missing
   * reference or cache, yields null.
   */
  private static SingleList getSeriesData(SeriesBase ser) {
    SingleList data = null;
    ValuesData ybv = (ser instanceof ScatterSeries? ((ser instanceof ScatterSeries? ((ScatterSeries)ser) : null)!= null? ((ScatterSeries)ser).yValues : null) : (ser instanceof BubbleSeries? ((ser instanceof BubbleSeries? ((BubbleSeries)ser) : null)!= null? ((BubbleSeries)ser).yValues : null) : null));
    if (ybv != null) {
      NumericReference numRef = ybv.numRef;
      if (numRef != null) {
        NumericCache numCache = numRef.numCache;
        if (numCache != null) {
          data = numCache.points;
        }
      }
    }
    return data;
  }

}

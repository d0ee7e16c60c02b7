package formula;

/**
 * Renders chart series as flat shapes built from quads and lines, either as level bands cut from
 * triangles or as extruded area bands.
 */
public final class SeriesRenderer extends DocumentLayoutHelper {
   private ValueList valueList = null;
   public ChartStyle chartStyle = null;
   private int seriesCount = 0;
   private int pointCount = 0;
   private boolean stacked = false;
   private boolean centered = false;
   private Axis axis = null;

   // Cuts the triangle p1-p2-p3 to the band between lowerLevel and upperLevel (heights taken
   // from y), orders the corners of the resulting polygon by their angle around its centre and
   // either fills it or draws its outline.
   private void drawTriangleSlice(Vertex3 p1, Vertex3 p2, Vertex3 p3, float upperLevel, float lowerLevel, int minX, boolean outlineOnly, int columns, int rows) {
      ShapeDraw shape = new ShapeDraw();
      shape.minX = minX;
      shape.kind = 1;
      Vertex3 top = newVector3(0.0F, 0.0F, 0.0F);
      Vertex3 middle = newVector3(0.0F, 0.0F, 0.0F);
      Vertex3 bottom = newVector3(0.0F, 0.0F, 0.0F);
      // order the corners by height
      if (p1.y <= p2.y && p2.y <= p3.y) {
         bottom = p1;
         middle = p2;
         top = p3;
      } else if (p1.y <= p3.y && p3.y <= p2.y) {
         bottom = p1;
         middle = p3;
         top = p2;
      } else if (p2.y <= p1.y && p1.y <= p3.y) {
         bottom = p2;
         middle = p1;
         top = p3;
      } else if (p2.y <= p3.y && p3.y <= p1.y) {
         bottom = p2;
         middle = p3;
         top = p1;
      } else if (p3.y <= p1.y && p1.y <= p2.y) {
         bottom = p3;
         middle = p1;
         top = p2;
      } else if (p3.y <= p2.y && p2.y <= p1.y) {
         bottom = p3;
         middle = p2;
         top = p1;
      }

      // points where the edges cross the two levels; horizontal edges get a far-away marker value
      float topMidUpperX = middle.y != top.y ? top.x + (middle.x - top.x) * (upperLevel - top.y) / (middle.y - top.y) : 2.1474836E09F;
      float topMidUpperZ = middle.y != top.y ? top.z + (middle.z - top.z) * (upperLevel - top.y) / (middle.y - top.y) : 2.1474836E09F;
      float topBottomUpperX = bottom.y != top.y ? top.x + (bottom.x - top.x) * (upperLevel - top.y) / (bottom.y - top.y) : 2.1474836E09F;
      float topBottomUpperZ = bottom.y != top.y ? top.z + (bottom.z - top.z) * (upperLevel - top.y) / (bottom.y - top.y) : 2.1474836E09F;
      float midBottomUpperX = bottom.y != middle.y ? middle.x + (bottom.x - middle.x) * (upperLevel - middle.y) / (bottom.y - middle.y) : 2.1474836E09F;
      float midBottomUpperZ = bottom.y != middle.y ? middle.z + (bottom.z - middle.z) * (upperLevel - middle.y) / (bottom.y - middle.y) : 2.1474836E09F;
      float topMidLowerX = middle.y != top.y ? top.x + (middle.x - top.x) * (lowerLevel - top.y) / (middle.y - top.y) : 2.1474836E09F;
      float topMidLowerZ = middle.y != top.y ? top.z + (middle.z - top.z) * (lowerLevel - top.y) / (middle.y - top.y) : 2.1474836E09F;
      float topBottomLowerX = bottom.y != top.y ? top.x + (bottom.x - top.x) * (lowerLevel - top.y) / (bottom.y - top.y) : 2.1474836E09F;
      float topBottomLowerZ = bottom.y != top.y ? top.z + (bottom.z - top.z) * (lowerLevel - top.y) / (bottom.y - top.y) : 2.1474836E09F;
      float midBottomLowerX = bottom.y != middle.y ? middle.x + (bottom.x - middle.x) * (lowerLevel - middle.y) / (bottom.y - middle.y) : 2.1474836E09F;
      float midBottomLowerZ = bottom.y != middle.y ? middle.z + (bottom.z - middle.z) * (lowerLevel - middle.y) / (bottom.y - middle.y) : 2.1474836E09F;

      Vertex3 upperA = newVector3(0.0F, 0.0F, 0.0F);
      Vertex3 upperB = newVector3(0.0F, 0.0F, 0.0F);
      Vertex3 lowerA = newVector3(0.0F, 0.0F, 0.0F);
      Vertex3 lowerB = newVector3(0.0F, 0.0F, 0.0F);
      if (top.y == middle.y) {
         if (upperLevel >= top.y) {
            upperB = middle;
            upperA = top;
         } else if (top.y > upperLevel && upperLevel >= bottom.y) {
            upperA = newVector3(topBottomUpperX, upperLevel, topBottomUpperZ);
            upperB = newVector3(midBottomUpperX, upperLevel, midBottomUpperZ);
         } else if (bottom.y > upperLevel) {
            upperB = bottom;
            upperA = bottom;
         }
      } else if (top.y > middle.y) {
         if (upperLevel >= top.y) {
            upperB = top;
            upperA = top;
         } else if (top.y > upperLevel && upperLevel >= middle.y) {
            upperA = newVector3(topBottomUpperX, upperLevel, topBottomUpperZ);
            upperB = newVector3(topMidUpperX, upperLevel, topMidUpperZ);
         } else if (middle.y > upperLevel && upperLevel >= bottom.y) {
            upperA = newVector3(topBottomUpperX, upperLevel, topBottomUpperZ);
            upperB = newVector3(midBottomUpperX, upperLevel, midBottomUpperZ);
         } else if (bottom.y > upperLevel) {
            upperB = bottom;
            upperA = bottom;
         }
      }

      if (middle.y == bottom.y) {
         if (lowerLevel >= top.y) {
            lowerB = top;
            lowerA = top;
         } else if (top.y > lowerLevel && lowerLevel >= bottom.y) {
            lowerA = newVector3(topBottomLowerX, lowerLevel, topBottomLowerZ);
            lowerB = newVector3(topMidLowerX, lowerLevel, topMidLowerZ);
         } else if (lowerLevel < bottom.y) {
            lowerB = middle;
            lowerA = bottom;
         }
      }

      if (middle.y > bottom.y) {
         if (lowerLevel >= top.y) {
            lowerB = top;
            lowerA = top;
         } else if (top.y > lowerLevel && lowerLevel >= middle.y) {
            lowerA = newVector3(topBottomLowerX, lowerLevel, topBottomLowerZ);
            lowerB = newVector3(topMidLowerX, lowerLevel, topMidLowerZ);
         } else if (middle.y > lowerLevel && lowerLevel >= bottom.y) {
            lowerA = newVector3(topBottomLowerX, lowerLevel, topBottomLowerZ);
            lowerB = newVector3(midBottomLowerX, lowerLevel, midBottomLowerZ);
         } else if (lowerLevel < bottom.y) {
            lowerB = bottom;
            lowerA = bottom;
         }
      }

      // The fifth polygon corner. It is the middle vertex when the band spans it; otherwise it is
      // lowerB, or upperB when the upper cut lies at or below the middle, so it repeats an
      // existing point.
      Vertex3 corner = lowerB.y >= middle.y ? lowerB : middle;
      if (upperB.y <= middle.y) {
         corner = upperB;
      }

      // A slice with height gives up to five points. Otherwise the slice is drawn only when the
      // whole triangle lies on one level.
      if (lowerA.y != upperA.y) {
         Vertex3[] points = {upperA, upperB, corner, lowerA, lowerB};
         Vertex3 centre = newVector3((points[0].x + points[1].x + points[2].x + points[3].x + points[4].x) / 5.0F,
                 (points[0].y + points[1].y + points[2].y + points[3].y + points[4].y) / 5.0F,
                 (points[0].z + points[1].z + points[2].z + points[3].z + points[4].z) / 5.0F);
         float[] angles = new float[5];
         clearArray(angles, 5);
         for (int i = 0; i < 5; i++) {
            float distance = (float) MathUtil.sqrt(MathUtil.pow(points[i].x - centre.x, 2.0) + MathUtil.pow(points[i].z - centre.z, 2.0));
            // The angle around the centre in the x-z plane, in [0, 2π]. acos covers [0, π] for
            // points with z at or above the centre and is mirrored below it. For example, a point
            // straight below the centre in z gives 2π - π/2 = 3π/2.
            angles[i] = (float) (points[i].z >= centre.z ? MathUtil.acos((points[i].x - centre.x) / distance)
                    : 6.28318530717958 - MathUtil.acos((points[i].x - centre.x) / distance));
         }

         // order the points by falling angle
         int maxIndex = 0;
         int[] order = {0, 0, 0, 0, 0};
         for (int i = 0; i < 5; i++) {
            // -99 is below every real angle. Each picked index is set to -100, so it is never
            // picked again. On ties, >= keeps the last index.
            float maxAngle = -99.0F;
            for (int j = 0; j < 5; j++) {
               if (angles[j] >= maxAngle) {
                  maxAngle = angles[j];
                  maxIndex = j;
               }
            }
            angles[maxIndex] = -100.0F;
            order[i] = maxIndex;
         }

         Vertex3[] distinct = {newVector3(0.0F, 0.0F, 0.0F), newVector3(0.0F, 0.0F, 0.0F), newVector3(0.0F, 0.0F, 0.0F), newVector3(0.0F, 0.0F, 0.0F),
                 newVector3(0.0F, 0.0F, 0.0F)};
         // Runs of equal consecutive points collapse, so count is the number of distinct corners
         // in angle order.
         int count = 1;
         for (int i = 1; i < 5; i++) {
            if (points[order[i]].x != points[order[i - 1]].x || points[order[i]].y != points[order[i - 1]].y
                    || points[order[i]].z != points[order[i - 1]].z) {
               distinct[count - 1] = points[order[i - 1]];
               distinct[count] = points[order[i]];
               count++;
            }
         }

         // addQuad takes four corners, so at most four distinct points are used here.
         if (count > 4) {
            count = 4;
         }

         if (!outlineOnly) {
            // The fourth index is count*3-9: three corners give index 0, which closes a triangle
            // by repeating the first corner, and four corners give index 3. Below three, index 3
            // is used.
            addQuad(distinct[0], distinct[1], distinct[2], distinct[count >= 3 ? count * 3 - 9 : 3], shape);
            // A fifth point that differs from the fourth and the first needs a second triangle to
            // cover the rest of the pentagon.
            if ((points[order[3]].x != points[order[4]].x || points[order[3]].y != points[order[4]].y
                    || points[order[3]].z != points[order[4]].z) && (points[order[3]].x != points[order[0]].x
                    || points[order[3]].y != points[order[0]].y || points[order[3]].z != points[order[0]].z)) {
               addQuad(points[order[3]], points[order[4]], points[order[0]], points[order[0]], shape);
            }
         } else {
            // edges whose slope is +-slope are left out of the outline
            float slope = (float) (rows - 1) / (columns - 1);
            for (int i = 1; i < 5; i++) {
               // An edge with no x extent gives an infinite slope, or NaN if it has no length.
               // Neither value passes the band tests, so such edges are drawn. The match tolerance
               // is 0.001.
               float edgeSlope = (points[order[i]].z - points[order[i - 1]].z) / (points[order[i]].x - points[order[i - 1]].x);
               if ((!(edgeSlope >= -slope - 0.001F) || !(edgeSlope <= -slope + 0.001F))
                       && (!(edgeSlope <= 0.001F + slope) || !(edgeSlope >= slope - 0.001F))) {
                  addLine(points[order[i]], points[order[i - 1]], shape);
               }
            }
            // The closing edge from the last sorted point back to the first.
            float edgeSlope = (points[order[0]].z - points[order[4]].z) / (points[order[0]].x - points[order[4]].x);
            if ((!(edgeSlope >= -slope - 0.001F) || !(edgeSlope <= -slope + 0.001F))
                    && (!(edgeSlope <= 0.001F + slope) || !(edgeSlope >= slope - 0.001F))) {
               addLine(points[order[0]], points[order[4]], shape);
            }
         }
      } else if (p1.y == p2.y && p2.y == p3.y) {
         // The whole triangle lies on one level, so it is drawn unchanged.
         Vertex3[] points = {p1, p2, p3};
         Vertex3 centre = newVector3((points[0].x + points[1].x + points[2].x) / 3.0F, (points[0].y + points[1].y + points[2].y) / 3.0F,
                 (points[0].z + points[1].z + points[2].z) / 3.0F);
         float[] angles = new float[3];
         clearArray(angles, 3);
         for (int i = 0; i < 3; i++) {
            float distance = (float) MathUtil.sqrt(MathUtil.pow(points[i].x - centre.x, 2.0) + MathUtil.pow(points[i].z - centre.z, 2.0));
            angles[i] = (float) (points[i].z >= centre.z ? MathUtil.acos((points[i].x - centre.x) / distance)
                    : 6.28318530717958 - MathUtil.acos((points[i].x - centre.x) / distance));
         }

         // order the points by rising angle
         int[] order = new int[3];
         int minIndex = 0;
         // 99 is above every angle in [0, 2π]. Used indices are set to 100 to exclude them.
         for (int i = 0; i < 3; i++) {
            float minAngle = 99.0F;
            for (int j = 0; j < 3; j++) {
               if (angles[j] <= minAngle) {
                  minAngle = angles[j];
                  minIndex = j;
               }
            }
            angles[minIndex] = 100.0F;
            order[i] = minIndex;
         }

         if (!outlineOnly) {
            addQuad(points[order[0]], points[order[1]], points[order[2]], points[order[0]], shape);
         } else {
            addLine(points[order[0]], points[order[1]], shape);
            addLine(points[order[1]], points[order[2]], shape);
            addLine(points[order[2]], points[order[0]], shape);
         }
      }

      // The shape is released here, after all quads and lines are added.
      shape.release();
   }

   /**
    * Maps each series value to a fraction 1 - (v - minValue)/dRange, so maxValue maps to 0 and
    * minValue to 1. Example: min 0, max 10, plain mode, value 4 gives 0.6. Rows stay null for
    * series missing from the list, or for all series when the list is empty.
    */
   private float[][] computeBandFractions(ChartGroup group, float minValue, float maxValue, float[] positiveSums, float[] negativeSums) {
      float dRange = maxValue - minValue;
      float[] stackTotal = new float[this.pointCount];
      clearArray(stackTotal, this.pointCount);
      float useScale = this.stacked && this.centered ? maxValue : 1.0F;
      float[][] bandFraction = new float[this.seriesCount][];
      if (this.seriesCount > 0 && this.pointCount > 0) {
         for(int index = 0; index < this.seriesCount; ++index) {
            ValueList seriesList = group.seriesList;
            if (ListUtil.size((ObjectList)seriesList) > 0) {
               PictureSeries nextSeries = (PictureSeries)ListUtil.get((ObjectList)seriesList, index);
               if (nextSeries != null) {
                  bandFraction[index] = new float[this.pointCount];

                  for(int idx = 0; idx < this.pointCount; ++idx) {
                     float bNext = (float)getPointValue(nextSeries, idx);
                     // In stacked or centered mode each point accumulates the values of the
                     // earlier series, so a series sits on top of the ones before it. In plain
                     // mode the total is just this series' value.
                     if (this.centered || this.stacked) {
                        bNext += stackTotal[idx];
                     }

                     stackTotal[idx] = bNext;
                     // In centered mode the total is scaled by the larger of negativeSums and
                     // -positiveSums. That choice is paired with maxValue or -minValue
                     // respectively.
                     float denom = this.centered ? (negativeSums[idx] >= -positiveSums[idx] ? negativeSums[idx] : -positiveSums[idx]) : 1.0F;
                     float num = this.centered ? (negativeSums[idx] >= -positiveSums[idx] ? maxValue : -minValue) : useScale;
                     bandFraction[index][idx] = 1.0F - (num * stackTotal[idx] / denom - minValue) / dRange;
                  }
               }
            }
         }
      }

      return bandFraction;
   }

   /**
    * Draws series currentSeries as an extruded band. The band runs between its curve and either
    * the baseline or the previous series' curve. Front and back faces go to s1; ends and strips go
    * to s2.
    */
   private void drawBand(ChartStyle style, ChartArea chParam, AreaChart group, float minValue, float maxValue, float[] positiveSums, float[] negativeSums, int currentSeries) {
      float dRange = maxValue - minValue;
      CrossBetween crossBetween = this.axis != null ? this.axis.crossBetween : null;
      boolean bCrossBetween = crossBetween != null ? crossBetween.value : false;
      float[][] bandFraction = this.computeBandFractions(group, minValue, maxValue, positiveSums, negativeSums);
      // In 2D the series index is reversed in plain mode. In 3D it is reversed in stacked or
      // centered mode.
      int seriesIdx = !this.stacked && !this.centered ? this.seriesCount - 1 - currentSeries : currentSeries;
      if (group instanceof Area3DChart) {
         seriesIdx = !this.stacked && !this.centered ? currentSeries : this.seriesCount - 1 - currentSeries;
      }

      // The x step between points. Without crossBetween the points span 0..1 (5 points give a step
      // of 0.25). With it they sit in slot centres (5 points give a step of 0.2 and x from 0.1 to
      // 0.9).
      float depth = 1.0F / (bCrossBetween ? this.pointCount : this.pointCount - 1);
      ValueList areaSeries = chParam != null ? chParam.seriesFormats : null;
      ValueList itemSeries = group.seriesList;
      ValueSeries barSerie = (ValueSeries)ListUtil.get((ObjectList)areaSeries, seriesIdx);
      PictureSeries nextSeries = (PictureSeries)ListUtil.get((ObjectList)itemSeries, seriesIdx);
      if (nextSeries != null) {
         // -256 is the fallback colour when the series has no format.
         ShapeDraw s1 = this.createShape(nextSeries, chParam, barSerie != null ? barSerie.color : -256);
         ShapeDraw s2 = new ShapeDraw();
         s2.kind = 1;
         s2.minX = s1.minX;
         s2.minY = s1.minX;
         float bandMaxValues = 1.0F;
         float bandMinValues = 0.0F;

         int idx;
         // the range is taken from the last segment only
         for(int i = 1; i < this.pointCount; ++i) {
            // 1 + minValue/dRange is the fraction of value 0, i.e. the baseline. Example: min -5,
            // max 5 gives 0.5.
            float dp2 = 1.0F + minValue / dRange;
            float dp1 = dp2;
            if ((this.stacked || this.centered) && seriesIdx > 0) {
               dp1 = bandFraction[seriesIdx - 1][i - 1];
               dp2 = bandFraction[seriesIdx - 1][i];
            }
            bandMinValues = MathUtil.min(MathUtil.min(MathUtil.min(dp1, dp2), bandFraction[seriesIdx][i]), bandFraction[seriesIdx][i - 1]);
            bandMaxValues = MathUtil.max(MathUtil.max(MathUtil.max(dp1, dp2), bandFraction[seriesIdx][i]), bandFraction[seriesIdx][i - 1]);
         }

         for(int i = 1; i < this.pointCount; ++i) {
            // x of point i-1 (fp2) and point i (fp1), shifted by half a slot under crossBetween.
            float fp2 = (float)(bCrossBetween ? 0.5 : 0.0) + (float)(i - 1);
            float fp1 = (float)(bCrossBetween ? 0.5 : 0.0) + (float)i;
            float dp2 = fp2 * depth;
            float dp1 = fp1 * depth;
            float dn1 = 1.0F + minValue / dRange;
            float dn2 = dn1;
            if ((this.stacked || this.centered) && seriesIdx > 0) {
               dn2 = bandFraction[seriesIdx - 1][i - 1];
               dn1 = bandFraction[seriesIdx - 1][i];
            }

            // Plain series each get their own z slice. Example: 2 series give depthBar 0.25, with
            // series 0 from -0.1875 to -0.0625 and series 1 from 0.0625 to 0.1875. Stacked or
            // centered series all share -0.05..0.05.
            float depthBar = (float)(0.5 / ListUtil.size((ObjectList)itemSeries));
            float depthBarPerSeries = depthBar / 2.0F;
            float offset1 = (float)((depthBar - depthBarPerSeries) / 2.0F + (-0.25 + depthBar * currentSeries));
            float offset2 = (float)(!this.stacked && !this.centered ? offset1 : -0.05);
            float offset3 = (float)(!this.stacked && !this.centered ? offset1 + depthBarPerSeries : 0.05);
            // The curve is above the lower edge at point i-1 and at or below it at point i. The
            // else branch lists the same four corners in reverse order, which flips the face
            // winding.
            if (bandFraction[seriesIdx][i - 1] < dn2 && bandFraction[seriesIdx][i] >= dn1) {
               Face h1 = this.addQuad(newVector3(dp2, dn2, offset2), newVector3(dp1, dn1, offset2), newVector3(dp1, bandFraction[seriesIdx][i], offset2), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), s1);
               // Only the front face gets gradient points. They span bandMaxValues to
               // bandMinValues at the segment's mid x.
               h1.gradientPoints[0] = newVector3((float)(0.5 * (dp2 + dp1)), bandMaxValues, offset2);
               h1.gradientPoints[1] = newVector3((float)(0.5 * (dp2 + dp1)), bandMinValues, offset2);
               this.addQuad(newVector3(dp1, dn1, offset3), newVector3(dp2, dn2, offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp1, bandFraction[seriesIdx][i], offset3), s1);
               // End caps are added only on the last and first segments.
               if (i >= this.pointCount - 1) {
                  this.addQuad(newVector3(dp1, bandFraction[seriesIdx][i], offset2), newVector3(dp1, dn1, offset2), newVector3(dp1, dn1, offset3), newVector3(dp1, bandFraction[seriesIdx][i], offset3), s2);
               }

               if (i <= 1) {
                  this.addQuad(newVector3(dp2, dn2, offset2), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp2, dn2, offset3), s2);
               }
            } else {
               Face h1 = this.addQuad(newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), newVector3(dp1, bandFraction[seriesIdx][i], offset2), newVector3(dp1, dn1, offset2), newVector3(dp2, dn2, offset2), s1);
               h1.gradientPoints[0] = newVector3((float)(0.5 * (dp2 + dp1)), bandMaxValues, offset2);
               h1.gradientPoints[1] = newVector3((float)(0.5 * (dp2 + dp1)), bandMinValues, offset2);
               this.addQuad(newVector3(dp1, bandFraction[seriesIdx][i], offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp2, dn2, offset3), newVector3(dp1, dn1, offset3), s1);
               if (i >= this.pointCount - 1) {
                  this.addQuad(newVector3(dp1, bandFraction[seriesIdx][i], offset3), newVector3(dp1, dn1, offset3), newVector3(dp1, dn1, offset2), newVector3(dp1, bandFraction[seriesIdx][i], offset2), s2);
               }

               if (i <= 1) {
                  this.addQuad(newVector3(dp2, dn2, offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), newVector3(dp2, dn2, offset2), s2);
               }
            }

            // The strips along the curve and along the lower edge. Their corner order depends on
            // which side the curve lies at each end.
            if (bandFraction[seriesIdx][i - 1] >= dn2 && bandFraction[seriesIdx][i] < dn1) {
               this.addQuad(newVector3(dp1, bandFraction[seriesIdx][i], offset2), newVector3(dp1, bandFraction[seriesIdx][i], offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), s2);
               this.addQuad(newVector3(dp2, dn2, offset3), newVector3(dp2, dn2, offset2), newVector3(dp1, dn1, offset2), newVector3(dp1, dn1, offset3), s2);
            } else {
               this.addQuad(newVector3(dp2, bandFraction[seriesIdx][i - 1], offset2), newVector3(dp2, bandFraction[seriesIdx][i - 1], offset3), newVector3(dp1, bandFraction[seriesIdx][i], offset3), newVector3(dp1, bandFraction[seriesIdx][i], offset2), s2);
               if (bandFraction[seriesIdx][i - 1] < dn2 && bandFraction[seriesIdx][i] >= dn1) {
                  this.addQuad(newVector3(dp1, dn1, offset3), newVector3(dp1, dn1, offset2), newVector3(dp2, dn2, offset2), newVector3(dp2, dn2, offset3), s2);
               } else {
                  this.addQuad(newVector3(dp2, dn2, offset3), newVector3(dp2, dn2, offset2), newVector3(dp1, dn1, offset2), newVector3(dp1, dn1, offset3), s2);
               }
            }
         }

         s2.release();
         s1.release();

         for(idx = 0; idx < this.seriesCount; ++idx) {
            if (this.pointCount > 0) {
               bandFraction[idx] = null;
            }
         }
      }

   }
}

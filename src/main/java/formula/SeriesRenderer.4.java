package formula;

/**
 * Builds the quad geometry of series surfaces: flat slabs, or bodies revolved
 * around the surface's axis.
 */
public final class SeriesRenderer extends DocumentLayoutHelper {

    public RectF2 bounds = null;

    // Range calculation fields
    private float minX = 0.0f;
    /**
     * When reversed, these replace minValue and rangeY as the origin and span.
     */
    private float rangeX = 0.0f;

    /**
     * These are the value-axis origin and span used when not reversed, with values mapped to (v -
     * minValue) / rangeY.
     */
    private float minValue = 0.0f;
    private float rangeY = 0.0f;

    /**
     * Their product is the number of values a split slab walks.
     */
    private int seriesCount = 0;
    private int pointCount = 0;

    // Rendering option flags
    private boolean stacked = false;
    private boolean centered = false;
    private boolean reversed = false;
    /**
     * The slab's depth is half of this value.
     */
    private float thickness = 0.0f;

    /**
     * Builds the quads of one surface. Shape id 0 gives a slab, split into one segment
     * per value for unstacked revolved surfaces; shape id 3 gives a round body of 30
     * sectors; shape ids 1 and 4 give a body of 30 or 4 faces.
     */
    private void buildSurface(
            SurfaceSource surface,
            FloatPair min, FloatPair max,
            Point3 catIndex, FormatRecord2 format,
            float[] values, boolean isFill,
            BarSeries series)
    {
        // revolve is a second format of kind 1, built per call, for end caps and faces that must
        // not use the series format.
        FormatRecord2 revolve = new FormatRecord2();
        revolve.kind = 1;
        revolve.minX = format.minX;
        revolve.minY = format.minX;

        // Both stack flags require stacked and exclude fills, so isStackMode is just stacked &&
        // !isFill.
        boolean isStacked     = stacked && !centered && !isFill;
        boolean isNormalStack = stacked && centered && !isFill;
        boolean isStackMode = isStacked || isNormalStack;
        // True in stack mode or for any surface that is not a RevolvedSurface. Only a
        // RevolvedSurface outside stack mode is split into segments.
        boolean isRevolved = isStackMode ||
                (!(surface instanceof RevolvedSurface));
        RevolvedSurface revolvedSurface =
                (surface instanceof RevolvedSurface)
                ? (RevolvedSurface) surface : null;
        ShapeType4 revolveShape = null;
        if (revolvedSurface != null) {
            // The series' own shape wins over the surface's shape
            revolveShape = (series.shape != null)
                    ? series.shape : revolvedSurface.shape;
        }
        // Surfaces that are not RevolvedSurface always get shape id 0, the slab.
        int revolveId =
                (revolveShape != null) ? revolveShape.shape : 0;

        // Reversed surfaces normalise against minX/rangeX instead of minValue/rangeY. A value v
        // maps to (v - minV) / maxV, so minV = 10, maxV = 40 and v = 30 give 0.5. Float division
        // by a zero maxV gives Infinity or NaN and does not throw.
        float minV = (!reversed ? minValue : minX);
        float maxV = (!reversed ? rangeY : rangeX);

        // The category coordinates are truncated to ints: x selects the series for the depth
        // offset, and y and z select the cell.
        int seriesIdx = (int) catIndex.x;
        int ptIdx = (int) catIndex.y;
        int zOrder = (int) catIndex.z;

        // The slab is half of thickness deep, and each series is pushed back by a further 0.001
        // per index so faces of different series do not share a depth. For example, thickness 2
        // and series 3 give zNeg = -0.503 and zPos = 0.497.
        float zNeg = (float) (-0.25 * thickness - 0.001 * seriesIdx);
        float zPos = (float) (zNeg + 0.5 * thickness);

        float seriesMinX = min.offsetX;
        float seriesMinY = min.offsetY;
        float seriesMaxX = max.offsetX;
        float seriesMaxY = max.offsetY;

        Vector2F rect = computeRectAt(surface, ptIdx, zOrder);
        Vector2F range = computeRangeBounds(
                seriesMinX, seriesMinY, seriesMaxX, seriesMaxY);

        // rect gives a start and a length, so maxY is the far end of the cell.
        float minY = rect.getX(), maxY = minY + rect.getY();

        float rangeStart = range.getX(), rangeEnd = range.getY();

        // Non-empty needs maxY > minY and rangeStart > rangeEnd. Only the shape 1 and 4 branches
        // read this flag.
        boolean isEmpty = (minY >= maxY) || (rangeEnd >= rangeStart);
        if (revolveId == 0) {
            // Reversing swaps the cell extent and the range between the two axes. y3 to y4 then
            // becomes the x span, and y2 to y5 the y span.
            float y2 = (!reversed ? rangeStart : minY);
            float y3 = (!reversed ? minY : rangeStart);
            float y4 = (!reversed ? maxY : rangeEnd);
            float y5 = (!reversed ? rangeEnd : maxY);

            // yMinEdge and yMaxEdge are y2 and y5, ordered by direction. The slab stops use them.
            float yMinEdge = (!reversed ? y2 : y5);
            float yMaxEdge = (!reversed ? y5 : y2);

            // Only unstacked revolved surfaces get one segment per value
            int contourLimit = isRevolved
                    ? 1 : seriesCount * pointCount;
            for (int idx = 0; idx < contourLimit; idx++)
            {
                float prevY = (idx > 0) ? values[idx - 1] : 0.0f;
                boolean prevSame = values[idx] == prevY;
                boolean belowMin = (values[idx] <= seriesMinY);

                // A segment is drawn only if its value differs from the one before it and does not
                // exceed seriesMinY. The first value is compared with 0, so a leading 0 draws
                // nothing, and a run of equal values yields a single segment.
                boolean doRender = isRevolved
                        || (!prevSame && belowMin);

                if (!doRender) continue;

                float negStartY = 0.0f;

                if (!isRevolved && reversed)
                {
                    // In a reversed split slab, each segment starts where the previous value
                    // ended.
                    negStartY = (idx > 0)
                            ? (prevY - minV) / maxV
                            : 0.0f;
                }
                // When isRevolved is true, negStartY and posStartY stay 0 and the ends come out as
                // y3 - y4 and y2 - y5. The corner expressions then reduce to x from y3 to y4 and y
                // from y2 to y5, which is one slab over the whole cell.
                float negEndY =
                        (!isRevolved && reversed)
                        ? (values[idx] - minV) / maxV
                        : (y3 - y4);

                float posStartY = 0.0f;
                if (!isRevolved && !reversed)
                {
                    // The first segment of an unreversed split slab starts at 1 - y2, which puts
                    // its y corner at 2 * y2 - 1.
                    posStartY = (idx > 0)
                            ? (prevY - minV) / maxV
                            : (1.0f - y2);
                }
                float posEndY =
                        (!isRevolved && !reversed)
                        ? (values[idx] - minV) / maxV
                        : (y2 - y5);

                // This face lies at zNeg. The matching face at zPos uses the same corners with the
                // first two swapped, which gives it the opposite winding.
                Vector3[] negBot = {
                        newVector3(y3 - negStartY, y2 - posStartY, zNeg),
                        newVector3(y3 - negStartY, y2 - posEndY, zNeg),
                        newVector3(y3 - negEndY, y2 - posEndY, zNeg),
                        newVector3(y3 - negEndY, y2 - posStartY, zNeg)
                };

                ContourLabel mesh2 = createQuad(
                        negBot[0], negBot[1],
                        negBot[2], negBot[3], format);
                float midNegBot = (float) (0.5 * (2.0f * y3 + negEndY - negStartY));
                // The stops cover the slab's full y extent, from yMaxEdge to yMinEdge, rather than
                // just this segment's span.
                mesh2.stops[0] = newVector3(
                        midNegBot, yMaxEdge, zNeg);
                mesh2.stops[1] =
                        newVector3(midNegBot, yMinEdge, zNeg);

                Vector3[] posBot = {
                        newVector3(y3 - negStartY, y2 - posEndY, zPos),
                        newVector3(y3 - negStartY, y2 - posStartY, zPos),
                        newVector3(y3 - negEndY, y2 - posStartY, zPos),
                        newVector3(y3 - negEndY, y2 - posEndY, zPos)
                };

                ContourLabel lowerQuad = createQuad(
                        posBot[0], posBot[1],
                        posBot[2], posBot[3], format);
                float midPosBot = (float) (0.5 * (2.0f * y3 + negEndY - negStartY));
                // The stops use the same x and y as the zNeg face, only at zPos.
                lowerQuad.stops[0] = newVector3(
                        midPosBot, yMaxEdge, zPos);
                lowerQuad.stops[1] =
                        newVector3(midPosBot, yMinEdge, zPos);

                // Not reversed: the walls stand at the segment's two x edges and use format.
                // Reversed: they stand at its two y edges and use revolve.
                if (!reversed) {
                    Vector3[] sideA = {
                            newVector3(y3 - negStartY, y2 - posStartY, zPos),
                            newVector3(y3 - negStartY, y2 - posEndY, zPos),
                            newVector3(y3 - negStartY, y2 - posEndY, zNeg),
                            newVector3(y3 - negStartY, y2 - posStartY, zNeg)
                    };
                    ContourLabel sideA2 = createQuad(
                            sideA[0], sideA[1],
                            sideA[2], sideA[3], format);
                    // Side stops sit at mid-depth between zNeg and zPos.
                    sideA2.stops[0] = newVector3(
                            y3 - negStartY, yMaxEdge,
                            (float) (0.5 * (zNeg + zPos)));
                    sideA2.stops[1] = newVector3(
                            y3 - negStartY, yMinEdge,
                            (float) (0.5 * (zNeg + zPos)));

                    Vector3[] sideB = {
                            newVector3(y3 - negEndY, y2 - posStartY, zNeg),
                            newVector3(y3 - negEndY, y2 - posEndY, zNeg),
                            newVector3(y3 - negEndY, y2 - posEndY, zPos),
                            newVector3(y3 - negEndY, y2 - posStartY, zPos)
                    };
                    ContourLabel sideB2 = createQuad(
                            sideB[0], sideB[1],
                            sideB[2], sideB[3], format);
                    sideB2.stops[0] = newVector3(
                            y3 - negEndY, yMaxEdge,
                            (float) (0.5 * (zNeg + zPos)));
                    sideB2.stops[1] = newVector3(
                            y3 - negEndY, yMinEdge,
                            (float) (0.5 * (zNeg + zPos)));
                } else {
                    Vector3[] backFace = {
                            newVector3(y3 - negEndY, y2 - posStartY, zNeg),
                            newVector3(y3 - negEndY, y2 - posStartY, zPos),
                            newVector3(y3 - negStartY, y2 - posStartY, zPos),
                            newVector3(y3 - negStartY, y2 - posStartY, zNeg)
                    };
                    createQuad(
                            backFace[0], backFace[1],
                            backFace[2], backFace[3], revolve);

                    Vector3[] frontFace = {
                            newVector3(y3 - negEndY, y2 - posEndY, zPos),
                            newVector3(y3 - negEndY, y2 - posEndY, zNeg),
                            newVector3(y3 - negStartY, y2 - posEndY, zNeg),
                            newVector3(y3 - negStartY, y2 - posEndY, zPos)
                    };
                    createQuad(
                            frontFace[0], frontFace[1],
                            frontFace[2], frontFace[3], revolve);
                }
            }
            // The end caps are built once after the loop, whatever number of segments was drawn.
            // Not reversed closes the y2 and y5 ends across x y3 to y4. Reversed closes the y4 and
            // y3 ends across y y2 to y5.
            if (!reversed) {
                Vector3[] endCap1 = {
                        newVector3(y3, y2, zPos),
                        newVector3(y3, y2, zNeg),
                        newVector3(y4, y2, zNeg),
                        newVector3(y4, y2, zPos)
                };
                createQuad(
                        endCap1[0], endCap1[1],
                        endCap1[2], endCap1[3], revolve);

                Vector3[] endCap2 = {
                        newVector3(y3, y5, zNeg),
                        newVector3(y3, y5, zPos),
                        newVector3(y4, y5, zPos),
                        newVector3(y4, y5, zNeg)
                };
                createQuad(
                        endCap2[0], endCap2[1],
                        endCap2[2], endCap2[3], revolve);
            } else {
                Vector3[] endCap1 = {
                        newVector3(y4, y2, zPos),
                        newVector3(y4, y2, zNeg),
                        newVector3(y4, y5, zNeg),
                        newVector3(y4, y5, zPos)
                };
                createQuad(
                        endCap1[0], endCap1[1],
                        endCap1[2], endCap1[3], revolve);

                Vector3[] endCap2 = {
                        newVector3(y3, y2, zNeg),
                        newVector3(y3, y2, zPos),
                        newVector3(y3, y5, zPos),
                        newVector3(y3, y5, zNeg)
                };
                createQuad(
                        endCap2[0], endCap2[1],
                        endCap2[2], endCap2[3], revolve);
            }
        }
        // From here on, y2 and y3 are the range bounds from computeRangeBounds, not the swapped
        // slab edges above. x0 and x1 are the cell's extent across the body.
        float x0 = minY, x1 = maxY, y2 = rangeStart, y3 = rangeEnd;

        // Shape 3: round body of 30 sectors
        boolean shapeCap = (revolveId == 3);
        if (shapeCap)
        {
            // One half-width serves as both the in-plane and the depth radius, so the
            // cross-section is a circle centred at x0 + start. For example, x1 - x0 = 4 gives
            // radius 2 centred at x0 + 2.
            float start = 0.5f * (x1 - x0), direction = start;

            float angleStart = 0.0f;
            // 30 steps of this angle add up to 2 pi, so each sector is 12 degrees and the last one
            // closes the ring.
            float angleEnd   = 0.20943952f;

            for (int sector = 0; sector < 10 * 3;
                    sector++, angleStart += 0.20943952f, angleEnd += 0.20943952f)
            {
                if (!reversed) {
                    // The last two corners coincide on the axis, so this quad is a triangle of the
                    // fan that caps the y3 end.
                    Vector3[] cone = {
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleEnd))),
                                    y3,
                                    (float) (direction * MathUtil.sin(angleEnd))),
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleStart))),
                                    y3,
                                    (float) (direction * MathUtil.sin(angleStart))),
                            newVector3(x0 + start, y3, 0.0f),
                            newVector3(x0 + start, y3, 0.0f)
                    };
                    createQuad(
                            cone[0], cone[1], cone[2], cone[3],
                            revolve);

                    // The second y expression equals y3 up to float rounding. The wall runs
                    // between y2 and y3.
                    Vector3[] coneSurface = {
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleStart))),
                                    y2,
                                    (float) (direction * MathUtil.sin(angleStart))),
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleStart))),
                                    (y2 - (y2 - y3)),
                                    (float) (direction * MathUtil.sin(angleStart))),
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleEnd))),
                                    (y2 - (y2 - y3)),
                                    (float) (direction * MathUtil.sin(angleEnd))),
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleEnd))),
                                    y2,
                                    (float) (direction * MathUtil.sin(angleEnd)))
                    };
                    createQuad(
                            coneSurface[0], coneSurface[1], coneSurface[2],
                            coneSurface[3], format);

                    Vector3[] coneBottom = {
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleStart))),
                                    y2,
                                    (float) (direction * MathUtil.sin(angleStart))),
                            newVector3(
                                    (float) (x0 + start * (1.0 + MathUtil.cos(angleEnd))),
                                    y2,
                                    (float) (direction * MathUtil.sin(angleEnd))),
                            newVector3(x0 + start, y2, 0.0f),
                            newVector3(x0 + start, y2, 0.0f)
                    };
                    createQuad(
                            coneBottom[0], coneBottom[1],
                            coneBottom[2], coneBottom[3], format);
                } else
                {
                    // The reversed body lies along x: the range bounds become x, and sine and
                    // cosine trade places so the ring is traced in the y/z plane.
                    Vector3[] cap = {
                            newVector3(
                                    y3,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleEnd))),
                                    (float) (direction * MathUtil.cos(angleEnd))),
                            newVector3(
                                    y3,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleStart))),
                                    (float) (direction * MathUtil.cos(angleStart))),
                            newVector3(y3, x0 + start, 0.0f),
                            newVector3(y3, x0 + start, 0.0f)
                    };
                    createQuad(
                            cap[0], cap[1], cap[2], cap[3], format);

                    ContourLabel capSurface = createQuad(
                            newVector3(
                                    y2,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleStart))),
                                    (float) (direction * MathUtil.cos(angleStart))),
                            newVector3(
                                    y3,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleStart))),
                                    (float) (direction * MathUtil.cos(angleStart))),
                            newVector3(
                                    y3,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleEnd))),
                                    (float) (direction * MathUtil.cos(angleEnd))),
                            newVector3(
                                    y2,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleEnd))),
                                    (float) (direction * MathUtil.cos(angleEnd))),
                            format);
                    // Both stops sit midway along the body at depth -start, one at x0 - start and
                    // one at x0 + start.
                    capSurface.stops[0] = newVector3(
                            (float) (0.5 * (y2 + y3)), x0 - start,
                            -start);
                    capSurface.stops[1] = newVector3(
                            (float) (0.5 * (y2 + y3)), x0 + start,
                            -start);

                    Vector3[] botSurface = {
                            newVector3(
                                    y2,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleStart))),
                                    (float) (direction * MathUtil.cos(angleStart))),
                            newVector3(
                                    y2,
                                    (float) (x0 + start * (1.0 + MathUtil.sin(angleEnd))),
                                    (float) (direction * MathUtil.cos(angleEnd))),
                            newVector3(y2, x0 + start, 0.0f),
                            newVector3(y2, x0 + start, 0.0f)
                    };
                    createQuad(
                            botSurface[0], botSurface[1], botSurface[2],
                            botSurface[3], revolve);
                }
            }
        }

        // Shapes 1 and 4: a body of 30 or 4 faces, starting at an eighth of a turn
        boolean isCylCap = (revolveId == 1) || (revolveId == 4);
        if (isCylCap)
        {
            // Shape 4 gives 4 faces and shape 1 gives 30.
            int nFaces = (revolveId == 4) ? 4 : 10 * 3;

            // Starting at a quarter of pi puts the corners of the 4-face body at 45, 135, 225 and
            // 315 degrees, so its edges line up with the axes.
            float angle0 = (float) ((revolveId == 2) ? 0.0 : 0.7853981633974475);
            float angleE = (float) ((revolveId == 2)
                    ? (6.28318530717958 / nFaces)
                    : (0.7853981633974475 + 6.28318530717958 / nFaces));

            // sideLen is the distance from the axis to each corner, not an edge length. With x1 -
            // x0 = 2 the 4-face body spans x0 + 0.293 to x0 + 1.707, which is narrower than the
            // cell.
            float sideLen = 0.5f * (x1 - x0);

            if (!isStackMode) {
                // Both angles advance by 2 pi / nFaces, which is a quarter turn each for 4 faces.
                for (int face = 0; face < nFaces; face++, angle0 += (float) (6.28318530717958 / nFaces), angleE += (float) (6.28318530717958 / nFaces)) {
                    if (!reversed) {
                        // Each face is a triangle, built as a quad with one corner repeated, from
                        // the base ring to an apex on the axis. When isEmpty is true, the ring
                        // lies at y3 and the apex at y2, with a cap over the ring at y3. Otherwise
                        // the ring lies at y2 and the apex at y3, with the cap at y2.
                        if (isEmpty) {
                            createQuad(
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angle0))),
                                            y3,
                                            (float) (sideLen * MathUtil.sin(angle0))),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y3,
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y3,
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(
                                            x0 + sideLen, y2, 0.0f),
                                    format);

                            Vector3[] side2 = {
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y3,
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angle0))),
                                            y3,
                                            (float) (sideLen * MathUtil.sin(angle0))),
                                    newVector3(
                                            x0 + sideLen, y3, 0.0f),
                                    newVector3(
                                            x0 + sideLen, y3, 0.0f)
                            };
                            createQuad(
                                    side2[0], side2[1], side2[2], side2[3],
                                    format);
                        } else {
                            Vector3[] quad1 = {
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angle0))),
                                            y2,
                                            (float) (sideLen * MathUtil.sin(angle0))),
                                    newVector3(
                                            x0 + sideLen, y3, 0.0f),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y2,
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y2,
                                            (float) (sideLen * MathUtil.sin(angleE)))
                            };
                            createQuad(
                                    quad1[0], quad1[1], quad1[2],
                                    quad1[3], format);

                            Vector3[] quad2 = {
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angle0))),
                                            y2,
                                            (float) (sideLen * MathUtil.sin(angle0))),
                                    newVector3(
                                            (float) (x0 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            y2,
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(x0 + sideLen, y2, 0.0f),
                                    newVector3(x0 + sideLen, y2, 0.0f)
                            };
                            createQuad(
                                    quad2[0], quad2[1], quad2[2], quad2[3],
                                    format);
                        }
                    } else {
                        if (isEmpty) {
                            createQuad(
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angle0))),
                                            (float) (sideLen * MathUtil.cos(angle0))),
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angleE))),
                                            (float) (sideLen * MathUtil.cos(angleE))),
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angleE))),
                                            (float) (sideLen * MathUtil.cos(angleE))),
                                    newVector3(y2, x0 + sideLen, 0.0f),
                                    revolve);

                            Vector3[] bottomCap = {
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angleE))),
                                            (float) (sideLen * MathUtil.cos(angleE))),
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angle0))),
                                            (float) (sideLen * MathUtil.cos(angle0))),
                                    newVector3(y3, x0 + sideLen, 0.0f),
                                    newVector3(y3, x0 + sideLen, 0.0f)
                            };
                            createQuad(
                                    bottomCap[0], bottomCap[1],
                                    bottomCap[2], bottomCap[3], revolve);
                        } else {
                            ContourLabel sideSurface = createQuad(
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angle0))),
                                            (float) (sideLen * MathUtil.cos(angle0))),
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angleE))),
                                            (float) (sideLen * MathUtil.cos(angleE))),
                                    newVector3(
                                            y3,
                                            (float) (x0 + sideLen * (1.0 + MathUtil.sin(angleE))),
                                            (float) (sideLen * MathUtil.cos(angleE))),
                                    newVector3(y2, x0 + sideLen, 0.0f),
                                    format);
                            sideSurface.stops[0] = newVector3(
                                    (float) (0.5 * (y2 + y3)), x0 - sideLen,
                                    -sideLen);
                            sideSurface.stops[1] = newVector3(
                                    (float) (0.5 * (y2 + y3)), x0 + sideLen,
                                    -sideLen);

                            Vector3[] quad2 = {
                                    newVector3(
                                            x0,
                                            (float) (y2 + sideLen * (1.0 + MathUtil.cos(angle0))),
                                            (float) (sideLen * MathUtil.sin(angle0))),
                                    newVector3(
                                            x0,
                                            (float) (y2 + sideLen * (1.0 + MathUtil.cos(angleE))),
                                            (float) (sideLen * MathUtil.sin(angleE))),
                                    newVector3(x0, y2 + sideLen, 0.0f),
                                    newVector3(x0, y2 + sideLen, 0.0f)
                            };
                            createQuad(
                                    quad2[0], quad2[1], quad2[2], quad2[3],
                                    format);
                        }
                    }
                }
            } else {
                // The stack radii scale the half width by 1 - min/max. For example, seriesMinY = 2
                // and seriesMaxY = 8 give 0.75. A zero seriesMaxX or seriesMaxY divides by zero
                // and yields Infinity or NaN.
                float stopChange1 =
                        isEmpty
                        ? (1.0f - (seriesMinY / seriesMaxX))
                        : (1.0f - (seriesMinX / seriesMaxY));
                float stopChange2 =
                        isEmpty
                        ? (1.0f - (seriesMinX / seriesMaxX))
                        : (1.0f - (seriesMinY / seriesMaxY));

                float radius = 0.5f * (x1 - x0);

                // rOuter is the ring radius at y2 and rInner is the ring radius at y3, and the two
                // swap their factors when reversed. For example, x1 - x0 = 4, stopChange1 = 0.5
                // and stopChange2 = 0.75 give rOuter 1 and rInner 1.5 when not reversed.
                float rOuter = (x1 - x0) * 0.5f * (!reversed
                        ? stopChange1 : stopChange2);

                float rInner = 0.5f * (x1 - x0) * (reversed
                        ? stopChange1 : stopChange2);

                // Each face is a side quad between the two rings plus a triangle to the axis at
                // y2. Only the y2 end is closed.
                for (int face = 0; face < nFaces; face++, angle0 += (float) (6.28318530717958 / nFaces), angleE += (float) (6.28318530717958 / nFaces)) {
                    if (!reversed) {
                        {
                            Vector3[] outerQuad = {
                                    newVector3(
                                            (float) (x0 + radius + rOuter
                                                            * MathUtil.cos(angle0)),
                                            y2,
                                            (float) (rOuter
                                                            * MathUtil.sin(angle0))),
                                    newVector3(
                                            (float) (x0 + radius + rInner
                                                            * MathUtil.cos(angle0)),
                                            y3,
                                            (float) (rInner
                                                            * MathUtil.sin(angle0))),
                                    newVector3(
                                            (float) (x0 + radius + rInner
                                                            * MathUtil.cos(angleE)),
                                            y3,
                                            (float) (rInner
                                                            * MathUtil.sin(angleE))),
                                    newVector3(
                                            (float) (x0 + radius + rOuter
                                                            * MathUtil.cos(angleE)),
                                            y2,
                                            (float) (rOuter
                                                            * MathUtil.sin(angleE)))
                            };
                            createQuad(
                                    outerQuad[0], outerQuad[1],
                                    outerQuad[2], outerQuad[3], format);
                        }

                        {
                            Vector3[] innerQuad = {
                                    newVector3(
                                            (float) (x0 + radius + rOuter
                                                            * MathUtil.cos(angle0)),
                                            y2,
                                            (float) (rOuter
                                                            * MathUtil.sin(angle0))),
                                    newVector3(
                                            (float) (x0 + radius + rOuter
                                                            * MathUtil.cos(angleE)),
                                            y2,
                                            (float) (rOuter
                                                            * MathUtil.sin(angleE))),
                                    newVector3(x0 + radius, y2, 0.0f),
                                    newVector3(x0 + radius, y2, 0.0f)
                            };
                            createQuad(
                                    innerQuad[0], innerQuad[1],
                                    innerQuad[2], innerQuad[3], format);
                        }
                    } else {
                        Vector3[] quad1 = {
                                newVector3(
                                        y2,
                                        (float) (x0 + radius + rOuter
                                                        * MathUtil.sin(angle0)),
                                        (float) (rOuter
                                                        * MathUtil.cos(angle0))),
                                newVector3(
                                        y3,
                                        (float) (x0 + radius + rInner
                                                        * MathUtil.sin(angle0)),
                                        (float) (rInner
                                                        * MathUtil.cos(angle0))),
                                newVector3(
                                        y3,
                                        (float) (x0 + radius + rInner
                                                        * MathUtil.sin(angleE)),
                                        (float) (rInner
                                                        * MathUtil.cos(angleE))),
                                newVector3(
                                        y2,
                                        (float) (x0 + radius + rOuter
                                                        * MathUtil.sin(angleE)),
                                        (float) (rOuter
                                                        * MathUtil.cos(angleE)))
                        };
                        createQuad(
                                quad1[0], quad1[1],
                                quad1[2], quad1[3], revolve);

                        Vector3[] quad2 = {
                                newVector3(
                                        y2,
                                        (float) (x0 + radius + rOuter
                                                        * MathUtil.sin(angle0)),
                                        (float) (rOuter
                                                        * MathUtil.cos(angle0))),
                                newVector3(
                                        y2,
                                        (float) (x0 + radius + rOuter
                                                        * MathUtil.sin(angleE)),
                                        (float) (rOuter
                                                        * MathUtil.cos(angleE))),
                                newVector3(y2, x0 + radius, 0.0f),
                                newVector3(y2, x0 + radius, 0.0f)
                        };
                        createQuad(
                                quad2[0], quad2[1],
                                quad2[2], quad2[3], format);
                    }
                }
            }
        }
        // revolve is released only after the last createQuad that takes it.
        revolve.release();
    }

}

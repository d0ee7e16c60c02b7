package formula;

public final class SeriesRenderer extends DocumentLayoutHelper
{
    private ValueList items = null;
    public RectF2 bounds = null;
    private float rotation = 0.0F;
    private float scale2 = 0.0F;
    public float scale = 0.0F;
    private RectF2 axis2 = null;
    private float angle = 0.0F;
    private float elevation = 0.0F;
    private RectF2 textureRect = null;
    private Point3[] controlPoints = null;

    /**
     * Builds six vectors from angle and elevation: near point, far direction, mid point, reversed
     * eye, frame origin and far frame origin. renderShadow measures depth from index 5.
     */
    private Point3[] computeFrustumCorners(Point3 center, float focalLength, boolean perspective)
    {
        float screenAngle = this.angle;
        float elev = this.elevation;
        // eyeVector lies in the horizontal plane. upVector is turned a further pi/2 in azimuth and
        // tilted by elevation. 1.5707963... is pi/2.
        Point3 eyeVector = newVector3((float)(-MathUtil.cos(screenAngle)), 0.0F, (float)(-MathUtil.sin(screenAngle)));
        Point3 upVector = newVector3((float)(MathUtil.cos(screenAngle + 1.570796326794895D) * MathUtil.cos(elev)), (float)(MathUtil.sin(elev)), (float)(MathUtil.sin(screenAngle + 1.570796326794895D) * MathUtil.cos(elev)));
        Point3 eyeRight = vectorCross(eyeVector, upVector);
        // Without perspective the angle is fixed at pi/2, so frameOrigin works out to eyeRight.
        float eyeAngle = perspective ? (float)(MathUtil.atan(-eyeVector.x / eyeRight.x)) : 1.5707964F;
        float cosA = (float)(MathUtil.cos((double)eyeAngle));
        float sinA = (float)(MathUtil.sin((double)eyeAngle));
        Point3 frameOrigin = newVector3(eyeVector.x * cosA + eyeRight.x * sinA, eyeVector.y * cosA + eyeRight.y * sinA, eyeVector.z * cosA + eyeRight.z * sinA);
        Point3 farPoint = vectorNormalize(newVector3(-upVector.x, -upVector.y, -upVector.z));
        Point3 focusVec = newVector3(-eyeRight.x, -eyeRight.y, -eyeRight.z);
        Point3 nearPoint = newVector3(center.x + farPoint.x, center.y + farPoint.y, center.z + farPoint.z);
        Point3 midPoint = newVector3((float)(nearPoint.x + 0.5D * (eyeVector.x + focusVec.x)), (float)(nearPoint.y + 0.5D * (eyeVector.y + focusVec.y)), (float)(nearPoint.z + 0.5D * (focusVec.z + eyeVector.z)));
        Point3 projEye = newVector3(-eyeVector.x, -eyeVector.y, -eyeVector.z);
        // Distance along farPoint for index 5. It is 100 with perspective, or when focalLength is
        // 0. Otherwise it is 1/(f + 0.1) - 0.9, so f = 0.9 gives 0.1.
        float l = perspective ? 100.0F : (float)(focalLength == 0.0F ? 100.0D : -0.9D + 1.0D / (focalLength + 0.1D));
        Point3 farFrameOrigin = newVector3(nearPoint.x + l * farPoint.x, nearPoint.y + l * farPoint.y, nearPoint.z + l * farPoint.z);
        return new Point3[] { nearPoint, farPoint, midPoint, projEye, frameOrigin, farFrameOrigin };
    }

    private RectF2 computeBounds(Point3[] frame, Point3[] matrix)
    {
        float boundsLeft = 0.0F;
        float boundsTop = 0.0F;
        float size = 1.0F;
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        float offsetX = 1.0F;
        float offsetY = 0.0F;
        float boundsRight = 0.0F;
        if (frame != null)
        {
            // The eight box corners are frame[0] plus every combination of the x, y and z lengths
            // held in frame[1].
            FloatPair[] corners2D = new FloatPair[8];
            Point3 start = frame[0];
            Point3 limit = frame[1];
            float xLen = limit.x;
            float yLen = limit.y;
            float zLen = limit.z;
            corners2D[0] = transformPoint(start, matrix);
            corners2D[1] = transformPoint(newVector3(start.x + xLen, start.y, start.z), matrix);
            corners2D[2] = transformPoint(newVector3(start.x, start.y + yLen, start.z), matrix);
            corners2D[3] = transformPoint(newVector3(start.x + xLen, start.y + yLen, start.z), matrix);
            corners2D[4] = transformPoint(newVector3(start.x, start.y, start.z + zLen), matrix);
            corners2D[5] = transformPoint(newVector3(start.x + xLen, start.y, start.z + zLen), matrix);
            corners2D[6] = transformPoint(newVector3(start.x, start.y + yLen, start.z + zLen), matrix);
            corners2D[7] = transformPoint(newVector3(start.x + xLen, start.y + yLen, start.z + zLen), matrix);
            // The minima start at 1 and the maxima at 0. So the minima never exceed 1 and the
            // maxima never drop below 0.
            boundsLeft = 1.0F;
            boundsTop = 1.0F;
            for (int i = 0; i < 8; i = i + 1)
            {
                boundsLeft = MathUtil.minFloat(boundsLeft, corners2D[i].offsetX);
                boundsTop = MathUtil.minFloat(boundsTop, corners2D[i].offsetY);
                boundsRight = MathUtil.maxFloat(boundsRight, corners2D[i].offsetX);
                offsetY = MathUtil.maxFloat(offsetY, corners2D[i].offsetY);
            }
            // If every corner projects to the same x, the extent is 0 and float division gives
            // infinity rather than an exception.
            scaleX = 1.0F / (boundsRight - boundsLeft);
            scaleY = 1.0F / (offsetY - boundsTop);
            // sqrt(pow(r, 2)) is |r|. Only the axis with the smaller extent gets a factor, the
            // ratio of the extents; the other axis keeps 1. Example: width 2, height 1 gives
            // scaleX 0.5, scaleY 1, offsetX 1 and size 0.5. Both final scales are then 0.5, so the
            // aspect ratio is kept.
            offsetX = (float)(MathUtil.maxFloat(scaleX, scaleY) == scaleX ? MathUtil.sqrt(MathUtil.pow((boundsRight - boundsLeft) / (offsetY - boundsTop), 2.0D)) : 1.0D);
            size = (float)(MathUtil.maxFloat(scaleX, scaleY) == scaleY ? MathUtil.sqrt(MathUtil.pow((offsetY - boundsTop) / (boundsRight - boundsLeft), 2.0D)) : 1.0D);
            // These turn into centring margins of 0.5 * (1 - factor). In the 2 by 1 example the
            // vertical margin is 0.25 and the horizontal one is 0.
            boundsRight = 0.5F * (1.0F - offsetX);
            offsetY = 0.5F * (1.0F - size);
        }
        // With no frame the result is (0, 0, 1, 1): no shift and unit scale.
        return new RectF2(boundsRight - boundsLeft, offsetY - boundsTop, offsetX * scaleX, size * scaleY);
    }

    /**
     * Returns item indices sorted by distance from eye, farthest first. Drawing in this order puts
     * nearer quads over farther ones. An empty list gives an empty array.
     */
    private int[] sortByDepth(Point3 eye)
    {
        int itemCount = CurrencyData.sizeOf((ArgList)this.items);
        int[] indices = new int[itemCount];
        float[] depths = new float[itemCount];
        for (int i = 0; i < itemCount; i = i + 1)
        {
            indices[i] = i;
        }
        for (int i = 0; i < itemCount; i = i + 1)
        {
            ContourLabel itemsAt = (ContourLabel)CurrencyData.getAt((ArgList)this.items, i);
            Point3 viewPoint = vectorSubtract(eye, itemsAt.transform);
            depths[i] = vectorLength(viewPoint);
            if (i > 0)
            {
                int j = i;
                // Insertion step: item i moves toward the front while it is farther than the one
                // before it. The result is farthest first, and equal depths keep their input
                // order.
                while (j > 0 && depths[j] > depths[j - 1])
                {
                    float swapDepth = depths[j];
                    int swapIdx = indices[j];
                    depths[j] = depths[j - 1];
                    indices[j] = indices[j - 1];
                    depths[j - 1] = swapDepth;
                    indices[j - 1] = swapIdx;
                    j = j - 1;
                }
            }
        }
        return indices;
    }

    private static Point3 transformPoint2(Point3 point, Point3[] matrix)
    {
        Point3 m0 = matrix[0];
        Point3 m1 = matrix[1];
        Point3 m3 = matrix[3];
        Point3 m4 = matrix[4];
        // Result is m0 - x*m3 - y*m4 - z*m1: a linear map with origin m0 and basis vectors from
        // entries 3, 4 and 1.
        return newVector3(m0.x - m3.x * point.x - m4.x * point.y - m1.x * point.z, m0.y - m3.y * point.x - m4.y * point.y - m1.y * point.z, m0.z - m3.z * point.x - m4.z * point.y - m1.z * point.z);
    }

    private FloatPair projectToTexCoord(Point3 pt)
    {
        FloatPair transformed = transformPoint(pt, this.controlPoints);
        return newVector2(this.axis2.getLeft() + (this.textureRect.getLeft() + transformed.offsetX) * this.textureRect.getRight() * this.axis2.getRight(), this.axis2.getTop() + (this.textureRect.getTop() + transformed.offsetY) * this.textureRect.getBottom() * this.axis2.getBottom());
    }

    private void renderShadow(RenderListener listener, Point3 eyePos, boolean fillMode, boolean forceDraw)
    {
        Point3 farZ = this.controlPoints[5];
        Point3 startPoint = transformPoint2(newVector3(1.0F, 1.0F, 0.0F), this.controlPoints);
        // Quads are drawn farthest from controlPoints[5] first.
        int[] order = sortByDepth(farZ);
        listener.reset();
        for (int idx = 0; idx < CurrencyData.sizeOf((ArgList)this.items); idx = idx + 1)
        {
            ContourLabel entry = (ContourLabel)CurrencyData.getAt((ArgList)this.items, order[idx]);
            Point3[] verts = new Point3[] { entry.vertex0, entry.vertex1, entry.vertex2, entry.vertex3 };
            Point3 localZ = vectorNormalize(vectorSubtract(farZ, entry.transform));
            FormatRecord2 fmt = entry != null ? entry.style : null;
            float dot = vectorDot(entry.normal, localZ);
            // With forceDraw false every quad is drawn. With it true, only quads whose normal
            // faces away from the view point (negative dot) are drawn, plus fillOnly quads.
            if ((!forceDraw || dot < 0.0F) || entry.fillOnly)
            {
                FloatPair[] proj = new FloatPair[4];
                for (int i = 0; i < 4; i = i + 1)
                {
                    proj[i] = projectToTexCoord(verts[i]);
                }
                PathBuilder path = fillQuad(listener, proj[0], proj[1], proj[2], proj[3]);
                if (entry.fillOnly)
                {
                    // fillOnly quads get only an outline, with the miter limit set to 0.75 of
                    // scale2 and fmt.minX as the stroke value.
                    listener.reset();
                    listener.setMiterLimit(0.75F * this.scale2);
                    listener.setStrokeOpacity(fmt.minX);
                    listener.clipToShape(path);
                    listener.flush();
                }
                else
                {
                    boolean useLit = fillMode && entry.shadowed;
                    float shadeDot = vectorDot(entry.normal, vectorSubtract(eyePos, startPoint));
                    // Lit shading gives 0.8 + 0.2 * shadeDot, so a dot of 1 gives 1.0 and a dot of
                    // 0 gives 0.8. Unlit quads use 1.0.
                    float brightness = (float)(useLit ? (double)shadeDot * 0.19999999999999996D + 0.8D : 1.0D);
                    // Kinds 0 and 2 take the gradient branch and kind 1 a flat fill. Any other
                    // kind fills nothing but can still get edges below.
                    if (fmt.kind != 0 && fmt.kind != 2)
                    {
                        if (fmt.kind == 1)
                        {
                            ArgbColor col = colorFromArgb(fmt.minX);
                            int packed = packArgb(col.red * brightness, col.green * brightness, col.blue * brightness, col.alpha);
                            listener.setOpacity(packed);
                            listener.fillShape(path);
                            PathBuilder clipPath = fillQuad(listener, proj[0], proj[1], proj[2], proj[3]);
                            listener.setStrokeOpacity(packed);
                            listener.clipToShape(clipPath);
                        }
                    }
                    else
                    {
                        float midX = (verts[0].x + verts[1].x + verts[2].x + verts[3].x) / 4.0F;
                        float midZ = (verts[0].z + verts[1].z + verts[2].z + verts[3].z) / 4.0F;
                        float minY = MathUtil.minFloat(verts[3].y, MathUtil.minFloat(verts[2].y, MathUtil.minFloat(verts[1].y, verts[0].y)));
                        float maxY = MathUtil.maxFloat(verts[3].y, MathUtil.maxFloat(verts[2].y, MathUtil.maxFloat(verts[1].y, verts[0].y)));
                        Point3 gradTop = entry.edges[0];
                        Point3 gradBot = entry.edges[1];
                        // an all-zero start point means no gradient line was given: run it vertically through the quad's centre
                        boolean zeroTop = gradTop.x == 0.0F && gradTop.y == 0.0F && gradTop.z == 0.0F;
                        if (zeroTop)
                        {
                            gradTop = newVector3(midX, minY, midZ);
                        }
                        // The end point is replaced only when the start point is zero. If the
                        // start is zero, any given end point is discarded.
                        if (zeroTop)
                        {
                            gradBot = newVector3(midX, maxY, midZ);
                        }
                        FloatPair gradP0 = projectToTexCoord(gradTop);
                        FloatPair gradP1 = projectToTexCoord(gradBot);
                        Vector2F grad0 = new Vector2F(gradP0.offsetX, gradP0.offsetY);
                        Vector2F grad1 = new Vector2F(gradP1.offsetX, gradP1.offsetY);
                        Paint gradPaint = createGradientPaint(listener, fmt.style, brightness);
                        listener.drawGradient(gradPaint, grad0, grad1);
                        listener.fillShape(path);
                        listener.close();
                    }
                    // -256 in minY means the quad gets no edge stroke.
                    if (fmt.minY != -256)
                    {
                        ArgbColor strokeColor = colorFromArgb((entry != null ? entry.style : null).minY);
                        int strokePack = packArgb(strokeColor.red * brightness, strokeColor.green * brightness, strokeColor.blue * brightness, strokeColor.alpha);
                        listener.setMiterLimit(this.scale2);
                        listener.setStrokeOpacity(strokePack);
                        // Mask bits 1, 2, 4 and 8 select edges 0-1, 1-2, 2-3 and 3-0. The value 15
                        // means all four, drawn as one closed path.
                        if (fmt.mask == 15)
                        {
                            path.close();
                            listener.clipToShape(path);
                        }
                        else
                        {
                            PathBuilder edge;
                            if ((fmt.mask & 1) != 0)
                            {
                                edge = listener.getPathBuilder();
                                edge.moveTo(proj[0].offsetX, proj[0].offsetY);
                                edge.lineTo(proj[1].offsetX, proj[1].offsetY);
                                listener.clipToShape(edge);
                            }
                            if ((fmt.mask & 2) != 0)
                            {
                                edge = listener.getPathBuilder();
                                edge.moveTo(proj[1].offsetX, proj[1].offsetY);
                                edge.lineTo(proj[2].offsetX, proj[2].offsetY);
                                listener.clipToShape(edge);
                            }
                            if ((fmt.mask & 4) != 0)
                            {
                                edge = listener.getPathBuilder();
                                edge.moveTo(proj[2].offsetX, proj[2].offsetY);
                                edge.lineTo(proj[3].offsetX, proj[3].offsetY);
                                listener.clipToShape(edge);
                            }
                            if ((fmt.mask & 8) != 0)
                            {
                                edge = listener.getPathBuilder();
                                edge.moveTo(proj[3].offsetX, proj[3].offsetY);
                                edge.lineTo(proj[0].offsetX, proj[0].offsetY);
                                listener.clipToShape(edge);
                            }
                        }
                    }
                }
            }
        }
        listener.flush();
    }

}

/*
 * Renders a page effect frame by frame. Each onProgress call rotates the page about the y axis by
 * an eased angle and rebuilds a 100 by 100 grid of cells, each raised in z by a wave that sweeps
 * across the columns as progress grows. Per-cell random heights and offsets are drawn once, on the
 * first frame, and reused on every later frame. Front and back faces go into separate buffers with
 * opposite winding and are drawn with textures[0] and textures[1].
 */
package formula;

import android.opengl.GLES20;

public final class WaveRenderer extends PageEffect {
    private float[][] vertexBuffers;
    private boolean[] vertexFlags;
    private float[] heights;
    private float[] offsets;
    private float[] phases;

    @Override
    protected final void onProgress(boolean isLastFrame) {
        float temp;
        float phase;
        float offset;
        float delta;
        int idx;
        float originZ;

        float progress = clampToOne(this.elapsed);
        boolean reversed = (direction & 0x1) != 0; // reversed flag

        // First-frame setup enables two GL capabilities, allocates the buffers and sets alpha to 1
        // once; the last frame disables the same two capabilities.
        if (!attribsBound) {
            attribsBound = true;
            GLES20.glEnable(2929);
            GLES20.glEnable(2884);
            // Each buffer holds 10000 cells times 6 vertices, 60000 vertices of floatsPerVertex
            // floats, the count passed to drawQuad.
            int[] o = {2, 60000 * floatsPerVertex};
            vertexBuffers = new float[o[0]][o[1]];
            vertexFlags = new boolean[10000];
            heights = new float[10000];
            offsets = new float[10000];
            phases = new float[10000];
            int i = 0;
            while (i < 10000) {
                vertexFlags[i] = false;
                heights[i] = 0.0f;
                offsets[i] = 1.0f;
                phases[i] = 0.0f;
                i++;
            }
            GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], 1.0f);
        }

        // Maps elapsed 0.2..0.8 onto 0..1, e.g. progress = 0.5 gives 0.5; values outside that range go on
        // unclamped, progress = 0 gives -0.333.
        float easing = (progress - 0.2f) / 0.6f;
        // angle and originShift scale the same eased value, e.g. an eased value of 1 gives angle π
        // and shift 2, putting the origin's x at -1.
        float angle = (float) (easeInOut(easing) * 3.141592653589793d);
        float originShift = 2.0f * easeInOut((progress - 0.2f) / 0.6f);

        // originZ rises to easeInOut(1) at progress = 0.5 and falls again; both branches meet there.
        if (progress > 0.5f) {
            originZ = easeInOut((1.0f - easing) * 2.0f);
        } else {
            originZ = easeInOut(easing * 2.0f);
        }

        Matrix4 mat4 = new Matrix4(this);
        // Identity except element 14, which is -1; rotate turns it about (0, -1, 0) by angle and
        // the result is kept in currentMatrix.
        mat4.values = new float[] {1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, -1.0f, 1.0f};

        GLES20.glUniform4f(uniformLocations[UniformIndex.ORIGIN - 1], 1.0f - originShift, 0.0f, originZ * 1.0f, 1.0f);
        currentMatrix = rotate(mat4, angle, new float[] {0.0f, -1.0f, 0.0f});

        GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.ROTATION - 1], 1, false, currentMatrix.values, 0);

        int i = 0;

        for (idx = 0 ; idx < 100; idx++) {
            float y0 = ((float) idx) / 100.0f;

            for (int j = 0; j < 100; j++) {
                // With the reversed bit set, columns run right to left: j = 0 gives x0 = 0.99 and
                // j = 99 gives 0.
                float x0 = !reversed ? ((float) j) / 100.0f : 0.99f - (((float) j) / 100.0f);
                float y1 = y0 + 0.01f;
                float x1 = x0 + 0.01f;
                float nx0 = x0 * 2.0f;
                float ny0 = (y0 * 2.0f) - 1.0f;
                float ny1 = (y1 * 2.0f) - 1.0f;
                float nx1 = x1 * 2.0f;

                int vecIndex = (idx * 100) + j;

                // Values are drawn only while a cell's flag is false, i.e. on the first frame, so
                // the wave shape stays fixed; heights fall in 0..1 and offsets in -1..2.
                if (!vertexFlags[vecIndex]) {
                    delta = (float) ((Math.random() * 32767.0d) % 10.0d);
                    offset = (float) (-1.0d + (Math.random() * 32767.0d) % 3.0d);
                    heights[vecIndex] = delta / 10.0f;
                    offsets[vecIndex] = offset;
                }

                // Wave front moves with progress and lags by column, e.g. progress = 0.5, j = 50: 0.1 + 0.425 =
                // 0.525.
                phase = (((float) j) / 100.0f) * 0.2f + (-0.2f + 1.25f * progress);

                // Folds phase into a triangle peaking at 0.5, e.g. 0.525 becomes 0.475 and 0.3
                // stays 0.3.
                if (phase < 0.5f) {
                    temp = phase;
                } else {
                    temp = 1.0f - phase;
                }

                phase = 0.75f * easeInOut(4.0f * temp);

                // z is phase times (height + offset), e.g. phase 0.5, height 0.4 and offset 1 give
                // 0.7; a negative sum puts the cell below the page.
                temp = phase * heights[vecIndex];
                delta = temp + (phase * offsets[vecIndex]);

                final float[] pos1 = {nx0, ny0, delta};
                final float[] pos2 = {nx0, ny1, delta};
                final float[] pos3 = {nx1, ny1, delta};
                final float[] pos4 = {nx1, ny0, delta};

                final float[] uv1 = {x0, y0};

                final float[] uv2 = {x0, y1};

                final float[] uv3 = {x1, y1};

                final float[] uv4 = {x1, y0};

                float[] p1 = appendVertex(pos1, uv1, 1.0f);

                float[] p2 = appendVertex(pos2, uv2, 1.0f);

                float[] p3 = appendVertex(pos3, uv3, 1.0f);

                float[] p4 = appendVertex(pos4, uv4, 1.0f);

                // The back face sits a tiny step behind the front and mirrors u.
                final float[] back_pos1 = {nx0, ny0, delta - 0.00001f};
                final float[] back_pos2 = {nx0, ny1, delta - 0.00001f};
                final float[] back_pos3 = {nx1, ny1, delta - 0.00001f};
                final float[] back_pos4 = {nx1, ny0, delta - 0.00001f};

                final float[] back_uv1 = {1.0f - x0, y0};

                final float[] back_uv2 = {1.0f - x0, y1};

                final float[] back_uv3 = {1.0f - x1, y1};

                final float[] back_uv4 = {1.0f - x1, y0};

                float[] back_p1 = appendVertex(back_pos1, back_uv1, 1.0f);

                float[] back_p2 = appendVertex(back_pos2, back_uv2, 1.0f);

                float[] back_p3 = appendVertex(back_pos3, back_uv3, 1.0f);

                float[] back_p4 = appendVertex(back_pos4, back_uv4, 1.0f);

                // Front triangles use corners 1-2-3 and 1-3-4; the back buffer uses 1-3-2 and
                // 1-4-3, the opposite winding.
                copyInto(vertexBuffers[0], i, p1);
                copyInto(vertexBuffers[0], i + 1, p2);
                copyInto(vertexBuffers[0], i + 2, p3);
                copyInto(vertexBuffers[0], i + 3, p1);
                copyInto(vertexBuffers[0], i + 4, p3);
                copyInto(vertexBuffers[0], i + 5, p4);

                copyInto(vertexBuffers[1], i, back_p1);
                copyInto(vertexBuffers[1], i + 1, back_p3);
                copyInto(vertexBuffers[1], i + 2, back_p2);
                copyInto(vertexBuffers[1], i + 3, back_p1);
                copyInto(vertexBuffers[1], i + 4, back_p4);
                copyInto(vertexBuffers[1], i + 5, back_p3);

                // i advances by each cell's six vertices, reaching 60000 after all 10000 cells.
                i += 6;
                vertexFlags[vecIndex] = true;
            }
        }

        drawQuad(4, vertexBuffers[0], 60000, textures[0]);

        drawQuad(4, vertexBuffers[1], 60000, textures[1]);

        if (isLastFrame) {
            GLES20.glDisable(2929);
            GLES20.glDisable(2884);
        }

        return;
    }
}

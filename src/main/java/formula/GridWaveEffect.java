/*
 * Draws a wave transition as a 10 by 10 grid of quads covering clip space from -1 to 1, each
 * showing its own slice of textures[1]. The call that finds attribsBound false turns on blending
 * and depth testing and allocates the grid and vertex buffer. Every call then recomputes each
 * cell's height from elapsed and the sign bit of direction, rebuilds all 600 vertices and draws
 * them. The finishing call turns blending and depth testing back off.
 */
package formula;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_DST_ALPHA;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glUniform1f;

public final class GridWaveEffect extends PageEffect {

    // Height of each grid cell.
    private float[][] grid;

    // Vertex data.
    private float[] vertices;

    @Override
    protected final void onProgress(boolean transitionFinished) {
        // Only the sign bit of the inherited direction value is used; when it is set the wave
        // follows elapsed, otherwise 1 - elapsed.
        boolean direction = (this.direction & 0x80000000) != 0;

        if (!attribsBound) {
            attribsBound = true;
            final int WIDTH = 10;

            glEnable(GL_BLEND);
            glBlendFunc(GL_ONE, GL_ONE_MINUS_DST_ALPHA);
            glEnable(GL_DEPTH_TEST);

            grid = new float[WIDTH][WIDTH];
            // Each cell needs six vertices for two triangles, so 600 vertices of floatsPerVertex
            // floats each.
            vertices = new float[(6 * WIDTH * WIDTH) * floatsPerVertex];

            for (int ly = 0; ly < WIDTH; ly++) {
                for (int lx = 0; lx < WIDTH; lx++) {
                    grid[lx][ly] = direction ? 1.0f : 0.0f;
                }
            }

            // Set the alpha
            glUniform1f(uniformLocations[6], 1.0f);
        }

        final int WIDTH = 10;

        // Rewrite line by line.
        int vi = 0;
        for (int ly = 0; ly < WIDTH; ly++) {
            float lp = ly / (float) WIDTH;

            // Write this line.
            for (int lx = 0; lx < WIDTH; lx++) {
                // Cell edges in texture space step by 0.1, so cell lx 3, ly 0 spans u 0.3 to 0.4
                // and v 0 to 0.1, which maps to x -0.4 to -0.2.
                float tl = lx / (float) WIDTH;
                float tr = tl + (1.0f / WIDTH);
                float tb = lp;
                float tt = tb + (1.0f / WIDTH);

                // Positions from the texture coordinates.
                float x1 = -1 + 2 * tl;
                float x2 = -1 + 2 * tr;
                float x3 = -1 + 2 * tr;
                float x4 = -1 + 2 * tl;

                float y1 = -1 + 2 * tb;
                float y2 = -1 + 2 * tb;
                float y3 = -1 + 2 * tt;
                float y4 = -1 + 2 * tt;

                // Calculate the wave height.
                int start = (int) (WIDTH * (1.0 - 2.2 * (direction ? elapsed : 1.0f - elapsed)));
                // start is the wave front row, shifted by one row per column so the front runs
                // diagonally; at elapsed 0.5 with the sign bit set, 10 * (1 - 1.1) = -1, so column
                // 0 has start -1.
                start += lx;

                // Reset before the search so cells the wave has not reached keep height 0.
                grid[lx][ly] = 0.0f;
                for (float iy = 0; iy < WIDTH; iy++) {
                    // The threshold falls from 4 at iy 0 to -4 at iy 9 and the last iy that passes
                    // wins, so with d = ly - start, d of 1 gives 0.3, d of 0 gives 0.4, d of -5 or
                    // less gives 1.0, and d of 4 or more leaves 0.
                    if (ly - start < -(int) (2.0 * (4.0 * iy / (WIDTH - 1)) - 4.0)) {
                        grid[lx][ly] = (float) (0.1 + iy * 0.1);
                    }
                }

                float rectHeightTop = 0.001f;
                float rectHeightBottom = grid[lx][ly];

                // Each vertex holds position, a fixed 0.001 in the third slot, its texture
                // coordinate and the cell height in the sixth slot.
                float[] va = new float[]{x1, y1, rectHeightTop, tl, tb, rectHeightBottom};
                float[] vb = new float[]{x2, y2, rectHeightTop, tr, tb, rectHeightBottom};
                float[] vc = new float[]{x3, y3, rectHeightTop, tr, tt, rectHeightBottom};
                float[] vd = new float[]{x4, y4, rectHeightTop, tl, tt, rectHeightBottom};

                // Triangles a-b-c and a-c-d cover the cell; vi counts vertices, not floats.
                copyInto(vertices, vi, va);
                copyInto(vertices, vi + 1, vb);
                copyInto(vertices, vi + 2, vc);

                copyInto(vertices, vi + 3, va);
                copyInto(vertices, vi + 4, vc);
                copyInto(vertices, vi + 5, vd);

                vi += 6;
            }
        }

        // Vertex count for drawQuad, matching what the loops wrote.
        int primitives = 6 * WIDTH * WIDTH;

        drawQuad(GL_TRIANGLES, vertices, primitives, textures[1]);

        // Turn off the blending and depth testing that were enabled when attribsBound was first
        // set.
        if (transitionFinished) {
            glDisable(GL_BLEND);
            glDisable(GL_DEPTH_TEST);
        }
    }
}

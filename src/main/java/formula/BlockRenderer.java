/*
 * Draws a full-screen backdrop with textures[1], then five layers of vertical cells with
 * textures[0] on top. Layer 0 is a single full-width cell. Layers 1 to 4 are split into 10 to 14
 * column slots, each holding a cell of random width. Each cell is two quads whose centre alpha is
 * 1 minus elapsed. In layers 1 to 4 the outer edges have alpha 0, which gives soft sides. The
 * layout is randomised once, on the first call, and reused every frame.
 */
package formula;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_TRIANGLE_STRIP;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glUniform1f;

public final class BlockRenderer extends PageEffect {

	private float[] rowFill;
	private int[] cellCounts;
	private float[][] cellWidths;
	private int totalCells;

	@Override
	protected final void onProgress(boolean animating) {
		if (!this.attribsBound) {
			this.attribsBound = true;
			glEnable(GL_BLEND);
			glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
			this.rowFill = new float[5];
			this.cellCounts = new int[5];
			this.cellWidths = new float[5][15];
			this.rowFill[0] = 0.0f;
			this.cellCounts[0] = 1;
			this.totalCells = 1;
			this.cellWidths[0][0] = 1.0f;
			for (int i = 1; i < 5; i++) {
				this.rowFill[i] = 0.0f;
				// The random part lies in [0, 5), so counts are 10 to 14 and always fit the 15
				// columns of cellWidths.
				this.cellCounts[i] = (int) (10.0d + (Math.random() * 32767.0d % 5.0d));
				this.totalCells += this.cellCounts[i];
				for (int j = 0; j < this.cellCounts[i]; j++) {
					// Width scales range from 0.2 up to just under 1.2 of a column slot.
					this.cellWidths[i][j] = (float) (0.2d + ((Math.random() * 32767.0d % 10.0d) * 0.1d));
				}
			}
			glUniform1f(this.uniformLocations[6], 1.0f);
		}
		// This is a four-vertex strip covering the whole screen, with alpha 1 at every corner.
		drawQuad(GL_TRIANGLE_STRIP, new float[]{-1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f, 1.0f, -1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f,}, 4, this.textures[1]);
		// Each cell uses 12 vertices: two quads of two triangles each.
		int vertexCount = this.totalCells * 12;
		float[] cellVertices = new float[vertexCount * this.floatsPerVertex];
		int vertex = 0;
		// Every layer's fill tracks elapsed, so all layers fade together.
		for (int row = 0; row < 5; row++) {
			this.rowFill[row] = this.elapsed;
		}
		for (int row = 0; row < 5; row++) {
			// Despite the name, rowHeight is the width of one column slot, 1 divided by the count.
			float rowHeight = 1.0f / ((float) this.cellCounts[row]);
			// Each layer gets a slightly larger z, so the layers do not share one depth.
			float rowZ = 0.0001f * ((float) (row + 1));
			for (int col = 0; col < this.cellCounts[row]; col++) {
				float left = ((float) col) / ((float) this.cellCounts[row]);
				float widthScale = this.cellWidths[row][col];
				float center = left + (rowHeight / 2.0f);
				// Example: count 10, col 3, scale 0.5 gives left 0.3, centre 0.35 and half-width
				// 0.025. So cellL is 0.325 and cellR is 0.375.
				float cellL = (left + (rowHeight / 2.0f)) - (((widthScale * rowHeight) / 2.0f));
				float cellR = (left + (rowHeight / 2.0f)) + (((widthScale * rowHeight) / 2.0f));
				float xL = -1.0f + (2.0f * cellL);
				float xC = -1.0f + (2.0f * center);
				float xR = -1.0f + (2.0f * cellR);
				// In layer 0 the edges match the centre, so that layer fades uniformly. In other
				// layers the edges are fully transparent.
				float fillA = row == 0 ? 1.0f - this.rowFill[row] : 0.0f;
				float fillB = 1.0f - this.rowFill[row];
				float fillC = 1.0f - this.rowFill[row];
				float fillD = row == 0 ? 1.0f - this.rowFill[row] : 0.0f;
				float[] a0 = {xL, -1.0f, rowZ, cellL, 0.0f, fillA};
				float[] a1 = {xC, -1.0f, rowZ, center, 0.0f, fillB};
				float[] a2 = {xC, 1.0f, rowZ, center, 1.0f, fillC};
				float[] a3 = {xL, 1.0f, rowZ, cellL, 1.0f, fillD};
				float[] b0 = {xC, -1.0f, rowZ, center, 0.0f, fillB};
				// The right half mirrors the left: edge alpha outside, centre alpha inside.
				float[] b1 = {xR, -1.0f, rowZ, cellR, 0.0f, fillA};
				float[] b2 = {xR, 1.0f, rowZ, cellR, 1.0f, fillA};
				float[] b3 = {xC, 1.0f, rowZ, center, 1.0f, fillC};
				copyInto(cellVertices, vertex + 0, a0);
				copyInto(cellVertices, vertex + 1, a1);
				copyInto(cellVertices, vertex + 2, a2);
				copyInto(cellVertices, vertex + 3, a0);
				copyInto(cellVertices, vertex + 4, a2);
				copyInto(cellVertices, vertex + 5, a3);
				copyInto(cellVertices, vertex + 6, b0);
				copyInto(cellVertices, vertex + 7, b1);
				copyInto(cellVertices, vertex + 8, b2);
				copyInto(cellVertices, vertex + 9, b0);
				copyInto(cellVertices, vertex + 10, b2);
				copyInto(cellVertices, vertex + 11, b3);
				vertex += 12;
			}
		}
		drawQuad(GL_TRIANGLES, cellVertices, vertexCount, this.textures[0]);
		if (animating) {
			glDisable(GL_BLEND);
		}
	}
}

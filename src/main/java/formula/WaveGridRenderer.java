/*
 * Draws two stacked hexagon grids of 9 rows by 11 columns. Each cell is six triangles, for 1782
 * vertices per grid, and each grid has its own 8-vertex frame strip. levels[0] holds the solid
 * grid's alpha per cell: it starts at 1 and is drained at a seed cell that wanders around the
 * centre. levels[1] holds the fade grid's alpha: it starts at 0 and is filled at seven wandering
 * spots. Each frame both grids are rotated about z and pushed along z by amounts driven by
 * progress. The fade layer is drawn first with textures[1], then the solid layer with textures[0].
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
import static android.opengl.GLES20.glUniform4f;
import static android.opengl.GLES20.glUniformMatrix4fv;

public final class WaveGridRenderer extends PageEffect {

	private float[] solidVertices;
	private float[] fadeVertices;
	private float[][][] levels;
	private int[] rowIndex;
	private int[] colIndex;
	private int seedStep;
	private float seedRadius;

	/**
	 * All seven spots start at cell (0,0), since new int arrays hold zeros.
	 */
	public WaveGridRenderer() {
		rowIndex = new int[7];
		colIndex = new int[7];
	}

	@Override
	protected final void onProgress(boolean animating) {
		float progress = clampToOne(elapsed);
		float max = Math.max(viewWidth, viewHeight);
		// lift rises from 0 to 5 as progress goes from 0 to 1, moving the solid layer in z and
		// turning it.
		float lift = (float) (5.0 * Math.pow((double) progress, 2.0));
		float solidOffset = aspectOffset + lift;
		float solidAngle = (float) (lift * -0.9424777960769379);
		// This eases out from 0 to 1. zOffset therefore moves from aspectOffset − 5 to
		// aspectOffset, and fadeAngle from 0 to −π/2.
		float fadeProgress = (float) (1.0 - Math.pow((double) (progress - 1.0f), 2.0));
		float zOffset = aspectOffset - 5 + 5.0f * fadeProgress;
		float fadeAngle = (float) (fadeProgress * -1.5707963267948966);
		float solidWidth = 20.0f * progress;
		float fadeWidth = 20.0f * (1.0f - progress);
		float seedPhase = (float) (2.0 * Math.PI * seedStep / 10.0);
		// With radius 0 the seed is the centre cell (4,5). The largest radius, 2.75, keeps rows
		// within 1..7 and columns within 2..8, so indices stay inside the 9×11 grid.
		int srcRow = (int) (4.5 + seedRadius * Math.cos(seedPhase));
		int srcCol = (int) (5.5 + seedRadius * Math.sin(seedPhase));
		if (!attribsBound) {
			attribsBound = true;
			glEnable(GL_BLEND);
			glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
			solidVertices = new float[1782 * floatsPerVertex];
			fadeVertices = new float[1782 * floatsPerVertex];
			levels = new float[2][9][11];
			for (int row = 0; row < 9; row++) {
				for (int col = 0; col < 11; col++) {
					levels[0][row][col] = 1.0f;
					levels[1][row][col] = 0.0f;
				}
			}
			glUniform1f(uniformLocations[6], 1.0f);
		}
		// Draining 0.25 per frame empties a cell in four frames, then a new seed is picked. The
		// new seed is used from the next frame, because srcRow and srcCol were computed earlier.
		levels[0][srcRow][srcCol] -= 0.25f;
		if (levels[0][srcRow][srcCol] <= 0.0f) {
			seedStep = (int) (Math.random() * 32767.0d % 10.0d);
			// The radius multiplier is 9 when the width is the larger side, otherwise 11, scaled
			// by progress.
			seedRadius = (((float) (max == viewWidth ? 9 : 11)) * 0.25f) * progress;
		}
		// Both frames slide sideways by 20 times their share of progress: the solid frame moves
		// out as progress grows, the fade frame as it shrinks.
		float[] solidFrame = {
				-3.0f + solidWidth, -1.0f, 0.0f, -1.0f + solidWidth / 2.0f, 0.0f, 0.0f,
				-1.0f + solidWidth, -1.0f, 0.0f, 0.0f + solidWidth / 2.0f, 0.0f, 1.0f,
				-3.0f + solidWidth, 1.0f, 0.0f, -1.0f + solidWidth / 2.0f, 1.0f, 0.0f,
				-1.0f + solidWidth, 1.0f, 0.0f, 0.0f + solidWidth / 2.0f, 1.0f, 1.0f,
				-1.0f + solidWidth, 1.0f, 0.0f, 0.0f + solidWidth / 2.0f, 1.0f, 1.0f,
				1.0f + solidWidth, 1.0f, 0.0f, 1.0f + solidWidth / 2.0f, 1.0f, 1.0f,
				-1.0f + solidWidth, -1.0f, 0.0f, 0.0f + solidWidth / 2.0f, 0.0f, 1.0f,
				1.0f + solidWidth, -1.0f, 0.0f, 1.0f + solidWidth / 2.0f, 0.0f, 1.0f,
		};
		float[] fadeFrame = {
				-3.0f + fadeWidth, -1.0f, 0.0f, -1.0f + fadeWidth / 2.0f, 0.0f, 0.0f,
				-1.0f + fadeWidth, -1.0f, 0.0f, 0.0f + fadeWidth / 2.0f, 0.0f, 1.0f,
				-3.0f + fadeWidth, 1.0f, 0.0f, -1.0f + fadeWidth / 2.0f, 1.0f, 0.0f,
				-1.0f + fadeWidth, 1.0f, 0.0f, 0.0f + fadeWidth / 2.0f, 1.0f, 1.0f,
				-1.0f + fadeWidth, 1.0f, 0.0f, 0.0f + fadeWidth / 2.0f, 1.0f, 1.0f,
				1.0f + fadeWidth, 1.0f, 0.0f, 1.0f + fadeWidth / 2.0f, 1.0f, 1.0f,
				-1.0f + fadeWidth, -1.0f, 0.0f, 0.0f + fadeWidth / 2.0f, 0.0f, 1.0f,
				1.0f + fadeWidth, -1.0f, 0.0f, 1.0f + fadeWidth / 2.0f, 0.0f, 1.0f,
		};
		for (int spot = 0; spot < 7; spot++) {
			// Each spot gains 0.25 per frame. On reaching 1 it is clamped and the spot jumps to a
			// random cell.
			levels[1][rowIndex[spot]][colIndex[spot]] += 0.25f;
			if (levels[1][rowIndex[spot]][colIndex[spot]] >= 1.0f) {
				levels[1][rowIndex[spot]][colIndex[spot]] = 1.0f;
				rowIndex[spot] = (int) (Math.random() * 32767.0d % 9.0d);
				colIndex[spot] = (int) (Math.random() * 32767.0d % 11.0d);
			}
		}
		int vertex = 0;
		float col = 0.0f;
		while (col < 11.0f) {
			float yOffset = -0.1f + ((0.83f * (0.5f + col)) / 7.0f);
			// odd columns are shifted half a cell
			float rowShift = ((int) col) % 2 != 0 ? -0.071428575f : 0.0f;
			for (float row = 0.0f; row < 9.0f; row += 1.0f) {
				float xOffset = (0.5f + row) / 7.0f + (-0.1f + rowShift);
				// six triangles fanned around the cell centre form a hexagon
				for (int k = 1; k <= 6; k++) {
					// Triangle k spans from (k−1)×60° to k×60°, measured from 90°.
					float angleA = ((float) (k - 1)) * 1.0471976f;
					float angleB = ((float) k) * 1.0471976f;
					float x0 = -1.0f + (2.0f * xOffset);
					float y0 = -1.0f + (2.0f * yOffset);
					float u1 = (float) (xOffset + 0.07428571581840515 * Math.cos(1.5707964f + angleA));
					float v1 = (float) (yOffset + 0.0714285746216774 * Math.sin(angleA + 1.5707964f));
					float x1 = -1.0f + (2.0f * u1);
					float y1 = -1.0f + (2.0f * v1);
					float u2 = (float) (xOffset + 0.07428571581840515 * Math.cos(1.5707964f + angleB));
					float v2 = (float) (yOffset + 0.0714285746216774 * Math.sin(angleB + 1.5707964f));
					float x2 = -1.0f + (2.0f * u2);
					float y2 = -1.0f + (2.0f * v2);
					float solidAlpha = levels[0][(int) row][(int) col];
					float fadeAlpha = levels[1][(int) row][(int) col];
					float[] solidPrimary = {x0, y0, 0.0f, xOffset, yOffset, solidAlpha};
					float[] solidLeft = {x1, y1, 0.0f, u1, v1, solidAlpha};
					float[] solidRight = {x2, y2, 0.0f, u2, v2, solidAlpha};
					float[] fadePrimary = {x0, y0, 0.0f, xOffset, yOffset, fadeAlpha};
					float[] fadeLeft = {x1, y1, 0.0f, u1, v1, fadeAlpha};
					float[] fadeRight = {x2, y2, 0.0f, u2, v2, fadeAlpha};
					copyInto(solidVertices, vertex, solidPrimary);
					copyInto(solidVertices, vertex + 1, solidLeft);
					copyInto(solidVertices, vertex + 2, solidRight);
					copyInto(fadeVertices, vertex, fadePrimary);
					copyInto(fadeVertices, vertex + 1, fadeLeft);
					copyInto(fadeVertices, vertex + 2, fadeRight);
					// 11 × 9 × 6 triangles × 3 vertices makes 1782.
					vertex += 3;
				}
			}
			col += 1.0f;
		}
		float[] axis = {0.0f, 0.0f, 1.0f};
		// The fade layer's rotation goes from π/2 at the start to 0 at the end.
		currentMatrix = rotate(baseMatrix, (float) (fadeAngle + 1.5707963267948966), axis);
		glUniformMatrix4fv(uniformLocations[5], 1, false, currentMatrix.values, 0);
		glUniform4f(uniformLocations[4], 0.0f, 0.0f, zOffset, 1.0f);
		drawQuad(GL_TRIANGLES, fadeVertices, 1782, textures[1]);
		currentMatrix = rotate(baseMatrix, (float) (fadeAngle + 1.5707963267948966), axis);
		glUniformMatrix4fv(uniformLocations[5], 1, false, currentMatrix.values, 0);
		glUniform4f(uniformLocations[4], 0.0f, 0.0f, zOffset, 1.0f);
		drawQuad(GL_TRIANGLE_STRIP, fadeFrame, 8, textures[1]);
		// The solid layer is drawn last with its own rotation and z offset, over the fade layer.
		currentMatrix = rotate(baseMatrix, solidAngle, axis);
		glUniformMatrix4fv(uniformLocations[5], 1, false, currentMatrix.values, 0);
		glUniform4f(uniformLocations[4], 0.0f, 0.0f, solidOffset, 1.0f);
		drawQuad(GL_TRIANGLES, solidVertices, 1782, textures[0]);
		currentMatrix = rotate(baseMatrix, solidAngle, axis);
		glUniformMatrix4fv(uniformLocations[5], 1, false, currentMatrix.values, 0);
		glUniform4f(uniformLocations[4], 0.0f, 0.0f, solidOffset, 1.0f);
		drawQuad(GL_TRIANGLE_STRIP, solidFrame, 8, textures[0]);
		if (animating) {
			glDisable(GL_BLEND);
		}
	}

}

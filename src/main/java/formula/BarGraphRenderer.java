/*
 * Draws 500 thin horizontal strips across the screen, each carrying its own fill value, and raises
 * those values over time. Every frame, onProgress turns the time since the last frame into a count
 * of strips to touch. It sets up GL state and buffers on the first call, writes the current phase
 * into randomly chosen strips, rebuilds all 3000 strip vertices, and draws them with textures[1].
 */
package formula;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glUniform1f;

public final class BarGraphRenderer extends PageEffect {

	private int[] barSlots;
	private float[] fillLevels;
	private boolean[] barDone;
	private float phase;
	private float[] barVertices;

	@Override
	protected final void onProgress(boolean animating) {
		// The sign bit of direction selects inverted fill (1 minus the level) when the strips are
		// built.
		boolean useAlt = (this.direction & Integer.MIN_VALUE) != 0;
		float phaseStep = 1.0f / (2.0f * this.duration);
		float deltaT = (System.currentTimeMillis() - this.lastTime) / this.duration;
		this.lastTime = System.currentTimeMillis();
		// Since deltaT / phaseStep equals twice the frame's milliseconds, this is about 1000 slots
		// per millisecond. Example: a 16 ms frame gives 16000 slots, whatever the duration.
		int newSlots = (int) Math.ceil(deltaT / phaseStep * 500.0f);
		// Buffers get at least 500 entries, but only the first 500 are initialised. Every slot
		// starts pointing at bar 1.
		if (!this.attribsBound || newSlots > this.fillLevels.length) {
			int capacity;
			if (newSlots > 500) {
				capacity = newSlots;
			} else {
				capacity = 500;
			}
			this.attribsBound = true;
			glEnable(GL_DEPTH_TEST);
			glEnable(GL_BLEND);
			glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
			this.fillLevels = new float[capacity];
			this.barDone = new boolean[capacity];
			this.barSlots = new int[capacity];
			// 500 strips times 6 vertices gives 3000 vertices.
			this.barVertices = new float[3000 * this.floatsPerVertex];
			for (int slot = 0; slot < 500; slot++) {
				this.barSlots[slot] = 1;
				this.fillLevels[slot] = 0.0f;
				this.barDone[slot] = false;
			}
			glUniform1f(this.uniformLocations[6], 1.0f);
		}
		float elapsed = (float) (System.currentTimeMillis() - this.startTime);
		int i = 0;
		this.phase += phaseStep;
		// This branch runs only on the first step after phase was reset to 0. It marks the chosen
		// bars done and picks fresh random bars for slots whose bar is already done.
		if (this.phase <= phaseStep) {
			while (i < newSlots && i < 500) {
				this.barDone[this.barSlots[i]] = true;
				this.fillLevels[this.barSlots[i]] = this.phase;
				if (this.phase >= 1.0f) {
					this.fillLevels[this.barSlots[i]] = 1.0f;
				}
				i++;
				// pick a bar that has not been filled yet for the next slot
				while (i < 500 && this.barDone[this.barSlots[i]]) {
					// The expression yields a bar index in [0, 500).
					this.barSlots[i] = (int) (Math.random() * 32767.0d % 500.0d);
					if (elapsed >= this.duration) {
						break;
					}
				}
				if (elapsed >= this.duration) {
					break;
				}
			}
		} else {
			// On later steps, only the fill of the already-chosen slots is advanced. Out-of-range
			// slots are skipped.
			for (int j = 0; j < newSlots; j++) {
				if (j < this.barSlots.length && this.barSlots[j] >= 0 && this.barSlots[j] < this.fillLevels.length) {
					this.fillLevels[this.barSlots[j]] = this.phase;
					if (this.phase >= 1.0f) {
						this.fillLevels[this.barSlots[j]] = 1.0f;
					}
				}
			}
		}
		// Wrapping to 0 sends the next frame back into the picking branch.
		if (this.phase >= 1.0f) {
			this.phase = 0.0f;
		}
		int vertex = 0;
		float bar = 0.0f;
		while (bar < 500.0f) {
			float u0 = bar / 500.0f;
			float x0 = -1.0f + (2.0f * u0);
			float y0 = -1.0f + (2.0f * u0);
			// Each strip is 0.002 high in texture space, that is 1/500, so 500 strips tile it
			// exactly.
			float u1 = u0 + 0.002f;
			float x1 = -1.0f + (2.0f * u1);
			float u2 = u0 + 0.002f;
			float x2 = -1.0f + (2.0f * u2);
			float fill = useAlt ? 1.0f - this.fillLevels[(int) bar] : this.fillLevels[(int) bar];
			float[] v0 = {-1.0f, x0, 0.001f, 0.0f, u0, fill};
			float[] v1 = {1.0f, y0, 0.001f, 1.0f, u0, fill};
			float[] v2 = {1.0f, x1, 0.001f, 1.0f, u1, fill};
			float[] v3 = {-1.0f, x2, 0.001f, 0.0f, u2, fill};
			copyInto(this.barVertices, vertex + 0, v0);
			copyInto(this.barVertices, vertex + 1, v1);
			copyInto(this.barVertices, vertex + 2, v2);
			copyInto(this.barVertices, vertex + 3, v0);
			copyInto(this.barVertices, vertex + 4, v2);
			copyInto(this.barVertices, vertex + 5, v3);
			vertex += 6;
			bar += 1.0f;
		}
		drawQuad(GL_TRIANGLES, this.barVertices, 3000, this.textures[1]);
		// The depth and blend state stay enabled between frames unless animating is set.
		if (animating) {
			glDisable(GL_DEPTH_TEST);
			glDisable(GL_BLEND);
		}
	}
}

/*
 * Draws a disc of concentric rings whose heights ripple in a cos⁴ wave, plus a flat band of seven
 * edge rings that sweeps outward. Each frame, the wave amplitude and phase come from elapsed. It
 * then builds 20×scale rings of 32 segments into ringVertices and draws them with textures[1]. The
 * first seven rings also fill edgeVertices, which are drawn with textures[0]. Both buffers are
 * allocated once, on the first call, sized by the scale seen then.
 */
package formula;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_CULL_FACE;
import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glUniform1f;

public final class RingRenderer extends PageEffect {

	private float[] ringVertices;
	private float[] edgeVertices;

	@Override
	protected final void onProgress(boolean animating) {
		float width = (float) viewWidth;
		float height = (float) viewHeight;
		float minDim = Math.min(width, height);
		float maxDim = Math.max(width, height);
		float diag = (float) Math.sqrt(Math.pow((double) width, 2.0d) + Math.pow((double) height, 2.0d));
		// Example: 1080×1920 gives ceil(0.5625) = 1, and 1920×1080 gives 2.
		float scale = (int) Math.ceil(width / height);
		// 20×scale rings × 32 segments × 6 vertices makes 3840×scale vertices.
		int vertexCount = (int) (64.0f * scale * 20.0f) * 3;
		int vertex = 0;
		// The amplitude falls from 0.4 at elapsed 0 to 0 at elapsed 1, so the ripple flattens as
		// the effect ends.
		float amp = 0.4f * ((float) Math.pow(elapsed - 1.0f, 2.0));
		float angle0 = 1.0f - (10.0f * elapsed);
		if (!this.attribsBound) {
			this.attribsBound = true;
			if (this.isEnabled) {
				glEnable(GL_CULL_FACE);
			}
			glEnable(GL_BLEND);
			glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA);
			this.ringVertices = new float[vertexCount * this.floatsPerVertex];
			// 7 edge rings × 32 segments × 6 vertices makes 1344.
			this.edgeVertices = new float[1344 * this.floatsPerVertex];
			glUniform1f(this.uniformLocations[6], 1.0f);
		}
		for (float ring = 0.0f; ring < 20.0f * scale; ring = 1.0f + ring) {
			float outerR = (1.0f + ring) / 20.0f;
			float innerR = ring / 20.0f;
			float outerH = (float) (amp * Math.pow(Math.cos((1.0f + ring) * 0.3f + angle0), 4.0));
			float innerH = (float) (amp * Math.pow(Math.cos(0.3f * ring + angle0), 4.0));
			float limit = scale * maxDim / minDim;
			// The edge radii run from start out to limit in sevenths. Example: portrait 1080×1920
			// gives limit 1.778. At elapsed 0.5, start is 0.770, so ring 0's edge spans 0.770 to
			// 0.914.
			float start = (elapsed - 0.06666667f) * limit;
			float edgeOuter = (limit - start) * ((1.0f + ring) / 7.0f) + start;
			float edgeInner = start + (limit - start) * (ring / 7.0f);
			float innerAlpha;
			// The innermost edge ring fades to alpha 0 on its inner side.
			if (ring == 0.0f) {
				innerAlpha = 0.0f;
			} else {
				innerAlpha = 1.0f;
			}
			// each ring is split into 32 segments of two triangles
			for (float j = 0.0f; j < 1.0f; j += 0.03125f) {
				float angle2 = (float) (2.0f * j * 3.141592653589793);
				float angle3 = (float) ((0.03125f + j) * 2.0f * 3.141592653589793);
				float[] outer0 = pointOnSphere(0.0f, 0.0f, outerR, angle2, outerH);
				float[] outerTex0 = pointOnCircle(1.0f / scale, 1.0f / scale, outerR / scale, angle2);
				float[] outer1 = pointOnSphere(0.0f, 0.0f, outerR, angle3, outerH);
				float[] outerTex1 = pointOnCircle(1.0f / scale, 1.0f / scale, outerR / scale, angle3);
				float[] inner0 = pointOnSphere(0.0f, 0.0f, innerR, angle2, innerH);
				float[] innerTex0 = pointOnCircle(1.0f / scale, 1.0f / scale, innerR / scale, angle2);
				float[] inner1 = pointOnSphere(0.0f, 0.0f, innerR, angle3, innerH);
				float[] innerTex1 = pointOnCircle(1.0f / scale, 1.0f / scale, innerR / scale, angle3);
				float[] out00 = appendVertex(outer0, outerTex0, 1.0f);
				float[] out01 = appendVertex(outer1, outerTex1, 1.0f);
				float[] out10 = appendVertex(inner0, innerTex0, 1.0f);
				float[] out11 = appendVertex(inner1, innerTex1, 1.0f);
				copyInto(this.ringVertices, vertex, out00);
				copyInto(this.ringVertices, vertex + 1, out10);
				copyInto(this.ringVertices, vertex + 2, out01);
				copyInto(this.ringVertices, vertex + 3, out01);
				copyInto(this.ringVertices, vertex + 4, out10);
				copyInto(this.ringVertices, vertex + 5, out11);
				// The edge band reuses the ring vertex index. It only writes while ring < 7, which
				// keeps the index below 7 × 192 = 1344.
				if (ring < 7.0f) {
					float[] vi0 = pointOnSphere(0.0f, 0.0f, edgeOuter, angle2, 0.0f);
					float[] vf0 = pointOnCircle(1.0f / scale, 1.0f / scale, edgeOuter / scale, angle2);
					float[] vi1 = pointOnSphere(0.0f, 0.0f, edgeOuter, angle3, 0.0f);
					float[] vf1 = pointOnCircle(1.0f / scale, 1.0f / scale, edgeOuter / scale, angle3);
					float[] va0 = pointOnSphere(0.0f, 0.0f, edgeInner, angle2, 0.0f);
					float[] va0f = pointOnCircle(1.0f / scale, 1.0f / scale, edgeInner / scale, angle2);
					float[] va1 = pointOnSphere(0.0f, 0.0f, edgeInner, angle3, 0.0f);
					float[] va1f = pointOnCircle(1.0f / scale, 1.0f / scale, edgeInner / scale, angle3);
					float[] out00f = appendVertex(vi0, vf0, 1.0f);
					float[] out00fa = appendVertex(vi1, vf1, 1.0f);
					float[] out01f = appendVertex(va0, va0f, innerAlpha);
					float[] out11f = appendVertex(va1, va1f, innerAlpha);
					copyInto(this.edgeVertices, vertex, out00f);
					copyInto(this.edgeVertices, vertex + 1, out01f);
					copyInto(this.edgeVertices, vertex + 2, out00fa);
					copyInto(this.edgeVertices, vertex + 3, out00fa);
					copyInto(this.edgeVertices, vertex + 4, out01f);
					copyInto(this.edgeVertices, vertex + 5, out11f);
				}
				vertex += 6;
			}
		}
		drawQuad(GL_TRIANGLES, this.ringVertices, vertexCount, this.textures[1]);
		drawQuad(GL_TRIANGLES, this.edgeVertices, 1344, this.textures[0]);
		// Cull-face and blend stay enabled between frames unless animating is set.
		if (animating) {
			if (this.isEnabled) {
				glDisable(GL_CULL_FACE);
			}
			glDisable(GL_BLEND);
		}
	}
}

/*
 * Animates a page as 20 vertical strips that tilt, shift in z and spread apart, then settle back,
 * swapping from textures[0] to textures[1] halfway. elapsed runs through three phases: up to 0.35
 * the tilt, a z shift of up to -0.5 and each strip's offset ease in; from 0.35 to 0.65 tilt and
 * shift hold while a quadratic wobble pushes offsets out and back; from 0.65 to 1 all of them ease
 * back to zero. The call that finds attribsBound false enables depth testing, optional face
 * culling and allocates per-strip state. Each call then rebuilds and draws 120 vertices, and the
 * finishing call disables that state.
 */
package formula;

import static android.opengl.GLES20.GL_CULL_FACE;
import static android.opengl.GLES20.GL_DEPTH_TEST;
import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.glDisable;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glUniform1f;

public final class RainDropEffect extends PageEffect {

    // Half the number of drops.
    private static final int WIDTH = 10;

    // Z offset for each rain drop.
    private float[] offsets;

    // Random speeds for each drop.
    private float[] speeds;

    // Actual mesh of vertices
    private float[] vertices;

    // Jitters for each drop
    private float[] jitterX;

    private float[] jitterY;

    // Spawn bit
    private boolean[] spawned;

    // Angle of rotation
    private float angle;

    // Z-Offset
    private float zOffset;

    @Override
    protected final void onProgress(boolean transitionFinished) {
        // Ease in and pull forward.
        float pp = elapsed / 0.35f;
        // Cubic ease that is 0 at elapsed 0 and 1 at 0.35; at elapsed 0.175, pp is 0.5 and easeIn
        // is 0.375 + 0.125 = 0.5.
        float easeIn = (float) (3 * Math.pow(pp, 2) * (1 - pp) + Math.pow(pp, 3));

        // Wobble
        float wobbleA = (float) (100 * Math.pow(elapsed - 0.35, 2));
        // wobbleA rises from 0 at 0.35 and wobbleB falls to 0 at 0.65; both equal 2.25 at 0.5, so
        // offsets join there without a jump.
        float wobbleB = (float) (100 * Math.pow(elapsed - 0.65, 2));

        // Ease out and push off.
        float dd = 0.65f / 0.35f;
        float pushProgress = elapsed / 0.35f - dd;
        // pushProgress is (elapsed - 0.65) / 0.35, so easeOut is 1 at 0.65 and 0 at 1.0.
        float easeOut = (float) (3 * pushProgress * Math.pow(1 - pushProgress, 2) + Math.pow(1 - pushProgress, 3));

        // Rotate
        if (elapsed <= 0.35)
            angle = (float) (-0.6283185307179586 * easeIn);

        // Between 0.35 and 0.65 no branch assigns them, so angle and zOffset, kept in fields
        // across calls, hold the values from the last frame at or below 0.35.
        if (elapsed <= 0.35)
            zOffset = -0.5f * easeIn;

        // Un-rotate
        if (elapsed > 0.65 && elapsed <= 1.0f)
            angle = (float) (-0.6283185307179586 * easeOut);

        if (elapsed > 0.65 && elapsed <= 1.0f)
            zOffset = -0.5f * easeOut;

        int texture;
        // The texture swaps at 0.5, where the wobble term peaks.
        if (elapsed <= 0.5) {
            texture = textures[0];
        } else {
            texture = textures[1];
        }

        // Counts vertices written into vertices this frame.
        int l = 0;

        if (!attribsBound) {
            attribsBound = true;

            // Culling depends on isEnabled, and the finishing call checks the same flag before
            // disabling it.
            if (isEnabled) glEnable(GL_CULL_FACE);
            glEnable(GL_DEPTH_TEST);

            // 20 strips with six vertices each.
            vertices = new float[(6 * 2 * WIDTH) * floatsPerVertex];
            offsets = new float[WIDTH * 2];
            speeds = new float[WIDTH * 2];
            jitterX = new float[WIDTH * 2];
            jitterY = new float[WIDTH * 2];
            spawned = new boolean[WIDTH * 2];

            // Every strip starts unspawned so its speed is fixed on the first pass over it.
            for (int i = 0; i < WIDTH * 2; i++) {
                offsets[i] = 0;
                speeds[i] = 0;
                spawned[i] = false;
            }

            // Reset the jitter.
            for (int j = 0; j < WIDTH * 2; j++) {
                jitterX[j] = 1.0f;
                jitterY[j] = 1.0f;
            }

            // Set the alpha
            glUniform1f(uniformLocations[6], 1.0f);
        }

        // Single pass over all drops.
        int half_ppp = 0;
        // With half_ppp at 0 the outer loop runs once and i * half_ppp + j reduces to j.
        for (int i = 0; i <= half_ppp; i++) {
            for (int j = 0; j < WIDTH * 2; j++) {
                // Math.random() * 32767 % 10 yields a value in [0, 10).
                float jx = (float) (Math.random() * Short.MAX_VALUE % 10);
                float jy = (float) (Math.random() * Short.MAX_VALUE % 10);

                jitterX[i * half_ppp + j] = jx;
                jitterY[i * half_ppp + j] = jy;

                float tl = j / (float) (WIDTH * 2);
                float tr = tl + (1.0f / (WIDTH * 2));

                // Positions from the texture coordinates.
                float x1 = -1 + 2 * tl;
                float x2 = -1 + 2 * tr;
                float x3 = -1 + 2 * tr;
                float x4 = -1 + 2 * tl;

                // speed lies in [-5, 5); an exact 0 becomes 1 so the sign division below never
                // divides by zero.
                float speed = (float) (-5 + Math.random() * Short.MAX_VALUE % 10);
                if (speed == 0.0f) speed = 1;
                // A new random speed is drawn every frame but stored only the first time, so each
                // strip keeps one speed in [-0.5, 0.5) for the whole transition.
                if (!spawned[j]) {
                    speeds[j] = speed / 10f;
                }
                spawned[j] = true;

                // Build the matrix.
                currentMatrix = rotate(baseMatrix, angle, new float[]{-1.0f, 1.0f, 0});

                // Some sign randomness.
                float sign = Math.abs(speeds[j]) / speeds[j];

                // Drop down and then bounce
                final float lo = -1;
                // Each strip spans the full height of clip space.
                final float hi = 1;

                // Easein offset
                if (elapsed <= 0.35) offsets[j] = speeds[j] * easeIn;

                // Down push offset
                if (elapsed > 0.35 && elapsed <= 0.5) offsets[j] = speeds[j] + wobbleA * sign;

                // Down pull offset
                if (elapsed > 0.5 && elapsed <= 0.65) offsets[j] = speeds[j] + sign * wobbleB;

                // Down ease out offset.
                if (elapsed > 0.65 && elapsed <= 1.0f) offsets[j] = speeds[j] * easeOut;

                // offsets[j] climbs from 0 to speeds[j] by 0.35; for speeds[j] of 0.3 the wobble
                // lifts it to 2.55 at 0.5, back to 0.3 at 0.65, then easeOut returns it to 0 at 1.
                float[] va = new float[]{x1, lo, offsets[j]};
                float[] vb = new float[]{x2, lo, offsets[j]};
                float[] vc = new float[]{x3, hi, offsets[j]};
                float[] vd = new float[]{x4, hi, offsets[j]};

                float[] na = transformPoint(va, currentMatrix);
                float[] nb = transformPoint(vb, currentMatrix);
                float[] nc = transformPoint(vc, currentMatrix);
                float[] nd = transformPoint(vd, currentMatrix);

                // zOffset is added after the rotation, so the z shift itself is not tilted.
                na[2] += zOffset;
                nb[2] += zOffset;
                nc[2] += zOffset;
                nd[2] += zOffset;

                // Each strip samples its own vertical band of the texture, v 0 at the bottom edge
                // and 1 at the top.
                float[] ta = new float[]{tl, 0};
                float[] tb = new float[]{tr, 0};
                float[] tc = new float[]{tr, 1};
                float[] td = new float[]{tl, 1};

                float[] vna = appendVertex(na, ta, 1.0f);
                float[] vnb = appendVertex(nb, tb, 1.0f);
                float[] vnc = appendVertex(nc, tc, 1.0f);
                float[] vnd = appendVertex(nd, td, 1.0f);

                // The order a-c-b and a-d-c sets the winding that face culling judges when it is
                // enabled.
                copyInto(vertices, l, vna);
                copyInto(vertices, l + 1, vnc);
                copyInto(vertices, l + 2, vnb);

                copyInto(vertices, l + 3, vna);
                copyInto(vertices, l + 4, vnd);
                copyInto(vertices, l + 5, vnc);

                l += 6;
            }
        }

        // Matches the 120 vertices the loop wrote.
        int primitives = 6 * (2 * WIDTH);
        drawQuad(GL_TRIANGLES, vertices, primitives, texture);

        // Turn off depth testing, and culling when isEnabled, once the transition finishes.
        if (transitionFinished) {
            if (isEnabled) glDisable(GL_CULL_FACE);
            glDisable(GL_DEPTH_TEST);
        }
    }
}

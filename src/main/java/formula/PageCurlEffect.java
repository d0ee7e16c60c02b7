/*
 * Draws two page textures as 18 slices across the page, each slice made of two triangles shaped by
 * a curl amount that depends on the slice position and on elapsed. In vertexData[0], the front
 * texture's slice has its far edge pulled back and its near edge pushed to negative z. In
 * vertexData[1], the back texture covers the rest of the same slice with its own depth offsets.
 * Depth testing and the buffers are set up on the first call, cull face is enabled whenever
 * isEnabled is true, and depth testing is turned off when draw is true. The Size bit swaps the x
 * and y roles.
 */
package formula;

import android.opengl.GLES20;

public final class PageCurlEffect extends PageEffect {

	private float[][] vertexData;

	@Override
	protected final void onProgress(boolean draw) {
		
		if( isEnabled ) GLES20.glEnable(GLES20.GL_CULL_FACE);
		
		boolean reversed = (direction & Size) != 0;

		int subdivide = Subdivision;
		int index = 0;	
		int index2 = 0;
		
		if( !attribsBound ) {
			attribsBound = true;
			
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);

			// Each buffer holds 18 slices of six vertices.
			vertexData = new float[3][floatsPerVertex * subdivide * 6];
			
			GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], 1.0f); 
		}
				
		for( int o = 0; o <= 0; o++ ) {
			
			for( int i = 0; i < subdivide; i++ ) {
				float t = ((float) i) / (float) subdivide;
				float t2 = t + 1.0f / (float) subdivide;
				
				float x1 = -1.0f + 2.0f * t;
				float x2 = -1.0f + 2.0f * t2;

				// The slice's distance from its nearer edge is added to elapsed, mapped by -1 +
				// 2·v, scaled to a slice width and clamped to [0, 1/18]. For example, t = 0.5 at
				// elapsed 0 gives 0, so nothing curls; at elapsed 1 even t = 0 gives 1, clamped to
				// 1/18, so every slice is fully curled. Middle slices reach full curl first.
				float curlX = (-1.0f + 2.0f * ((t <= 0.5? t : 1-t) + elapsed )) * (1.0f / (float) subdivide);

				if( curlX <= 0 ) curlX = 0;
				if( curlX >= 1.0f / (float) subdivide ) curlX = 1.0f / (float) subdivide;

				float x1a = x1;
				// At full curl, 2·curlX equals the slice width 2/18, so x2a equals x1 and the
				// front slice shrinks to zero width.
				float x2a = x2 - 2 * curlX;
				
				float z1a = 0;
				float z2a = 0 - curlX;

				float tt1 = t;
				float tt2 = t + 1.0f / (float) subdivide;
				
				// When the Size bit is set, each position and texture pair swaps its components,
				// so the slices advance along x instead of y.
				float[] t1 = reversed? new float[] { tt1, 0 } : new float[] { 0, tt1 };
				float[] t2a = reversed? new float[] { tt2, 0 } : new float[] { 0, tt2 };
				float[] t2b = reversed? new float[] { tt2, 1 } : new float[] { 1, tt2 };
				float[] t1b = reversed? new float[] { tt1, 1 } : new float[] { 1, tt1 };

				float[] xy1 = reversed? new float[] { x1a, -1 } : new float[] { -1, x1a };
				float[] xy2a = reversed? new float[] { x2a, -1 } : new float[] { -1, x2a };
				float[] xy2b = reversed? new float[] { x2a, 1 } : new float[] { 1, x2a };
				float[] xy1b = reversed? new float[] { x1a, 1 } : new float[] { 1, x1a };

				float[] vertices1 = new float[] {
						xy1[0],xy1[1],z2a,  t1[0],t1[1],  1	
					};
					
				float[] vertices2 = new float[] {
						xy2a[0],xy2a[1],z1a,  t2a[0],t2a[1],  1		
					};
					
				float[] vertices3 = new float[] {
						xy2b[0],xy2b[1],z1a,  t2b[0],t2b[1],  1		
					};
					
				float[] vertices4 = new float[] {
						xy1b[0],xy1b[1],z2a,  t1b[0],t1b[1],  1		
					};
				
				// The winding order here (1,3,2 and 1,4,3) decides which side is culled when
				// GL_CULL_FACE is on.
				copyInto(vertexData[0], index+0, vertices1);
				copyInto(vertexData[0], index+1, vertices3);
				copyInto(vertexData[0], index+2, vertices2);
				
				copyInto(vertexData[0], index+3, vertices1);
				copyInto(vertexData[0], index+4, vertices4);
				copyInto(vertexData[0], index+5, vertices3);
				
				index+=6;
				
				x1a = x2 - 2 * curlX;
				
				// With curlX 0, the back slice's far edge sits 1/18 behind the flat front slice;
				// at full curl it lies flat at z = 0 across the whole slice.
				z1a = curlX + -1.0f * (1.0f / (float) subdivide);
				z2a = 0;

				tt1 = t;
				tt2 = t + 1.0f / (float) subdivide;
				
				t1 = reversed? new float[] { tt1, 0 } : new float[] { 0, tt1 };
				t2a = reversed? new float[] { tt2, 0 } : new float[] { 0, tt2 };
				t2b = reversed? new float[] { tt2, 1 } : new float[] { 1, tt2 };
				t1b = reversed? new float[] { tt1, 1 } : new float[] { 1, tt1 };

				xy1 = reversed? new float[] { x1a, -1 } : new float[] { -1, x1a };
				xy2a = reversed? new float[] { x2, -1 } : new float[] { -1, x2 };
				xy2b = reversed? new float[] { x2, 1 } : new float[] { 1, x2 };
				xy1b = reversed? new float[] { x1a, 1 } : new float[] { 1, x1a };
				
				float[] vertices5 = new float[] {
						xy1[0],xy1[1],z2a,  t1[0],t1[1],  1	
					};
					
				float[] vertices6 = new float[] {
						xy2a[0],xy2a[1],z1a,  t2a[0],t2a[1],  1		
					};
					
				float[] vertices7 = new float[] {
						xy2b[0],xy2b[1],z1a,  t2b[0],t2b[1],  1		
					};
					
				float[] vertices8 = new float[] {
						xy1b[0],xy1b[1],z2a,  t1b[0],t1b[1],  1		
					};
				
				copyInto(vertexData[1], index2+0, vertices5);
				copyInto(vertexData[1], index2+1, vertices7);
				copyInto(vertexData[1], index2+2, vertices6);
				
				copyInto(vertexData[1], index2+3, vertices5);
				copyInto(vertexData[1], index2+3, vertices5);
				copyInto(vertexData[1], index2+4, vertices8);
				copyInto(vertexData[1], index2+5, vertices7);
	
				index2+=6;
			}

			// Draw ol' boy
			drawQuad(GLES20.GL_TRIANGLES, vertexData[0], subdivide*6, textures[0]);
			drawQuad(GLES20.GL_TRIANGLES, vertexData[1], subdivide*6, textures[1]);
					
		}

		if( draw ) GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		
	}

	private final static int Size = 1 << 5;
	private final static int Subdivision = 18;
}

/*
 * Dissolves from the front page to the back page by revealing a 50 by 50 grid of cells in random
 * order. The front texture is drawn as one full quad, and the back texture as 2500 small quads
 * whose per-vertex sixth value comes from each cell's brightness. Progress uses wall-clock time
 * measured against startTime and duration, not elapsed. The number of cells flipped in a call is
 * proportional to the time passed since the previous call. The grid arrays are allocated on the
 * first call, and once duration has passed only the back page is drawn, full screen.
 */
package formula;

import android.opengl.GLES20;

public final class DissolveEffect extends PageEffect {

	@Override
	protected final void onProgress(boolean draw) {
		
		// Active flag bits
		boolean reversed = (direction & Reversed) != 0;
		
		GLES20.glEnable(GLES20.GL_BLEND);
	    // Source colour is added unscaled, and the destination is kept in proportion to one minus
	    // the source alpha.
	    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], 1.0f);

		lastTime = System.currentTimeMillis();
		
		if( !attribsBound ) {
			attribsBound = true;
			
			this.flipped = new boolean[(int)gridResolution][(int)gridResolution];
			this.brightness = new float[(int)gridResolution][(int)gridResolution]; 
			
			this.cellX = new int[(int)(gridResolution*gridResolution)];
			this.cellY = new int[(int)(gridResolution*gridResolution)];
	
			// Two triangles per cell at six vertices each give 50·50·6 = 15000 vertices.
			this.gridVertices = new float[floatsPerVertex * (int)(gridResolution*gridResolution) * 6];

			for(int y = 0; y < gridResolution; y++) {
				for(int x = 0; x < gridResolution; x++) {
					cellX[y*((int)gridResolution)+x] = 0;
					cellY[y*((int)gridResolution)+x] = 0;
					
					brightness[y][x] = 0;
					flipped[y][x] = false;
				}
			}
			
			lastElapsed = 0.0f;

		}
		
		float timeElapsed = (float)(System.currentTimeMillis() - startTime);
		
		if( timeElapsed < duration )
		{
			float dissolvedDelta = (timeElapsed - lastElapsed);
			
			lastElapsed = timeElapsed;
			
			// For example, with a duration of 1000 ms and 40 ms since the last call, 40·2500/1000
			// = 100 cells flip; a gap under 0.4 ms truncates to 0.
			int cells = (int)(dissolvedDelta * (gridResolution*gridResolution) / duration);
	
			if( cells > 0 ) {
			
				// Each pass marks the cell held in slot i as flipped, moves to the next slot, and
				// re-rolls its coordinates until they name an unflipped cell. Both loops stop as
				// soon as duration has passed. All slots start at (0,0), so that cell flips first.
				for( int i = 0; i < cells; ) {
				
					flipped[cellX[i]][cellY[i]] = true;
					brightness[cellX[i]][cellY[i]] = 1.0f;
			
					i++;
					
					while( flipped[cellX[i]][cellY[i]] ) {
						// A random value below 0x7FFF taken modulo 50 gives a cell index from 0 to
						// 49.
						cellX[i] = (int)((Math.random() * 0x07FFF) % gridResolution); 
						cellY[i] = (int)((Math.random() * 0x07FFF) % gridResolution);
	
						if( System.currentTimeMillis() - startTime >= duration )
							break;
					}
					
					if( System.currentTimeMillis() - startTime >= duration )
						break;
				}
				
			}
			
			int index = 0;

			// The counters are floats, so plotX and plotY come out directly as page fractions 0,
			// 0.02 … 0.98, and these double as texture coordinates.
			for( float y = 0; y < gridResolution; y++ ) {
				
				float plotY = y / gridResolution;
				
				for( float x = 0; x < gridResolution; x++ ) {
					
					float plotX = x / gridResolution;
	
					float[] p1 = new float[] { -1.0f + 2.0f * plotX, -1.0f + 2.0f * plotY, z };
					float[] p2 = new float[] { -1.0f + 2.0f * (plotX+gridResolutionOffset), -1.0f + 2.0f * plotY, z };
					float[] p3 = new float[] { -1.0f + 2.0f * (plotX+gridResolutionOffset), -1.0f + 2.0f * (plotY+gridResolutionOffset), z };
					float[] p4 = new float[] { -1.0f + 2.0f * plotX, -1.0f + 2.0f * (plotY+gridResolutionOffset), z };
					
					// The Reversed bit inverts the value, so cells that have not flipped get 1 and
					// flipped cells get 0.
					float bright = reversed? 1 - brightness[(int)x][(int)y] : brightness[(int)x][(int)y];
					{
	
						float[] vertices1 = new float[] { 
								p1[0], p1[1], p1[2], plotX, plotY, bright
								};
					
						float[] vertices2 = new float[] { 
								p2[0], p2[1], p2[2],  plotX+gridResolutionOffset, plotY, bright
								};
					
						float[] vertices3 = new float[] { 
								p3[0], p3[1], p3[2], plotX+gridResolutionOffset, plotY+gridResolutionOffset, bright
								};
					
						float[] vertices4 = new float[] { 
								p4[0], p4[1], p4[2],  plotX, plotY+gridResolutionOffset, bright
								};
				
						copyInto(gridVertices, index+0, vertices1);
						copyInto(gridVertices, index+1, vertices2);
						copyInto(gridVertices, index+2, vertices3);

						// The second triangle reuses corners 1 and 3, which splits the cell along
						// its diagonal.
						copyInto(gridVertices, index+3, vertices1);
						copyInto(gridVertices, index+4, vertices3);
						copyInto(gridVertices, index+5, vertices4);
	
						index += 6;
					}
				}
			}
			
			float[] bgVertices = new float[] {
				-1, -1, 0,  0,0,   1.0f,
				1, -1, 0,  1,0,   1.0f,
				-1, 1, 0,  0,1,   1.0f,
				1, 1, 0,  1,1,   1.0f
			};
			
			// The front page is drawn first and the grid second, so the grid lies over it.
			drawQuad(GLES20.GL_TRIANGLE_STRIP, bgVertices, 4, textures[0]);
			drawQuad(GLES20.GL_TRIANGLES, gridVertices, (int)(6*gridResolution*gridResolution), textures[1]);
		}
		else
		{
			float[] vertices = new float[] {
					-1, -1, 0,  0,0,   1.0f,
					1, -1, 0,  1,0,   1.0f,
					-1, 1, 0,  0,1,   1.0f,
					1, 1, 0,  1,1,   1.0f
				};
			
			drawQuad(GLES20.GL_TRIANGLE_STRIP, vertices, 4, textures[1]);
		}
	
	    GLES20.glDisable(GLES20.GL_BLEND);


	}

	private float[] gridVertices;

	private final static float gridResolution = 50.0f;
	private final static float gridResolutionOffset = (1.0f/gridResolution);
	private final static float z = 0.001f;
	
	private final static int Reversed = 1 << 31;

	private boolean flipped[][];
	private float[][] brightness;

	private int[] cellX;
	private int[] cellY;
	
	private float lastElapsed = 0.0f;
	
}

/*
 * Builds a staggered grid of 41 by 31 small ellipses, each a fan of four or six triangles around
 * its centre. It fills two layers: the front texture, whose width is scaled by magnitude2, and the
 * back texture, scaled by magnitude. Both magnitudes are cosines of the cell's alpha minus
 * 2·elapsed plus a per-cell random phase, so a wave of shrinking front cells and growing back
 * cells sweeps the grid. The direction bits choose the axis swap, the wave's starting side, the
 * ellipse stretch and the side count. The buffers and random shifts are created on the first call
 * and kept for later ones.
 */
package formula;

import android.opengl.GLES20;

public final class WaveEffect extends PageEffect {

	private float[][] vertexData;
	private boolean[] jittered;
	private float[] shift;

	@Override
	protected final void onProgress(boolean draw) {
		
		// Active flag bits
		float xAmp = (direction & Horizontal) != 0? 1.0f : 1.2f;
		float yAmp = (direction & Horizontal) != 0? 1.5f : 1.0f;
		
		int sides = (direction & Sides) != 0? 6 : 4;
		float step = (float)(Math.PI * 2.0f / sides);
		
		int index = 0;
		
		// Number of vertices per layer
		int arraySize = sides * Rows * Columns * 3;

		if( !attribsBound ) {
			attribsBound = true;
			
			jittered = new boolean[Rows * Columns];
			shift = new float[Rows * Columns];
					
			vertexData = new float[2][floatsPerVertex * arraySize];
			
			for( int c = 0; c < Rows * Columns; c++ ) {
				jittered[c] = false;
				shift[c] = 0.0f;
			}
			
			GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], 1.0f); 
		}

		for( int y = 0; y < Rows; y++ ) {
			// Rows are 0.03 apart: row 0 sits at -0.085 and row 40 at 1.115.
			float plotY = -0.1f + 0.75f * (0.5f + y) / GridSide;
			// Odd rows move left by 0.02 so that neighbouring rows interleave.
			float yOffset = y % 2 != 0? -0.02f : 0.0f;
			
			for( int x = 0; x < Columns; ++x ) {
				
				int cell = y * Columns + x;
			
				if( jittered[cell] != true ) {
					// Each cell draws its shift only once, a value in [0, 10) divided by 25, which
					// adds 0 to 0.4 to both phases.
					float shiftValue = (float)((Math.random() * 0x07FFF) % 10.0);
					
					shift[cell] = shiftValue / GridSide;
					
					jittered[cell] = true;
				}
				
				// Columns are 0.04 apart: column 0 sits at -0.08 and column 30 at 1.12, before the
				// row offset.
				float plotX = (0.5f + x) / GridSide + (xOffset + yOffset);
				
				// When Left or Up is set, the two axes swap.
				float centerU = (direction & (Left | Up)) != 0? plotY : plotX;
				float centerV = (direction & (Left | Up)) != 0? plotX : plotY;
				
				float[] startPoint = new float[] { -1.0f + 2.0f * (centerU), -1.0f + 2.0f * (centerV) };
				
				float alpha = 0.0f;
				// Down or Up gives 1 - x/30, while Left or Right gives x/30 and wins because it is
				// assigned last; with none of these bits set, alpha stays 0.
				alpha = (direction & (Down | Up)) != 0? 1.0f - (float)x/(Columns-1) : alpha;
				alpha = (direction & (Left | Right)) != 0? (float)x/(Columns-1) : alpha;
				
				// The two phases differ by π, so before clamping magnitude2 is the negative of
				// magnitude.
				float alpha2a = (float) (1.790707812546182 + shift[cell]);
				float alpha2b = (float) (4.932300466135976 + shift[cell]);
				
				// The factor 5 makes the cosine saturate quickly. At elapsed 0, with alpha 0 and
				// no shift, cos(1.7907) ≈ -0.218 gives magnitude 0, while magnitude2 = 1.09 is
				// capped to 1, so the front starts full and the back starts hidden.
				float magnitude = (float)(Magnitude * Math.cos(alpha2a + QuarterPi * (alpha - AlphaStep*elapsed)));
				float magnitude2 = (float)(Math.cos((alpha - AlphaStep*elapsed) * QuarterPi + alpha2b) * Magnitude);

				magnitude = (magnitude <= 0)? 0 : magnitude;
				magnitude = (magnitude >= 1)? 1 : magnitude;
				
				magnitude2 = (magnitude2 >= 1)? 1 : magnitude2;

				// Side k joins the points at angles (k-1)·step and k·step on an ellipse of radius
				// 0.02, stretched by xAmp and yAmp and offset by π/2.
				for( int side = 1; side <= sides; side++ ) {
			
					float angle1 = (side-1)*step;
					float angle2 = side*step;
					
					float u1 = (float)((direction & (Left | Up)) != 0? 
							plotY + ElipsisSize*yAmp*Math.sin(HalfPi+angle1) :
							plotX + ElipsisSize*xAmp*Math.cos(HalfPi+angle1));
					float v1 = (float)((direction & (Left | Up)) != 0? 
							plotX + ElipsisSize*xAmp*Math.cos(angle1+HalfPi) :
							plotY + ElipsisSize*yAmp*Math.sin(angle1+HalfPi));
					
					float x1 = -1.0f + 2.0f * u1;
					float y1 = -1.0f + 2.0f * v1;
					
					float u2 = (float)((direction & (Left | Up)) != 0? 
							plotY + ElipsisSize*yAmp*Math.sin(HalfPi+angle2) :
							plotX + ElipsisSize*xAmp*Math.cos(HalfPi+angle2));
					float v2 = (float)((direction & (Left | Up)) != 0? 
							plotX + ElipsisSize*xAmp*Math.cos(angle2+HalfPi) :
							plotY + ElipsisSize*yAmp*Math.sin(angle2+HalfPi));
					
					float x2 = -1.0f + 2.0f * u2;
					float y2 = -1.0f + 2.0f * v2;
	
					// Alpha layer 1
					{
						float[] center = new float[] {
								startPoint[0], startPoint[1], 0, 
								centerU, centerV, magnitude2,
						};
		
						float[] vertex1a = new float[] {
								(x1 - startPoint[0]) * magnitude2 + startPoint[0], y1, 0, 
								u1, v1, magnitude2,
						};
						
						float[] vertex2a = new float[] {
								(x2 - startPoint[0]) * magnitude2 + startPoint[0], y2, 0, 
								u2, v2, magnitude2,
						};
						
						copyInto(vertexData[0], index+0, center);
						copyInto(vertexData[0], index+1, vertex1a);
						copyInto(vertexData[0], index+2, vertex2a);
					}
					
					// Alpha layer 2
					{
						float[] center = new float[] {
								startPoint[0], startPoint[1], 0, 
								centerU, centerV, magnitude,
						};
		
						float[] vertex1 = new float[] {
								(x1 - startPoint[0]) * magnitude + startPoint[0], y1, 0, 
								u1, v1, magnitude,
						};
						
						float[] vertex2 = new float[] {
								(x2 - startPoint[0]) * magnitude + startPoint[0], y2, 0, 
								u2, v2, magnitude,
						};
						
						copyInto(vertexData[1], index+0, center);
						copyInto(vertexData[1], index+1, vertex1);
						copyInto(vertexData[1], index+2, vertex2);
					}
					
					// Both buffers use the same layout, so one index moves three vertices in each.
					index+=3;
				}
	
			}
		}

		// Draw ol' boy
		drawQuad(GLES20.GL_TRIANGLES, vertexData[0], arraySize, textures[0]);
		drawQuad(GLES20.GL_TRIANGLES, vertexData[1], arraySize, textures[1]);
	}

	private final static float AlphaStep 	= 2.0f;
	private final static float Magnitude 	= 5.0f;

	private final static int Left 		= 1 << 3;
	private final static int Right 		= 1 << 2;

	private final static float xOffset = -0.1f;

	private final static int Up 		= 1 << 1;
	private final static int Down 		= 1 << 0;

	private final static int Horizontal = 1 << 25;
	
	private final static int Sides 	= 1 << 24;
	
	private final static float GridSide = 25;
	private final static float ElipsisSize = 0.02f;

	private final static float HalfPi = 1.5707964f;
	private final static float QuarterPi = 0.7853982f;

	private final static int Rows = 41;
	private final static int Columns = 31;

    
}

/*
 * Draws the front and back page textures as two full-screen quads blended by source alpha, setting
 * the alpha uniform before each draw so the pair fades from front to back as elapsed rises. The
 * CrossFade bit in direction chooses between a full fade and one that starts with both pages at
 * half opacity. Blending is enabled only on the call where attribsBound is still false, and it is
 * turned off, with alpha reset to 1, only when draw is true.
 */
package formula;

import android.opengl.GLES20;

public final class CrossFadeEffect extends PageEffect {
	
	@Override
	protected final void onProgress(boolean draw) {
		
		// Active flag bits
		boolean crossFade = (direction & CrossFade) != 0;

		if( ! attribsBound ) {
			
			attribsBound = true;
			
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		if( crossFade ) {
		
			// Full cross fade from front to back
			GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], 1.0f-elapsed); 
	
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
			GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], elapsed); 
				
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		} else {
		
			// Cross fade starting from half opacity on both textures
			GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], 1.0f-(0.5f+elapsed/2.0f)); 
	
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
				
			GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], 0.5f+elapsed/2.0f); 

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		}
		
		// Puts the alpha uniform back to 1 and disables blending once the final frame is drawn.
		if( draw ) {
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], 1.0f); 
		}
	}
	
	private final static int CrossFade 	= 1 << 9;
	
}

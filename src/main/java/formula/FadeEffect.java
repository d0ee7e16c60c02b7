/*
 * Draws one page at a time, scaled by a brightness uniform that follows elapsed. While elapsed is
 * below 0.5, the front texture is drawn with brightness rising from 0 to 1. After that, the back
 * texture is drawn with brightness falling from 1 to 0 at elapsed 1. Brightness is reset to 1 when
 * draw is true.
 */
package formula;

import android.opengl.GLES20;

public final class FadeEffect extends PageEffect {
	
	@Override
	protected final void onProgress(boolean draw) {
		
		if( ! this.attribsBound ) {
		
			this.attribsBound = true;

			GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], 1.0f); 
		}
		
		if( elapsed < 0.5 ) {

			GLES20.glUniform1f(uniformLocations[UniformIndex.BRIGHTNESS - 1], 2.0f*elapsed); 
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		} else  if( elapsed >= 0.5 && elapsed <= 1.0f ) {
			
			GLES20.glUniform1f(uniformLocations[UniformIndex.BRIGHTNESS - 1], 2.0f*(1.0f-elapsed)); 

			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,textures[1]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		}
		
		if( draw ) GLES20.glUniform1f(uniformLocations[UniformIndex.BRIGHTNESS - 1], 1.0f); 
	}
	
}

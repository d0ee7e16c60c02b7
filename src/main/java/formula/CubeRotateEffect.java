/*
 * Renders a cube-like turn between two pages with depth testing. Each call eases elapsed through a
 * cubic curve and derives an angle from it. The front texture is drawn rotated and pushed back,
 * and the back texture swings in from an offset origin. Depth testing is enabled and alpha is set
 * to 1 only on the first call, and depth testing is disabled when draw is true. The Reversed bit
 * flips the sign of the tilt axis components and of the horizontal offset.
 */
package formula;

import android.opengl.GLES20;

public final class CubeRotateEffect extends PageEffect {
	
	@Override
	protected final void onProgress(boolean draw) {
		
		if( ! attribsBound ) {
			// Enable depth test
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLViewRenderer.checkGlError("glEnable");
		
			GLES20.glUniform1f(uniformLocations[UniformIndex.ALPHA - 1], 1.0f); 
            
			attribsBound = true;
		}
		
		boolean reversed = (direction & Reversed) != 0;
		
		// Ease curve 3(1-t)t² + t³, which maps 0 to 0 and 1 to 1; at elapsed 0.5 it gives
		// 3·0.5·0.25 + 0.125 = 0.5.
		float f = (float) (3.0f * (1.0f - elapsed) * Math.pow(elapsed, 2) + Math.pow(elapsed, 3));
		
		// angle runs from 0 to π/2, so angleRotation goes from 0 to -1 and depth goes from 0 to 1.
		float angle = (float) ((Math.PI/2.0) * f);
		float angleRotation = (float) -Math.sin(angle);
		float depth = (float)( 1.0 - Math.cos(angle));
		// This local shadows the direction flag field, so from here on direction is only a ±1
		// sign.
		float direction = reversed? -1.0f : 1.0f;

		Matrix4 temp = new Matrix4(this);
		// OpenGL reads this array column-major, so its last row acts as a translation of -1 along
		// z, which is then rotated by f·2.5 about a tilted axis.
		temp.values = new float[] {
				  1,0,0,0,
				  0,1,0,0,
				  0,0,1,0,
				  0,0,-1,1
		};
		
		currentMatrix = rotate(temp, f*2.5f, new float[] { -1, 0.2f*direction, 0.1f*direction } );
        GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.ROTATION - 1], 1, false, currentMatrix.values, 0);
        GLViewRenderer.checkGlError("glUniformMatrix4fv");
		
		GLES20.glUniform4f(uniformLocations[UniformIndex.ORIGIN - 1], 0, angleRotation, 4 * depth, 1.0f);
        GLViewRenderer.checkGlError("glUniform4f");
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLViewRenderer.checkGlError("glBindTexture");
        
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLViewRenderer.checkGlError("glDrawArrays");

		// The angle argument runs from -0.5 at f = 0 to 0 at f = 1, about the z axis.
		Matrix4 newMatrix = rotationMatrix( 0.5f * (f-1),  new float[] { 0,0,direction });
		
        GLES20.glUniformMatrix4fv(uniformLocations[UniformIndex.ROTATION - 1], 1, false, newMatrix.values, 0);
        GLViewRenderer.checkGlError("glUniformMatrix4fv");
		
		// At f = 0 this origin is (2·direction, 3.5, -2), and at f = 1 it is (0, 0, -1), because
		// angleRotation is -1 and depth is 1.
		GLES20.glUniform4f(uniformLocations[UniformIndex.ORIGIN - 1], direction*2 * (1.0f + angleRotation), 1.5f*(1.0f + angleRotation) + 2*(1.0f-f), -2.0f + depth, 1.0f);
        GLViewRenderer.checkGlError("glUniform4f");
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        GLViewRenderer.checkGlError("glBindTexture");
        
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLViewRenderer.checkGlError("glBindTexture");
      
		if( draw ) {
	        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
	        GLViewRenderer.checkGlError("glDisable");
		}
	}
	
	private final static int Reversed 	= 1 << 0;

}

/*
 * Produces a per-frame 3D transform. An angle interpolated between 0 and ±90 degrees is projected
 * by a camera offset along z and pivoted about the midpoint of one view edge. The result is scaled
 * back to the flat size and then slid by one full width or height. The booleans choose the end
 * angles, the rotation axis, the pivot edge and the slide direction. initialize records the size
 * and creates the camera, so it must run before applyTransformation.
 */
package formula;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view by 90 degrees with a camera while sliding it across its own size,
 * so that two such animations together look like a flip.
 */
public final class FlipAnimation extends Animation {
	
    private final boolean flipDirection;
    private final boolean horizontal ;
    private final boolean reverseDirection;
    private final boolean flipInward;
    /**
     * Read only on the non-reversed path, where it picks the sign of the vertical slide.
     */
    private final boolean flipFromRight;
    private final float depth;
	
    /**
     * Recorded in initialize; the pivot, slide and camera distance are all derived from it.
     */
    private float viewWidth;
    private float viewHeight;
    private Camera camera;

    
    public FlipAnimation(final boolean flipDirection,
    						final boolean horizontal,
    						final boolean reverseDirection,
    						final boolean flipFromRight,
    						final boolean flipInward, 
    						final float depth) 
    {    	
    	super();
    	this.reverseDirection = reverseDirection;
    	this.flipInward = flipInward;
    	this.horizontal = horizontal;
    	this.flipDirection = flipDirection;
    	this.flipFromRight = flipFromRight;
    	this.depth = depth;
        
    }

    @Override
    public void initialize(final int width, 
    		                 final int height, 
    		                 final int parentWidth,
    		                 final int parentHeight) 
    {
    	viewWidth = width;
        viewHeight = height;
        
        super.initialize(width, height, parentWidth, parentHeight);

        camera = new Camera();
    }

    @Override
    protected void applyTransformation(final float interpolatedTime,final Transformation t) 
    {
        final float startDegrees;
        final float endDegrees;
         
        if(flipDirection)
        {
        	startDegrees = horizontal ? 0.0f : (flipInward ? -90 : 90);
        	endDegrees = horizontal ? (flipInward ? -90 : 90) : 0.0f;
        }
        else 
        {
        	startDegrees = horizontal ? (flipInward ? 90 : -90) : 0.0f;
        	endDegrees = horizontal ? 0.0f : (flipInward ? 90 : -90);
        }
        
        // The angle is linear between its two ends. For example, with flipDirection and horizontal
        // set and not inward, it runs from 0 to 90, so time 0.5 gives 45 degrees.
        final float degrees = startDegrees + ((endDegrees - startDegrees) * interpolatedTime);
        Math.abs(interpolatedTime - 0.5f);

        // distance of the camera along the z axis
        final float centerX = (flipInward ? reverseDirection ? viewWidth/2.0f : viewHeight /2.0f : reverseDirection ? viewWidth : viewHeight);
        // reversed flips rotate around the y axis, the others around the x axis
        final float degreesX = reverseDirection ? 0.0f : degrees;
        final float degreesY = reverseDirection ? degrees : 0.0f;

        // The pivot is an edge midpoint: the left or right edge, chosen by flipDirection, when
        // reversed, otherwise the top or bottom edge. A 200 by 400 view that is not reversed, with
        // flipDirection set, pivots at 100,400.
        final float cameraStartX = reverseDirection ? flipDirection ? viewWidth : 0.0f : viewWidth / 2.0f;
		final float cameraStartY = reverseDirection ? viewHeight / 2.0f : flipDirection ? viewHeight : 0.0f;

      	float translateX = 0;
      	float translateY = 0;
		
		// The slide runs along x when reversed and along y otherwise. For example, reversed,
		// horizontal and flipDirection with width 200 gives x = -50 at time 0.25.
		if(reverseDirection)
		{
			if(horizontal)
			{
				translateX = flipDirection ? -viewWidth * interpolatedTime : viewWidth * (1.0f - interpolatedTime); 
			}
			else 
			{
				translateX = flipDirection ? viewWidth  * interpolatedTime: -viewWidth * (1.0f - interpolatedTime); 
			}
		}
		else 
		{
			if(flipFromRight)
			{
				translateY = flipDirection ? -viewHeight * interpolatedTime : viewHeight * (1.0f - interpolatedTime); 
			}
			else 
			{
				translateY = flipDirection ? viewHeight  * interpolatedTime: -viewHeight * (1.0f - interpolatedTime); 
			}
		}
        
        Matrix matrix = new Matrix();
        Camera measureCamera = new Camera();

        // A second camera with the same distance and no rotation projects the flat view, isolating
        // the shrink caused by distance alone.
        measureCamera.translate(0.0f, 0.0f, centerX);
        measureCamera.rotateX(0.0f);
        measureCamera.rotateY(0.0f);
        measureCamera.getMatrix(matrix);
        
        // scale that undoes the shrinking caused by the camera distance
        final RectF bounds = new RectF(0, 0, viewWidth, viewHeight);
        matrix.mapRect(bounds);
        final float boundsScaleX = viewWidth / bounds.width();
        final float boundsScaleY = viewHeight / bounds.height();
     
        final Matrix matrix2 = t.getMatrix();
    
        // save and restore leave the shared camera unchanged, so translations and rotations never
        // accumulate from frame to frame.
        camera.save();
        camera.translate(0.0f, 0.0f, centerX);
        camera.rotateX(degreesX);
        camera.rotateY(degreesY);
        camera.getMatrix(matrix2);
        camera.restore();
        
        // The pivot is moved to the origin before the projection and back after scaling, so the
        // turn happens about that edge; the slide offset is added last.
        matrix2.preTranslate(-cameraStartX, -cameraStartY);
        matrix2.postScale(boundsScaleX, boundsScaleY);
        matrix2.postTranslate(cameraStartX+translateX, cameraStartY + translateY);
    }
}

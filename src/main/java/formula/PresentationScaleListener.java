/*
 * Posts a stop event when a pinch shrinks the view, both during the gesture once the scale factor
 * drops below 0.9 and at the end whenever the final factor is below the starting one.
 */
package formula;

import android.view.ScaleGestureDetector;

 public final class PresentationScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
 {
    private float startScale;
    private float endScale;

    @Override
     public final boolean onScale(ScaleGestureDetector detector)
     {
    	 new StringBuilder("onScale detector: ").append(detector);
    	 boolean bExit = false;
    	 if (detector.getScaleFactor() < 0.9)
    	 {
    		 bExit = true;
    		 PlaybackEvent.postStop();
    	 }
    	 // Returning false makes the detector keep accumulating the factor from the last handled
    	 // event, so a slow pinch still reaches 0.9; returning true resets that baseline.
    	 return bExit;
     }

    @Override
     public final boolean onScaleBegin(ScaleGestureDetector detector)
     {
       startScale = detector.getScaleFactor();
       return true;
     }

    @Override
     public final void onScaleEnd (ScaleGestureDetector detector)
     {
       endScale = detector.getScaleFactor();
       // For example, a factor of 1.0 at the start and 0.95 at the end posts a stop.
       if (startScale > endScale)
    	   PlaybackEvent.postStop();
     }
 }

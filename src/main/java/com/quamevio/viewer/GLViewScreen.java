/*
 * Hosts a GLSurfaceView driven by a TileRenderer and forwards the base class's viewer callbacks to
 * that renderer. Touch, hover, generic-motion and key listeners read the inherited viewListener
 * under the inherited lock. Each decodeTile call picks a FrameSink by pixel depth, and
 * onRegionChanged and tearDown reach the renderer only through that sink; onResume drops it.
 * Surface lifecycle callbacks switch between continuous and on-demand drawing around releasing and
 * restoring renderer state.
 */
package com.quamevio.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.seltaren.log.Log2;

/**
 * A screen implementation that renders through an OpenGL view.
 */
public class GLViewScreen extends ViewerBase {
	
	private static String TAG = "GLSurfaceViewJediScreen";
	
	/**
	 * A GL view whose surface callbacks drive the TileRenderer and whose soft keyboard goes
	 * through EditorInputConnection.
	 */
	static class JediGLView extends GLSurfaceView {
	
		protected TileRenderer renderer;
		
		public JediGLView( Context context ) {
			super(context);
		}
			
		@Override
    public void setRenderer( Renderer renderer ) {
			// The cast throws ClassCastException for any renderer that is not a TileRenderer, and
			// the surface callbacks below use this field without a null check.
			this.renderer = (TileRenderer) renderer;
			super.setRenderer(renderer);
		}
			
		// Called when a valid GL context is generated
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			super.surfaceCreated(holder);
			// Renderer state is restored and capture is started only once the new GL context
			// exists; only then does drawing turn continuous.
			renderer.restore();
			renderer.startCaptureTimer();
			setRenderMode(RENDERMODE_CONTINUOUSLY);
		}
			
		// Called when the valid GL context is being destroyed
		@Override
		public void surfaceDestroyed( SurfaceHolder holder ) {
			// Drawing drops to on-demand before GL resources are released, and super runs last,
			// after the renderer has released them.
			setRenderMode(RENDERMODE_WHEN_DIRTY);
			renderer.releaseGlResources();
			renderer.stopCaptureTimer();
			super.surfaceDestroyed(holder);
		}
		
	  @Override
	  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	  	// Rendering is paused around the base class's resize handling, then resumed in continuous
	  	// mode.
	  	setRenderMode(RENDERMODE_WHEN_DIRTY);
	  	renderer.setRenderingEnabled(false);
	  	super.surfaceChanged(holder, format, w, h);
	  	renderer.setRenderingEnabled(true);
	  	setRenderMode(RENDERMODE_CONTINUOUSLY);
	  }
		
		// Use our own input connection for the soft keyboard
		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
			Log2.debug(TAG + "onCreateInputConnection: ");
			EditorInputConnection ic = new EditorInputConnection(this, false);
			outAttrs.actionLabel = null;
			// Uses a visible-password text class with no suggestions; the IME flags ask for no
			// extract UI and no fullscreen editor.
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN;
			return ic;
		}

		@Override
		public boolean onCheckIsTextEditor() {
			return true;
		}
	}
	
	/**
	 * onPixelFormat is called from decodeTile, onStart from tearDown and onFrameSize from
	 * onRegionChanged.
	 */
	abstract class FrameSink {
		
		abstract void onStart();
		
		abstract void onFrameSize(int width, int height);
		
		abstract void onPixelFormat(int bpp, int totalTiles, int totalWords);
		
		abstract void onFrameData(byte[] frameData, int startX, int startY, int rowWidth, int height);
	}
	
	class NullSink extends FrameSink {

		@Override
		void onStart() {
		}

		@Override
		void onFrameSize(int width, int height) {
		}

		@Override
		void onPixelFormat(int bpp, int totalTiles, int totalWords) {
		}

		@Override
		void onFrameData(byte[] frameData, int startX, int startY, int rowWidth, int height) {
		}
		
	}
	
	/**
	 * Forwards frame events to tileRenderer.
	 */
	class RenderingSink extends FrameSink {

		@Override
		void onStart() {
			// Runs from tearDown and leaves the view in on-demand mode until setUp switches it
			// back to continuous.
			glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			tileRenderer.releaseGlResources();
		}

		@Override
		void onFrameSize(int width, int height) {
			tileRenderer.setSourceImage(width, height, captureFrame());
		}

		@Override
		void onPixelFormat(int bpp, int totalTiles, int totalWords) {
			// The depth and count arguments are ignored; any previous source image is cleared.
			tileRenderer.clearSourceImage();
		}

		@Override
		void onFrameData(byte[] frameData, int startX, int startY, int rowWidth, int height) {
			tileRenderer.setOverlayImage(frameData, startX, startY, rowWidth, height);
		}
		
	}
	
	/**
	 * Stays null until the first decodeTile and becomes null again after onResume.
	 */
	private FrameSink activeSink = null;
	
	protected JediGLView glView;
	protected TileRenderer tileRenderer;
		
	/**
	 * Attaches all four listeners, installs tileRenderer, starts in on-demand drawing and adds the
	 * view to viewGroup.
	 */
	public GLViewScreen(ViewGroup viewGroup, Context appContext, EventSink eventSink) {
		super(eventSink);
		glView = new JediGLView(appContext);
		glView.setFocusableInTouchMode(true);
		glView.setFocusable(true);
		glView.setOnTouchListener(new TouchListener());
		glView.setOnHoverListener(new HoverListener());
		glView.setOnGenericMotionListener(new GenericMotionListener());
		glView.setOnKeyListener(new KeyListener());
		tileRenderer = new TileRenderer(appContext);
		// setRenderer must come before setRenderMode, since GLSurfaceView has its render thread
		// only once a renderer is set.
		glView.setRenderer(tileRenderer);
		glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		citrix.android.view.ViewGroup.addView(viewGroup, glView);
		glView.requestFocus();
	}
	
	class TouchListener implements View.OnTouchListener {
	
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return dispatchMotion(view, event);
		}
		
	}
	
  class HoverListener implements View.OnHoverListener {
		    
    @Override
    public boolean onHover(View view, MotionEvent event) {
      return dispatchMotion(view, event);
    }
  }

  class GenericMotionListener implements View.OnGenericMotionListener {

    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {
       return dispatchMotion(view, event);
    }

  }

	class KeyListener implements View.OnKeyListener {
		
		@Override
		public boolean onKey( View view, int keyCode, KeyEvent keyEvent ) {
			
			// With no listener the key is reported unhandled, so normal view key handling
			// continues.
			synchronized (lock) {
				return viewListener != null ? viewListener.onKeyEvent(view,keyCode,keyEvent) : false;
      }
		}
	}
	
	@Override
	protected void setUp() {
	  super.setUp();
	  // setUp resumes continuous drawing after restoring the renderer; tearDown undoes this
	  // through the active sink's onStart.
	  tileRenderer.restore();
	  glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	
	@Override
	protected void tearDown() {
		if ( activeSink != null ) {
			// For a RenderingSink this switches to on-demand drawing and releases GL resources; a
			// NullSink does nothing.
			activeSink.onStart();
		}
		super.tearDown();
	}
	
	@Override
	protected void onRegionChanged( int width, int height ) {
		// Resizes the renderer's source image when a RenderingSink is active, and needs decodeTile
		// to have run since the last onResume.
		activeSink.onFrameSize(width, height);
	}

  @Override
  public void onResume() {
    // Releasing the renderer and clearing the sink makes the next decodeTile pick a fresh sink.
    tileRenderer.release();
    activeSink = null;
    super.onResume();
  }

  @Override
	public void decodeTile(int bytesPerPixel, int tilesX, int tilesY) {
		// The arguments are the screen's width, height and bits per pixel, as ViewerBase hands
		// them to ScreenBuffer.configure. 32 and 24 bits get a RenderingSink, every other depth a
		// NullSink.
		switch(tilesY) {
		case 32:
		case 24:
			// The sink is replaced on every call, so onPixelFormat reaches the new sink before
			// super.decodeTile runs; a third argument of 16, for example, selects a NullSink.
			activeSink = new RenderingSink();
			break;
		default:
			activeSink = new NullSink();
			break;			
		}
		activeSink.onPixelFormat(bytesPerPixel, tilesX, tilesY);
		super.decodeTile(bytesPerPixel, tilesX, tilesY);
	}
	
	@Override
	public void setDisplayMetrics(DisplayMetrics dm) {
		super.setDisplayMetrics(dm);
		tileRenderer.setDisplayMetrics(dm);
	}
	
	@Override
	public float getX() {
		return tileRenderer.getOffsetX();
	}

	@Override
	public float getY() {
		return tileRenderer.getOffsetY();
	}
	
	@Override
	public float getScale() {
		return tileRenderer.getScale();
	}
	
	@Override
	public void setViewport(float offsetX, float offsetY, float scale, boolean animate) {
		tileRenderer.setControlPadEnabled(true);
		tileRenderer.applyTransform(offsetX, offsetY, scale, animate);
	}
	
	@Override
	public void setDragEnabled(boolean yes) {
		tileRenderer.clampTransform(yes);
	}	
	
	@Override
	public void setZoomEnabled(boolean yes) {
		tileRenderer.fitToView(yes);
	}
	
	private boolean dispatchMotion(View view, MotionEvent event) {
		// Each motion event requests focus for the GL view, and a missing listener reports the
		// event unhandled.
		synchronized (lock) {
		  glView.requestFocus();
			InputListener listener = viewListener;
			return listener != null ? listener.onMotionEvent(view,event) : false;
		}
	}
	
	@Override
	public View getView() {
		return glView;
	}

	@Override
	public void onViewportSet(int offsetX, int offsetY, int scale, int mode) {
		tileRenderer.requestRedraw();		
	}

	@Override
	public void onTileDone(int tileLeft, int tileTop, int tileWidth,
			int tileHeight) {		
	}

	@Override
	protected void onDisplayChanged(boolean showCursor) {
		tileRenderer.setOverlayVisible(showCursor);
	}

	@Override
	public void onScrollChanged(int offsetX, int offsetY) {
		tileRenderer.setCursorPosition(offsetX, offsetY);
	}

	/**
	 * Unlike the sink path, this frame data goes straight to the renderer's overlay, whichever
	 * sink is active.
	 */
	@Override
	protected void onFrameData(byte[] cursorData, int x, int y, int width,
			int height) {
		tileRenderer.setOverlayImage(cursorData, x, y, width, height);
	}
	
	@Override
	protected void onRedraw() {
		tileRenderer.resetOverlay();
	}

	@Override
	protected void onTileUpdated(int offsetX, int offsetY, int scale) {
		tileRenderer.setCursorState(offsetX, offsetY, scale);		
	}

	@Override
	protected int computeSpan(int stateCode, int index) {
		return tileRenderer.hitTestControl(stateCode, index);
	}

	@Override
	protected void onZoomChanged(int code) {
		tileRenderer.setControlMode(code);
	}

	/**
	 * These overrides answer from the renderer's control layout: getSpan and getOffset give a
	 * control's left and top, and getMinZoom and getMaxZoom give its x and y.
	 */
	@Override
	protected int getSpan(int index) {
	  return tileRenderer.getControlLeft(index);
	}

	@Override
	protected int getOffset(int index) {
	  return tileRenderer.getControlTop(index);
	}

	@Override
	protected int getMinZoom() {
	  return tileRenderer.getControlX();
	}

	@Override
	protected int getMaxZoom() {
	  return tileRenderer.getControlY();
	}

  @Override
  public void setOrientation(int orientation) {
    super.setOrientation(orientation);
  }

  /**
   * Returns the renderer's captured bitmap; isFrameReady, clearFrame and setFiltering act on the
   * same capture state.
   */
  public Bitmap getBitmap() {
    return tileRenderer.getCapturedBitmap();
  }

  public void clearFrame() {
    tileRenderer.clearCapture();
  }

  public boolean isFrameReady() {
    return tileRenderer.isCaptureReady();
  }

  public void setFiltering(boolean enabled) {
    tileRenderer.setCaptureReady(enabled);
  }

  /**
   * Pauses the renderer and posts its resume to the view's UI thread 500 ms later; each call
   * within that window posts its own resume.
   */
  public void refreshDelayed() {
	  tileRenderer.pause();
	  glView.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  tileRenderer.resume();
			  
		  }
	  }, 500L);
  }
}

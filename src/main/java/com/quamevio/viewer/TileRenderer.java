/*
 * Draws a large RGB source image on an OpenGL ES 1.x surface as a grid of square textures, panned
 * and zoomed by one offset-and-scale transform. On top of it, it draws a cursor image, an optional
 * control-pad icon and short click, drag and scroll feedback sprites, and every so often it reads
 * the frame back into a Bitmap. Other threads call the setters. Each setter changes state under
 * `lock`, raises a pending-work flag and calls notifyAll. onDrawFrame runs on the GL thread and
 * blocks on the same lock until some work is pending. It then advances any animation and draws
 * tiles, cursor image, control pad and feedback, in that order, and clears the flags. The GL
 * objects are created lazily while drawing, so after release or restore the next frame rebuilds
 * any reference that was set to null.
 */
package com.quamevio.viewer;

import static javax.microedition.khronos.opengles.GL10.GL_BACK;
import static javax.microedition.khronos.opengles.GL10.GL_BLEND;
import static javax.microedition.khronos.opengles.GL10.GL_CCW;
import static javax.microedition.khronos.opengles.GL10.GL_COLOR_BUFFER_BIT;
import static javax.microedition.khronos.opengles.GL10.GL_CULL_FACE;
import static javax.microedition.khronos.opengles.GL10.GL_FLOAT;
import static javax.microedition.khronos.opengles.GL10.GL_MAX_TEXTURE_SIZE;
import static javax.microedition.khronos.opengles.GL10.GL_MODELVIEW;
import static javax.microedition.khronos.opengles.GL10.GL_ONE_MINUS_SRC_ALPHA;
import static javax.microedition.khronos.opengles.GL10.GL_PROJECTION;
import static javax.microedition.khronos.opengles.GL10.GL_RGB;
import static javax.microedition.khronos.opengles.GL10.GL_RGBA;
import static javax.microedition.khronos.opengles.GL10.GL_SRC_ALPHA;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_2D;
import static javax.microedition.khronos.opengles.GL10.GL_TEXTURE_COORD_ARRAY;
import static javax.microedition.khronos.opengles.GL10.GL_TRIANGLES;
import static javax.microedition.khronos.opengles.GL10.GL_UNSIGNED_BYTE;
import static javax.microedition.khronos.opengles.GL10.GL_UNSIGNED_SHORT;
import static javax.microedition.khronos.opengles.GL10.GL_VERTEX_ARRAY;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.utils.JNIUtils;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;
import com.quamevio.insession.InSessionView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import junit.framework.Assert;

/**
 * Implements GLSurfaceView.Renderer. Every field read while drawing is shared with caller threads
 * through `lock`, except the capture fields, which the timer thread and the GL thread touch
 * without it.
 */
public class TileRenderer implements GLSurfaceView.Renderer {
    
    private static final String TAG = "OpenGLRenderer";

    private static final int CLEAR_COLOR = 0x666666;
    /**
     * Distance in image pixels between the cursor and the control-pad icon or click sprite drawn
     * below it. getMouseIconY multiplies it by a scale to turn it into screen pixels.
     */
    private static final int CURSOR_Y_OFFSET = 40;
    /**
     * Period of the capture timer. Each tick only marks a capture as due, and the next drawn frame
     * performs the read-back.
     */
    private static final int CAPTURE_INTERVAL_MS = 20000;

    private DisplayMetrics displayMetrics;
    private int surfaceWidth;
    private int surfaceHeight;
    
    // Animation
    private boolean animating;
    /**
     * Start and target of the current pan/zoom animation. updateAnimation interpolates linearly
     * between them over ANIMATION_DURATION milliseconds.
     */
    private float animStartX, animStartY;
    private float animStartScale;
    private float animTargetX, animTargetY;
    private float animTargetScale;
    private long animStartTime;
    private static final long ANIMATION_DURATION = 250;
    
    
    /**
     * Only checked in applyTransform. While set, an immediate transform stops the control pad from
     * re-centering its cursor in the view.
     */
    private boolean controlPadEnabled = false;
    
    /**
     * When false, the wait loop in onDrawFrame is skipped, so a frame is drawn without waiting for
     * pending work.
     */
    private boolean renderingEnabled = true;

    // destroyed applies to all GL objects
    private boolean destroyed;
    private boolean paused;
    
    /**
     * Must be called before getDpi or any control-pad hit test, since those read xdpi from this
     * object.
     */
    public void setDisplayMetrics(DisplayMetrics metrics) {
		displayMetrics = metrics;
	}

	public int getDpi() {
		return (int)displayMetrics.xdpi;
	}
	
    
    // Rules for texture parameters:
    
    // 1) bitmap changes => everything (tile size, etc.) + new upload
    // 2) view size changes => redraw (*not* new upload)
    // 3) offset/scale changes => redraw
    
    // Bitmap image.  Needn't be a power of two.
    private boolean viewFitted = false;
    private int sourceWidth = 0;
    private int sourceHeight = 0;
    /**
     * Row-major pixel rows. uploadTile reads them with a stride rounded up to a multiple of 4
     * bytes. The array is stored as given, and the upload holds its monitor while copying tiles.
     */
    private byte[] sourcePixels;
    private int sourceBytesPerPixel;
    
    /**
     * Cursor image in RGBA, 4 bytes per pixel. overlayRgba has the power-of-two texture size and
     * only supplies storage for the first glTexImage2D before the real pixels are sub-uploaded.
     */
    private byte[] overlayPixels;
    private byte[] overlayRgba;
    private int overlayImageWidth;
    private int overlayImageHeight;
    private int overlayBytesPerPixel = 4;

    // View size
    private int viewWidth = 0;
    private int viewHeight = 0;
    
    // View transform parameters.
    // All are in screen pixels.  Y axis is downwards.
    
    // Origin of image: screen position of image pixel (0,0).
    private float offsetX = 0;
    private float offsetY = 0;
    
    // Scale factor: screen pixels per image pixel.
    private float scale = 1;


    // Ephemeral state:
    // These are not used for rendering but only to generate new state.
    protected float prevOffsetX = 0;
    /**
     * Snapshot taken by rememberTransform. clampTransform compares it with the live transform to
     * find the point the user zoomed about.
     */
    protected float prevOffsetY = 0;
    protected float prevScale = 1;

    // GL texture tiling parameters
    private int[] tileTextures;
    /**
     * One texture per tile, row-major: index = row * tilesAcross + column. tileBuffer is the
     * single staging area, tileSize squared times bytes per pixel, that is refilled for every tile
     * upload.
     */
    private byte[] tileBuffer;
    
    // Tile size is capped by MAX_TILE_SIZE and the GL texture size limit.
    
    private static final int MAX_TILE_SIZE = 256; 
    private int tileSize;
    
    private FloatBuffer tileVertices;
    private ShortBuffer tileIndices;
    private FloatBuffer tileTexCoords;


    // Overlay
    private CursorOverlay cursorOverlay = new CursorOverlay();
    private boolean overlayVisible;
    private int[] overlayTexture;
    private FloatBuffer overlayVertices;        
    private ShortBuffer overlayIndices;         
    private FloatBuffer overlayTexCoords;       
    private int cursorX;                
    private int cursorY;              
    private int hotspotX;                
    private int hotspotY;                
    
    private Context context;
    

    /**
     * Guards every field shared between the UI thread and the GL thread. Setters notify on it, and
     * onDrawFrame waits on it while idle.
     */
    private Object lock = new Object();

    
    // Pending-work flags; the renderer waits on the lock until one is set
    // and clears them after drawing a frame.
    private boolean viewChanged;
    private boolean bitmapChanged;
    private boolean redrawRequested;
    private boolean transformChanged;
    private boolean imageDirty;
    private boolean overlayDirty;
    private boolean cursorDirty;
    
    /**
     * Capture state. The timer thread sets captureDue, onDrawFrame fills captureBitmap and sets
     * captureReady, and the caller reads the bitmap and resets the ready flag.
     */
    private Timer captureTimer = null;
    private Bitmap captureBitmap = null;
    private boolean captureReady = false;
    private boolean captureDue = true;
    
    public Bitmap getCapturedBitmap() {
    	return captureBitmap;
    }

    public void clearCapture() {
		captureBitmap = null;
    }
    
    public boolean isCaptureReady() {
    	return captureReady;
    }
    
    public void setCaptureReady(boolean ready) {
    	captureReady = ready;
    }
    
    /**
     * The timer starts at once and then repeats every CAPTURE_INTERVAL_MS. A tick marks a capture
     * due only while InSessionView.screenReady is set, and the first capture waits for such a tick
     * because captureDue starts false here.
     */
    public void startCaptureTimer() {
		captureDue = false;
    	captureTimer = new Timer();
    	captureTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (InSessionView.screenReady) {
		    		captureDue = true;
				}
			}
		}, 0, CAPTURE_INTERVAL_MS);
    }
    
    /**
     * Cancels future ticks. A capture already marked due still happens on the next frame.
     */
    public void stopCaptureTimer() {
    	if (captureTimer != null) {
    		captureTimer.cancel();
    		captureTimer = null;
    	}
    }
    
    public TileRenderer(Context context) {
        this.context = context;
    }

    /**
     * Drops the references to GL objects and marks the renderer destroyed.
     */
    public void releaseGlResources() {
        synchronized (lock) {
            tileTextures = null;
            tileBuffer = null;

            tileVertices = null;
            tileIndices = null;
            tileTexCoords = null;

            overlayTexture = null;
            overlayVertices = null;
            overlayIndices = null;
            overlayTexCoords = null;
            
            if (cursorOverlay != null) {
            	cursorOverlay.release();
            }
            controlPad.release();
            destroyed = true;
            lock.notifyAll();
        }
    }

    /**
     * Releases all resources and marks the renderer destroyed.
     */
    public void release() {
        synchronized (lock) {
            context = null;
            sourcePixels = null;
            tileTextures = null;
            tileBuffer = null;

            tileVertices = null;
            tileIndices = null;
            tileTexCoords = null;

            overlayPixels = null;
            overlayTexture = null;
            overlayVertices = null;
            overlayIndices = null;
            overlayTexCoords = null;
            overlayRgba = null;
            if (cursorOverlay != null) {
            	cursorOverlay.release();
            	cursorOverlay = null;
            }
            destroyed = true;
            viewFitted = false;
            lock.notifyAll();
        }
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Set GL parameters that won't change between resizing.
        gl.glEnableClientState(GL_VERTEX_ARRAY);
        gl.glFrontFace(GL_CCW);
        gl.glEnable(GL_CULL_FACE);
        gl.glCullFace(GL_BACK);
        gl.glEnable(GL_TEXTURE_2D);
        gl.glEnableClientState(GL_TEXTURE_COORD_ARRAY);
        final int[] tmp = new int[10];
        gl.glGetIntegerv(GL_MAX_TEXTURE_SIZE, tmp, 0);
        // Tile edge is the smaller of the device texture limit and 256. For example, a device
        // reporting 4096 gives 256, and a zero report falls back to 2048, which still gives 256.
        int maxTileSize = tmp[0];
        if (maxTileSize == 0) {
        	// glGetIntegerv may return zero; default to a safe value.
        	maxTileSize = 2048;
        }
        tileSize = Math.min(maxTileSize, MAX_TILE_SIZE);
        gl.glEnable(GL_BLEND);
        gl.glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        gl.glViewport(0, 0, width, height);

        gl.glMatrixMode(GL_PROJECTION);
        gl.glLoadIdentity();
        // Top is 0 and bottom is height, so GL units equal screen pixels with y pointing down.
        // This matches the offset and scale fields and the toScreen/toImage helpers.
        GLU.gluOrtho2D(gl, 0, width, height, 0);
        gl.glMatrixMode(GL_MODELVIEW);
        gl.glLoadIdentity();

        updateViewSize(width, height);
        surfaceWidth = width;
        surfaceHeight = height;
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        
    	// Everything up to drawing the feedback sprites runs under the lock. Setters therefore
    	// cannot change the transform or flags in the middle of a frame, and wait() releases the
    	// lock so they can run while the renderer is idle.
    	synchronized (lock) {
            // Equal red, green and blue values, so the background outside the image is a flat
            // grey.
            final float c = 102 / 255.0f;
            gl.glClearColor(c, c, c, 1);
            gl.glClear(GL_COLOR_BUFFER_BIT);

            // Blocks the GL thread until a setter raises a flag, an animation or feedback sprite
            // is running, or the renderer is paused or destroyed. An interrupt abandons the frame
            // after the clear.
            while (renderingEnabled && !destroyed && !paused && !hasPendingWork()) {
                try {
					lock.wait();
				} catch (InterruptedException e) {
					return;
				}
            }
            // These may have changed during the wait()
            if (destroyed || paused) {
                return;
            }

            // The animation must step before tiles are drawn because tiles, cursor image and
            // control pad all read offsetX, offsetY and scale. Later draws land on top of earlier
            // ones.
            updateAnimation(gl);
            updateTiles(gl);
            drawOverlay(gl);
            controlPad.draw(gl);
            cursorOverlay.draw(gl);
        }

        // Capture a screenshot when one is due.
    	try {
    		// The read-back runs outside the lock and is wrapped in a catch-all, so a failed
    		// capture is logged and the next frame still draws.
    		if (InSessionView.screenReady && captureDue) {
    			int width = surfaceWidth;
    			int height = surfaceHeight;
    			int[] b = new int[width * height];
    			int[] bt = new int[width * height];        
	
    			IntBuffer ib = IntBuffer.wrap(b);
    			ib.position(0);
    			// Reads the whole surface as RGBA bytes packed into ints. GL returns the bottom
    			// row first.
    			GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
	
    			for (int i = 0; i < height; i++) {
    			    for (int j = 0; j < width; j++) {
    			        // Swaps the lowest and third bytes of each pixel and leaves the other two
    			        // in place. For example, 0xAABBCCDD becomes 0xAADDCCBB, which exchanges
    			        // red and blue to suit the ARGB int layout of Bitmap.
    			        int pix = b[i * width + j];
    			        int pb = (pix>>16) & 0xff;
    			        int pr = (pix<<16) & 0x00ff0000;
    			        int pix1 = (pix & 0xff00ff00) | pr | pb;
    			        // Flips rows vertically. With a height of 800, read row 0 is stored at row
    			        // 799.
    			        bt[(height - i - 1) * width + j] = pix1;
    			    }
    			}
    			if (captureBitmap == null || !captureBitmap.isMutable() || 
			       	 captureBitmap.getWidth() != width || captureBitmap.getHeight() != height) {
		        	try {        	
		        		captureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		        	} catch (IllegalArgumentException iae) {
		        		Log2.error("OpenGLRendererError in capturing creating the Bitmap" + iae.getMessage());
		        	}
    			}
    			
    			if (captureBitmap != null) {
	    			captureBitmap.copyPixelsFromBuffer(ib);
	    			try {
	    				// The published bitmap is rebuilt from the converted and flipped int
	    				// array. Only when that succeeds is captureReady set and captureDue
	    				// cleared, so a failure leaves the capture due for the next frame.
	    				captureBitmap = Bitmap.createBitmap(bt, width, height, Bitmap.Config.ARGB_8888);
	    				if (captureBitmap != null) {
	    					captureReady = true;
	    		    		captureDue = false;
	    				}
	        		} catch (IllegalArgumentException iae) {
	        			Log2.error("OpenGLRendererError in capturing creating the Bitmap" + iae.getMessage());
	        		}
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    
    /**
     * animating and an active cursorOverlay count as work, so the renderer keeps drawing frames
     * for as long as an animation or feedback sprite is in progress.
     */
    private boolean hasPendingWork() {
        return viewChanged
            || bitmapChanged
            || redrawRequested
            || transformChanged
            || animating
            || imageDirty
            || overlayDirty
            || cursorDirty
            || cursorOverlay.isActive();
    }

    /**
     * Enables or disables rendering.
     */
    public void setRenderingEnabled(boolean enabled) {
        synchronized (lock) {
            renderingEnabled = enabled;
        	lock.notifyAll();
        }
    }

    // --------------------------------------------------

    public void setSourceImage(int width, int height, byte[] img) {
        synchronized (lock) {
            sourceWidth = width;
            sourceHeight = height;
            sourcePixels = img;
            sourceBytesPerPixel = ScreenBuffer.BYTES_PER_PIXEL_RGB;
            bitmapChanged = true;
            lock.notifyAll();
        }
        fitToView(false);
    }
    

    /**
     * Only the first size after construction or release fits the whole image. Later changes, such
     * as rotation, keep the user's zoom and only clamp it back toward the image.
     */
    private void updateViewSize(int w, int h) {
        synchronized (lock) {
            viewWidth = w;
            viewHeight = h;
            viewChanged = true;
            surfaceWidth = viewWidth;
            surfaceHeight = viewHeight;
        }
        if (!viewFitted) {
            fitToView(false);
            viewFitted = true;
        } else {
            clampTransform(false);
        }
    }

    // Fit entire image into view image.
    // Ensure that excess space is an equal amount on each side.
    public void fitToView(boolean animate) {
        // Chooses the smaller axis ratio and centers the image along the other axis. For example,
        // a 1080x1920 view and a 1920x1080 image give w=0.5625, so s=0.5625, x=0 and
        // y=(1920-607.5)/2=656.25. With either size unknown, it uses the identity transform.
        float x, y, s;
        if (sourceWidth > 0 && sourceHeight > 0
            && viewWidth > 0 && viewHeight > 0) {

            float vh = viewHeight;
            float w = (float) viewWidth / sourceWidth;
            float h = vh / sourceHeight;
            s = Math.min(w, h);

            if (s == w) {
                x = 0;
                y = (vh - sourceHeight * s) / 2;
            } else {
                x = (viewWidth - sourceWidth * s) / 2;
                y = 0;
            }
        } else {
            x = y = 0;
            s = 1;
        }
 
        applyTransform(x, y, s, animate);
    }

    // Accessors for transform parameters.
    public float getOffsetX() {
        return offsetX;
    }
    public float getOffsetY() {
        return offsetY;
    }
    public float getScale() {
        return scale;
    }

    /**
     * Call when a pinch or pan begins. clampTransform uses this snapshot to keep the zoom focal
     * point fixed when it caps the scale.
     */
    public void rememberTransform() {
        prevScale = scale;
        prevOffsetX = offsetX;
        prevOffsetY = offsetY;
    }

    public void setTransform(float offsetX, float offsetY, float scale) {
    	applyTransform(offsetX, offsetY, scale, false);
    }

    /**
     * The smooth path only records start and target, and the frame loop moves the live fields. The
     * immediate path sets them at once and raises transformChanged to wake the renderer.
     */
    public void applyTransform(float toX, float toY, float toScale, boolean smoothly) {
    	if (smoothly) {
    		startAnimation(toX, toY, toScale);
    	} else {
    		synchronized (lock) {
    			offsetX = toX;
    			offsetY = toY;
    			scale = toScale;
    			transformChanged = true;
    			// Once the user moves the view with the control pad on, its cursor stays at its
    			// image position instead of following the view center.
    			if (controlPadEnabled) {
    				controlPad.setCenterOnResize(false);
    			}
    			lock.notifyAll();
    		}
    	}
    }

    public void requestRedraw() {
        synchronized (lock) {
            redrawRequested = true;
            lock.notifyAll();
        }
    }


    public void setControlPadEnabled(boolean enable) {
        controlPadEnabled = enable;
    }


    // ------------------------------------------------------------------


    private ControlPad controlPad = new ControlPad();

	// Clamp the current transform so that it isn't too far away from the image.
	public void clampTransform(boolean animate) {

		float x = offsetX;
		float y = offsetY;
		float s = scale;
		float ps;

		if (sourceWidth > 0 && sourceHeight > 0 &&
				viewWidth > 0 && viewHeight > 0) {
			float w = (float) viewWidth / sourceWidth;
			float h = (float) viewHeight / sourceHeight;
			float fitScale = Math.min(w, h);

			// Zoom at or below fit snaps to fitScale and tells the session controller the whole
			// screen is shown. Any larger zoom reports false.
			if (s <= fitScale) {

				// After shrinking, might end up with a narrower document.
				// If so, center it.
				InSessionController.getInstance().setScreenSetup(true);
				float cpadIconWidth = 1.5f * controlPad.getIconWidth(fitScale);
				float cpadIconY = controlPad.getIconY(fitScale);
				float extraX = viewWidth - sourceWidth * fitScale;
				float extraY = viewHeight - sourceHeight * fitScale;
				// Width-limited fit. x may shift left by up to the icon margin. The y value is
				// then clamped to at least 0, so a negative result from the margin case ends up as
				// 0.
				if (fitScale == w) {
					// normal aspect ratio, fit x then y
					x = Math.min(Math.max(-cpadIconWidth, x), 0);
					
					if ((y < 0) && (extraY < cpadIconY)) {
						y = (extraY - cpadIconY);
						
					} else {
						y = extraY / 2;
					}
					
					
					y = Math.max(y, 0);
				} else {
					// flipped aspect ratio, fit y then x

					if ((x < 0) && (extraX < cpadIconWidth)) {
						// Height-limited fit. When the horizontal slack is narrower than the icon
						// margin and the image was shifted left, x moves left by the shortfall.
						// Otherwise the image is centered horizontally.
						x = (extraX - cpadIconWidth) ;
					} else {
						x = extraX / 2;
					}
					
					y = Math.min(Math.max(-cpadIconY, y), 0);
				}
				
				ps = 1;
				s = fitScale;
			} else {
				InSessionController.getInstance().setScreenSetup(false);
				// Impose a maximum zoom
				/* NB. The minimum is already handled above. */
				float maxScale = 6.0f;
				s = Math.min(s, maxScale);
				if (s == maxScale && scale != maxScale) {
					// If clipping zoom - use the focal point of the user as the
					// new center of view
					float oldFocalX =
						(prevScale * offsetX - scale * prevOffsetX) / (prevScale - scale);
					float oldFocalY =
						(prevScale * offsetY - scale * prevOffsetY) / (prevScale - scale);
					x = oldFocalX + (maxScale / scale) * (offsetX - oldFocalX);
					y = oldFocalY + (maxScale / scale) * (offsetY - oldFocalY);
				}
				ps = scale;

				float extraX = viewWidth - sourceWidth * s;
				
				float cpadIconWidth = 1.5f * controlPad.getIconWidth(s);
				
				// If the scaled image plus the icon margin fits across, the image is centered.
				// Otherwise x stays within [extraX - margin, 0]. For example, a 1080 view with a
				// 1920 image at scale 1 and a 150 margin allows x from -990 to 0.
				if (extraX - cpadIconWidth > 0) {
					x = (viewWidth - sourceWidth * s) / 2;
				} else {
					x = Math.min(Math.max(extraX - cpadIconWidth,x),0);
				}

				float extraY = viewHeight - sourceHeight * s;
				
				float cpadIconY = controlPad.getIconY(s);
				if (extraY - cpadIconY > 0) {
					y = (viewHeight - sourceHeight * s) / 2;
				} else {
					y = Math.min(Math.max(extraY - cpadIconY,y),0);
				}
			}
		} else {
			// Without known image and view sizes, the fields are reset here, but x, y and s still
			// hold the values read on entry, and those are what applyTransform receives.
			offsetX = 0;
			offsetY = 0;
			scale = 1;
			ps = 1;
		}

		// ps is 1 in the fit case or the pre-clamp scale in the zoomed case, so the snapshot is
		// not updated when the scale being clamped was above 6.
		if (Float.compare(ps, 6.0f) <= 0) {
			rememberTransform();
		}
		applyTransform(x, y, s, animate);
	}

	// ------------------------------------------------------------------
    // Animation
    
    private void startAnimation(float toX, float toY, float toScale) {
        synchronized (lock) {
            animStartX = offsetX;
            animStartY = offsetY;
            animStartScale = scale;
            animTargetX = toX;
            animTargetY = toY;
            animTargetScale = toScale;
            // Measured with elapsedRealtime, which does not jump when the wall clock changes.
            // Setting animating keeps hasPendingWork true, so frames keep coming until the
            // animation ends.
            animStartTime = SystemClock.elapsedRealtime();
            animating = true;
            lock.notifyAll();
        }
    }

    private void updateAnimation(GL10 gl) {
        if (!animating) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long end = animStartTime + ANIMATION_DURATION;
        // Past the end, the transform snaps exactly to the target so rounding in t cannot leave it
        // short. For example, at 125 ms t=0.5 and a zoom from 1 to 3 is at 2.
        if (end < now) {
            offsetX = animTargetX;
            offsetY = animTargetY;
            scale = animTargetScale;
            animating = false;
            return;
        }
        float t = (float)(now - animStartTime) / ANIMATION_DURATION;
        offsetX = animStartX + (animTargetX - animStartX) * t;
        offsetY = animStartY + (animTargetY - animStartY) * t;
        scale = animStartScale + (animTargetScale - animStartScale) * t;
    }
    
    // --------------------------------------------------
    // Tiles
    
    private void updateTiles(GL10 gl) {
        if (sourcePixels == null) {
            // Nothing to draw
        } else {
            uploadTiles(gl);
        }
        viewChanged = false;
        bitmapChanged = false;
        redrawRequested = false;
        transformChanged = false;
        cursorDirty = false;
    }
        
    private void uploadTiles(GL10 gl) {        

        // A new bitmap or missing textures recreate every texture, and a redraw request only
        // re-copies pixels into the existing ones. A plain transform change skips both and only
        // redraws.
        if (bitmapChanged || redrawRequested || tileTextures == null) {

			// Tile parameters.
            // Last tile in each row and column is truncated to fit image size.
			final int tilesAcross = (sourceWidth + tileSize - 1) / tileSize;
			final int tilesDown = (sourceHeight + tileSize - 1) / tileSize;
			final int nTiles = tilesAcross * tilesDown;
			boolean createNewTextures = false;
			int i;

			if (bitmapChanged || tileTextures == null ) {
				createNewTextures = true;
			}

			if (createNewTextures) {
				if (tileTextures != null) {
					gl.glDeleteTextures(tileTextures.length, tileTextures, 0);
				}
				tileTextures = new int[nTiles];
				gl.glGenTextures(tileTextures.length, tileTextures, 0);
			}

			synchronized (sourcePixels) {
				if (tileBuffer == null) {
					tileBuffer = new byte[tileSize * tileSize * sourceBytesPerPixel];
				}
				ByteBuffer bb = ByteBuffer.wrap(tileBuffer);
				bb.order(ByteOrder.nativeOrder());

				if (createNewTextures) {
					// Every texture is first allocated full-size and filled with the clear color.
					// Each tile is drawn as a full square, so the part of an edge tile beyond the
					// image shows this fill rather than undefined texture memory.
					JNIUtils.clearColor(CLEAR_COLOR, sourceBytesPerPixel, tileSize, tileSize, tileBuffer);
					i = 0;
					for (int y = 0; y < sourceHeight; y += tileSize) {
						for (int x = 0; x < sourceWidth; x += tileSize) {
							gl.glBindTexture(GL_TEXTURE_2D, tileTextures[i++]);
							gl.glTexParameterf(GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
							gl.glTexParameterf(GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
							gl.glTexParameterf(GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
							gl.glTexParameterf(GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
							gl.glTexImage2D(GL_TEXTURE_2D, 0, BITMAP_FORMAT, tileSize, tileSize, 0, BITMAP_FORMAT, BITMAP_TYPE,
									bb);
						}
					}
					Assert.assertEquals(i, tileTextures.length);
				}
				// Visits tiles in the same row-major order as the creation loop so index i
				// matches. The strict < tests stop before the last column and row so those tiles
				// get truncated sizes. A 1024-wide image still yields 4 columns, the last one 256
				// wide at x=768.
				i = 0;
				int y = 0;
				for (; y + tileSize < sourceHeight; y += tileSize) {
					int x = 0;
					for (; x + tileSize < sourceWidth; x += tileSize) {
						uploadTile(gl, x, y, tileSize, tileSize, tileTextures[i++], bb);
					}
					// Final tile in row
					uploadTile(gl, x, y, sourceWidth - x, tileSize, tileTextures[i++], bb);
				}
				// Final row
				int h = sourceHeight - y;
				int x;
				for (x = 0; x + tileSize < sourceWidth; x += tileSize) {
					uploadTile(gl, x, y, tileSize, h, tileTextures[i++], bb);
				}
				uploadTile(gl, x, y, sourceWidth - x, h, tileTextures[i++], bb);
				Assert.assertEquals(i, tileTextures.length);
			}
		} // end of if (bitmapChanged ...


        gl.glLoadIdentity();
        
        // Translate, then scale. A vertex in image pixels therefore lands at v * scale + offset,
        // the same mapping used by toScreenX and toScreenY.
        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glScalef(scale, scale, 1);

        
        if (tileVertices == null) {
            // Four vertices of three floats at 4 bytes each. The buffer is direct so GL can read
            // it, and drawTileQuad rewrites it for every tile.
            ByteBuffer vb = ByteBuffer.allocateDirect(4*3*4);
            vb.order(ByteOrder.nativeOrder());
            tileVertices = vb.asFloatBuffer();
        }

        if (tileIndices == null) {
            // Two triangles per quad. Top-left, bottom-left, bottom-right runs counterclockwise on
            // the y-down screen, matching glFrontFace(GL_CCW), so back-face culling keeps them.
            final short[] a = { 0, 1, 2, 0, 2, 3 };
            ByteBuffer ib = ByteBuffer.allocateDirect(a.length * 2);
            ib.order(ByteOrder.nativeOrder());
            tileIndices = ib.asShortBuffer();
            tileIndices.put(a);
            tileIndices.position(0);
        }

        if (tileTexCoords == null) {
            final float[] t = new float[] { // Mapping coordinates for the vertices
                    0.0f, 0.0f, 0, // (top left)
                    0.0f, 1.0f, 0, // (bottom left)
                    1.0f, 1.0f, 0, // (bottom right)
                    1.0f, 0.0f, 0, // (top right)
            }; 
            ByteBuffer tb = ByteBuffer.allocateDirect(t.length * 4);
            tb.order(ByteOrder.nativeOrder());
            tileTexCoords = tb.asFloatBuffer();
            tileTexCoords.put(t);
            tileTexCoords.position(0);
        }

            
        int i = 0;
        // Draws every tile at the full tileSize even at the image edges. The texture fill set at
        // creation covers the area past the image.
        for (int y = 0; y < sourceHeight; y+=tileSize) {
            for (int x = 0; x < sourceWidth; x+=tileSize) {
                drawTileQuad(gl, x, y, tileSize, tileSize,
                             tileTextures[i++]);
            }
        }
        Assert.assertEquals(i, tileTextures.length);
    }
    
    // x, y: position of tile within bitmap
    // w, h: size of tile
    // All measurements are in pixels.
    private void drawTileQuad(GL10 gl, int x, int y, int w, int h,
                              int texture) {
        // Coordinates are in image pixels. The modelview matrix set in uploadTiles converts them
        // to screen pixels.
        int x2 = x + w;
        int y2 = y + h;

        tileVertices.position(0);
        tileVertices.put(x); tileVertices.put(y); tileVertices.put(0); // (top left)
        tileVertices.put(x); tileVertices.put(y2); tileVertices.put(0); // (bottom left)
        tileVertices.put(x2); tileVertices.put(y2); tileVertices.put(0); // (bottom right)
        tileVertices.put(x2); tileVertices.put(y); tileVertices.put(0); // (top right)
        tileVertices.position(0);

        gl.glBindTexture(GL_TEXTURE_2D, texture);
        gl.glVertexPointer(3, GL_FLOAT, 0, tileVertices);
        // Texture coordinates are three components wide with the third always 0, so the size
        // passed here must stay 3.
        gl.glTexCoordPointer(3, GL_FLOAT, 0, tileTexCoords);
        gl.glDrawElements(GL_TRIANGLES, tileIndices.capacity(),
                          GL_UNSIGNED_SHORT, tileIndices);
    }


    private void uploadTile(
            GL10 gl, int x, int y, int w, int h, int texture,
            ByteBuffer bb) {
        
        // Source rows are padded to a multiple of 4 bytes. A 1366-pixel row at 3 bytes per pixel
        // is 4098 bytes, and the stride becomes 4100.
        int rowSize = (sourceWidth * sourceBytesPerPixel + 3) / 4 * 4;
        JNIUtils.copy(sourcePixels, rowSize, sourceBytesPerPixel,
                x, y, w, h, tileBuffer);
        gl.glBindTexture(GL_TEXTURE_2D, texture);
        // Writes the w-by-h block at the texture's top-left corner from tileBuffer, which bb
        // wraps. The rest of the texture keeps its creation fill.
        gl.glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, 
                w, h,
                BITMAP_FORMAT, BITMAP_TYPE, bb);
    }


    // --------------------------------------------------
    // Control pad
    
    public void setControlMode(int mode) {
        synchronized (lock) {
        	controlPad.setMode(mode);
            // cursorDirty exists only to wake the renderer so the new icon appears. updateTiles
            // clears it.
            cursorDirty = true;
            lock.notifyAll();
        }
    }

    public int hitTestControl(int screenX, int screenY) {
        return controlPad.hitTest(screenX, screenY);
    }

    public int getControlLeft(int screenX) {
        return controlPad.iconLeft(screenX);
    }
    public int getControlTop(int screenY) {
        return controlPad.iconTop(screenY);
    }

    public int getControlX() {
        return controlPad.getCursorScreenX();
    }
    public int getControlY() {
        return controlPad.getCursorScreenY();
    }

    /**
     * Mode values follow the state comment below. Icons are loaded lazily in draw because loading
     * needs the GL instance. Its own lock guards the mode and icons, separately from the
     * renderer's lock.
     */
    class ControlPad {
        
        // Screen space icon aspect is constant but absolute size varies.
        
        // state: 0 nothing, 1 precise movement, 2 drag, 3 jump navigation
        private int mode;
        
        private TextureSprite leftIcon;
        private TextureSprite mouseIcon;
        private TextureSprite jumpIcon;
        private TextureSprite dragIcon;
        private TextureSprite activeIcon;
        
        private Object lock = new Object();
        /**
         * True until the user sets a cursor position or, with the pad enabled, moves the view.
         * While true, each draw puts the pad cursor at the view center.
         */
        private boolean centerOnResize = true;
        
        public void setCenterOnResize(boolean centerOnResize) {
			this.centerOnResize = centerOnResize;
		}
        
        public void release() {
            synchronized (lock) {
                activeIcon = null;
                if (leftIcon != null) {
                    leftIcon.release();
                    leftIcon = null;
                }
                if (mouseIcon != null) {
                    mouseIcon.release();
                    mouseIcon = null;
                }
                if (jumpIcon != null) {
                    jumpIcon.release();
                    jumpIcon = null;
                }
                if (dragIcon != null) {
                    dragIcon.release();
                    dragIcon = null;
                }
            }
        }
        
    	public int getCursorScreenX() {
    		return toScreenX(cursorX);
        }

        public int getCursorScreenY() {
        	return toScreenY(cursorY);
        }
        
        /**
         * Modes 1 and 2 both measure the mouse icon, and other modes give 0, which means
         * clampTransform adds no margin. It also gives 0 until draw has loaded the icon.
         */
        public float getIconWidth(float previousMaxScale) {
            synchronized (lock) {
            	switch (mode) {
            	case 1:
            		return getMouseIconWidth(previousMaxScale);
            	case 2:
            		return getMouseIconWidth(previousMaxScale);
            	default:
            		return 0;
            	}
            }

        }
        public float getIconY(float previousMaxScale) {
            synchronized (lock) {
            	switch (mode) {
            	case 1:
            		return getMouseIconY(previousMaxScale);
            	case 2:
            		return getMouseIconY(previousMaxScale);
            	default:
            		return 0;
            	}
            }

        }

        // on screen pixels
        
        public float getLeftIconWidth(float previousMaxScale) {
        	return leftIcon == null ? 0 : leftIcon.getWidth();
        }
        
        public float getMouseIconWidth(float previousMaxScale) {
        	return mouseIcon == null ? 0 : mouseIcon.getWidth();
        }
        
        public float getJumpIconWidth(float previousMaxScale) {
        	return jumpIcon == null ? 0 : jumpIcon.getWidth();
        }
        
        public float getLeftIconY(float previousMaxScale) {
            return (leftIcon == null) ? 0 :
            	CURSOR_Y_OFFSET * previousMaxScale + leftIcon.getHeight();
        }
        
        /**
         * Screen height taken up below the cursor: the cursor offset scaled to screen plus the
         * icon height. For example, scale 2 and a 64-pixel icon give 40*2+64=144.
         */
        public float getMouseIconY(float previousMaxScale) {
            return (mouseIcon == null) ? 0 :
					CURSOR_Y_OFFSET * previousMaxScale + mouseIcon.getHeight();
        }
        
        public float getJumpIconY(float previousMaxScale) {
            return (jumpIcon == null) ? 0 :
					CURSOR_Y_OFFSET * previousMaxScale + jumpIcon.getHeight();
        }
        
        /**
         * Requires draw to have set activeIcon. Returns the left edge for an icon centered on
         * screenX.
         */
        public int iconLeft(int screenX) {
            int w = activeIcon.getWidth();
            return screenX - w/2;
        }

        /**
         * Shifts up by the cursor offset in image space and converts back, then centers the icon
         * vertically. With scale 2 and offsetY 0, a screenY of 500 becomes image 250, then 210,
         * then screen 420, minus half the icon height.
         */
        public int iconTop(int screenY) {
			screenY = toImageY(screenY) - CURSOR_Y_OFFSET;
        	screenY = toScreenY(screenY);
        	
            int h = activeIcon.getHeight();
            return screenY - h/2;
        }

        private static final int ICON_Y_OFFSET = 40; 

        // Returns 0 for no hit, 1 for the drag area, 2 for the click area.
        public int hitTest(int screenX, int screenY) {
            // Modes 0 and 3 report no hit, so only the mouse and drag icons accept touches.
            synchronized (lock) {
                switch (mode) {
                case 0:
                	return 0;
                case 1:
                	return hitTestMode(screenX, screenY);
                case 2:
                	return hitTestMode(screenX, screenY);
                }
                return 0;
            }
        }

        // The upper-right quarter of the icon is the click area, the rest drags.
        public int hitTestMode(int screenX, int screenY) {
    		// The box is centered horizontally on the cursor and starts CURSOR_Y_OFFSET image
    		// pixels below it. Its right edge is widened by a tenth of the dpi, so 320 dpi adds 32
    		// pixels.
    		int bx = toScreenX(cursorX) - activeIcon.getWidth() / 2;
    		int by = toScreenY(cursorY + CURSOR_Y_OFFSET);
    		int margin = (int) ( HIT_MARGIN_RATIO * getDpi());
    		if (bx <= screenX) {
    			if (bx + margin + activeIcon.getWidth() >= screenX) {
    				if (by <= screenY) {
    					if (by + activeIcon.getHeight() >= screenY) {
    						if (screenX >= (bx + activeIcon.getWidth()/2)) {
    							if ( screenY <= (by+activeIcon.getHeight()/2)) {
    				    			return 2;
    							}
    						}
			    			return 1;
    					}
    				}
    			}
    		}
        	return 0;
        }

        private static final float HIT_MARGIN_RATIO = 0.1f;

        /**
         * Unlike hitTestMode, the box starts at the cursor's screen x with no centering or margin,
         * and it only reports 1 for inside.
         */
        public int hitTestRegion(int screenX, int screenY) {
    		int bx = toScreenX(cursorX);
    		int by = toScreenY(cursorY + CURSOR_Y_OFFSET);
    		if (bx <= screenX) {
    			if (bx + activeIcon.getWidth() >= screenX) {
    				if (by <= screenY) {
    					if (by + activeIcon.getHeight() >= screenY) {
			    			return 1;
    					}
    				}
    			}
    		}
        	return 0;
        }


        public void setMode(int mode) {
        	synchronized (lock) {
        		this.mode = mode;
        	}
        }
        
        /**
         * Loads the icon for the current mode on first use. Mode 3 is drawn centered on the cursor
         * itself, and modes 1 and 2 are drawn below it at the cursor offset.
         */
        public void draw(GL10 gl) {
        	synchronized (lock) {
        		switch (mode) {
        		case 0:
        			// Nothing to control
        			return;
        		case 1:
        			if (mouseIcon == null) {
        				mouseIcon = new TextureSprite(context, R.drawable.precision_control_mouse);
        				mouseIcon.load(gl);
        			}
        			activeIcon = mouseIcon;        			
        			break;
        		case 2:
        			if (dragIcon == null) {
        				dragIcon = new TextureSprite(context, R.drawable.precision_control_mouse_drag);
        				dragIcon.load(gl);
        			}
        			activeIcon = dragIcon;
        			break;
        		case 3:
        			if (jumpIcon == null) {
        				jumpIcon = new TextureSprite(context, R.drawable.jump_navigation);
        				jumpIcon.load(gl);	
        			}
        			activeIcon = jumpIcon;
        			break;
        		}

        		// While centering, keep the cursor in the middle of the view;
        		// otherwise it stays where it was last set.
        		if (centerOnResize) {
        			cursorX = toImageX(viewWidth/2);        		
        			cursorY = toImageY(viewHeight/2);
        		}
        		int sx = toScreenX(cursorX);
        		int sy = toScreenY(cursorY + CURSOR_Y_OFFSET);
        		
        		float base_bx = sx - activeIcon.getWidth() / 2;
        		float cursor_y = sy;
        		if (mode == 3) {
        			cursor_y = (float)((toScreenY(cursorY) - activeIcon.getHeight() / 2));
        		}
        		activeIcon.draw(gl, 0, base_bx, cursor_y, 1);
        	}
        }
    }
    
    /**
     * Coordinates are in image pixels, the same space the overlay and toScreen helpers use.
     * Setting a position stops the control pad from re-centering its cursor.
     */
    public void setCursorPosition(int x, int y) {
        synchronized (lock) {
            controlPad.setCenterOnResize(false);        	
        	cursorX = x;
            cursorY = y;
            overlayDirty = true;
            lock.notifyAll();
        }
    }
    
    public void resetOverlay() {
    	synchronized (lock) {
    		if (cursorOverlay != null) {
    			cursorOverlay.reset();
    			lock.notifyAll();
    		}
    	}
    }
    
    public void setCursorState(int mode, int x, int y) {
    	synchronized (lock) {
    		if (cursorOverlay != null) {
    			cursorOverlay.setState(mode, x, y);
    			lock.notifyAll();
    		}
    	}
    }

    // Image to screen coordinates.
    private int toScreenX(int x) {
        return (int) (x * scale + offsetX);
    }

    private int toScreenY(int y) {
        return (int) (y * scale + offsetY);
    }

    // Screen to image coordinates.
    private int toImageX(int x) {
        return (int) ((x - offsetX) / scale);
    }

    private int toImageY(int y) {
        return (int) ((y - offsetY) / scale);
    }
    
    /**
     * Short-lived feedback sprites at the cursor. Clicks last 150 ms, right clicks 100 ms and the
     * drag blink 330 ms. Scroll arrows stay until reset or until the opposite arrow is shown, and
     * while any of them shows, isActive keeps the renderer drawing every frame.
     */
    class CursorOverlay {
		private boolean showClick;
		private boolean showRightClick;
		private boolean showScrollUp;
		private boolean showScrollDown;
		private long clickStart;
		private long rightClickStart;
		private boolean showDrag;
		private long dragStart;
		private Object lock = new Object();
    	private TextureSprite leftClickSprite;
    	private TextureSprite rightClickSprite;
    	private TextureSprite dragSprite;
    	private TextureSprite scrollUpSprite;
    	private TextureSprite scrollDownSprite;
		
		public void release() {
			synchronized (lock) {
				if (leftClickSprite != null) {
					leftClickSprite.release();
					leftClickSprite = null;
				}
				if (rightClickSprite != null) {
					rightClickSprite.release();
					rightClickSprite = null;
				}
				if (dragSprite != null) {
					dragSprite.release();
					dragSprite = null;
				}
				if (scrollUpSprite != null) {
					scrollUpSprite.release();
					scrollUpSprite = null;
				}
				if (scrollDownSprite != null) {
					scrollDownSprite.release();
					scrollDownSprite = null;
				}
			}
		}

		public void reset() {
			synchronized (lock) {
				showClick = false;
				showRightClick = false;
				showDrag = false;
				showScrollUp = false;
				showScrollDown = false;
			}
		}

		// 3 click, 4 drag, 5 right click, 6 scroll up, 7 scroll down
		public void setState(int mode, int x, int y) {
			// Codes outside 3 to 7 are ignored. Each start method takes the overlay lock itself.
			switch (mode) {
			case 3:
				startClick(x, y);
				break;
			case 4:
				startDrag(x, y);
				break;
			case 5:
				startRightClick(x, y);
				break;
			case 6:
				showScrollUp(x, y);
				break;
			case 7:
				showScrollDown(x, y);
				break;
			}
		}

		public boolean isActive() {
			synchronized (lock) {
				return
					showClick
					|| showRightClick
					|| showDrag
					|| showScrollUp
					|| showScrollDown;
			}
		}

		private void startClick(int x, int y) {
			synchronized (lock) {
				clickStart = SystemClock.elapsedRealtime();
				showClick = true;
			}
		}
		
		private void showScrollUp(int x, int y) {
			synchronized (lock) {
				showScrollUp = true;
				showScrollDown = false;
			}
		}
		
		private void showScrollDown(int x, int y) {
			synchronized (lock) {
				showScrollDown = true;
				showScrollUp = false;
			}
		}
		
		private void startDrag(int x, int y) {
			synchronized (lock) {
				dragStart = SystemClock.elapsedRealtime();
				showDrag = true;
			}
		}
		
		private void startRightClick(int x, int y) {
			synchronized (lock) {
				rightClickStart = SystemClock.elapsedRealtime();
				showRightClick = true;
			}
		}

		public void draw(GL10 gl) {
			
			synchronized (lock) {
				if (showClick) {
					if (leftClickSprite == null) {
						leftClickSprite = new TextureSprite(context, R.drawable.precision_control_mouse_left_click);
						leftClickSprite.load(gl);
					}
					long now = SystemClock.elapsedRealtime();
					// A timed sprite is hidden on the first frame after its duration ends. Because
					// hasPendingWork sees isActive, that frame comes without another wakeup.
					if (clickStart + 150 < now) {
						showClick = false;
					} else {
						int cx = toScreenX(cursorX);
						int cy = toScreenY(cursorY + CURSOR_Y_OFFSET);
						float x = cx - leftClickSprite.getWidth()/2;
						float y = cy;
						leftClickSprite.draw(gl, 0, x, y, 1f);
					}
				}
				if (showScrollUp) {
					if (scrollUpSprite == null) {
						scrollUpSprite = new TextureSprite(context, R.drawable.scroll_up);
						scrollUpSprite.load(gl);
					}
					long now = SystemClock.elapsedRealtime();
						int cx = toScreenX(cursorX);
						// Scroll arrows are drawn with their corner at the cursor itself, not
						// centered and not shifted down like the click sprites.
						int cy = toScreenY(cursorY);
						scrollUpSprite.draw(gl, 0, cx, cy, 1f);
				}
				if (showScrollDown) {
					if (scrollDownSprite== null) {
						scrollDownSprite = new TextureSprite(context, R.drawable.scroll_dn);
						scrollDownSprite.load(gl);
					}
					long now = SystemClock.elapsedRealtime();
						int cx = toScreenX(cursorX);
						int cy = toScreenY(cursorY);
						scrollDownSprite.draw(gl, 0, cx, cy, 1f);
				}
				if (showRightClick) {
					if (rightClickSprite == null) {
						rightClickSprite = new TextureSprite(context, R.drawable.precision_control_mouse_right_click);
						rightClickSprite.load(gl);
					}
					long now = SystemClock.elapsedRealtime();
					if (rightClickStart + 100 < now) {
						showRightClick = false;
					} else {
						int cx = toScreenX(cursorX);
						int cy = toScreenY(cursorY + CURSOR_Y_OFFSET);
						float x = cx - rightClickSprite.getWidth()/2;
						float y = cy;
						rightClickSprite.draw(gl, 0, x, y, 1f);
					}
				}
				if (showDrag) {
					if (leftClickSprite == null) {
						leftClickSprite = new TextureSprite(context, R.drawable.precision_control_mouse_left_click);
						leftClickSprite.load(gl);
					}
					if (dragSprite == null) {
						dragSprite = new TextureSprite(context, R.drawable.precision_control_mouse);
						dragSprite.load(gl);
					}
					long now = SystemClock.elapsedRealtime();
						int cx = toScreenX(cursorX);
						int cy = toScreenY(cursorY + CURSOR_Y_OFFSET);
						// Both drag sprites are centered using the left-click sprite's width. The
						// phases alternate pointer and click, 30 ms then three of 100 ms, and the
						// fifth ends the drag.
						float x = cx - leftClickSprite.getWidth()/2;
						float y = cy;
						if (now - dragStart < 30) {
							// Show 30ms of pointer
							dragSprite.draw(gl, 0, x, y, 1f);
						} else if (now - dragStart < 130) {
							// Show 100ms of click						
							leftClickSprite.draw(gl, 0, x, y, 1f);
						} else if (now - dragStart < 230) {
							// Then 100ms of pointer
							dragSprite.draw(gl, 0, x, y, 1f);
						} else if (now - dragStart < 330) {
							// Then 100ms of click
							leftClickSprite.draw(gl, 0, x, y, 1f);						
						} else {
							showDrag = false;
						}
				}
			}
		}
    }
    
    public void setOverlayImage(byte[] img, int w, int h, int hx, int hy) {
        synchronized (lock) {
        	// Textures are sized to powers of two. A 20x32 cursor uses a 32x32 texture, and
        	// clearing overlayTexCoords makes uploadOverlay recompute u=0.625 and v=1.
        	overlayTexWidth = nextPowerOfTwo(w);
        	overlayTexHeight = nextPowerOfTwo(h);
        	overlayRgba = new byte[overlayTexHeight * overlayTexWidth * overlayBytesPerPixel];
            overlayPixels = img;
            overlayImageWidth = w;
            overlayImageHeight = h;
            hotspotX = hx;
            hotspotY = hy;
            overlayTexCoords = null;
            imageDirty = true;
            lock.notifyAll();
        }
    }
    
    /**
     * Copies the highest set bit into every lower bit, then adds one. 20 gives 19=10011, then
     * 11111=31, then 32. An exact power returns itself, 1 gives 1 and 0 gives 0.
     */
    public static int nextPowerOfTwo(int n) {
       n-=1;
       n = n | (n >> 1);
       n = n | (n >> 2);
       n = n | (n >> 4);
       n = n | (n >> 8);
       n = n | (n >> 16);
       n+=1;
       return n;
    }

    public void setOverlayVisible(boolean visible) {
        synchronized (lock) {
            overlayVisible = visible;
            overlayDirty = true;
            lock.notifyAll();
        }
    }
    
    /**
     * Both overlay flags are cleared even when nothing is drawn. Their job is only to wake the
     * renderer.
     */
    private void drawOverlay(GL10 gl) {
        if (overlayPixels != null
            && overlayVisible) {
            uploadOverlay(gl);
        }
        imageDirty = false;
        overlayDirty = false;
    }


    private int overlayTexWidth = 1; // power of two
    private int overlayTexHeight = 1; // power of two

    private void uploadOverlay(GL10 gl) {
        
        // A new cursor image replaces the texture. The first upload allocates the full
        // power-of-two size from overlayRgba, and the real pixels are then written into its
        // top-left corner.
        if (imageDirty || overlayTexture == null) {

            if (overlayTexture != null) {
                gl.glDeleteTextures(1, overlayTexture, 0);
            }
            overlayTexture = new int[1];
            gl.glGenTextures(overlayTexture.length, overlayTexture, 0);
            synchronized (overlayPixels) {
            	ByteBuffer bb = ByteBuffer.wrap(overlayRgba);
            	bb.order(ByteOrder.nativeOrder());
            	gl.glBindTexture(GL_TEXTURE_2D, overlayTexture[0]);
            	gl.glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, 
            			overlayTexWidth, overlayTexHeight,
            			0, GL_RGBA, GL_UNSIGNED_BYTE, bb);
            	bb = ByteBuffer.wrap(overlayPixels);
            	bb.order(ByteOrder.nativeOrder());
            	gl.glBindTexture(GL_TEXTURE_2D, overlayTexture[0]);
            	gl.glTexParameterf(GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            	gl.glTexParameterf(GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            	gl.glTexParameterf(GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            	gl.glTexParameterf(GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            	gl.glTexSubImage2D(GL_TEXTURE_2D, 0, 
            			0, 0, 
            			overlayImageWidth, overlayImageHeight,
            			GL_RGBA, GL_UNSIGNED_BYTE, bb);
            }
        }

        gl.glLoadIdentity();        

        // Uses the same image-to-screen transform as the tiles, so the cursor image scales with
        // the zoom.
        gl.glTranslatef(offsetX, offsetY, 0);
        gl.glScalef(scale, scale, 1);

        
        if (overlayVertices == null) {
            ByteBuffer vb = ByteBuffer.allocateDirect(4*3*4);
            vb.order(ByteOrder.nativeOrder());
            overlayVertices = vb.asFloatBuffer();
        }

        if (overlayIndices == null) {
            final short[] a = { 0, 1, 2, 0, 2, 3 };
            ByteBuffer ib = ByteBuffer.allocateDirect(a.length * 2);
            ib.order(ByteOrder.nativeOrder());
            overlayIndices = ib.asShortBuffer();
            overlayIndices.put(a);
            overlayIndices.position(0);
        }

        if (overlayTexCoords == null) {
            // The image fills only the top-left part of the power-of-two texture.
            final float u = (float) overlayImageWidth / overlayTexWidth;
            final float v = (float) overlayImageHeight / overlayTexHeight;
            final float[] t = new float[] { // Mapping coordinates for the vertices
                    0.0f, 0.0f, 0, // (top left)
                    0.0f, v, 0, // (bottom left)
                    u, v, 0, // (bottom right)
                    u, 0.0f, 0, // (top right)
            }; 
            ByteBuffer tb = ByteBuffer.allocateDirect(t.length * 4);
            tb.order(ByteOrder.nativeOrder());
            overlayTexCoords = tb.asFloatBuffer();
            overlayTexCoords.put(t);
            overlayTexCoords.position(0);
        }

            
        // Puts the hotspot on the cursor. A cursor at (500,300) with hotspot (4,2) gets its
        // top-left at (496,298).
        float x = cursorX - hotspotX;        
        float y = cursorY - hotspotY;
        float x2 = x + overlayImageWidth;
        float y2 = y + overlayImageHeight;

        overlayVertices.position(0);
        overlayVertices.put(x); overlayVertices.put(y); overlayVertices.put(0); // (top left)
        overlayVertices.put(x); overlayVertices.put(y2); overlayVertices.put(0); // (bottom left)
        overlayVertices.put(x2); overlayVertices.put(y2); overlayVertices.put(0); // (bottom right)
        overlayVertices.put(x2); overlayVertices.put(y); overlayVertices.put(0); // (top right)
        overlayVertices.position(0);

        gl.glBindTexture(GL_TEXTURE_2D, overlayTexture[0]);
        gl.glVertexPointer(3, GL_FLOAT, 0, overlayVertices);
        gl.glTexCoordPointer(3, GL_FLOAT, 0, overlayTexCoords);
        gl.glDrawElements(GL_TRIANGLES, overlayIndices.capacity(),
                          GL_UNSIGNED_SHORT, overlayIndices);
    }


    // ----------------------------------------

    public void pause() {
        synchronized (lock) {
            paused = true;
            lock.notifyAll();
        }
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    /**
     * Clears only the destroyed flag. The next frame finds null texture and buffer references and
     * rebuilds them from the retained pixels.
     */
    public void restore() {
        synchronized (lock) {
            destroyed = false;
            lock.notifyAll();
        }
    }

    /**
     * Does not notify, so tiles stop drawing on the next frame that something else triggers.
     */
    public void clearSourceImage() {
        synchronized (lock) {
        	sourcePixels = null;
        }
    }
    

    // GL format and type parameters
    private static final int BITMAP_FORMAT = GL_RGB;
    private static final int BITMAP_TYPE = GL_UNSIGNED_BYTE;
}

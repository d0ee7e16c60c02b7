/*
 * Plays a PageEffect on its own thread, drawing through EGL and OpenGL ES 2 into a TextureView's
 * surface. The constructor registers the instance as the view's surface listener. run() blocks on
 * lock until onSurfaceTextureAvailable publishes a SurfaceTexture or onSurfaceTextureDestroyed
 * sets finished, then sets up EGL, draws until the effect is done and tears down. Visibility
 * changes are posted to the constructing thread's Handler, and the visible flag is shared by the
 * render thread and those runnables.
 */
package formula;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.TextureView;

import com.valroro.o2.api.O2Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class GLViewAnimationRenderer extends Thread implements TextureView.SurfaceTextureListener
{
	/**
	 * Guards surfaceTexture and wakes run(); run() keeps holding it through EGL setup and the
	 * whole render loop.
	 */
	private Object lock;
	/**
	 * Volatile so the surface callbacks, on another thread, can stop the render loop.
	 */
	private volatile boolean finished;

	TextureView textureView;

	private PageEffect scene = null;
	private boolean firstFrame = true;

	private float[] projectionMatrix = new float[16];
	private int[] lastFrameId = new int[1];

	private EGL10 egl;
	private EGLDisplay display;
	private EGLContext context;
	private SurfaceTexture surfaceTexture;
	private EGLSurface surface;

	private Handler handler;
	private Runnable showRunnable;
	private Runnable hideRunnable;

	private TextureCrossfadeAnimator listener;

	private int originX = 0;
	private int originY = 0;

	/**
	 * scheduleShow and scheduleHide set this before posting, so each posts at most once per
	 * change; the posted runnables write it again.
	 */
	boolean visible;
	private int width;
	private int height;

	static
	{
		new Object();
	}

	/**
	 * Only logs and never throws, so setup carries on after a failed context or surface call.
	 */
	private void checkEglError()
	{
		final int error = egl.eglGetError();
		if (error != EGL10.EGL_SUCCESS)
		{
			O2Log.e("GLViewAnimationRenderer", "EGL error = 0x" + Integer.toHexString(error));
		}
	}

	/**
	 * Needs surfaceTexture set. Chooses one ES 2 config with 5-6-5 colour and no alpha, depth or
	 * stencil, then creates a version 2 context and a window surface over the texture and makes
	 * them current on the calling thread.
	 */
	private void initEgl()
	{
		egl = (EGL10)EGLContext.getEGL();
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		if (display == EGL10.EGL_NO_DISPLAY)
		{
			throw new RuntimeException("eglGetDisplay failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
		}

		final int[] version = new int[2];
		if (!egl.eglInitialize(display, version))
		{
			throw new RuntimeException("eglInitialize failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
		}
		final int EGL_OPENGL_ES2_BIT = 4;
		final int[] attribList = { EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
					   EGL10.EGL_RED_SIZE, 5,
					   EGL10.EGL_GREEN_SIZE, 6,
					   EGL10.EGL_BLUE_SIZE, 5,
					   EGL10.EGL_ALPHA_SIZE, 0,
					   EGL10.EGL_DEPTH_SIZE, 0,
					   EGL10.EGL_STENCIL_SIZE, 0,
					   EGL10.EGL_NONE };
		final int[] numConfig = new int[1];
		EGLConfig[] configs = new EGLConfig[1];
		// Only one config slot is asked for; numConfig of 0 means nothing matched and leads to the
		// exception below.
		if (!egl.eglChooseConfig(display, attribList, configs, configs.length, numConfig))
		{
			throw new IllegalArgumentException("eglChooseConfig failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
		}

		EGLConfig config = null;
		if (numConfig[0] > 0)
		{
			config = configs[0];
		}
		if (config == null)
		{
			throw new RuntimeException("eglConfig not initialized");
		}

		int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
		int[] kEglContextClientVersion = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, kEglContextClientVersion);
		checkEglError();

		surface = egl.eglCreateWindowSurface(display, config, surfaceTexture, null);
		checkEglError();

		if (surface == null || surface == EGL10.EGL_NO_SURFACE)
		{
			final int error = egl.eglGetError();
			// Only this error returns quietly, leaving nothing current; every other surface
			// failure throws to run().
			if (error == EGL10.EGL_BAD_NATIVE_WINDOW)
			{
				O2Log.e("GLViewAnimationRenderer", "eglCreateWindowSurface returned EGL10.EGL_BAD_NATIVE_WINDOW");
				return;
			}
			throw new RuntimeException("eglCreateWindowSurface failed " + GLUtils.getEGLErrorString(error));
		}

		if (!egl.eglMakeCurrent(display, surface, surface, context))
		{
			throw new RuntimeException("eglMakeCurrent failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
		}
	}

	public GLViewAnimationRenderer(Context context, TextureView textureView, PageEffect scene,
				       TextureCrossfadeAnimator listener)
	{
		super("GLViewRenderer");
		// The no-argument Handler binds to the constructing thread's Looper, so the show and hide
		// runnables run there, not on the render thread.
		handler = new Handler();
		showRunnable = new ShowViewRunnable(this);
		hideRunnable = new HideViewRunnable(this);
		lock = new Object();
		originX = 0;
		originY = 0;
		// One pixel is added to each side, e.g. a 1080 by 1920 view gives 1081 by 1921.
		this.width = textureView.getWidth() + 1;
		this.height = textureView.getHeight() + 1;

		this.textureView = textureView;
		textureView.setSurfaceTextureListener(this);
		this.listener = listener;

		lastFrameId[0] = -1;
		this.scene = scene;
		this.visible = false;

		// An existing texture is handed over at once from this thread; otherwise show is posted
		// now and the texture arrives later through the listener callback.
		if (textureView.isAvailable())
		{
			onSurfaceTextureAvailable(textureView.getSurfaceTexture(),
						  textureView.getWidth(),
						  textureView.getHeight());
		}
		else
		{
			scheduleShow();
		}
	}

	@Override
	public final void run()
	{
		firstFrame = true;
		try
		{
			synchronized(lock)
			{
				// Loops across spurious wake-ups and exits once a texture is published or the
				// surface is destroyed.
				while (!finished && surfaceTexture == null)
				{
					try
					{
						lock.wait();
					}
					catch (InterruptedException e)
					{
						throw new RuntimeException(e);
					}
				}
				if (!finished)
				{
					initEgl();
					renderLoop();
				}
			}
		}
		catch (Exception exception)
		{
			// Every failure, including a wrapped interrupt, is logged here rather than propagated,
			// so the teardown below always runs.
			O2Log.e("GLViewAnimationRenderer", "rendering failed", exception);
		}
		// EGL is never set up when the surface went away before rendering started
		if (egl != null)
		{
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, surface);
			egl.eglDestroyContext(display, context);
		}
		textureView.setSurfaceTextureListener((TextureView.SurfaceTextureListener)null);

		scheduleHide();
		this.listener.onViewHidden(this.textureView);
	}

	/**
	 * Resizes the effect to full width by height and starts it on the first frame only, then draws
	 * and presents one frame per pass.
	 */
	private void renderLoop()
	{
		while (!finished && !scene.done)
		{
			int rectWidth = width;
			int rectHeight = height;
			if (scene != null || firstFrame)
			{
				if (firstFrame)
				{
					firstFrame = false;
					scene.resize(0, 0, rectWidth, rectHeight);
					scene.start();
				}
				scene.draw();
			}
			else
			{
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			}

			// A frame drawn after the effect ends or the surface goes away is not swapped, so it
			// is never shown.
			if (finished || scene.done)
			{
				return;
			}

			if (!egl.eglSwapBuffers(display, surface))
			{
				finished = true;
			}
			// After the first presented frame this posts the show runnable; later passes do
			// nothing because visible is already true.
			scheduleShow();
		}
	}

	@Override
	public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
	{
	}

	@Override
	public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
	{
		// Set before taking the lock because run() holds it through the render loop; the flag lets
		// that loop exit and free the lock.
		this.finished = true;
		synchronized(lock)
		{
			this.surfaceTexture = null;
			this.finished = true;

			// Returning true lets the TextureView release the SurfaceTexture itself.
			return true;
		}
	}

	@Override
	public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
	{
	}

	@Override
	public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
	{
		GLES20.glViewport(0, 0, this.width, this.height);
		Matrix.orthoM(projectionMatrix, 0, 0.0f, width, 0.0f, height, -1.0f, 1.0f);
		synchronized(lock)
		{
			this.surfaceTexture = surfaceTexture;
			// Wakes run() if it is waiting; if not yet waiting, it finds the texture set and skips
			// the wait.
			lock.notify();
		}
	}

	private void scheduleShow()
	{
		if (!visible)
		{
			visible = true;
			handler.post(showRunnable);
		}
	}

	private void scheduleHide()
	{
		if (visible)
		{
			visible = false;
			handler.post(hideRunnable);
		}
	}
}

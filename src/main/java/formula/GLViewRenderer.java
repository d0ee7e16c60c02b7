/*
 * Plays a PageEffect over a slide in a TextureView on a dedicated thread, rendering through EGL
 * and OpenGL ES 2 inside a given bounding rectangle. The EGL handles, lock, rectangle and
 * needsInit are static, so all instances share them and a new renderer replaces the rectangle any
 * running one reads. run() waits for a SurfaceTexture, sets up EGL, draws until the effect is
 * done, tears EGL down, posts ResetFlagRunnable and reports onFinished. ShowSlideRunnable makes
 * the view visible once frames appear. Static helpers compile shaders and check GL errors.
 */
package formula;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.view.TextureView;

import citrix.android.util.Log;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.O2Log;
import com.valroro.presentation.SingleSlideView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class GLViewRenderer extends Thread implements TextureView.SurfaceTextureListener
{
	/**
	 * Static, so across all instances only one thread at a time can be waiting on it or rendering
	 * under it.
	 */
	private static Object lock;
	private static EGL10 egl;
	private static EGLDisplay display;
	private static EGLSurface surface;
	private static EGLContext context;
	private static int rectLeft;
	private static int rectTop;
	private static int rectWidth;
	private static int rectHeight;
	private static float[] projectionMatrix;
	/**
	 * True when the view's texture already existed at construction; run() then makes the
	 * availability callback itself, on the render thread.
	 */
	private static boolean needsInit;


	private volatile boolean finished;
	private SurfaceTexture surfaceTexture;
	TextureView textureView;
	SingleSlideView slideView;


	private PageEffect scene = null;
	private boolean firstFrame = true;

	private int[] lastFrameId = new int[1];

	private Handler handler;
	private Runnable showRunnable;
	private Runnable hideRunnable;

	private TextureEffectAnimator listener;

	boolean visible;

	/**
	 * Only logs, and only once some instance has obtained EGL.
	 */
	private static void checkEglError()
	{
		if (egl != null)
		{
			final int error = egl.eglGetError();
			if (error != EGL10.EGL_SUCCESS)
			{
				O2Log.e("GLViewRenderer", "EGL error = 0x" + Integer.toHexString(error));
			}
		}
	}

	static
	{
		lock = new Object();
		projectionMatrix = new float[16];
		new Object();
	}

	/**
	 * Needs surfaceTexture set. Picks an ES 2 config with 5-6-5 colour and no alpha, depth or
	 * stencil, then creates a version 2 context and a window surface and makes them current on the
	 * render thread. The handles go into static fields that all instances share.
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
			// Only this error returns quietly with nothing current; any other surface failure
			// throws.
			if (error == EGL10.EGL_BAD_NATIVE_WINDOW)
			{
				Log.e("GLViewRenderer", "eglCreateWindowSurface returned EGL10.EGL_BAD_NATIVE_WINDOW");
				return;
			}
			throw new RuntimeException("eglCreateWindowSurface failed " + GLUtils.getEGLErrorString(error));
		}

		if (!egl.eglMakeCurrent(display, surface, surface, context))
		{
			throw new RuntimeException("eglMakeCurrent failed " + GLUtils.getEGLErrorString(egl.eglGetError()));
		}
	}

	public GLViewRenderer(Context context, TextureView textureView, PageEffect scene,
			      TextureEffectAnimator listener, PIXEL_RECT boundingRect,
			      SingleSlideView view)
	{
		super("GLViewRenderer");
		handler = new Handler();
		showRunnable = new ShowSlideRunnable(this);
		hideRunnable = new ResetFlagRunnable(this);
		// Left and top are truncated by the cast; width and height gain a pixel, e.g. a width of
		// 100.7 gives 101.
		rectLeft = (int)boundingRect.left;
		rectTop = (int)boundingRect.top;
		rectWidth = (int)boundingRect.width() + 1;
		rectHeight = (int)boundingRect.height() + 1;

		this.textureView = textureView;
		textureView.setSurfaceTextureListener(this);
		this.listener = listener;

		lastFrameId[0] = -1;
		this.scene = scene;
		this.visible = false;
		this.slideView = view;

		if (!textureView.isAvailable())
		{
			needsInit = false;
			scheduleShow();
		}
		else
		{
			needsInit = true;
		}
	}

	@Override
	public final void run()
	{
		// Publishing the texture here, under the lock, means the wait below finds it set and is
		// skipped.
		if (needsInit)
		{
			onSurfaceTextureAvailable(textureView.getSurfaceTexture(),
						  textureView.getWidth(),
						  textureView.getHeight());
			needsInit = false;
		}

		firstFrame = true;
		try
		{
			synchronized(lock)
			{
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
					// The finally unbinds and destroys the context and surface even when setup or
					// drawing throws; the outer catch then logs the failure.
					try
					{
						initEgl();
						renderLoop();
					}
					finally
					{
						egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
						egl.eglDestroySurface(display, surface);
						egl.eglDestroyContext(display, context);
					}
				}
			}
		}
		catch (Exception exception)
		{
			O2Log.e("GLViewRenderer", "rendering failed", exception);
		}
		textureView.setSurfaceTextureListener((TextureView.SurfaceTextureListener)null);

		scheduleHide();
		// Runs on the render thread whether rendering completed, failed or never started.
		listener.onFinished(listener, true);
	}

	/**
	 * Each pass rereads the static rectangle, but only the first frame applies it, through resize
	 * before start.
	 */
	private void renderLoop()
	{
		while (!finished && !scene.done)
		{
			int rectWidth = GLViewRenderer.rectWidth;
			int rectHeight = GLViewRenderer.rectHeight;
			int rectLeft = GLViewRenderer.rectLeft;
			int rectTop = GLViewRenderer.rectTop;
			if (scene != null || firstFrame)
			{
				if (firstFrame)
				{
					firstFrame = false;
					scene.resize(rectLeft, rectTop, rectWidth, rectHeight);
					scene.start();
				}
				scene.draw();
			}
			else
			{
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			}

			// A frame drawn after the effect ends or the surface is destroyed is not swapped.
			if (finished || scene.done)
			{
				return;
			}

			// A failed swap ends the loop at its next check instead of throwing.
			if (!egl.eglSwapBuffers(display, surface))
			{
				finished = true;
			}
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
		// Set before the lock is taken, since run() holds it through rendering; the flag stops
		// that loop so the lock is freed.
		this.finished = true;
		synchronized(lock)
		{
			this.surfaceTexture = null;
			this.finished = true;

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
		Matrix.orthoM(projectionMatrix, 0, 0.0f, width, 0.0f, height, -1.0f, 1.0f);
		synchronized(lock)
		{
			this.surfaceTexture = surfaceTexture;
			// egl is static, so the viewport is set once any instance has obtained EGL; for the
			// very first renderer it is still null here and the call is skipped.
			if (egl != null)
			{
				GLES20.glViewport(rectLeft, rectTop, rectWidth, rectHeight);
			}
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

	/**
	 * The posted runnable only clears visible; it leaves the view's visibility as it was.
	 */
	private void scheduleHide()
	{
		if (visible)
		{
			visible = false;
			handler.post(hideRunnable);
		}
	}

	/**
	 * Returns the shader handle; throws through checkGlError if a call raised a GL error, and
	 * throws if the shader fails to compile.
	 */
	public static int compileShader(int shaderType, String source)
	{
		int shader;

		shader = GLES20.glCreateShader(shaderType);
		checkGlError("glCreateShader");

		GLES20.glShaderSource(shader, source);
		checkGlError("glShaderSource");

		GLES20.glCompileShader(shader);
		checkGlError("glCompileShader");
		final int[] compiled = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		// A zero status means compilation failed; the shader is deleted before the throw so its
		// handle is not left allocated.
		if (compiled[0] == 0)
		{
			final String info = GLES20.glGetShaderInfoLog(shader);
			GLES20.glDeleteShader(shader);
			O2Log.e("GLViewRenderer", "glCompileShader: " + info);
			throw new RuntimeException("glCompileShader: " + info);
		}
		return shader;
	}

	public static void checkGlError(String op)
	{
		int error;
		// Throws on the first error read, so each call fetches at most one queued error.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR)
		{
			String errorString = GLU.gluErrorString(error);
			O2Log.e("GLViewRenderer", op + ": glError " + error + " : " + errorString);
			throw new RuntimeException(op + ": glError " + error + " : " + errorString);
		}
	}

}

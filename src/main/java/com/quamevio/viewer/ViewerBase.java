/*
 * Serves as the base for the screen-sharing viewer. It owns a ScreenBuffer, forwards drawing,
 * cursor and region calls to it while the buffer exists, and exposes empty protected hooks that
 * subclasses override to react. setUp builds an input chain: events enter at a
 * ViewTransformHandler, pass to an InputShipper that sends them to the session's channel, then
 * reach a SizeChangeHandler. It also posts creation of an InputController wired to the inner
 * adapter classes, which route interface callbacks back into the hooks or the ViewportController.
 * tearDown, posted by shutdownAsync, releases the buffer and stops the chain. Session values go
 * through the InSessionController singleton.
 */
package com.quamevio.viewer;

import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dispatch.FrameBuffer;
import citrix.android.content.Context;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.log.Log2;
import com.quamevio.insession.InSessionView;
import com.quamevio.viewer.keyboard.KeyboardStateManager;

import junit.framework.Assert;

public class ViewerBase implements ViewportControl {
	public static final int FLAG_HARD = 3;
	protected static final int FLAG_LOCKED = 4;
	/**
	 * Fixed events pushed into the head of the input chain by applyPrimaryConfig and
	 * applySecondaryConfig.
	 */
	private static final InputEvent PRIMARY_CONFIG;
	private static final InputEvent SECONDARY_CONFIG;
	/**
	 * viewMode starts as STATE_RUNNING. ScrollListener forwards only while running, and
	 * updateScroll only while stopped.
	 */
	private static final int STATE_RUNNING = 1;
	private static final int STATE_STOPPED = 0;
	private BeforeDrawListener drawListener;
	private EventSink eventSink;
	DisplayMetrics displayMetrics;
	ViewportController renderer;
	/**
	 * The adapters are created with the instance, so setUp can hand them to the InputController.
	 */
	ControlBridge bridge = new ControlBridge();
	DataSourceAdapter dataSource = new DataSourceAdapter();
	ListenerAdapter listener = new ListenerAdapter();
	InputAdapter inputAdapter = new InputAdapter();
	ScrollListener scrollListener = new ScrollListener();
	ViewTransformHandler scroller;
	SizeChangeHandler painter;
	private int viewMode = STATE_RUNNING;
	/**
	 * Guards writes of viewListener.
	 */
	Object lock = new Object();
	String logPrefix = "JediScreen:";
	/**
	 * Bound to the constructing thread's looper. InputController creation, tearDown and the
	 * out-of-memory reset all run on it.
	 */
	Handler handler = new Handler();
	InputShipper session;
	/**
	 * Set to the same object as scroller, the first stage of the input chain.
	 */
	InputHandler configApplier;
	InputController inputHandler;
	/**
	 * Read when the InputController is created. setOrientation forwards any later change.
	 */
	int orientation;
	protected ReadyListener closeListener;
	protected ScreenBuffer frameBuffer;
	InputController.RemoteStateSource inputListener;
	protected KeyboardStateManager sessionState = null;
	/**
	 * Returned by the ViewportControl getters, and no method here writes them.
	 */
	protected float offsetX = 0.0f;
	protected float offsetY = 0.0f;
	protected float zoomLevel = 1.0f;
	InputListener viewListener;

	public interface BeforeDrawListener {
		void onBeforeDraw();
	}

	public interface EventSink {
		void onEvent(KeyboardStateManager.KeyboardEvent keyboardEvent);
	}

	public interface ReadyListener {
		void onReady();
	}

	/**
	 * The default hooks below do nothing or return 0. Subclasses override them to react to frame,
	 * tile, scroll and zoom events.
	 */
	protected int computeSpan(int x, int y) {
		return 0;
	}

	protected void onDisplayChanged(boolean visible) {
	}

	protected void onFrameData(byte[] data, int id, int w, int h, int hotSpot) {
	}

	protected void onRedraw() {
	}

	protected void onRegionChanged(int left, int top) {
	}

	protected void onScrollChanged(int x, int y) {
	}

	protected void onTileUpdated(int width, int height, int flags) {
	}

	protected void onZoomChanged(int mode) {
	}

	/**
	 * Valid only between setUp and tearDown, since frameBuffer is null outside that span.
	 */
	public int getFrameWidth() {
		return this.frameBuffer.getWidth();
	}

	public int getFrameHeight() {
		return this.frameBuffer.getHeight();
	}

	public ViewerBase(EventSink sink) {
		this.eventSink = sink;
	}

	/**
	 * Returns null here. showKeyboard dereferences it, so a subclass must return a view before
	 * showKeyboard is called.
	 */
	public View getView() {
		return null;
	}

	public void setViewListener(InputListener listener) {
		synchronized (this.lock) {
			this.viewListener = listener;
		}
	}

	public void setCloseListener(ReadyListener listener) {
		this.closeListener = listener;
	}

	public void setDrawListener(BeforeDrawListener listener) {
		this.drawListener = listener;
	}

	public void start() {
		// Each call builds a new buffer, renderer and input chain, replacing the earlier ones.
		setUp();
	}

	protected void setUp() {
		ScreenSharingChannel channel = InSessionController
				.getInstance().getViewer();
		// Starting fails with an assertion error if the controller has no viewer channel.
		Assert.assertNotNull(channel);
		this.frameBuffer = new ScreenBuffer();
		this.renderer = new ViewportController();
		this.renderer.setView(this);
		this.scroller = new ViewTransformHandler();
		this.scroller.setController(this.renderer);
		this.session = new InputShipper();
		this.session.setSink(channel);
		this.painter = new SizeChangeHandler();
		this.painter.setSizeListener(this.scrollListener);
		this.configApplier = this.scroller;
		// The resulting order of the chain is scroller, then session, then painter.
		this.scroller.setNext(this.session);
		this.session.setNext(this.painter);
		// This runs later on the handler, so setDisplayMetrics and setInputListener must have been
		// called by then. If displayMetrics is still null, the assertion fails. Until this runs,
		// inputHandler is null.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				Assert.assertNotNull(ViewerBase.this.displayMetrics);
				ViewerBase.this.inputHandler = new InputController(
						ViewerBase.this.displayMetrics,
						ViewerBase.this.orientation);
				ViewerBase.this.inputHandler
						.setStateSource(ViewerBase.this.inputListener);
				ViewerBase.this.inputHandler
						.setEventSink(ViewerBase.this.configApplier);
				ViewerBase.this.inputHandler
						.setViewListener(ViewerBase.this.bridge);
				ViewerBase.this.inputHandler
						.setScaleHelper(ViewerBase.this.dataSource);
				ViewerBase.this.inputHandler
						.setOverlay(ViewerBase.this.listener);
			}
		});
		// The adapter becomes the view listener immediately, before the posted runnable has
		// created inputHandler.
		setViewListener(this.inputAdapter);
	}

	public void shutdownAsync() {
		// Posting makes tearDown run after work already queued on the handler, including a pending
		// InputController creation.
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				ViewerBase.this.tearDown();
			}
		});
	}

	protected void tearDown() {
		// Input is detached first, then the buffer is released and the shipper stopped. The
		// remaining references are dropped afterwards.
		setViewListener((InputListener) null);
		if (this.frameBuffer != null) {
			this.frameBuffer.release();
			this.frameBuffer = null;
		}
		if (this.session != null) {
			this.session.stop();
			this.session = null;
		}
		if (this.painter != null) {
			this.painter.clearSizeListener();
			this.painter = null;
		}
		this.inputHandler = null;
		this.scroller = null;
		this.renderer = null;
		// This is only a request for a collection after the large objects are dropped.
		System.gc();
	}

	public void onResume() {
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}

	/**
	 * Given to InputController as its view listener, and maps its calls onto ViewportController.
	 * reset shows the keyboard, update saves and freezes the view, and release restores it.
	 */
	class ControlBridge implements ViewerControls {
		ControlBridge() {
		}

		@Override // com.quamevio.viewer.ViewerControls
		public void reset() {
			ViewerBase.this.showKeyboard();
		}

		@Override // com.quamevio.viewer.ViewerControls
		public void zoomAt(float x, float y, float scale) {
			ViewerBase.this.renderer.zoomAt(x, y, scale);
		}

		@Override // com.quamevio.viewer.ViewerControls
		public void pan(float dx, float dy) {
			ViewerBase.this.renderer.pan(dx, dy);
		}

		@Override // com.quamevio.viewer.ViewerControls
		public void setEnabled(boolean value) {
			// setEnabled controls dragging, and setVisible controls zooming.
			ViewerBase.this.renderer.setDragEnabled(value);
		}

		@Override // com.quamevio.viewer.ViewerControls
		public void setVisible(boolean value) {
			ViewerBase.this.renderer.setZoomEnabled(value);
		}

		@Override // com.quamevio.viewer.ViewerControls
		public void update() {
			ViewerBase.this.renderer.saveAndFreeze();
		}

		@Override // com.quamevio.viewer.ViewerControls
		public void moveTo(float x, float y) {
			// moveTo and release do nothing once tearDown has cleared the renderer.
			if (ViewerBase.this.renderer != null) {
				ViewerBase.this.renderer.animateToPoint(x, y);
			}
		}

		@Override // com.quamevio.viewer.ViewerControls
		public void release() {
			if (ViewerBase.this.renderer != null) {
				ViewerBase.this.renderer.restoreSaved();
			}
		}
	}

	class InputAdapter implements InputListener {
		InputAdapter() {
		}

		@Override // com.quamevio.viewer.InputListener
		public boolean onKeyEvent(View v, int keyCode, KeyEvent event) {
			// Samsung devices on API 9/10 report this key from device 65539; it is swallowed here.
			if (event.getKeyCode() != KeyEvent.KEYCODE_FORWARD_DEL
					|| !Build.MANUFACTURER.toLowerCase().contains("samsung")
					|| (Build.VERSION.SDK_INT != Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT != Build.VERSION_CODES.GINGERBREAD_MR1)
					|| event.getDeviceId() != 65539) {
				// Keys other than the one swallowed above go to inputHandler. A handled key also
				// reports eContentKeyPressed to the event sink.
				boolean result = ViewerBase.this.inputHandler.onKeyEvent(
						keyCode, event);
				if (result) {
					ViewerBase.this.eventSink
							.onEvent(KeyboardStateManager.KeyboardEvent.eContentKeyPressed);
				}
				return result;
			}
			// Returning true marks the swallowed key as consumed without forwarding it.
			return true;
		}

		@Override // com.quamevio.viewer.InputListener
		public boolean onMotionEvent(View v, MotionEvent event) {
			// While the app dock is showing, touches are consumed here and never reach
			// inputHandler.
			if (InSessionView.appDockVisible) {
				return true;
			}
			return ViewerBase.this.inputHandler
					.handleTouch(event);
		}
	}

	class ListenerAdapter implements TileUpdateListener {
		ListenerAdapter() {
		}

		@Override // com.quamevio.viewer.TileUpdateListener
		public void tileChanged(int flags, int width, int height) {
			ViewerBase.this.onTileUpdated(flags, width, height);
		}

		@Override // com.quamevio.viewer.TileUpdateListener
		public void redrawRequested() {
			ViewerBase.this.onRedraw();
		}
	}

	/**
	 * Answers InputController's queries through overridable getters. hitTest uses computeSpan,
	 * getMode returns getMinZoom and getCount returns getMaxZoom, all of which return 0 in this
	 * class.
	 */
	class DataSourceAdapter implements ViewConstants {
		DataSourceAdapter() {
		}

		@Override // com.quamevio.viewer.ViewConstants
		public int hitTest(int x, int y) {
			return ViewerBase.this.computeSpan(x, y);
		}

		@Override // com.quamevio.viewer.ViewConstants
		public void setMode(int mode) {
			ViewerBase.this.onZoomChanged(mode);
		}

		@Override // com.quamevio.viewer.ViewConstants
		public int indexOf(int horizontal) {
			return ViewerBase.this.getSpan(horizontal);
		}

		@Override // com.quamevio.viewer.ViewConstants
		public int getDirection(int index) {
			return ViewerBase.this.getOffset(index);
		}

		@Override // com.quamevio.viewer.ViewConstants
		public int getMode() {
			return ViewerBase.this.getMinZoom();
		}

		@Override // com.quamevio.viewer.ViewConstants
		public int getCount() {
			return ViewerBase.this.getMaxZoom();
		}
	}

	class ScrollListener implements SizeListener {
		ScrollListener() {
		}

		@Override // com.quamevio.viewer.SizeListener
		public void onSizeChanged(int width, int height) {
			// Size changes from SizeChangeHandler reach onScrollChanged only in the running state.
			if (ViewerBase.this.viewMode == ViewerBase.STATE_RUNNING) {
				ViewerBase.this.onScrollChanged(width, height);
			}
		}
	}

	protected int getSpan(int horizontal) {
		return 0;
	}

	protected int getOffset(int horizontal) {
		return 0;
	}

	protected int getMinZoom() {
		return 0;
	}

	protected int getMaxZoom() {
		return 0;
	}

	public boolean isKeyHandled(int keyCode) {
		// Requires inputHandler, which is created by the posted step in setUp.
		return this.inputHandler.handleKeyTap(keyCode);
	}

	public void setSessionState(KeyboardStateManager state) {
		this.sessionState = state;
	}

	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) Context.getSystemService(getView().getContext(),
				"input_method");
		// Focus is taken first, so the input method targets this view's window.
		getView().requestFocus();
		imm.toggleSoftInputFromWindow(getView().getWindowToken(),
				InputMethodManager.SHOW_FORCED, 0);
	}

	public void applyUpdate(FrameBuffer fb) {
	}

	public void setDisplayEnabled(boolean enabled) {
		if (this.frameBuffer != null) {
			this.frameBuffer.setCursorVisible(enabled);
			// The hook receives the visibility read back from the buffer, not the argument.
			onDisplayChanged(this.frameBuffer.isCursorVisible());
		}
	}

	public void updateScroll(int cx, int cy, boolean force) {
		if (this.frameBuffer != null) {
			// force is passed through to the buffer together with the new cursor position.
			this.frameBuffer.setCursorPosition(cx, cy, force);
			// This forwards only when stopped, the opposite of
			// ScrollListener.
			if (this.viewMode == STATE_STOPPED) {
				onScrollChanged(cx, cy);
			}
		}
	}

	protected byte[] captureFrame() {
		if (this.frameBuffer != null) {
			return this.frameBuffer.getPixels();
		}
		return null;
	}

	public void decodeTile(int count, int stride, int data) {
		try {
			if (this.frameBuffer != null) {
				// A draw listener must already be set, since it is called before every configure.
				this.drawListener.onBeforeDraw();
				this.frameBuffer.configure(count, stride, data);
				onRegionChanged(count, stride);
			}
		} catch (OutOfMemoryError ex) {
			Log2.debug(this.logPrefix + "OutOfMemory Error");
			this.handler.post(new Runnable() {
				@Override
				public void run() {
					InSessionController.getInstance()
							.resetScreenSharing();
				}
			});
		}
	}

	public void onPointerMoved(int x, int y) {
	}

	public void setCursor(CursorImage cursor) {
		if (this.frameBuffer != null) {
			this.frameBuffer.setCursor(cursor);
			// After a new cursor is set, its pixels, size and hot spot are read back from the
			// buffer and handed to onFrameData.
			onFrameData(this.frameBuffer.getCursorPixels(),
					this.frameBuffer.getCursorWidth(),
					this.frameBuffer.getCursorHeight(),
					this.frameBuffer.getCursorHotX(),
					this.frameBuffer.getCursorHotY());
		}
	}

	public void storeTile(int x, int y, int w, int h, byte[] pixels) {
		if (this.frameBuffer != null) {
			this.frameBuffer.putRegionPixels(x, y, w, h, pixels);
		}
	}

	public void onError(String msg) {
	}

	public void onWarning(String msg) {
	}

	public void onInfo(String msg) {
	}

	public void onDebug(String msg) {
	}

	public void onTrace(String msg) {
	}

	public void onViewportSet(int a, int b, int c, int d) {
	}

	/**
	 * TileManager.captureTile reads tile pixels through this method. It returns null when no
	 * buffer exists.
	 */
	public byte[] readTile(int srcX, int srcY, int width, int height) {
		if (this.frameBuffer != null) {
			return this.frameBuffer.getRegionPixels(srcX, srcY, width, height);
		}
		return null;
	}

	public void updateViewport(int srcX, int srcY, int srcW, int srcH,
			int dstX, int dstY) {
		if (this.frameBuffer != null) {
			this.frameBuffer.movePixels(srcX, srcY, srcW, srcH, dstX, dstY);
		}
	}

	public void onTileDone(int x, int y, int width, int height) {
	}

	public void onAttach() {
	}

	public int getDensity() {
		return 0;
	}

	public int getScrollRange() {
		return 0;
	}

	public TileRenderer getRenderer() {
		return null;
	}

	public int getTileIndex(int tile) {
		return 0;
	}

	public int getTileOffset(int tile) {
		return 0;
	}

	public void onDetach() {
	}

	public void onScroll(int x, int y) {
	}

	public int getTileCount(int width) {
		return 0;
	}

	@Override // com.quamevio.viewer.ViewportControl
	public float getX() {
		return this.offsetX;
	}

	@Override // com.quamevio.viewer.ViewportControl
	public float getY() {
		return this.offsetY;
	}

	@Override // com.quamevio.viewer.ViewportControl
	public float getScale() {
		return this.zoomLevel;
	}

	@Override // com.quamevio.viewer.ViewportControl
	public void setViewport(float x, float y, float scale, boolean smooth) {
	}

	@Override // com.quamevio.viewer.ViewportControl
	public void setDragEnabled(boolean value) {
	}

	@Override // com.quamevio.viewer.ViewportControl
	public void setZoomEnabled(boolean value) {
	}

	public void sendPayload(int x, byte[] payload) {
		if (this.frameBuffer != null) {
			this.frameBuffer.drawGlyphs(x, payload);
		}
	}

	public void drawTileData(int left, int top, int right, int bottom,
			byte[] pixels) {
		if (this.frameBuffer != null) {
			this.frameBuffer.putCompressedRegion(left, top, right, bottom,
					pixels);
		}
	}

	public void copyFrom(ViewerBase source, boolean selectAll, byte flags,
			byte alpha, byte x, byte y) {
		if (this.frameBuffer != null) {
			this.frameBuffer.renderCachedRegion(source, selectAll, flags,
					alpha, x, y);
		}
	}

	public void syncWith(ViewerBase source, boolean selectAll, byte flags,
			byte alpha, byte x, byte y) {
		if (this.frameBuffer != null) {
			this.frameBuffer.renderRegion(source, selectAll, flags, alpha, x, y);
		}
	}

	public void setRect(short x, short y, short width, short height) {
		if (this.frameBuffer != null) {
			this.frameBuffer.setClip(x, y, width, height);
		}
	}

	public void setPayload(int count, byte[] data) {
		if (this.frameBuffer != null) {
			this.frameBuffer.decodeGlyphs(count, data);
		}
	}

	public void refresh() {
		if (this.frameBuffer != null) {
			this.frameBuffer.applyToSurface(this);
		}
	}

	public void zoomAt(int width, int height) {
		if (this.frameBuffer != null) {
			this.frameBuffer.resizeCache(width, height);
		}
	}

	public void applyPrimaryConfig() {
		// Both config methods require setUp to have set configApplier.
		this.configApplier.handle(PRIMARY_CONFIG);
	}

	public void applySecondaryConfig() {
		this.configApplier.handle(SECONDARY_CONFIG);
	}

	public void applyScroll(int x, int y, boolean force) {
		if (this.frameBuffer != null) {
			this.frameBuffer.setRemoteCursor(x, y, force);
		}
	}

	public void setCompression(short width, byte height) {
		if (this.frameBuffer != null) {
			this.frameBuffer.pushGlyphData(width, height);
		}
	}

	public void setPageSize(int imageId, int flags) {
		if (this.frameBuffer != null) {
			this.frameBuffer.setPendingOffset(imageId, flags);
		}
	}

	public void onSuspend() {
	}

	public void onDestroy() {
	}

	static {
		PRIMARY_CONFIG = new InputEvent();
		PRIMARY_CONFIG.type = 6;
		// SECONDARY_CONFIG keeps InputEvent's default field values. Only PRIMARY_CONFIG's type is
		// set.
		SECONDARY_CONFIG = new InputEvent();
	}

	public void setOrientation(int mode) {
		this.orientation = mode;
		// The mode is forwarded now only if the InputController exists. Otherwise the stored value
		// is used when the controller is created.
		if (this.inputHandler != null) {
			this.inputHandler.setMode(mode);
		}
	}

	public void setInputListener(InputController.RemoteStateSource listener) {
		// Passed to the InputController as its state source when the controller is created.
		this.inputListener = listener;
	}

	public ScreenSharingChannel getViewState() {
		return InSessionController.getInstance().getViewer();
	}

	/**
	 * Each setter here pairs with the getter below it on the same controller value. For example,
	 * setVolume and getBrightness both use the comm pipe port.
	 */
	public void setStatus(String s) {
		InSessionController.getInstance().setHost(s);
	}

	public String getUserName() {
		return InSessionController.getInstance().getHost();
	}

	public void setVolume(int v) {
		InSessionController.getInstance().setCommPipePort(v);
	}

	public int getBrightness() {
		return InSessionController.getInstance().getCommPipePort();
	}

	public void setContrast(int v) {
		InSessionController.getInstance().setSessionId(v);
	}

	public int getSaturationInfo() {
		return InSessionController.getInstance().getSessionId();
	}

	public void setSaturation(int v) {
		InSessionController.getInstance().setClientId(v);
	}

	public int getSaturation() {
		return InSessionController.getInstance().getClientId();
	}
}

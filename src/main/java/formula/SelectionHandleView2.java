/*
 * Shows one selection handle image in its own popup over a text scroll view. setBounds records
 * where the handle sits, and updatePosition maps that spot through the scroll view's rotation and
 * scroll into window coordinates. Touches on the handle are unrotated and passed on to the scroll
 * view. setFlipped swaps the images and the direction of the horizontal shift.
 */
package formula;

import android.content.Context;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valroro.iphone.PIXEL_RECT;
import com.valroro.notes.SelectionHandlerView;
import com.valroro.o2.api.R;
import com.valroro.wordprocessor.CoreTextScrollView;

public final class SelectionHandleView2 extends ImageView {
	private int handleType;
	private CoreTextScrollView scrollView;
	final PIXEL_RECT bounds = PIXEL_RECT.empty2();
	
	private int xOffset;
	private Matrix matrix;
	public final PopupWindow popup;
	private boolean flipped;
	
	public SelectionHandleView2(Context context, CoreTextScrollView scrollView, int handleType) {
		super(context);
		this.matrix = new Matrix();
		this.scrollView = scrollView;
		// With clipping off, the popup may sit partly outside the screen, and the null background
		// leaves only the image visible.
		this.popup = new PopupWindow(context, null);
		this.popup.setSplitTouchEnabled(true);
		this.popup.setClippingEnabled(false);
		this.popup.setContentView(this);
		this.popup.setBackgroundDrawable(null);
		setBackgroundColor(0);
		setScaleType(ScaleType.FIT_XY);
		applyHandleType(handleType);
	}
	
	public final void setFlipped(boolean flipped) {
		this.flipped = flipped;
		applyHandleType(handleType);
	}
	
	private void applyHandleType(int handleType) {
		this.handleType = handleType;
		// handleType must be 1 to 3; any other value falls outside the map and throws. Flipping
		// swaps the left and right images, while the middle image never changes.
		switch(HandleSwitchMap.handleIndexMap[handleType - 1]) {
		case 1:
			if (flipped) {
				this.setImageResource(R.drawable.o2__text_select_handle_right);
			} else {
				this.setImageResource(R.drawable.o2__text_select_handle_left);
			}
			break;
			
		case 2:
			if (flipped) {
				this.setImageResource(R.drawable.o2__text_select_handle_left);
			} else {
				this.setImageResource(R.drawable.o2__text_select_handle_right);
			}
			break;
			
		case 3:
			this.setImageResource(R.drawable.o2__text_select_handle_middle);
			break;
			
		default:
			break;
		}
	
	}
	
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sized to the drawable's natural size, whatever the parent asks for.
		this.setMeasuredDimension((int)getHandleWidth(), (int)getHandleHeight());
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Works on a copy so the event passed in keeps its coordinates; the copy is recycled once
		// the scroll view has handled it.
		MotionEvent ev = MotionEvent.obtain(event);
			
		int[] location_on_window = new int[2];
		float[] location = new float[2];
		
		ImageUtils.getLocationInWindow(scrollView, location_on_window);
		// Raw coordinates minus the scroll view's window position give a point relative to that
		// view.
		location[0] = ev.getRawX() - location_on_window[0];
		location[1] = ev.getRawY() - location_on_window[1];
		
		// Rotating by the negated angle undoes the rotation updatePosition applies, about the same
		// centre.
		float degrees = -scrollView.getRotationDegrees();
		if (degrees != 0) {
			// Unrotate the location of the touch event.
			float center_x, center_y;
			if (scrollView instanceof SelectionHandlerView) {
				center_x = ((SelectionHandlerView) scrollView).horizontalOffset;
				center_y = ((SelectionHandlerView) scrollView).verticalOffset;
			} else {
				center_x = scrollView.getWidth() * 0.5f;
				center_y = scrollView.getHeight() * 0.5f;
			}
			matrix.reset();
			matrix.setRotate(degrees, center_x, center_y);
			matrix.mapPoints(location);
		}
		
		ev.setLocation(location[0], location[1]);
		boolean rc = scrollView.onTouchEvent(ev);
		ev.recycle();
		return rc;
	}
	
	public final float getHandleWidth() {
		return this.getDrawable().getIntrinsicWidth();
	}
	
	public final float getHandleHeight() {
		return this.getDrawable().getIntrinsicHeight();
	}
	
	public final void setBounds(PIXEL_RECT b) {
		bounds.set(b);
		
		// Horizontal shift of a quarter of the bounds' width
		int extra = (int)((b.right-b.left)/4f);
		
		// Unflipped, a left handle shifts left and a right handle shifts right, and flipping
		// reverses this. Bounds 40 wide give extra 10, so an unflipped left handle gets xOffset
		// -10. Middle handles keep their previous offset.
		switch (HandleSwitchMap.handleIndexMap[handleType - 1]) {
		case 1:
			if (flipped) {
				xOffset = extra;
			} else {
				xOffset = -extra;
			}
			
			break;
		case 2:
			if (flipped) {
				xOffset = -extra;
			} else {
				xOffset = extra;
			}
			break;
		default:
			break;
		}
		
		// A popup that is not showing is only placed once updatePosition is called directly.
		if (this.popup.isShowing()) {
			updatePosition();
		}
	}
	
	public final void updatePosition() {
		float degrees = scrollView.getRotationDegrees();
		
		int[] location_on_window = new int[2];
		float[] location = new float[2];

		ImageUtils.getLocationInWindow(scrollView, location_on_window);
			
		int w = (int)(bounds.width() * 0.5f);
		int h = (int)(bounds.height() * 0.5f);
		// Rotation is applied to the shifted centre of the bounds, and w and h are subtracted
		// afterwards to get the top-left corner.
		location[0] = bounds.left + xOffset + w;
		location[1] = bounds.top + h;
		
		if (degrees != 0) {
			this.setRotation(degrees);
			float center_x, center_y;
			if (scrollView instanceof SelectionHandlerView) {
				center_x = ((SelectionHandlerView) scrollView).horizontalOffset;
				center_y = ((SelectionHandlerView) scrollView).verticalOffset;
			} else {
				center_x = scrollView.getWidth() * 0.5f;
				center_y = scrollView.getHeight() * 0.5f;
			}
			
			matrix.reset();
			matrix.setRotate(degrees, center_x, center_y);
			matrix.mapPoints(location);
		}
		
		// For example, left 100, width 40, xOffset 10, no rotation, scroll 0 and window x 0 give a
		// centre of 130 and x of 110.
		int x = (int)location[0] - w - scrollView.getScrollX() + location_on_window[0];
		int y = (int)location[1] - h - scrollView.getScrollY() + location_on_window[1];
		
		// Don't show things if they are off-screen
		int[] visible_region = scrollView.getVisibleRange();
		// Outside the visible range the handle is made transparent rather than dismissed, so a
		// popup that is already showing stays open.
		if (y < visible_region[0] || y > visible_region[1]) {
			this.setAlpha(0.0f);
		} else {
			this.setAlpha(1.0f);
			if (!this.popup.isShowing()) {
				this.popup.showAtLocation(scrollView, Gravity.NO_GRAVITY, x, y);
			} else {
				this.popup.update(x, y, -1, -1);
			}
		}
	}
}

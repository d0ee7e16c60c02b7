/*
 * Popup of text actions built into a track layout and shown at a point of an anchor view, with an
 * arrow aimed at that point. addItem inflates each item, with a separator between items; clicking
 * an item reports its index to listener and then dismisses the popup. show records the anchor,
 * configures the window, computes the position from the anchor's window location and the content
 * size, picks an animation from where the arrow lands, and shows the popup. moveBy shifts the
 * popup relative to the stored anchor, and reset rebuilds the content for the horizontal or
 * vertical style.
 */
package formula;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import citrix.android.util.Log;

import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup window that shows a list of actions as text items.
 */
public class QuickAction implements PopupWindow.OnDismissListener {
	/**
	 * Returned as the position when no anchor is set; callers of computeAnchorPosition only read
	 * it.
	 */
	private static final Point ZERO = new Point(0,0);

	private View contentView;
	public PopupWindow popupWindow;
	/**
	 * Told the index of a clicked item. It may stay null, in which case clicks only dismiss the
	 * popup.
	 */
	ItemSelectionListener listener;
	private ViewGroup trackContainer;
	private Drawable background = null;
	private List items = new ArrayList();

	private Context context;
	/**
	 * Child position in the track where the next view goes; it counts separators as well as items.
	 */
	private int insertIndex;

	private LayoutInflater inflater;

	/**
	 * Number of items added since construction or reset. A nonzero count means a separator
	 * precedes the next item.
	 */
	private int itemCount;

	private WindowManager windowManager;
	private ImageView arrowView;

	/**
	 * Accumulated moveBy offsets, with y stored at inverted sign. Neither reset nor show clears
	 * them.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
	private View anchorView = null;
	/**
	 * Point in the anchor view's coordinates that the arrow aims at; set by show.
	 */
	private Point anchorPoint;

	/**
	 * Set by QuickActionClickListener when an item click closes the popup.
	 */
	boolean dismissed;

	/** A sticky popup (the loupe) stays up on touches outside it. */
	public boolean sticky = false;

	/** set the horizontal or vertical directional of the track items */
	public boolean horizontal = true;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public QuickAction(Context context) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		// Outside touches go through TouchDismissListener, which honors sticky.
		popupWindow.setTouchInterceptor(new TouchDismissListener(this));

		windowManager = (WindowManager) citrix.android.content.Context.getSystemService(context, Context.WINDOW_SERVICE);
		inflater = LayoutInflater.from(context);

		// Construction always uses the horizontal layout; the vertical layout is only chosen by
		// reset after horizontal is set to false.
		setContentLayout(R.layout.o2__quickaction);
		itemCount = 0;
	}

	public final void reset() {
		items.clear();
		// Inflating a fresh layout drops all earlier item views, so the track starts empty and
		// insertIndex restarts at 0.
		setContentLayout(horizontal ? R.layout.o2__quickaction : R.layout.o2__quickaction_for_vertical_context);
		itemCount = 0;
		insertIndex = 0;
	}

	/**
	 * @param contentLayoutResID
	 *            Layout id of content
	 */
	private void setContentLayout(int contentLayoutResID) {
		// Inflated without a parent, so explicit wrap-content layout parameters are set below.
		contentView = (View) inflater.inflate(contentLayoutResID, null);
		trackContainer = (ViewGroup) citrix.android.view.View.findViewById(contentView, R.id.o2__tracks);
		arrowView = (ImageView) citrix.android.view.View.findViewById(contentView, R.id.o2__arrow_down);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(contentView);
	}
	
	/**
	 * Adds an item to the action list. Clicking it reports the item's index to the listener.
	 * 
	 * @param namedIndex
	 *            title and index of the item
	 */
	public final void addItem(final NamedIndex namedIndex) {
		items.add(namedIndex);
		
		final String title = namedIndex.name;
		final View container = inflater.inflate(R.layout.o2__quickaction_item, null);
		final TextView tv = (TextView) citrix.android.view.View.findViewById(container, R.id.o2__tv_title);

		if (title != null) {
			tv.setText(title);
		}
		else {
			tv.setVisibility(View.GONE);
		}

		final int s = itemCount;
		// The click reports namedIndex.index, not this position in the track.
		container.setOnClickListener(new QuickActionClickListener(this, s, namedIndex.index));
		container.setFocusable(false);
		container.setClickable(true);

		// Separators go only between items, so the first item after construction or reset gets
		// none. For example, three items fill track slots 0 to 4 as item, separator, item,
		// separator, item.
		if (itemCount != 0) {
			// Inflated into the track so the layout's own size (1dp by match_parent) applies.
			final View separator = inflater.inflate(R.layout.o2__quickaction_separator, trackContainer, false);
			// Padding is in raw pixels, 5 on each side.
			separator.setPadding(5, 0, 5, 0);
			
			citrix.android.view.ViewGroup.addView(trackContainer, separator, insertIndex);
			insertIndex++;
		}

		citrix.android.view.ViewGroup.addView(trackContainer, container, insertIndex);
		itemCount++;
		insertIndex++;
	}

	@SuppressWarnings("deprecation")
	private void readDisplaySize(Point size) {
		// Fallback for devices below HONEYCOMB_MR2, reading width and height separately.
		size.x = windowManager.getDefaultDisplay().getWidth();
		size.y = windowManager.getDefaultDisplay().getHeight();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void getDisplaySize(Point size) {
		windowManager.getDefaultDisplay().getSize(size);
	}

	/**
	 * Returns the window coordinates of the popup's top-left corner. The arrow's left margin is
	 * the content width minus the arrow width, scaled by how far across the anchor the point lies.
	 * For example, content 300, arrow 20 and point x 50 in a 200-wide anchor give a margin of 70.
	 * Horizontal popups end at the point's y with the arrow centered on it; vertical ones start at
	 * the point's x and are centered vertically on it.
	 */
	private Point computeAnchorPosition(int xOffset, int yOffset) {
		Point pos = ZERO;

		if (anchorView != null && anchorPoint != null) {
			// we have a valid anchor
			int contentWidth = contentView.getWidth();
			int contentHeight = contentView.getHeight();
			// Before the first layout the view reports a zero size, so it is measured here to
			// obtain one.
			if(contentWidth <= 0 || contentHeight <= 0) {
				contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				contentWidth = contentView.getMeasuredWidth();
				contentHeight = contentView.getMeasuredHeight();
			}
			final int arrowWidth = arrowView.getMeasuredWidth();

			// Zero-width content leaves the arrow at margin 0.
			final int contentLeft = contentWidth > 0 ? contentWidth - arrowWidth : 0;
			final int contentX = (int) (contentLeft * ((float)anchorPoint.x / (float)anchorView.getWidth()));
			if (horizontal) {
				ViewGroup.MarginLayoutParams _marginParams = (ViewGroup.MarginLayoutParams)arrowView.getLayoutParams();
				_marginParams.leftMargin = contentX;
				arrowView.setLayoutParams(_marginParams);
			}

			int[] loc = new int[2];
			ImageUtils.getLocationInWindow(anchorView, loc);

			if (horizontal) {
				pos = new Point(
						-arrowWidth / 2 + anchorPoint.x - contentX + loc[0] + xOffset,
						anchorPoint.y + loc[1] + yOffset - contentHeight);
			}
			else {
				pos = new Point(
						anchorPoint.x + loc[0] + xOffset,
						anchorPoint.y + loc[1] + yOffset - contentHeight / 2);
			}
		}

		return pos;
	}

	/**
	 * Show quickaction popup, positioned relative to the given point of the anchor view.
	 * 
	 */
	public final void show(View anchor, Point location) {
		anchorView = anchor;
		anchorPoint = location;

		// The window is configured with the content view before the position is computed from that
		// content.
		prepareWindow();
		
		final Point pos = computeAnchorPosition(0,0);

		Point displaySize = new Point();
		// Display.getSize needs HONEYCOMB_MR2 (API 13); older devices use the deprecated getters.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			getDisplaySize(displaySize);
		}
		else {
			readDisplaySize(displaySize);
		}


		if (horizontal) {
			final int arrowLeft = ((ViewGroup.MarginLayoutParams) arrowView.getLayoutParams()).leftMargin;
			// Passes the arrow's right edge in window x; applyAnimationStyle subtracts half the
			// arrow width to get the arrow's center.
			applyAnimationStyle(displaySize.x, pos.x + arrowLeft + arrowView.getMeasuredWidth());
		}
		else {
			popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Center);
		}

		try {
			// A failure to show is logged and swallowed, and the popup then stays hidden.
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, pos.x, pos.y);
		} catch(Exception ex){
			Log.e(QuickAction.class.getSimpleName(), "Failed to show popup menu", ex);
		}
	}

	/**
	 * @param rootWidth display width
	 * 
	 */
	private void applyAnimationStyle(int rootWidth, int anchorOffset) {
		// pick the animation by where the arrow sits on the screen
		int arrowPos = anchorOffset - arrowView.getMeasuredWidth()/2;
		
		// Splits the display into quarters. With width 1000, an arrow center of 200 uses Left, 500
		// uses Center and 800 uses Right; exactly 750 also falls to Right.
		if ( arrowPos <= rootWidth/4) {
			popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Left);
		}
		else if ( arrowPos > rootWidth/4 && arrowPos < rootWidth/4*3) {
			popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Center);
		}
		else {
			popupWindow.setAnimationStyle(R.style.o2__QuickAction_PopUpMenu_Right);
		}
	}

	@Override
	public void onDismiss() {}

	/**
	 * Prepare window.
	 */
	private void prepareWindow(){
		if (contentView == null)
			throw new IllegalStateException("setContentView was not called with a view to display.");

		// A non-null background is set; an empty BitmapDrawable draws nothing.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(citrix.android.content.Context.getResources(context)));

		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		// Not focusable, so the window underneath keeps input focus. Because the window is
		// outside-touchable, outside touches still reach the interceptor as ACTION_OUTSIDE.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
	}

	/**
	 * @param contentView view shown in the popup
	 */
	private void setContentView(View contentView){
		this.contentView = contentView;
		popupWindow.setContentView(contentView);
	}

	public final void dismiss() {
		try {
			// Only a showing window is dismissed. Any failure is logged and reported rather than
			// thrown.
			if(popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch(Exception ex) {
			Log.e(QuickAction.class.getSimpleName(), "Dismiss failed: ", ex);
			O2Log.caughtException(ex);
		}
	}
	
	public final void moveBy(int xOffset, int yOffset) {
		// Offsets accumulate across calls. The y offset is negated, so a positive yOffset moves
		// the popup up.
		offsetX += xOffset;
		offsetY -= yOffset;
		
		if (anchorView != null) {
			Point pos = computeAnchorPosition(offsetX, offsetY);
			// Passing -1 keeps the current width and height.
			popupWindow.update(pos.x, pos.y, -1, -1);
		}
	}
}

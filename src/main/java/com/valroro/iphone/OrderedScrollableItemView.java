/*
 * An abstract ViewGroup that paints a strip of ActiveCheck items itself, as a row or, when
 * vertical is set, a column. It supports tap-to-select and press-and-drag reordering. Subclasses
 * supply item sizes, the total length and per-item drawing, and every draw and hit test rebuilds
 * positions by summing those sizes. Drag state is shared by onTouchEvent, the static startDrag and
 * tickAnimation hooks and handleTouchUp, and ACTION_UP clears it. startDrag reads downPoint, so an
 * ACTION_DOWN must come first.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

import formula.ActiveCheck;
import formula.EmptyTimer;
import formula.ImageUtils;
import formula.ItemHoldTimer;
import formula.ItemLongClickListener;

public abstract class OrderedScrollableItemView extends ViewGroup
{

	/**
	 * addItem appends only active elements. List position is both the draw order and the selection
	 * index.
	 */
	public ArrayList items = null;
	
	abstract protected float measureTotalLength(Paint paint);
	abstract protected void  drawItem(Canvas canvas, Paint paint, CGRect bounds,
								   ActiveCheck item, int index);
	abstract protected float measureItem(int index, Paint paint);
	abstract protected float getPreferredSize();
	abstract protected float getFixedItemSize();
	public void setVertical(boolean v) { vertical = v; }
	public final boolean isVertical() { return vertical; } 
	protected ActiveCheck getHeader() { return null; }
	public boolean headerVisible = true;
	public int selectedIndex = 0;
	private boolean selectPending = false;
	private boolean vertical;
	private boolean movingForward = false;
	public boolean dragEnabled = true;
	private CGPoint downPoint;
	private CGPoint currentPoint;
	private int pressedIndex;
	
	public final ActiveCheck getItem(int index)
	{
		return index >= 0 && index < items.size() ?
				(ActiveCheck)items.get(index) : null;
	}
	
	
	@Override
	protected void onLayout (boolean changed, int left, int top, int right, int bottom){
		
		
	}

	public final void addItem(ActiveCheck el)
	{
		addItemIfValid(el);
	}
		
    @Override
    protected void onFinishInflate ()
    {
		super.onFinishInflate();
	    setOnLongClickListener(new ItemLongClickListener(this));
    }
    
    protected int getBackgroundColor()
    {
    	return Color.DKGRAY; 
    }
	
	private Paint paint = new Paint();
	
	/**
	 * One Paint is shared by every caller. Only style, typeface and text size are reset here;
	 * settings such as colour stay as the last user left them.
	 */
	public final Paint getPaint()
	{
		Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL);
        Typeface type = Typeface.DEFAULT;
        paint.setTypeface(type);
        paint.setTextSize(22);
		
		return paint;
	}

	public OrderedScrollableItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		items = new ArrayList();
		animOffset = 0;
		dragDelta = 0;
		
		targetIndex = -1;
		draggedIndex = -1;
		reordering = false;
		
		selectedIndex = 0;
		selectPending = false;
		
		animator = null;
		movingForward = false;
		
		setLongClickable (true);
		// A ViewGroup skips onDraw unless told otherwise, and the items are painted there.
		setWillNotDraw (false);
	}
	
	@Override
	protected void onMeasure (int _widthMeasureSpec, int _heightMeasureSpec)
	{
		int widthMeasureSpec = _widthMeasureSpec;
		int heightMeasureSpec = _heightMeasureSpec;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		
		Paint paint = getPaint();

		// The main axis is clamped to content: for example, preferred 300 against a spec of 200
		// gives 200; an UNSPECIFIED main axis takes the content length whole. With an UNSPECIFIED
		// mode (0), the cross axis falls back to the previous measured size.
		if (vertical)
		{
			// The vertical main axis is sized by getPreferredSize, and the horizontal one by
			// measureTotalLength.
			height = (int) (hMode == MeasureSpec.UNSPECIFIED ? getPreferredSize() :
					ImageUtils.min(getPreferredSize(), height));

			if (wMode == MeasureSpec.AT_MOST);
			else if (wMode == MeasureSpec.EXACTLY);
			else if (wMode == 0)
				width = this.getMeasuredWidth();
		}
		else
		{
			width = (int) (wMode == MeasureSpec.UNSPECIFIED ? measureTotalLength(paint) :
					ImageUtils.min(measureTotalLength(paint), width));

			if (hMode == MeasureSpec.AT_MOST);
			else if (hMode == MeasureSpec.EXACTLY);
			else if (hMode == 0)
				height = this.getMeasuredHeight(); 
		}		

		new StringBuilder("onMeasure width: ").append(width).append(" height: ").append(height);
		setMeasuredDimension (width, height);
	}
	
	/**
	 * Throws if selectedIndex is out of range, for example -1, or any index when the list is
	 * empty.
	 */
	public final ActiveCheck getSelectedItem()
	{
		return (ActiveCheck)items.get(selectedIndex);
	}
	
	/**
	 * An item that is not in the list sets selectedIndex to -1.
	 */
	public final void setSelectedItem(ActiveCheck item)
	{
		selectedIndex = items.indexOf(item);
	}
		
	private void addItemIfValid(ActiveCheck el)
	{
		// Items whose isActive() is false are dropped silently.
		if (el.isActive())
		{
			items.add ( el );
			requestLayout();
		}		
	}
	
	/**
	 * Selection moves to the slot of the removed item, clamped to the new end. Removing index 4 of
	 * 5 selects 3, and removing the only item leaves -1.
	 */
	public void removeItem(int index)
	{
		items.remove(index);
		int count = items.size();
		selectedIndex = index >= count ? count - 1 : index;
	}

	/**
	 * Start offset of an item along the row. With widths 30, 50 and 40, index 2 gives 80, and any
	 * index past the end gives the full 120.
	 */
	protected float measureItemsBefore(int index, Paint paint)
	{
		float ret = 0;
		int count = Math.min(index, items.size());
		
		for (int i = 0; i < count; i++)
			ret += measureItem(i, paint);
		
		return ret;
	}

	protected float measureFixedBefore(int index, Paint paint)
	{
		float ret = 0;
		int count = Math.min(index, items.size());
		
		for (int i = 0; i < count; i++)
			ret += getFixedItemSize();
		
		return ret;
	}
	
	/**
	 * How far the item at targetIndex has slid during a swap. It changes by 40 per animation tick
	 * and is reset to 0 once the swap lands.
	 */
	private float animOffset = 0;
	/**
	 * Finger travel along the main axis since downPoint; each landed swap rebases it.
	 */
	public float dragDelta = 0;
	public int targetIndex = -1;
	public int draggedIndex = -1;
	/**
	 * Set once a swap has landed; handleTouchUp then reports a reorder instead of a tap.
	 */
	private boolean reordering = false;
	

	/**
	 * Drawn last so the selected item sits over the others, offset by dragDelta while it is the
	 * one being dragged. It is skipped while it is the swap target.
	 */
	private void drawSelected(Canvas canvas, Paint paint, CGRect itemFrame)
	{
		if (items.size() > selectedIndex && targetIndex != selectedIndex)
		{
			float offset = measureItemsBefore(selectedIndex, paint);
			
			if (selectedIndex == draggedIndex)
				offset += dragDelta;
				 
			CGRect frame = CGRect.create( offset, itemFrame.top, itemFrame.width(), 
										  itemFrame.height());

			drawItem(canvas, paint, frame, (ActiveCheck) items.get ( selectedIndex ), 
					 selectedIndex);
		}
	}
	
	/**
	 * The header is painted first, placed after the last item, and given index count. Items then
	 * go from last to first, so an earlier item covers a later one. The dragged item is skipped
	 * here; drawSelected paints it, since beginDrag makes it the selection.
	 */
	protected void drawItems(Canvas canvas, Paint paint, CGRect rrect)
	{
		CGRect frame;
		final int count = items.size();
		float header = 0;
		CGRect rect = rrect;

		if (headerVisible && dragEnabled)
		{
			header = measureItemsBefore(count, paint);
			frame = CGRect.create(header, rect.top, rect.width(), 
						          rect.height());			
			rect = frame;
			drawItem(canvas, paint, rect, getHeader(), items.size());
		}
		
		for (int i = count-1; i >= 0; i--)
		{
			frame = rect;
			float offset = measureItemsBefore(i, paint); 
			
			// The swap target is shifted by animOffset so it slides toward the dragged item's old
			// slot.
			if (i == targetIndex)
				offset += animOffset;
			
			if (i != draggedIndex)
			{
				frame = CGRect.create( offset, frame.top, frame.width(), 
							 		   frame.height());
		
				rect = frame;
				drawItem(canvas, paint, rect, (ActiveCheck)items.get(i), i);
			}
		}
		
		drawSelected(canvas, paint, rect);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		Paint paint = getPaint();		
		canvas.drawColor(getBackgroundColor());
		
		if (items.size() > 0)
		{
			drawItems(canvas, paint, CGRect.create(0, 0, (float)getWidth(),
					  (float)getHeight()));
		}
	}
	
	/**
	 * Walks the cumulative item ends and returns the first item whose end lies beyond the point.
	 * With widths 30, 50 and 40, x 85 gives 2, and x 130 gives 3, the item count, marking a point
	 * past the last item.
	 */
	private int indexAt(CGPoint point, Paint paint)
	{
		float offset = 0;
		int count = items.size();
		int i = 0;
		
		while(i < count) {

			if (vertical)  
			{
				offset += getFixedItemSize();
				if (offset > point.y)
					return i;				
			}
			else
			{
				offset += measureItem(i, paint);
				if (offset > point.x)
					return i;				
			}
			
			i++;
		}
		
		return i;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		boolean ret;
		Paint paint = getPaint();
		CGPoint point;
		
		switch(e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			
			// downPoint is kept for beginDrag and for drag deltas; pressedIndex becomes the
			// from-index passed to onReorder.
			downPoint = CGPoint.create(e.getX(), e.getY());
			pressedIndex = indexAt(downPoint, paint);
			
			if (pressedIndex != selectedIndex && pressedIndex != -1)
				selectPending = true;
			
			ret = true;
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (draggedIndex != -1 && dragEnabled)
			{
				point = CGPoint.create(e.getX(), e.getY());
				currentPoint = point;
				
				dragDelta = vertical ? (point.y - downPoint.y) :
									   (point.x - downPoint.x);
				
				paint = getPaint();

				// Swap thresholds are half the fixed size in a column and the dragged item's full
				// width in a row; with width 50, a move of 51 starts a forward swap. Each
				// qualifying move calls startAnimation again, which replaces the running timer.
				float delta1 = getFixedItemSize() / 2;
				float delta2 = measureItem(draggedIndex, paint);
				
				if (dragDelta > (vertical ? delta1 : delta2))
				    startAnimation(draggedIndex, true);
				
				else if (dragDelta < (vertical ? -delta1 : -delta2))
					startAnimation(draggedIndex, false);
				
				invalidate();
			}
			
			ret = true;
			break;
			
		case MotionEvent.ACTION_UP:	
		{
			// Runs before the reset because it reads draggedIndex, reordering and selectPending.
			handleTouchUp(e);
			draggedIndex = -1;
			targetIndex = -1;
			animOffset = 0;
			dragDelta = 0;

			reordering = false;
			selectPending = false;
			setParentScrollEnabled(true);
			
			ret = true;
			break;
		}
		
		default:
			ret = false;
			break;
		}
		
		// The base View still gets the event, and that is where long presses on this
		// long-clickable view are detected. Its return value is ignored in favour of ret.
		super.onTouchEvent(e);
		return ret;
	}
	
	protected void onSelectionChanged(int newIndex) {}
	
	/**
	 * Receives pressedIndex, the dragged item's final index and selectPending.
	 */
	protected void onReorder(int fromIndex, int toIndex, boolean changedSelection) {}
	protected void onTrailingTap() {}
	protected void onItemInserted(int index) {}
	protected void onItemRemoved(int index) {}
	protected void onItemShown(int index) {}
	protected void onItemTapped() {}
	protected void onItemHidden(int index) {}
	protected void onItemChanged(int index) {}
	
	public static void startDrag(OrderedScrollableItemView view) {
		view.beginDrag();
	}
	
	public static void tickAnimation(OrderedScrollableItemView view) {
		view.advanceAnimation();
	}
	
	private EmptyTimer animator;

	private void stopAnimation()
	{
		if (animator != null)
		{
			animator.cancel();
			animator = null;
		}
	}

	private void startAnimation(int index, boolean forward)
	{
		// The target is the neighbour in the drag direction. Off either end, as when dragging
		// forward from the last item, no animation starts, but draggedIndex is still set.
		targetIndex = forward ? index + 1 : index - 1;
		
		if (targetIndex >= items.size() || targetIndex < 0)
			targetIndex = -1;
		else
		{
			stopAnimation();
			animator = new ItemHoldTimer(this, Long.MAX_VALUE, 1);
			animator.start();
			movingForward = forward;
			new StringBuilder("startItemAnimation index:").append(index);
		}

		draggedIndex = index;
	}
	
	/**
	 * Each tick slides the target 40 units. When moving backward it grows until it passes the
	 * target's size, so a target 100 wide swaps on the third tick (40, 80, 120).
	 */
	private void advanceAnimation()
	{
		if (targetIndex >= 0)
		{
			Paint paint = getPaint();
			
			if (!movingForward)
			{
				animOffset += 40;
				
				if (animOffset > (vertical ? getFixedItemSize() :
						 measureItem(targetIndex, paint)))
				{
					stopAnimation();
					animOffset = 0;
					
					// Once the slide passes a whole item, the list entry moves and the selection
					// follows it. downPoint is rebased to the new slot plus grabOffset so the item
					// stays under the finger.
					ActiveCheck item = (ActiveCheck) items.get ( draggedIndex );
					items.remove  ( draggedIndex );
					items.add  ( targetIndex, item );					
					
					draggedIndex = targetIndex;
					targetIndex = -1;
					dragDelta = vertical ? (currentPoint.y - grabOffset) : (currentPoint.x - grabOffset);
					selectedIndex = draggedIndex;
					downPoint.y = measureFixedBefore(draggedIndex, paint) + grabOffset;
					downPoint.x = measureItemsBefore(draggedIndex, paint) + grabOffset;
					dragDelta = vertical ? currentPoint.y - downPoint.y : currentPoint.x - downPoint.x; //restore dragDelta
					reordering = true;					
				}
			}
			else
			{
				animOffset -= 40;
				
				// When moving forward, targetIndex - 1 is the dragged item, so the limit is its
				// own size.
				if (animOffset < (vertical ? -getFixedItemSize() : -measureItem(targetIndex - 1, paint)))
				{
					stopAnimation();
					animOffset = 0;
					
					ActiveCheck item = (ActiveCheck) items.get ( draggedIndex );
					items.remove(draggedIndex);
					items.add(targetIndex, item);					
					draggedIndex = targetIndex;
					targetIndex = -1;
					selectedIndex = draggedIndex;
					
					downPoint.y = measureFixedBefore(draggedIndex, paint) + grabOffset;
					downPoint.x = measureItemsBefore(draggedIndex, paint) + grabOffset;
					dragDelta = vertical ? (currentPoint.y - downPoint.y) : (currentPoint.x - downPoint.x);
					reordering = true;					
				}
			} //if (!movingForward)
		} //if (targetIndex >= 0)
		
		invalidate(); 								
	}
	
	/**
	 * Distance from the grabbed item's start to the press point; it is kept across swaps to rebase
	 * downPoint.
	 */
	private float grabOffset;
	
	public final float getSelectedOffset(boolean vertical)
	{
		return vertical ?	measureFixedBefore(selectedIndex, getPaint()) :
							measureItemsBefore(selectedIndex, getPaint());
	}
		
	private void beginDrag()
	{
		Paint paint = getPaint();
		draggedIndex = indexAt(downPoint, paint);
		
		// A press past the last item gives the item count, which becomes -1, so no drag starts.
		if (draggedIndex >= items.size())
			draggedIndex = -1;
		
		grabOffset = vertical ? (downPoint.y - measureFixedBefore(draggedIndex, paint)) :
				 			    (downPoint.x - measureItemsBefore(draggedIndex, paint));
		
		if (selectedIndex != draggedIndex && draggedIndex != -1)
		{
			selectedIndex = draggedIndex;
			selectPending = true;
		}
		
		// Stops the parent scroll view from scrolling while an item is dragged; ACTION_UP turns
		// scrolling back on.
		setParentScrollEnabled(false);
		invalidate();
	}

	
	private void setParentScrollEnabled(boolean value)
	{
		ViewParent oldParent = getParent();
		
		if (oldParent instanceof FullScrollView)
			((FullScrollView)oldParent).scrollEnabled = value;
	}
	
	private boolean handleTouchUp(MotionEvent e)
	{
		boolean ret = true;
		
		// With no drag, or a drag that never swapped, the release is judged as a tap at the up
		// position. Past the last item it may be a trailing tap. A new or pending selection fires
		// onSelectionChanged, and a tap on the current selection fires onItemTapped.
		if (draggedIndex == -1 || !reordering)
		{
			Paint paint = getPaint();
			CGPoint point = CGPoint.create(e.getX(), e.getY());
			int index = indexAt(point, paint);
			
			if (index == items.size())
			{
				float totalSize = measureTotalLength(paint);
				if (point.x < totalSize)
					onTrailingTap();
			}
			else if (index != selectedIndex || selectPending)
			{
				selectedIndex = index;
				onSelectionChanged(index);
			}
			else
				onItemTapped();
		}
		else
			onReorder(pressedIndex, draggedIndex, selectPending);
		
		invalidate();
		return ret;
	}
}

/*
 * Shows a grid of colour swatches, six columns wide and getShadeCount rows tall, and reports a
 * swatch when a touch goes down and comes up on that same swatch. The constructor fills colors
 * through populateColors, which subclasses may replace together with getShadeCount. onDraw walks
 * the list column by column, and onTouchEvent maps a touch point back to the same list index.
 * Swatches are matched by colour value rather than by position, and a confirmed choice is passed
 * on through the inherited notifySelected.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.valroro.iphone.CGRect;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import formula.ImageUtils;

public class ColorPickerView extends SelectionPickerViewBase {
	private int selectedColor = 0, pendingColor = 0;
	private int shadesPerColor;
	private boolean touching;
	ArrayList<Integer> colors;

	protected int getShadeCount() { return 4; }

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);

		// getShadeCount and populateColors run inside this constructor, before any subclass
		// constructor body, so overrides must not rely on subclass fields; both shown overrides
		// use only constants and the inherited colors list.
		shadesPerColor = getShadeCount();
		touching = false;
		// The list must exist before populateColors runs, because populateColors only appends to
		// it.
		colors = new ArrayList<Integer>();
		populateColors();
	}

	protected void populateColors() {
		Resources res = citrix.android.content.Context.getResources(getContext());
		addShadeRange(res.getColor(R.color.o2__colourpicker_purple),
				res.getColor(R.color.o2__colourpicker_darkestpurple), shadesPerColor);

		addShadeRange(res.getColor(R.color.o2__colourpicker_applegreen),
				res.getColor(R.color.o2__colourpicker_darkestgreen), shadesPerColor);

		addShadeRange(res.getColor(R.color.o2__colourpicker_aqua),
				res.getColor(R.color.o2__colourpicker_darkestaqua), shadesPerColor);

		addShadeRange(res.getColor(R.color.o2__colourpicker_red),
				res.getColor(R.color.o2__colourpicker_darkestred), shadesPerColor);

		addShadeRange(res.getColor(R.color.o2__colourpicker_orange),
				res.getColor(R.color.o2__colourpicker_darkestorange), shadesPerColor);

		addShadeRange(res.getColor(R.color.o2__colourpicker_yellow),
				res.getColor(R.color.o2__colourpicker_darkestyellow), shadesPerColor);
	}

	/**
	 * Steps each channel in count equal parts from top toward bottom and appends count colours;
	 * bottom itself is never reached. For example topRed 200, bottomRed 40 and count 4 give a step
	 * of 40 and reds 200, 160, 120, 80. The int casts truncate toward zero, and a count of 0 adds
	 * nothing.
	 */
	private void addShadeRange(int top, int bottom, int count) {
		int topRed = Color.red(top);
		int bottomRed = Color.red(bottom);
		int topGreen = Color.green(top);
		int bottomGreen = Color.green(bottom);
		int topBlue = Color.blue(top);
		int bottomBlue = Color.blue(bottom);
		int topAlpha = Color.alpha(top);
		int bottomAlpha = Color.alpha(bottom);

		float redChannelMulti = ((float) topRed - bottomRed) / count;
		float greenChannelMulti = ((float) topGreen - bottomGreen) / count;
		float blueChannelMulti = ((float) topBlue - bottomBlue) / count;
		float alphaChannelMulti = ((float) topAlpha - bottomAlpha) / count;

		for(int i = 0; i < count; i++) {
			int red = (int)(topRed - (i * redChannelMulti));
			int green = (int)(topGreen - (i * greenChannelMulti));
			int blue = (int)(topBlue - (i * blueChannelMulti));
			int alpha = (int)(topAlpha - (i * alphaChannelMulti));

			colors.add(Color.argb(alpha, red, green, blue));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paime = ImageUtils.obtainTextPaint();

		CGRect myRect = CGRect.empty();

		// One box size serves both axes, so cells are square and the rows need getShadeCount times
		// the column width of height. colors must hold at least 6 × shadesPerColor entries, or
		// colors.get throws: 24 here and 12 in both two-row subclasses.
		int box = getWidth() / 6;

		// Running list index; columns are the outer loop, so a cell's index is h × shadesPerColor
		// + v, the same formula onTouchEvent uses.
		int yellow = 0;
		for(int h = 0; h < 6; h++) {
			for(int v = 0; v < shadesPerColor; v++) {
				myRect.left = h * box;
				myRect.right = myRect.left + box;
				myRect.top = v * box;
				myRect.bottom = myRect.top + box;

				myRect = CGRect.inset(myRect, 3, 3);
				paime.setStyle(Paint.Style.FILL);
				final int col = colors.get(yellow);
				paime.setColor(col);
					
				canvas.drawRect(myRect, paime);

				// Every swatch equal to selectedColor gets a 4-px outline, blue while a finger is
				// down and white otherwise.
				if(col == selectedColor) {
					paime.setColor(touching ? Color.BLUE : Color.WHITE);
					paime.setStyle(Paint.Style.STROKE);
					paime.setStrokeWidth(4);
					canvas.drawRect(CGRect.inset(myRect, 2, 2), paime);
				}

				paime.setColor(Color.BLACK);
				paime.setStrokeWidth(0);
				paime.setStyle(Paint.Style.STROKE);
				canvas.drawRect(myRect, paime);

				yellow++;
			}
		}
	}

	@Override
	protected void onMeasure(int wspec, int hspec) {
		int width = MeasureSpec.getSize(wspec);
		int height = MeasureSpec.getSize(hspec);

		int wmode = MeasureSpec.getMode(wspec);
		int hmode = MeasureSpec.getMode(hspec);

		// Only UNSPECIFIED replaces the given size: 300 px wide, and 50 dp per shade row high.
		if (wmode == MeasureSpec.AT_MOST) {
		} else if (wmode == MeasureSpec.EXACTLY) {
		} else if (wmode == MeasureSpec.UNSPECIFIED) {
			width = 300;
		}

		if (hmode == MeasureSpec.AT_MOST) {
		} else if (hmode == MeasureSpec.EXACTLY) {
		} else if (hmode == MeasureSpec.UNSPECIFIED) {
			// Magic number alert, 50
			height = shadesPerColor * ImageUtils.dpToPx(getContext(), 50);
		}

		super.onMeasure(wspec, hspec);

		// Called after super.onMeasure so that these sizes replace whatever the base measured.
		setMeasuredDimension(width, height);

		// Pins layout params to the measured size whenever they differ; setLayoutParams also
		// requests a new layout.
		if (getLayoutParams() == null || getLayoutParams().width != width
				|| getLayoutParams().height != height) {
			LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(width, height);
			setLayoutParams(ps);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			touching = true;
		if (event.getAction() == MotionEvent.ACTION_UP)
			touching = false;

		// Rows use the same width/6 box height as onDraw. Example: width 600 and touch (250, 130)
		// give row 1, column 2, index 1 + 2 × 4 = 9.
		int boxYIdx = (int) (event.getY() / (getWidth() / 6));
		int boxXIdx = (int) (6 * (event.getX() / getWidth()));
		int idx = boxYIdx + (boxXIdx * shadesPerColor);

		// The event is still consumed when the touch lies outside the grid.
		if (boxYIdx >= shadesPerColor || idx < 0 || idx >= colors.size())
			// No action occured, we ended up outside of the swatch.
			return true;
		
		int nCol = colors.get(idx);

		// A selection needs the up event on the same colour the down or last move event set as
		// pending; touching the already selected colour changes nothing and does not redraw.
		if (nCol != selectedColor) {

			if (event.getAction() == MotionEvent.ACTION_UP) {

				if (pendingColor == nCol) {
					// Ok, we have a user selection here -- their color wasn't just a brushstroke.
					notifySelected(nCol);
					selectedColor = nCol;
				}
			} else {
				// Tentative hilight.
				//  - Start of a drag, or extension of the tentative selection.
				pendingColor = nCol;
			}

			invalidate();
		}

		return true;
	}
}

/*
 * Draws a 9 by 5 grid of colour swatches, keeps one selected colour and syncs it with other views
 * through ColourChangeEvent messages on the EventBus. The constructor builds 45 swatches with the
 * local RGB/HSL helpers: a white-and-grey column, then five shades of each of eight resource
 * colours. A touch outlines the selection in a different colour. Lifting the finger selects the
 * swatch under it, merges in the current alpha when a transparency seek bar is attached, and
 * broadcasts the colour for the current pickerMode. Incoming CHANGED events for the same target
 * update the selection, the bar and the label.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valroro.iphone.CGRect;
import com.valroro.o2.api.R;

import java.util.ArrayList;

import formula.ColorTransparencyListener;
import formula.ColourChangeEvent;
import formula.ColourTarget;
import formula.EventBus;
import formula.EventKind;
import formula.ImageUtils;
import formula.ObjectHolder;
import formula.RecordVisitor;

public class ColorPaletteView extends SelectionPickerViewBase implements RecordVisitor
{
	private static EventBus eventBus = EventBus.getInstance();

    /**
     * Selected ARGB colour; 0xFFFFFF, which is white with zero alpha, stands for the 'no colour'
     * square and gets its own handling in drawing and touch.
     */
    public int selectedColor		 = 0;
    public TextView transparencyLabel;

    /**
     * Counts addShades calls, incremented on every call, so the eighth base colour can be singled
     * out.
     */
    private short baseColorIndex	 = 0;
    private SeekBar transparencySeekBar;
    private int shadeCount;
	/**
	 * True between ACTION_DOWN and ACTION_UP; while true the selection outline is blue, otherwise
	 * red.
	 */
	private boolean touching;
    /**
     * Swatch colours as boxed Integers in column-major order (index = column * 5 + row), the order
     * both onDraw and onTouchEvent rely on.
     */
    private ArrayList swatches;
    /**
     * Colour target this palette edits; UNKNOWN until setPickerMode, and only events for this
     * target are applied.
     */
    private ColourTarget pickerMode;

    public static ColourTarget pickerMode(ColorPaletteView view)
    {
        return view.pickerMode;
    }

    public static void setSelectedColor(ColorPaletteView view, int colour)
    {
        view.setSelectedColor(colour);
    }
	
    public ColorPaletteView(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);

        // shadeCount must be set before populateSwatches, which reads it; 5 matches the five rows
        // that onDraw and onTouchEvent use.
        shadeCount 	= 5;
		touching	= false;
		
		swatches = new ArrayList();
        pickerMode = ColourTarget.UNKNOWN;

        populateSwatches();
    }

    @Override protected void onFinishInflate()
	{
		eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGED);
    }

    @Override protected void onAttachedToWindow()
	{
        super.onAttachedToWindow();
        // Registers again after a detach; registering twice keeps one entry.
		eventBus.register(this, ColourChangeEvent.class, EventKind.CHANGED);
    }

    @Override protected void onDetachedFromWindow()
	{
        super.onDetachedFromWindow();
		eventBus.unregister(this);
    }

    @Override public final void accept(ObjectHolder record)
    {
        if (record instanceof ColourChangeEvent)
        {
            onColorChanged((ColourChangeEvent)record);
        }
    }

    private void onColorChanged(ColourChangeEvent event) 
    {
        // REQUEST events and events for other targets are ignored. The bar and label are rewritten
        // only when the alpha changed or the label is still empty, which covers the first event.
        // transPercent inverts alpha into a percentage: alpha 255 gives 0, alpha 128 gives 100 -
        // round(50.2) = 50, and alpha 0 gives 100.
        if (event.value == EventKind.CHANGED && pickerMode == event.target)
        {
            if (transparencySeekBar != null) 
            {
                int alpha 		= Color.alpha(event.colour);
				boolean isChange= alpha != Color.alpha(selectedColor);
                if (isChange || transparencyLabel.getText().length() == 0)
                {
                    int transPercent = 100 - Math.round(alpha * 100 / 255f);
                    transparencySeekBar.setProgress(transPercent);
                    transparencyLabel.setText(getResources().getString(R.string.o2__color_transparency, transPercent));
                }
            }

            // The colour is stored and redrawn even when no seek bar is attached.
            setSelectedColor(event.colour);
        }
    }

    private void setSelectedColor(int colour)
    {
        selectedColor = colour;
        invalidate();
    }
	
	/**
	 * Posts a REQUEST carrying the new target and colour 0; a later CHANGED event for that target
	 * is what sets the selection through accept.
	 */
	public final void setPickerMode(ColourTarget _target)
	{
		pickerMode = _target;
        eventBus.post(new ColourChangeEvent(EventKind.REQUEST, _target, 0, null));
    }
	
	/**
	 * Without a bar, touches keep each swatch's own alpha and onColorChanged skips the
	 * transparency update.
	 */
	public final void setTransparencySeekBar(SeekBar _bar)
	{
        transparencySeekBar = _bar;
        transparencySeekBar.setOnSeekBarChangeListener(new ColorTransparencyListener(this));
    }

    private void populateSwatches() 
    {
        Resources res = getResources();

        // The grey column comes first, then eight colour columns in this order, so the pink
        // resource is the eighth addShades call, the one given a fixed hue.
        addGreyShades(shadeCount);
        addShades(res.getColor(R.color.o2__colourpicker_red), shadeCount);
        addShades(res.getColor(R.color.o2__colourpicker_orange), shadeCount);
        addShades(res.getColor(R.color.o2__colourpicker_yellow), shadeCount);
        addShades(res.getColor(R.color.o2__colourpicker_green), shadeCount);
        addShades(res.getColor(R.color.o2__colourpicker_aqua), shadeCount);
        addShades(res.getColor(R.color.o2__colourpicker_blue), shadeCount);
        addShades(res.getColor(R.color.o2__colourpicker_purpleblue), shadeCount);
        addShades(res.getColor(R.color.o2__colourpicker_pink), shadeCount);
    }

    // RGB/HSL conversion helpers.
    private static float modulo(float x, float y)
	{
		// Truncates the quotient toward zero, so the result keeps the sign of x: modulo(7, 6) is 1
		// but modulo(-1, 6) is -1, not 5.
		return x - ((int)(x / y)) * y;
	}
	
    private static float abs(float f)
	{
		return (f < 0.f) ? -f : f;
	}
	
    private static float min(float f, float g) 
	{
		return (f < g) ? f : g;
	}

	private float minOfThree(float r, float g, float b) 
	{
		return min(min(r, g), b);
	}
	
    private static float max(float f, float g) 
	{
		return (f > g) ? f : g;
	}

	private float maxOfThree(float r, float g, float b) 
	{
		return max(max(r, g), b);
	}

	private static float[] arrayOf(float first, float second, float third)
	{
		return new float[]{first, second, third};
	}
	
    /** Return HSL values, hue scaled to [0, 1]. */
    private float[] rgbToHsl(float r, float g, float b)
	{
		// Components are expected in 0..1. Hue is found in sextants (0 to 6) from whichever
		// component is largest, then divided by 6; pure red (1, 0, 0) gives l 0.5, C 1, s 1 and h
		// 0.
		float cMax = maxOfThree(r, g, b);
		float cMin = minOfThree(r, g, b);
		float l = (cMax+cMin) / 2f;
		float C = cMax - cMin;
		float s = C / (1 - abs(2f*l-1));       // saturation
		float h = 0f;                          // hue
		if (cMax == r) h = modulo(g-b, 6f) / C;
		else if (cMax == g) h = (2f + (b-r) / C);
		else if (cMax == b) h = (4f + (r-g) / C);
		// Returned in H, S, L order.
		return arrayOf(h/6, s, l);
	}

    /** Return RGB values; the saturation argument is not used. */
    private float[] hslToRgb(float h, float s, float l)
	{
		// C is the chroma at full saturation for lightness l, and m lifts all three channels to
		// that lightness. For h 0 and l 0.5: C 1, hh 0, X 0, m 0, giving (1, 0, 0). At l 1, C and
		// X are 0 and m is 1, so the result is (1, 1, 1) whatever the hue. A hue outside 0 to just
		// under 1 matches no branch and leaves only m in each channel.
		float C = (1 - abs(2*l-1));
		float hh = 6*h;
		float X = C * (1 - abs(modulo(hh, 2) - 1));
		float r = 0, g = 0, b = 0;
		float m = l - 0.5f*C;
		if( 0<=hh && hh< 1 ) {
			r = C; g = X; b = 0;
		}
		else if( 1<=hh && hh< 2 ) {
			r = X; g = C; b = 0;
		}
		else if( 2<=hh && hh< 3 ) {
			r = 0; g = C; b = X;
		}
		else if( 3<=hh && hh< 4 ) {
			r = 0; g = X; b = C;
		}
		else if( 4<=hh && hh< 5 ) {
			r = X; g = 0; b = C;
		}
		else if( 5<=hh && hh< 6 ) {
			r = C; g = 0; b = X;
		}
		return arrayOf(r+m, g+m, b+m);
	}
	
    /**
     * Adds opaque white, then shadeCount - 1 entries with lightness 1 - i / (shadeCount + 1). With
     * 5 that is 1, 5/6, 4/6 and 3/6, so the column runs from white down to lightness 0.5.
     */
    private void addGreyShades(int shadeCount)
    {
        float[] teal = rgbToHsl(255, 255, 255);
        int totalShades = shadeCount-1;
        swatches.add(Color.WHITE);
        for (int i = 0; i < totalShades; i++) 
        {
            float[] shadeHsl = hslToRgb(teal[0], 1f, 1f - (float) i / (totalShades + 2));
            int shadeColor = Color.argb(255, (int) (shadeHsl[0] * 255), (int) (shadeHsl[1] * 255), (int) (shadeHsl[2] * 255));
            swatches.add(shadeColor);
        }
    }
	
    /**
     * Converts the base colour to HSL and keeps only its hue. It then adds shadeCount fully
     * saturated shades from light to dark, at lightness 1 - (i + 1) / (shadeCount + 1). With 5
     * these are 5/6, 4/6, 3/6, 2/6 and 1/6, so pure white and black are never produced. Channels
     * are scaled by 255 and truncated.
     */
    private void addShades(int baseColour, int shadeCount)
    {
        float[] baseTeal = rgbToHsl(Color.red(baseColour)/255f, Color.green(baseColour)/255f, Color.blue(baseColour)/255f);

		// The eighth base colour gets a fixed hue.
        if (baseColorIndex++ == 7) 
		{
            baseTeal[0] = .9f;
        }

        for (int i = 0; i < shadeCount; i++)
		{
            float[] shadeHsl = hslToRgb(baseTeal[0], 1f, 1f - (float) (i + 1) / (shadeCount + 1));
            int shadeColor = Color.argb(255, (int) (shadeHsl[0] * 255), (int) (shadeHsl[1] * 255), (int) (shadeHsl[2] * 255));
            swatches.add(shadeColor);
        }
    }

    @Override protected void onDraw(Canvas canvas) 
    {
        super.onDraw(canvas);

		Paint p = ImageUtils.obtainTextPaint();
        final float padding = 3f;
        CGRect rect = CGRect.empty();
        
        // Integer division by nine can leave up to eight unpainted pixels at the right edge; the
        // row count of 5 is fixed in the loop, not taken from shadeCount.
        int square = (getWidth()/9);
        int j = 0;	
		
		// Columns are the outer loop, so swatch j fills column j / 5 and row j % 5, the mapping
		// onTouchEvent inverts.
		for (int col = 0; col < 9; col++)
		for (int row = 0; row < 5; row++)
		{	
            // Set up the rect
            rect.left = col * square;
            rect.right = rect.left + square;
            rect.top = row * square;
            rect.bottom = rect.top + square;
            rect = CGRect.inset(rect, padding, padding);
            p.setStyle(Paint.Style.FILL);
			
            // Draw the colour
            int colour 	= (Integer)swatches.get(j++);
            p.setColor(colour);
            canvas.drawRect(rect, p);

            // Draw the 'No Colour' line through the first square
            if (j == 1) 
			{
                p.setColor(Color.RED);
                p.setStrokeWidth(rect.width()/16f);
                canvas.drawLine(rect.right, rect.top, rect.left, rect.bottom, p);
            }	

            // Draw the selected rect
            if ((colour == (selectedColor | 0xFF000000) && !(col == 0 && row == 0) && selectedColor != 0xFFFFFF)
				||	col == 0 && row == 0 && selectedColor == 0xFFFFFF)
			{
                final float borderWidth	= rect.width()/10f;
                p.setColor(touching ? Color.BLUE : Color.RED);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(borderWidth);
                CGRect frame = CGRect.inset(rect, borderWidth/2, borderWidth/2);
                canvas.drawRect(frame, p);
                frame.inset(borderWidth, borderWidth);
                p.setColor(Color.WHITE);
                canvas.drawRect(frame, p);
            } 

            // Draw the rect's border
            p.setColor(Color.BLACK);
            p.setStrokeWidth(0f);
            p.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, p);
        }		
    }

    /**
     * Keeps the given size for AT_MOST and EXACTLY. When unspecified, the width becomes 450 and
     * the height shadeCount ninths of the width: 5 * 450 / 9 = 250. The chosen size is also
     * written into the layout params, which must already exist.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int contentWidth  = View.MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		
        final int modeWidth 	= View.MeasureSpec.getMode(widthMeasureSpec);
        final int modeHeight	= View.MeasureSpec.getMode(heightMeasureSpec);
        
        if (modeWidth == View.MeasureSpec.AT_MOST)
		{}
        else if (modeWidth == View.MeasureSpec.EXACTLY)
		{}
        else if (modeWidth == View.MeasureSpec.UNSPECIFIED)
		{
			contentWidth = 450;
		}
		
        if (modeHeight == View.MeasureSpec.AT_MOST)
		{}
        else if (modeHeight == View.MeasureSpec.EXACTLY)
		{}
        else if (modeHeight == View.MeasureSpec.UNSPECIFIED)
		{
			contentHeight = (shadeCount * contentWidth)/9;
		}
		
        setMeasuredDimension(contentWidth, contentHeight);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width  = contentWidth;
        params.height = contentHeight;
    }

    /**
     * Every event is consumed by returning true, including those outside the grid; DOWN and UP
     * only switch the outline colour, and only UP changes the selection.
     */
    @Override public boolean onTouchEvent(MotionEvent motionEvent) 
    {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
		{ 
			touching = true;
			invalidate();
		}
        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{ 
			touching = false;
			invalidate();
		}

        // Make each square the same width in a 9 x 5 matrix.
        float square = getWidth()/9;
        // Here col holds the vertical position (0-4) and row the horizontal one (0-8). Taps past
        // the grid select nothing.
        int col = (int)(motionEvent.getY()/square);
        int row = (int)(motionEvent.getX()/square);
        if (col >= 5 || row >= 9)
		{
            return true; 
        }

        // Inverts onDraw's column-major order: with row here as the horizontal cell and col as the
        // vertical one, horizontal cell 2 and vertical cell 3 give 2 * 5 + 3 = 13.
        int adjustedIndex = row * 5 + col;
        if (adjustedIndex < 0 || adjustedIndex >= swatches.size())
		{
            return true; 
        }

        int colour = (int)swatches.get(adjustedIndex);
        // The first square selects 0xFFFFFF, the 'no colour' value.
        if (adjustedIndex == 0)
		{ 
			colour = 0xFFFFFF; 
		}

        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
		{
			// Combine the colour with the current transparency.
            if (transparencySeekBar != null)
			{
                // The new swatch takes the previous selection's alpha. Choosing 'no colour' forces
                // alpha 0, and moving away from 'no colour' forces full alpha. With 0x80FF0000
                // selected, tapping 0xFF00FF00 gives 0x8000FF00.
                int alpha = Color.alpha(selectedColor);
                int alphaLevel = alpha;
				if (adjustedIndex == 0)
				{					// The 'no colour' square is fully transparent.
                    alphaLevel = 0;
                }
                else if (selectedColor == 0xFFFFFF)
				{
                    alphaLevel = 255;
                }
                colour = colour & 0xffffff | (alphaLevel << 24);
            }

            setSelectedColor(colour);
            ColourChangeEvent.changeColour(pickerMode, colour);							// Broadcast the chosen colour.
        }
		
        return true;
    }
}

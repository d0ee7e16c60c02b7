/*
 * An overlay view that draws the text of a round-rect's text box stretched to fill the drawn rect.
 * setShape reads the text and the style at the document's first cursor once and measures the text
 * at size 100; drawBackground then scales the canvas so that measurement maps onto the rect.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Canvas;

import com.valroro.iphone.CGRect;

import formula.Document;
import formula.TextRenderer;
import formula.DocumentEditor;
import formula.RoundRectShape;
import formula.ImageFrame;
import formula.ShapeBase2;
import formula.ImageUtils;
import formula.CharStyle;

public class TextRunView extends ItemOverlayView
{
    private String fontName;

    private int fontSize;
    private String fontFamily;
    private boolean bold;
    private boolean italic;

    private float measuredWidth;

    public TextRunView(Context context)
    {
        super(context);
    }

    @Override
    public final void setShape(ShapeBase2 shape)
    {
        super.setShape(shape);

        RoundRectShape textBox = (RoundRectShape)shape;

        ImageFrame textRun = textBox.getTextBox(false);

        Document doc = textRun != null ? textRun.imageData : null;
        DocumentEditor docContent = doc != null ? doc.store : null;

        // Stays null when the shape has no text document, and then drawBackground draws nothing.
        fontName = null;

        if (docContent != null)
        {
            fontName = docContent.getText(true).toString();

            CharStyle character = DocumentEditor.paragraphOf(doc.getCursor(0)).getAttributes();
            // fontSize holds the character's text color, later passed to setTextColor.
            fontSize = character.getTextColor();
            fontFamily = character.getFontNameOrDefault().toString();
            bold = character.isBold();
            italic = character.isItalic();

            final TextRenderer paint = ImageUtils.obtainBuffer();
            paint.setStyledRun(fontFamily, bold, italic, 100.0f);
            measuredWidth = paint.measureText(fontName);
        }
    }

    @Override
    final void drawBackground(CGRect rect, Canvas context)
    {
        if (fontName != null)
        {
            final TextRenderer paint = ImageUtils.obtainBuffer();
            paint.setStyledRun(fontFamily, bold, italic, 100.0f);
            paint.setTextColor(fontSize);

            // Maps the size-100 run onto the rect: text measured 400 wide in a 200-wide rect
            // scales by 0.5, and the line height is descent minus ascent.
            context.scale(rect.width() / measuredWidth, rect.height() / (paint.descent - paint.ascent));

            // A baseline at the negated ascent puts the top of the ascent at the canvas top.
            paint.drawTextPath(fontName, 0, fontName.length(), 0.0f, -paint.ascent, context);
        }
    }

    @Override
    public final boolean supportsFloating()
    {
        return false;
    }
}

package formula;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.valroro.wordprocessor.CoreTextPageView;

/**
 * Draws a page in the document.
 * Uses CoreTextPageView to render content.
 */
public final class PageView extends View
{
	private final CoreTextPageView renderer;

	
	public PageView(Context context, CoreTextPageView renderer)
	{
		super(context);
		this.renderer = renderer;
		// Transparent, so only what the renderer draws is visible.
		setBackgroundColor(0);
	}
	
	
    @Override
    protected final void onDraw(Canvas canvas)
    {
        // All content comes from the renderer; this view draws nothing itself.
        renderer.drawContent(canvas);
    }
}

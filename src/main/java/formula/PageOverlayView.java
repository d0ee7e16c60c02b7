/*
 * Transparent view that draws the editor's pages. It clips to the scroll view's size only when
 * that scroll view is a SelectionHandlerView whose page controller has clampHeight set.
 */
package formula;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.valroro.notes.ItemOverlayView;
import com.valroro.notes.SelectionHandlerView;
import com.valroro.wordprocessor.CoreTextPageView;

public final class PageOverlayView extends View {
	private final CoreTextPageView editor;
	
	public PageOverlayView(Context context, CoreTextPageView editor) {
		super(context);
		this.editor = editor;
		setBackgroundColor(0);
	}
	
	/**
	 * Draws the editor's contents, clipped to the scroll view's size when
	 * its page controller asks for it.
	 */
	@Override
	protected final void onDraw(Canvas canvas) {
		if (editor.scrollView instanceof SelectionHandlerView) {
			SelectionHandlerView scrollView = (SelectionHandlerView)editor.scrollView;
			// Assumes the page controller is an ItemOverlayView; any other type makes this cast
			// throw.
			if(((ItemOverlayView)scrollView.pageController).clampHeight) {
				// Saving and restoring around the clip stops it from limiting later drawing on the
				// same canvas.
				int restoreSaveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
				canvas.clipRect(0, 0, scrollView.getWidth(), scrollView.getHeight());
				editor.drawAll(canvas);
				canvas.restoreToCount(restoreSaveCount);
			} else {
				editor.drawAll(canvas);
			}
		} else {
			editor.drawAll(canvas);
		}
	}
}

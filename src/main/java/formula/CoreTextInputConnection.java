/*
 * Bridges a soft keyboard or IME to the CoreTextScrollView it is created for. Text queries,
 * commits, deletions, composing-region and selection changes, and batch-edit brackets are all
 * forwarded to the scroll view, and its return value becomes the IME's result. Only getEditable
 * stays with the base class. An Enter key-down and an unspecified editor action are each turned
 * into a committed newline; other key events go to the base implementation.
 */
package formula;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import com.valroro.wordprocessor.CoreTextScrollView;

/**This class is used to enable the input from IMEs & soft keyboards
 * 
 *
 */
public final class CoreTextInputConnection extends BaseInputConnection
{
	/**
	 * Receives every forwarded IME call; it is set once in the constructor.
	 */
	private CoreTextScrollView scrollView = null;
	
	public  CoreTextInputConnection(View targetView, boolean fullEditor)
	{
	    super(targetView, true);
	    // targetView must be a CoreTextScrollView or the cast throws ClassCastException. The text
	    // itself stays in the scroll view's document; the IME gets the base connection's editable.
	    scrollView = (CoreTextScrollView)targetView;
	}
	
	
	@Override
	public final Editable getEditable()
	{
		return(super.getEditable());
	}
	
	
	@Override
	 public final CharSequence getTextBeforeCursor(int n, int flags)
	 {
        // The flags argument is ignored here and in getTextAfterCursor and getSelectedText, so
        // styled-text requests get whatever the scroll view returns.
        return (scrollView.textBeforeCursor(n));
	 }

	
	@Override
	public final CharSequence getTextAfterCursor(int n, int flags)
	{
        return (scrollView.textAfterCursor(n));
	}
	
	
	@Override
	public final boolean commitText(CharSequence text, int newCursorPosition)
	{
		return(scrollView.commitText(text, newCursorPosition));
	}
	
	
	@Override
	public final boolean deleteSurroundingText(int leftLength, int rightLength)
	{
		return(scrollView.deleteSurroundingText(leftLength, rightLength));
	}
	
	
	@Override
	public final boolean setComposingText(CharSequence text, int newCursorPosition)
	{
		return(scrollView.setComposingText(text, newCursorPosition));
	}
	
	
	@Override
	public final boolean setComposingRegion(int start, int end)
	{
		return(scrollView.setComposingRegion(start, end));
	}
	
	
	@Override
	public final boolean finishComposingText()
	{
		// Finishing composition maps to clearing the scroll view's composing state; the committed
		// text stays in place.
		return(scrollView.clearComposing());
	}
	
	
	@Override
	public final boolean setSelection(int start, int end)
	{
		return(scrollView.setSelection(start, end));
	}
	
	
	@Override
    public final boolean beginBatchEdit() 
	{
		return(scrollView.beginBatchEdit());
	}
	
	
	@Override
    public final boolean endBatchEdit() 
	{
		return(scrollView.endBatchEdit());
	}
	
	
	@Override
    public final CharSequence getSelectedText(int flags) 
	{
		return(scrollView.getSelectedText());
	}
	
	
	@Override
    public final boolean sendKeyEvent(KeyEvent event) 
	{
		boolean result = true;

		// Only the key-down of Enter inserts a newline, and the result stays true. The matching
		// key-up goes to the base class instead.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			scrollView.commitText("\n", 1);
		}
		else
		{
			result = super.sendKeyEvent(event);
		}

		return(result); 
	}
	
	@Override
	 public final boolean performEditorAction(int editorAction)
	 {
		 // Other actions, such as Done or Go, do nothing, yet true is still returned, which
		 // reports them as handled.
		 switch (editorAction)
	     {
	       case EditorInfo.IME_ACTION_UNSPECIFIED:
	    	   scrollView.commitText("\n", 1);
	             break;                           
	     }

		 return(true);
	 }
}

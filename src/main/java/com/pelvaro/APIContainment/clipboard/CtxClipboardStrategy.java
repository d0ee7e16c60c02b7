package com.pelvaro.APIContainment.clipboard;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.os.Build;
import android.util.Log;

import com.pelvaro.APIContainment.policies.PolicyManager;

import java.util.List;

/**
 * 
 * Set/Get Content Strategy for Android Clipboard
 *
 */
public class CtxClipboardStrategy {
	
    /**
     * The instance holds no state. Every method fetches its clipboard lists from PolicyManager on
     * each call.
     */
    private static CtxClipboardStrategy strategy = null;
    private CtxClipboardStrategy() {
    }
    
    public static CtxClipboardStrategy getStrategy() {
    	if(strategy == null) {
    		strategy = new CtxClipboardStrategy();
    	}
    	return strategy;
    }

    public void addPrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        CtxClipboardImpl ctxClipBoard = PolicyManager.getPublicClipboard();
        ctxClipBoard.addPrimaryClipChangedListener(listener);
    }

    /**
     * Reading also clears data. Every clipboard except the first one with non-empty text is reset,
     * including those after it. With three clipboards where only the second has text, the first
     * and third are reset and the second's clip is returned. An empty list or no text gives null.
     */
    public ClipData getPrimaryClip() {
        Log.d("ctxClipboardStrategy", "getPrimaryClip");
        List<CtxClipboardImpl> clipBoards = PolicyManager.getPasteClipboards();
        ClipData data = null;
        for (CtxClipboardImpl clipBoard : clipBoards) {
            CharSequence text = clipBoard.getText();
            //Only get the data from the first clipboard in the list
            //that has text, reset the others
            if(data == null && text !=null && text.length() > 0) {
            	data = clipBoard.getPrimaryClip();
			}
            else {
            	clipBoard.reset();
            }
        }
        return data;
    }

    public ClipDescription getPrimaryClipDescription() {
        Log.d("ctxClipboardStrategy", "getPrimaryClipDescription");
        List<CtxClipboardImpl> clipBoards = PolicyManager.getPasteClipboards();
        ClipDescription description = null;
        // Unlike getPrimaryClip, this stops at the first clip found. Only the clipboards before it
        // are reset, and later ones keep their data.
        for (CtxClipboardImpl clipBoard : clipBoards) {
            //Only get the description from the first clipboard in the list
            //that has a primary Clip data
            if(clipBoard.getPrimaryClip() != null)
            {
            	description = clipBoard.getPrimaryClip().getDescription();
            	break;
            }
            else {
            	clipBoard.reset();
            }
        }
        return description;
    }

    /**
     * Never returns null: "" when no clipboard has text. Empty clipboards before the first match
     * are reset and later ones are left as they are.
     */
    public CharSequence getText() {
        Log.d("ctxClipboardStrategy", "getText");
        List<CtxClipboardImpl> clipBoards = PolicyManager.getPasteClipboards();
        CharSequence text = "";
        for (CtxClipboardImpl clipBoard : clipBoards) {
        	//Only get the text from the first clipboard in the list
            //that has it
        	text = null;
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        		ClipData clipData = clipBoard.getPrimaryClip();
        		if((clipData != null) && (clipData.getItemCount()>0)) {
        			text = clipData.getItemAt(0).getText();
        		}
            }
        	else {
        		text = clipBoard.getText();
			}
            if(text!=null && text.length() > 0) {
            	return text;
			}
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || clipBoard.getPrimaryClip() == null) {
            	clipBoard.reset();
            }
        }
        return "";
    }

    public boolean hasPrimaryClip() {
        Log.d("ctxClipboardStrategy", "hasPrimaryClip");
        List<CtxClipboardImpl> clipBoards = PolicyManager.getPasteClipboards();
        boolean hasPrimaryClip = false;
        for (CtxClipboardImpl clipBoard : clipBoards) {
            // The non-short-circuit | calls hasPrimaryClip on every clipboard. The result is true
            // if any has one, and false for an empty list.
            hasPrimaryClip = clipBoard.hasPrimaryClip() | hasPrimaryClip;
        }
        return hasPrimaryClip;
    }

    public boolean hasText() {
        Log.d("ctxClipboardStrategy", "hasText");
        List<CtxClipboardImpl> clipBoards = PolicyManager.getPasteClipboards();
        boolean hasText = false;
        for (CtxClipboardImpl clipBoard : clipBoards) {
            hasText = clipBoard.hasText() | hasText;
        }
        return hasText;
    }
    
    void postProcessSetText () {
    	//Clear other clipboards that are not allowed when there is a 
		//Full Cut OR Copy operation that occurred
    	List<CtxClipboardImpl> clearOnCutCopyClipboards = PolicyManager.getClipboardsToClearOnCopy();
		for (CtxClipboardImpl emptyClipboard : clearOnCutCopyClipboards) {
    		emptyClipboard.reset(); //set to blank;
    	}
    }

    public void removePrimaryClipChangedListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        CtxClipboardImpl ctxClipBoard = PolicyManager.getPublicClipboard();
        ctxClipBoard.removePrimaryClipChangedListener(listener);
    }

    /**
     * data must hold at least one item. Non-system clipboards also get item 0's text so that their
     * getText matches the clip.
     */
    public void setPrimaryClip(ClipData data) {
        Log.d("ctxClipboardStrategy", "setPrimaryClip");
        List<CtxClipboardImpl> clipBoards = PolicyManager.getCopyClipboards();
        for (CtxClipboardImpl clipBoard : clipBoards) {
            clipBoard.setPrimaryClip(data);
            if(!clipBoard.isAndroidSystemClipboard()) {
            	CharSequence text = data.getItemAt(0).getText();
                clipBoard.setText(text);
            }
        }

		//Clear other clipboards that are not allowed when there is a 
		//Full Cut OR Copy operation that occurred
    	List<CtxClipboardImpl> clearOnCutCopyClipboards = PolicyManager.getClipboardsToClearOnCopy();
		for (CtxClipboardImpl emptyClipboard : clearOnCutCopyClipboards) {
    		emptyClipboard.reset(); //set to blank;
    	}
    }

    public void setText(CharSequence text) {
        Log.d("ctxClipboardStrategy", "setText");
        List<CtxClipboardImpl> clipBoards = PolicyManager.getCopyClipboards();
        for (CtxClipboardImpl clipBoard : clipBoards) {
            clipBoard.setText(text);
            // On HONEYCOMB and later a plain-text clip is stored as well, so readers of
            // getPrimaryClip see the same text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            	ClipData data = ClipData.newPlainText(null, text);
                clipBoard.setPrimaryClip(data);
                
            }
        }
        
        //Clear other clipboards that are not allowed when there is a 
		//Full Cut OR Copy operation that occurred
        postProcessSetText();
    }

    /**
     * Both branches already reset the clear-on-copy clipboards, and the trailing
     * postProcessSetText resets them once more.
     */
    public void setTextSamsung(CharSequence text) {
        Log.d("ctxClipboardStrategy", "setTextSamsung");
        CtxClipboardStrategy strategy = CtxClipboardStrategy.getStrategy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	ClipData data = ClipData.newPlainText(null, text);
            strategy.setPrimaryClip(data);
        }
        else {
        	strategy.setText(text);
        }
        
        //Clear other clipboards that are not allowed when there is a 
		//Full Cut OR Copy operation that occurred
        postProcessSetText();
    }
}

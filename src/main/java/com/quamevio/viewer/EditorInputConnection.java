/*
 * Turns soft-keyboard editing into key events for the target view. Committed and composing text is
 * compared with the editable's current text. The differing tail is erased with DEL key presses,
 * and the rest is sent as new text. Requests for text before and after the cursor get dash padding
 * instead of real content.
 */
package com.quamevio.viewer;

import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

import com.seltaren.log.Log2;

class EditorInputConnection extends BaseInputConnection {

  private static final int MAX_TEXT_LENGTH = 1024;
  /**
   * Holds 1024 '-' characters: the array starts as 1024 NUL chars, and each NUL is replaced by a
   * dash.
   */
  private static final String PADDING = new String(new char[MAX_TEXT_LENGTH]).replace("\0", "-");

  private String previousText = null;
  private String currentText = null;
  private String tag = "ECInputConnection: ";

  public EditorInputConnection(View targetView, boolean fullEditor) {
    super(targetView, fullEditor);
  }

  @Override
  public boolean deleteSurroundingText(int before, int after) {
    Log2.debug(tag + "deleteSurroundingText: " + before + "---" + after);
    // Only the count before the cursor is acted on; the after count is logged but produces no key
    // events.
    if (before > 0) {
      sendBackspaces(before);
    }
    return true;
  }

  @Override
  public boolean commitText(CharSequence text, int newCursorPosition) {
    Log2.debug(tag + "commitText: " + newCursorPosition);

    previousText = super.getEditable().toString();
    currentText = text.toString();

    // compareLen ends as the length of the common prefix. For example, previous "hello" and text
    // "help" give 3, so 2 backspaces remove "lo" and only "p" is committed.
    int compareLen = 0;
    while (compareLen < previousText.length() && compareLen < currentText.length()) {
      if (previousText.charAt(compareLen) == currentText.charAt(compareLen)) {
        compareLen++;
      } else {
        break;
      }
    }

    sendBackspaces(previousText.length() - compareLen);
    CharSequence newText = text.subSequence(compareLen, text.length());

    Log2.debug(tag + "commitText: " + previousText.length() + ":" + currentText.length()
            + " : Sending: " + newText.length());
    return super.commitText(newText, newCursorPosition);
  }

  @Override
  public boolean finishComposingText() {

    super.getEditable().clear();
    Log2.debug(tag + "finishComposingText");
    previousText = super.getEditable().toString();
    sendBackspaces(previousText.length());
    return super.finishComposingText();
  }

  @Override
  public boolean setComposingText(CharSequence text, int newCursorPosition) {
    Log2.debug(tag + "setComposingText: " + newCursorPosition);

    previousText = super.getEditable().toString();

    // The super call updates the editable first, so currentText is the composing text as the base
    // class stores it.
    boolean result = super.setComposingText(text, newCursorPosition);
    currentText  = super.getEditable().toString();

    int compareLen = 0;
    while (compareLen < previousText.length() && compareLen < currentText.length()) {
      if (previousText.charAt(compareLen) == currentText.charAt(compareLen)) {
        compareLen++;
      } else {
        break;
      }
    }
    // No backspaces when the composing text is empty
    if (!currentText.equals("")) {
      sendBackspaces(previousText.length() - compareLen);
    }
    String nonMatchingText = currentText.substring(compareLen);
    // This KeyEvent constructor builds an ACTION_MULTIPLE event that carries the whole string. For
    // example, previous "ab" and composing "ac" send one backspace, then "c".
    super.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), nonMatchingText, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
    Log2.debug(tag + String.format("KeyMultiple setComposingText newCursorPosition=%d "
            + "previous=%d composing=%d", newCursorPosition, previousText.length(), currentText.length()));
    return result;
    }

    /**
     * Sends previousLen DEL down/up pairs and reuses the same two event objects; a count of zero
     * or less sends nothing.
     */
    private void sendBackspaces(int previousLen) {
      if (previousLen > 0) {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL);
        Log2.debug(tag + String.format("sendBackspaces count=%d", previousLen));
        while ((previousLen--) > 0) {
          super.sendKeyEvent(downEvent);
          super.sendKeyEvent(upEvent);
        }
      }
    }

    @Override
    public CharSequence getTextBeforeCursor(int length, int flags) {
      CharSequence text = null;
      if (length > 0) {
        // Reports up to 1024 dashes whatever the real text is, so a request for 5000 returns 1024;
        // a length of zero or less returns null.
        length = Math.min(length, MAX_TEXT_LENGTH);
        text = PADDING.subSequence(0, length);
      }
      return text;
    }

    @Override
    public CharSequence getTextAfterCursor(int length, int flags) {
      CharSequence text = null;
      if (length > 0) {
        length = Math.min(length, MAX_TEXT_LENGTH);
        text = PADDING.subSequence(0, length);
      }
      return text;
  }
}

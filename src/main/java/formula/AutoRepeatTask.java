package formula;

import com.valroro.wordprocessor.TabStopMarker;

// Timer that calls back into the editor when it finishes.
public final class AutoRepeatTask extends EmptyTimer {
  private TabStopMarker editor;
  
  public AutoRepeatTask(TabStopMarker editor, long delay, long interval) {
  	// Delay and interval are fixed at 250 ms; the arguments are not used.
  	super(250L, 250L);
  	this.editor = editor;
  }
  
  @Override
  public final void onFinish() {
  	// Finishing only asks the editor to cancel its timer.
  	editor.cancelTimer();
  }
}

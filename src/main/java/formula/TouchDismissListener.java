package formula;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
	private QuickAction quickAction;

	TouchDismissListener(QuickAction quickAction) {
		this.quickAction = quickAction;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		final boolean result;
		
		// Consumes only outside touches and dismisses on them, unless the popup is sticky; all
		// other touches pass on.
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE && !quickAction.sticky){
			quickAction.popupWindow.dismiss();
			result = true;
		}
		else {
			result = false;
		}
		
		return result;
	}
}

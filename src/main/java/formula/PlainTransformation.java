package formula;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * A text transformation that shows the text as it is (no caps, no password dots); set on a
 * TextView to drop the transformation its style gave it.
 */
public final class PlainTransformation implements TransformationMethod {
	public PlainTransformation(Context context) {
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return source;
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
	}
}

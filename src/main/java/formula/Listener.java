/*
 * Single callback that receives the RulerHandle it is applied with.
 */
package formula;

import com.valroro.wordprocessor.RulerHandle;

public interface Listener {
	void onApply(RulerHandle handler);
}

/*
 * Callbacks for ruler events: scale changes, the ruler being shown, hidden or changed, and a
 * reset.
 */
package formula;

import com.valroro.wordprocessor.DocumentRuler;

public interface RulerListener {
    void onScale(float scale);

    void onRulerShown(DocumentRuler ruler);

    void onRulerHidden(DocumentRuler ruler);

    void onRulerChanged(DocumentRuler ruler);

    void onReset();
}

/*
 * Ruler listener variant whose callback receives the changed document ruler.
 */
package formula;

import com.valroro.wordprocessor.DocumentRuler;

public interface DocumentRulerListener extends RulerListener
{

    void onRulerChanged2(DocumentRuler documentRuler);

}

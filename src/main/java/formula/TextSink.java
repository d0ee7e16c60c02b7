/*
 * Callback that receives text one string at a time.
 */
package formula;

public interface TextSink {
	
	void accept(String text);
}

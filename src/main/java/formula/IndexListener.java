/*
 * A callback that receives a single int index through accept.
 */
package formula;

public interface IndexListener {
	void accept(int idx);
}

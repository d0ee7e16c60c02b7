/*
 * Names three separator choices between paragraph texts: tab, space and nothing.
 */
package formula;

public enum ParaTextSeparator {

	_ns_tab(0), _ns_space(1), _ns_nothing(2);

	private ParaTextSeparator(int v) {
	}
}

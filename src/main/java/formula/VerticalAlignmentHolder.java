/*
 * Mutable box for a VerticalAlignment that starts at top unless one is passed in.
 */
package formula;

public final class VerticalAlignmentHolder {
	public VerticalAlignment verticalAlignment = VerticalAlignment._cf_va_top;

	public VerticalAlignmentHolder() {
		verticalAlignment = VerticalAlignment._cf_va_top;
	}
	
	public VerticalAlignmentHolder(VerticalAlignment alignment) {
		verticalAlignment = alignment;
	}
}

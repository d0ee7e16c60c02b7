/*
 * Mutable box for a HorizontalAlignment that defaults to general, so a caller can receive an
 * alignment through an argument.
 */
package formula;

public final class HorizontalAlignmentHolder {
	public HorizontalAlignment horizontalAlignment = HorizontalAlignment._cf_ha_general;

	public HorizontalAlignmentHolder() {
		horizontalAlignment = HorizontalAlignment._cf_ha_general;
	}

	public HorizontalAlignmentHolder(HorizontalAlignment horizontalAlignment2) {
		horizontalAlignment = horizontalAlignment2;
	}
}

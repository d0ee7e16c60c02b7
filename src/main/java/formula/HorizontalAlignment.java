/*
 * Horizontal alignment choices; the constructor discards each constant's int code.
 */
package formula;

public enum HorizontalAlignment
{
	_cf_ha_invalid(-1),
	_cf_ha_general(0),
	_cf_ha_center(1),
	_cf_ha_right(2),
	_cf_ha_left(3);
	
	private HorizontalAlignment(int val) {}
}

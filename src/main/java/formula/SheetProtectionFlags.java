/*
 * Names the sheet actions a protection setting can allow, each as a one-bit mask in bitValue, so
 * permissions are combined by OR into one int and tested with AND.
 */
package formula;

public enum SheetProtectionFlags {
	_spa_none(0x00000000),
	_spa_select_locked_cells(0x00000001),
	_spa_select_unlocked_cells(0x00000002),
	_spa_auto_filter(0x00000004),
	_spa_sort(0x00000008),
	_spa_delete_rows(0x00000010),
	_spa_delete_cols(0x00000020),
	_spa_insert_hyperlinks(0x00000040),
	_spa_insert_rows(0x00000080),
	_spa_insert_cols(0x00000100),
	_spa_format_rows(0x00000200),
	_spa_format_cols(0x00000400),
	_spa_format_cells(0x00000800),
	_spa_pivot_tables(0x00001000),
	_spa_scenarios(0x00002000),
	_spa_objects(0x00004000);
	final int bitValue;
	SheetProtectionFlags(int bitValue) {
		this.bitValue = bitValue;
	}
}

/*
 * Holds two lookup tables that turn an enum constant's ordinal into a small case number, so code
 * can branch on constants by integer. Each entry is filled in its own try block. If a constant is
 * missing, the NoSuchFieldError is caught and that slot stays 0, a value no case number here uses.
 */
package formula;

final class SwitchMaps {
  /**
   * Sized to the number of ordered constants. Only slots 1 and 2 are set, to case numbers 2 and 1,
   * and every other slot stays 0.
   */
  static final int[] unboxedEnumMap = new int[OrderedConstants.values().length];
  static final int[] $SwitchMap$o2$PlaceholderFieldType;

  static {
    try {
      int third = OrderedConstants.THIRD;
      unboxedEnumMap[2] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      int second = OrderedConstants.SECOND;
      unboxedEnumMap[1] = 2;
    } catch (NoSuchFieldError e) {}
    // Each date-time field type maps to its position in the sequence plus one: _pft_datetime gives
    // 1, _pft_datetime5 gives 6, and so on up to _pft_datetime13, which gives 14.
    $SwitchMap$o2$PlaceholderFieldType = new int[PlaceholderFieldType.values().length];
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime1.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime2.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime3.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime4.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime5.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime6.ordinal()] = 7;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime7.ordinal()] = 8;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime8.ordinal()] = 9;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime9.ordinal()] = 10;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime10.ordinal()] = 11;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime11.ordinal()] = 12;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime12.ordinal()] = 13;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$o2$PlaceholderFieldType[PlaceholderFieldType._pft_datetime13.ordinal()] = 14;
    } catch (NoSuchFieldError e) {}
  }
}

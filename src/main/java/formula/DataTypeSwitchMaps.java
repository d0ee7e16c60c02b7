package formula;

/**
 * Empty type with no members; it holds no state or behavior.
 */
final class DataTypeSwitchMaps {
}

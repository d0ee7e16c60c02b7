package formula;

/**
 * Holds no members; nothing in this file creates an instance.
 */
final class EnumSwitchMaps {
}

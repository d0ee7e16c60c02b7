/*
 * Declares an empty package-private class with no members.
 */
package formula;

final class EnumSwitchMaps10 {
}

/*
 * Declares an empty package-private final class with no members.
 */
package formula;

final class EnumSwitchMaps12
{
}

/*
 * Declares an empty package-private final class with no fields or methods.
 */
package formula;

final class CellTypeSwitchMap3
{
}

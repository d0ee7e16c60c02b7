/*
 * An empty final class with no fields or methods; nothing in it runs.
 */
package formula;

final class EnumSwitchMaps4 {
}

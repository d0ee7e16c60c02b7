/*
 * Declares an empty final class with no members, so it carries no state and no behaviour.
 */
package formula;

final class RecordTypeSwitchMap
{
}

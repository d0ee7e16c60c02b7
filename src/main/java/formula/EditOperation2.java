/*
 * The two structural edits, delete or insert, that an AxisEvent carries.
 */
package formula;

public enum EditOperation2
{
    DELETE, INSERT
}

/*
 * Mutable holder with one public picture field and no behaviour.
 */
package formula;

public final class ContentHolder2
{
    public Picture picture;
}

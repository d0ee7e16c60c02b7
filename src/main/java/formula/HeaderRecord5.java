/*
 * Creates a CStringAtom whose base constructor always receives byte 0 and char 0.
 */
package formula;

final class HeaderRecord5 extends CStringAtom
{
    public HeaderRecord5()
    {
        super((byte) 0x0, (char) 0x0);
    }
}

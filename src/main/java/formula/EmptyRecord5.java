/*
 * Creates a CStringAtom whose base constructor always receives byte 0 and char 1.
 */
package formula;

final class EmptyRecord5 extends CStringAtom
{
    public EmptyRecord5()
    {
        super((byte) 0x0, (char) 0x1);
    }
}

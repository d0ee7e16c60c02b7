package formula;

final class CharacterStyleDefault extends CStringAtom
{
    public CharacterStyleDefault()
    {
        super((byte)0, '\u0002');
    }
}

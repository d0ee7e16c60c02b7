package formula;

/** Receives a text effect (the font's vertical position) read from a range. */
final class TextEffectHolder
{
    public FontVerticalType value = FontVerticalType._fvt_baseline;
}

/*
 * Adds four bytes after the base WrapperNode content: reading skips them and writing emits a zero
 * 32-bit integer, so both directions cover the same length.
 */
package formula;

final class StreamEntry extends WrapperNode
{
    public StreamEntry()
    {
        super();
    }


    @Override
    public final void onReleased()
    {
    }


    @Override
    public final boolean readContents(ByteArraySource source, IdCounter window)
    {
        boolean valid = super.readContents(source, window);

        // The four bytes are skipped only after a successful base read, so a failure leaves the
        // position where the base read stopped.
        if (valid == true)
            source.skip(4);

        return valid;
    }


    @Override
    public final boolean writeContents(ByteArrayWriter source, IdCounter window)
    {
        boolean valid = super.writeContents(source, window);

        // The padding is written only after the base part succeeds.
        if (valid == true)
            return valid && CurrencyData.writeInt32(source, 0);

        return valid;
    }
}

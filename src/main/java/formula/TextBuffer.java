/*
 * Mutable string wrapper over the inherited value field, with insertion, appending, replacement,
 * deletion and search-and-replace within a range; each edit builds a new String. The three
 * conversion methods all call the base makeMutable and return the same object.
 */
package formula;

public final class TextBuffer extends StringValue
{
    @Override
    public final DocumentLayoutHelper asBase()
    {
        super.makeMutable();
        return this;
    }
    
    @Override
    public final StringValue makeMutable()
    {
        super.makeMutable();
        return this;
    }
    
    public final TextBuffer asBuffer()
    {
        super.makeMutable();
        return this;
    }
    
    public final void insertAt(String aText, int aPos)
    {
        // aPos must lie between 0 and the current length, or substring throws
        // StringIndexOutOfBoundsException.
        value = value.substring(0, aPos) + aText + value.substring(aPos);
    }
    
    public final void insertBuffer(StringValue that, int aPos)
    {
        insertAt(that.value, aPos);
    }
    
    public final void append(String aText)
    {
        value = value + aText;
    }
    
    public final void appendBuffer(StringValue that)
    {
        append(that.value);
    }
    
    public final void setText(String aText)
    {
        // Null becomes the empty string, so value is not null after this call.
        value = aText != null ? aText : "";
    }

    public final void setText(StringValue aText)
    {
        setText(aText != null ? aText.value : null);
    }
    
    public final void setBuffer(StringValue that)
    {
        setText(that.value);
    }
    
    public final void replaceRange(ByteRange2 aRange, StringValue aText)
    {
        // Keeps the text before start and after start plus length; a range running past the end
        // makes substring throw.
        value = value.substring(0, aRange.start) + aText.value + value.substring(aRange.start + aRange.length);
    }
    
    public final void deleteRange(ByteRange2 aRange)
    {
        value = value.substring(0, aRange.start) + value.substring(aRange.start + aRange.length);
    }
    
    private int replaceOccurrences(String aText, String aValue, int aFlags, int aStart, int aLength)
    {
        int count = 0;
        int aTestCount = aText.length();
        // An empty search text replaces nothing and returns 0.
        if (aTestCount > 0)
        {
            int offset = aStart;
            String aTest = value;
            int aCount = value.length();
            int aValueCount = aValue.length();
            int aStop = aStart + aLength;
            int aDelta = aValueCount - aTestCount;
            // Bit 0 of aFlags selects a search that ignores case by upper-casing the search text
            // and a copy of the value; the stored value keeps its case.
            boolean aNoCase = (aFlags & 1) != 0;
            if (aNoCase)
            {
                aText = aText.toUpperCase();
                aTest = aTest.toUpperCase();
            }
            offset = aTest.indexOf(aText, offset);
            // Only matches that end within the stop limit count; after each replacement the stop
            // moves by the length difference, so it still marks the end of the original range.
            while (offset != -1 && offset + aTestCount <= aStop)
            {
                count++;
                value = value.substring(0, offset) + aValue + value.substring(offset + aTestCount, aCount);
                aStop += aDelta;
                aCount += aDelta;
                // The search resumes after the inserted text, so a replacement that contains the
                // search text is not matched again. Example: "aXaXa" with "a" replaced by "bb"
                // over start 0 and length 5 gives "bbXbbXbb" and a count of 3.
                offset += aValueCount;
                aTest = aNoCase ? value.toUpperCase() : value;
                offset = aTest.indexOf(aText, offset);
            }
        }
        return count;
    }
    
    private int replaceOccurrencesText(String aText, StringValue that, int aFlags, int aStart, int aLength)
    {
        return replaceOccurrences(aText, that.value, aFlags, aStart, aLength);
    }
    
    public final int replaceWithinRange(String aText, String aValue, int aFlags, ByteRange2 aRange)
    {
        // The range's start and length bound the search; the result is the number of replacements
        // made.
        return replaceOccurrences(aText, aValue, aFlags, aRange.start, aRange.length);
    }
    
    public final int replaceTextWithinRange(String aText, StringValue that, int aFlags, ByteRange2 aRange)
    {
        return replaceOccurrencesText(aText, that, aFlags, aRange.start, aRange.length);
    }
    
    public final int replaceBufferWithinRange(StringValue that, StringValue to, int aFlags, ByteRange2 aRange)
    {
        return replaceOccurrencesText(that.value, to, aFlags, aRange.start, aRange.length);
    }
}

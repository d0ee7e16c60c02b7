package formula;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

/**
* This is a mutable string.
*
*/
public class StringValue extends DocumentLayoutHelper
{
    /**
     * Make an empty string.
     */
    public StringValue()
    {
        value = "";
    }

    /**
     * Make a string with the specified contents.
     */
    public StringValue(String inVal)
    {
        // A null argument becomes the empty string, so value is never null after construction.
        value = inVal == null ? "" : inVal;
    }

    /**
     * make a string from a character.
     */
    public static StringValue ofChar(char inVal)
    {
        // One-character string.
        return new StringValue(new String(new char[] { inVal }));
    }
    
    /**
     * make a string from an array of characters.
     */
    public static StringValue ofChars(char[] inVal, int length)
    {
        // Uses the first length characters; unlike setChars, a zero character is kept.
        return new StringValue(new String(inVal, 0, length));
    }
    
    /**
     * make a string from an array of bytes.
     */
    public static StringValue ofBytes(byte[] inVal, int length, TextEncoding encoding)
    {
        StringValue ret = new StringValue();
        ret.setBytes(inVal, 0, length, encoding);
        return ret;
    }
    
    /**
     * Make a format string.
     */
    public static StringValue formatOf(StringValue inVal, Object... args)
    {
        StringValue ret = new StringValue();
        // Formatting goes through setFormatted, so the English locale applies.
        ret.setFormatted(inVal.value, args);
        return ret;
    }
    
    /** @see java.lang.Object#toString() */
    @Override
    public String toString() {return value;}
    
    /**
     * Set the string to the specified value
     */
    public final StringValue setValue(String inVal)
    {
        // Every setter calls the base class asBase before changing value; null becomes the empty
        // string.
        super.asBase();
        value = inVal == null ? "" : inVal;
        return this;
    }
    
    /**
     * Set the string to the specified value
     */
    public final StringValue setFrom(StringValue inVal)
    {
        // A null inVal throws NullPointerException when its value is read.
        return setValue(inVal.value);
    }
    
    /**
     * set the string from a character.
     */
    public final StringValue setChar(char inVal)
    {
        super.asBase();
        value = "" + inVal;
        return this;
    }
    
    /** 
     * set the string from an array of characters, stopping at a null character. 
     */
    public final StringValue setChars(char[] inVal, int offset, int length)
    {
        super.asBase();
        StringBuilder buffer = new StringBuilder();
        
        // Copies at most length characters and stops at the first zero; {'a','b',0,'c'} with
        // length 4 gives "ab".
        for( ; --length >= 0; )
        {
            char ch = inVal[ offset++ ];
            if( ch == 0 ) break;
            buffer.append(ch);
        }
        
        value = new String(buffer);
        
        return this;
    }
    
    /**
     * set the string from an array of bytes.
     */
    public final StringValue setBytes(byte[] inVal, int offset, int length, TextEncoding encoding)
    {
        super.asBase();
        
        // Encodings other than UTF-8 are decoded by hand, one 16-bit or 8-bit unit per character.
        if (encoding != TextEncoding.NSUTF8StringEncoding)
    {
        StringBuilder buffer = new StringBuilder( length );
        
        for(;length > 0; )
        {
            char c;
            if( encoding == TextEncoding.NSUnicodeStringEncoding )  // 16-bit chars
            {
                // Low byte first: bytes 0x41, 0x00 give 'A'.
                c = (char)(((inVal[offset ] & 0xff) << 0) |
                           ((inVal[offset+1] & 0xff) << 8));
                offset += 2;
                length -= 2;
            }
            else  // 8-bit chars
            {
                // Each byte 0 to 255 becomes the character with that code.
                c = (char)(((inVal[offset ] & 0xff) << 0));
                offset += 1;
                length -= 1;
            }
            
            buffer.append(c);
        }
        
        value = buffer.toString();
    }
        else  // utf-8
        {
            // UTF-8 goes through the standard charset decoder.
            value = new String(inVal, offset, length, Charset.forName("UTF-8"));
        }
        
        return this;
    }
    
    /**
     * Set a formatted String.
     */
    public final StringValue setFormatted(String inFmt, Object... args)
    {
        super.asBase();
        // The English locale keeps '.' as the decimal separator whatever the default locale is.
        value = String.format(Locale.ENGLISH, inFmt, args);
        return this;
    }
    
    /**
     * Set a formatted String.
     */
    public final StringValue setFormattedFrom(StringValue inFmt, Object... args)
    {
        return setFormatted(inFmt.value, args);
    }
    
    /**
     * Set the string to the specified padded integer.
     * @param i The integer to be converted to a string.
     * @param width The width to which the string is to be padded.
     * @return This string, set to the specified integer.
     */
    public final StringValue setPaddedInt(int i, int width)
    {
        super.asBase();
        final char zeroChar = '0';
        // wid counts characters written so far, including any sign; dex is where each more
        // significant digit is inserted.
        int wid = 1;
        int dex = 0;
        
        StringBuilder aString = new StringBuilder();
        if( i != 0 )
        {
            if( i < 0 )
            {
                i = -i;
                aString.append('-');
                // The width excludes the sign: (-42, 5) gives "-00042" and (42, 5) gives "00042".
                width += 1;
                dex = 1;
            }
            else
            {
                wid = 0;
            }
            
            while( i > 0 )
            {
                int r = i % 10;
                
                // The first digit is appended; later ones are inserted at dex, ahead of the less
                // significant digits.
                if( dex == wid )
                    aString.append((char)(zeroChar + r));
                else
                    aString.insert(dex, (char)(zeroChar + r));
                i /= 10;
                
                wid += 1;
            }
            // Pad with zeros after the sign.
            while( wid < width )
            {
                // Zeros go after the sign, never before it.
                aString.insert(dex, '0');
                wid += 1;
            }
        }
        else
        {
            // Zero prints width zeros, at least one: (0, 3) gives "000" and (0, 0) gives "0".
            do
                aString.append('0');
            while( --width > 0 );
        }
        
        value = aString.toString();
        return this;
    }
    
    /**
     * Return the length of a string, in characters.
     */
    public final int length() {return value.length();}
    
    /**
     * Return the specified character of a string, in 16-bit characters.
     */
    public final char charAt(int inDex) {return (value.charAt(inDex));}
    
    /**
     * Return the specifed part of a string.
     */
    public final StringValue substringFrom(int fromDex)
    {
        return new StringValue(value.substring(fromDex));
    }
    
    /**
     * Return the specified part of a string
     * @param toDex = the desired length
     */
    public final StringValue substringTo(int toDex)
    {
        // toDex is the exclusive end index, so it equals the length of the result.
        return new StringValue(value.substring(0, toDex));
    }
    
    /**
     * Return the specified part of a string
     */
    public final StringValue substringIn(ByteRange2 inRange)
    {
        // The range covers start up to start + length, exclusive.
        return new StringValue(value.substring(inRange.start, inRange.start+inRange.length));
    }
    
    /**
     * Convert the string to an int.
     */
    public final int toInt()
    {
        try
        {
            int len = value.length();
            int i = 0;
            // Skips leading spaces and control characters, anything up to ' '.
            for( ; i < len && value.charAt(i) <= ' '; i += 1 );
            if( i < len )
            {
                int j, k;
                // j marks where the number text starts, including any sign; k records whether
                // there was leading whitespace.
                k = j = i;
                if( value.charAt(i) == '+' ) i += 1;
                else
                    if( value.charAt(i) == '-' ) i += 1;
                
                boolean seenDigit = false;
                for( ; i < len; i += 1 )
                {
                    char c = value.charAt(i);
                    if( c < '0' || c > '9' ) break;
                    seenDigit = true;
                }
                if(      ! seenDigit )
                    ;
                else
                    if(      k == 0 && i == len )
                        return Integer.valueOf(value).intValue();
                    else
                        return Integer.valueOf(value.substring(j, i)).intValue();
            }
        }
        catch( Exception e ) {}
        // No digits, or a value that overflows int such as "99999999999", gives 0.
        return 0;
    }
    
    /**
     * Convert the string to a long.
     */
    public final long toLong()
    {
        try
        {
            int len = value.length();
            int i = 0;
            for( ; i < len && value.charAt(i) <= ' '; i += 1 );
            if( i < len )
            {
                int j, k;
                k = j = i;
                if( value.charAt(i) == '+' ) i += 1;
                else
                    if( value.charAt(i) == '-' ) i += 1;
                
                boolean seenDigit = false;
                for( ; i < len; i += 1 )
                {
                    char c = value.charAt(i);
                    if( c < '0' || c > '9' ) break;
                    seenDigit = true;
                }
                if(      ! seenDigit )
                    ;
                else
                    if(      k == 0 && i == len )
                        return Long.valueOf(value).longValue();
                    else
                        return Long.valueOf(value.substring(j, i)).longValue();
            }
        }
        catch( Exception e ) {}
        // No digits, or a value that overflows long, gives 0.
        return 0L;
    }
    
    /**
     * Convert the string to a double.
     */
    public final double toDouble()
    {
        try
        {
            int len = value.length();
            int i = 0;
            for( ; i < len && value.charAt(i) <= ' '; i += 1 );
            if( i < len )
            {
                int j, k;
                k = j = i;
                // A leading '+' is left out of the parsed text, which also rules out the
                // whole-string parse.
                if( value.charAt(i) == '+' ) { i += 1; k = j = i; }
                else
                    if( value.charAt(i) == '-' ) i += 1;
                
                boolean seenDigit = false;
                while( i < len )
                {
                    char c = value.charAt(i);
                    if( c < '0' || c > '9' ) break;
                    i += 1;
                    seenDigit = true;
                }
                if(      i < len )
                {
                    if(      value.charAt(i) == '.' )
                    {
                        i += 1;
                        while( i < len )
                        {
                            char c = value.charAt(i);
                            if( c < '0' || c > '9' ) break;
                            i += 1;
                            seenDigit = true;
                        }
                    }
                    // An exponent is considered only after at least one mantissa digit.
                    if(      seenDigit && i < len && ( value.charAt(i) == 'e' || value.charAt(i) == 'E' ) )
                    {
                        // The exponent counts only if it has digits.
                        int mantissaEnd = i;
                        i += 1;
                        boolean seenExponentDigit = false;
                        if( i < len )
                        {
                            if( value.charAt(i) == '+' || value.charAt(i) == '-' ) i += 1;
                            while( i < len )
                            {
                                char c = value.charAt(i);
                                if( c < '0' || c > '9' ) break;
                                i += 1;
                                seenExponentDigit = true;
                            }
                        }
                        // "1.5e" or "1.5e+" drops the dangling exponent and parses "1.5".
                        if(      ! seenExponentDigit ) i = mantissaEnd;
                    }
                }
                // A slice with no digits, such as "." or "-", fails to parse and yields 0.0.
                if(      k == 0 && i == len )
                    return Double.valueOf(value).doubleValue();
                else
                    return Double.valueOf(value.substring(j, i)).doubleValue();
            }
        }
        catch( Exception e ) {}
        return 0.0;
    }
    
    /**
     * Return the first occurrence of any of the specified characters
     */
    private ByteRange2 findAnyCharInRange(CharSpan inChars, int searchOptions, ByteRange2 inRange)
    {
        // Finds the earliest match of any listed character inside the range; no match gives start
        // Integer.MAX_VALUE with length 1.
        int index = -1;
        int upper = inRange.start+inRange.length;
        
        for( char ch: inChars.chars )
        {
            int newIndex = value.indexOf(ch, inRange.start);
            // Matches at or past the end of the range are ignored.
            if( newIndex != -1 && newIndex < upper && (index == -1 || newIndex < index) )
            {
                index = newIndex;
            }
        }
        return index != -1 ? new ByteRange2( index, 1 ) : new ByteRange2( Integer.MAX_VALUE, 1 );
    }
    
    /**
     * Return the first occurrence of any of the specified characters
     */
    public final ByteRange2 findAnyChar(CharSpan inChars)
    {
        return  findAnyCharInRange(inChars, 0, new ByteRange2( 0, value.length() ));
    }
    
    /**
     * Return the found substring within the specified range.
     */
    public final ByteRange2 findInRange(StringValue inFor, int searchOptions, ByteRange2 inRange)
    {
        return searchRange(inFor.value, searchOptions, inRange);
    }
    
    /**
     * Return the found substring, using the specified search options.
     */
    public final ByteRange2 findFrom(StringValue inFor, int searchOptions)
    {
        return findInRange(inFor, searchOptions, new ByteRange2( 0, value.length() ));
    }
    
    /**
     * Return the first found substring
     */
    public final ByteRange2 findFirst(StringValue inFor)
    {
        return findFrom(inFor, 0);
    }
    
    private ByteRange2 searchRange(String target, int searchOptions, ByteRange2 inRange)
    {
        int index = -1;
        int targetLen = target.length();
        
        // A target longer than the range, an empty range, or a range outside the string gives no
        // match.
        if( targetLen > inRange.length ||
           inRange.start < 0 ||
           inRange.length <= 0 ||
           inRange.start + inRange.length > value.length() )
            ;
        else
        {
            // Option 4: search backwards.
            boolean backwards = (searchOptions & 4) != 0;
            
            // Option 1: ignore case.
            if( (searchOptions & 1) == 0 )
            {
                if( backwards )
                {
                    index = value.lastIndexOf(target, inRange.start+inRange.length-targetLen);
                    // Matches that start before the range are discarded.
                    if( index != -1 && index < inRange.start ) index = -1;
                }
                else
                {
                    // limit return index to target within the specified range
                    index = value.indexOf(target, inRange.start);
                    // A forward match must end inside the range.
                    if( index != -1 && (index+target.length()) > (inRange.start+inRange.length) ) index = -1;
                }
            }
            else
            {
                // For case-insensitive search each target character is kept in both lower and
                // upper case.
                char[] lower = new char[targetLen];
                char[] upper = new char[targetLen];
                
                for( int x = 0; x < targetLen; x += 1 )
                {
                    char c = target.charAt(x);
                    lower[x] = Character.toLowerCase(c);
                    upper[x] = Character.toUpperCase(c);
                }
                
                // end is one step past the last start tried; range (2,5) with target length 2
                // tries 2..5 forward and 5..2 backward.
                int start = backwards ? inRange.start+inRange.length-targetLen : inRange.start;
                int end   = backwards ? inRange.start-1 : inRange.start+inRange.length-targetLen+1;
                int dir = backwards ? -1 : +1;
                
            search:
                
                for( ; start != end; start += dir )
                {
                    for( int i = 0; i < targetLen; i += 1 )
                    {
                        char c = value.charAt(start+i);
                        // Characters below 'a' are compared with the upper form, those from 'a' to
                        // 128 with the lower form, and others are uppercased first.
                        if( c < 'a' )
                        {  if( c != upper[i] ) continue search;  }  // common
                        else
                            if( c <= (char)128 )
                            {  if( c != lower[i] ) continue search;  }  // common
                            else
                            {
                                c = Character.toUpperCase(c);
                                if( c != upper[i] ) continue search;
                            }
                    }
                    
                    index = start;
                    break;
                }
            }
        }
        // No match gives start Integer.MAX_VALUE with length 0, unlike findAnyChar's length 1.
        return index != -1 ? new ByteRange2( index, target.length() ) : new ByteRange2( Integer.MAX_VALUE, 0 );
    }
    
    /**
     * Return the found substring, using the specified search options.
     */
    public final ByteRange2 searchFrom(String target, int searchOptions)
    {
        return searchRange(target, searchOptions, new ByteRange2( 0, value.length() ));
    }
    
    /**
     * Compare two string values.
     * @param inVal The value to compare to 'this'.
     * @return     -1, 0 or 1.
     * */
    public final int compareValues(StringValue inVal)
    {
        // Normalizes String.compareTo to exactly -1, 0 or 1.
        int result = value.compareTo(inVal.value);
        
        return result == 0 ? 0 :
            result < 0 ? -1 :
            1;
    }
    
    /**
     * Compare two string tables.
     * */
    public final int compareTo(StringValue strB)
    {
        return compareValues(strB);
    }
    
    /**
     * Compare two string tables.
     * */
    public final int compareToString(String strB)
    {
        int result = value.compareTo(strB);
        
        return result == 0 ? 0 :
            result < 0 ? -1 :
            1;
    }
    
    /**
     * Compare two string tables ignoring case.
     * */
    
    public final int compareIgnoringCase(StringValue strB)
    {
        // Same normalization, ignoring case.
        int result = value.compareToIgnoreCase(strB.value);
        
        return result == 0 ? 0 :
            result < 0 ? -1 :
            1;
    }
    
    
    /**
     * Compare two string tables ignoring case.
     */
    public final int compareIgnoringCaseString(String strB)
    {
        int result = value.compareToIgnoreCase(strB);
        
        return result == 0 ? 0 :
            result < 0 ? -1 :
            1;
    }
    
    /** 
     * Convert a string to lower case
     */
    public final StringValue toLowerCase()
    {
        return new StringValue(value.toLowerCase());
    }
    
    /** 
     * Convert a string to upper case
     */
    public final StringValue toUpperCase()
    {
        return new StringValue(value.toUpperCase());
    }
    
    /**
     * Write a range of characters as Unicode (16-bit) to an array of bytes.
     * The bytes are always written from the start of outBuf.
     */
    public final void writeUnicodeBytes(byte[] outBuf, int atDex, ByteRange2 inRange)
    {
        // Two bytes per character, low byte first; 'A' writes 0x41, 0x00, so outBuf needs at least
        // 2 * inRange.length bytes.
        for( int i = 0; i < inRange.length; i += 1 )
        {
            char c = value.charAt(inRange.start+i);
            outBuf[(i << 1) + 0] = (byte)(c >> 0);
            outBuf[(i << 1) + 1] = (byte)(c >> 8);
        }
    }
    
    public final void copyToChars(char[] out)
    {
        // out must hold at least length() characters.
        for( int i = value.length(); --i >= 0; )
            out[i] = value.charAt(i);
    }
    
    /**
     * Convert the string to a null-terminated collection of UTF-8 bytes
     * */
    public final byte[] toUtf8Bytes()
    {
        byte[] bytes;
        
        try
        {
            byte[] cleanBytes = value.getBytes("UTF-8");
            
            // One extra byte for the zero terminator.
            bytes = new byte[cleanBytes.length+1];
            
            System.arraycopy(cleanBytes, 0, bytes, 0, cleanBytes.length);
            bytes[cleanBytes.length] = 0;
        }
        catch (UnsupportedEncodingException e)
        {
            // An unsupported encoding yields just the terminator, an empty string.
            bytes = new byte[1];
        }
        
        return  bytes;
    }
    
    public final int indexOfChar(char c, int startAt)
    {
        return value.indexOf(c, startAt);
    }
    
    public final int lastIndexOfChar(char c, int startAt)
    {
        return value.lastIndexOf(c, startAt);
    }
    
    /**
     * @see formula.DocumentLayoutHelper#asBase()
     */
    @Override
    public DocumentLayoutHelper asBase()
    {
        // Setters call the base class asBase directly, so they do not pass back through this
        // override.
        return  makeMutable();
    }
    
    /**
     * Make mutable.
     */
    public StringValue makeMutable()
    {
        super.asBase();
        return  this;
    }
    
    /**
     * A new string with the same contents, owned by the caller.
     */
    public StringValue duplicate()
    {
        return new StringValue(this.value);
    }

    /** The contents. */
    protected String value = "";
}

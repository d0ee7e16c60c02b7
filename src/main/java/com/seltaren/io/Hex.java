package com.seltaren.io;

/**
 * Utility methods to convert between byte arrays and hexadecimal strings.
 */
public class Hex {
	
    public static final char digits[] = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

    /**
     * Entries are joined with ", "; null entries appear as "[null]", and an empty array gives "".
     */
    public static String join(Object[] array) {
        String str;
        if (array.length == 0) {
            str = "";
        } else {
            str = array[0] == null ? "[null]" : array[0].toString();
            for (int i=1; i < array.length; i++) {
                str += ", " + (array[i] == null ? "[null]" : array[i].toString());
            }
        }
        return str;
    }

    public static String[] split(String str, String delim) {
        int i;
        int j;
        IntSet indexes;
        int index;
        int lastIndex;
        String sections[];
        int firstEmpty;

        // IntSet keeps delimiter positions sorted and deduplicated across all delimiter
        // characters.
        indexes = new IntSet();
        for (i=0; i < delim.length(); i++) {
            j = str.indexOf(delim.charAt(i));
            while (j > (-1)) {
                indexes.add(j);
                j++;
                j = str.indexOf(delim.charAt(i), j);
            }
        }
        // The string end closes the last section.
        indexes.add(str.length());
        int positions[] = indexes.toArray(true); //copy

        sections = new String[positions.length];
        index = 0;
        lastIndex = 0;
        firstEmpty = 0; // next free slot in sections; empty sections are skipped
        for (i=0; i < positions.length; i++) {
            index = positions[i];
            // Adjacent delimiters yield no empty section; e.g. "a,,b" split on "," gives {"a",
            // "b"}.
            if (index > lastIndex) {
                sections[firstEmpty++] = str.substring(lastIndex, index);
            }
            lastIndex = index + 1;
        }

        String newsections[] = new String[firstEmpty];
        System.arraycopy(sections, 0, newsections, 0, firstEmpty);

        return newsections;
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        boolean isequal = false;
        // Arrays of different lengths are unequal without comparing bytes.
        if (a.length == b.length) {
            for (int i=0; i < a.length; i++) {
                if (a[i] != b[i]) {
                    return false;
                }
            }
            isequal = true;
        }
        return isequal;
    }

    /**
     * Render a byte array to hexadecimal text.
     *
     * @param   buffer  the byte array in binary form
     * @return  the string representation of the given byte array
     */
    public static String toHex(byte[] buffer) { 
        return toHex(buffer, 0, buffer.length, "");
    }
  
    public static String toHex(byte[] buffer, int position, int chars, String sep) {
        // A position at or past the end gives "".
        if (position >= buffer.length) return "";

        int leftover = buffer.length - position;
        // A count of zero, a negative count or one too large means the rest of the buffer.
        if (chars <= 0 || chars >= leftover) {
            chars = leftover;
        }
        int end = position + chars;
        
        int m = (sep == null ? 0 : sep.length());
        // Every byte gets a leading separator, and the first one is cut off at the end, so {0x0A,
        // 0xFF} with ":" gives "0A:FF".
        final char[] ret = new char[(m+2) * chars];
        int i = 0;
        while (position < end) {
            if (m > 0) {
                sep.getChars(0, m, ret, i);
            }
            i += m;
            
            // Sign extension does not matter, since only the low two nibbles are used.
            int v = buffer[position++];
            ret[i++] = digits[(v >> 4) & 0x0f];
            ret[i++] = digits[v & 0x0f];
        }
        return String.valueOf(ret, m, ret.length-m); // skip the leading separator
    }
    
    /**
     * Parse a hexadecimal string into a byte buffer.
     * <p>
     * The text is read from its end.  Characters that are not hex digits
     * separate bytes; a single digit standing between separators is
     * decoded as a byte of its own.
     *
     * @param   text  the string of hexadecimal data
     * @return  the binary bytes of the data parsed from the string,
     *          or null if there is an error in converting to the byte buffer
     */
    public static LineBuffer fromHex(String text) {
    	// Bytes are filled from the end of data downward; half the length plus one fits an odd
    	// digit count. Example: "1A2" gives bytes 01 A2.
    	int pos = text.length() / 2;
    	byte data[] = new byte[pos+1]; // add 1 in case of an odd digit count
        int charPos = text.length() - 1;
        int pending = -1; // low digit waiting for its high digit
    	while (charPos >= 0) {
            int d = digitValue(text.charAt(charPos));
            if (d < 0) { // not a hex digit
                if (pending >= 0) {
                    // unmatched digit; use it as complete byte
                    data[pos] = (byte)pending;
                    pending = -1;
                    pos--;
                }
            } else if (pending < 0) { // store until the high digit follows
                // Reading backwards, the first digit of a pair is the low nibble.
                pending = d;
            } else {
                data[pos] = (byte)(pending | (d << 4));
                pending = -1;
                pos--;
            }
            charPos--;
        }
        
        // if an unmatched digit is first in line, use it as complete byte
        if (pending >= 0){
            data[pos] = (byte)pending;
            pos--;
        }
        
        LineBuffer result = new LineBuffer();
        // Only the filled tail from start onward is written, and the buffer is rewound for
        // reading.
        int start = pos + 1;
        try {
            result.write(data, start, data.length-start);
        } catch (Exception e) {
            return null;
        }
        result.setPosition(0);
        return result;
	}

    /**
     * Accepts both letter cases; every non-hex character gives a negative value, and fromHex tests
     * only the sign.
     */
    public static int digitValue(int d) {
        return  d < '0' ? -1 :
                d <= '9' ? d - '0' :
                d < 'A' ? -2 :
                d <= 'F' ? d - 'A' + 10 :
                d < 'a' ? -3 :
                d <= 'f' ? d - 'a' + 10 :
                -4;
    }

}

package formula;

/**
 * The names that a sheet's formulas refer to by number, for writing the formulas out: a sheet
 * reference index gives a sheet name (or a range of them) of this workbook, a name index gives a
 * defined name, and a sheet reference index with a name index gives an external name.
 */
final class NameResolver
{
    private final Workbook book;

    NameResolver(Workbook book)
    {
        this.book = book;
    }

    /** The sheet name (first:last for a range) of sheet reference index; null for a sheet of another book or a deleted one. */
    public final StringValue lookup(char index, boolean quote)
    {
        CharValue supBook = new CharValue((char) 0);
        ShortHolder first = new ShortHolder((short) 0);
        ShortHolder last = new ShortHolder((short) 0);
        if (book.styles == null || !book.styles.sheetRef(index, supBook, first, last) || !book.styles.isSelfBook(supBook.value))
            return null;
        SheetRecord a = first.value < 0 ? null : book.styles.sheetAt(first.value);
        SheetRecord b = last.value < 0 ? null : book.styles.sheetAt(last.value);
        if (a == null || b == null)
            return null;
        String name = a.getName().toString();
        if (last.value != first.value)
            name = name + ":" + b.getName().toString();
        return new StringValue(quote && needsQuotes(name) ? "'" + name.replace("'", "''") + "'" : name);
    }

    public final StringValue getName(char index, boolean quote)
    {
        return lookup(index, quote);
    }

    /** The defined name nameIndex (from 1). */
    public final StringValue describeName(int nameIndex)
    {
        StringValue name = book.getNameAt(nameIndex - 1);
        return name == null ? null : new StringValue(name.toString());
    }

    /** The name nameIndex (from 1) of the book that sheet reference index points at. */
    public final StringValue lookupCell(char index, int nameIndex)
    {
        CharValue supBook = new CharValue((char) 0);
        ShortHolder first = new ShortHolder((short) 0);
        ShortHolder last = new ShortHolder((short) 0);
        if (book.styles == null || !book.styles.sheetRef(index, supBook, first, last))
            return null;
        if (book.styles.isSelfBook(supBook.value))
            return describeName(nameIndex);
        StringValue name = book.styles.externalName(supBook.value, nameIndex);
        return name == null ? null : new StringValue(name.toString());
    }

    /** A sheet name other than letters, digits, '_' and '.' (or one starting with a digit) is quoted. */
    private static boolean needsQuotes(String name)
    {
        if (name.isEmpty() || Character.isDigit(name.charAt(0)))
            return true;
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.')
                return true;
        }
        return false;
    }
}

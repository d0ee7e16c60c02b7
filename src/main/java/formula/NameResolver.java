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

    /** The sheet reference index of this workbook's sheet called name (any case), added to the table when missing. */
    public final boolean matchSheet(StringValue name, CharValue index)
    {
        SheetRecord sheet;
        for (int i = 0; book.styles != null && name != null && (sheet = book.styles.sheetAt(i)) != null; i++)
        {
            if (CurrencyData.equalsIgnoreCase3(sheet.getName(), name))
            {
                int ref = book.styles.findIndex(i, true);
                index.value = (char) ref;
                return ref != -1;
            }
        }
        return false;
    }

    /** A name called as a function: the sheet reference index of this workbook and the defined name's index (from 1, 0 when undefined). */
    public final boolean resolveRef(StringValue name, CharValue index, IntHolder2 nameIndex)
    {
        int ref = book.styles == null ? -1 : book.styles.findIndex(0, true);
        index.value = (char) ref;
        nameIndex.value = book.findNameIndex(name) + 1;
        return ref != -1 && nameIndex.value != 0;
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

/*
 * Section break kinds with codes 0 to 4. fromCode decodes a stored code.
 */
package formula;

public enum SectionBreakType {
    _sbt_continuous(0),
    _sbt_new_column(1),
    _sbt_new_page(2),
    _sbt_even_page(3),
    _sbt_odd_page(4);

    final int code;

    SectionBreakType(int i) {
        this.code = i;
    }

    public static SectionBreakType fromCode(int i) {
        // Unlike the other enums, the fallback here is not the first constant. An unknown code
        // gives a new-page break.
        SectionBreakType fallback = _sbt_new_page;
        SectionBreakType[] values = values();
        int length = values.length;
        for (int i2 = 0; i2 < length; i2++) {
            SectionBreakType type = values[i2];
            if (type.code == i) {
                return type;
            }
        }
        return fallback;
    }
}

/*
 * Maps web color option codes 0 to 4 to enum constants by scanning them for a matching code.
 */
package formula;

public enum OfficeWebOption {
    MSOWOPTBrowserColors                   (0),
    MSOWOPTPresentationSchemeTextColor     (1),
    MSOWOPTPresentationSchemeAccentColor   (2),
    MSOWOPTWhiteTextOnBlack                (3),
    MSOWOPTBlackTextOnWhite                (4);
    
    final int value;

    OfficeWebOption(int value) {
        this.value = value;
    }

    public static OfficeWebOption fromValue(int value) {

        for (OfficeWebOption v : OfficeWebOption.values()) {
            if (v.value == value) return v;
        }
        // Codes outside 0 to 4 fall back to browser colors.
        return MSOWOPTBrowserColors;
    }
}

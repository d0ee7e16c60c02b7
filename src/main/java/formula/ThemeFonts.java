/*
 * Extracts the Latin typefaces of a theme's major and minor fonts. The constructor retains the
 * given part and onReleased releases it along with the two font names, so the part stays
 * referenced for as long as this object holds it.
 */
package formula;

final class ThemeFonts extends DocumentLayoutHelper {
    private XmlDeclaration part = null;
    public StringValue minorFontName = null;
    public StringValue majorFontName = null;

    public ThemeFonts(XmlDeclaration part) {
        // A null part is stored as null without calling retain.
        this.part = (XmlDeclaration) (part == null ? null : part.retain());
        this.minorFontName = null;
        this.majorFontName = null;
    }

    @Override
    public final void onReleased() {
        if (this.part != null) {
            this.part.release();
            this.part = null;
        }
        if (this.minorFontName != null) {
            this.minorFontName.release();
            this.minorFontName = null;
        }
        if (this.majorFontName != null) {
            this.majorFontName.release();
            this.majorFontName = null;
        }
    }

    /**
     * Follows themeElements, then fontScheme, then majorFont or minorFont, then latin, matching
     * each with the root's prefix. A missing step leaves that name null. The two branches are
     * independent, so a scheme with only a minor font still sets minorFontName. The root comes
     * from the part's endMarker, so the part must be non-null.
     */
    public final void parseFonts() {
        XmlElement root = this.part.endMarker;
        StringValue prefix = root.prefix();
        XmlElement themeElements = root.findQualifiedChild(prefix, "themeElements", 0);
        if (themeElements != null) {
            XmlElement fontScheme = themeElements.findQualifiedChild(prefix, "fontScheme", 0);
            if (fontScheme != null) {
                XmlElement majorFont = fontScheme.findQualifiedChild(prefix, "majorFont", 0);
                if (majorFont != null) {
                    XmlElement majorLatin = majorFont.findQualifiedChild(prefix, "latin", 0);
                    if (majorLatin != null) {
                        this.majorFontName = majorLatin.getAttributeString("typeface");
                    }
                }
                XmlElement minorFont = fontScheme.findQualifiedChild(prefix, "minorFont", 0);
                if (minorFont != null) {
                    XmlElement minorLatin = minorFont.findQualifiedChild(prefix, "latin", 0);
                    if (minorLatin != null) {
                        this.minorFontName = minorLatin.getAttributeString("typeface");
                    }
                }
            }
        }
        if (prefix != null) {
            prefix.release();
        }
    }
}

package formula;

/**
 * Holds the Latin major and minor typeface names from a theme part. Either name stays null if any
 * element on its path is missing.
 */
final class ThemeFonts extends DocumentLayoutHelper {
    private XmlDeclaration part = null;
    public StringValue minorFontName = null;
    public StringValue majorFontName = null;

    public ThemeFonts(XmlDeclaration XmlDeclaration) {
        // The part is retained here and released in onReleased, so this object keeps it alive.
        this.part = (XmlDeclaration) (XmlDeclaration == null ? null : XmlDeclaration.retain());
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

    public final void parseFonts() {
        // The path is themeElements/fontScheme/(majorFont or minorFont)/latin@typeface. Every
        // lookup reuses the root element's prefix, which is released at the end.
        XmlElement XmlElement = this.part.endMarker;
        StringValue stringValue = XmlElement.prefix();
        XmlElement XmlElementFindQualifiedChild = XmlElement.findQualifiedChild(stringValue, "themeElements", 0);
        if (XmlElementFindQualifiedChild != null) {
            XmlElement XmlElementFindQualifiedChild2 = XmlElementFindQualifiedChild.findQualifiedChild(stringValue, "fontScheme", 0);
            if (XmlElementFindQualifiedChild2 != null) {
                XmlElement XmlElementFindQualifiedChild3 = XmlElementFindQualifiedChild2.findQualifiedChild(stringValue, "majorFont", 0);
                if (XmlElementFindQualifiedChild3 != null) {
                    XmlElement XmlElementFindQualifiedChild4 = XmlElementFindQualifiedChild3.findQualifiedChild(stringValue, "latin", 0);
                    if (XmlElementFindQualifiedChild4 != null) {
                        this.majorFontName = XmlElementFindQualifiedChild4.getAttributeString("typeface");
                    }
                }
                XmlElement XmlElementFindQualifiedChild5 = XmlElementFindQualifiedChild2.findQualifiedChild(stringValue, "minorFont", 0);
                if (XmlElementFindQualifiedChild5 != null) {
                    XmlElement XmlElementFindQualifiedChild6 = XmlElementFindQualifiedChild5.findQualifiedChild(stringValue, "latin", 0);
                    if (XmlElementFindQualifiedChild6 != null) {
                        this.minorFontName = XmlElementFindQualifiedChild6.getAttributeString("typeface");
                    }
                }
            }
        }
        if (stringValue != null) {
            stringValue.release();
        }
    }
}

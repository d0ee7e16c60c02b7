package formula;

/**
 * Codes are 1, 2 and 4; 3 has no constant.
 */
public enum HtmlExportVersion {
    HTML_EXPORTVersion3 (1),  // Export for version 3 browsers
    HTML_EXPORTVersion4 (2),  // Export for version 4 browsers
    HTML_EXPORTDual     (4);	// Export that can be viewed on both version 3 and 4 browsers
    
    final int value;
    
    HtmlExportVersion(int value) {
        this.value = value;
    }
    
    /**
     * Unmatched codes, 0 and 3 included, yield HTML_EXPORTVersion3.
     */
    public static HtmlExportVersion fromValue(int value) {
    
        for (HtmlExportVersion v : HtmlExportVersion.values()) {
            if (v.value == value) return v;
        }
        return HTML_EXPORTVersion3;
    }
}

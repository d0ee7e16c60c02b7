/*
 * Groups a section's settings bundle with an element reference and three border record lists. Only
 * the settings bundle is created up front; the other fields stay null until they are assigned
 * through the public fields. onReleased releases each non-null member and sets it to null, so a
 * second call finds nothing to release.
 */
package formula;

public final class SectionProperties3 extends DocumentLayoutHelper {
    public StyleBundle sectionSettings = null;
    public StringValue elementRef = null;
    public RecordList3 topBorder = null;
    public RecordList3 bottomBorder = null;
    public RecordList3 sideBorder = null;

    public SectionProperties3() {
        this.sectionSettings = new StyleBundle();
        this.elementRef = null;
        this.topBorder = null;
        this.bottomBorder = null;
        this.sideBorder = null;
    }

    @Override
    public final void onReleased() {
        if (this.sectionSettings != null) {
            this.sectionSettings.release();
            this.sectionSettings = null;
        }
        if (this.elementRef != null) {
            this.elementRef.release();
            this.elementRef = null;
        }
        if (this.topBorder != null) {
            this.topBorder.release();
            this.topBorder = null;
        }
        if (this.bottomBorder != null) {
            this.bottomBorder.release();
            this.bottomBorder = null;
        }
        if (this.sideBorder != null) {
            this.sideBorder.release();
            this.sideBorder = null;
        }
    }
}

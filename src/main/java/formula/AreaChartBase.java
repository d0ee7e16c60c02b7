/*
 * Holds the band formats and wireframe value shared by the area chart groups. onReleased releases
 * whichever of the two is set and nulls the field, so a repeated call finds nothing to release.
 */
package formula;

class AreaChartBase extends SeriesGroup {
    public BandFormats bandFormats = null;
    public BooleanValue wireframe = null;

    public AreaChartBase(XmlElement element) {
        super(element);
        this.bandFormats = null;
        this.wireframe = null;
    }

    @Override
    public void onReleased() {
        if (this.bandFormats != null) {
            this.bandFormats.release();
            this.bandFormats = null;
        }
        if (this.wireframe != null) {
            this.wireframe.release();
            this.wireframe = null;
        }
    }
}

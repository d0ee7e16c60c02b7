/*
 * Mutable box for one LineStyle4; it starts at _ls_solid when constructed without an argument.
 */
package formula;

public final class LineStyleHolder2 {
    public LineStyleHolder2() {
        this.value = LineStyle4._ls_solid;
        this.value = LineStyle4._ls_solid;
    }

    public LineStyleHolder2(LineStyle4 lineStyle) {
        this.value = LineStyle4._ls_solid;
        this.value = lineStyle;
    }
    public LineStyle4 value;
}

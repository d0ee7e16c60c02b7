/*
 * Shape format event with nullable opacity, border, z-order, wrap and anchor settings; the
 * one-argument constructor fills fixed defaults instead of nulls.
 */
package formula;

public class ShapeFormatEvent extends ObjectHolder {
    public final Float opacity;
    /**
     * borderColour and peerCount are private with no accessor here, so outside this class they
     * show up only in toString.
     */
    private Integer borderColour;
    public final Float borderWidth;
    public final LineStyle4 borderStyle;
    public final ZOrderAction zOrder;
    private Integer peerCount;
    public final Integer wrapType;
    public final TextAnchor2 anchor;

    public ShapeFormatEvent(EventKind eventKind, Float opacity, Integer borderColour, Float borderWidth, LineStyle4 borderStyle, ZOrderAction zOrder, Integer peerCount, Integer wrapType, TextAnchor2 anchor) {
        super(eventKind);
        this.opacity = opacity;
        this.borderColour = borderColour;
        this.borderWidth = borderWidth;
        this.borderStyle = borderStyle;
        this.zOrder = zOrder;
        this.peerCount = peerCount;
        this.wrapType = wrapType;
        this.anchor = anchor;
    }

    /**
     * Defaults: opacity 1.0, border colour 0, border width 0.0, peer count 0, wrap type 1 and a
     * middle anchor; border style and z-order stay null.
     */
    public ShapeFormatEvent(EventKind eventKind) {
        super(eventKind);
        this.opacity = Float.valueOf(1.0f);
        this.borderColour = Integer.valueOf(0);
        this.borderWidth = Float.valueOf(0.0f);
        this.borderStyle = null;
        this.zOrder = null;
        this.peerCount = Integer.valueOf(0);
        this.wrapType = Integer.valueOf(1);
        this.anchor = TextAnchor2._etat_middle;
    }

    @Override
    public String toString() {
        // anchor is not printed. Example: the default constructor prints
        // ::opacity=1.0::border_colour=0::border_width=0.0::peer_count=0::wrap_type=1 after the
        // base description.
        StringBuilder str = describe();
        if (opacity != null)
            str.append("::opacity=").append(opacity);
        if (borderColour != null)
            str.append("::border_colour=").append(borderColour);
        if (borderWidth != null)
            str.append("::border_width=").append(borderWidth);
        if (borderStyle != null)
            str.append("::border_style=").append(borderStyle);
        if (zOrder != null)
            str.append("::z_order=").append(zOrder);
        if (peerCount != null)
            str.append("::peer_count=").append(peerCount);
        if (wrapType != null)
            str.append("::wrap_type=").append(wrapType);
        return str.toString();
    }
}

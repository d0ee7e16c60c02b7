package formula;

/**
 * Dash pattern of a drawing line, in the order of the binary line-dashing codes (0 = solid).
 */
public enum LineDashing {
    msolineSolid,
    msolineDashSys,
    msolineDotSys,
    msolineDashDotSys,
    msolineDashDotDotSys,
    msolineDotGEL,
    msolineDashGEL,
    msolineLongDashGEL,
    msolineDashDotGEL,
    msolineLongDashDotGEL,
    msolineLongDashDotDotGEL
}

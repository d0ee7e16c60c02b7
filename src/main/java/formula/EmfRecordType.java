package formula;

/**
 * Constants for Emf records.
 */
public enum EmfRecordType
{
    /** Header */
    _emr_header(1),
    /** Bézier curves */
    _emr_polybezier(2),
    /** Polygon from vertices */
    _emr_polygon(3), 
    /** Open polygon from vertices */
    _emr_polyline(4), 
    /** Bézier curves from current position */
    _emr_polybezierto(5),
    /** Polyline from previous to vertices */
    _emr_polylineto(6), 
    /** Multiple open polygons from vertices */
    _emr_polypolyline(7), 
    /** Multiple closed polygons from vertices */
    _emr_polypolygon(8), 
    /** Extent of window for metafile */
    _emr_setwindowextex(9), 
    /** Window origin for metafile */
    _emr_setwindoworgex(10), 
    /** Extent of viewport for metafile */
    _emr_setviewportextex(11), 
    /** Viewport origin for metafile */
    _emr_setviewportorgex(12), 
    /** Brush origin for metafile */
    _emr_setbrushorgex(13), 
    /** End of metafile */
    _emr_eof(14), 
    /** Pixel color */
    _emr_setpixelv(15), 
    /** Font mapper flags */
    _emr_setmapperflags(16), 
    /** Mapping mode for metafile */
    _emr_setmapmode(17), 
    /** Background mix mode for metafile */
    _emr_setbkmode(18), 
    /** Polygon filling mode */
    _emr_setpolyfillmode(19), 
    /** Drawing mode */
    _emr_setrop2(20), 
    /** Stretch blt mode */
    _emr_setstretchbltmode(21), 
    /** Text alignment */
    _emr_settextalign(22), 
    /** Set color adjustment values for metafile */
    _emr_setcoloradjustment(23), 
    /** Text color */
    _emr_settextcolor(24), 
    /** Background color */
    _emr_setbkcolor(25), 
    /** Offset clipping region */
    _emr_offsetcliprgn(26), 
    /** Move to current pos */
    _emr_movetoex(27), 
    /** Set clipping region from metafile */
    _emr_setmetargn(28), 
    /** Exclude rectangle from clipping */
    _emr_excludecliprect(29), 
    /** Intersect rectangle with clipping */
    _emr_intersectcliprect(30), 
    /** Scale extent of viewport */
    _emr_scaleviewportextex(31), 
    /** Scale extent of window */
    _emr_scalewindowextex(32), 
    /** Save current context */
    _emr_savedc(33), 
    /** Restore context */
    _emr_restoredc(34), 
    /** Non-default world transformation */
    _emr_setworldtransform(35), 
    /** Update world transformation */
    _emr_modifyworldtransform(36), 
    /** Select object */
    _emr_selectobject(37), 
    /** Create pen */
    _emr_createpen(38), 
    /** Create brush */
    _emr_createbrushindirect(39), 
    /** Delete object */
    _emr_deleteobject(40), 
    /** Draw angle arc */
    _emr_anglearc(41), 
    /** Draw ellipse */
    _emr_ellipse(42), 
    /** Draw rectangle */
    _emr_rectangle(43), 
    /** Draw rectangle with rounded corners */
    _emr_roundrect(44), 
    /** Draw arc */
    _emr_arc(45), 
    /** Draw chord */
    _emr_chord(46), 
    /** Draw pie */
    _emr_pie(47), 
    /** Select palette */
    _emr_selectpalette(48), 
    /** Create palette */
    _emr_createpalette(49), 
    /** Set palette entries */
    _emr_setpaletteentries(50), 
    /** Resize current palette */
    _emr_resizepalette(51), 
    /** Realize palette */
    _emr_realizepalette(52), 
    /** Fill with extended flood */
    _emr_extfloodfill(53), 
    /** Draw straight line*/
    _emr_lineto(54), 
    /** Draw arc */
    _emr_arcto(55), 
    /** Draw multiple Bézier splines and lines */
    _emr_polydraw(56), 
    /** Arc clock direction */
    _emr_setarcdirection(57), 
    /** Miter limit */
    _emr_setmiterlimit(58), 
    /** Start path bracket */
    _emr_beginpath(59), 
    /** End path bracket */
    _emr_endpath(60), 
    /** Close path */
    _emr_closefigure(61), 
    /** Fill path */
    _emr_fillpath(62), 
    /** Fill and draw path */
    _emr_strokeandfillpath(63), 
    /** Draw the path */
    _emr_strokepath(64), 
    /** Convert curves to lines */
    _emr_flattenpath(65), 
    /** Widen path with pen */
    _emr_widenpath(66), 
    /** Select clipping from path */
    _emr_selectclippath(67), 
    /** Abort path bracket */
    _emr_abortpath(68), 
    /** Comment data */
    _emr_comment(70), 
    /** Fill region */
    _emr_fillrgn(71), 
    /** Frame region */
    _emr_framergn(72), 
    /** Invert region */
    _emr_invertrgn(73), 
    /** Paint region with brush */
    _emr_paintrgn(74), 
    /** Select clipping region */
    _emr_extselectcliprgn(75), 
    /** Copy pixels */
    _emr_bitblt(76), 
    /** Stretch blt */
    _emr_stretchblt(77), 
    /** Blt with mask */
    _emr_maskblt(78), 
    /** Blt to parallelogram */
    _emr_plgblt(79), 
    /** Copy DIB pixels to device */
    _emr_setdibitstodevice(80), 
    /** Stretch DIB pixels */
    _emr_stretchdibits(81), 
    /** Create font */
    _emr_extcreatefontindirectw(82), 
    /** Draw text */
    _emr_exttextouta(83), 
    /** Draw text (wide characters) */
    _emr_exttextoutw(84), 
    /** Bézier spline from 16-bit vertices */
    _emr_polybezier16(85), 
    /** Polygon from 16-bit vertices */
    _emr_polygon16(86), 
    /** Polyline from 16-bit vertices */
    _emr_polyline16(87), 
    /** Bézier splines from previous to 16-bit vertex */
    _emr_polybezierto16(88), 
    /** Poly from previous to 16-bit vertices */
    _emr_polylineto16(89), 
    /** Multiple open polyline from 16-bit vertices */
    _emr_polypolyline16(90), 
    /** Multiple closed polygons from 16-bit vertices */
    _emr_polypolygon16(91), 
    /** Draw multiple Bézier splines and lines */
    _emr_polydraw16(92), 
    /** Create monochrome brush */
    _emr_createmonobrush(93), 
    /** Create brush from device-independent bitmap */
    _emr_createdibpatternbrushpt(94), 
    /** Create pen */
    _emr_extcreatepen(95), 
    /** Draw multiple texts */
    _emr_polytextouta(96), 
    /** Draw multiple texts (wide characters) */
    _emr_polytextoutw(97), 
    /** Set color management mode */
    _emr_seticmmode(98), 
    /** Create logical colorspace */
    _emr_createcolorspace(99), 
    /** Set logical colorspace */
    _emr_setcolorspace(100), 
    /** Delete logical colorspace */
    _emr_deletecolorspace(101), 
    /** OpenGL record */
    _emr_glsrecord(102), 
    /** OpenGL record with bounds */
    _emr_glsboundedrecord(103), 
    /** Pixel format */
    _emr_pixelformat(104), 
    /** Draw escape */
    _emr_drawescape(105), 
    /** Extended escape */
    _emr_extescape(106), 
    /** Draw small text */
    _emr_smalltextout(108), 
    /** Force UFI mapping */
    _emr_forceufimapping(109), 
    /** Named escape */
    _emr_namedescape(110), 
    /** Color correct palette */
    _emr_colorcorrectpalette(111), 
    /** Set color profile */
    _emr_seticmprofilea(112), 
    /** Set color profile (wide characters) */
    _emr_seticmprofilew(113), 
    /** Alpha blend bitmaps */
    _emr_alphablend(114), 
    /** Set layout */
    _emr_setlayout(115), 
    /** Copy bits from maybe transparent source to destination */
    _emr_transparentblt(116), 
    /** Gradient fill */
    _emr_gradientfill(118), 
    /** Set linked UFIs */
    _emr_setlinkedufis(119), 
    /** Set text justification */
    _emr_settextjustification(120), 
    /** Match color to target */
    _emr_colormatchtotargetw(121), 
    _emr_createcolorspacew(122);    
    
    private final int value;
    
    private EmfRecordType(int mode)
    {
        value = mode;
    }
    
    /**
     * Constant factory.
     * @param mode number
     * @return constant
     */
    public static EmfRecordType fromValue(int mode)
    {
        EmfRecordType d = _emr_header;
        for (EmfRecordType m : values())
            if (m.value == mode)
            {
                d = m;
                break;
            }
        return d;       
    }
}

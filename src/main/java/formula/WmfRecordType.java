/*
 * Maps integer record codes to named constants, each carrying its code. fromValue scans the
 * constants in declaration order, which is not numeric order, and returns the one whose code
 * equals the value; any unmatched value yields _meta_eof, so a caller cannot tell an unknown code
 * from a real code 0.
 */
package formula;

public enum WmfRecordType {

  _meta_eof(0),
  _meta_realizepalette(53),
  _meta_setpalentries(55),
  _meta_setbkmode(258),
  _meta_setmapmode(259),
  _meta_setrop2(260),
  _meta_setrelabs(261),
  _meta_setpolyfillmode(262),
  _meta_setstretchbltmode(263),
  _meta_settextcharextra(264),
  _meta_restoredc(295),
  _meta_resizepalette(313),
  _meta_dibcreatepatternbrush(322),
  _meta_setlayout(329),
  _meta_setbkcolor(513),
  _meta_settextcolor(521),
  _meta_offsetviewportorg(529),
  _meta_lineto(531),
  _meta_moveto(532),
  _meta_offsetcliprgn(544),
  _meta_fillregion(552),
  _meta_setmapperflags(561),
  _meta_selectpalette(564),
  _meta_polygon(804),
  _meta_polyline(805),
  _meta_settextjustification(522),
  _meta_setwindoworg(523),
  _meta_setwindowext(524),
  _meta_setviewportorg(525),
  _meta_setviewportext(526),
  _meta_offsetwindoworg(527),
  _meta_scalewindowext(1040),
  _meta_scaleviewportext(1042),
  _meta_excludecliprect(1045),
  _meta_intersectcliprect(1046),
  _meta_ellipse(1048),
  _meta_floodfill(1049),
  _meta_frameregion(1065),
  _meta_animatepalette(1078),
  _meta_textout(1313),
  _meta_polypolygon(1336),
  _meta_extfloodfill(1352),
  _meta_rectangle(1051),
  _meta_setpixel(1055),
  _meta_roundrect(1564),
  _meta_patblt(1565),
  _meta_savedc(30),
  _meta_pie(2074),
  _meta_stretchblt(2851),
  _meta_escape(1574),
  _meta_invertregion(298),
  _meta_paintregion(299),
  _meta_selectclipregion(300),
  _meta_selectobject(301),
  _meta_settextalign(302),
  _meta_arc(2071),
  _meta_chord(2096),
  _meta_bitblt(2338),
  _meta_exttextout(2610),
  _meta_setdibtodev(3379),
  _meta_dibbitblt(2368),
  _meta_dibstretchblt(2881),
  _meta_stretchdib(3907),
  _meta_deleteobject(496),
  _meta_createpalette(247),
  _meta_createpatternbrush(505),
  _meta_createpenindirect(762),
  _meta_createfontindirect(763),
  _meta_createbrushindirect(764),
  _meta_createregion(1791);

  /**
   * Set once per constant; the codes listed here are all distinct, so at most one constant matches
   * any value.
   */
  private final int code;

  WmfRecordType(int code) {
    this.code = code;
  }

  public static WmfRecordType fromValue(int value) {
    // Replaced only on a match, e.g. fromValue(521) returns _meta_settextcolor while fromValue(7)
    // stays _meta_eof.
    WmfRecordType defaultValue = _meta_eof;
    WmfRecordType[] values = WmfRecordType.values();
    int count = values.length;
    for (int i = 0; i < count; i++) {
      WmfRecordType typed = values[i];
      if (typed.code == value) {
        defaultValue = typed;
        // Stops at the first match, so a lookup takes at most one pass over the 70 constants.
        break;
      }
    }
    return defaultValue;
  }
}

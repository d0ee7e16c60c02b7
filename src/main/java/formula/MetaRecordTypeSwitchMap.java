/*
 * Builds a table from each WmfRecordType ordinal to a small case number, so that a switch
 * elsewhere can branch on that number. The static block fills the table once, when the class is
 * initialized, with the values 1 through 70 in the order written here. Each assignment sits in its
 * own try block, so a constant that cannot be resolved at run time loses only its own entry and
 * class initialization still completes.
 */
package formula;

// Case indices used by switches over MetaRecordType.
public final class MetaRecordTypeSwitchMap {
    /**
     * Sized from values().length, so every ordinal of the enum is a valid index and the stores
     * below cannot go out of bounds. Any entry not set keeps the int default 0, a number no
     * assignment uses.
     */
    public static final int[] SWITCH_MAP = new int[WmfRecordType.values().length];

    static {
        // Only the constant lookup can throw here. Catching NoSuchFieldError leaves that one entry
        // at 0 and lets the following assignments run.
        try {
            // Case numbers follow the order of this block, not the enum's declaration order.
            // Reordering the enum keeps every number, while reordering these lines changes them.
            SWITCH_MAP[WmfRecordType._meta_eof.ordinal()] = 1;
        } catch(NoSuchFieldError e) {
        }
        try {
            // Java runs a class's static initializer before the first read of its static fields,
            // so code that reads SWITCH_MAP sees the table after this block has run.
            SWITCH_MAP[WmfRecordType._meta_realizepalette.ordinal()] = 2;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setpalentries.ordinal()] = 3;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setbkmode.ordinal()] = 4;
        } catch(NoSuchFieldError e) {
        }
        try {
            // The assignments do not depend on one another. Each reads the enum and writes one
            // slot, so their order matters only for which number each constant receives.
            SWITCH_MAP[WmfRecordType._meta_setmapmode.ordinal()] = 5;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setrop2.ordinal()] = 6;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setrelabs.ordinal()] = 7;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setpolyfillmode.ordinal()] = 8;
        } catch(NoSuchFieldError e) {
        }
        try {
            // Each value from 1 to 70 goes to exactly one constant. If two constants shared a
            // number, a switch on it could not tell them apart and both would take the same
            // branch.
            SWITCH_MAP[WmfRecordType._meta_setstretchbltmode.ordinal()] = 9;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_settextcharextra.ordinal()] = 10;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_restoredc.ordinal()] = 11;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_resizepalette.ordinal()] = 12;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_dibcreatepatternbrush.ordinal()] = 13;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setlayout.ordinal()] = 14;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setbkcolor.ordinal()] = 15;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_settextcolor.ordinal()] = 16;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_offsetviewportorg.ordinal()] = 17;
        } catch(NoSuchFieldError e) {
        }
        try {
            // Worked case: if _meta_lineto has ordinal k, SWITCH_MAP[k] holds 18, so a switch on
            // SWITCH_MAP[k] runs the branch labelled 18 whatever k is.
            SWITCH_MAP[WmfRecordType._meta_lineto.ordinal()] = 18;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_moveto.ordinal()] = 19;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_offsetcliprgn.ordinal()] = 20;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_fillregion.ordinal()] = 21;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setmapperflags.ordinal()] = 22;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_selectpalette.ordinal()] = 23;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_polygon.ordinal()] = 24;
        } catch(NoSuchFieldError e) {
        }
        try {
            // Entries are indexed by ordinal rather than by name, so each lookup is a single array
            // read.
            SWITCH_MAP[WmfRecordType._meta_polyline.ordinal()] = 25;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_settextjustification.ordinal()] = 26;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setwindoworg.ordinal()] = 27;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setwindowext.ordinal()] = 28;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setviewportorg.ordinal()] = 29;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setviewportext.ordinal()] = 30;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_offsetwindoworg.ordinal()] = 31;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_scalewindowext.ordinal()] = 32;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_scaleviewportext.ordinal()] = 33;
        } catch(NoSuchFieldError e) {
        }
        try {
            // Merging several assignments into one try block would change behavior. One
            // unresolvable constant would then skip every later store in that block and leave them
            // all at 0.
            SWITCH_MAP[WmfRecordType._meta_excludecliprect.ordinal()] = 34;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_intersectcliprect.ordinal()] = 35;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_ellipse.ordinal()] = 36;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_floodfill.ordinal()] = 37;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_frameregion.ordinal()] = 38;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_animatepalette.ordinal()] = 39;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_textout.ordinal()] = 40;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_polypolygon.ordinal()] = 41;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_extfloodfill.ordinal()] = 42;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_rectangle.ordinal()] = 43;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setpixel.ordinal()] = 44;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_roundrect.ordinal()] = 45;
        } catch(NoSuchFieldError e) {
        }
        try {
            // A lookup result of 0 means the constant was either not listed here or could not be
            // resolved. The table gives no way to tell those two cases apart.
            SWITCH_MAP[WmfRecordType._meta_patblt.ordinal()] = 46;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_savedc.ordinal()] = 47;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_pie.ordinal()] = 48;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_stretchblt.ordinal()] = 49;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_escape.ordinal()] = 50;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_invertregion.ordinal()] = 51;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_paintregion.ordinal()] = 52;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_selectclipregion.ordinal()] = 53;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_selectobject.ordinal()] = 54;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_settextalign.ordinal()] = 55;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_arc.ordinal()] = 56;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_chord.ordinal()] = 57;
        } catch(NoSuchFieldError e) {
        }
        try {
            // A new constant needs the next unused number, 71 after this list, and a matching case
            // in the switch that reads the table. Without both, it lands on 0.
            SWITCH_MAP[WmfRecordType._meta_bitblt.ordinal()] = 58;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_exttextout.ordinal()] = 59;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_setdibtodev.ordinal()] = 60;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_dibbitblt.ordinal()] = 61;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_dibstretchblt.ordinal()] = 62;
        } catch(NoSuchFieldError e) {
        }
        try {
            // The stored values are plain ints written once here, and nothing in this class
            // changes them afterwards.
            SWITCH_MAP[WmfRecordType._meta_stretchdib.ordinal()] = 63;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_deleteobject.ordinal()] = 64;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_createpalette.ordinal()] = 65;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_createpatternbrush.ordinal()] = 66;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_createpenindirect.ordinal()] = 67;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_createfontindirect.ordinal()] = 68;
        } catch(NoSuchFieldError e) {
        }
        try {
            SWITCH_MAP[WmfRecordType._meta_createbrushindirect.ordinal()] = 69;
        } catch(NoSuchFieldError e) {
        }
        try {
            // Last entry: 70 is the highest case number, and enum constants not named in this
            // block map to 0.
            SWITCH_MAP[WmfRecordType._meta_createregion.ordinal()] = 70;
        } catch(NoSuchFieldError e) {
        }
    }
}

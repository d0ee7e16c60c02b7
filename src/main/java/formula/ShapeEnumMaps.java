/*
 * Builds three int tables, one per enum, each indexed by a constant's ordinal and holding a case
 * number from 1 upward in the order the constants are listed here. Any slot whose constant is not
 * listed keeps Java's default 0. All three tables are filled once, during class initialization.
 * final fixes only the array references, not their contents.
 */
package formula;

// Ordinal-to-case tables used by switch statements over these enums.
final class ShapeEnumMaps extends Object {

                /**
                 * Sized from values().length, so every ordinal of ArrowType as loaded at run time
                 * is a valid index and no store below can go out of bounds. This initializer runs
                 * before the static block, so the ArrowType stores can use the table at once.
                 */
                static final int[] $SwitchMap$formula$ArrowType = new int[ArrowType.values().length];
                /**
                 * Assigned in the static block below, before it is filled.
                 */
                static final int[] $SwitchMap$formula$PatternType;
                /**
                 * Blank final like the PatternType table: Java requires the static block to assign
                 * it exactly once, which happens at the start of the ImageType section.
                 */
                static final int[] $SwitchMap$formula$ImageType;

                static {
                                // Each store sits in its own try, so a constant absent from the
                                // enum at load time raises NoSuchFieldError for that one line
                                // only. The error is swallowed, that slot stays 0, and the
                                // remaining stores still run. With one shared try, a single absent
                                // constant would leave every later slot of the table at 0.
                                try {
                                                // Case numbers come from listing order, not from
                                                // ordinals: _as_none gets 1 wherever it sits in
                                                // ArrowType. If its ordinal were 3, slot 3 would
                                                // hold 1, and a lookup of _as_none would give case
                                                // 1.
                                                $SwitchMap$formula$ArrowType[ArrowType._as_none.ordinal()] = 1;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$ArrowType[ArrowType._as_arrow.ordinal()] = 2;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                // A constant listed twice would have its slot
                                                // overwritten by the later store. Each constant
                                                // appears once here, so each slot is written at most
                                                // once.
                                                $SwitchMap$formula$ArrowType[ArrowType._as_triangle.ordinal()] = 3;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$ArrowType[ArrowType._as_stealth.ordinal()] = 4;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                // Slots written so far hold 1 to 4. The rest of the
                                                // array still reads 0 until its store runs, so the
                                                // table is complete only once the whole block has
                                                // finished.
                                                $SwitchMap$formula$ArrowType[ArrowType._as_diamond.ordinal()] = 5;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$ArrowType[ArrowType._as_oval.ordinal()] = 6;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                // Last ArrowType entry: seven constants get cases 1
                                                // to 7. Any other ArrowType constant keeps 0, which
                                                // equals none of these case numbers.
                                                $SwitchMap$formula$ArrowType[ArrowType._as_line.ordinal()] = 7;
                                } catch (NoSuchFieldError e) {}
                                // Created only after all ArrowType stores, and sized from
                                // PatternType.values().length the same way, so every PatternType
                                // ordinal is a valid index.
                                $SwitchMap$formula$PatternType = new int[PatternType.values().length];
                                try {
                                                // PatternType cases run from 1 for _pt_cross to 54
                                                // for _pt_zigZag in the order listed, which sorts
                                                // the constant names character by character.
                                                // Inserting an entry anywhere changes the case
                                                // number of every entry after it.
                                                $SwitchMap$formula$PatternType[PatternType._pt_cross.ordinal()] = 1;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dashDnDiag.ordinal()] = 2;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dashHorz.ordinal()] = 3;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dashUpDiag.ordinal()] = 4;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dashVert.ordinal()] = 5;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_diagBrick.ordinal()] = 6;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_diagCross.ordinal()] = 7;
                                } catch (NoSuchFieldError e) {}
                                // _pt_divot gets 8 because it is the eighth store in this section,
                                // not because of its ordinal.
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_divot.ordinal()] = 8;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dkDnDiag.ordinal()] = 9;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dkHorz.ordinal()] = 10;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dkUpDiag.ordinal()] = 11;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dkVert.ordinal()] = 12;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dnDiag.ordinal()] = 13;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dotDmnd.ordinal()] = 14;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_dotGrid.ordinal()] = 15;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_horz.ordinal()] = 16;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_horzBrick.ordinal()] = 17;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_lgCheck.ordinal()] = 18;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_lgConfetti.ordinal()] = 19;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_lgGrid.ordinal()] = 20;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_ltDnDiag.ordinal()] = 21;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_ltHorz.ordinal()] = 22;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_ltUpDiag.ordinal()] = 23;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_ltVert.ordinal()] = 24;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_narHorz.ordinal()] = 25;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_narVert.ordinal()] = 26;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_openDmnd.ordinal()] = 27;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                // The pct entries start at 28 and follow string
                                                // order, not numeric order.
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct10.ordinal()] = 28;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct20.ordinal()] = 29;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct25.ordinal()] = 30;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct30.ordinal()] = 31;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct40.ordinal()] = 32;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                // pct5 receives 33, right after pct40 at 32:
                                                // comparing the names character by character,
                                                // "pct4..." sorts before "pct5", and "pct5" sorts
                                                // before the longer "pct50".
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct5.ordinal()] = 33;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct50.ordinal()] = 34;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct60.ordinal()] = 35;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct70.ordinal()] = 36;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct75.ordinal()] = 37;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct80.ordinal()] = 38;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_pct90.ordinal()] = 39;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                // Cases 40 onward continue the same sequence, so
                                                // _pt_plaid is 40 and _pt_shingle is 41.
                                                $SwitchMap$formula$PatternType[PatternType._pt_plaid.ordinal()] = 40;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_shingle.ordinal()] = 41;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_smCheck.ordinal()] = 42;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_smConfetti.ordinal()] = 43;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_smGrid.ordinal()] = 44;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_solidDmnd.ordinal()] = 45;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_sphere.ordinal()] = 46;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_trellis.ordinal()] = 47;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_upDiag.ordinal()] = 48;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_vert.ordinal()] = 49;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_wave.ordinal()] = 50;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_wdDnDiag.ordinal()] = 51;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_wdUpDiag.ordinal()] = 52;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$PatternType[PatternType._pt_weave.ordinal()] = 53;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                // 54 is the highest PatternType case. If PatternType
                                                // has more than 54 constants, the table is longer
                                                // and the extra slots stay 0.
                                                $SwitchMap$formula$PatternType[PatternType._pt_zigZag.ordinal()] = 54;
                                } catch (NoSuchFieldError e) {}
                                // Created last, after every PatternType store, and sized from
                                // ImageType.values().length so each ImageType ordinal is in range.
                                $SwitchMap$formula$ImageType = new int[ImageType.values().length];
                                try {
                                                // ImageType cases 1 to 8 follow the listed order,
                                                // jpeg first and tiff last. That order is not
                                                // alphabetical, so only the position of each store
                                                // here decides its number.
                                                $SwitchMap$formula$ImageType[ImageType._it_jpeg.ordinal()] = 1;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$ImageType[ImageType._it_png.ordinal()] = 2;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$ImageType[ImageType._it_gif.ordinal()] = 3;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$ImageType[ImageType._it_emf.ordinal()] = 4;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                // _it_wmf is 5 and _it_pict is 6 purely by position.
                                                // Swapping these two stores would swap their case
                                                // numbers.
                                                $SwitchMap$formula$ImageType[ImageType._it_wmf.ordinal()] = 5;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$ImageType[ImageType._it_pict.ordinal()] = 6;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                $SwitchMap$formula$ImageType[ImageType._it_dib.ordinal()] = 7;
                                } catch (NoSuchFieldError e) {}
                                try {
                                                // Last store: when the block ends all three tables
                                                // are filled, and Java's class initialization makes
                                                // them visible to any code that first uses this
                                                // class afterwards.
                                                $SwitchMap$formula$ImageType[ImageType._it_tiff.ordinal()] = 8;
                                } catch (NoSuchFieldError e) {}
                }
}

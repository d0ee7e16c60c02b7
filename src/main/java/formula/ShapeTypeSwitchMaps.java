/*
 * Holds six lookup tables, one per enum, each indexed by a constant's ordinal and giving that
 * constant a fixed case number that counts up from 1 in the order the entries are written below.
 * For example, $SwitchMap$formula$ImageType[ImageType._it_png.ordinal()] yields 3, while any
 * constant not listed yields the array default 0. All six tables are built once, when the class is
 * initialized, and are not reassigned afterwards. The numbers belong to each table alone, so one
 * number can stand for unrelated constants in different tables.
 */
package formula;

final class ShapeTypeSwitchMaps {
    /**
     * Sized by values().length, so every TextAlignType ordinal is a valid index; unlike the other
     * five tables it is allocated at its declaration, which runs before the static block below
     * fills it.
     */
    static final int[] $SwitchMap$formula$TextAlignType = new int[TextAlignType.values().length];
    /**
     * Declared final with no initializer, so each of these five is assigned exactly once in the
     * static block, right before its own entries are written.
     */
    static final int[] $SwitchMap$formula$PlaceholderType2;
    static final int[] $SwitchMap$formula$TextAlignment;
    static final int[] $SwitchMap$formula$TextBodyType;
    static final int[] $SwitchMap$formula$PlaceholderType;
    static final int[] $SwitchMap$formula$ImageType;

    static {
        // Each entry has its own try: if the constant cannot be resolved when this runs, the
        // reference throws NoSuchFieldError, the catch leaves that slot at 0, and the entries
        // after it are still filled instead of class initialization failing.
        try {
            // Case numbers follow the order of these statements, not the ordinals: Tx_ALIGNLeft is
            // case 1 wherever it falls in the enum, and Tx_ALIGNCenter is case 2.
            $SwitchMap$formula$TextAlignType[TextAlignType.Tx_ALIGNLeft.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextAlignType[TextAlignType.Tx_ALIGNCenter.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextAlignType[TextAlignType.Tx_ALIGNRight.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextAlignType[TextAlignType.Tx_ALIGNJustify.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextAlignType[TextAlignType.Tx_ALIGNDistributed.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextAlignType[TextAlignType.Tx_ALIGNThaiDistributed.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        // Tx_ALIGNJustifyLow closes this table at 7; any TextAlignType constant not named here
        // reads 0.
        try {
            $SwitchMap$formula$TextAlignType[TextAlignType.Tx_ALIGNJustifyLow.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        // The array has to exist before its first entry is written, so allocation comes first; it
        // then receives 27 entries.
        $SwitchMap$formula$PlaceholderType2 = new int[PlaceholderType2.values().length];
        try {
            // PT_None is case 1, not 0, so a lookup result of 0 means the constant is absent from
            // the table rather than PT_None.
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_None.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // A lookup for PT_Title returns 2, the same number as _st_title in the PlaceholderType
            // table, but the two tables soon part ways: PT_MasterTitle is 5 while _st_master_title
            // is 7.
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_Title.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_Body.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_CenterTitle.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The master kinds form one unbroken run of case numbers, 5 for PT_MasterTitle through
            // 14 for PT_MasterHeader.
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_MasterTitle.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_MasterBody.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_MasterCenterTitle.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_MasterSubTitle.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_MasterNotesSlideImage.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_MasterNotesBody.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_MasterDate.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_MasterSlideNumber.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_MasterFooter.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_MasterHeader.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_NotesSlideImage.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_NotesBody.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_SubTitle.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_VerticalTitle.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_VerticalBody.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_Object.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_Graph.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_Table.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_ClipArt.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_OrgChart.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_Media.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_VerticalObject.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // PT_Picture ends this table at 27; there is no plain slide-number entry here, unlike
            // the PlaceholderType table, where _st_slide_number is case 30.
            $SwitchMap$formula$PlaceholderType2[PlaceholderType2.PT_Picture.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        // Only four alignments have cases. Any other TextAlignment constant reads 0.
        $SwitchMap$formula$TextAlignment = new int[TextAlignment.values().length];
        try {
            $SwitchMap$formula$TextAlignment[TextAlignment._ta_left.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextAlignment[TextAlignment._ta_center.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextAlignment[TextAlignment._ta_right.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextAlignment[TextAlignment._ta_justified.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        // Eight body kinds, numbered 1 through 8 in listing order.
        $SwitchMap$formula$TextBodyType = new int[TextBodyType.values().length];
        try {
            // A lookup for Tx_TYPE_TITLE returns 1 and one for Tx_TYPE_CENTERBODY returns 4.
            $SwitchMap$formula$TextBodyType[TextBodyType.Tx_TYPE_TITLE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextBodyType[TextBodyType.Tx_TYPE_BODY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextBodyType[TextBodyType.Tx_TYPE_CENTERTITLE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextBodyType[TextBodyType.Tx_TYPE_CENTERBODY.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextBodyType[TextBodyType.Tx_TYPE_HALFBODY.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextBodyType[TextBodyType.Tx_TYPE_QUARTERBODY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$TextBodyType[TextBodyType.Tx_TYPE_NOTES.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Tx_TYPE_OTHER is an ordinary listed case, 8, not the fallback; an unlisted
            // TextBodyType constant still reads 0.
            $SwitchMap$formula$TextBodyType[TextBodyType.Tx_TYPE_OTHER.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        // Thirty placeholder kinds; besides numbering them differently from PlaceholderType2, this
        // table names _st_other, _st_center_body, _st_notes and _st_slide_number, none of which
        // has a counterpart in that table.
        $SwitchMap$formula$PlaceholderType = new int[PlaceholderType.values().length];
        try {
            // _st_other takes case 1, so it stays distinct from an unlisted constant, which reads
            // 0.
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_other.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_title.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_body.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_center_title.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_center_body.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_notes.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // Master kinds again form one run, here from 7 for _st_master_title through 16 for
            // _st_master_header, two places later than in PlaceholderType2 because _st_other and
            // _st_center_body, _st_notes come first.
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_master_title.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_master_body.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_master_center_title.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_master_sub_title.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_master_notes_slide_image.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_master_notes_body.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_master_date.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_master_slide_number.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_master_footer.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_master_header.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_notes_slide_image.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_notes_body.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_sub_title.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_vertical_title.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_vertical_body.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_object.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_graph.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_table.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_clip_art.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_org_chart.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_media.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_vertical_object.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_picture.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // _st_slide_number, the last entry, gets 30, the highest case number in any of the six
            // tables.
            $SwitchMap$formula$PlaceholderType[PlaceholderType._st_slide_number.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        // Eight image kinds, allocated and filled last.
        $SwitchMap$formula$ImageType = new int[ImageType.values().length];
        try {
            // _it_unknown is case 1, distinct from the 0 an unlisted ImageType constant produces,
            // so a reader can tell an image marked unknown from a constant that has no entry.
            $SwitchMap$formula$ImageType[ImageType._it_unknown.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$ImageType[ImageType._it_jpeg.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$ImageType[ImageType._it_png.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$ImageType[ImageType._it_emf.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$ImageType[ImageType._it_wmf.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$ImageType[ImageType._it_pict.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$formula$ImageType[ImageType._it_dib.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // _it_tiff closes the table at 8; a constant given no try block of its own in the
            // matching table always looks up as 0.
            $SwitchMap$formula$ImageType[ImageType._it_tiff.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
    }
}

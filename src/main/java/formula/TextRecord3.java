/*
 * Chooses the concrete child record class for a chained text record from its record type, and
 * returns false for any type it does not list. It also updates the DrawingState. For a chars atom
 * or a bytes atom, the new child is stored as state.textStyle or state.lineStyle and the other
 * field is cleared. Slide persist and text header atoms clear both fields, and every other listed
 * type leaves them as they were.
 */
package formula;

final class TextRecord3 extends ChainAtom {
  public TextRecord3() {
  }

  @Override
  public final boolean selectChild(ByteArraySource input, DrawingState state) {
    boolean result = true;
    switch (RecordTypes.fromCode(style.recordType)) {
    case RT_SlidePersistAtom: {
      child = new SlidePersistAtom3();
      state.lineStyle = null;
      state.textStyle = null;
    } break;
    case RT_TextHeaderAtom: {
      child = new TextHeaderAtom2();
      state.lineStyle = null;
      state.textStyle = null;
    } break;
    case RT_TextCharsAtom: {
      // The same new object becomes both the child and state.textStyle.
      child = state.textStyle = new TextCharsRecord();
      state.lineStyle = null;
    } break;
    case RT_TextBytesAtom: {
      // The same new object becomes both the child and state.lineStyle.
      child = state.lineStyle = new CenteredTextBytesRecord();
      state.textStyle = null;
    } break;
    // From here on, each case only picks the child class and leaves the state fields untouched.
    case RT_StyleTextPropAtom: {
      child = new TextPropsRecord();
    } break;
    case RT_SlideNumberMetaCharAtom:
      child = new SlideNumberMetaCharAtom();
      break;
    case RT_DateTimeMetaCharAtom:
      child = new FlagRecord8();
      break;
    case RT_GenericDateMetaCharAtom:
      child = new IntAtom();
      break;
    case RT_HeaderMetaCharAtom:
      child = new HeaderMetaCharAtom();
      break;
    case RT_FooterMetaCharAtom:
      child = new FooterMetaCharAtom();
      break;
    case RT_RtfDateTimeMetaCharAtom:
      child = new CharBufferRecord();
      break;
    case RT_TextBookmarkAtom:
      child = new TextBookmarkRecord();
      break;
    case RT_TextSpecialInfoAtom:
      child = new TimeNodeListRecord();
      break;
    case RT_InteractiveInfo:
      child = new ShapeTypeSelector();
      break;
    case RT_TextInteractiveInfoAtom: {
      child = new TextInteractiveInfoFactory();
    } break;
    // For an unlisted type, child is not assigned here and the false result reports that no class
    // matched.
    default: {
      result = false;
    } break;
    }
    return result;
  }
}

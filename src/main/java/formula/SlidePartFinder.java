/*
 * Produces part names for new slides and notes masters from name patterns and relationship types,
 * using the inherited nextUniqueId.
 */
package formula;

final class SlidePartFinder extends RelationshipsPart {
  public SlidePartFinder() {}

  @Override
  public final void onReleased() {}

  public final StringValue nextSlidePath() {
    final StringValue stringValue = new StringValue("slides/slide%d.xml");
    final StringValue stringValue2 =
        new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slide");
    final StringValue stringValue3 = nextUniqueId(stringValue, stringValue2);
    // A null id still yields a buffer, so the result is "/ppt/" alone rather than null. An id such
    // as slides/slide3.xml becomes /ppt/slides/slide3.xml.
    TextBuffer textBufferTmp3 = CurrencyData.toBufferOrNull(stringValue3, true);
    if (textBufferTmp3 == null) {
      textBufferTmp3 = new TextBuffer();
    }
    CurrencyData.prepend(textBufferTmp3, new StringValue("/ppt/"));
    if (stringValue3 != null) {
      stringValue3.release();
    }
    return textBufferTmp3;
  }

  /**
   * Unlike nextSlidePath, this returns the name without the /ppt/ prefix.
   */
  public final StringValue nextNotesMasterPath() {
    return nextUniqueId(
        new StringValue("notesMasters/notesMaster%d.xml"),
        new StringValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesMaster"));
  }
}

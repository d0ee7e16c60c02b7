/*
 * A shape element record fixed to the audio time type and the sound element type, with count and
 * flag bits set to −1.
 */
package formula;

final class SoundAtom extends ShapeElementRecord {
  public SoundAtom() {
    super(TimeElementType.TL_TVET_Audio, TimelineElementType.TL_ET_SoundType); 
    this.count = -1;
    this.flagBits = -1;
  }

  @Override
  public final boolean readBody(ByteArraySource source, IdCounter context) {
    return super.readBody(source, context);
  }

  @Override
  public final int getCount() {
    return super.getCount();
  }

  @Override
  public final boolean writeBody(ByteArrayWriter output, IdCounter context) {
    // These lines replace any values readBody stored, so the count and flag bits that are written
    // are always −1.
    count = -1;
    flagBits = -1;
    return super.writeBody(output, context);
  }
}

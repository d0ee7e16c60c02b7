/*
 * Holds one CodeRecord child that does the reading and writing once matchesSelf has accepted the
 * input; matchesSelf here returns false and is meant for subclasses to override.
 */
package formula;

class ChainRecord extends DocumentLayoutHelper {
  public CodeRecord child = null;

  public ChainRecord() {
    this.child = null;
  }

  @Override
  public final void onReleased() {
    if (child != null) {
      child.release();
      child = null;
    }
  }

  public final boolean matchesChain(ByteArraySource input, DrawingState state) {
    // Because of short-circuiting, the child reads only after matchesSelf succeeds.
    return matchesSelf(input, state) && child.read(input, state);
  }

  public final boolean matchesChild(ByteArrayWriter output, DrawingState state) {
    // child must already be set, because there is no null check here.
    return child.write(output, state);
  }

  public boolean matchesSelf(ByteArraySource source, DrawingState state) {
    return false;
  }
}

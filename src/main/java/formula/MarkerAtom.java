package formula;

public final class MarkerAtom extends EscherTextBody {

  /**
   * Instantiates a new marker atom.
   */
  public MarkerAtom() {
    // Only sets the header; reading and writing are inherited from EscherTextBody.
    initialize((byte) 3, (char) 0, '\uf00b');

  }

  @Override
  public final void onReleased() {
  }
}

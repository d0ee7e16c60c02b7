package formula;

/**
 * Animation record atom containing the effect type and duration.
 */
final class AnimationEffectAtom extends DocumentLayoutHelper {
  private AnimationType effectType = AnimationType.ANM_AlphaLcPeriod;

  private short duration = 0;

  public AnimationEffectAtom() {
    this.effectType = AnimationType.ANM_AlphaLcPeriod;
    // The constructor sets duration to 1, replacing the field initialiser's 0.
    this.duration = 1;
  }

  @Override
  public final void onReleased() {
  }

  /**
   * Reads the animation effect type and duration from the stream.
   *
   * @param reader byte stream of the enclosing record
   * @return always {@code true}
   */
  public final boolean readFields(
      ByteArraySource reader) {
    // Reads 4 bytes: the type code, then the duration. writeFields writes them in the same order.
    this.effectType = AnimationType.fromCode(
        CurrencyData.readShort(reader));
    this.duration
        = CurrencyData.readShort(reader);
    return true;
  }

  /**
   * Writes the animation effect type and duration to the stream.
   *
   * @param out byte stream
   * @return {@code true} on success
   */
  public final boolean writeFields(
      ByteArrayWriter out) {
    return CurrencyData.writeShort(out,
        (short) this.effectType.code)
        && CurrencyData.writeShort(out,
            this.duration);
  }
}

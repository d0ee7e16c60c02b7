package formula;

public class TransitionBase2 {

  int requestedFlags;
  int transitionFlags;
  float startDelay;
  float duration;
  float steps;
  boolean started;

  final void init(
          final EmptyMarker marker,
          final int flags,
          final float startDelay,
          final float duration,
          final float steps) {
    applyFlags(flags);
    this.startDelay = startDelay;
    this.duration = duration;
    this.steps = steps;
    // init leaves the transition stopped until start().
    started = false;
  }

  public int getBaseFlags() { return 0; }
  public int getOrFlags() { return 0; }

  private void applyFlags(int flags) {
    requestedFlags = flags;
    // Keeps only the bits in the base mask, then forces the or bits: base 0xF0 with flags 0x1093
    // gives 0x90. requestedFlags keeps the raw value.
    transitionFlags = (getBaseFlags() & flags) | getOrFlags();
  }

  /**
   * begins the transition
   */
  public void start() {
    // mark the transition state as started
    started = true;
  }

  /**
   * stops the transition
   */
  public void stop() {
    // mark the transition state as stopped
    started = false;
  }
}

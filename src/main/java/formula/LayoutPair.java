package formula;

public final class LayoutPair {
   public FrameWrap wrap;
   public FramePosition position;

   /**
    * Pairs a frame position with its wrap. The boolean is ignored.
    */
   public LayoutPair(FramePosition position, FrameWrap wrap, boolean flag) {
      this.position = position;
      this.wrap = wrap;
   }
}

/*
 * Border set that lets each side be edited without touching the inherited value it started from.
 * Getters prefer the editable BorderSide override and fall back to the inherited side. The ensure
 * methods turn the inherited side into an override, and the set methods go the other way, storing
 * a retained inherited value and dropping the override. onReleased releases only the four override
 * fields.
 */
package formula;

/**
 * Each editable field overrides the inherited side it names: topBorder over top, leftBorder over
 * left, and so on. Ensure and set calls leave at most one of each pair non-null.
 */
final class BorderFormat extends BorderSet3 {
   private BorderSide topBorder = null;
   private BorderSide leftBorder = null;
   private BorderSide bottomBorder = null;
   private BorderSide rightBorder = null;

   public BorderFormat() {
      this.topBorder = null;
      this.leftBorder = null;
      this.bottomBorder = null;
      this.rightBorder = null;
   }

   /**
    * Copies the sides from orig through the base constructor; with no override yet, each getter
    * returns the copied side.
    */
   public BorderFormat(BorderSet3 orig) {
      super(orig);
      this.resetDefaults();
      this.topBorder = null;
      this.leftBorder = null;
      this.bottomBorder = null;
      this.rightBorder = null;
   }

   /**
    * Sets the fields this class declares to their defaults: no side overridden.
    */
   private void resetDefaults() {
      this.topBorder = null;
      this.leftBorder = null;
      this.bottomBorder = null;
      this.rightBorder = null;
   }

   @Override
   public final void onReleased() {
      if (this.topBorder != null) {
         this.topBorder.release();
         this.topBorder = null;
      }

      if (this.leftBorder != null) {
         this.leftBorder.release();
         this.leftBorder = null;
      }

      if (this.bottomBorder != null) {
         this.bottomBorder.release();
         this.bottomBorder = null;
      }

      if (this.rightBorder != null) {
         this.rightBorder.release();
         this.rightBorder = null;
      }
   }

   @Override
   public final Color2 getLeft() {
      // The override wins when present, else the inherited left side is returned, which may itself
      // be null; the other three getters follow the same rule.
      return this.leftBorder != null ? this.leftBorder : this.left;
   }

   @Override
   public final Color2 getRight() {
      return this.rightBorder != null ? this.rightBorder : this.right;
   }

   @Override
   public final Color2 getTop() {
      return this.topBorder != null ? this.topBorder : this.top;
   }

   @Override
   public final Color2 getBottom() {
      return this.bottomBorder != null ? this.bottomBorder : this.bottom;
   }

   /**
    * On first call, builds the top override from the inherited top, or a blank one when there is
    * none, then releases and clears the inherited top; later calls return that same override, so
    * edits to it persist until setTop.
    */
   public final BorderSide ensureTopBorder() {
      if (this.topBorder == null) {
         // The copy is taken while top is still set; releasing first would leave nothing to copy.
         this.topBorder = this.top == null ? new BorderSide() : new BorderSide(this.top);
         if (this.top != null) {
            this.top.release();
            this.top = null;
         }
      }

      return this.topBorder;
   }

   /**
    * Same promotion as ensureTopBorder for the left side; the bottom and right versions repeat it.
    */
   public final BorderSide ensureLeftBorder() {
      if (this.leftBorder == null) {
         this.leftBorder = this.left == null ? new BorderSide() : new BorderSide(this.left);
         if (this.left != null) {
            this.left.release();
            this.left = null;
         }
      }

      return this.leftBorder;
   }

   public final BorderSide ensureBottomBorder() {
      if (this.bottomBorder == null) {
         this.bottomBorder = this.bottom == null ? new BorderSide() : new BorderSide(this.bottom);
         if (this.bottom != null) {
            this.bottom.release();
            this.bottom = null;
         }
      }

      return this.bottomBorder;
   }

   public final BorderSide ensureRightBorder() {
      if (this.rightBorder == null) {
         this.rightBorder = this.right == null ? new BorderSide() : new BorderSide(this.right);
         if (this.right != null) {
            this.right.release();
            this.right = null;
         }
      }

      return this.rightBorder;
   }

   /**
    * Stores value as the inherited top, retained, and always discards the top override so getTop
    * returns value afterwards; null clears the top.
    */
   public final void setTop(Color2 value) {
      // The identity test keeps a value that is already the current top from being released before
      // it is retained again.
      if (value != this.top) {
         if (this.top != null) {
            this.top.release();
            this.top = null;
         }

         this.top = (Color2)(value == null ? null : value.retain());
      }

      // Runs even when value is unchanged, so calling setTop undoes edits made through
      // ensureTopBorder.
      if (this.topBorder != null) {
         this.topBorder.release();
         this.topBorder = null;
      }
   }

   public final void setLeft(Color2 value) {
      if (value != this.left) {
         if (this.left != null) {
            this.left.release();
            this.left = null;
         }

         this.left = (Color2)(value == null ? null : value.retain());
      }

      if (this.leftBorder != null) {
         this.leftBorder.release();
         this.leftBorder = null;
      }
   }

   public final void setBottom(Color2 value) {
      if (value != this.bottom) {
         if (this.bottom != null) {
            this.bottom.release();
            this.bottom = null;
         }

         this.bottom = (Color2)(value == null ? null : value.retain());
      }

      if (this.bottomBorder != null) {
         this.bottomBorder.release();
         this.bottomBorder = null;
      }
   }

   public final void setRight(Color2 value) {
      if (value != this.right) {
         if (this.right != null) {
            this.right.release();
            this.right = null;
         }

         this.right = (Color2)(value == null ? null : value.retain());
      }

      if (this.rightBorder != null) {
         this.rightBorder.release();
         this.rightBorder = null;
      }
   }
}

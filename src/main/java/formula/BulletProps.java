package formula;

public final class BulletProps {
   BulletType bullet = BulletType._pls_none;
   /** An a:buChar's character, or an a:buAutoNum's scheme (type) and start number (startAt, -1 when not given). */
   StringValue character;
   StringValue scheme;
   int startAt = -1;

   public BulletProps() {
      this.bullet = BulletType._pls_none;
   }
}

package formula;

public final class BulletProps {
   BulletType bullet = BulletType._pls_none;

   public BulletProps() {
      this.bullet = BulletType._pls_none;
   }
}

/*
 * Bullet kinds for a paragraph, each tied to an integer code that fromCode maps back.
 */
package formula;

public enum BulletType {
   _pls_none(0),
   _pls_bulleted(1),
   _pls_numbered(2);

   final int code;

   BulletType(int code) {
      this.code = code;
   }

   /**
    * Scans values in declaration order; any unmatched code, such as 7, yields _pls_none.
    */
   public static BulletType fromCode(int code) {
      BulletType ret = _pls_none;
      BulletType[] types;
      int length = (types = values()).length;

      for(int i = 0; i < length; ++i) {
         BulletType c = types[i];
         if (c.code == code) {
            ret = c;
            break;
         }
      }

      return ret;
   }
}

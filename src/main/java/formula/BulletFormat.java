package formula;

class BulletFormat extends NodeList2
{
	public BulletFormat() { level = 0; }
	public int level;

	public void onReleased()
	{
	}

   /**
    * Returns false when none of the four bullet children is present; props.bullet is then left as
    * none. An a:buChar also gives props its character, an a:buAutoNum its scheme and start number.
    */
   public final boolean readBulletType(BulletProps props)
   {
      boolean found = false;
      props.bullet = BulletType._pls_none;
      // Only the first matching child decides the type, and a picture bullet counts as bulleted
      // just like a character bullet.
      XmlElement ret = findNodeByAnyName("a:buNone", "a:buChar", "a:buBlip","a:buAutoNum"); // find first of these four child nodes, null if not found
      if (ret != null)
      {
      	found = true;
         if ( ret.equalsString("a:buNone")  )
    		   props.bullet = BulletType._pls_none;
         else if ( ret.equalsString("a:buChar")  || ret.equalsString("a:buBlip") ) {
    		   props.bullet = BulletType._pls_bulleted;
    		   props.character = ret.getAttributeString("char");
         }
         else if ( ret.equalsString("a:buAutoNum")) {
    		   props.bullet = BulletType._pls_numbered;
    		   props.scheme = ret.getAttributeString("type");
    		   props.startAt = ret.getAttributeType("startAt");
         }
      } 
      return found;
   }
}

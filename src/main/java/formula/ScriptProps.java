/*
 * Wraps one vertical script position, defaulting to _dsss_normal when none is given.
 */
package formula;

public final class ScriptProps {
   public ScriptPosition script = ScriptPosition._dsss_normal;

   public ScriptProps() {
      this.script = ScriptPosition._dsss_normal;
   }

   public ScriptProps(ScriptPosition script) {
      this.script = script;
   }
}

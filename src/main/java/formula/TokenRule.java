/*
 * Serves as the base for the token matchers. It keeps a name made by copyOrDefault from the
 * constructor argument and a group reference, and releases both in onReleased. Its matchToken and
 * matchSpecial report no match until a subclass overrides them.
 */
package formula;

public class TokenRule extends DocumentLayoutHelper {
    public StringValue name;
    public Resolver group;

    public TokenRule(StringValue ref) {
        this.name = null;
        this.group = null;
        this.name = CurrencyData.copyOrDefault(ref, false, TriBool._invalid_bool);
        this.group = null;
    }

    @Override
    public void onReleased() {
        if (this.name != null) {
            this.name.release();
            this.name = null;
        }
        if (this.group != null) {
            this.group.release();
            this.group = null;
        }
    }

    public boolean matchToken(MatchContext context) {
        return false;
    }

    public boolean matchSpecial(ValueList type, boolean flag) {
        return false;
    }
}

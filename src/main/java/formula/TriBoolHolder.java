/*
 * Mutable box for one TriBool; it starts at _invalid_bool unless a value is passed in.
 */
package formula;

public final class TriBoolHolder {
    public TriBoolHolder() {
        this.value = TriBool._invalid_bool;
        this.value = TriBool._invalid_bool;
    }

    public TriBoolHolder(TriBool triBool) {
        this.value = TriBool._invalid_bool;
        this.value = triBool;
    }
    public TriBool value;
}

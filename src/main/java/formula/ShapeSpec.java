/*
 * Holds five optional IndexedFlag references together with a ratio and two booleans, all fixed at
 * construction and exposed through getters. Each non-null child is retained when the spec is built
 * and released once in onReleased, which also nulls the field, so a repeated call releases nothing
 * more. The getters hand out the held references without retaining them, so ownership stays with
 * this spec.
 */
package formula;

public final class ShapeSpec extends DocumentLayoutHelper {
    private IndexedFlag childA;
    private IndexedFlag childB;
    private IndexedFlag childC;
    private IndexedFlag childD;
    private IndexedFlag childE;
    private double ratio;
    private boolean flagA;
    private boolean flagB;

    /**
     * Any child may be null; a null child stays null and is never retained or released. The ratio
     * and both flags are stored exactly as passed, with no range check.
     */
    public ShapeSpec(IndexedFlag indexedFlag, IndexedFlag indexedFlag2, IndexedFlag indexedFlag3, IndexedFlag indexedFlag4, IndexedFlag indexedFlag5, double ratio, boolean flagA, boolean flagB) {
        this.childA = null;
        this.childB = null;
        this.childC = null;
        this.childD = null;
        this.childE = null;
        this.ratio = 0.0d;
        this.flagA = false;
        this.flagB = false;
        this.childA = indexedFlag == null ? null : (IndexedFlag) indexedFlag.retain();
        this.childB = indexedFlag2 == null ? null : (IndexedFlag) indexedFlag2.retain();
        this.childC = indexedFlag3 == null ? null : (IndexedFlag) indexedFlag3.retain();
        this.childD = indexedFlag4 == null ? null : (IndexedFlag) indexedFlag4.retain();
        this.childE = indexedFlag5 == null ? null : (IndexedFlag) indexedFlag5.retain();
        this.ratio = ratio;
        this.flagA = flagA;
        this.flagB = flagB;
    }

    @Override
    public final void onReleased() {
        if (this.childA != null) {
            this.childA.release();
            this.childA = null;
        }
        if (this.childB != null) {
            this.childB.release();
            this.childB = null;
        }
        if (this.childC != null) {
            this.childC.release();
            this.childC = null;
        }
        if (this.childD != null) {
            this.childD.release();
            this.childD = null;
        }
        if (this.childE != null) {
            this.childE.release();
            this.childE = null;
        }
    }

    /**
     * After onReleased, this getter and the other child getters return null.
     */
    public final IndexedFlag getChildA() {
        return this.childA;
    }

    public final IndexedFlag getChildB() {
        return this.childB;
    }

    public final IndexedFlag getChildC() {
        return this.childC;
    }

    public final IndexedFlag getChildD() {
        return this.childD;
    }

    public final IndexedFlag getChildE() {
        return this.childE;
    }

    public final double getRatio() {
        return this.ratio;
    }

    public final boolean isFlagA() {
        return this.flagA;
    }

    public final boolean isFlagB() {
        return this.flagB;
    }
}

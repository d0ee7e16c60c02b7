/*
 * Object event carrying an index, a count, an enabled flag and an optional container target; the
 * create and backgroundChange instances are shared rather than rebuilt.
 */
package formula;

public class ObjectEvent extends ObjectHolder {
    public int index;
    public int count;
    public boolean enabled;
    /**
     * Null unless the container constructor is used.
     */
    public final PlaceholderContainer target;

    /**
     * These shared instances have mutable public fields, so a write to index, count or enabled on
     * one is seen by every holder of it.
     */
    public static final ObjectEvent create = new ObjectEvent(ObjectAction.CREATE);
    public static final ObjectEvent backgroundChange = new ObjectEvent(ObjectAction.BACKGROUND_CHANGE);

    private ObjectEvent(ObjectAction objectAction) {
        super(objectAction);
        index = 0;
        count = 0;
        target = null;
    }

    public ObjectEvent(ObjectAction objectAction, int index) {
        super(objectAction);
        this.index = 0;
        this.count = 0;
        this.target = null;
        this.index = index;
    }

    /**
     * Only this constructor sets enabled; the others leave it false.
     */
    public ObjectEvent(ObjectAction objectAction, int index, int count, boolean enabled) {
        super(objectAction);
        this.index = 0;
        this.count = 0;
        this.target = null;
        this.index = index;
        this.count = count;
        this.enabled = enabled;
    }

    public ObjectEvent(ObjectAction objectAction, PlaceholderContainer target) {
        super(objectAction);
        this.index = 0;
        this.count = 0;
        this.target = target;
    }
}

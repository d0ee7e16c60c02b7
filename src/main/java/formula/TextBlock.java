/*
 * Tracks an index, a level and a DateValue state within a ShapeGroup. load takes the group's next
 * id and index and creates a new state. setIndex keeps the group's counter above every index
 * assigned, so index 7 with a counter of 5 raises the counter to 8.
 */
package formula;

public final class TextBlock extends DocumentLayoutHelper {
    public int index;
    public int level;
    public DateValue state;

    public TextBlock() {
        this.index = 0;
        this.level = 0;
        this.state = null;
        this.index = 0;
        // A level of -1 means the block has not been loaded yet.
        this.level = -1;
        this.state = null;
    }

    @Override
    public final void onReleased() {
        if (this.state != null) {
            this.state.release();
            this.state = null;
        }
    }

    public final void load(ShapeGroup shapeGroup) {
        this.index = shapeGroup.nextId();
        this.level = shapeGroup.getIndex();
        this.state = new DateValue();
    }

    public final void setIndex(ShapeGroup shapeGroup, int i) {
        this.index = i;
        if (i >= shapeGroup.getCounter()) {
            shapeGroup.setCounter(i + 1);
        }
    }
}

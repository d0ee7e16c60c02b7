/*
 * Picks the child record class from the header's record type: 0xF012, 0xF014 and 0xF017 map to the
 * three atom classes, and any other type leaves no child. Any previous child is released and
 * replaced, and the new child's parent points back to this loader.
 */
package formula;

public final class EscherRecordLoader extends RecordWrapper2 {
  @Override
  public final void onReleased() {
  }

  @Override
  public final void prepare() {
	  EscherRecord value;
	  // pick the child record class by the header's record type
	  switch (this.header.recordType) {
	    case '\uf012':
	      value = new GeometryAtom();
	      break;
	    case '\uf014':
	      value = new RatioAtom();
	      break;
	    case '\uf017':
	      value = new OffsetAtom();
	      break;
	    default:
	      value = null;
	      break;
	  }
	  // The old child is released before replacement, so calling prepare again does not keep a
	  // stale child.
	  if (this.child!=null) {
		this.child.release();
		this.child = null;
	}
	  this.child = value;
	  // When the type is not mapped, child stays null and no parent link is set.
	  if (value!=null)
	      value.parent=this;
  }
}

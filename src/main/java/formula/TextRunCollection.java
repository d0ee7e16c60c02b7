/*
 * Keeps a list of runs and a list of marks. Each mark's length holds a 1-based run index.
 * removeRun deletes a run and fixes the marks: marks that point at the removed run are dropped,
 * and marks that point after it shift down by one.
 */
package formula;

final class TextRunCollection extends DocumentLayoutHelper {
  public ValueList runs = null;  //< EscherBlipRecord
  private ValueList marks = null;

  public TextRunCollection()
  {
	  super();
	  this.runs = CurrencyData.newDefault();
	  this.marks = CurrencyData.newDefault();
  }

  @Override
  public final void onReleased() {
    CurrencyData.releaseList(this.runs);
    if (this.runs != null) {
      this.runs.release();
      this.runs = null;
    }
    CurrencyData.releaseList(this.marks);
    if (this.marks != null) {
      this.marks.release();
      this.marks = null;
    }
  }

  public final void addMark(TextPropertyRecord value) {
	CurrencyData.addItem(this.marks,value,true);
  }

  public final boolean hasRuns() {
	// Reports whether at least one run is stored.
	return CurrencyData.countOf(this.runs)>0;
  }

  public final EscherBlipRecord getRun(int index) {
	return (EscherBlipRecord)CurrencyData.itemAt(this.runs,index);
  }

  public final int addRun(EscherBlipRecord run) {
	return CurrencyData.addItem(this.runs,run,true);
  }

  public final void removeRun(int index) {
	TextPropertyRecord mark;
	int i;
	CurrencyData.removeItem(this.runs,index,true);
	// The loop walks backward so that removing a mark does not skip the next one. For example,
	// removing index 2 drops a mark of length 3, turns 5 into 4 and leaves 2 alone.
	for (i = CurrencyData.countOf(this.marks)-1;i>=0;i--) {
		mark = (TextPropertyRecord)CurrencyData.elementAt(this.marks,i);
		if ((mark.length-1)==index)
			CurrencyData.removeItem(this.marks,i,true);
		else if ((mark.length-1)>index) {
			mark.length -= 1;
		}
	}
  }
}

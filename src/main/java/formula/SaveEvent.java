/*
 * Save event holding a save state plus autosave, success and file type details, each set only by
 * the constructor that takes it.
 */
package formula;

import com.valroro.o2.api.O2FileType;

public class SaveEvent extends ObjectHolder {
    public boolean autosave;
    public boolean succeeded;
    public O2FileType fileType;

    public SaveEvent(SaveState saveState) {
        super(saveState);
    }

    public SaveEvent(SaveState saveState, boolean autosave, boolean succeeded) {
        super(saveState);
        this.autosave = autosave;
        this.succeeded = succeeded;
    }

    public SaveEvent(SaveState saveState, O2FileType fileType) {
        super(saveState);
        this.fileType = fileType;
    }

    @Override
    public String toString() {
        StringBuilder str = describe();
        // Every constructor here passes a SaveState to the base, so this cast holds for instances
        // built by this class.
        final SaveState state = (SaveState) value;
        // autosave prints only for SAVE, SAVING and SAVED, and succeeded only for SAVED; fileType
        // is never printed.
        if (state == SaveState.SAVE || state == SaveState.SAVING || state == SaveState.SAVED) {
            str.append("::autosave=").append(autosave);
        }
        if (state == SaveState.SAVED) {
            str.append("::succeeded=").append(succeeded);
        }
        return str.toString();
    }
}

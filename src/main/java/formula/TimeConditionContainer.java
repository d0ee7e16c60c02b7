/*
 * Container holding a condition record and, only when that condition's owner type is visual
 * element, a following single-condition record. readBody decides by the owner type it has just
 * read, so the condition must be read first. writeBody and getCount decide only by whether the
 * second record object exists. onReleased releases both records and sets them to null.
 */
package formula;

final class TimeConditionContainer extends LineStyle {
    public TimeConditionContainer() {
        super((byte) 15, (char) 0, (char) RecordTypes.RT_TimeConditionContainer.code);
        this.conditionBehavior = null;
        this.visualBehavior = null;
        this.conditionBehavior = new TimeConditionBehavior();
        this.visualBehavior = null;
    }

    @Override
    public final void onReleased() {
        if (this.conditionBehavior != null) {
            this.conditionBehavior.release();
            this.conditionBehavior = null;
        }
        if (this.visualBehavior != null) {
            this.visualBehavior.release();
            this.visualBehavior = null;
        }
    }

    @Override
    public final boolean readBody(ByteArraySource byteArraySource, IdCounter idCounter) {
        boolean result;
        boolean accepts = this.conditionBehavior.readRecord(byteArraySource, idCounter);
        // conditions on a visual element carry an extra record
        if (this.conditionBehavior.targetType == TimeOwnerType.TL_TOT_VisualElement) {
            // Created even if the condition read failed, so a later getCount or writeBody will
            // include it.
            this.visualBehavior = new SingleCondition();
            // The visual record is not read when the condition read failed, and either failure
            // returns false.
            if (!accepts || !this.visualBehavior.readRecord(byteArraySource, idCounter)) {
                result = false;
                return result;
            }
        }
        // Reached when no visual record applies, or when both reads succeeded.
        result = accepts;
        return result;
    }

    @Override
    public final int getCount() {
        // The visual record's count is added only when that object exists.
        int count = super.getCount() + this.conditionBehavior.getCount();
        if (this.visualBehavior != null) {
            return count + this.visualBehavior.getCount();
        }
        return count;
    }

    @Override
    public final boolean writeBody(ByteArrayWriter byteArrayWriter, IdCounter idCounter) {
        boolean result;
        boolean writeBody = this.conditionBehavior.writeRecord(byteArrayWriter, idCounter);
        if (this.visualBehavior != null) {
            // A failed condition write skips the visual record and returns false.
            if (writeBody) {
                writeBody = this.visualBehavior.writeRecord(byteArrayWriter, idCounter);
            } else {
                writeBody = false;
            }
            result = writeBody;
        } else {
            result = writeBody;
        }
        return result;
    }

    public TimeConditionBehavior conditionBehavior;
    private SingleCondition visualBehavior;
}

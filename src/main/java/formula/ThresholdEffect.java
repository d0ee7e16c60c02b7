/*
 * A color effect that stores the thresh option as unquoted text and passes every other option on
 * to BaseColorElement.
 */
package formula;

final class ThresholdEffect extends BaseColorElement {
    private StringValue threshold;

    private ThresholdEffect(XmlElement element) {
        super(element);
        this.threshold = null;
    }

	@Override
	public final void onReleased() {
        if(threshold != null)
        {
            threshold.release();
            threshold = null;
        }
	}

	public static ThresholdEffect read(XmlElement element, ShapeContext context) {
        ThresholdEffect ef = new ThresholdEffect(element);
        // Setup is handed to the inherited init with the given context before the effect is
        // returned.
        ef.init(context);
        return ef;
	}

	@Override
	public final boolean readOption(LiteralValue option, ShapeContext optionCode) {
        boolean isRead;
        // Returns true when thresh was taken here; for any other option, the result is whatever
        // the base reader reports.
        if(option.matchesName("thresh"))
        {
            threshold = option.unquoted(true);
            isRead = true;
        } else
        {
            isRead = super.readOption(option, optionCode);
        }
        return isRead;
	}
}

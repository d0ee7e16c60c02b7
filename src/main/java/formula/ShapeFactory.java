package formula;

final class ShapeFactory extends formula.LineFormatContainer {
	/** 
	 #  @param target Initial owner of the shape factory
	 */
	private ShapeFactory(formula.XmlElement target) {
		super(target);
	}

	@Override
	public final void onReleased() {
	}

	/** 
	 Create an instance for an element and load it from a context
	 
	 #  @param target owner element
	 #  @param context data loading context
	 #  @return the loaded instance
	 */
	public static formula.ShapeFactory create(formula.XmlElement target, ShapeContext context) {
		formula.ShapeFactory newValue = new formula.ShapeFactory(target);
		newValue.readAll(context);
		return newValue;
	}

}

/*
 * Maps codes 0 to 6 to slide-jump targets; fromValue returns the constant with the matching code.
 */
package formula;

public enum InteractionJump {
	II_NoJump(0),
	II_NextSlide(1),
	II_PreviousSlide(2),
	II_FirstSlide(3),
	II_LastSlide(4),
	II_LastSlideViewed(5),
	II_EndShow(6);

	final int value;

	private InteractionJump(int v) { this.value = v; }

	static public InteractionJump fromValue(int v)
	{
		// A code with no match, such as 7, falls back to II_NoJump.
		InteractionJump result = InteractionJump.II_NoJump;
		InteractionJump[] arrayOfInteractionJump = values();
		int len = arrayOfInteractionJump.length;
		for (int i = 0; i < len; i++) {
			InteractionJump element = arrayOfInteractionJump[i];
			if (element.value == v) {
				result = element;
				break;
			}
		}
		return result;
	}

}

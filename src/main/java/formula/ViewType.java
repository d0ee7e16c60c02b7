/*
 * Maps view codes 1 to 18 to enum constants by scanning them for a matching code.
 */
package formula;

public enum ViewType {
	V_Slide(1),
	V_SlideMaster(2),
	V_Notes(3),
	V_Handout(4),
	V_NotesMaster(5),
	V_OutlineMaster(6),
	V_Outline(7),
	V_SlideSorter(8),
	V_VisualBasic(9),
	V_TitleMaster(10),
	V_SlideShow(11),
	V_SlideShowFullScreen(12),
	V_NotesText(13),
	V_PrintPreview(14),
	V_Thumbnails(15),
	V_MasterThumbnails(16),
	V_PodiumSlideView(17),
	V_PodiumNotesView(18);

	final int value;

	ViewType(int value) {
		this.value = value;
	}

	public static ViewType fromValue(int value) {

		for (ViewType v : ViewType.values()) {
			if (v.value == value)
				return v;
		}
		// Any other code, including 0, returns the slide view. After the lookup, it cannot be told
		// apart from a real slide view.
		return V_Slide;
	}
}

package formula;

/**
 * A frame of a story that text is laid out in: a body section (Section) or a header or footer
 * (NestedSlideNode), with its start and extent in the story.
 */
public interface SectionBase {
	int getStart();

	int getExtent();
}

/*
 * View options a ToggleEnabledEvent can set: wrapping, ruler, paragraph markers and word count.
 */
package formula;

public enum ViewOption
{
    WRAP_TO_SCREEN, RULER, PARAGRAPH_MARKERS, WORD_COUNT
}

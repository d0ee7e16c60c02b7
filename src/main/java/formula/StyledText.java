/*
 * Holds a text buffer whose formatting is a base style plus a position-sorted list of FormatToggle
 * runs, each switching one property from its position onward. buildStyleAt replays the base style
 * and then each run up to a position to get the style there. applyStyle either edits the base
 * style or adds a leading run with the new value and a trailing run restoring the old one,
 * removing any runs inside the range. replaceText keeps run positions in step with edits, and a
 * separate list maps ranges to LayoutInfo spans.
 */
package formula;

import java.util.ArrayList;

public final class StyledText {
    /**
     * bold through runDelegate form the base style, which holds wherever no run for that property
     * has taken effect yet.
     */
    private boolean bold;
    private boolean italic;
    // The base style starts as a RunStyle does: no underline, normal script, 12 pt, black.
    private UnderlineType underlineStyle = UnderlineType._dus_none;
    private ScriptPosition scriptStyle = ScriptPosition._dsss_normal;
    private int strikethrough;
    private boolean smallCaps;
    private int fontNameIndex;
    private float fontSize = 12.0f;
    private int textColor = 0xff000000;
    private int textHighlight;
    private int underlineColor;
    private GradientFill gradient;
    private GradientShape shadow;
    private PageMetrics runDelegate;
    /**
     * Runs must stay sorted by position because buildStyleAt stops at the first run past the
     * position asked for; insertRun and shiftRuns both keep that order.
     */
    ArrayList runs = new ArrayList();
    /**
     * Changing text directly skips shiftRuns, so runs keep their old positions.
     */
    public StringBuilder text;
    private ArrayList spans = new ArrayList(1);

    public StyledText(String str) {
        this.text = new StringBuilder(str);
    }

    /**
     * Copies only the base style, with no runs applied; buildStyleAt calls this first.
     */
    public final void copyStyleTo(RunStyle out) {
        out.setBold(bold);
        out.setItalic(italic);
        out.underline = underlineStyle;
        out.underlineColor = underlineColor;
        out.scriptStyle = scriptStyle;
        out.strikethrough = strikethrough;
        out.smallCaps = smallCaps;
        out.setFontIndex(fontNameIndex);
        out.fontSize = fontSize;
        out.color = textColor;
        out.highlight = textHighlight;
        out.gradient = gradient;
        out.shadow = shadow;
        out.runDelegate = runDelegate;
    }

    /**
     * Compares the base value of one property with the given value. Booleans, ints, underline and
     * script codes, and the float size are compared by exact equality; gradient, shadow and run
     * delegate are compared by object identity. Any other property gives false.
     */
    private boolean matchesProperty(TypedValue2 typedValue2) {
        boolean ok = true;
        switch (typedValue2.value) {
            case _bold:
                if (this.bold != typedValue2.boolValue) {
                    ok = false;
                    break;
                }
                break;
            case _italic:
                if (this.italic != typedValue2.boolValue) {
                    ok = false;
                    break;
                }
                break;
            case _underline:
                if (this.underlineStyle.code != typedValue2.intValue) {
                    ok = false;
                    break;
                }
                break;
            case _underline_color:
                if (this.underlineColor != typedValue2.intValue) {
                    ok = false;
                    break;
                }
                break;
            case _script_style:
                if (this.scriptStyle.code != typedValue2.intValue) {
                    ok = false;
                    break;
                }
                break;
            case _strikethrough:
                if (this.strikethrough != typedValue2.intValue) {
                    ok = false;
                    break;
                }
                break;
            case _small_caps:
                if (this.smallCaps != typedValue2.boolValue) {
                    ok = false;
                    break;
                }
                break;
            case _font_name_index:
                if (this.fontNameIndex != typedValue2.intValue) {
                    ok = false;
                    break;
                }
                break;
            case _font_size:
                if (this.fontSize != typedValue2.floatValue) {
                    ok = false;
                    break;
                }
                break;
            case _text_color:
                if (this.textColor != typedValue2.intValue) {
                    ok = false;
                    break;
                }
                break;
            case _text_highlight:
                if (this.textHighlight != typedValue2.intValue) {
                    ok = false;
                    break;
                }
                break;
            case _gradient:
                if (this.gradient != typedValue2.objectValue) {
                    ok = false;
                    break;
                }
                break;
            case _shadow:
                if (this.shadow != typedValue2.objectValue) {
                    ok = false;
                    break;
                }
                break;
            case _run_delegate:
                if (this.runDelegate != typedValue2.objectValue) {
                    ok = false;
                    break;
                }
                break;
            default:
                ok = false;
                break;
        }
        return ok;
    }

    /**
     * Snapshots the base value of one property for use as the value restored after a range. A run
     * delegate is recorded as null rather than the current object, so restoring never brings one
     * back.
     */
    private TypedValue2 createProperty(RunProperty property) {
        TypedValue2 v = new TypedValue2(property);
        switch (property) {
            case _bold:
                v.boolValue = this.bold;
                break;
            case _italic:
                v.boolValue = this.italic;
                break;
            case _underline:
                v.intValue = this.underlineStyle.code;
                break;
            case _underline_color:
                v.intValue = this.underlineColor;
                break;
            case _script_style:
                v.intValue = this.scriptStyle.code;
                break;
            case _strikethrough:
                v.intValue = this.strikethrough;
                break;
            case _small_caps:
                v.boolValue = this.smallCaps;
                break;
            case _font_name_index:
                v.intValue = this.fontNameIndex;
                break;
            case _font_size:
                v.floatValue = this.fontSize;
                break;
            case _text_color:
                v.intValue = this.textColor;
                break;
            case _text_highlight:
                v.intValue = this.textHighlight;
                break;
            case _gradient:
                v.objectValue = this.gradient;
                break;
            case _shadow:
                v.objectValue = this.shadow;
                break;
            case _run_delegate:
                v.objectValue = null;
                break;
        }
        return v;
    }

    /**
     * Writes a new value into the base style. When keepPrev is set, it returns a copy of the
     * argument holding the base value it replaced; otherwise it returns null. As in
     * createProperty, a replaced run delegate is recorded as null.
     */
    private TypedValue2 applyProperty(TypedValue2 typedValue2, boolean keepPrev) {
        TypedValue2 prev = keepPrev ? typedValue2.copy() : null;
        switch (typedValue2.value) {
            case _bold:
                if (prev != null) {
                    prev.boolValue = this.bold;
                }
                this.bold = typedValue2.boolValue;
                break;
            case _italic:
                if (prev != null) {
                    prev.boolValue = this.italic;
                }
                this.italic = typedValue2.boolValue;
                break;
            case _underline:
                if (prev != null) {
                    prev.intValue = this.underlineStyle.code;
                }
                this.underlineStyle = UnderlineType.fromCode(typedValue2.intValue);
                break;
            case _underline_color:
                if (prev != null) {
                    prev.intValue = this.underlineColor;
                }
                this.underlineColor = typedValue2.intValue;
                break;
            case _script_style:
                if (prev != null) {
                    prev.intValue = this.scriptStyle.code;
                }
                this.scriptStyle = ScriptPosition.fromCode(typedValue2.intValue);
                break;
            case _strikethrough:
                if (prev != null) {
                    prev.intValue = this.strikethrough;
                }
                this.strikethrough = typedValue2.intValue;
                break;
            case _small_caps:
                if (prev != null) {
                    prev.boolValue = this.smallCaps;
                }
                this.smallCaps = typedValue2.boolValue;
                break;
            case _font_name_index:
                if (prev != null) {
                    prev.intValue = this.fontNameIndex;
                }
                this.fontNameIndex = typedValue2.intValue;
                break;
            case _font_size:
                if (prev != null) {
                    prev.floatValue = this.fontSize;
                }
                this.fontSize = typedValue2.floatValue;
                break;
            case _text_color:
                if (prev != null) {
                    prev.intValue = this.textColor;
                }
                this.textColor = typedValue2.intValue;
                break;
            case _text_highlight:
                if (prev != null) {
                    prev.intValue = this.textHighlight;
                }
                this.textHighlight = typedValue2.intValue;
                break;
            case _gradient:
                if (prev != null) {
                    prev.objectValue = this.gradient;
                }
                this.gradient = (GradientFill) typedValue2.objectValue;
                break;
            case _shadow:
                if (prev != null) {
                    prev.objectValue = this.shadow;
                }
                this.shadow = (GradientShape) typedValue2.objectValue;
                break;
            case _run_delegate:
                if (prev != null) {
                    prev.objectValue = null;
                }
                this.runDelegate = (PageMetrics) typedValue2.objectValue;
                break;
        }
        return prev;
    }

    /**
     * Starts from the base style and applies runs in list order while their position is at or
     * before pos. With bold on at 2 and bold off at 5, pos 4 gives bold and pos 5 gives not bold,
     * since a run takes effect at its own position.
     */
    public final RunStyle buildStyleAt(int pos) {
        RunStyle result = new RunStyle();
        copyStyleTo(result);
        int count = this.runs.size();
        for (int i = 0; i < count; i++) {
            FormatToggle run = (FormatToggle) this.runs.get(i);
            if (pos < run.position) {
                return result;
            }
            result.applyChange(run);
        }
        return result;
    }

    public final void addSpan(IntPair3 intPair3, LayoutInfo tStops2) {
        tStops2.styleRun = intPair3;
        this.spans.add(tStops2);
    }

    /**
     * Searches from the newest span back, so later spans win. A span without a range matches any
     * position; otherwise the end is inclusive, so range (3, 4) covers positions 3 through 7.
     * Returns null when nothing matches, including when the list is empty.
     */
    public final LayoutInfo findSpan(int pos) {
        LayoutInfo span;
        IntPair3 r;
        for (int i = this.spans.size() - 1; i >= 0; i--) {
            span = (LayoutInfo) this.spans.get(i);
            r = span.styleRun;
            if (r == null) {
                return span;
            }
            if (pos >= r.first && pos <= r.first + r.second) {
                return span;
            }
        }
        return null;
    }

    // Keeps the runs ordered by position; a run goes after the existing runs at the same position.
    private void insertRun(FormatToggle run) {
        // With runs at 2, 5 and 5, a new run at 5 goes after both existing ones and a run at 1
        // goes first. Among runs at equal positions, the newest is therefore applied last by
        // buildStyleAt.
        boolean inserted = false;
        int count = this.runs.size();
        if (count != 0) {
            for (int next = count - 1; next >= 0; next--) {
                FormatToggle r = (FormatToggle) this.runs.get(next);
                if (run.position < r.position) {
                    continue;
                } else {
                    this.runs.add(next + 1, run);
                    inserted = true;
                    break;
                }
            }
            if (!inserted) {
                this.runs.add(0, run);
                return;
            }
            return;
        }
        this.runs.add(run);
    }

    private static TypedValue2 copyWithoutDelegate(TypedValue2 typedValue2) {
        TypedValue2 copy = typedValue2.copy();
        if (copy.value == RunProperty._run_delegate) {
            copy.objectValue = null;
        }
        return copy;
    }

    /**
     * Sets one property over the range that starts at first and has length second. The loop walks
     * runs for that property backwards from the range end. A run exactly at the end is skipped,
     * since it already supplies the value there; runs inside the range are removed; and the first
     * run or base value found before the range decides whether a leading run is needed. prev
     * records the value in effect at the range end, taken from the first removed run if there is
     * one, and becomes the trailing run that restores it.
     */
    public final void applyStyle(IntPair3 intPair3, TypedValue2 typedValue2) {
        FormatToggle run;
        int last = intPair3.second + intPair3.first;
        TypedValue2 prev = null;
        boolean removed = false;
        boolean needTrailing = true;
        boolean needLeading = false;
        while (true) {
            // With the list sorted, findRun returns the run for this property that is in effect at
            // last.
            run = this.findRun(typedValue2.value, last);
            if (run == null) {
                // When the range starts at 0, the base style itself changes, and a trailing
                // restore run is needed only if the range stops short of the text's end. On an
                // 11-character text, bold over (0, 5) sets the base to bold and adds a run at 5
                // that restores the old value.
                if (intPair3.first == 0) {
                    if (intPair3.first + intPair3.second == this.text.length()) {
                        needTrailing = false;
                    }
                    TypedValue2 old = this.applyProperty(typedValue2, needTrailing);
                    if (!removed) {
                        prev = old;
                    }
                } else if (!matchesProperty(typedValue2)) {
                    needLeading = true;
                    if (!removed) {
                        prev = this.createProperty(typedValue2.value);
                    }
                } else if (!removed) {
                    needTrailing = false;
                }
            } else if (intPair3.first == 0 && run.position == 0) {
                if (!removed) {
                    prev = copyWithoutDelegate(run.attribute);
                }
                run.copyFrom(typedValue2);
            } else if (run.position == intPair3.first + intPair3.second) {
                last = run.position - 1;
                needTrailing = false;
                continue;
            } else if (run.position >= intPair3.first) {
                // Runs inside the range are replaced by the new value.
                last = run.position - 1;
                this.runs.remove(run);
                if (!removed) {
                    prev = copyWithoutDelegate(run.attribute);
                }
                removed = true;
                continue;
            } else if (!typedValue2.sameValueAs(run.attribute)) {
                needLeading = true;
                if (!removed) {
                    prev = copyWithoutDelegate(run.attribute);
                }
            } else if (!removed) {
                needTrailing = false;
            }
            break;
        }
        // For an empty range, both runs share one position; because insertRun puts the later one
        // after, the restore wins there and the net style is unchanged.
        if (needLeading) {
            this.insertRun(new FormatToggle(typedValue2.copy(), intPair3.first));
        }
        if (needTrailing) {
            this.insertRun(new FormatToggle(prev, intPair3.first + intPair3.second));
        }
    }

    /**
     * Scanning from the end returns the latest run for the property at or before pos, or null when
     * none exists.
     */
    private FormatToggle findRun(RunProperty property, int pos) {
        for (int i = this.runs.size() - 1; i >= 0; i--) {
            FormatToggle run = (FormatToggle) this.runs.get(i);
            if (run.position <= pos && property == run.attribute.value) {
                return run;
            }
        }
        return null;
    }

    /**
     * Moves runs at or after pos by delta, but never below pos, so runs inside a deleted stretch
     * collapse onto pos and the order is kept. Deleting 3 characters at 5 (delta -3) moves a run
     * at 6 to 5 and one at 10 to 7. Inserting at 5 moves a run at 5 past the new text.
     */
    private void shiftRuns(int pos, int delta) {
        if (delta != 0) {
            int count = this.runs.size();
            for (int i = 0; i < count; i++) {
                FormatToggle run = (FormatToggle) this.runs.get(i);
                if (run.position >= pos) {
                    FormatToggle formatToggle = run;
                    formatToggle.position = Math.max(pos, formatToggle.position + delta);
                }
            }
        }
    }

    public final void replaceText(int pos, int length, String replacement) {
        // An empty buffer is replaced outright, whatever pos and length say. Otherwise
        // StringBuilder.replace swaps the characters from pos to pos+length, clamping an end that
        // runs past the text.
        if (this.text.length() == 0) {
            this.text = new StringBuilder(replacement);
        } else {
            this.text.replace(pos, length + pos, replacement);
        }
        // The shift is the change in length: replacing 3 characters with "EY" gives -1.
        shiftRuns(pos, replacement.length() - length);
    }

    // Replaces the character with a zero-width non-joiner.
    public final void hideChar(int pos, char ch) {
        // The length stays the same, so no runs need shifting.
        this.text.setCharAt(pos, (char) 8204);
    }

    public static void replaceRange(StyledText st, IntPair3 range, String str) {
        // A null string becomes empty, so the call deletes the range.
        if (str == null) {
            str = "";
        }
        st.replaceText(range.first, range.second, str);
    }
}

/*
 * Matches a name at the cursor. The first character must be an ASCII letter, '_' or any character
 * from 128 up; later characters may also be digits or '.'. For example, "_a1.b+" gives "_a1.b",
 * while a leading digit fails. When the NameToken is built with an extra character set, any
 * character whose indexOfChar lookup in that set gives -1 is also accepted, digits included, and
 * the apostrophe makes the character after it part of the name. The three-argument constructor
 * adds a check that drops a match whose text equals true or false. On success the span ends before
 * the stopping character; on failure the cursor returns to where matching began.
 */
package formula;

final class NameToken extends TokenRule {
    private boolean letterOnly;
    private boolean useExtraChars;
    private StringValue extraChars;
    private char escapeChar;
    private boolean rejectBoolean;

    public NameToken(StringValue value) {
        super(value);
        this.letterOnly = false;
        this.useExtraChars = false;
        this.extraChars = null;
        this.escapeChar = (char) 0;
        this.rejectBoolean = false;
    }

    public NameToken(StringValue value, boolean flag, StringValue otherValue, char c) {
        super(value);
        this.letterOnly = false;
        this.useExtraChars = true;
        // The extra character set is retained here and released in onReleased.
        this.extraChars = (StringValue) otherValue.retain();
        this.escapeChar = '\'';
        this.rejectBoolean = false;
    }

    public NameToken(StringValue value, boolean flag, boolean bool) {
        super(value);
        this.letterOnly = false;
        this.useExtraChars = false;
        this.extraChars = null;
        this.escapeChar = (char) 0;
        this.rejectBoolean = true;
    }

    @Override
    public final void onReleased() {
        if (this.extraChars != null) {
            this.extraChars.release();
            this.extraChars = null;
        }
    }

    @Override
    public final boolean matchToken(MatchContext matchContext) {
        Cursor2 cursor2 = matchContext.input;
        int i = cursor2.pos;
        int pos0;
        char ch, nc;
        boolean found = false;

        if (matchContext.ignoreCase) {
            ch = cursor2.nextNonSpace();
        } else {
            ch = cursor2.next();
        }
        // pos0 is taken after the first read, so anything nextNonSpace passed over is left out of
        // the span.
        pos0 = cursor2.pos - 1;

        if ((this.letterOnly && ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= 128 && ch <= 65535)))
                || (!this.letterOnly && ((this.useExtraChars && CurrencyData.indexOfChar(this.extraChars, ch) == -1) || ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= 128 && ch <= 65535) || ch == '_')))) {

            boolean skipNext = false;
            while (true) {
                nc = cursor2.next();
                // The character after the escape character is always part of the name.
                if (skipNext) {
                    skipNext = false;
                    continue;
                } else if (!((this.letterOnly && ((nc >= 'a' && nc <= 'z') || (nc >= 'A' && nc <= 'Z') || (nc >= 128 && nc <= 65535)))
                        || (!this.letterOnly && (((this.useExtraChars && CurrencyData.indexOfChar(this.extraChars, nc) == -1) || ((nc >= 'a' && nc <= 'z') || (nc >= 'A' && nc <= 'Z') || (nc >= 128 && nc <= 65535) || ((nc >= '0' && nc <= '9') || nc == '_' || nc == '.'))))))) {
                    break;
                }
                // The escape test comes after the acceptance test, so the apostrophe escapes the
                // next character only if the apostrophe itself was accepted, that is, only if it
                // is absent from the extra set.
                if (!this.letterOnly && this.useExtraChars && nc == this.escapeChar) {
                    skipNext = true;
                }
            }
            cursor2.back();
            found = true;
        }

        if (found) {
            matchContext.output.start = pos0;
            matchContext.output.end = cursor2.pos;
            // The output span is already written before this check, so a rejected true or false
            // leaves those fields set even though the cursor is rewound below.
            if (this.rejectBoolean) {
                StringValue text = matchContext.output.textOf(cursor2.text);
                if (CurrencyData.equalsString(text, "true") || CurrencyData.equalsString(text, "false")) {
                    found = false;
                }
                if (text != null) {
                    text.release();
                }
            }
        }
        if (!found) {
            cursor2.reset(i);
        }
        return found;
    }
}

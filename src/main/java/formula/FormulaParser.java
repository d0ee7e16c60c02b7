/*
 * Splits a formula that starts with "=" into a function name, its top-level argument strings with
 * their start offsets, a map from character positions to argument index, and any text after the
 * closing parenthesis. setFormula and setArg both re-run parse, which clears all derived state
 * first, so the lists always match the text last parsed. toString rebuilds formula text from the
 * name, trimmed arguments and suffix, and setArg relies on it to swap one argument and reparse.
 */
package formula;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// A class that parses a formula and tracks the function name and arguments.
// An argument is defined by it's starting and ending index into the source
// formula. Arguments are delimited by parentheses and commas.
// For the formula "=SUM(A1,MIN(B2:B3,4),5)", the following arguments
// are tracked:
//      A1
//      MIN(B2:B3,4)
//      5
// Nested functions are tracked by maintaining a parenthesis count.
// Quoted strings are understood, so parentheses, commas and nested quotes
// do not adjust the parsing context.
public final class FormulaParser {
    /**
     * Assigning this field directly does not reparse; use setFormula so the derived lists stay in
     * step.
     */
    public String formula = null;
    public String functionName = null;
    /**
     * Argument texts in order, untrimmed; argOffsets holds the start position of each at the same
     * index.
     */
    private List args = new ArrayList();
    /**
     * Maps a character position to the index of the argument it falls in.
     */
    private Map argIndexMap = new HashMap();
    private List argOffsets = new ArrayList();
    /**
     * Text after the top-level closing parenthesis, or the whole value when it is not a formula.
     */
    private String suffix;

    public FormulaParser(String formula) {
        setFormula(formula);
    }

    public final void setFormula(String value) {
        formula = value;
        parse(formula);
    }

    // A very simple parser for character-based formulas.
    private void parse(String value) {
        functionName = null;
        suffix = null;
        args.clear();
        argIndexMap.clear();
        argOffsets.clear();
        if (isFormula(value)) {
            // Scanning starts after the leading "=", so the function name runs from position 1.
            int argStart = 1;
            int parenCount = 0;
            char quoteChar = 0;
            boolean haveArgs = false;
            int i = 1;
            // Iterate each character, appending to a list of arguments, and a map of index/argument.
            while (i < value.length()) {
                char c = value.charAt(i);

                if (quoteChar > 0) {
                    // A quote ends only on the same quote character not preceded by a backslash;
                    // everything inside is skipped.
                    if (c == quoteChar && (i == 0 || value.charAt(i - 1) != '\\')) {
                        quoteChar = 0;
                    }
                    i += 1;
                    continue;
                } else if ((c == '"' || c == '\'') && (i == 0 || value.charAt(i - 1) != '\\')) {
                    quoteChar = c;
                    i += 1;
                    continue;
                } else if (c == '(' && (i == 0 || value.charAt(i - 1) != '\\')) {
                    parenCount += 1;
                    // The first opening parenthesis ends the function name, e.g. "=SUM(A1)" gives
                    // "SUM", and the first argument starts just after it.
                    if (parenCount == 1) {
                        if (i > 0) {
                            functionName = value.substring(argStart, i).trim();
                        }
                        haveArgs = true;
                        argStart = i + 1;
                        i += 1;
                        continue;
                    }
                } else if (c == ')' && (i == 0 || value.charAt(i - 1) != '\\')) {
                    parenCount -= 1;
                    // Closing the outer parenthesis records the last argument and stops the scan
                    // with i on that parenthesis.
                    if (parenCount == 0) {
                        String s = value.substring(argStart, i);
                        args.add(s);
                        argOffsets.add(argStart);
                        break;
                    }
                } else if (c == ',' && parenCount == 1 && (i == 0 || value.charAt(i - 1) != '\\')) {
                    String s = value.substring(argStart, i);
                    args.add(s);
                    argOffsets.add(argStart);
                    argStart = i + 1;
                    i += 1;
                    continue;
                }
                // Argument characters, including nested parentheses, are mapped; delimiters and
                // quoted text are not. For "=SUM(A1,B2)", positions 5 and 6 map to 0, position 7
                // (the comma) is absent, and 8 maps to 1.
                if (haveArgs) {
                    argIndexMap.put(i, this.args.size());
                }
                i += 1;
            }
            // Text after the closing parenthesis becomes the suffix, e.g. "=SUM(A1)+1" stops at 7
            // and keeps "+1"; if the scan ran to the end, no suffix is set.
            if (i + 1 < value.length()) {
                suffix = value.substring(i + 1);
            }
        } else {
            // A non-formula is kept whole so toString returns it unchanged.
            suffix = value;
        }
    }

    /**
     * True when idx lies from the first argument's start to the end of the last argument,
     * inclusive; for "=SUM(A1,B2)" that is 5 through 10. With no arguments it is false.
     */
    public final boolean isInArg(int idx) {
        boolean ret = false;
        if (argOffsets.size() > 0) {
            int start = (Integer) argOffsets.get(0);
            if (idx >= start) {
                int end = (Integer) argOffsets.get(argOffsets.size() - 1);
                String s = (String) args.get(args.size() - 1);
                end += s.length();
                if (idx <= end) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public final int argOffset(int index) {
        return (Integer) argOffsets.get(index);
    }

    /**
     * Returns the position just past the argument, its offset plus its length.
     */
    public final int argEnd(int idx) {
        int offset = argOffset(idx);
        String arg = (String) args.get(idx);
        return offset + arg.length();
    }

    public static boolean isFormula(String s) {
        return !TextUtils.isEmpty(s) && s.startsWith("=");
    }

    @Override
    public final String toString() {
        // Arguments are trimmed, so "=SUM( A1 , B2 )+1" rebuilds as "=SUM(A1,B2)+1"; the function
        // part is written only when a name was found.
        StringBuilder sb = new StringBuilder();

        if (functionName != null) {
            sb.append("=").append(functionName).append("(");
            boolean needComma = false;
            Iterator i = args.iterator();
            while (i.hasNext()) {
                String s = (String) i.next();
                if (needComma) {
                    sb.append(",");
                } else {
                    needComma = true;
                }
                sb.append(s.trim());
            }
            sb.append(")");
        }
        if (!TextUtils.isEmpty(suffix))
            sb.append(suffix);
        return sb.toString();
    }

    /**
     * Unmapped positions return 0, the same as the first argument.
     */
    public final int argIndexAt(int index) {
        Integer retVal = (Integer) argIndexMap.get(index);
        return retVal == null ? 0 : retVal;
    }

    /**
     * Replaces one argument, rebuilds the text and reparses it, so all offsets and the position
     * map shift to the new formula.
     */
    public final String setArg(int index, String totalsFormula) {
        args.set(index, totalsFormula);
        formula = toString();
        parse(formula);
        return formula;
    }
}

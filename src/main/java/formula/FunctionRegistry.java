/*
 * A lazily built, static registry. The first call to any public method runs load, which takes each
 * token from TableStyleManager.addFunctionCategories, asks fillCategory for that token's entries,
 * stores the entry names keyed by the token's text and indexes each entry by its lowercase name.
 * Later calls find functions already set and reuse the same maps.
 */
package formula;

import java.util.HashMap;
import java.util.Map;

public final class FunctionRegistry {
    // loaded on first use
    private static IntValueToken[] functions;
    // entry names, keyed by each function's text
    private static Map argNamesByFunction = new HashMap();
    // entries, keyed by their lowercase name
    private static Map functionsByName = new HashMap();

    private static void load() {
        // The null check makes the build run once; both maps are filled only here.
        if (functions == null) {
            ValueList fns = new ValueList().reset();
            ValueList functionInfo = new ValueList().reset();
            TableStyleManager.addFunctionCategories(fns);

            functions = new IntValueToken[fns.size16()];
            for (int x = 0; x < fns.size16(); ++x) {
                IntValueToken function = (IntValueToken) fns.get2(x);
                FunctionRegistry.functions[x] = function;
                // One list is reused for every token, so it is cleared before each fill.
                functionInfo.clear();
                TableStyleManager.fillCategory(function.value, functionInfo);
                String[] argNames = new String[functionInfo.size16()];
                for (int y = 0; y < functionInfo.size16(); ++y) {
                    TextValueToken argName = (TextValueToken) functionInfo.get2(y);
                    argNames[y] = argName.text.toString();
                    // An entry with the same lowercase name as an earlier one replaces it in the
                    // map.
                    functionsByName.put(argNames[y].toLowerCase(), argName);
                }
                argNamesByFunction.put(function.text.toString(), argNames);
            }

            fns.release();
            functionInfo.release();
        }
    }

    /**
     * Returns the shared array itself, so changes by a caller affect every later caller.
     */
    public static IntValueToken[] getFunctions() {
        load();
        return functions;
    }

    /**
     * Returns null when no token with this text was loaded.
     */
    public static String[] getArgNames(IntValueToken function) {
        load();
        return (String[]) argNamesByFunction.get(function.text.toString());
    }

    /**
     * Looks the name up ignoring case, e.g. "Sum" as "sum". True only for the twelve listed
     * functions; a null or unknown name gives false.
     */
    public static boolean isAggregateFunction(String functionName) {
        boolean ret = false;

        load();
        if (functionName != null) {
            TextValueToken functionInfo = (TextValueToken) functionsByName.get(functionName.toLowerCase());
            if (functionInfo != null) {
                FormulaFunction fn = functionInfo.function;

                switch (fn) {
                    case _fn_sum:
                    case _fn_product:
                    case _fn_stdev:
                    case _fn_stdeva:
                    case _fn_stdevp:
                    case _fn_stdevpa:
                    case _fn_min:
                    case _fn_max:
                    case _fn_average:
                    case _fn_median:
                    case _fn_mode:
                    case _fn_count:
                        ret = true;
                }
            }
        }
        return ret;
    }
}

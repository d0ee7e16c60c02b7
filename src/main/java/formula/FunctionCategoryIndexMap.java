/*
 * Fills a table of case numbers once, during class initialization, with one slot for each function
 * category position. Each assignment sits in its own try block. If one FunctionCategory constant
 * is absent at run time, only that slot is skipped and the rest are still filled.
 */
package formula;

// Maps each function category to its switch case number; a missing category leaves its slot at 0.
final class FunctionCategoryIndexMap {
    /**
     * Sized from FunctionCategory.values(), so there is one slot per category, and Java starts
     * every slot at 0.
     */
    static final int indexMap[] = new int[FunctionCategory.values().length];

    static{
        try {
            // Reading the constant is the step that can throw NoSuchFieldError; the local variable
            // is only there to force that read.
            int category = FunctionCategory.GENERAL;
            indexMap[0] = 1;
        }
        catch(NoSuchFieldError ex)
        {
            // The empty handler leaves the slot at its default value and lets the block go on to
            // the next category.
            ;
        }
        try {
            int category = FunctionCategory.MATHEMATICAL;
            indexMap[1] = 2;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.STATISTICAL;
            indexMap[2] = 3;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.TRIGONOMETRIC;
            indexMap[3] = 4;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.STRING;
            indexMap[4] = 5;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.LOGICAL;
            indexMap[5] = 6;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.DATE_TIME;
            indexMap[6] = 7;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.FINANCIAL;
            indexMap[7] = 8;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.BASE_CONVERSION;
            indexMap[8] = 9;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.INFORMATION;
            indexMap[10] = 10;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.ENGINEERING;
            indexMap[11] = 11;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
    }
}

package formula;

// Maps each function category to its switch case number; a missing category leaves its slot at 0.
final class FunctionCategoryIndexMap {
    /**
     * One slot per category. Mapped slots hold case numbers starting at 1, so 0 can mean unmapped.
     */
    static final int indexMap[] = new int[FunctionCategory.values().length];

    static{
        // Each lookup sits in its own try block. A category absent at runtime throws
        // NoSuchFieldError, which is swallowed here, so class initialization still succeeds and
        // the other slots are still filled.
        try {
            int category = FunctionCategory.FIRST;
            indexMap[0] = 1;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.SECOND;
            indexMap[1] = 2;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.THIRD;
            indexMap[2] = 3;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.FOURTH;
            indexMap[3] = 4;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.FIFTH;
            indexMap[4] = 5;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.SIXTH;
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
            int category = FunctionCategory.EIGHTH;
            indexMap[7] = 8;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.NINTH;
            indexMap[8] = 9;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.TENTH;
            indexMap[10] = 10;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
        try {
            int category = FunctionCategory.ELEVENTH;
            indexMap[11] = 11;
        }
        catch(NoSuchFieldError ex)
        {
            ;
        }
    }
}

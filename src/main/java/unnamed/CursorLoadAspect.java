package unnamed;

import org.aspectj.lang.NoAspectBoundException;

/**
 * The aspect around cursor loads (managedQuery, CursorLoader.loadInBackground): its advice is
 * woven into those wrappers, which take its singleton from aspectOf().
 */
public class CursorLoadAspect {

    public static CursorLoadAspect ajc$perSingletonInstance = null;
    private static Throwable ajc$initFailureCause;

    static {
        try {
            ajc$perSingletonInstance = new CursorLoadAspect();
        } catch (Throwable t) {
            ajc$initFailureCause = t;
        }
    }

    public static CursorLoadAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("unnamed_CursorLoadAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }
}

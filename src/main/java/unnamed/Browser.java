package unnamed;

import calrarel.CalraRel;

/**
 * Only ClassManager's hooks: nothing else in the program calls this class.
 */
public final class Browser {
    static {
        CalraRel.classLoaded("Browser");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("Browser");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

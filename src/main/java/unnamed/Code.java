package unnamed;

import calrarel.CalraRel;

/**
 * Only ClassManager's hooks: nothing else in the program calls this class.
 */
public final class Code {
    static {
        CalraRel.classLoaded("Code");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("Code");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

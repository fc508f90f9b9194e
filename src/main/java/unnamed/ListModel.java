package unnamed;

import calrarel.CalraRel;

/**
 * Only ClassManager's hooks: nothing else in the program calls this class.
 */
public final class ListModel {
    static {
        CalraRel.classLoaded("J");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("J");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

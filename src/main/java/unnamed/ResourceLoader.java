package unnamed;

import calrarel.CalraRel;

/**
 * Only ClassManager's hooks: nothing else in the program calls this class.
 */
public final class ResourceLoader {
    static {
        CalraRel.classLoaded("C");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("C");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

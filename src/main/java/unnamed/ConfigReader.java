package unnamed;

import calrarel.CalraRel;

/**
 * Only ClassManager's hooks: nothing else in the program calls this class.
 */
public final class ConfigReader {
    static {
        CalraRel.classLoaded("I");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("I");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

package unnamed;

import calrarel.CalraRel;

/**
 * Only ClassManager's hooks: nothing else in the program calls this class.
 */
public final class SettingsStore {
    static {
        CalraRel.classLoaded("B");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("B");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

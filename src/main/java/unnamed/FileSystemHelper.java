package unnamed;

import calrarel.CalraRel;

/**
 * Only ClassManager's hooks: IconTable's constructor takes one, but nothing makes one.
 */
public final class FileSystemHelper {
    static {
        CalraRel.classLoaded("a");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("a");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

package unnamed;

import calrarel.CalraRel;

/**
 * Only ClassManager's hooks: nothing else in the program calls this class.
 */
public final class ByteBuffer {
    static {
        CalraRel.classLoaded("e");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("e");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

package com.telecom;

import calrarel.CalraRel;

/**
 * Only ClassManager's hooks: nothing else in the program calls this class.
 */
public final class FileSystemAccessor {
    static {
        CalraRel.classLoaded("com.telecom.FileSystemAccessor");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("com.telecom.FileSystemAccessor");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

package unnamed;

import calrarel.CalraRel;

/**
 * A failure with a message for the user, thrown and caught apart from I/O errors.
 */
public final class UserMessageException extends Exception {

    static {
        CalraRel.classLoaded("q");
    }

    public UserMessageException(String message) {
        super(message);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("q");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

/*
 * Holds an index, an int array and an Image array in public fields; both constructors set nothing,
 * and class loading is reported to CalraRel.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class IconTable {
    public int index;
    public int[] values;
    public Image[] images;

    static {
        CalraRel.classLoaded("Z");
    }

    private IconTable() {
    }
    
    public IconTable(FileSystemHelper helper) {
        this();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("Z");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

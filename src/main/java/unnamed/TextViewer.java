package unnamed;

import de.quatevio.x65file.X65File;

import javax.microedition.lcdui.Form;

import calrarel.CalraRel;

/**
 * Text viewer: the file's text under the file's name. Its back command goes to X65File, which
 * returns to the file browser.
 */
public final class TextViewer extends Form {

    static {
        CalraRel.classLoaded("k");
    }

    public TextViewer(X65File app, String path, String text) {
        super(path.substring(path.lastIndexOf('/') + 1));
        append(text);
        addCommand(app.mainScreen.backCommand);
        setCommandListener(app);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("k");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

package calrarel;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import calrarel.misc.PublicKeys;

import de.quatevio.x65file.X65File;

import unnamed.MP3Tools;

/**
 * The MIDlet the phone starts. Its list offers the bundled programs and runs the chosen one; the
 * programs reach MIDP through the static calls below.
 */
public class CalraRel extends MIDlet implements CommandListener {

    public static PrintStream out = System.out;

    static CalraRel midlet;

    /** The names handed to classLoaded, each once: the keys of ClassManager. */
    private static final Vector loadedClasses = new Vector();

    final List programList;

    private final Command exitCommand = new Command("Выход", Command.EXIT, 0);

    FakeMIDlet running;

    public CalraRel() {
        midlet = this;
        programList = new List("CalraRel", List.IMPLICIT);
        programList.append("X65File", null);
        programList.append("MP3Tools", null);
        programList.addCommand(exitCommand);
        programList.setCommandListener(this);
    }

    protected void startApp() {
        if (running == null) {
            Display.getDisplay(this).setCurrent(programList);
        }
    }

    protected void pauseApp() {
        if (running != null) {
            running.pauseApp();
        }
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if (running != null) {
            running.destroyApp(unconditional);
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            notifyDestroyed();
            return;
        }
        // A program that ran before had its classes cleaned, so they are set up again first.
        for (int i = 0; i < loadedClasses.size(); i++) {
            ClassManager.reinitClass((String) loadedClasses.elementAt(i));
        }
        if (programList.getSelectedIndex() == 0) {
            running = new X65File();
        } else {
            running = new MP3Tools();
        }
        try {
            running.startApp();
        } catch (MIDletStateChangeException e) {
            out.println(e);
        }
    }

    static void programEnded() {
        for (int i = 0; i < loadedClasses.size(); i++) {
            ClassManager.cleanClass((String) loadedClasses.elementAt(i));
        }
        midlet.running = null;
        Display.getDisplay(midlet).setCurrent(midlet.programList);
    }

    public static void classLoaded(String className) {
        if (!loadedClasses.contains(className)) {
            loadedClasses.addElement(className);
        }
    }

    /**
     * className is the caller's ClassManager key; the path is absolute, so it is the same for
     * every class.
     */
    public static Image createImage(String path, String className) throws IOException {
        return Image.createImage(path);
    }

    public static RecordStore openRecordStore(String name, boolean create, String className) throws RecordStoreException {
        return RecordStore.openRecordStore(name, create);
    }

    public static void deleteRecordStore(String name, String className) throws RecordStoreException {
        RecordStore.deleteRecordStore(name);
    }

    /**
     * Every command passes here first. CalraRel puts no command of its own on the programs'
     * screens, so it consumes none.
     */
    public static boolean previewCommandAction(CommandListener listener, Command c, Displayable d) {
        return false;
    }

    public static void globalKeyPressed(PublicKeys canvas, int keyCode) {
        canvas.__keyPressed(keyCode);
    }

    public static void globalKeyRepeated(PublicKeys canvas, int keyCode) {
        canvas.__keyRepeated(keyCode);
    }

    public static void globalKeyReleased(PublicKeys canvas, int keyCode) {
        canvas.__keyReleased(keyCode);
    }
}

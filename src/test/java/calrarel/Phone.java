package calrarel;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.microedition.ImplFactory;

/**
 * MicroEmulator in this JVM with CalraRel started in it, JSR-75 on over a temporary folder, and
 * the user's commands and keys handed to the display as its soft keys and keypad hand them.
 */
public final class Phone {

    /** The phone's file system: each folder in it is a root. */
    public static final File FILES;

    static {
        try {
            File home = Files.createTempDirectory("phone").toFile();
            System.setProperty("user.home", home.getPath());
            System.setProperty("java.awt.headless", "true");
            FILES = new File(home, ".microemulator/filesystem");
            new File(FILES, "r1").mkdirs();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem", "calrarel.CalraRel"});
        waitFor(() -> CalraRel.midlet != null && current() instanceof List);
    }

    private Phone() {
    }

    /**
     * Back at CalraRel's list with an empty root r1 and no record stores.
     */
    public static void reset() throws Exception {
        if (CalraRel.midlet.running != null) CalraRel.midlet.running.destroyApp(true);
        if (CalraRel.midlet.running != null) CalraRel.programEnded();
        waitFor(() -> current() == CalraRel.midlet.programList);
        delete(FILES);
        new File(FILES, "r1").mkdirs();
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) RecordStore.deleteRecordStore(stores[i]);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        f.delete();
    }

    public static File file(String path) {
        return new File(FILES, path);
    }

    public static File write(String path, byte[] bytes) throws IOException {
        File f = file(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }

    public static byte[] read(String path) throws IOException {
        return Files.readAllBytes(file(path).toPath());
    }

    /** The file connections that are open now, as MicroEmulator's JSR-75 counts them. */
    public static int openConnections() throws Exception {
        Object connector = ImplFactory.getCGFImplementation("file:///");
        Field open = connector.getClass().getDeclaredField("openConnection");
        open.setAccessible(true);
        return ((java.util.List) open.get(connector)).size();
    }

    /** How many of this JVM's open files (Linux: /proc/self/fd) are the phone's file at path. */
    public static int openFiles(String path) throws IOException {
        Path target = file(path).toPath().toAbsolutePath();
        int n = 0;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    if (Files.readSymbolicLink(fd).equals(target)) n++;
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return n;
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(CalraRel.midlet).getDisplayAccess();
    }

    public static Displayable current() {
        return access().getCurrent();
    }

    public static FakeMIDlet program() {
        return CalraRel.midlet.running;
    }

    /** Picks entry index of CalraRel's list, as the select key does. */
    public static void startProgram(int index) {
        List list = CalraRel.midlet.programList;
        list.setSelectedIndex(index, true);
        access().commandAction(List.SELECT_COMMAND, list);
    }

    /** The current screen's command with this label, as its soft keys and menu offer it. */
    private static Command find(String label) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(current());
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) return c;
        }
        return null;
    }

    public static boolean hasCommand(String label) throws Exception {
        return find(label) != null;
    }

    /** Chooses the command with this label on the current screen. */
    public static void command(String label) throws Exception {
        Displayable d = current();
        Command c = find(label);
        if (c == null) fail("no command " + label + " on " + d.getTitle());
        access().commandAction(c, d);
    }

    /** Moves the list's selection to the entry with this text. */
    public static void choose(String entry) {
        List list = (List) current();
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(entry)) {
                list.setSelectedIndex(i, true);
                return;
            }
        }
        fail("no entry " + entry + " in " + list.getTitle());
    }

    public static String[] entries() {
        List list = (List) current();
        String[] result = new String[list.size()];
        for (int i = 0; i < result.length; i++) result[i] = list.getString(i);
        return result;
    }

    public static void key(int keyCode) {
        access().keyPressed(keyCode);
        access().keyReleased(keyCode);
    }

    /** Waits until the display has handled the screens set before this call. */
    public static void settle() {
        boolean[] done = {false};
        Display.getDisplay(CalraRel.midlet).callSerially(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out, showing " + current(), System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

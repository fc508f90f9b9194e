/*
 * Drives X65File's file browser through Phone the way a user would, picking list entries and
 * commands by their labels, and checks the results both on screen and in the phone's temporary
 * folder. Each test starts from Phone.reset, so r1 is empty and no record stores exist. The
 * helpers openR1, open, inFolder, showing, alertSays and dismiss poll the display with waitFor
 * instead of asserting at once, because the next screen appears only after a command. Files are
 * written with Phone.write before the program lists them. Record stores are seeded or deleted
 * directly to test the stored settings.
 */
package unnamed;

import static calrarel.Phone.choose;
import static calrarel.Phone.command;
import static calrarel.Phone.current;
import static calrarel.Phone.entries;
import static calrarel.Phone.file;
import static calrarel.Phone.hasCommand;
import static calrarel.Phone.read;
import static calrarel.Phone.startProgram;
import static calrarel.Phone.waitFor;
import static calrarel.Phone.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.io.file.FileSystemListener;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;

import calrarel.Phone;
import de.quatevio.x65file.X65File;

public class FileBrowserTest {

    /**
     * Runs before each test: it ends any running program and empties r1 and every record store, so
     * one test never sees another's files or settings.
     */
    @Before
    public void reset() throws Exception {
        Phone.reset();
    }

    /** X65File started from CalraRel's list, past the first-run alert, in folder r1. */
    private static X65File openR1() throws Exception {
        startProgram(0);
        // A start may or may not show the alert first, so either screen is accepted, and OK is
        // pressed only when the alert is showing. The hidden-files test relies on this when it
        // starts the program a second time.
        waitFor(() -> current() instanceof Alert || current() instanceof FileBrowser);
        if (current() instanceof Alert) command("OK");
        waitFor(() -> "Выбор диска:".equals(current().getTitle()));
        // Drive entries are opened like folders, and the browser's path for a root is just its
        // name, r1, with no leading slash.
        open("r1", "r1");
        return (X65File) Phone.program();
    }

    /** Open on the entry, then the browser shows the folder, filled. */
    private static void open(String entry, String path) throws Exception {
        // Открыть acts on the list's selected entry, so the entry is chosen first.
        choose(entry);
        command("Открыть");
        inFolder(path);
    }

    private static void inFolder(String path) {
        // Matching the path alone could pass while the list is still being filled. The size check
        // waits until the list shows as many entries as currentDir holds.
        waitFor(() -> current() instanceof FileBrowser && ((FileBrowser) current()).currentDir.path.equals(path)
                && ((FileBrowser) current()).size() == ((FileBrowser) current()).currentDir.size());
    }

    private static void showing(Class type) {
        waitFor(() -> type.isInstance(current()));
    }

    private static void alertSays(String text) {
        // Compares the alert's body text, not its title, because several alerts in these tests
        // share the same OK-only form.
        waitFor(() -> current() instanceof Alert && text.equals(((Alert) current()).getString()));
    }

    /** The alert is dismissed, and the list is back. */
    private static void dismiss() throws Exception {
        // Waits for the alert before pressing OK, because command looks on the current screen and
        // fails the test if the label is missing.
        showing(Alert.class);
        command("OK");
        showing(FileBrowser.class);
    }

    @Test
    public void firstStartWarnsThenListsDrives() throws Exception {
        startProgram(0);
        // Right after reset the alert titled Осторожно! comes first. Only after OK does the drive
        // list appear, with one entry per root folder, here only r1.
        showing(Alert.class);
        assertEquals("Осторожно!", current().getTitle());
        command("OK");
        waitFor(() -> "Выбор диска:".equals(current().getTitle()));
        assertArrayEquals(new String[] {"r1"}, entries());
    }

    @Test
    public void withoutTheFileApiTheProgramEndsAtOnce() throws Exception {
        // clearProperty returns the old value, and the finally block puts it back even if
        // startProgram throws, so later tests still see the file API.
        String version = System.clearProperty("microedition.io.file.FileConnection.version");
        try {
            startProgram(0);
        } finally {
            System.setProperty("microedition.io.file.FileConnection.version", version);
        }
        // No waitFor is used here, because by the time startProgram returns there is no running
        // program and no record store has been created.
        assertEquals(null, Phone.program());
        assertEquals(null, RecordStore.listRecordStores());
        waitFor(() -> current() instanceof List && "CalraRel".equals(current().getTitle()));
    }

    @Test
    public void browseFollowsThePathInTheTitle() throws Exception {
        // Two folder levels below r1 test how titles are shortened. The root 4: tests a root whose
        // title differs from its path.
        file("r1/sub/a-very-long-folder-name").mkdirs();
        file("4:").mkdirs();
        openR1();
        // Counted after openR1 so that the drive and r1 listings form the baseline. The final
        // assert then checks only the listings opened after this point.
        int connections = Phone.openConnections();
        open("sub", "r1/sub");
        assertEquals("r1/sub", current().getTitle());
        open("a-very-long-folder-name", "r1/sub/a-very-long-folder-name");
        // The path r1/sub/a-very-long-folder-name is shown as two dots plus its last 16
        // characters, long-folder-name. The short path r1/sub above is shown whole.
        assertEquals("..long-folder-name", current().getTitle());
        // Назад goes up one folder at a time, and from a root it returns to the drive list.
        command("Назад");
        inFolder("r1/sub");
        command("Назад");
        inFolder("r1");
        command("Назад");
        assertEquals("Выбор диска:", current().getTitle());
        open("4:", "4:");
        // The listing of root 4: is titled MMC: rather than with its path.
        assertEquals("MMC:", current().getTitle());
        // Each listing closed its connection
        assertEquals(connections, Phone.openConnections());
    }

    @Test
    public void textFileShownAndBack() throws Exception {
        write("r1/hello.txt", "Hello, phone".getBytes());
        openR1();
        // TextViewer takes its title from the text after the last slash of the path. It appends
        // the text as the form's first item, which Form.append turns into a StringItem.
        choose("hello.txt");
        command("Открыть");
        showing(TextViewer.class);
        TextViewer view = (TextViewer) current();
        assertEquals("hello.txt", view.getTitle());
        assertEquals("Hello, phone", ((StringItem) view.get(0)).getText());
        // Назад here is the main screen's back command, which TextViewer adds with X65File as its
        // listener, so it returns to the browser.
        command("Назад");
        showing(FileBrowser.class);
    }

    @Test
    public void pictureShownUntilAKey() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 3 PNG made with ImageIO, so the width the view decodes can be checked.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        write("r1/pic.png", png.toByteArray());
        openR1();
        choose("pic.png");
        command("Открыть");
        showing(ImageView.class);
        assertEquals(4, ((ImageView) current()).image.getWidth());
        // No handle on pic.png is still open once the view shows. openFiles reads /proc/self/fd,
        // so this count works only on Linux.
        assertEquals(0, Phone.openFiles("r1/pic.png"));
        // Any key press and release leaves the view; '5' is just one keypad key.
        Phone.key('5');
        showing(FileBrowser.class);
    }

    /** "Изменить" on the file, and its text in the editor. */
    private static TextEditor edit(String name, String text) throws Exception {
        choose(name);
        command("Изменить");
        showing(TextEditor.class);
        TextEditor editor = (TextEditor) current();
        // The text is matched inside a waitFor, so the editor may fill it in after the screen is
        // shown.
        waitFor(() -> editor.getString().equals(text));
        return editor;
    }

    @Test
    public void editorLoadsAndSaves() throws Exception {
        write("r1/note.txt", "old text".getBytes());
        openR1();
        edit("note.txt", "old text").setString("newer text");
        command("Сохр.");
        showing(FileBrowser.class);
        // The save counts as done only when note.txt holds the 10 bytes of "newer text" and no
        // _note.txt is left beside it.
        waitFor(() -> file("r1/note.txt").length() == 10 && !file("r1/_note.txt").exists());
        assertArrayEquals("newer text".getBytes(), read("r1/note.txt"));

        // A temp copy left behind by a save that failed does not stop the next save
        write("r1/_note.txt", "stale".getBytes());
        edit("note.txt", "newer text").setString("newest");
        command("Сохр.");
        // The six bytes of "newest" must be written, and the stale _note.txt written just before
        // must be gone as well.
        waitFor(() -> file("r1/note.txt").length() == 6 && !file("r1/_note.txt").exists());
        assertArrayEquals("newest".getBytes(), read("r1/note.txt"));
    }

    @Test
    public void editorCancelKeepsTheFileAndRefusesALargeOne() throws Exception {
        write("r1/note.txt", "old text".getBytes());
        // A 5000-byte file is too large to edit: Изменить shows an alert instead of the editor and
        // leaves the bytes as they were.
        byte[] large = new byte[5000];
        Arrays.fill(large, (byte) 'a');
        write("r1/large.txt", large);
        openR1();
        edit("note.txt", "old text").setString("changed");
        // Отмена leaves the editor without writing, so note.txt keeps "old text".
        command("Отмена");
        showing(FileBrowser.class);
        assertArrayEquals("old text".getBytes(), read("r1/note.txt"));

        choose("large.txt");
        command("Изменить");
        alertSays("Файл слишком велик для редактирования!");
        assertArrayEquals(large, read("r1/large.txt"));
    }

    @Test
    public void copyPastesInAnotherFolder() throws Exception {
        write("r1/a.txt", "copy me".getBytes());
        file("r1/dir").mkdirs();
        openR1();
        choose("a.txt");
        // Копировать only remembers the file and shows an alert asking the user to go to the
        // target folder. While a copy is pending, Удалить is not offered.
        command("Копировать");
        alertSays("Пожалуйста, перейдите в целевую папку и выберите \"Вставить\"");
        dismiss();
        assertFalse(hasCommand("Удалить"));
        open("dir", "r1/dir");
        // Вставить writes the copy into the open folder and lists it, and afterwards the commands
        // go back to the normal set.
        command("Вставить");
        inFolder("r1/dir");
        assertArrayEquals(new String[] {"a.txt"}, entries());
        assertArrayEquals("copy me".getBytes(), read("r1/dir/a.txt"));
        // Copying leaves the source file unchanged in r1.
        assertArrayEquals("copy me".getBytes(), read("r1/a.txt"));
        assertTrue(hasCommand("Удалить"));
        assertFalse(hasCommand("Вставить"));

        choose("a.txt");
        command("Копировать");
        dismiss();
        // Отмена while a copy is pending drops it with an alert and restores the normal commands,
        // with Удалить and without Вставить.
        command("Отмена");
        alertSays("Операция отменена!");
        dismiss();
        assertTrue(hasCommand("Удалить"));
        assertFalse(hasCommand("Вставить"));
    }

    @Test
    public void copyRefusesAFolderAndAnExistingName() throws Exception {
        write("r1/a.txt", "first".getBytes());
        write("r1/dir/a.txt", "second".getBytes());
        openR1();
        choose("dir");
        // Copying a folder is refused with an alert, and no copy is left pending, so Удалить stays
        // on the screen.
        command("Копировать");
        alertSays("Невозможно копировать папку.");
        dismiss();
        assertTrue(hasCommand("Удалить"));

        open("dir", "r1/dir");
        choose("a.txt");
        command("Копировать");
        dismiss();
        command("Назад");
        inFolder("r1");
        // Pasting r1/dir/a.txt into r1, which already has an a.txt, fails with an alert and leaves
        // the existing file's bytes in place.
        command("Вставить");
        alertSays("Ошибка копирования!");
        assertArrayEquals("first".getBytes(), read("r1/a.txt"));
    }

    @Test
    public void moveTakesTheFileToAnotherFolder() throws Exception {
        write("r1/m.txt", "move me".getBytes());
        file("r1/dir").mkdirs();
        openR1();
        choose("m.txt");
        command("Переместить");
        dismiss();
        open("dir", "r1/dir");
        // Поместить сюда finishes a move: the file is listed in dir with the same bytes and no
        // longer exists in r1.
        command("Поместить сюда");
        inFolder("r1/dir");
        assertArrayEquals(new String[] {"m.txt"}, entries());
        assertArrayEquals("move me".getBytes(), read("r1/dir/m.txt"));
        assertFalse(file("r1/m.txt").exists());
    }

    @Test
    public void deleteAsksAndKeepsANonEmptyFolder() throws Exception {
        write("r1/d.txt", "x".getBytes());
        write("r1/full/f.txt", "x".getBytes());
        file("r1/empty").mkdirs();
        openR1();
        choose("d.txt");
        // Удалить first asks for confirmation; answering Нет deletes nothing.
        command("Удалить");
        showing(Alert.class);
        assertEquals("Действительно удалить?", current().getTitle());
        command("Нет");
        showing(FileBrowser.class);
        assertTrue(file("r1/d.txt").exists());

        // A file and an empty folder are deleted after Да. The folder that is not empty is kept,
        // and its alert must be dismissed before the list returns.
        for (String name : new String[] {"d.txt", "empty", "full"}) {
            choose(name);
            command("Удалить");
            showing(Alert.class);
            command("Да");
            if (name.equals("full")) {
                // Waits until the display has handled the screens set after Да, so alertSays
                // checks the new alert and not the confirmation just answered.
                Phone.settle();
                alertSays("Папка не пуста, её нельзя удалить!");
                command("OK");
            }
            showing(FileBrowser.class);
        }
        assertFalse(file("r1/d.txt").exists());
        assertFalse(file("r1/empty").exists());
        assertTrue(file("r1/full/f.txt").exists());
        // Only the non-empty folder is left, and the list has been refilled to match.
        assertArrayEquals(new String[] {"full"}, entries());
    }

    @Test
    public void newFolderIsMade() throws Exception {
        openR1();
        // Новая папка asks for a name in a NameInputForm, and OK makes the folder in the open
        // folder and refills the list.
        command("Новая папка");
        showing(NameInputForm.class);
        ((NameInputForm) current()).nameField.setString("made");
        command("OK");
        showing(FileBrowser.class);
        assertTrue(file("r1/made").isDirectory());
        assertArrayEquals(new String[] {"made"}, entries());
    }

    @Test
    public void renameGivesTheEntryTheNewName() throws Exception {
        write("r1/old.txt", "x".getBytes());
        openR1();
        choose("old.txt");
        // Переименовать uses the same NameInputForm, and OK gives the selected entry the typed
        // name.
        command("Переименовать");
        showing(NameInputForm.class);
        ((NameInputForm) current()).nameField.setString("new.txt");
        command("OK");
        showing(FileBrowser.class);
        assertTrue(file("r1/new.txt").exists());
        assertFalse(file("r1/old.txt").exists());
        assertArrayEquals(new String[] {"new.txt"}, entries());

        // The name of a folder that is not empty
        write("r1/full/f.txt", "x".getBytes());
        choose("new.txt");
        command("Переименовать");
        showing(NameInputForm.class);
        ((NameInputForm) current()).nameField.setString("full");
        command("OK");
        // Settles first, as in the delete test, so the alert checked is the one shown after this
        // OK.
        Phone.settle();
        alertSays("Ошибка переименования!");
        // The failed rename leaves new.txt where it was.
        assertTrue(file("r1/new.txt").exists());
    }

    @Test
    public void propertiesShowNameSizeAndTime() throws Exception {
        // The modification time is set through java.io.File. The expected time text is formatted
        // in this JVM's default time zone, and the size shows as "5 байт" for five bytes.
        write("r1/p.txt", "12345".getBytes()).setLastModified(1700000000000L);
        openR1();
        choose("p.txt");
        command("Свойства");
        showing(FileInfoForm.class);
        FileInfoForm info = (FileInfoForm) current();
        assertEquals("p.txt", info.nameItem.getText());
        assertEquals("5 байт", info.sizeItem.getText());
        assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date(1700000000000L)), info.modifiedItem.getText());
        command("Назад");
        showing(FileBrowser.class);
    }

    @Test
    public void hiddenFilesSettingIsStoredAndKept() throws Exception {
        write("r1/.hidden", "x".getBytes());
        write("r1/seen.txt", "x".getBytes());
        openR1();
        // A name starting with a dot is hidden by default, so only seen.txt is listed.
        assertArrayEquals(new String[] {"seen.txt"}, entries());
        command("Настройки");
        showing(SettingsForm.class);
        ((SettingsForm) current()).hiddenFilesGroup.setSelectedIndex(0, true);
        command("Сохр.");
        inFolder("r1");
        assertEquals(2, entries().length);

        // After Выход and a fresh start, the setting comes back from the record store, both in the
        // listing and in the form.
        command("Выход");
        waitFor(() -> Phone.program() == null);
        openR1();
        assertEquals(2, entries().length);
        command("Настройки");
        showing(SettingsForm.class);
        assertTrue(((SettingsForm) current()).hiddenFilesGroup.isSelected(0));
    }

    @Test
    public void damagedSettingIsLeftOutAndSavedAnew() throws Exception {
        write("r1/.hidden", "x".getBytes());
        // Seeds the store the program reads its settings from, before the program starts.
        RecordStore store = RecordStore.openRecordStore("ZeusНастройки", true);
        // Setting 1 with its text cut short
        byte[] damaged = {0, 0, 0, 1, 0, 5, 't'};
        store.addRecord(damaged, 0, damaged.length);
        store.closeRecordStore();
        openR1();
        // The damaged record is ignored, so hidden files stay off. Saving from the form writes the
        // setting again, and then .hidden is listed.
        assertEquals(0, entries().length);
        command("Настройки");
        showing(SettingsForm.class);
        assertFalse(((SettingsForm) current()).hiddenFilesGroup.isSelected(0));
        ((SettingsForm) current()).hiddenFilesGroup.setSelectedIndex(0, true);
        command("Сохр.");
        inFolder("r1");
        assertArrayEquals(new String[] {".hidden"}, entries());
    }

    @Test
    public void aboutPageDrawnUntilAKey() throws Exception {
        openR1();
        command("О программе");
        showing(AboutCanvas.class);
        AboutCanvas about = (AboutCanvas) current();
        // Paints onto an off-screen image, so an error in the drawing code fails the test instead
        // of only showing up on a display.
        about.paint(Image.createImage(about.getWidth(), about.getHeight()).getGraphics());
        Phone.key('1');
        showing(FileBrowser.class);
    }

    @Test
    public void runHandsTheFileToThePlatform() throws Exception {
        write("r1/run.jad", "x".getBytes());
        StringBuffer shown = new StringBuffer();
        Message.addListener((level, title, text, throwable) -> shown.append(text));
        openR1();
        choose("run.jad");
        command("Запустить");
        waitFor(() -> shown.toString().endsWith("file:///r1/run.jad"));
    }

    @Test
    public void exitClosesTheSettingsStore() throws Exception {
        openR1();
        command("Выход");
        waitFor(() -> Phone.program() == null);
        // deleteRecordStore throws if the store does not exist or is still open, so the test
        // passes only if the program made the store and Выход closed it.
        RecordStore.deleteRecordStore("ZeusНастройки");
    }

    @Test
    public void addedDriveListedAfterRootChanged() throws Exception {
        X65File app = openR1();
        command("Назад");
        file("r2").mkdirs();
        // The folder r2 is made on disk first, and then the browser's listener is called directly,
        // as JSR-75 would call it, with the root name ending in a slash.
        app.mainScreen.rootChanged(FileSystemListener.ROOT_ADDED, "r2/");
        command("Назад");
        // The drive list now shows both roots, r1 before r2.
        assertArrayEquals(new String[] {"r1", "r2"}, entries());
    }
}

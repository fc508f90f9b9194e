/*
 * Drives the MP3Tools program through the Phone harness in JUnit tests. Each test writes MP3 files
 * built byte by byte under r1/, starts the program, chooses list entries and issues its command
 * labels. It then waits for the expected screen and compares the files left behind with byte
 * ranges sliced from the same input arrays. The helpers build a file from an optional 30-byte
 * ID3v2 tag, a four-byte frame header, numbered audio bytes and an optional 128-byte ID3v1 tag.
 * Mp3Header and Id3Tags are also checked directly against files on the emulated storage.
 */
package unnamed;

import static calrarel.Phone.choose;
import static calrarel.Phone.command;
import static calrarel.Phone.current;
import static calrarel.Phone.entries;
import static calrarel.Phone.file;
import static calrarel.Phone.read;
import static calrarel.Phone.startProgram;
import static calrarel.Phone.waitFor;
import static calrarel.Phone.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import calrarel.Phone;

public class MP3ToolsTest {

    /** Bytes a second at 128 kbit/s */
    private static final int SECOND = 128 * 1000 / 8;

    /**
     * Frame header that the bitrate test expects to read as 128 kbit/s; the SECOND byte count
     * assumes this rate.
     */
    private static final byte[] MPEG1_128 = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0};

    /**
     * Frame header that the bitrate test expects to read as 64 kbit/s; only that test uses it.
     */
    private static final byte[] MPEG2_64 = {(byte) 0xFF, (byte) 0xF3, (byte) 0x80, 0};

    @Before
    public void reset() throws Exception {
        // Runs before every test, so each one starts from the state Phone.reset() gives rather
        // than from what the previous test left.
        Phone.reset();
    }

    /** An ID3v2 tag of 30 bytes, when asked, then audio starting with the frame header, then
     *  the ID3v1 tag, when given. */
    private static byte[] mp3(boolean id3v2, byte[] frameHeader, int audioLength, byte[] id3v1) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The four size bytes 0,0,0,20 give a 20-byte body, which with the 10-byte header makes
        // the 30-byte tag; 1, 2, 3 begin that body.
        if (id3v2) out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20, 1, 2, 3}, 0, 13);
        // Pads the body with 17 zeros to complete the 20 bytes, and writes nothing when id3v2 is
        // false.
        for (int i = id3v2 ? 3 : 0; i < 20 && id3v2; i++) out.write(0);
        out.write(frameHeader, 0, 4);
        // Audio starts at index 4 because the header counts toward audioLength; the values i % 100
        // differ between neighbours, so a slice off by one byte fails the comparison.
        for (int i = 4; i < audioLength; i++) out.write(i % 100);
        // Writes exactly 128 bytes, so a shorter array throws.
        if (id3v1 != null) out.write(id3v1, 0, 128);
        return out.toByteArray();
    }

    private static byte[] id3v1(String title, String artist, String album, String year) {
        // The fields go at offsets 3, 33, 63 and 93 and unused bytes stay zero; copying length()
        // bytes assumes one byte per character, which holds for the ASCII values the tests pass.
        byte[] tag = new byte[128];
        System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
        System.arraycopy(title.getBytes(), 0, tag, 3, title.length());
        System.arraycopy(artist.getBytes(), 0, tag, 33, artist.length());
        System.arraycopy(album.getBytes(), 0, tag, 63, album.length());
        System.arraycopy(year.getBytes(), 0, tag, 93, year.length());
        // The edit test compares the saved file with a tag rebuilt here, so the program has to
        // leave this last byte as 0xFF.
        tag[127] = (byte) 0xFF;
        return tag;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    /**
     * Waits for the root list, which must hold only /r1/, opens it and returns the running
     * MP3Tools so tests can read its fields.
     */
    private static MP3Tools openR1() throws Exception {
        startProgram(1);
        listed("MP3 Tools");
        assertArrayEquals(new String[] {"/r1/"}, entries());
        choose("/r1/");
        command("Открыть");
        listed("/r1/");
        return (MP3Tools) Phone.program();
    }

    private static void listed(String title) {
        // Polls until the current screen is a List with exactly this title.
        waitFor(() -> current() instanceof List && title.equals(current().getTitle()));
    }

    private static void alertSays(String text) {
        waitFor(() -> current() instanceof Alert && text.equals(((Alert) current()).getString()));
    }

    private static String field(int index) {
        // The current screen must be a Form whose item at index is a TextField.
        return ((TextField) ((Form) current()).get(index)).getString();
    }

    @Test
    public void browseFoldersWithMp3Icons() throws Exception {
        write("r1/sub/inner.mp3", mp3(false, MPEG1_128, SECOND, null));
        write("r1/song.mp3", mp3(false, MPEG1_128, SECOND, null));
        write("r1/note.txt", "x".getBytes());
        MP3Tools app = openR1();
        // The test assumes no entry order and looks up each icon by its name's position.
        java.util.List names = Arrays.asList(entries());
        assertEquals(3, names.size());
        // Icons are compared by identity: the text file's icon differs from both the mp3 icon and
        // the folder icon.
        assertNotSame(app.listIcons[names.indexOf("song.mp3")], app.listIcons[names.indexOf("note.txt")]);
        assertNotSame(app.listIcons[names.indexOf("sub/")], app.listIcons[names.indexOf("note.txt")]);
        Image audio = app.listIcons[names.indexOf("song.mp3")];
        choose("sub/");
        command("Открыть");
        listed("/r1/sub/");
        assertArrayEquals(new String[] {"inner.mp3"}, entries());
        // The mp3 icon in the subfolder equals the one taken from the parent list.
        assertEquals(audio, app.listIcons[0]);
        // Each Назад climbs one level, from /r1/sub/ to /r1/ and then to the root list.
        command("Назад");
        listed("/r1/");
        command("Назад");
        listed("MP3 Tools");
    }

    @Test(timeout = 10000)
    public void cutWritesThePieceWithTheTags() throws Exception {
        // 30 + 5 × 16000 + 128 = 80158 bytes.
        byte[] song = mp3(true, MPEG1_128, 5 * SECOND, id3v1("Song", "Artist", "Album", "2001"));
        write("r1/song.mp3", song);
        openR1();
        choose("song.mp3");
        command("Открыть");
        // Opening an mp3 also leads to the cut view; Отмена returns to the folder list.
        waitFor(() -> current() instanceof CutView);
        command("Отмена");
        listed("/r1/");

        command("Нарезать");
        waitFor(() -> current() instanceof CutView);
        CutView view = (CutView) current();
        // The end starts at the song's full length in seconds: 80000 audio bytes at 16000 a second
        // give 5.
        assertEquals(5, view.end);
        // RIGHT then DOWN move the start to 1 and the end to 4; waitFor lets the key events be
        // handled first.
        Phone.key(view.getKeyCode(Canvas.RIGHT));
        Phone.key(view.getKeyCode(Canvas.DOWN));
        waitFor(() -> view.getStart() == 1 && view.end == 4);
        command("Далее");
        waitFor(() -> current() instanceof Form);
        // Fields 1 to 3 show the bitrate and the chosen start and end seconds.
        assertEquals("128", field(1));
        assertEquals("1", field(2));
        assertEquals("4", field(3));
        command("Резать");
        alertSays("Файл /r1/song_cut.mp3 создан!");
        // The ID3v2 tag and 4 bytes more, seconds 1 to 4 less the ID3v1 tag's length, the tag
        int head = 30 + 4;
        // Expected bytes are 0 to 34, then 16034 to 63906, then the last 128, so 34 + 47872 + 128
        // = 48034 in all.
        assertArrayEquals(concat(Arrays.copyOfRange(song, 0, head),
                Arrays.copyOfRange(song, head + SECOND, head + 4 * SECOND - 128),
                Arrays.copyOfRange(song, song.length - 128, song.length)), read("r1/song_cut.mp3"));

        // A range shorter than the ID3v1 tag: the head and the tag alone
        command("OK");
        // OK on the alert returns to the form with its fields kept, so only the end needs
        // changing.
        waitFor(() -> current() instanceof Form);
        ((TextField) ((Form) current()).get(3)).setString("1");
        // With start and end both 1 the piece length is 0 − 128, so no audio is written and the
        // earlier song_cut.mp3 is overwritten.
        command("Резать");
        alertSays("Файл /r1/song_cut.mp3 создан!");
        assertArrayEquals(concat(Arrays.copyOfRange(song, 0, head), Arrays.copyOfRange(song, song.length - 128, song.length)),
                read("r1/song_cut.mp3"));
    }

    @Test
    public void wholeFileCutKeepsTheFileChosenAndAFailureIsReported() throws Exception {
        // Two identical tagless files of 2 × 16000 = 32000 bytes each.
        byte[] plain = mp3(false, MPEG1_128, 2 * SECOND, null);
        write("r1/a.mp3", plain);
        write("r1/b.mp3", plain);
        openR1();
        // Not the first entry, which a new list selects
        String name = entries()[1];
        // The output name puts _cut before .mp3, so it depends on which file is listed second.
        String cut = "r1/" + name.charAt(0) + "_cut.mp3";
        choose(name);
        command("Нарезать");
        waitFor(() -> current() instanceof CutView);
        command("Далее");
        waitFor(() -> current() instanceof Form);
        // The range is left untouched, so the whole file is cut; the expected result is 31999
        // bytes.
        command("Резать");
        alertSays("Файл /" + cut + " создан!");
        // Its first 3 bytes, then from the 5th to its end, and nothing past that
        assertArrayEquals(concat(Arrays.copyOfRange(plain, 0, 3), Arrays.copyOfRange(plain, 4, plain.length)), read(cut));

        command("OK");
        waitFor(() -> current() instanceof Form);
        // Going back to the cut view and forward again must still show the file chosen in the
        // list, not the first entry.
        command("Назад");
        waitFor(() -> current() instanceof CutView);
        command("Далее");
        waitFor(() -> current() instanceof Form);
        assertEquals("/r1/" + name, field(0));

        // A folder in the cut file's place
        file(cut).delete();
        // Writing a file inside the cut path turns that path into a folder, so creating the cut
        // file there fails.
        write(cut + "/keep.txt", "x".getBytes());
        command("Резать");
        alertSays("Файл /" + cut + " не создан!");
        // The failure leaves the folder's content as it was.
        assertArrayEquals("x".getBytes(), read(cut + "/keep.txt"));
    }

    @Test
    public void id3v1TagsEditedAndSaved() throws Exception {
        // With no ID3v2 tag, the ID3v1 tag starts right after the 1000 audio bytes.
        byte[] audio = mp3(false, MPEG1_128, 1000, null);
        write("r1/song.mp3", concat(audio, id3v1("Song", "Artist", "Album", "2001")));
        openR1();
        choose("song.mp3");
        command("Редактировать теги ID3v1");
        waitFor(() -> current() instanceof Form);
        // The form lists artist before title, then album and year.
        assertEquals("Artist", field(0));
        assertEquals("Song", field(1));
        assertEquals("Album", field(2));
        assertEquals("2001", field(3));
        ((TextField) ((Form) current()).get(0)).setString("Other");
        command("Сохранить");
        alertSays("Теги ID3v1 отредактированы!");
        // Only the artist bytes change, and the file keeps its length of 1128 bytes.
        assertArrayEquals(concat(audio, id3v1("Song", "Other", "Album", "2001")), read("r1/song.mp3"));
        // Saving leaves no file with an extra x beside the song.
        assertFalse(file("r1/song.mp3x").exists());
    }

    /** The command on a tagged file leaves the expected bytes; on a plain one, it says so. */
    private static void deleteOrReport(String label, byte[] tagged, byte[] expected, byte[] plain,
            String done, String missing) throws Exception {
        write("r1/tagged.mp3", tagged);
        write("r1/plain.mp3", plain);
        openR1();
        choose("tagged.mp3");
        command(label);
        alertSays(done);
        assertArrayEquals(expected, read("r1/tagged.mp3"));
        assertFalse(file("r1/tagged.mp3x").exists());
        // OK on the alert returns to the folder list, which the second choose needs.
        command("OK");
        listed("/r1/");
        choose("plain.mp3");
        command(label);
        alertSays(missing);
        // A file without the tag stays byte for byte as it was.
        assertArrayEquals(plain, read("r1/plain.mp3"));
    }

    @Test
    public void id3v1TagsDeletedOrReportedMissing() throws Exception {
        byte[] audio = mp3(true, MPEG1_128, 1000, null);
        // The plain file still carries an ID3v2 tag, so that tag alone must not count as ID3v1.
        deleteOrReport("Удалить теги ID3v1", concat(audio, id3v1("Song", "Artist", "Album", "2001")), audio,
                audio, "Теги ID3v1 удалены!", "Нет тегов ID3v1");
    }

    @Test
    public void id3v2TagsDeletedOrReportedMissing() throws Exception {
        byte[] song = mp3(true, MPEG1_128, 1000, id3v1("Song", "Artist", "Album", "2001"));
        // Dropping the first 30 bytes removes the whole ID3v2 tag and keeps the ID3v1 tag at the
        // end.
        deleteOrReport("Удалить теги ID3v2", song, Arrays.copyOfRange(song, 30, song.length),
                mp3(false, MPEG1_128, 1000, null), "Теги ID3v2 удалены!", "Нет тегов ID3v2");
    }

    @Test
    public void chunkSizeSavedAndReadAtStartAfterExit() throws Exception {
        MP3Tools app = openR1();
        command("Настройки");
        waitFor(() -> current() instanceof Form);
        // 50000 is the chunk size shown before any setting is saved.
        assertEquals("50000", field(0));
        ((TextField) ((Form) current()).get(0)).setString("4096");
        command("Сохранить");
        alertSays("Настройки сохранены");
        // OK returns to the settings form, and Отмена leaves it for the folder list.
        command("OK");
        waitFor(() -> current() instanceof Form);
        command("Отмена");
        listed("/r1/");
        command("Выход");
        // Waits until no program runs before the record store is opened.
        waitFor(() -> Phone.program() == null);

        RecordStore store = RecordStore.openRecordStore("mp3tools", false);
        // The value is kept as ten zero-padded digits in record 1 of the store mp3tools.
        assertEquals("0000004096", new String(store.getRecord(1)));
        store.closeRecordStore();
        startProgram(1);
        listed("MP3 Tools");
        // A new program instance must read 4096 at start, since the old instance is gone.
        assertNotSame(app, Phone.program());
        assertEquals(4096, ((MP3Tools) Phone.program()).chunkSize);
    }

    @Test
    public void bitrateOfMpeg1AndMpeg2LayerIII() throws Exception {
        write("r1/one.mp3", mp3(true, MPEG1_128, 1000, null));
        // Three bytes, one of them 0xFF, come before the header, so load must search past them
        // rather than read at a fixed offset.
        write("r1/two.mp3", concat(new byte[] {0, (byte) 0xFF, 0x10}, mp3(false, MPEG2_64, 1000, null)));
        write("r1/none.mp3", new byte[1000]);
        Mp3Header header = new Mp3Header();
        header.load("/r1/one.mp3");
        assertEquals(128, header.bitrate);
        header = new Mp3Header();
        header.load("/r1/two.mp3");
        assertEquals(64, header.bitrate);
        header = new Mp3Header();
        // A file of 1000 zero bytes has no header, so the bitrate stays 0.
        header.load("/r1/none.mp3");
        assertEquals(0, header.bitrate);
    }

    @Test
    public void id3v2SizeAndAFileWithoutTags() throws Exception {
        // Each size byte holds 7 bits, so 0,0,2,1 give 2 × 128 + 1 = 257, and the 10-byte header
        // makes 267.
        write("r1/big.mp3", concat(new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, 2, 1}, new byte[300]));
        write("r1/plain.mp3", mp3(false, MPEG1_128, 1000, null));
        assertEquals(10 + 257, Id3Tags.findId3v2Size("/r1/big.mp3"));
        assertEquals(0, Id3Tags.findId3v2Size("/r1/plain.mp3"));
        assertFalse(Id3Tags.hasId3v2("/r1/plain.mp3"));
        assertFalse(Id3Tags.hasId3v1("/r1/plain.mp3"));
        Id3Tags tags = new Id3Tags();
        tags.load("/r1/plain.mp3");
        // The four fields joined give "" only when each is an empty string; a null would add the
        // text null.
        assertEquals("", tags.title + tags.artist + tags.album + tags.year);
    }
}

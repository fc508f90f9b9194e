package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import calrarel.CalraRel;

/**
 * The ID3v1 tag at the end of an MP3 file, and the ID3v2 tag at its head.
 */
public final class Id3Tags {

    public String artist = "";

    public String title = "";

    public String album = "";

    public String year = "";

    static {
        CalraRel.classLoaded("be");
    }

    /**
     * Reads the ID3v1 tag: "TAG", then title, artist and album of 30 bytes each and the year in
     * 4. Without a tag the fields stay empty.
     */
    public void load(String path) {
        byte[] tag = readBytes(path, 128, true);
        if (!startsWith(tag, "TAG")) return;
        title = field(tag, 3, 30);
        artist = field(tag, 33, 30);
        album = field(tag, 63, 30);
        year = field(tag, 93, 4);
    }

    /**
     * Writes path + "x": the file without its old ID3v1 tag, then a new tag with these fields.
     */
    public void save(String path, int chunkSize) {
        byte[] tag = new byte[128];
        put(tag, 0, 3, "TAG");
        put(tag, 3, 30, title);
        put(tag, 33, 30, artist);
        put(tag, 63, 30, album);
        put(tag, 93, 4, year);
        // No genre
        tag[127] = (byte) 0xFF;
        copy(path, 0, hasId3v1(path) ? 128 : 0, chunkSize, tag);
    }

    public static boolean hasId3v1(String path) {
        return startsWith(readBytes(path, 128, true), "TAG");
    }

    public static boolean hasId3v2(String path) {
        return startsWith(readBytes(path, 10, false), "ID3");
    }

    /**
     * The bytes the ID3v2 tag takes at the head of the file: its 10-byte header and the size
     * in it, 7 bits a byte; 0 without a tag.
     */
    public static int findId3v2Size(String path) {
        byte[] h = readBytes(path, 10, false);
        if (!startsWith(h, "ID3")) return 0;
        return 10 + ((h[6] & 0x7F) << 21 | (h[7] & 0x7F) << 14 | (h[8] & 0x7F) << 7 | (h[9] & 0x7F));
    }

    /**
     * Writes path + "x": the file less start bytes at its head and end bytes at its tail.
     */
    public static void writeTrimmed(String path, int start, int end, int chunkSize) {
        copy(path, start, end, chunkSize, null);
    }

    private static void copy(String path, int start, int end, int chunkSize, byte[] tail) {
        try {
            FileConnection source = (FileConnection) Connector.open("file://" + path, Connector.READ);
            FileConnection target = (FileConnection) Connector.open("file://" + path + "x");
            if (target.exists()) target.delete();
            target.create();
            DataInputStream in = source.openDataInputStream();
            OutputStream out = target.openOutputStream();
            long left = source.fileSize() - start - end;
            in.skip(start);
            byte[] buf = new byte[chunkSize];
            while (left > 0) {
                int n = (int) Math.min(left, chunkSize);
                in.readFully(buf, 0, n);
                out.write(buf, 0, n);
                left -= n;
            }
            if (tail != null) out.write(tail);
            in.close();
            out.close();
            source.close();
            target.close();
        } catch (IOException e) {
            CalraRel.out.println(e);
        }
    }

    /**
     * count bytes from the head of the file, or from its tail; null for a shorter file.
     */
    private static byte[] readBytes(String path, int count, boolean fromTail) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file://" + path, Connector.READ);
            long size = fc.fileSize();
            byte[] bytes = null;
            if (size >= count) {
                bytes = new byte[count];
                DataInputStream in = fc.openDataInputStream();
                in.skip(fromTail ? size - count : 0);
                in.readFully(bytes);
                in.close();
            }
            fc.close();
            return bytes;
        } catch (IOException e) {
            CalraRel.out.println(e);
            return null;
        }
    }

    private static boolean startsWith(byte[] bytes, String prefix) {
        return bytes != null && new String(bytes, 0, prefix.length()).equals(prefix);
    }

    /**
     * The text up to the first zero byte, without the spaces that pad it.
     */
    private static String field(byte[] tag, int offset, int length) {
        int n = 0;
        while (n < length && tag[offset + n] != 0) n++;
        return new String(tag, offset, n).trim();
    }

    private static void put(byte[] tag, int offset, int length, String text) {
        byte[] bytes = text.getBytes();
        System.arraycopy(bytes, 0, tag, offset, Math.min(bytes.length, length));
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("be");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * Picks the part of an MP3 file to cut: left and right move the start, down and up the end, a
 * second at a time within the file.
 */
public final class CutView extends Canvas implements PublicKeys {

    public String name = "";

    /** Whole seconds: the file's audio length, and the marks */
    public int length, start, end;

    static {
        CalraRel.classLoaded("bf");
    }

    /**
     * Takes the file; its length in seconds comes from the size of its audio and the bitrate,
     * counted as MP3Tools counts the cut.
     */
    public void setPath(String path) {
        name = path.substring(path.lastIndexOf('/') + 1);
        Mp3Header header = new Mp3Header();
        header.load(path);
        int bytesPerSecond = header.bitrate * 1000 / 8;
        length = 0;
        try {
            FileConnection fc = (FileConnection) Connector.open("file://" + path, Connector.READ);
            long audio = fc.fileSize() - Id3Tags.findId3v2Size(path) - (Id3Tags.hasId3v1(path) ? 128 : 0);
            fc.close();
            if (bytesPerSecond > 0) length = (int) (audio / bytesPerSecond);
        } catch (IOException e) {
            CalraRel.out.println(e);
        }
        start = 0;
        end = length;
    }

    public int getStart() {
        return start;
    }

    /**
     * Puts the marks in order before they are read.
     */
    public void prepare() {
        if (start > end) {
            int t = start;
            start = end;
            end = t;
        }
    }

    /**
     * Nothing stays open: setPath closes the file once it has its size.
     */
    public void close() {
    }

    public void paint(Graphics g) {
        int h = Font.getDefaultFont().getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.drawString(name, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString("Начало: " + start + " с", 2, 2 + 2 * h, Graphics.TOP | Graphics.LEFT);
        g.drawString("Конец: " + end + " с", 2, 2 + 3 * h, Graphics.TOP | Graphics.LEFT);
        g.drawString("Влево, вправо: начало", 2, 2 + 5 * h, Graphics.TOP | Graphics.LEFT);
        g.drawString("Вниз, вверх: конец", 2, 2 + 6 * h, Graphics.TOP | Graphics.LEFT);
    }

    public void keyPressed(int keyCode) {
        CalraRel.globalKeyPressed(this, keyCode);
    }

    public void keyRepeated(int keyCode) {
        CalraRel.globalKeyRepeated(this, keyCode);
    }

    public void __keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == LEFT && start > 0) start--;
        else if (action == RIGHT && start < length) start++;
        else if (action == DOWN && end > 0) end--;
        else if (action == UP && end < length) end++;
        repaint();
    }

    public void __keyRepeated(int keyCode) {
        __keyPressed(keyCode);
    }

    public void __keyReleased(int keyCode) {
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bf");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

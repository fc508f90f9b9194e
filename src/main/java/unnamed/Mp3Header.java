package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import calrarel.CalraRel;

/**
 * The first MPEG audio frame header of a file, after any ID3v2 tag.
 */
public final class Mp3Header {

    /** kbit/s by bitrate index, Layer III: MPEG-1, and MPEG-2 (also 2.5) */
    private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};

    private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    /** kbit/s; 0 when no Layer III frame header was found */
    public int bitrate;

    static {
        CalraRel.classLoaded("bd");
    }

    public void load(String path) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file://" + path, Connector.READ);
            InputStream in = fc.openInputStream();
            in.skip(Id3Tags.findId3v2Size(path));
            int b0 = in.read();
            int b1 = in.read();
            while (b1 >= 0) {
                // 11 sync bits, a version other than the reserved 01, and layer bits 01: Layer III
                if (b0 == 0xFF && (b1 & 0xE6) == 0xE2 && (b1 & 0x18) != 0x08) {
                    int index = in.read() >> 4;
                    if (index > 0 && index < 15) {
                        bitrate = (b1 & 0x18) == 0x18 ? MPEG1_BITRATES[index] : MPEG2_BITRATES[index];
                        break;
                    }
                }
                b0 = b1;
                b1 = in.read();
            }
            in.close();
            fc.close();
        } catch (IOException e) {
            CalraRel.out.println(e);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bd");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

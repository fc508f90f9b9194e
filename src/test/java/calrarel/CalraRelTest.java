/*
 * Starts X65File from CalraRel's list, leaves it with Выход, and starts it again. It checks that
 * leaving returns to the same list object with no running program, and that the second start makes
 * a new X65File instance.
 */
package calrarel;

import static calrarel.Phone.command;
import static calrarel.Phone.current;
import static calrarel.Phone.startProgram;
import static calrarel.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Before;
import org.junit.Test;

import de.quatevio.x65file.X65File;

public class CalraRelTest {

    @Before
    public void reset() throws Exception {
        Phone.reset();
    }

    @Test
    public void programLeavesToTheListAndStartsAgain() throws Exception {
        List list = (List) current();
        assertEquals("X65File", list.getString(0));
        assertEquals("MP3Tools", list.getString(1));

        startProgram(0);
        // Right after Phone.reset a start shows an alert before the drive list. The second start
        // below waits straight for the drive list.
        waitFor(() -> current() instanceof Alert);
        X65File first = (X65File) CalraRel.midlet.running;
        command("OK");
        waitFor(() -> "Выбор диска:".equals(current().getTitle()));
        command("Выход");
        waitFor(() -> current() == list);
        assertEquals(null, CalraRel.midlet.running);

        startProgram(0);
        waitFor(() -> current() instanceof List && "Выбор диска:".equals(current().getTitle()));
        assertNotSame(first, CalraRel.midlet.running);
        assertTrue(CalraRel.midlet.running instanceof X65File);
    }
}

package calrarel;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * A program that CalraRel runs in place of a MIDlet of its own.
 */
public abstract class FakeMIDlet {

    public abstract void startApp() throws MIDletStateChangeException;

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    /**
     * The program has ended: CalraRel cleans the loaded classes and shows its list again.
     */
    public final void notifyDestroyed() {
        CalraRel.programEnded();
    }

    public final boolean platformRequest(String url) throws ConnectionNotFoundException {
        return CalraRel.midlet.platformRequest(url);
    }
}

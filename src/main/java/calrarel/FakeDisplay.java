package calrarel;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A program's view of the display, which belongs to the real MIDlet, CalraRel.
 */
public final class FakeDisplay {

    private final Display display;

    private FakeDisplay(Display display) {
        this.display = display;
    }

    public static FakeDisplay getDisplay(FakeMIDlet m) {
        return new FakeDisplay(Display.getDisplay(CalraRel.midlet));
    }

    public void setCurrent(Displayable d) {
        display.setCurrent(d);
    }

    /**
     * MicroEmulator shows an alert with its next screen at once, ahead of a screen set before it
     * and still waiting in the event queue; queued too, the two keep the order they were set in.
     */
    public void setCurrent(final Alert alert, final Displayable next) {
        display.callSerially(new Runnable() {
            public void run() {
                display.setCurrent(alert, next);
            }
        });
    }

    public boolean vibrate(int duration) {
        return display.vibrate(duration);
    }
}

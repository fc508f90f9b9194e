/*
 * Shows a full-screen about screen. The constructor loads a logo image. paint fills the screen
 * black, centres the logo in the top half and draws four centred text lines lower down, vibrating
 * the device each time it runs. Key presses, repeats and releases are handed to CalraRel, while a
 * pointer press, like __keyPressed, switches back to the app's main screen. When app.debug is set,
 * numbered trace lines are printed between the drawing steps.
 */
package unnamed;

import de.quatevio.x65file.X65File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class AboutCanvas extends Canvas implements PublicKeys
{
  /* Instance Variables */
  public X65File app;

  public Image logo;

  static
  {
    CalraRel.classLoaded("n");
  }

  /* Methods */

  public AboutCanvas(X65File app)
  {
    this.app = app;

    // Fullscreen einstellen
    this.setFullScreenMode(true);

    // Logo laden
    try
    {
      // If loading fails, logo stays null and the error is only printed when app.debug is set.
      this.logo = CalraRel.createImage("/de/quatevio/x65file/images/zeus64.png", "n");
    }
    catch (Exception e)
    {
      if (this.app.debug)
      {
        CalraRel.out.println("About: Exception loading image");
      }
    }
  }

  /**
   * Menü zeichnen
   */
  public final void paint(Graphics g)
  {
    // Vibration runs inside paint, so every repaint of this screen triggers it again.
    vibrate();

    int width = this.getWidth();
    int halfWidth = width / 2;

    int height = this.getHeight();
    int halfHeight = height / 2;
    int quarterHeight = height / 4;

    // Baselines sit around the three-quarter height line. For example, a height of 320 gives
    // halfHeight 160 and quarterHeight 80, so the lines fall at 216, 236, 250 and 270.
    int text1 = halfHeight + quarterHeight - 24;
    int text2 = halfHeight + quarterHeight - 4;
    int text3 = halfHeight + quarterHeight + 10;
    int text4 = halfHeight + quarterHeight + 30;

    if (app.debug)
    {
      CalraRel.out.println("About: paint 1");
    }

    // Hintergrund schwarz färben
    g.setColor(0);

    if (app.debug)
    {
      CalraRel.out.println("About: paint 2");
    }
    g.fillRect(0, 0, this.getWidth(), this.getHeight());

    if (app.debug) {
      CalraRel.out.println("About: paint 3");
    }

    // The logo centre is (halfWidth, quarterHeight), the middle of the upper half.
    g.drawImage(this.logo, halfWidth, quarterHeight, Graphics.HCENTER | Graphics.VCENTER);

    if (app.debug)
    {
      CalraRel.out.println("About: paint 4");
    }
    g.setColor(0xFFFFFF);

    if (app.debug)
    {
      CalraRel.out.println("About: paint 5");
    }
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
        Font.SIZE_SMALL));

    if (this.app.debug)
    {
      CalraRel.out.println("About: paint 6");
    }
    g.drawString("Zeus Version " + this.app.version, halfWidth, text1,
        Graphics.HCENTER | Graphics.BASELINE);

    if (this.app.debug)
    {
      CalraRel.out.println("About: paint 7");
    }
    g.drawString("(c) 2004-2006", halfWidth, text2, Graphics.HCENTER
        | Graphics.BASELINE);

    if (this.app.debug)
    {
      CalraRel.out.println("About: paint 8");
    }

    g.drawString("Max Mustermann", halfWidth, text3, Graphics.HCENTER
        | Graphics.BASELINE);

    if (this.app.debug)
    {
      CalraRel.out.println("About: paint 9");
    }

    g.drawString("www.maker-site.example", halfWidth, text4, Graphics.HCENTER
        | Graphics.BASELINE);

    if (this.app.debug)
    {
      CalraRel.out.println("About: paint 10");
    }
  }

  /**
   * Keyboard-Event
   */
  public void keyPressed(int keyCode)
  {
    // Key events are passed to CalraRel with this canvas as the source.
    CalraRel.globalKeyPressed(this, keyCode);
  }

  /**
   * Pointer-Event
   */
  public final void pointerPressed(int x, int y) {

    // The tap position is ignored; any tap leaves the screen.
    this.app.setScreen(this.app.mainScreen);
  }

  /**
   * Vibrationsalarm abspielen
   */
  private void vibrate()
  {
    // Vibrates for 350 milliseconds through the app's Display.
    this.app.display.vibrate(350);
  }

  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("n");
  }

  /**
   * The key code is ignored, so any key returns to the main screen.
   */
  public void __keyPressed(int keyCode)
  {
    this.app.setScreen(this.app.mainScreen);
  }

  public void keyRepeated(int keyCode)
  {
    CalraRel.globalKeyRepeated(this, keyCode);
  }

  public void __keyRepeated(int keyCode)
  {
  }

  public void keyReleased(int keyCode)
  {
    CalraRel.globalKeyReleased(this, keyCode);
  }

  public void __keyReleased(int keyCode)
  {
  }

  public static void staticSuperCleaningRoutine()
  {
  }
}

package unnamed;

import de.quatevio.x65file.X65File;

import java.io.DataInputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class ImageView extends Canvas implements PublicKeys
{
  /* Instance Variables */
  public boolean debug = false;

  public Image image;

  public X65File app;

  static
  {
    CalraRel.classLoaded("s");
  }

  /* Methods */

  public ImageView(X65File app, String imageFile)
  {
    // Instance Variables sind initialisiert

    // Instanciate
    this.app = app;
    // loadImage returns null on any failure, which makes paint skip drawing.
    this.image = loadImage(imageFile);

    // Fullscreen einstellen
    this.setFullScreenMode(true);
  }

  /**
   * Bild zeichnen
   */
  public final void paint(Graphics g)
  {
    // Images vorhanden?
    if (this.image != null)
    {
      if (debug)
      {
        CalraRel.out.println("ImageView: got picture normal size");
      }

      // Hintergrund schwarz färben
      g.fillRect(0, 0, this.getWidth(), this.getHeight());

      // Bild zeichnen
      g.drawImage(this.image, this.getWidth() / 2, this.getHeight() / 2,
          Graphics.HCENTER | Graphics.VCENTER);
    }
  }

  /**
   * Lädt ein Image aus einer Datei
   */
  public final Image loadImage(String imageFile)
  {
    Image image = null;
    FileConnection fc = null;
    DataInputStream dis = null;

    try
    {
      byte[] buffer;

      // File-Verbindung öffnen
      if ((fc = (FileConnection) Connector.open("file:///" + imageFile,
          Connector.READ)) == null)
      {
        // Returning here still runs the finally block below, where both fc and dis are null.
        return null;
      }

      // Buffer für Bilddaten erstellen
      buffer = new byte[(int) fc.fileSize()];

      // Bild in Byte-Array lesen
      dis = fc.openDataInputStream();
      // The buffer is sized from fileSize. readFully throws if the stream ends before the buffer
      // is full, and that exception is caught below.
      dis.readFully(buffer);

      // Bild erstellen
      image = Image.createImage(buffer, 0, buffer.length);
    }
    catch (Exception e)
    {
      // Every exception, including a failed decode in createImage, ends here and leaves image
      // null.
      if (debug)
      {
        CalraRel.out.println("ImageView/loadImage: Exception:");
        e.printStackTrace();
      }
    }
    finally
    {
      // Verbindung schließen
      try
      {
        // The stream is closed before its connection, and errors while closing are ignored.
        if (dis != null)
        {
          dis.close();
        }
        if (fc != null)
        {
          fc.close();
        }
      }
      catch (Exception e)
      {
      }
    }

    return image;
  }

  /**
   * Keyboard-Event
   */
  public void keyPressed(int keyCode) {
    CalraRel.globalKeyPressed(this, keyCode);
  }

  /**
   * Pointer-Event
   */
  public final void pointerPressed(int x, int y)
  {
    this.app.setScreen(this.app.mainScreen);
  }

  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("s");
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

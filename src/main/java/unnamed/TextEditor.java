package unnamed;

import de.quatevio.x65file.X65File;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

/**
 * Editor for one file. Loading and saving each run on their own thread, and both threads use this
 * object's connection and stream fields.
 */
public final class TextEditor extends TextBox implements CommandListener
{
  /* Instance Variables */
  public X65File app;

  public Command saveCommand;

  public Command cancelCommand;

  // Der Dateiname
  public String fileName;

  // File Streams
  public FileConnection fileConnection;

  public DataInputStream inputStream;

  public DataOutputStream outputStream;

  static
  {
    CalraRel.classLoaded("l");
  }

  /* Methods */

  public TextEditor(X65File app, String fileName)
  {
    // Konstruktor der Elternklasse
    super(fileName, "", 4096, TextField.ANY);

    if (4096 > this.getMaxSize())
    {
      this.setMaxSize(this.getMaxSize());
    }

    // Instanciate
    this.app = app;
    this.fileName = fileName;

    // Command instanciieren
    this.saveCommand = new Command("Сохр.", Command.OK, 0);

    this.cancelCommand = new Command("Отмена", Command.CANCEL, 0);

    // Command hinzufügen
    this.addCommand(this.saveCommand);
    this.addCommand(this.cancelCommand);

    // Listener einschalten
    this.setCommandListener(this);
  }

  /**
   * Event-Handler
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    if (CalraRel.previewCommandAction(this, command, displayable))
    {
      return;
    }

    // Cancel only closes the connection that the load thread opened. Every other command writes
    // the text back to the file.
    if (command == this.cancelCommand)
    {
      // Verbindung schließen, falls der Lade-Thread sie schon geöffnet hat
      try
      {
        if (this.fileConnection != null)
        {
          this.fileConnection.close();
        }
      }
      catch (IOException ioe)
      {
      }

      // Wechsel in den Browser
      this.app.setScreen(this.app.mainScreen);
      return;
    }

    // Hauptmenü einblenden, vor dem Speichern, damit eine Fehlermeldung danach kommt und oben
    // bleibt
    this.app.setScreen(this.app.mainScreen);

    // File speichern
    this.saveFile();
  }

  /**
   * Datei laden. Called once the editor is set on the display, so that a load error alert comes
   * after it and stays on top.
   */
  public final void loadFile()
  {
    FileLoader loader;

    // Laden im Thread
    loader = new FileLoader(this);
    // The file is read on a separate thread, so this returns before the text arrives. Until then
    // the box shows empty text.
    loader.start();
  }

  /**
   * Datei speichern.
   */
  private void saveFile()
  {
    synchronized (this)
    {
      FileSaver saver;

      // The save thread closes the connection itself. The screen switches back at once without
      // waiting for the write to finish.
      saver = new FileSaver(this);
      saver.start();
    }
  }

  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("l");
  }

  public static void staticSuperCleaningRoutine()
  {
  }
}

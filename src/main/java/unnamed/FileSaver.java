package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import calrarel.CalraRel;

/**
 * Dieser Thread speichert den Text des Editors in die bearbeitete Datei.
 */
public final class FileSaver extends Thread
{
  /* Instance Variables */
  public final TextEditor editor;

  static
  {
    CalraRel.classLoaded("m");
  }

  /* Methods */

  public FileSaver(TextEditor editor)
  {
    this.editor = editor;
  }

  /**
   * Thread-Start
   */
  public final void run()
  {
    try
    {
      String path;
      String file;
      FileConnection savefc = null;
      DataOutputStream dos = null;

      try
      {
        // Dateinamen in Apth und File aufteilen
        path = this.editor.fileName.substring(0,
            this.editor.fileName.lastIndexOf('/') + 1);

        // For "a/b.txt" this gives path "a/" and temp file "_b.txt". Without a slash the path is
        // empty and the whole name gets the "_" prefix.
        file = "_" + this.editor.fileName.substring(
            this.editor.fileName.lastIndexOf('/') + 1);

        // Save-Connection öffnen
        savefc = (FileConnection) Connector.open("file:///" + path + file);

        // A temp copy left by an earlier save that failed is replaced, so it does not block this
        // one.
        if (savefc.exists())
        {
          savefc.delete();
        }

        // Datei erstellen
        savefc.create();

        // Stream öffnen und schließen
        dos = savefc.openDataOutputStream();
        // The text goes to the temp copy first, so a copy exists on disk before the original is
        // deleted.
        dos.write(this.editor.getString().getBytes());
        dos.flush();
        dos.close();

        // Originaldatei löschen
        this.editor.fileConnection.delete();

        // Originaldatei neu erstellen
        this.editor.fileConnection.create();

        this.editor.outputStream = this.editor.fileConnection.openDataOutputStream();
        this.editor.outputStream.write(this.editor.getString().getBytes());
        this.editor.outputStream.flush();

        // Tempdatei löschen
        savefc.delete();

        // Verbindung schließen
        savefc.close();
      }
      catch (IOException ioe)
      {
        Alert alert;

        alert = new Alert("Ошибка", "Невозможно записать файл!", null,
            AlertType.ERROR);
        this.editor.app.setScreen(alert);

        // Temp-Stream und Save-Verbindung schließen
        try
        {
          if (dos != null)
          {
            dos.close();
          }
          if (savefc != null)
          {
            savefc.close();
          }
        }
        catch (IOException e)
        {
        }
      }
    }
    finally
    {
      // Verbindung schließen
      try
      {
        // Runs after success and failure alike. Close errors are ignored. The stream is null when
        // the save failed before opening it.
        if (this.editor.outputStream != null)
        {
          this.editor.outputStream.close();
        }
        this.editor.fileConnection.close();
      }
      catch (Exception e)
      {
      }
    }
  }

  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("m");
  }

  public static void staticSuperCleaningRoutine()
  {
  }
}

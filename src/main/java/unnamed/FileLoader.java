package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import calrarel.CalraRel;

public final class FileLoader extends Thread
{
  /* Instance Variables */
  public final TextEditor editor;

  static
  {
    CalraRel.classLoaded("u");
  }

  /* Methods */

  public FileLoader(TextEditor editor)
  {
    this.editor = editor;
  }

  /**
   * Launch the thread
   */
  public final void run()
  {
    try
    {
      try
      {
        this.editor.fileConnection = (FileConnection) Connector.open("file:///"
            + this.editor.fileName);

        if (!this.editor.fileConnection.exists())
        {
          // A missing file is reported with this message by the UserMessageException handler
          // below, which leaves the save command in place.
          throw new UserMessageException("Невозможно открыть файл для чтения");
        }

        // Ggf. Fehler werfen, wenn Datei nicht in die TextBox passt
        if (this.editor.fileConnection.fileSize() > this.editor.getMaxSize())
        {
          // The file is rejected before reading if it exceeds the TextBox capacity, for example
          // 5000 bytes against a limit of 4096.
          throw new UserMessageException("Файл слишком велик для редактирования!");
        }

        this.editor.inputStream = this.editor.fileConnection.openDataInputStream();

        // The size check above keeps the file size within getMaxSize, so the cast to int fits.
        byte[] data = new byte[(int) this.editor.fileConnection.fileSize()];

        this.editor.inputStream.readFully(data);

        // The bytes are decoded with the platform's default character encoding.
        this.editor.setString(new String(data));
      }
      catch (IOException ioe)
      {
        Alert alert;

        // Save-Menü entfernen, wenn Fehler
        this.editor.removeCommand(this.editor.saveCommand);

        alert = new Alert("Ошибка", "Ошибка загрузки файла!", null,
            AlertType.ERROR);
        // The alert is shown first, and the main screen follows when it is dismissed.
        this.editor.app.display.setCurrent(alert, this.editor.app.mainScreen);
      }
      catch (IllegalArgumentException iae)
      {
        Alert alert;

        // Save-Menü entfernen, wenn Fehler
        this.editor.removeCommand(this.editor.saveCommand);

        alert = new Alert("Ошибка", "Файл слишком велик для загрузки!", null,
            AlertType.ERROR);
        this.editor.app.display.setCurrent(alert, this.editor.app.mainScreen);
      }
      catch (UserMessageException e)
      {
        Alert alert;

        alert = new Alert("Ошибка", e.getMessage(), null, AlertType.ERROR);

        this.editor.app.display.setCurrent(alert, this.editor.app.mainScreen);
      }
    }
    finally
    {
      // Stream schließen, falls er geöffnet wurde
      try
      {
        // The stream is still null when the failure came before it was opened.
        if (this.editor.inputStream != null)
        {
          this.editor.inputStream.close();
        }
      }
      catch (IOException e)
      {
      }
    }
  }

  public static void staticClinitSuperClone()
  {
    CalraRel.classLoaded("u");
  }

  public static void staticSuperCleaningRoutine()
  {
  }
}

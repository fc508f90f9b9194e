package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import calrarel.CalraRel;

/**
 * Hält einen Datensatz-Eintrag aus dem Record Store.
 */
public final class StoredRecord {

  /* Instance Variables */
  public int id;

  public String value;

  static {
    CalraRel.classLoaded("p");
  }

  /* Methods */

  public StoredRecord(int id, String value) {

    this.id = id;
    this.value = value;
  }

  /**
   * Objekt als String ausgeben
   */
  public final String toString() {

    return this.id + " " + this.value;
  }

  /**
   * Bytes aus Record erzeugen
   */
  public final byte[] toBytes() {

    byte[] bytes = null;

    try {
      ByteArrayOutputStream baos
        = new ByteArrayOutputStream();

      DataOutputStream dos = new DataOutputStream(baos);

      // Layout: a 4-byte id, then writeUTF's 2-byte length and the text. For example, id 1 with
      // "false" is 4 + 2 + 5 = 11 bytes. SettingsRecordStore decodes the same order.
      dos.writeInt(this.id);

      dos.writeUTF(this.value);

      dos.close();

      bytes = baos.toByteArray();

    } catch (IOException ioe) {
    }

    // Null if writing failed, for example for a value longer than 65535 encoded bytes.
    return bytes;
  }

  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("p");
  }

  public static void staticSuperCleaningRoutine() {
  }
}

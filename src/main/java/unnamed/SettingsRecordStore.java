package unnamed;

import de.quatevio.x65file.X65File;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

import calrarel.CalraRel;

/**
 * Kapselt den Settings Record Store.
 */
public final class SettingsRecordStore extends RecordStoreBase {

  /* Instance Variables */
  private final X65File app;

  /**
   * Cache of decoded settings. It is filled once in the constructor and written back in full on
   * every setValue.
   */
  private Vector records;

  static {
    CalraRel.classLoaded("t");
  }

  /* Methods */

  /**
   * Konstruktor
   */
  public SettingsRecordStore(String name, X65File app) {

    // Konstruktor der Elternklasse
    super(name);

    this.app = app;

    // Instanciate
    this.records = new Vector();

    // Datensätze laden
    this.loadRecords();
  }

  /**
   * Laden der Settings Store Datensätze.
   */
  private void loadRecords() {

    StoredRecord record;
    RecordEnumeration enumeration;

    try {
      byte[] buffer;

      // Enumerator erzeugen
      enumeration = this.enumerate(null);

      // Prüfen, ob leerer Record Store vorliegt
      if (enumeration.numRecords() == 0) {

        // Records initial erzeugen
        this.initStore();

        // Alten Enumerator freigeben
        enumeration.destroy();

        // Neuen Enumerator erzeugen
        enumeration = this.enumerate(null);

        // Flag fürs erste Starten setzen
        this.app.showFirstRunAlert = true;
      }

      // After initStore the enumeration holds 20 records, and only record 1 carries a real
      // setting.
      while (enumeration.hasNextElement()) {

        // Datensatz holen
        buffer = enumeration.nextRecord();

        // Skips the one-space placeholders, since a valid record needs at least the 4-byte id.
        // Records that fail to decode are ignored.
        if (buffer.length > 4) {
          try {
            // Datensatz dekodieren
            record = decodeRecord(buffer);

            // Datensätze in Vector schreiben
            // decodeRecord gives null for a damaged record, which is left out like the others.
            if (record != null) {
              this.records.addElement(record);
            }
          } catch (Exception e) {
          }
        }
      }

      // Enumerator freigeben
      enumeration.destroy();

    } catch (RecordStoreException rse) {
      // Store errors are only printed. The cache then stays empty or partly filled.
      CalraRel.out.println(rse);
      rse.printStackTrace();
    }
  }

  /**
   * Datensätze zurück in den Record Store schreiben
   */
  public final void saveRecords() {

    int index;
    StoredRecord sr;

    for (int i = 0; i < this.records.size(); i++) {

      // Datensatz holen
      sr = (StoredRecord) this.records.elementAt(i);

      // Datensatz in Record Store schreiben
      index = sr.id;
      // A setting's id is also its record id in the store, so setting 1 overwrites record 1.
      this.setRecord(index, sr.toBytes());
    }
  }

  /**
   * Übersetzt einen Bytearray in ein StoredRecord-Objekt.
   */
  private StoredRecord decodeRecord(byte[] buffer) {

    StoredRecord sr = null;

    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(buffer);

      DataInputStream dis = new DataInputStream(bais);

      int id = dis.readInt();

      String value = dis.readUTF();

      dis.close();

      sr = new StoredRecord(id, value);

    } catch (IOException ioe) {
    }

    // StoredRecord-Objekt zurückliefern
    return sr;
  }

  /**
   * Setting ermitteln
   */
  public final String getValue(int id) {

    StoredRecord record;

    for (int i = 0; i < this.records.size(); i++) {

      // Datensatz holen und prüfen, ob gesuchter
      record = (StoredRecord) this.records.elementAt(i);

      if (record.id == id) {
        return record.value;
      }
    }

    // Null when no cached record carries this id.
    return null;
  }

  /**
   * Setting hinzufügen
   */
  public final void setValue(int id, String value) {

    StoredRecord record;

    // Altes Record-Objekt entfernen
    for (int i = 0; i < this.records.size(); i++) {

      // Datensatz holen und prüfen, ob gesuchter
      record = (StoredRecord) this.records.elementAt(i);

      if (record.id == id) {
        this.records.removeElementAt(i);
      }
    }

    // Neues Record-Objekt hinzufügen
    this.records.addElement(new StoredRecord(id, value));
    // Every change rewrites all cached records, not only the changed one.
    this.saveRecords();
  }

  /**
   * Leeren Settings-Record Store initialisieren
   */
  private void initStore() {

    // 20 Records mit Default-Werten speichern
    for (int i = 0; i < 20; i++) {
      // The placeholders create record ids that setRecord can overwrite. A single space is too
      // short to pass the 4-byte check when loading.
      this.addRecord(" ".getBytes());
    }

    // Einstellung für versteckte Dateien initialisieren
    try {
      ByteArrayOutputStream baos
        = new ByteArrayOutputStream();

      DataOutputStream dos
        = new DataOutputStream(baos);

      // Same layout as StoredRecord.toBytes: id 1 with "false" gives 4 + 2 + 5 = 11 bytes.
      dos.writeInt(1);

      dos.writeUTF("false");

      dos.flush();

      this.setRecord(1, baos.toByteArray());

      baos.reset();

      dos.close();

    } catch (IOException ioe) {
    }
  }

  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("t");
  }

  public static void staticSuperCleaningRoutine() {
  }
}

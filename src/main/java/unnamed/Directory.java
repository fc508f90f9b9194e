package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

/**
 * Eine Klasse die einen Directory Listing enthält.
 */
public final class Directory {

  /* Instance Variables */
  public String path;

  public String parentPath;

  public Vector entries;

  static {
    CalraRel.classLoaded("o");
  }

  /* Methods */

  /**
   * Konstruktor
   */
  public Directory(String path) {

    // Starts at -1 so that a failed lookup, such as for a null path, takes the no-slash branch.
    int index = -1;

    this.path = path;

    // Pfad in Teilpfad und Dateiname aufteilen
    try {
      index = path.lastIndexOf('/');
    } catch (Exception e) {
    }

    if (index > -1) {
      // For "root/dir" the parent is "root". A trailing slash, as in "root/dir/", yields
      // "root/dir".
      this.parentPath = path.substring(0, index);
    } else {
      // A path without a slash gets this marker as its parent instead of an empty string.
      this.parentPath = "x65VirtualRoot";
    }

    this.entries = new Vector();
  }

  /**
   * Fügt einen Verzeichniseintrag hinzu.
   */
  public final void addEntry(String name, String path,
                             boolean directory, boolean hidden) {

    // Entries keep insertion order. The index getters below throw for an index outside 0 to
    // size()-1.
    this.entries.addElement(new DirectoryEntry(name, path, directory, hidden));
  }

  /**
   * Ermittelt den Namen des Verzeichniseintrags.
   */
  public final String getName(int index) {

    return ((DirectoryEntry) this.entries.elementAt(index)).name;
  }

  /**
   * Ermittelt den Pfad des Verzeichniseintrags.
   */
  public final String getPath(int index) {

    return ((DirectoryEntry) this.entries.elementAt(index)).path;
  }

  /**
   * Prüft, ob es sich bei dem Verzeichniseintrag um ein Verzeichnis handelt.
   */
  public final boolean isDirectory(int index) {

    return ((DirectoryEntry) this.entries.elementAt(index)).directory;
  }

  /**
   * Prüft, ob es sich bei dem Verzeichniseintrag um eine versteckte Datei
   * handelt.
   */
  public final boolean isHidden(int index) {

    return ((DirectoryEntry) this.entries.elementAt(index)).hidden;
  }

  /**
   * Ermittelt die Anzahl der Verzeichniseinträge.
   */
  public final int size() {

    return this.entries.size();
  }

  /**
   * Ermittelt einen bestimmten Verzeichniseintrag.
   */
  public final DirectoryEntry getEntry(int i) {

    return (DirectoryEntry) this.entries.elementAt(i);
  }

  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("o");
  }

  public static void staticSuperCleaningRoutine() {
  }
}

/*
 * Holds one directory listing entry: a display name, a path, and flags for whether it is a
 * directory and whether it is hidden.
 */
package unnamed;

import calrarel.CalraRel;

/**
 * Diese Klasse hält Daten über einen Verzeichniseintrag.
 */
public final class DirectoryEntry {
  /* Instance Variables */
  public String name;

  public String path;

  public boolean directory;

  public boolean hidden;

  static {
    CalraRel.classLoaded("v");
  }
  
  /* Methods */
  
  /**
   * Konstruktor
   */
  public DirectoryEntry(String name, boolean directory, boolean hidden) {
    this.name = name;
    // This constructor has no separate path, so the name doubles as the path.
    this.path = name;
    this.directory = directory;
    this.hidden = hidden;
  }
  
  public DirectoryEntry(String name, String path, boolean directory, boolean hidden) {
    this.name = name;
    this.path = path;
    this.directory = directory;
    this.hidden = hidden;
  }

  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("v");
  }

  public static void staticSuperCleaningRoutine() {
  }
}

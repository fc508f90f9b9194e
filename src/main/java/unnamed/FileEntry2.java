package unnamed;

import calrarel.CalraRel;

/**
 * Diese Klasse hält Daten über einen Verzeichniseintrag.
 */
public final class FileEntry2 {
  /* Instance Variables */
  public String name;

  /**
   * Kept separately from the name, because Directory entries are built with an explicit path.
   */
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
  public FileEntry2(String name, boolean directory, boolean hidden) {
    this.name = name;
    // With this constructor, the path is simply the name itself.
    this.path = name;
    this.directory = directory;
    this.hidden = hidden;
  }
  
  public FileEntry2(String name, String path, boolean directory, boolean hidden) {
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

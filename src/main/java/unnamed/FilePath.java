package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import calrarel.CalraRel;

/**
 * A file or folder by its path, such as "/e/music/", opened as "file://" + path when it is used.
 */
public final class FilePath {

    public String path;

    static {
        CalraRel.classLoaded("bg");
    }

    public FilePath(String path) {
        this.path = path;
    }

    /**
     * Each root as "/" + root, for example "/e/".
     */
    public static String[] listRoots() {
        Vector roots = new Vector();
        Enumeration e = FileSystemRegistry.listRoots();
        while (e.hasMoreElements()) {
            roots.addElement("/" + e.nextElement());
        }
        String[] result = new String[roots.size()];
        roots.copyInto(result);
        return result;
    }

    /**
     * The folder's entries as full paths, folders ending in "/". An unreadable folder gives none.
     */
    public String[] listEntries() {
        Vector entries = new Vector();
        try {
            FileConnection fc = (FileConnection) Connector.open("file://" + path, Connector.READ);
            Enumeration e = fc.list();
            while (e.hasMoreElements()) {
                entries.addElement(path + e.nextElement());
            }
            fc.close();
        } catch (IOException e) {
            CalraRel.out.println(e);
        }
        String[] result = new String[entries.size()];
        entries.copyInto(result);
        return result;
    }

    /**
     * Deletes the file.
     */
    public void delete() {
        try {
            FileConnection fc = (FileConnection) Connector.open("file://" + path);
            fc.delete();
            fc.close();
        } catch (IOException e) {
            CalraRel.out.println(e);
        }
    }

    /**
     * Renames the file to the last part of newPath; the folder stays the same.
     */
    public void renameTo(String newPath) {
        try {
            FileConnection fc = (FileConnection) Connector.open("file://" + path);
            fc.rename(newPath.substring(newPath.lastIndexOf('/') + 1));
            fc.close();
        } catch (IOException e) {
            CalraRel.out.println(e);
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bg");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

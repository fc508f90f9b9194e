/*
 * Dispatches a class-name string to one of two static hooks on the program's classes: reinitClass
 * calls the class's staticClinitSuperClone and cleanClass calls its staticSuperCleaningRoutine.
 * Both methods walk an if-else chain of string keys in the same order, call the hook for the first
 * key equal to the name, and then stop. A name with no equal key falls through both chains, so the
 * call returns having done nothing. ClassManager holds no state of its own; whatever is reset or
 * registered again lives in the static fields of the target classes and in CalraRel.
 */
package calrarel;

import com.telecom.FileSystemAccessor;

import de.quatevio.x65file.X65File;

import unnamed.SettingsStore;
import unnamed.Browser;
import unnamed.ResourceLoader;
import unnamed.Code;
import unnamed.ConfigReader;
import unnamed.ListModel;
import unnamed.MP3Tools;
import unnamed.IconTable;
import unnamed.FileSystemHelper;
import unnamed.RecordStoreBase;
import unnamed.Mp3Cutter;
import unnamed.Mp3Header;
import unnamed.Id3Tags;
import unnamed.CutView;
import unnamed.FilePath;
import unnamed.TextReader;
import unnamed.ByteBuffer;
import unnamed.StreamPump;
import unnamed.StreamPumpListener;
import unnamed.MediaPlayer;
import unnamed.TextViewer;
import unnamed.TextEditor;
import unnamed.FileSaver;
import unnamed.FileLoader;
import unnamed.AboutCanvas;
import unnamed.Directory;
import unnamed.StoredRecord;
import unnamed.UserMessageException;
import unnamed.SettingsForm;
import unnamed.ImageView;
import unnamed.SettingsRecordStore;
import unnamed.DirectoryEntry;
import unnamed.FileInfoForm;
import unnamed.FileBrowser;
import unnamed.DirectoryOpener;
import unnamed.NameInputForm;

/**
 * Routes a class name to that class's static hooks. The keys are the names passed to
 * CalraRel.classLoaded, as X65File shows with its full name. Short and fully qualified names are
 * mixed, and all must match exactly. A class added to the program needs a branch in both methods
 * below, under the same key.
 */
public abstract class ClassManager {

    /**
     * Runs the named class's staticClinitSuperClone, which repeats its static initialization. For
     * X65File this registers the class again through CalraRel.classLoaded. An unknown name matches
     * no branch and does nothing. A null name throws NullPointerException on the first equals.
     */
    public static void reinitClass(String className) {
        // Keys are compared with String.equals, so matching is exact and case-sensitive. "B" and
        // "I" have branches, while "b" or "i" run the whole chain and do nothing. All 38 keys are
        // distinct, so at most one branch can match and branch order affects only cost. For
        // example, "com.telecom.FileSystemAccessor" is reached only after 37 failed comparisons,
        // while "a" matches on the first.
        if(className.equals("a")) FileSystemHelper.staticClinitSuperClone();
        else if(className.equals("B")) SettingsStore.staticClinitSuperClone();
        else if(className.equals("Browser")) Browser.staticClinitSuperClone();
        else if(className.equals("C")) ResourceLoader.staticClinitSuperClone();
        else if(className.equals("Code")) Code.staticClinitSuperClone();
        else if(className.equals("d")) TextReader.staticClinitSuperClone();
        else if(className.equals("e")) ByteBuffer.staticClinitSuperClone();
        else if(className.equals("f")) StreamPump.staticClinitSuperClone();
        else if(className.equals("g")) MediaPlayer.staticClinitSuperClone();
        else if(className.equals("h")) StreamPumpListener.staticClinitSuperClone();
        else if(className.equals("I")) ConfigReader.staticClinitSuperClone();
        else if(className.equals("J")) ListModel.staticClinitSuperClone();
        else if(className.equals("Z")) IconTable.staticClinitSuperClone();
        else if(className.equals("r")) SettingsForm.staticClinitSuperClone();
        else if(className.equals("s")) ImageView.staticClinitSuperClone();
        else if(className.equals("t")) SettingsRecordStore.staticClinitSuperClone();
        else if(className.equals("u")) FileLoader.staticClinitSuperClone();
        else if(className.equals("de.quatevio.x65file.X65File")) X65File.staticClinitSuperClone();
        else if(className.equals("v")) DirectoryEntry.staticClinitSuperClone();
        else if(className.equals("w")) FileInfoForm.staticClinitSuperClone();
        else if(className.equals("x")) FileBrowser.staticClinitSuperClone();
        else if(className.equals("y")) NameInputForm.staticClinitSuperClone();
        else if(className.equals("ba")) RecordStoreBase.staticClinitSuperClone();
        else if(className.equals("bb")) DirectoryOpener.staticClinitSuperClone();
        else if(className.equals("k")) TextViewer.staticClinitSuperClone();
        else if(className.equals("l")) TextEditor.staticClinitSuperClone();
        else if(className.equals("m")) FileSaver.staticClinitSuperClone();
        else if(className.equals("n")) AboutCanvas.staticClinitSuperClone();
        else if(className.equals("o")) Directory.staticClinitSuperClone();
        else if(className.equals("p")) StoredRecord.staticClinitSuperClone();
        else if(className.equals("q")) UserMessageException.staticClinitSuperClone();
        else if(className.equals("bc")) Mp3Cutter.staticClinitSuperClone();
        else if(className.equals("bd")) Mp3Header.staticClinitSuperClone();
        else if(className.equals("be")) Id3Tags.staticClinitSuperClone();
        else if(className.equals("MP3Tools")) MP3Tools.staticClinitSuperClone();
        else if(className.equals("bf")) CutView.staticClinitSuperClone();
        else if(className.equals("bg")) FilePath.staticClinitSuperClone();
        else if(className.equals("com.telecom.FileSystemAccessor")) FileSystemAccessor.staticClinitSuperClone();
    }

    /**
     * Runs the named class's staticSuperCleaningRoutine, found through the same key chain as
     * reinitClass. For X65File that routine is an empty method, so cleaning X65File changes none
     * of its state. A name that is cleaned and then re-initialized goes through this method first
     * and then reinitClass, and both must accept the same key. As in reinitClass, an unknown name
     * is ignored, and a null name throws NullPointerException before any routine runs.
     */
    public static void cleanClass(String className) {
        // Each key here must match its counterpart in reinitClass. Otherwise a class could be
        // cleaned but not re-initialized, or the reverse, and the call with the unmatched name
        // would silently do nothing. Fully qualified keys are matched whole: "X65File" alone
        // matches no branch, and only "de.quatevio.x65file.X65File" reaches X65File's routine. The
        // same holds for "com.telecom.FileSystemAccessor" at the end of the chain.
        if(className.equals("a")) FileSystemHelper.staticSuperCleaningRoutine();
        else if(className.equals("B")) SettingsStore.staticSuperCleaningRoutine();
        else if(className.equals("Browser")) Browser.staticSuperCleaningRoutine();
        else if(className.equals("C")) ResourceLoader.staticSuperCleaningRoutine();
        else if(className.equals("Code")) Code.staticSuperCleaningRoutine();
        else if(className.equals("d")) TextReader.staticSuperCleaningRoutine();
        else if(className.equals("e")) ByteBuffer.staticSuperCleaningRoutine();
        else if(className.equals("f")) StreamPump.staticSuperCleaningRoutine();
        else if(className.equals("g")) MediaPlayer.staticSuperCleaningRoutine();
        else if(className.equals("h")) StreamPumpListener.staticSuperCleaningRoutine();
        else if(className.equals("I")) ConfigReader.staticSuperCleaningRoutine();
        else if(className.equals("J")) ListModel.staticSuperCleaningRoutine();
        else if(className.equals("Z")) IconTable.staticSuperCleaningRoutine();
        else if(className.equals("r")) SettingsForm.staticSuperCleaningRoutine();
        else if(className.equals("s")) ImageView.staticSuperCleaningRoutine();
        else if(className.equals("t")) SettingsRecordStore.staticSuperCleaningRoutine();
        else if(className.equals("u")) FileLoader.staticSuperCleaningRoutine();
        else if(className.equals("de.quatevio.x65file.X65File")) X65File.staticSuperCleaningRoutine();
        else if(className.equals("v")) DirectoryEntry.staticSuperCleaningRoutine();
        else if(className.equals("w")) FileInfoForm.staticSuperCleaningRoutine();
        else if(className.equals("x")) FileBrowser.staticSuperCleaningRoutine();
        else if(className.equals("y")) NameInputForm.staticSuperCleaningRoutine();
        else if(className.equals("ba")) RecordStoreBase.staticSuperCleaningRoutine();
        else if(className.equals("bb")) DirectoryOpener.staticSuperCleaningRoutine();
        else if(className.equals("k")) TextViewer.staticSuperCleaningRoutine();
        else if(className.equals("l")) TextEditor.staticSuperCleaningRoutine();
        else if(className.equals("m")) FileSaver.staticSuperCleaningRoutine();
        else if(className.equals("n")) AboutCanvas.staticSuperCleaningRoutine();
        else if(className.equals("o")) Directory.staticSuperCleaningRoutine();
        else if(className.equals("p")) StoredRecord.staticSuperCleaningRoutine();
        else if(className.equals("q")) UserMessageException.staticSuperCleaningRoutine();
        else if(className.equals("bc")) Mp3Cutter.staticSuperCleaningRoutine();
        else if(className.equals("bd")) Mp3Header.staticSuperCleaningRoutine();
        else if(className.equals("be")) Id3Tags.staticSuperCleaningRoutine();
        else if(className.equals("MP3Tools")) MP3Tools.staticSuperCleaningRoutine();
        else if(className.equals("bf")) CutView.staticSuperCleaningRoutine();
        else if(className.equals("bg")) FilePath.staticSuperCleaningRoutine();
        else if(className.equals("com.telecom.FileSystemAccessor")) FileSystemAccessor.staticSuperCleaningRoutine();
    }
}

/*
 * Starts a file browser application under CalraRel. startApp gets a FakeDisplay, and ends the app
 * behind an error alert when the platform reports no FileConnection API. Otherwise it opens the
 * settings store, loads an icon, builds FileBrowser, registers it for file system events and shows
 * it, optionally behind a first-run alert whose commands return to the browser. The static block
 * and staticClinitSuperClone both report the class to CalraRel.classLoaded under its fully
 * qualified name, which is the key ClassManager dispatches on.
 */
package de.quatevio.x65file;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

import unnamed.SettingsRecordStore;
import unnamed.FileBrowser;

/**
 * Runs as a FakeMIDlet under CalraRel, and also listens for commands on the first-run alert.
 */
public class X65File extends FakeMIDlet implements CommandListener {

    // { Variables and constants
    public FakeDisplay display;
    public FileBrowser mainScreen;
    public SettingsRecordStore settings;
    public Image icon;
    
    public boolean debug = false;
    /**
     * This is false by default, so startApp shows mainScreen directly and firstRunTitle and
     * firstRunText go unused unless the flag is set first.
     */
    public boolean showFirstRunAlert = false;
    public String version = "0.2";
    public String settingsStoreName = "ZeusНастройки";
    public String firstRunTitle = "Осторожно!";
    public String firstRunText = 
            "Программа предназначена для разработчиков и продвинутых " +
            "пользователей, которые хотят иметь полный доступ к файловой " +
            "системе телефона. При использовании программы Вы можете " +
            "потерять важные данные или даже повредить телефон, поэтому " +
            "используйте её только если знаете, что делаете.\n" +
            "Если программа показалась Вам полезной, Вы можете " +
            "материально отблагодарить авторов на сайте http://www.zeus-authors.example\n" +
            "Перевод на русский: TranslatorNick http://translation-forum.example";
    // }

    static {
        CalraRel.classLoaded("de.quatevio.x65file.X65File");
    }

    public final void startApp() throws MIDletStateChangeException {
        display = FakeDisplay.getDisplay(this);
        
        //Проверка, есть ли доступ к файловой системе:
        String fsVersion = System.getProperty("microedition.io.file.FileConnection.version");
        // A null property is taken to mean that there is no FileConnection support. settings is
        // still null at this point, so destroyApp's call on it throws, the exception is caught,
        // and notifyDestroyed still runs.
        if(fsVersion==null) {
            Alert noFs = new Alert(
                    "Zeus",
                    "Ваш телефон не поддерживает доступ к файловой системе из Java;" +
                    " программа не будет работать на нём. Извините.",
                    null,
                    AlertType.ERROR);
            noFs.setTimeout(10000);
            display.setCurrent(noFs);
            destroyApp(false);
            return;
        }
        
        settings = new SettingsRecordStore(settingsStoreName, this);
        // A failed load is ignored and leaves icon null, so a first-run alert would then be built
        // without an image.
        try { icon = CalraRel.createImage("/de/quatevio/x65file/images/zeus32.png", "de.quatevio.x65file.X65File"); } catch(Exception e){ if(debug) CalraRel.out.println("X65File: startApp() Exception loading image."); }
        mainScreen = new FileBrowser(this);
        // The browser is registered for root changes before it is shown, so it receives events
        // from the start.
        FileSystemRegistry.addFileSystemListener(mainScreen);
        Displayable st = mainScreen;
        if(showFirstRunAlert) {
            if(debug) CalraRel.out.println("X65File: Showing firstRunAlert");
            Alert firstRun = new Alert(firstRunTitle, firstRunText, icon, AlertType.INFO);
            // With a FOREVER timeout the alert stays up until a command is chosen, and this
            // listener then decides the next screen.
            firstRun.setTimeout(Alert.FOREVER);
            firstRun.setCommandListener(this);
            st = firstRun;
        }
        display.setCurrent(st);
    }

    public final void pauseApp() {
    }

    /**
     * Any exception from close is swallowed, including a null settings store, so notifyDestroyed
     * always runs. settings is cleared only when close succeeds.
     */
    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        try {
            settings.deleteIfEmpty();
            settings = null;
        } catch(Exception e) {
            if(debug) CalraRel.out.println("X65File: Exception destoryApp: " + e);
        }
        notifyDestroyed();
    }

    public final void exit(){
        try { destroyApp(false); }
        catch(MIDletStateChangeException e){
            if(debug) CalraRel.out.println("X65File: StateChangeException when trying to exit");
        }
    }

    public final void setScreen(Displayable s){
        display.setCurrent(s);
    }

    public final void commandAction(Command c, Displayable d)
    {
        // CalraRel gets the command first. True means it was consumed here.
        if(CalraRel.previewCommandAction(this, c, d)) return;
        // Any command that CalraRel does not consume, whatever displayable it came from, brings
        // the user back to the browser.
        setScreen(mainScreen);
    }

    /**
     * This routine is empty, so cleaning this class through ClassManager leaves every field and
     * registration unchanged.
     */
    public static void staticSuperCleaningRoutine(){
    }

    public static void staticClinitSuperClone(){
        // This string must stay identical to the one in the static block and to ClassManager's
        // key, or ClassManager would no longer reach this class's hooks under that name.
        CalraRel.classLoaded("de.quatevio.x65file.X65File");
    }
}

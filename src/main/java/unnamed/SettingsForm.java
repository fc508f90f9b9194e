package unnamed;

import de.quatevio.x65file.X65File;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import calrarel.CalraRel;

/**
 * Settings screen with one checkbox. It is stored as setting 1 in the app's settings store as "true"
 * or "false".
 */
public final class SettingsForm extends Form implements CommandListener {

  /* Instance Variables */
  public X65File app;

  public ChoiceGroup hiddenFilesGroup;

  public Command saveCommand;

  static {
    CalraRel.classLoaded("r");
  }

  /* Methods */

  public SettingsForm(X65File app) {
    super("Настройки");

    this.app = app;

    // ChoiceGroup und Command instanciieren
    this.hiddenFilesGroup = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
    this.hiddenFilesGroup.insert(0, "Скрытые файлы", null);

    this.saveCommand = new Command("Сохр.", Command.SCREEN, 0);

    // Command und ChoiceGroup hinzufügen. Listener im Form an sich definieren
    this.addCommand(this.saveCommand);
    // Back reuses the main screen's command. Every command other than save leaves the settings
    // unchanged.
    this.addCommand(app.mainScreen.backCommand);

    this.append(this.hiddenFilesGroup);
    this.setCommandListener(this);

    // Einstellungen laden
    this.loadSettings();
  }

  /**
   * Einstellungen laden
   */
  public final void loadSettings() {

    // Hidden Files on / off
    if ("true".equals(this.app.settings.getValue(1))) {
      this.hiddenFilesGroup.setSelectedIndex(0, true);
    } else {
      // Any stored value other than "true" leaves the box unchecked.
      this.hiddenFilesGroup.setSelectedIndex(0, false);
    }
  }

  /**
   * Menü-Auswahl
   */
  public final void commandAction(Command command, Displayable disp) {

    if (CalraRel.previewCommandAction(this, command, disp)) {
      return;
    }

    // Speicherbefehl
    if (command == this.saveCommand) {
      // Save and back both end on the main screen below.
      this.saveSettings();
    }

    // Hauptmenü einblenden
    this.app.setScreen(this.app.mainScreen);
  }

  /**
   * Einstellungen speichern.
   */
  public final void saveSettings() {

    // Hidden Files Settings speichern
    if (this.hiddenFilesGroup.isSelected(0)) {
      // setValue writes the store immediately, so no separate commit step follows.
      this.app.settings.setValue(1, "true");
    } else {
      this.app.settings.setValue(1, "false");
    }

    // Hauptmenü aktualisieren, damit ggf. versteckte Dateien angezeigt werden
    this.app.mainScreen.refreshHiddenSetting();
  }

  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("r");
  }

  public static void staticSuperCleaningRoutine() {
  }
}

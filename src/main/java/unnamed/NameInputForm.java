/*
 * Builds a one-field form for typing a name, with a prompt chosen by the parent's creatingFolder
 * flag, so that flag must be set before construction. Both the OK and back commands go to the
 * parent FileBrowser, which can then read the public nameField.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import calrarel.CalraRel;

public final class NameInputForm extends Form {

    /** Поле ввода имени **/
    public TextField nameField;

    /** Подтвердить ввод имени **/
    public Command okCommand;

    static {
        CalraRel.classLoaded("y");
    }

    public NameInputForm(FileBrowser parent) {
        super("Введите имя");

        // The field starts empty, accepts at most 32 characters and turns off predictive input.
        if (parent.creatingFolder)
            this.nameField = new TextField("Пожалуйста, введите название новой папки:", "", 32, TextField.NON_PREDICTIVE);
        else
            this.nameField = new TextField("Пожалуйста, введите новое имя файла:", "", 32, TextField.NON_PREDICTIVE);

        // Each form creates its own OK command, so the listener must compare against this
        // instance's okCommand.
        this.okCommand = new Command("OK", Command.OK, 0);

        this.addCommand(this.okCommand);
        this.addCommand(parent.backCommand);

        this.append(this.nameField);

        this.setCommandListener(parent);
    }

    // Служебные точки входа CalraRel
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("y");
    }

    public static void staticSuperCleaningRoutine() {}
}

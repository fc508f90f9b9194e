package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import calrarel.CalraRel;

public final class FileInfoForm extends Form {
    /** Путь к файлу **/
    public String path;

    /** Имя файла **/
    public StringItem nameItem;

    /** Размер файла **/
    public StringItem sizeItem;

    /** Дата изменения файла **/
    public StringItem modifiedItem;

    static {
        CalraRel.classLoaded("w");
    }

    /** Конструктор формы свойств **/
    public FileInfoForm(FileBrowser parent, String file) {
        super("Инфо");

        // Must be set before the getSize and getModified calls below, since both build their
        // connection URL from this field.
        this.path = file;

        // Имя файла
        this.nameItem = new StringItem("Имя:", file.substring(file.lastIndexOf('/') + 1));

        // Размер файла
        this.sizeItem = new StringItem("Размер:", getSize());

        // Дата изменения файла
        this.modifiedItem = new StringItem("Изменён:", getModified());

        // Each item ends its line, so the three label/value pairs stack vertically.
        this.nameItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        this.sizeItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);
        this.modifiedItem.setLayout(Item.LAYOUT_NEWLINE_AFTER);

        this.append(this.nameItem);
        this.append(this.sizeItem);
        this.append(this.modifiedItem);

        // Добавляем команду возврата
        this.addCommand(parent.backCommand);

        // Назначаем слушатель
        this.setCommandListener(parent);
    }

    /** Получить размер файла/папки **/
    public final String getSize() {
        // Stays "unknown" if opening the connection or reading the size throws.
        String result = "unknown";
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open("file:///" + this.path, Connector.READ);
            if (fc == null) return result;

            // Files report fileSize, while folders use directorySize(true), which also counts the
            // contents of subfolders.
            if (!fc.isDirectory()) result = String.valueOf(fc.fileSize()) + " байт";
            else result = String.valueOf(fc.directorySize(true)) + " байт";
        } catch (Exception e) {
        } finally {
            // The connection is closed after a failed query too.
            try {
                // The finally block closes the connection whether the size query succeeded or
                // threw.
                if (fc != null) fc.close();
            } catch (Exception e) {
            }
        }

        return result;
    }

    /** Получить дату/время изменения файла/папки **/
    public final String getModified() {
        try {
            // If open or lastModified throws, control jumps to the catch and the method returns
            // "unknown".
            FileConnection fc = (FileConnection) Connector.open("file:///" + this.path, Connector.READ);

            // Получаем время изменения
            long m = fc.lastModified();

            try {
                // Only the timestamp is needed, so the connection is closed before formatting.
                fc.close();
            } catch (Exception e) {
            }

            // Преобразуем значение в календарь
            Calendar c = Calendar.getInstance();
            // Calendar.getInstance uses the default time zone, so the shown time is local.
            c.setTime(new Date(m));

            // Получаем составляющие даты и времени
            int mDay = c.get(Calendar.DATE);
            // Calendar.MONTH counts from zero, so one is added to get a month from 1 to 12.
            int mMonth = c.get(Calendar.MONTH) + 1;
            int mYear = c.get(Calendar.YEAR);
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);
            int mSecond = c.get(Calendar.SECOND);

            // Values below ten get a leading zero, so 5 becomes "05" and 12 stays "12".
            String sDay = mDay < 10 ? "0" + String.valueOf(mDay) : String.valueOf(mDay);
            String sMonth = mMonth < 10 ? "0" + String.valueOf(mMonth) : String.valueOf(mMonth);
            String sYear = String.valueOf(mYear);
            String sHour = mHour < 10 ? "0" + String.valueOf(mHour) : String.valueOf(mHour);
            String sMinute = mMinute < 10 ? "0" + String.valueOf(mMinute) : String.valueOf(mMinute);
            String sSecond = mSecond < 10 ? "0" + String.valueOf(mSecond) : String.valueOf(mSecond);

            // Produces the pattern DD.MM.YYYY HH:MM:SS.
            return sDay + "." + sMonth + "." + sYear + " " + sHour + ":" + sMinute + ":" + sSecond;
        } catch (Exception e) {
        }

        return "unknown";
    }

    // Служебные точки входа CalraRel
    public static void staticClinitSuperClone() {
        // Makes the same call as the static initializer.
        CalraRel.classLoaded("w");
    }

    public static void staticSuperCleaningRoutine() {}
}

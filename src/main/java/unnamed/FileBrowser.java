/*
 * Implements a J2ME file manager screen that lists the device's file-system roots and folder
 * contents in an implicit List and turns user commands into JSR-75 FileConnection operations:
 * open, view, edit, run, copy, move, rename, delete and new folder. Control enters through
 * commandAction, and many actions end in populate, which clears the list, gets a fresh Directory
 * from loadDirectory and appends one icon-tagged row per entry. Fields such as currentDir,
 * selectedIndex, copySource, moveSource, nameInput and creatingFolder carry a choice from one
 * command to a later one. Copy and move take two steps: the first command swaps the command set
 * and a later paste, move-here or cancel restores it. Failures are shown by switching the
 * controller to an Alert.
 */
package unnamed;

import de.quatevio.x65file.X65File;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemListener;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import calrarel.CalraRel;

/**
 * Файловый менеджер.
 */
public final class FileBrowser extends List implements CommandListener, FileSystemListener {

	/**
	 * Owning controller; every screen change, platform request, settings read and exit goes
	 * through it.
	 */
	public X65File controller;
	/**
	 * Command objects are compared by identity in commandAction, so each must be the same instance
	 * that was added to the list.
	 */
	public Command openCommand, backCommand, deleteCommand, moveCommand, newFolderCommand, renameCommand,
			copyCommand, pasteCommand, moveHereCommand, cancelCommand, propertiesCommand,
			settingsCommand, aboutCommand, exitCommand, runCommand, editCommand;

	/**
	 * Directory whose entries are currently shown; list row i corresponds to entry i, which is why
	 * selectedIndex can index into it.
	 */
	public Directory currentDir;
	/**
	 * Row chosen when the last command arrived; DirectoryOpener, viewFile, deleteSelected,
	 * openExternally and the copy/move setup read it rather than the live list selection.
	 */
	public int selectedIndex = 0;
	/**
	 * Normal icons by type; the matching fields on the next line are used for entries flagged
	 * hidden.
	 */
	public Image folderIcon, fileIcon, jarIcon, jadIcon, pictureIcon;
	public Image folderHiddenIcon, fileHiddenIcon, jarHiddenIcon, jadHiddenIcon, pictureHiddenIcon;
	/**
	 * Virtual root listing one directory entry per file-system root, rebuilt by loadRoots.
	 */
	public Directory rootDir;
	public Alert deleteAlert;
	public Command yesCommand, noCommand;
	/**
	 * Entry remembered by the first step of a copy or move, used later by copyFile or moveFile
	 * against whatever folder is current then.
	 */
	public DirectoryEntry copySource, moveSource;
	/**
	 * Replaced on every new-folder or rename command; its text field supplies the new name when
	 * its OK command arrives.
	 */
	public NameInputForm nameInput;
	public SettingsForm settingsScreen;
	public AboutCanvas aboutScreen;
	public FileInfoForm propertiesScreen;
	public TextEditor editScreen;
	/**
	 * Chooses what the name form's OK does: true creates a folder, false renames the selected
	 * entry.
	 */
	public boolean creatingFolder;
	/**
	 * Starts true and is then synced from settings by refreshHiddenSetting; it controls whether
	 * listings include hidden entries and whether each entry's hidden flag is queried.
	 */
	public boolean showHidden = true;
	/**
	 * Set for platforms whose list clearing needs the row-by-row path in populate.
	 */
	public boolean legacyPhone = false;

	// регистрация класса в CalraRel
	static {
		// Registers the class under the key "x" when it is loaded.
		CalraRel.classLoaded("x");
	}

	/**
	 * Создать файловый менеджер.
	 * @param w связь с главным классом
	 */
	public FileBrowser(X65File w) {
		// IMPLICIT makes the select key fire the list's select command, set below to openCommand.
		super("Zeus", List.IMPLICIT);
		controller = w;

		// детектируем устаревшие телефоны
		String platform = System.getProperty("microedition.platform");
		// Match is by prefix, so any platform string beginning with either model name counts.
		if (platform.startsWith("SonyEricssonK750i")
				|| platform.startsWith("SonyEricssonK600i")) {
			legacyPhone = true;
		}

		// инициализация кнопок
		backCommand = new Command("Назад", Command.BACK, 0);
		exitCommand = new Command("Выход", Command.EXIT, 0);
		pasteCommand = new Command("Вставить", Command.OK, 0);
		moveHereCommand = new Command("Поместить сюда", Command.OK, 0);
		cancelCommand = new Command("Отмена", Command.CANCEL, 0);
		openCommand = new Command("Открыть", Command.SCREEN, 0);
		copyCommand = new Command("Копировать", Command.SCREEN, 1);
		moveCommand = new Command("Переместить", Command.SCREEN, 2);
		deleteCommand = new Command("Удалить", Command.SCREEN, 3);
		renameCommand = new Command("Переименовать", Command.SCREEN, 4);
		editCommand = new Command("Изменить", Command.SCREEN, 5);
		runCommand = new Command("Запустить", Command.SCREEN, 6);
		newFolderCommand = new Command("Новая папка", Command.SCREEN, 7);
		propertiesCommand = new Command("Свойства", Command.SCREEN, 8);
		settingsCommand = new Command("Настройки", Command.SCREEN, 9);
		aboutCommand = new Command("О программе", Command.SCREEN, 10);

		addCommand(openCommand);
		// Pressing select on a row now behaves exactly like choosing "Открыть".
		setSelectCommand(openCommand);
		addCommand(backCommand);
		addCommand(exitCommand);
		addCommand(deleteCommand);
		addCommand(copyCommand);
		addCommand(moveCommand);
		addCommand(newFolderCommand);
		addCommand(renameCommand);
		addCommand(propertiesCommand);
		addCommand(settingsCommand);
		addCommand(aboutCommand);
		addCommand(runCommand);
		addCommand(editCommand);

		// One listener handles the list and, registered below, the delete alert; commandAction
		// tells them apart by the Displayable.
		setCommandListener(this);

		deleteAlert = new Alert("Действительно удалить?", "Действительно удалить файл/папку?", null, AlertType.WARNING);
		yesCommand = new Command("Да", Command.OK, 0);
		noCommand = new Command("Нет", Command.CANCEL, 0);
		deleteAlert.addCommand(yesCommand);
		deleteAlert.addCommand(noCommand);
		deleteAlert.setCommandListener(this);
		// Icons must exist before populate appends rows, and roots before currentDir is set to the
		// root.
		loadIcons();
		loadRoots();
		currentDir = rootDir;

		// May populate once already if the stored setting differs from the initial true; the call
		// below then fills the list again.
		refreshHiddenSetting();

		// Starts at the virtual root, since currentDir.path is "x65VirtualRoot" here.
		populate(new DirectoryEntry(currentDir.path, true, false));
	}

	/**
	 * Заполнить файловый менеджер каталогами и файлами.
	 * @param dir директория, которую следует отразить
	 */
	public final void populate(DirectoryEntry dir) {
		// The title is set from the requested path before the listing is loaded.
		updateTitle(dir); // обновим заголовок

		// для телефонов, кривых по отношению к J2ME, метод {@code deleteAll()}
		// не действует - придется вручную отчистить менеджер
		if (legacyPhone) {
			// Rows are removed from the last index down so the indices still to be deleted stay
			// valid.
			int sz = size();
			for (int i = sz; i > 0; i--) {
				delete(i - 1);
			}
		} else {
			deleteAll();
		}

		// loadDirectory may show an error alert and still return an empty Directory, which then
		// yields an empty list.
		currentDir = loadDirectory(dir.path);

		int count = currentDir.size();

		// Rows are appended in the Directory's order so row i and entry i match.
		for (int i = 0; i < count; i++) {
			boolean hidden = currentDir.isHidden(i);
			String name = currentDir.getName(i);
			if (currentDir.isDirectory(i)) {
				if (!hidden) {
					append(name, folderIcon);
				} else {
					append(name, folderHiddenIcon);
				}
			} else {
				// у коротких имён расширения нет
				String ext = name.length() >= 4 ? name.substring(name.length() - 4) : "";
				// Extension test is case-sensitive on the last four characters, so "PHOTO.JPG"
				// gets the generic file icon.
				if (ext.equals(".jpg")
						|| ext.equals(".png")
						|| ext.equals(".gif")
						|| ext.equals(".bmp")) {
					if (!hidden) {
						append(name, pictureIcon);
					} else {
						append(name, pictureHiddenIcon);
					}
				} else if (ext.equals(".jar")) {
					if (!hidden) {
						append(name, jarIcon);
					} else {
						append(name, jarHiddenIcon);
					}
				} else if (ext.equals(".jad")) {
					if (!hidden) {
						append(name, jadIcon);
					} else {
						append(name, jadHiddenIcon);
					}
				} else {
					if (!hidden) {
						append(name, fileIcon);
					} else {
						append(name, fileHiddenIcon);
					}
				}
			}
		}
	}

	/**
	 * Обработчик событий пользовательского ввода.
	 * @param c команда пользователя
	 */
	public final void commandAction(Command c, Displayable s) {
		// A preview handler from CalraRel gets the first chance at every command.
		if (CalraRel.previewCommandAction(this, c, s)) {
			// перехвачена превью командой, выходим
			return;
		}

		// Any command from the properties form just returns to the list.
		if (s == propertiesScreen) {
			controller.setScreen(this);
			return;
		}

		// Delete confirmation arrives here; the synchronized block keeps the selectedIndex update
		// and the deletion together on this object.
		if (s == deleteAlert) {
			synchronized (this) {
				if (c == yesCommand) {
					selectedIndex = getSelectedIndex();
					// The main screen is set first, so that an error alert from deleteSelected() comes
					// after it and stays on top.
					controller.setScreen(controller.mainScreen);
					deleteSelected();
				} else {
					controller.setScreen(controller.mainScreen);
				}
			}
			return;
		}

		// Name form input arrives here; its cancel command only returns to the list.
		if (s == nameInput) {
			// The list is set first, so that an error alert from createFolder() or renameSelected()
			// comes after it and stays on top.
			controller.setScreen(this);

			// creatingFolder was set by whichever command opened the form.
			if (c == nameInput.okCommand) {
				if (creatingFolder) {
					createFolder();
				} else {
					renameSelected();
				}
			}
			return;
		}

		// Captured once so every branch below, and the DirectoryOpener thread, use the row
		// selected when the command came in.
		selectedIndex = getSelectedIndex();

		if (c == openCommand) {
			// Folders are loaded on a separate thread so the listing I/O runs outside the command
			// callback.
			if (currentDir.isDirectory(selectedIndex)) {
				Thread t = new DirectoryOpener(this);
				t.start();
			} else {
				// Это файл, пробуем открыть средствами самой программы.
				viewFile();
			}
		} else if (c == backCommand) {
			// The virtual root's parentPath is taken as null, so back does nothing there.
			if (currentDir.parentPath != null) {
				populate(new DirectoryEntry(currentDir.parentPath, true, false));
			}
		} else if (c == deleteCommand) {
			// Deletion only happens after "Да" on this alert, handled above.
			controller.setScreen(deleteAlert);
		} else if (c == copyCommand) {
			// Source is remembered now; the actual copy runs when paste is chosen in the target
			// folder.
			copySource = currentDir.getEntry(selectedIndex);
			if (copySource.directory) {
				Alert warning = new Alert("Извините",
						"Невозможно копировать папку.", null, AlertType.INFO);
				controller.setScreen(warning);
				return;
			} else {
				// While choosing a target, all commands that act on single entries are withdrawn
				// so only navigation, paste and cancel remain.
				removeCommand(deleteCommand);
				removeCommand(copyCommand);
				removeCommand(moveCommand);
				removeCommand(renameCommand);
				removeCommand(newFolderCommand);
				removeCommand(propertiesCommand);
				addCommand(pasteCommand);
				addCommand(cancelCommand);
				Alert warning = new Alert("Перемещение",
						"Пожалуйста, перейдите в целевую папку и выберите \"Вставить\"",
						null, AlertType.INFO);
				controller.setScreen(warning);
				return;
			}
		} else if (c == pasteCommand) {
			// Copies into the folder now current, then restores the normal command set and
			// refreshes the listing so the new file appears.
			copyFile();
			removeCommand(pasteCommand);
			removeCommand(cancelCommand);
			addCommand(propertiesCommand);
			addCommand(newFolderCommand);
			addCommand(renameCommand);
			addCommand(moveCommand);
			addCommand(copyCommand);
			addCommand(deleteCommand);
			populate(new DirectoryEntry(currentDir.path, true, false));
			return;
		} else if (c == moveCommand) {
			// Same two-step scheme as copy, with moveHereCommand in place of pasteCommand.
			moveSource = currentDir.getEntry(selectedIndex);
			if (moveSource.directory) {
				Alert warning = new Alert("Извините",
						"Невозможно переместить папку.", null, AlertType.INFO);
				controller.setScreen(warning);
				return;
			} else {
				removeCommand(deleteCommand);
				removeCommand(copyCommand);
				removeCommand(moveCommand);
				removeCommand(renameCommand);
				removeCommand(newFolderCommand);
				removeCommand(propertiesCommand);
				addCommand(moveHereCommand);
				addCommand(cancelCommand);
				Alert warning = new Alert("Перемещение",
						"Пожалуйста, перейдите в целевую папку и выберите \"Переместить сюда\"",
						null, AlertType.INFO);
				controller.setScreen(warning);
				return;
			}
		} else if (c == moveHereCommand) {
			// moveFile copies then deletes the source; the listing is refreshed afterwards.
			moveFile();
			removeCommand(moveHereCommand);
			removeCommand(cancelCommand);
			addCommand(renameCommand);
			addCommand(moveCommand);
			addCommand(copyCommand);
			addCommand(deleteCommand);
			addCommand(propertiesCommand);
			addCommand(newFolderCommand);
			populate(new DirectoryEntry(currentDir.path, true, false));
			return;
		} else if (c == newFolderCommand) {
			creatingFolder = true;
			// A fresh form is built each time so it starts empty.
			nameInput = new NameInputForm(this);
			controller.setScreen(nameInput);
			return;
		} else if (c == renameCommand) {
			creatingFolder = false;
			nameInput = new NameInputForm(this);
			controller.setScreen(nameInput);
			return;
		} else if (c == cancelCommand) {
			// Removing a command that is not present has no effect, so this serves both a pending
			// copy and a pending move.
			removeCommand(cancelCommand);
			removeCommand(pasteCommand);
			removeCommand(moveHereCommand);
			addCommand(propertiesCommand);
			addCommand(newFolderCommand);
			addCommand(renameCommand);
			addCommand(moveCommand);
			addCommand(copyCommand);
			addCommand(deleteCommand);
			Alert warning = new Alert("Отменено",
					"Операция отменена!",
					null, AlertType.INFO);
			controller.setScreen(warning);
			return;
		} else if (c == editCommand) {
			// The editor is shown first, then told to load the file's contents.
			editScreen = new TextEditor(controller, currentDir.getPath(selectedIndex));
			controller.setScreen(editScreen);
			editScreen.loadFile();
		} else if (c == propertiesCommand) {
			propertiesScreen = new FileInfoForm(this, currentDir.getPath(selectedIndex));
			controller.setScreen(propertiesScreen);
		} else if (c == settingsCommand) {
			settingsScreen = new SettingsForm(controller);
			controller.setScreen(settingsScreen);
		} else if (c == aboutCommand) {
			// The about screen is created once and reused.
			if (aboutScreen == null) {
				aboutScreen = new AboutCanvas(controller);
			}
			controller.setScreen(aboutScreen);
		} else if (c == runCommand) {
			openExternally();
		} else if (c == exitCommand) {
			controller.exit();
		}
	}

	/**
	 * Получить объект, представляющий директорию.
	 * @param path путь к директории
	 * @return директория, как Java-объект
	 */
	public final Directory loadDirectory(String path) {
		// Turns a path into a Directory; for a real folder it opens a read-only JSR-75 connection
		// and adds one entry per listed item.
		Directory dir = null;
		String tmpPath = path;

		// заменяем идентификатор виртуального корня
		if (tmpPath.startsWith("x65VirtualRoot/") && tmpPath.length() > 15) {
			tmpPath = tmpPath.substring(15);
		}

		// The virtual root is not a real folder, so the prebuilt rootDir is returned as is.
		if (tmpPath.equals("x65VirtualRoot")) {
			// виртуальный корень
			dir = rootDir;
		} else {
			// обычный (списочный) каталог
			dir = new Directory(tmpPath);

			FileConnection conn = null;
			try {
				if (tmpPath.endsWith("/")) {
					conn = (FileConnection) Connector.open("file:///" + tmpPath, Connector.READ);
				} else {
					conn = (FileConnection) Connector.open("file:///" + tmpPath + "/", Connector.READ);
				}

				// A missing folder produces an empty Directory with no error.
				if (conn.exists()) {
					// The second argument decides whether hidden entries are included in the
					// listing.
					Enumeration e = conn.list("*", showHidden);
					while (e.hasMoreElements()) {
						String entry = (String) e.nextElement();
						boolean directory = false;
						// JSR-75 listings end directory names with "/", which is how folders are
						// detected here.
						if (entry.endsWith("/")) {
							directory = true;
							CalraRel.out.println(entry);

							// удалим концевой "/"
							int lastIndex = entry.lastIndexOf('/');
							entry = entry.substring(0, lastIndex);
							CalraRel.out.println(entry);
						}
						// The hidden flag is read from each entry's own connection; list() gives
						// hidden entries only when showHidden is set.
						String absolutePath = tmpPath + "/" + entry;
						boolean hidden = false;
						// Without showHidden no hidden entries are listed, so the extra connection
						// per entry is skipped and all are marked not hidden.
						if (showHidden) {
							FileConnection entryConn = (FileConnection) Connector.open("file:///" + absolutePath, Connector.READ);
							hidden = entryConn.isHidden();
							entryConn.close();
						}
						dir.addEntry(entry, absolutePath, directory, hidden);
					}
				}
			} catch (Exception ex) {
				// The error is shown but the Directory built so far is still returned.
				Alert error = new Alert("Ошибка", "Невозможно открыть папку!", null, AlertType.ERROR);
				controller.setScreen(error);
			} finally {
				close(conn);
			}
		}
		return dir;
	}

	/**
	 * Загрузить иконки папки и файла.
	 */
	public final void loadIcons() {
		// Any failure to load an icon stops loading the rest; images not yet loaded stay null and
		// rows using them show without an icon.
		try {
			folderIcon = CalraRel.createImage("/de/quatevio/x65file/images/folder.png", "x");
			folderHiddenIcon = CalraRel.createImage("/de/quatevio/x65file/images/folder_h.png", "x");
			fileIcon = CalraRel.createImage("/de/quatevio/x65file/images/file.png", "x");
			fileHiddenIcon = CalraRel.createImage("/de/quatevio/x65file/images/file_h.png", "x");
			pictureIcon = CalraRel.createImage("/de/quatevio/x65file/images/picture.png", "x");
			pictureHiddenIcon = CalraRel.createImage("/de/quatevio/x65file/images/picture_h.png", "x");
			jadIcon = CalraRel.createImage("/de/quatevio/x65file/images/jad.png", "x");
			jadHiddenIcon = CalraRel.createImage("/de/quatevio/x65file/images/jad_h.png", "x");
			jarIcon = CalraRel.createImage("/de/quatevio/x65file/images/jar.png", "x");
			jarHiddenIcon = CalraRel.createImage("/de/quatevio/x65file/images/jar_h.png", "x");
		} catch (Exception ex) {
		}
	}

	/**
	 * Открыть выбранный файл приложением по умолчанию.
	 */
	public final void openExternally() {
		String path = currentDir.getPath(selectedIndex);
		try {
			// Hands the file URL to the platform; it throws ConnectionNotFoundException when
			// nothing can handle it.
			controller.platformRequest("file:///" + path);
		} catch (ConnectionNotFoundException ex) {
			Alert a = new Alert("Ошибка", "Невозможно открыть файл приложением по умолчанию.", null, AlertType.ERROR);
			controller.setScreen(a);
		}
	}

	/**
	 * Открыть и отобразить файл. Если расширением файла указывает на просмотр
	 * изображений, то используется ImageView Midlet, в противном случае -
	 * происходит попытка прочессть файл и открыть файловый просмотр Midlet.
	 */
	public final void viewFile() {
		String path = currentDir.getPath(selectedIndex);
		// Image types are matched by suffix, case-sensitively; all other files are read fully and
		// shown as text.
		if (path.endsWith(".jpg") || path.endsWith(".jpeg")
				|| path.endsWith(".png") || path.endsWith(".gif")
				|| path.endsWith(".bmp")) {
			ImageView view = new ImageView(controller, path);
			controller.setScreen(view);
		} else {
			FileConnection fc = null;
			try {
				fc = (FileConnection) Connector.open("file:///" + path, Connector.READ);

				if (fc.exists()) {
					byte[] fileBuffer = null;

					// The file size is cast to int for the array length.
					int fileSize = (int) fc.fileSize();

					// Keeps a margin of 10000 bytes: with 500000 bytes free, files of 490000 bytes
					// or more are refused.
					if (fileSize >= Runtime.getRuntime().freeMemory() - 10000) {
						Alert size = new Alert("Извините", "Файл слишком велик для показа!", null, AlertType.INFO);
						controller.setScreen(size);
						return;
					}

					fileBuffer = new byte[fileSize];
					DataInputStream in = fc.openDataInputStream();

					// readFully fills the whole buffer or throws, which lands in the generic error
					// alert.
					in.readFully(fileBuffer);
					in.close();

					// открываем файл в текстовом просмотрщике
					if (fileBuffer != null) {
						// Bytes are decoded with the platform's default character encoding.
						String data = new String(fileBuffer);
						TextViewer viewer = new TextViewer(controller, path, data);
						controller.setScreen(viewer);
					}
				}
			} catch (Exception e) {
				Alert error = new Alert("Ошибка", "Невозможно открыть файл!", null, AlertType.ERROR);
				controller.setScreen(error);
			} finally {
				close(fc);
			}
		}
	}

	/**
	 * Удалить выбранный файл.
	 */
	public final void deleteSelected() {
		Directory dir = null;
		// A folder is only deleted when its fresh listing, made with the current showHidden
		// setting, has no entries.
		if (currentDir.getEntry(selectedIndex).directory) {
			dir = loadDirectory(currentDir.getPath(selectedIndex));
			if (dir.size() != 0) { // папка не пустая
				Alert error = new Alert("Ошибка", "Папка не пуста, её нельзя удалить!", null, AlertType.ERROR);
				controller.setScreen(error);
				return;
			}
		}
		FileConnection fc = null;
		try {
			// Opened with Connector's default read-write mode, which delete needs.
			fc = (FileConnection) Connector.open("file:///" + currentDir.getPath(selectedIndex));

			// An entry that no longer exists is left alone and, because of this return, the
			// listing is not refreshed.
			if (!fc.exists()) {
				return;
			}
			fc.delete();
		} catch (Exception ex) {
			Alert error = new Alert("Ошибка", "Ошибка удаления!", null, AlertType.INFO);
			controller.setScreen(error);
		} finally {
			close(fc);
		}
		// Runs after both success and failure so the list reflects the file system.
		populate(new DirectoryEntry(currentDir.path, true, false));
	}

	/**
	 * Скопировать файл;
	 */
	public final void copyFile() {
		FileConnection source = null;
		FileConnection destination = null;

		DataInputStream dis = null;
		DataOutputStream dos = null;

		try {
			String sourcePath = copySource.path;
			// Target is the current folder plus the source's name, so the copy keeps its name.
			String destinationPath = currentDir.path + "/" + copySource.name;

			// Pasting into the source's own folder does nothing.
			if (sourcePath.equals(destinationPath)) {
				// файл уже находится в целевой папке
				return;
			}

			source = (FileConnection) Connector.open("file:///" + sourcePath);
			destination = (FileConnection) Connector.open("file:///" + destinationPath);

			// JSR-75 create() throws IOException if the target already exists, so an existing file
			// of that name leads to the copy error alert.
			destination.create();
			CalraRel.out.println("1");
			if (source != null && destination != null && source.exists()) {
				CalraRel.out.println("2");
				dis = source.openDataInputStream();
				CalraRel.out.println("3");
				dos = destination.openDataOutputStream();
				CalraRel.out.println("4");
				// Data is moved in chunks of up to 32767 bytes, writing only the count each read
				// returns.
				byte[] buf = new byte[32767];
				int read = 0;
				while ((read = dis.read(buf)) != -1) {
					CalraRel.out.print(".");
					dos.write(buf, 0, read);
				}
			} else {
				throw new Exception("Ошибка файловой системы");
			}
		} catch (Exception ex) {
			Alert error = new Alert("Ошибка", "Ошибка копирования!", null, AlertType.INFO);
			controller.setScreen(error);
		} finally {
			// Streams are closed before their connections, and any close failure is ignored.
			try {
				if (dos != null) {
					dos.close();
				}
				if (dis != null) {
					dis.close();
				}
				if (source != null) {
					source.close();
				}
				if (destination != null) {
					destination.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Переместить файл.
	 */
	public final void moveFile() {
		FileConnection source = null;
		FileConnection destination = null;

		DataInputStream dis = null;
		DataOutputStream dos = null;

		try {
			String sourcePath = moveSource.path;
			String destinationPath = currentDir.path + "/" + moveSource.name;

			// Moving into the same folder does nothing and keeps the file.
			if (sourcePath.equals(destinationPath)) {
				// файл уже находится в целевой папке
				return;
			}

			source = (FileConnection) Connector.open("file:///" + sourcePath);
			destination = (FileConnection) Connector.open("file:///" + destinationPath);

			destination.create();

			if (source != null && destination != null && source.exists()) {
				dis = source.openDataInputStream();
				dos = destination.openDataOutputStream();

				int read = 0;
				byte[] buffer = new byte[32767];
				while ((read = dis.read(buffer)) != -1) {
					CalraRel.out.print(".");
					dos.write(buffer, 0, read);
				}

				// удаление оригинала
				source.delete();
			} else {
				throw new Exception("Ошибка файловой системы");
			}
		} catch (Exception ex) {
			Alert error = new Alert("Ошибка", "Ошибка копирования!", null, AlertType.INFO);
			controller.setScreen(error);
		} finally {
			try {
				if (dos != null) {
					dos.close();
				}
				if (dis != null) {
					dis.close();
				}
				if (source != null) {
					source.close();
				}
				if (destination != null) {
					destination.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Переименовать файл/папку.
	 */
	public final void renameSelected() {
		FileConnection fc = null;
		try {
			// Uses the list's live selection, not selectedIndex.
			String path = currentDir.getPath(getSelectedIndex());
			fc = (FileConnection) Connector.open("file:///" + path);

			fc.exists();
			// JSR-75 rename takes only the new name, so the entry stays in the same folder.
			fc.rename(nameInput.nameField.getString());
		} catch (Exception ex) {
			Alert error = new Alert("Ошибка", "Ошибка переименования!", null, AlertType.INFO);
			controller.setScreen(error);
		} finally {
			close(fc);
		}
		populate(new DirectoryEntry(currentDir.path, true, false));
	}

	/**
	 * Подгрузить все корневые узлы файловой системы.
	 */
	public final void loadRoots() {
		// Called by the constructor and on every root change; each call replaces rootDir with a
		// new Directory.
		rootDir = new Directory("x65VirtualRoot");
		Enumeration roots = FileSystemRegistry.listRoots();
		while (roots.hasMoreElements()) {
			String root = (String) roots.nextElement();
			// Roots come with a trailing "/", e.g. "e:/" is stored as name and path "e:".
			if (root.endsWith("/")) {
				// удалим концевой "/"
				int lastIndex = root.length() - 1;
				root = root.substring(0, lastIndex);
			}
			rootDir.addEntry(root, root, true, false);
		}
	}

	/**
	 * Создание новой папки.
	 */
	public final void createFolder() {
		FileConnection fc = null;
		try {
			// New folder path is current folder, "/", then the typed name; the trailing "/" added
			// for the URL marks it as a directory for mkdir.
			String path = currentDir.path + "/" + nameInput.nameField.getString();
			fc = (FileConnection) Connector.open("file:///" + path + "/");
			fc.mkdir();
		} catch (Exception ex) {
			Alert error = new Alert("Ошибка", "Ошибка создания папки!", null, AlertType.INFO);
			controller.setScreen(error);
		} finally {
			close(fc);
		}
		populate(new DirectoryEntry(currentDir.path, true, false));
	}

	/**
	 * Обновляет заголовок в соответствии с именем директории {@code dir}.
	 * @param dir директория, по которой следует установить заголовок
	 */
	public final void updateTitle(DirectoryEntry dir) {
		// Shortens, then relabels, the path shown as the list title.
		String title;
		String path = dir.path;

		// обрезаем длинный путь
		if (path.length() > 18) {
			title = "..".concat(path.substring(path.length() - 16));
		} else {
			title = path;
		}

		// виртуальный корень
		if (title.equals("x65VirtualRoot")) {
			// The drive-letter checks below only apply to untruncated titles, since a shortened
			// title starts with "..".
			title = "Выбор диска:";
		}

		// Телефон 0
		if (title.startsWith("0:")) {
			title = "Телефон 0:".concat(title.substring(2, title.length()));
		} // Телефон 1
		else if (title.startsWith("1:")) {
			title = "Телефон 1:".concat(title.substring(2, title.length()));
		} // Телефон 2
		else if (title.startsWith("2:")) {
			title = "Телефон 2:".concat(title.substring(2, title.length()));
		} // Телефон 3
		else if (title.startsWith("3:")) {
			title = "Телефон 3:".concat(title.substring(2, title.length()));
		} // MMC
		else if (title.startsWith("4:")) {
			title = "MMC:".concat(title.substring(2, title.length()));
		}

		// обновляем заголовок
		setTitle(title);
	}

	/**
	 * Проверяет актуальность информации об используемых по умолчанию настройках.
	 */
	public final void refreshHiddenSetting() {
		// Setting slot 1 enables hidden files only when it holds exactly "true"; any other value
		// or null disables them.
		boolean showHidden = "true".equals(controller.settings.getValue(1));
		// The listing is rebuilt only on a change, since the flag alters both what is listed and
		// the icons.
		if (showHidden != this.showHidden) {
			this.showHidden = showHidden;
			populate(new DirectoryEntry(currentDir.path, true, false));
		}
	}

	/**
	 * Обработчик события вставки/удаления носителя с файловой системой.
	 * @param rootName путь к измененному носителю
	 * @param event опредяет тип события
	 */
	public final void rootChanged(int event, String rootName) {
		// Only rootDir is rebuilt; the list on screen is not repopulated here, so the virtual root
		// shows the change the next time it is loaded.
		loadRoots();
	}

	/**
	 * Закрыть соединение, если оно было открыто; ошибка закрытия ничего не меняет.
	 */
	private static void close(Connection c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * This repeats the same CalraRel registration as the static initializer.
	 */
	public static void staticClinitSuperClone() {
		// Registers under the same key "x" as the static initializer.
		CalraRel.classLoaded("x");
	}

	public static void staticSuperCleaningRoutine() {
	}
}

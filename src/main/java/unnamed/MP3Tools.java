/*
 * Runs a file browser over the device file system, and every screen sends its commands back to
 * commandAction. refreshList rebuilds the List from currentPath, filling the parallel arrays
 * entries and listIcons, and each file action joins currentPath with the selected entry to get its
 * path. Choosing an MP3 leads through CutView to a form whose seconds become byte offsets for
 * Mp3Cutter.cutFile. The tag commands edit or strip ID3 tags by writing a copy and renaming it
 * over the original. chunkSize, the copy block size, is loaded from the record store "mp3tools" in
 * startApp and written back by the settings form.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

/**
 * MIDlet for browsing the file system and cutting MP3 files or editing their ID3 tags; it runs
 * under CalraRel, so the display, images and record stores come from CalraRel rather than straight
 * from MIDP.
 */
public class MP3Tools extends FakeMIDlet implements CommandListener {
	/**
	 * Opened only in startApp and when settings are saved, and closed right after a successful
	 * read or write.
	 */
	public RecordStore recordStore = null;
	private FakeDisplay display;
	private List fileList;
	private Form form;
	private Alert alert;
	/**
	 * Set when a cutter is opened from the list and cleared by its cancel command; the next and
	 * back commands read it, so they assume one exists.
	 */
	private CutView cutView;
	
	/**
	 * Commands are matched by reference in commandAction, so commands with the same label and
	 * type, such as cancelCommand and cutCancelCommand, still lead to different actions.
	 */
	private Command exitCommand= new Command("Выход", Command.SCREEN, 2);
	
	private Command openCommand= new Command("Открыть", Command.SCREEN, 2);
	private Command backCommand= new Command("Назад", Command.BACK, 1);
	private Command cancelCommand= new Command("Отмена", Command.BACK, 1);
	
	private Command cutCancelCommand= new Command("Отмена", Command.BACK, 1);
	private Command cutCommand= new Command("Нарезать", Command.SCREEN, 2);
	private Command cutBackCommand= new Command("Назад", Command.BACK, 1);
	private Command nextCommand= new Command("Далее", Command.SCREEN, 2);
	private Command doCutCommand= new Command("Резать", Command.SCREEN, 2);
	
	private Command editId3v1Command= new Command("Редактировать теги ID3v1", Command.SCREEN, 2);
	private Command saveTagsCommand= new Command("Сохранить", Command.SCREEN, 2);
	private Command deleteId3v1Command= new Command("Удалить теги ID3v1", Command.SCREEN, 2);
	private Command deleteId3v2Command= new Command("Удалить теги ID3v2", Command.SCREEN, 2);
	private Command settingsCommand= new Command("Настройки", Command.SCREEN, 2);
	private Command saveSettingsCommand= new Command("Сохранить", Command.SCREEN, 2);
	
	private Image anyFileIcon, audioIcon, diskIcon, folderIcon;
	/**
	 * Parallel to entries: index i holds the icon shown for entries[i].
	 */
	public Image listIcons[]=null;
	
	private TextField bitrateField;
	private TextField startField;
	private TextField endField;
	private TextField fileNameField;
	private TextField artistField;
	private TextField albumField;
	private TextField titleField;
	private TextField yearField;
	private TextField cutSizeField;
		
	/**
	 * Names as shown in the list: at the root, what FilePath.listRoots returns; below it, entries
	 * with the currentPath prefix removed, folders ending in a slash.
	 */
	public String [] entries;
	/**
	 * Empty for the list of roots; otherwise a folder path ending in a slash, since only entries
	 * ending in a slash are entered, and an entry name is appended to it to form a full path.
	 */
	public String currentPath;
	
	/**
	 * Block size in bytes for the copies made by Mp3Cutter and Id3Tags; 50000 holds until startApp
	 * loads a saved value.
	 */
	public int chunkSize=50000;
	
	static {
		CalraRel.classLoaded("MP3Tools");
	}
	
	/**
	 * A failing icon load only prints the exception, leaving that icon and any loaded after it in
	 * the try null.
	 */
	public MP3Tools() {
		currentPath="";
		try {
			anyFileIcon= CalraRel.createImage("/fbrowser/anyfile.png", "MP3Tools");
			audioIcon= CalraRel.createImage("/fbrowser/audio.png", "MP3Tools");
			diskIcon= CalraRel.createImage("/fbrowser/disk.png", "MP3Tools");
			folderIcon= CalraRel.createImage("/fbrowser/folder.png", "MP3Tools");
		} catch (IOException ex) {
			CalraRel.out.println("ex = "+ex);
		}
		display= FakeDisplay.getDisplay(this);
	}	
	
	public void pauseApp() {
	}
	
	public void destroyApp(boolean unconditional) {
	}
	
	public void startApp() {
		CalraRel.out.println("startApp");
		try {
			// Ten bytes, the length of the zero-padded digit string the settings save writes as
			// record 1, so "0000050000" parses back to 50000.
			byte []record= new byte[10];
			recordStore = CalraRel.openRecordStore("mp3tools", false, "MP3Tools");
			recordStore.getRecord(1, record,0);
			recordStore.closeRecordStore();
			chunkSize=Integer.parseInt(new String(record));
		} catch (Exception e) {
			// A missing store or unreadable record leaves chunkSize as it was, and the list still
			// opens.
			CalraRel.out.println(""+e);
		}
		refreshList();
		display.setCurrent(fileList);
	}

	public final void refreshList() {
		FilePath directory= new FilePath(currentPath);
		String title;
		title=currentPath;
		if (currentPath.equals("")) {
			title="MP3 Tools";
			entries = FilePath.listRoots();
			listIcons=new Image[entries.length];
			for (int i=0; i<entries.length; i++) {
				listIcons[i]=diskIcon;
			}
		} 
		else {
			entries = directory.listEntries();
			listIcons=new Image[entries.length];
			for (int i=0; i<entries.length; i++) {
				// Strips the folder prefix: with currentPath "music/", the entry "music/a.mp3"
				// becomes "a.mp3".
				entries[i]=entries[i].substring(currentPath.length());
				listIcons[i]=anyFileIcon;
				// A trailing slash marks a folder; otherwise a name longer than four characters
				// ending in .mp3 in any case, such as "Song.MP3", gets the audio icon, while
				// ".mp3" alone keeps the generic one.
				if (entries[i].substring(entries[i].length()-1, entries[i].length()).equals("/")) listIcons[i]=folderIcon;
				else if (entries[i].length()>4 && entries[i].substring(entries[i].length()-4,entries[i].length()).toLowerCase().equals(".mp3")) listIcons[i]=audioIcon;
			}
		}
		fileList = new List(title, List.IMPLICIT, entries, listIcons);
		if (currentPath.equals("")) {
			// The root list offers no file commands, since those need a folder path; adding
			// exitCommand again below has no effect, as MIDP ignores a command already on the
			// screen.
			fileList.addCommand(exitCommand);fileList.addCommand(openCommand);
		} else {
			fileList.addCommand(backCommand);
			fileList.addCommand(openCommand);
			fileList.addCommand(cutCommand);
			fileList.addCommand(editId3v1Command);
			fileList.addCommand(deleteId3v1Command);
			fileList.addCommand(deleteId3v2Command);
		}
		fileList.addCommand(settingsCommand);
		fileList.addCommand(exitCommand);
		// Selecting an item fires openCommand, the same as choosing it from the menu.
		fileList.setSelectCommand(openCommand);
		fileList.setCommandListener(this);
	}
	
	public final void showAlert(String title, String text, AlertType alertType) {
		alert= new Alert(title, text, null, alertType);
		display.setCurrent(alert);
	}
	
	/**
	 * Each branch below is a separate if matched by reference, and most read the selected list
	 * entry, so fileList must still have selected the entry the action began on.
	 */
	public void commandAction(Command command, Displayable displayable) {
		// CalraRel gets first look at every command. If it handles one, nothing below runs.
		if (CalraRel.previewCommandAction(this, command, displayable)) {
			return;
		}
		if (command==exitCommand) {
			destroyApp(false);
			notifyDestroyed();
		}
		if (command==openCommand) {
			String name, suffix;
			name=entries[fileList.getSelectedIndex()];
			// Only the last character decides: a slash opens the folder, a "3", as in .mp3, opens
			// the cutter, and any other name does nothing.
			suffix=name.substring(name.length()-1, name.length());
			if (suffix.equals("/")) {
				currentPath=currentPath+entries[fileList.getSelectedIndex()];
				CalraRel.out.println("OK: nameT = "+currentPath);
				refreshList();
				display.setCurrent(fileList);
			}
			if (suffix.equals("3")) {
				// If CutView cannot open the file, an alert is shown in place of the cutter.
				try {
				cutView=new CutView();
				cutView.setPath(currentPath+entries[fileList.getSelectedIndex()]);
				cutView.addCommand(cutCancelCommand);
				cutView.addCommand(nextCommand);
				cutView.setCommandListener(this);
				display.setCurrent(cutView);
				} catch (Exception e) {showAlert("Не выполнено", "Невозможно открыть файл", AlertType.ERROR);}
			}
		}
		if (command==backCommand) {
			// Count slashes: two mean a root folder, so go back to the list of roots
			int slashCount = 0;
			for (int i=1; i<=currentPath.length(); i++) {
				String character= currentPath.substring(currentPath.length()-i, currentPath.length()-i+1);
				if (character.equals("/")){ slashCount++;}
			}
			if (slashCount != 2) {
				// Cut the path after the previous slash
				for (int i=2; i<currentPath.length(); i++) {
					// Starting at i=2 skips the trailing slash: for "a/b/c/", i=3 finds the slash
					// after b and the path becomes "a/b/". With a single slash the loop finds none
					// and the path is left unchanged.
					String character= currentPath.substring(currentPath.length()-i, currentPath.length()-i+1);
					if (character.equals("/")) {
						currentPath= currentPath.substring(0, currentPath.length()-i+1);
						break;
					}
				}
			} else currentPath="";
			CalraRel.out.println("BACK: nameT = "+currentPath);
			refreshList();
			display.setCurrent(fileList);
		}
		if (command==cancelCommand) {
			display.setCurrent(fileList);
		}
		if (command==cutCancelCommand) {
			// The list is shown first, then the CutView is closed and dropped, so a later Next
			// needs a new one from cutCommand or openCommand.
			display.setCurrent(fileList);
			cutView.close();
			cutView=null;
		}
		if (command==cutCommand) {
			// Same steps as opening an MP3, but without the try, so any exception from CutView
			// here leaves commandAction.
			cutView=new CutView();
			cutView.setPath(currentPath+entries[fileList.getSelectedIndex()]);
			cutView.addCommand(cutCancelCommand);
			cutView.addCommand(nextCommand);
			cutView.setCommandListener(this);
			display.setCurrent(cutView);
		}
		if (command==cutBackCommand) {
			display.setCurrent(cutView);
		}
		if (command==nextCommand) {
			cutView.prepare();
			form=new Form("Cutter");
			form.deleteAll();
			// Shown only: doCutCommand takes the path from the list selection, not from this
			// field.
			fileNameField=new TextField("Имя файла",currentPath+entries[fileList.getSelectedIndex()],255,TextField.ANY);
			Mp3Header mp3Header=new Mp3Header();
			mp3Header.load(currentPath+entries[fileList.getSelectedIndex()]);
			// Three digits at most, so up to 999 kbps; the value read from the header can be
			// overwritten by the user.
			bitrateField=new TextField("Битрейт", Integer.toString(mp3Header.bitrate), 3, TextField.NUMERIC);
			startField=new TextField("Время начала в сек.", ""+cutView.getStart(), 255, TextField.NUMERIC);
			endField=new TextField("Время конца в сек.", ""+cutView.end, 255, TextField.NUMERIC);
			form.append(fileNameField);
			form.append(bitrateField);
			form.append(startField);
			form.append(endField);
			form.addCommand(cutBackCommand);
			form.addCommand(doCutCommand);
			form.setCommandListener(this);
			display.setCurrent(form);
		}
		if (command==doCutCommand) {
			String sourcePath = currentPath+entries[fileList.getSelectedIndex()];
			// Drops the last four characters: "song.mp3" becomes "song_cut.mp3", which never
			// equals the source, so cutFile's same-path check does not stop the cut.
			String targetPath = sourcePath.substring(0, sourcePath.length()-4)+"_cut.mp3";			
			CalraRel.out.println(targetPath);
			// Seconds are turned into byte offsets from the bitrate
			int bitrate = Integer.parseInt(bitrateField.getString());
			// A kilobit is 1000 bits. At 128 kbps, 128*1000/8 = 16000 bytes per second, so a 10 s
			// start gives 160000. At 100 kbps it is 12500 per second.
			int startOffset = bitrate*1000/8*Integer.parseInt(startField.getString());
			// At 192 kbps, start 5 and end 65 give startOffset 120000 and length 1560000-120000 =
			// 1440000; cutFile then shifts past the ID3v2 header and keeps any ID3v1 tag. The
			// product stays within an int only up to about 134217 seconds at 128 kbps.
			int length = bitrate*1000/8*Integer.parseInt(endField.getString())-startOffset;
			try {
			Mp3Cutter.cutFile(sourcePath, targetPath, startOffset, length, chunkSize);
			showAlert("Выполнено", "Файл "+targetPath+" создан!", AlertType.INFO);
			} catch (IOException e) {
				showAlert("Не выполнено", "Файл "+targetPath+" не создан!", AlertType.ERROR);
			}
			// Rebuilt so that the new _cut file appears in the list.
			refreshList();
			// The new list starts at its first entry: the file just cut is selected again, so the
			// form's commands still read it.
			for (int i=0; i<entries.length; i++) if ((currentPath+entries[i]).equals(sourcePath)) fileList.setSelectedIndex(i, true);
		}
		if (command==this.editId3v1Command) {
			form=new Form("Tag Editor");
			form.deleteAll();
			Id3Tags id3Tags=new Id3Tags();
			id3Tags.load(currentPath+entries[this.fileList.getSelectedIndex()]);
			try {
			// The TextField constructor rejects text longer than its maximum size, so a tag value
			// over 30 characters, or a year that is not 4 digits, falls back to an empty field in
			// the catch. 30 and 4 are the ID3v1 field widths.
			this.artistField=new TextField("Исполнитель", id3Tags.artist, 30, TextField.ANY);
			} catch (Exception e) {this.artistField=new TextField("Исполнитель", "", 30, TextField.ANY);}
			try {
			this.titleField=new TextField("Имя песни", id3Tags.title, 30, TextField.ANY);
			} catch (Exception e) {this.titleField=new TextField("Имя песни", "", 30, TextField.ANY);}
			try {
			this.albumField=new TextField("Альбом", id3Tags.album, 30, TextField.ANY);
			} catch (Exception e) {this.albumField=new TextField("Альбом", "", 30, TextField.ANY);}
			try {
			this.yearField=new TextField("Год", id3Tags.year, 4, TextField.NUMERIC);
			} catch (Exception e) {this.yearField=new TextField("Год", "", 4, TextField.NUMERIC);}
			form.append(artistField);
			form.append(titleField);
			form.append(albumField);
			form.append(yearField);
			form.addCommand(cancelCommand);
			form.addCommand(saveTagsCommand);
			form.setCommandListener(this);
			this.display.setCurrent(form);
		}
		if (command==saveTagsCommand) {
			Id3Tags id3Tags=new Id3Tags();
			id3Tags.artist=artistField.getString();
			id3Tags.title=titleField.getString();
			id3Tags.album=albumField.getString();
			id3Tags.year=yearField.getString();
			id3Tags.save(currentPath+this.entries[fileList.getSelectedIndex()], chunkSize);
			// The rename moves the file named with an "x" appended onto the selected name, so it
			// must come after save and delete.
			new FilePath(currentPath+this.entries[fileList.getSelectedIndex()]).delete();
			new FilePath(currentPath+this.entries[fileList.getSelectedIndex()]+"x").renameTo(currentPath+this.entries[fileList.getSelectedIndex()]);
			showAlert("Выполнено", "Теги ID3v1 отредактированы!", AlertType.INFO);
		}
		if (command==deleteId3v1Command) {
			// Without an ID3v1 tag nothing is written and the file stays as it is.
			if (Id3Tags.hasId3v1(currentPath+this.entries[fileList.getSelectedIndex()])) {
				// 128 is the fixed size of an ID3v1 tag, which the ID3v1 format places at the end
				// of the file.
				Id3Tags.writeTrimmed(currentPath+this.entries[fileList.getSelectedIndex()], 0, 128, chunkSize);
				new FilePath(currentPath+this.entries[fileList.getSelectedIndex()]).delete();
				new FilePath(currentPath+this.entries[fileList.getSelectedIndex()]+"x").renameTo(currentPath+this.entries[fileList.getSelectedIndex()]);
				showAlert("Выполнено", "Теги ID3v1 удалены!", AlertType.INFO);				
			} else {
				showAlert("Не выполнено", "Нет тегов ID3v1", AlertType.INFO);
			}
		}
		if (command==deleteId3v2Command) {
			// This call uses the same writeTrimmed and rename sequence as ID3v1 deletion, passing
			// the ID3v2 size and 0 instead of 0 and 128.
			int id3v2Size = Id3Tags.findId3v2Size(currentPath+this.entries[fileList.getSelectedIndex()]);
			if (Id3Tags.hasId3v2(currentPath+this.entries[fileList.getSelectedIndex()])) {
				Id3Tags.writeTrimmed(currentPath+this.entries[fileList.getSelectedIndex()], id3v2Size, 0, chunkSize);
				new FilePath(currentPath+this.entries[fileList.getSelectedIndex()]).delete();
				new FilePath(currentPath+this.entries[fileList.getSelectedIndex()]+"x").renameTo(currentPath+this.entries[fileList.getSelectedIndex()]);
				showAlert("Выполнено", "Теги ID3v2 удалены!", AlertType.INFO);				
			} else {
				showAlert("Не выполнено", "Нет тегов ID3v2", AlertType.INFO);
			}
		}
		if (command==settingsCommand) {
			form=new Form("Setting");
			form.deleteAll();
			// Ten digits at most, matching the 10-byte buffer startApp reads.
			cutSizeField=new TextField("Резать кусками по, байт", ""+chunkSize, 10, TextField.NUMERIC);
			form.append(this.cutSizeField);
			form.addCommand(cancelCommand);
			form.addCommand(saveSettingsCommand);
			form.setCommandListener(this);
			this.display.setCurrent(form);
		}
		if (command==saveSettingsCommand) {
			// An empty field or a value above 2147483647 makes parseInt throw here, before the
			// record store is touched.
			chunkSize=Integer.parseInt(this.cutSizeField.getString());
			// Stored as a zero-padded 10-digit record
			String digit=cutSizeField.getString();
			while (digit.length()<10) {
				digit="0"+digit;
			}
			// Digits are single bytes, so the record is exactly 10 bytes long.
			byte[] record=digit.getBytes();
			try {
				// Deleting the store first makes the new record's ID 1, the ID startApp reads,
				// since a new RMS store numbers records from 1; a missing store only prints the
				// exception.
				CalraRel.deleteRecordStore("mp3tools", "MP3Tools");
			} catch (Exception e) {
				CalraRel.out.println(""+e);
			}
			try {
		        recordStore = CalraRel.openRecordStore("mp3tools", true, "MP3Tools");
				recordStore.addRecord(record, 0, record.length);
				recordStore.closeRecordStore();
				showAlert("Выполнено", "Настройки сохранены", AlertType.INFO);	
			} catch (Exception e) {CalraRel.out.println(""+e);}
		}
	}

	/**
	 * Repeats the static initializer's report to CalraRel.
	 */
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("MP3Tools");
	}

	public static void staticSuperCleaningRoutine() {
	}
}

package unnamed;

import calrarel.CalraRel;

public final class DirectoryOpener extends Thread {

	public final FileBrowser browser;

	// регистрация класса в CalraRel
	static {
		// This is the same registration call that staticClinitSuperClone() repeats.
		CalraRel.classLoaded("bb");
	}

	/**
	 * The thread reads browser.selectedIndex when it runs, not when it is created.
	 */
	public DirectoryOpener(FileBrowser p_browser) {
		browser = p_browser;
	}
	
	// метод вызывается при запуске потока
	public final void run() {
		// запрос списка файлов данной папки
		browser.populate(browser.currentDir.getEntry(browser.selectedIndex));
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bb");
	}

	public static void staticSuperCleaningRoutine() {
	}
}

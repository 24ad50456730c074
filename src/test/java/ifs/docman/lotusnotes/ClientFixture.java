package ifs.docman.lotusnotes;

import static org.junit.jupiter.api.Assertions.fail;

import ifs.docman.lotusnotes.model.RegistryObjectModel;
import ifs.docman.lotusnotes.persistance.UserSettingsManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import stubs.client.ClientWindow;

/**
 * Starts the stand-in client window once for all tests, as the run command does, on mails and
 * settings made for the tests, and drives its menus and dialogs.
 */
public final class ClientFixture {

	public static final File STATE = new File(System.getProperty("stubs.registry.file")).getParentFile();
	public static final File MAILS = new File(STATE, "mails");
	public static final File CHECKOUT = new File(STATE, "checkout");
	public static final File LAUNCH_LOG = new File(System.getenv("LAUNCH_LOG"));
	public static final File FILE_MANAGER_LOG = new File(System.getenv("FILE_MANAGER_LOG"));
	public static final File LOCALIZATION = new File(System.getenv("APPDATA"), "IFS/Document Management/Lotus Notes/Localization");
	public static final String EXPLORER = new File("stubs/bin/Ifs.Fnd.Explorer.exe").getAbsolutePath();

	/** The received mail: text and HTML in a nested multipart, and an attachment. */
	public static final String RECEIVED = "Received: from mx.example.com; Tue, 2 Dec 2025 09:15:02 +0000\n"
			+ "Date: Tue, 2 Dec 2025 09:14:40 +0000\nFrom: Ann Lee <ann@example.com>\nTo: Bob Smith <bob@example.com>\n"
			+ "Cc: Carl Berg <carl@example.com>\nSubject: Quarterly report\nMIME-Version: 1.0\n"
			+ "Content-Type: multipart/mixed; boundary=\"m\"\n\n--m\nContent-Type: multipart/alternative; boundary=\"a\"\n\n"
			+ "--a\nContent-Type: text/plain\n\nThe figures are attached.\n--a\nContent-Type: text/html\n\n<p>The figures are attached.</p>\n--a--\n"
			+ "--m\nContent-Type: text/csv\nContent-Disposition: attachment; filename=\"figures.csv\"\nContent-Transfer-Encoding: base64\n\n"
			+ "UTEsMTIwCg==\n--m--\n";
	/** The sent mail: plain text to two people, with characters a file name cannot hold. */
	public static final String SENT = "Date: Wed, 3 Dec 2025 16:02:11 +0000\nFrom: Bob Smith <bob@example.com>\n"
			+ "To: Ann Lee <ann@example.com>, Dana Holm <dana@example.com>\nSubject: Re: plan/budget?\n\nSee you on Friday.\n";

	private static ClientWindow window;

	private ClientFixture() {
	}

	/**
	 * Returns the client window, started on the first call with English stored and a German
	 * language file in the localization folder.
	 */
	public static synchronized ClientWindow window() throws Exception {
		if (window == null) {
			deleteTree(STATE);
			LOCALIZATION.mkdirs();
			Files.writeString(new File(LOCALIZATION, "DocmanLotusNotesWidgetde.xml").toPath(), "<Texts>"
					+ "<Attribute name=\"IFSApplicationContributionItem.Settings\"><Text>Einstellungen</Text></Attribute>"
					+ "<Attribute name=\"SettingDialog.OK\"><Text>OK</Text></Attribute></Texts>");
			MAILS.mkdirs();
			Files.writeString(new File(MAILS, "a.eml").toPath(), RECEIVED);
			Files.writeString(new File(MAILS, "b.eml").toPath(), SENT);
			UserSettingsManager.write("Language", "en");
			window = new ClientWindow(new Display(), MAILS);
			window.getShell().open();
		}
		return window;
	}

	/**
	 * Stores the settings a save needs, and clears the check-out folder and the launch log.
	 */
	public static RegistryObjectModel storeSettings(boolean clickOnce, String saveOption) throws Exception {
		deleteTree(CHECKOUT);
		CHECKOUT.mkdirs();
		LAUNCH_LOG.delete();
		RegistryObjectModel model = new RegistryObjectModel();
		model.Language = "en";
		model.DocumentationBaseUrl = "http://docs:8080/ifsdoc";
		model.LocalCheckoutPath = CHECKOUT.getPath();
		model.IeeUrl = "http://iee:8080";
		model.IeePath = EXPLORER;
		model.IsClickOnceDeployed = clickOnce;
		model.EmailSaveOptions = saveOption;
		UserSettingsManager.storeInRegistry(model);
		return model;
	}

	/**
	 * Opens the menu of the menu bar as a click does, which fills it anew, and returns its entries,
	 * "-" for a separator.
	 */
	public static List<String> menu(String title) {
		Menu menu = menuBarItem(title).getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		List<String> entries = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			entries.add((item.getStyle() & SWT.SEPARATOR) != 0 ? "-" : item.getText());
		}
		return entries;
	}

	/**
	 * Clicks an entry of a menu of the menu bar.
	 */
	public static void click(String title, String entry) {
		int position = menu(title).indexOf(entry);
		if (position < 0) {
			fail("No entry " + entry + " in " + title);
		}
		menuBarItem(title).getMenu().getItem(position).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Returns the entry of the menu bar with the given title.
	 */
	static MenuItem menuBarItem(String title) {
		for (MenuItem item : window.getShell().getMenuBar().getItems()) {
			if (title.equals(item.getText())) {
				return item;
			}
		}
		throw new AssertionError("No menu " + title);
	}

	/**
	 * Runs the action on the dialog whose title starts with the given text as soon as it opens.
	 */
	public static void onShell(String title, Consumer<Shell> action) {
		Display display = Display.getCurrent();
		display.timerExec(50, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && shell.getText().startsWith(title)) {
						// Acts from the dialog's own event loop, once its open has shown it.
						display.asyncExec(() -> action.accept(shell));
						return;
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	/**
	 * Clicks the button with the given text; a radio button is selected first, its siblings not.
	 */
	public static void press(Composite parent, String text) {
		Button button = find(parent, Button.class, text).get(0);
		if ((button.getStyle() & SWT.RADIO) != 0) {
			for (Control sibling : button.getParent().getChildren()) {
				if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0) {
					((Button) sibling).setSelection(sibling == button);
				}
			}
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Returns the controls of a class below the parent in the order they were made, those with the
	 * given text only, unless it is null.
	 */
	public static <T extends Control> List<T> find(Composite parent, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && (text == null || text.equals(((Button) child).getText()))) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type, text));
			}
		}
		return found;
	}

	/**
	 * Closes the message box that is open and returns its message.
	 */
	public static String closeMessageBox() throws Exception {
		MessageBox box = (MessageBox) Display.getCurrent().getData("org.eclipse.swt.internal.gtk.getModalDialog");
		java.lang.reflect.Field handle = MessageBox.class.getDeclaredField("handle");
		handle.setAccessible(true);
		OS.g_signal_emit_by_name(handle.getLong(box), "close\0".getBytes());
		return box.getMessage();
	}

	/**
	 * Waits until the log has the given number of lines, and returns them.
	 */
	public static List<String> lines(File log, int count) throws Exception {
		for (int wait = 0; wait < 100 && (!log.exists() || Files.readAllLines(log.toPath()).size() < count); wait++) {
			Thread.sleep(100);
		}
		return log.exists() ? Files.readAllLines(log.toPath()) : List.of();
	}

	/**
	 * Deletes a folder and all below it.
	 */
	public static void deleteTree(File folder) throws IOException {
		if (folder.exists()) {
			try (Stream<java.nio.file.Path> paths = Files.walk(folder.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}
}

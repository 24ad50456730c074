/*
 * Drives the settings dialog through the IFS menu and checks what it shows, what OK and Cancel
 * store, how invalid input is reported, how a language is switched and how the language files are
 * reached. Each test first stores known settings, registers a callback for the dialog's shell and
 * then clicks the menu item. The callback reads and changes the controls and closes the dialog.
 * The stored values are checked after click returns.
 */
package ifs.docman.lotusnotes.ui;

import static ifs.docman.lotusnotes.ClientFixture.CHECKOUT;
import static ifs.docman.lotusnotes.ClientFixture.EXPLORER;
import static ifs.docman.lotusnotes.ClientFixture.FILE_MANAGER_LOG;
import static ifs.docman.lotusnotes.ClientFixture.LOCALIZATION;
import static ifs.docman.lotusnotes.ClientFixture.click;
import static ifs.docman.lotusnotes.ClientFixture.find;
import static ifs.docman.lotusnotes.ClientFixture.menu;
import static ifs.docman.lotusnotes.ClientFixture.onShell;
import static ifs.docman.lotusnotes.ClientFixture.press;
import static ifs.docman.lotusnotes.ClientFixture.storeSettings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifs.docman.lotusnotes.ClientFixture;
import ifs.docman.lotusnotes.persistance.UserSettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.client.ClientWindow;

class SettingsDialogTest {

	private static final String TITLE = "Settings - Lotus Notes Widget";

	@BeforeAll
	static void start() throws Exception {
		ClientFixture.window().showPerspective(ClientWindow.MAIL);
	}

	/** The text fields: documentation URL, check-out path, Enterprise Explorer path and URL. */
	private static List<Text> fields(Shell shell) {
		return find(shell, Text.class, null);
	}

	private static boolean selected(Shell shell, String radio) {
		return find(shell, Button.class, radio).get(0).getSelection();
	}

	@Test
	void showsTheStoredValuesAndCancelStoresNothing() throws Exception {
		// Stored with ClickOnce off and attachments only, so From Path and the attachments-only
		// option are the radios expected to be selected.
		storeSettings(false, "AttachmentsOnly");
		List<Object> shown = new ArrayList<Object>();
		onShell(TITLE, shell -> {
			fields(shell).forEach(field -> shown.add(field.getText()));
			shown.add(find(shell, Combo.class, null).get(0).getText());
			shown.add(selected(shell, "From Path"));
			shown.add(selected(shell, "Only save the attachments"));
			fields(shell).get(0).setText("http://other:1/doc");
			press(shell, "Cancel");
		});

		click("IFS", "Settings");

		assertEquals(List.of("http://docs:8080/ifsdoc", CHECKOUT.getPath(), EXPLORER, "http://iee:8080", "English", true, true), shown);
		assertEquals("http://docs:8080/ifsdoc", UserSettingsManager.read("DocumentationBaseUrl"));
	}

	@Test
	void okStoresValidValuesWithTheExplorerUrlCutToItsServer() throws Exception {
		storeSettings(false, "CompleteEmail");
		onShell(TITLE, shell -> {
			fields(shell).get(0).setText("http://help:80/doc");
			fields(shell).get(3).setText("https://iee.example.com:48080/client/runtime?x=1");
			press(shell, "From URL");
			press(shell, "Display the save options dialog");
			// A name missing from the list leaves the language en. From URL stores YES, and the
			// save-options radio stores AskMeEveryTime.
			find(shell, Combo.class, null).get(0).setText("Klingon");
			press(shell, "OK");
		});

		click("IFS", "Settings");

		assertEquals("http://help:80/doc", UserSettingsManager.read("DocumentationBaseUrl"));
		assertEquals("https://iee.example.com:48080", UserSettingsManager.read("IeeUrl"));
		assertEquals("YES", UserSettingsManager.read("IsClickOnceDeployed"));
		assertEquals("AskMeEveryTime", UserSettingsManager.read("EmailSaveOptions"));
		assertEquals(CHECKOUT.getPath(), UserSettingsManager.read("DocumentFolder"));
		assertEquals("en", UserSettingsManager.read("Language"));
	}

	@Test
	void okWithInvalidValuesListsThemInOneErrorAndStoresNothing() throws Exception {
		storeSettings(true, "CompleteEmail");
		String[] error = new String[1];
		onShell(TITLE, shell -> {
			fields(shell).get(0).setText("");
			fields(shell).get(1).setText(CHECKOUT.getPath() + "/missing");
			// OK opens a modal message box that blocks press, so a timer closes the box from
			// inside its event loop and keeps its text. Cancel then closes the dialog.
			Display.getCurrent().timerExec(300, () -> {
				try {
					error[0] = ClientFixture.closeMessageBox();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			press(shell, "OK");
			press(shell, "Cancel");
		});

		click("IFS", "Settings");

		// Both faults come in one message, one line each in field order, and neither value is
		// stored.
		assertEquals("The following fields are invalid: \n - The documentation base URL cannot be empty."
				+ "\n - The local check-out path doesn't exist.", error[0]);
		assertEquals("http://docs:8080/ifsdoc", UserSettingsManager.read("DocumentationBaseUrl"));
		assertEquals(CHECKOUT.getPath(), UserSettingsManager.read("DocumentFolder"));
	}

	@Test
	void aSecondLanguageWithItsFileCanBeChosenAndItsTextsAreUsed() throws Exception {
		storeSettings(true, "CompleteEmail");
		chooseLanguage("Deutsch");

		assertEquals("de", UserSettingsManager.read("Language"));
		// Only the Settings entry comes out in German; the other entries keep their English text
		// with a trailing plus.
		assertEquals(List.of("Save as New Document+", "-", "Einstellungen", "Help+", "About+"), menu("IFS"));

		chooseLanguage("English");
		assertEquals(List.of("Save as New Document", "-", "Settings", "Help", "About"), menu("IFS"));
	}

	private static void chooseLanguage(String language) {
		onShell("Settings", shell -> {
			Combo languages = find(shell, Combo.class, null).get(0);
			languages.select(languages.indexOf(language));
			press(shell, "OK");
		});
		// The third IFS entry is clicked rather than a fixed label, because that label changes
		// with the language.
		click("IFS", menu("IFS").get(2));
	}

	@Test
	void manageLanguageFilesOpensTheLocalizationFolderInTheFileManager() throws Exception {
		FILE_MANAGER_LOG.delete();
		onShell(TITLE, shell -> {
			press(shell, "Manage Language Files...");
			press(shell, "Cancel");
		});

		click("IFS", "Settings");

		// The file manager log holds a single line, the path of the localization folder.
		assertEquals(List.of(LOCALIZATION.getPath()), ClientFixture.lines(FILE_MANAGER_LOG, 1));
	}
}

/*
 * Checks tag lookup, reloading of the stored language, closing a translation file that fails to
 * parse, and listing a supported language with an empty name. The tests change shared state of
 * TextTranslationCache and the localization folder. Each test puts back English or the original
 * file so later tests start from the same state.
 */
package ifs.docman.lotusnotes.localization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ifs.docman.lotusnotes.ClientFixture;
import ifs.docman.lotusnotes.persistance.UserSettingsManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class TextTranslatorTest {

	@Test
	void theTagBeforeTheColonPicksTheTextAndAMissingTagIsMarked() throws Exception {
		ClientFixture.window();

		// When the tag before the colon is found, its stored text is returned and the text after
		// the colon is ignored.
		assertEquals("The following fields are invalid: ", TextTranslator.translate("SettingDialog.Err.FieldsInvalid: other text"));
		// For an unknown tag, the text after the colon, without its leading space, is returned
		// with "+" appended.
		assertEquals("Not translated+", TextTranslator.translate("No.Such.Tag: Not translated"));
	}

	@Test
	void initReloadsTheStoredLanguageWhenAnotherOneIsLoaded() throws Exception {
		ClientFixture.window();
		UserSettingsManager.write("Language", "en");
		TextTranslationCache.changeLanguage("de");

		((TextTranslationCache) ResourceBundle.getBundle(TextTranslationCache.class.getName())).init();

		// The German file would give "Einstellungen", so "Settings" shows that init returned to
		// the stored English.
		assertEquals("Settings", TextTranslator.translate("IFSApplicationContributionItem.Settings: Settings"));
	}

	@Test
	void aTranslationFileThatFailsToParseIsClosed() throws Exception {
		ClientFixture.window();
		File broken = new File(ClientFixture.LOCALIZATION, "DocmanLotusNotesWidgetfr.xml");
		// A mistyped end tag at the start of a file longer than what the parser reads ahead.
		Files.writeString(broken.toPath(), "<Texts><Attribute name=\"a\"><Text>x</Txt></Attribute>"
				+ "<Attribute name=\"b\"><Text>y</Text></Attribute>".repeat(300) + "</Texts>");

		TextTranslationCache.changeLanguage("fr");

		List<String> openFiles;
		// Resolves every open descriptor of this process under /proc/self/fd to its path, after
		// the French load has finished.
		try (Stream<Path> descriptors = Files.list(Path.of("/proc/self/fd"))) {
			openFiles = descriptors.map(TextTranslatorTest::target).toList();
		}
		// English is loaded back and the file removed before the assertion, so a failure does not
		// leave French for later tests.
		TextTranslationCache.changeLanguage("en");
		broken.delete();
		assertFalse(openFiles.contains(broken.getPath()));
	}

	/**
	 * A descriptor that vanished or cannot be read maps to an empty string.
	 */
	private static String target(Path descriptor) {
		try {
			return Files.readSymbolicLink(descriptor).toString();
		} catch (IOException e) {
			return "";
		}
	}

	@Test
	void aSupportedLanguageWithAnEmptyNameIsStillListed() throws Exception {
		ClientFixture.window();
		File supported = TranslationLocator.getSupportedLanguageFile();
		String original = Files.readString(supported.toPath());
		long modified = supported.lastModified();
		// The list is read when the class loads, and again by the same method when the file changed.
		Method load = TextTranslationCache.class.getDeclaredMethod("loadSupportedLanguages");
		load.setAccessible(true);
		try {
			Files.writeString(supported.toPath(), "<languages><language ifsCode=\"de\"></language></languages>");
			// The modification time moves 2 s forward so the load sees a changed file. The restore
			// moves it 4 s past the original, later again, so the original is reloaded as well.
			supported.setLastModified(modified + 2000);
			load.invoke(null);

			// The entry without text stays in the list, with the empty string as its name.
			assertEquals("", TextTranslationCache.getSupportedLanValues()[TextTranslationCache.getLanguageKeyIndex("de")]);
		} finally {
			Files.writeString(supported.toPath(), original);
			supported.setLastModified(modified + 4000);
			load.invoke(null);
		}
	}
}

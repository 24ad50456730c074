/*
 * Checks that starting the plug-in copies the packaged language list, byte for byte, into the
 * user's localization folder. It also checks that with English stored, the menu shows its labels
 * untranslated.
 */
package ifs.docman.lotusnotes;

import static ifs.docman.lotusnotes.ClientFixture.LOCALIZATION;
import static ifs.docman.lotusnotes.ClientFixture.menu;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ActivatorTest {

	@Test
	void startCopiesTheLanguageListAndStoredEnglishGivesPlainLabels() throws Exception {
		// The mail view is shown first because only there and in the document view does the menu
		// start with the save entry and a separator.
		ClientFixture.window().showPerspective(stubs.client.ClientWindow.MAIL);

		assertArrayEquals(Activator.class.getResourceAsStream("/localization/SupportedLanguages.xml").readAllBytes(),
				Files.readAllBytes(new File(LOCALIZATION, "SupportedLanguages.xml").toPath()));
		assertEquals(List.of("Save as New Document", "-", "Settings", "Help", "About"), menu("IFS"));
	}
}

/*
 * Writes raw values into the stored settings and checks how loadFromRegistry and storeInRegistry
 * translate them, above all the ClickOnce flag.
 */
package ifs.docman.lotusnotes.persistance;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifs.docman.lotusnotes.ClientFixture;
import ifs.docman.lotusnotes.model.RegistryObjectModel;

import org.junit.jupiter.api.Test;

class UserSettingsManagerTest {

	@Test
	void emptyValuesGiveTheDefaults() throws Exception {
		ClientFixture.window();
		for (String name : new String[] { "Language", "DocumentationBaseUrl", "IsClickOnceDeployed", "EmailSaveOptions" }) {
			// Each empty value reads as its default: en, an empty URL, ClickOnce on and
			// CompleteEmail.
			UserSettingsManager.write(name, "");
		}

		RegistryObjectModel model = UserSettingsManager.loadFromRegistry();

		assertEquals("en", model.Language);
		assertEquals("", model.DocumentationBaseUrl);
		assertTrue(model.IsClickOnceDeployed);
		assertEquals("CompleteEmail", model.EmailSaveOptions);
		// Language is put back to en so that later tests do not start with an empty one.
		UserSettingsManager.write("Language", "en");
	}

	@Test
	void clickOnceIsStoredAsYesOrNoAndOnlyYesReadsAsTrue() throws Exception {
		RegistryObjectModel model = ClientFixture.storeSettings(false, "CompleteEmail");
		assertEquals("NO", UserSettingsManager.read("IsClickOnceDeployed"));
		assertFalse(UserSettingsManager.loadFromRegistry().IsClickOnceDeployed);

		model.IsClickOnceDeployed = true;
		UserSettingsManager.storeInRegistry(model);
		assertEquals("YES", UserSettingsManager.read("IsClickOnceDeployed"));
		assertTrue(UserSettingsManager.loadFromRegistry().IsClickOnceDeployed);

		// Only the exact YES reads true. Lowercase yes reads false like NO, while an empty value
		// falls back to true.
		UserSettingsManager.write("IsClickOnceDeployed", "yes");
		assertFalse(UserSettingsManager.loadFromRegistry().IsClickOnceDeployed);
	}
}

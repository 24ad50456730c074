package ifs.docman.lotusnotes.localization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ifs.docman.lotusnotes.ClientFixture;

import org.junit.jupiter.api.Test;

class TextTranslatorTest {

	@Test
	void theTagBeforeTheColonPicksTheTextAndAMissingTagIsMarked() throws Exception {
		ClientFixture.window();

		assertEquals("The following fields are invalid: ", TextTranslator.translate("SettingDialog.Err.FieldsInvalid: other text"));
		assertEquals("Not translated+", TextTranslator.translate("No.Such.Tag: Not translated"));
	}
}

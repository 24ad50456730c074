/*
 * Checks the text form of a document model: each field is its name, U+001F, its value and U+001E,
 * and unset fields are left empty.
 */
package ifs.docman.lotusnotes.model;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ifs.docman.lotusnotes.enumerations.EmailPostType;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class DocumentObjectModelTest {

	@Test
	void toStringJoinsNamesAndValuesWithControlCharactersAndLeavesMissingOnesEmpty() {
		DocumentObjectModel model = new DocumentObjectModel();
		model.Subject = "Budget";
		// The month argument is zero-based, so 2 becomes SENT_MONTH 3 and "03" in SENT_DATE_STD.
		model.SentTime = new GregorianCalendar(2025, 2, 4, 5, 6, 7).getTime();
		model.PostType = EmailPostType.OUT;
		model.IsAttachmentOnly = true;

		String text = model.ToString();

		assertTrue(text.startsWith("FILE_NAME\u001F\u001EENTRY_ID\u001F\u001ESTORE_ID\u001F\u001ESUBJECT\u001FBudget\u001E"
				+ "RECEIVED_TIME\u001F\u001ERECEIVED_YEAR\u001F\u001E"), text);
		assertTrue(text.contains("SENT_YEAR\u001F2025\u001ESENT_MONTH\u001F3\u001ESENT_DAY\u001F4\u001E"
				+ "SENT_DATE_STD\u001F2025-03-04-05.06.07\u001EPOST_TYPE\u001FOUT\u001E"), text);
		// IsAttachmentOnly set to true is written as TRUE in the last field.
		assertTrue(text.endsWith("MESSAGE_BODY\u001F\u001EATTACHMENT_ONLY\u001FTRUE\u001E"), text);
	}
}

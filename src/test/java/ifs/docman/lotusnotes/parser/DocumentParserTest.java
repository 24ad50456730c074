/*
 * Parses a received mail and a sent mail into DocumentObjectModel and checks the direction, names,
 * addresses, times, file names and attachment flag that the parser derives.
 */
package ifs.docman.lotusnotes.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifs.docman.lotusnotes.ClientFixture;
import ifs.docman.lotusnotes.enumerations.EmailPostType;
import ifs.docman.lotusnotes.model.DocumentObjectModel;

import java.io.File;

import lotus.domino.Document;
import lotus.domino.Session;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DocumentParserTest {

	@BeforeAll
	static void start() throws Exception {
		ClientFixture.window();
	}

	private static DocumentObjectModel parse(String mail) throws Exception {
		// The third argument is the folder prefix that begins FileNameWithPath, as in /store/Re
		// planbudget.eml.
		return DocumentParser.parseDocument(new Session(), new Document(new File(ClientFixture.MAILS, mail)), "/store/");
	}

	@Test
	void aReceivedMailIsIncomingWithCommonNamesAndAttachments() throws Exception {
		DocumentObjectModel model = parse("a.eml");

		assertEquals(EmailPostType.IN, model.PostType);
		assertEquals("Ann Lee", model.SenderName);
		assertEquals("ann@example.com", model.SenderEMail);
		assertEquals("Carl Berg", model.CcReceiverNames);
		assertEquals(1764666902000L, model.ReceivedTime.getTime());
		assertEquals("The figures are attached.", model.MessageBody.trim());
		assertTrue(model.HasAttachments);

		// The document still holds its attachment after Body is removed, yet HasAttachments turns
		// false, so the flag follows the Body item rather than the document as a whole.
		Document withoutBody = new Document(new File(ClientFixture.MAILS, "a.eml"));
		withoutBody.removeItem("Body");
		assertFalse(DocumentParser.parseDocument(new Session(), withoutBody, "/store/").HasAttachments);
	}

	@Test
	void aSentMailIsOutgoingWithSemicolonListsAndASubjectFitForAFileName() throws Exception {
		DocumentObjectModel model = parse("b.eml");

		assertEquals(EmailPostType.OUT, model.PostType);
		// A sent mail has no Received header and so no DeliveredDate, which leaves ReceivedTime
		// null. Recipient lists are joined by semicolons, and an empty CC gives "" rather than
		// null.
		assertNull(model.ReceivedTime);
		assertEquals("Ann Lee;Dana Holm", model.ToReceiverNames);
		assertEquals("ann@example.com;dana@example.com", model.ToReceiverEmails);
		assertEquals("", model.CcReceiverNames);
		assertEquals("Re: plan/budget?", model.Subject);
		// From Re: plan/budget? the colon, slash and question mark are dropped while the space
		// stays, which gives Re planbudget; the path then adds the folder and .eml.
		assertEquals("Re planbudget", model.FileNameWithoutExtension);
		assertEquals("/store/Re planbudget.eml", model.FileNameWithPath);
		assertFalse(model.HasAttachments);
	}
}

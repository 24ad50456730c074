/*
 * Writes single mails straight through DocumentWriter, using a session and a document built from a
 * mail file. It checks how names are cut to fit the path limit and how attachments are saved. Each
 * write empties the check-out folder and makes a new session folder first, so only that write's
 * files are present.
 */
package ifs.docman.lotusnotes.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifs.docman.lotusnotes.ClientFixture;

import java.io.File;
import java.nio.file.Files;

import lotus.domino.Document;
import lotus.domino.Session;

import org.junit.jupiter.api.Test;

class DocumentWriterTest {

	/**
	 * Returns the one metadata file that is not the check-in list.
	 */
	private static File write(String mailText, boolean saveAttachmentsOnly) throws Exception {
		ClientFixture.deleteTree(ClientFixture.CHECKOUT);
		ClientFixture.CHECKOUT.mkdirs();
		DirectoryManager.createFileStoreFolders(ClientFixture.CHECKOUT.getPath());
		DocumentWriter.createFolders(DirectoryManager.fileStorePath);
		File mail = new File(ClientFixture.CHECKOUT, "long.eml");
		Files.writeString(mail.toPath(), mailText);
		DocumentWriter.WriteDocument(new Session(), new Document(mail), DirectoryManager.fileStorePath, saveAttachmentsOnly);
		return new File(DirectoryManager.fileStorePath, "Correspondence temp files").listFiles(file -> !file.getName().startsWith("Check"))[0];
	}

	private static File write(String subject) throws Exception {
		return write("Subject: " + subject + "\n\nText\n", false);
	}

	@Test
	void namesAreCutSoThatTheLongerFolderPlusNameStaysWithin250() throws Exception {
		// "Correspondence temp files" has 25 characters, one more than "Office Add-In temp files",
		// and ".txt" is as long as ".EML", so the metadata path sets the limit. For example, a
		// 100-character session path leaves 250 − 126 − 4 = 120 characters.
		int room = 250 - (DirectoryManager.fileStorePath + "Correspondence temp files/").length() - ".txt".length();

		// A subject 20 characters too long is cut so the path is exactly 250 characters, with
		// "..." before the extension. The mail file then keeps the same base name with .EML.
		File cut = write("x".repeat(room + 20));
		assertEquals(250, cut.getPath().length());
		assertTrue(cut.getName().endsWith("x....txt"), cut.getName());
		assertTrue(new File(cut.getParentFile().getParent(), "Office Add-In temp files/" + cut.getName().replace(".txt", ".EML")).isFile());

		// A subject that exactly fills the room is kept whole.
		File kept = write("y".repeat(room));
		assertEquals("y".repeat(room) + ".txt", kept.getName());
	}

	@Test
	void anAttachmentWithoutExtensionIsSavedUnderItsNameAndTheNextOneToo() throws Exception {
		String attachment = "--m\nContent-Disposition: attachment; filename=\"%s\"\n\n%s\n";
		// The first attachment has no extension; both attachments are expected under their given
		// names.
		write("Subject: Build\nContent-Type: multipart/mixed; boundary=\"m\"\n\n" + String.format(attachment, "README", "read me")
				+ String.format(attachment, "notes.txt", "notes") + "--m--\n", true);

		File documents = new File(DirectoryManager.fileStorePath, "Office Add-In temp files");
		assertEquals("read me", Files.readString(new File(documents, "README").toPath()));
		assertEquals("notes", Files.readString(new File(documents, "notes.txt").toPath()));
	}
}

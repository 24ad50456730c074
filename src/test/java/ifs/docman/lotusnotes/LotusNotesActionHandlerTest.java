/*
 * Drives the save action end to end through the shared client window. It covers the toolbar
 * button's state and tooltip per view, and saving complete mails or attachments only into the
 * session folder. It also covers the metadata file written per item plus a check-in list, and the
 * launch, either through a browser URL or by running the explorer directly. Each save test calls
 * storeSettings first, which empties the check-out folder and deletes the launch log, so files
 * from earlier tests are not counted. Exported files are checked right after the click, while the
 * launch log is polled by lines for up to about ten seconds.
 */
package ifs.docman.lotusnotes;

import static ifs.docman.lotusnotes.ClientFixture.LAUNCH_LOG;
import static ifs.docman.lotusnotes.ClientFixture.click;
import static ifs.docman.lotusnotes.ClientFixture.lines;
import static ifs.docman.lotusnotes.ClientFixture.onShell;
import static ifs.docman.lotusnotes.ClientFixture.press;
import static ifs.docman.lotusnotes.ClientFixture.storeSettings;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifs.docman.lotusnotes.io.DirectoryManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.client.ClientWindow;

class LotusNotesActionHandlerTest {

	private static ClientWindow window;

	@BeforeAll
	static void start() throws Exception {
		window = ClientFixture.window();
	}

	/**
	 * The first toolbar under the shell is searched, and its first item is taken as the save
	 * button.
	 */
	private static ToolItem toolItem() {
		return ClientFixture.find(window.getShell(), ToolBar.class, null).get(0).getItem(0);
	}

	/**
	 * Lists one subfolder of the current session folder, sorted by path, so the received mail
	 * "Quarterly report" comes before the sent one "Re planbudget".
	 */
	private static File[] exported(String folder) {
		File[] files = new File(DirectoryManager.fileStorePath, folder).listFiles();
		Arrays.sort(files);
		return files;
	}

	/**
	 * Follows the first body part down through nested multiparts. For the received mail it goes
	 * from multipart/mixed to multipart/alternative and then to its text/plain part. Trimming
	 * drops the trailing newline.
	 */
	private static String text(Part part) throws Exception {
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			return text(multipart.getBodyPart(0));
		}
		return part.getContent().toString().trim();
	}

	@Test
	void toolbarActionIsEnabledOnlyInMailAndDocumentView() throws Exception {
		String save = "Save as New Document";
		String disabled = "Action is disable for this window";
		// Each row holds a view, the expected enabled state and the expected tooltip.
		Object[][] expectations = { { ClientWindow.MAIL, true, save }, { ClientWindow.DOCUMENT, true, save },
				{ ClientWindow.NEW_MESSAGE, false, disabled }, { ClientWindow.HOME, false, disabled } };
		for (Object[] expected : expectations) {
			window.showPerspective((IPerspectiveDescriptor) expected[0]);
			assertEquals(expected[1], toolItem().getEnabled());
			assertEquals(expected[2], toolItem().getToolTipText());
		}
	}

	@Test
	void savingTwoMailsWritesEachWithMetadataAndIndexThenLaunchesThroughTheUrl() throws Exception {
		// With ClickOnce deployment and complete mails, the launch goes through cmd and a browser,
		// with the arguments URL-encoded.
		storeSettings(true, "CompleteEmail");
		window.showPerspective(ClientWindow.MAIL);
		window.selectMails(0, 1);

		click("IFS", "Save as New Document");

		File[] mails = exported("Office Add-In temp files");
		assertEquals("Quarterly report.EML", mails[0].getName());
		// The subject "Re: plan/budget?" loses its colon, slash and question mark, leaving "Re
		// planbudget".
		assertEquals("Re planbudget.EML", mails[1].getName());
		MimeMessage received = read(mails[0]);
		assertEquals("Quarterly report", received.getSubject());
		assertEquals("The figures are attached.", text(received));
		Part attachment = ((Multipart) received.getContent()).getBodyPart(1);
		assertEquals("figures.csv", attachment.getFileName());
		assertEquals("Q1,120\n", new String(attachment.getInputStream().readAllBytes()));
		assertEquals("See you on Friday.", text(read(mails[1])));
		File[] metadata = exported("Correspondence temp files");
		// In sorted order the check-in list comes first, because "C" sorts before "Q" and "R". It
		// is followed by one .txt file per mail, named like the mail.
		assertEquals(List.of("Check In File List.txt", "Quarterly report.txt", "Re planbudget.txt"),
				Arrays.stream(metadata).map(File::getName).toList());
		// Each check-in line is FILE_NAME, the unit separator U+001F, the exported mail's full
		// path and the record separator U+001E. The lines are sorted so the check does not depend
		// on the order they were written in.
		assertEquals(List.of("FILE_NAME\u001F" + mails[0] + "\u001E", "FILE_NAME\u001F" + mails[1] + "\u001E"),
				Files.readAllLines(metadata[0].toPath()).stream().sorted().toList());
		// Under ClickOnce the "&" between the url arguments appears as %26, and the PATH argument
		// is the session's unique id.
		assertEquals(List.of("cmd.exe /c start iexplore \"http://iee:8080/client/runtime/Ifs.Fnd.Explorer.application"
				+ "?url=ifsapf:dlgCreateDocuments?ACTIONS=TRUE%26PATH=" + DirectoryManager.uniqueId
				+ "%26TEMP_FOLDER=Temp%26TARGET_WINDOW=DOCINFO_DEF%26APPLICATION_TYPE=LOTUS_NOTES\""), lines(LAUNCH_LOG, 1));
	}

	/**
	 * Parses a saved file as a MIME message in a session built from empty properties. The content
	 * is fetched inside the try block, while the stream is still open.
	 */
	private static MimeMessage read(File file) throws Exception {
		try (InputStream in = new FileInputStream(file)) {
			MimeMessage message = new MimeMessage(jakarta.mail.Session.getInstance(new Properties()), in);
			message.getContent();
			return message;
		}
	}

	@Test
	void savingAttachmentsOnlyFromTheToolbarWritesThemAndLaunchesThePath() throws Exception {
		// Without ClickOnce and with attachments only, the explorer executable is launched
		// directly, with plain "&" between the arguments.
		storeSettings(false, "AttachmentsOnly");
		window.showPerspective(ClientWindow.MAIL);
		window.selectMails(0);

		// Fires the toolbar button's selection event, the second way into the same save.
		toolItem().notifyListeners(SWT.Selection, new Event());

		File[] documents = exported("Office Add-In temp files");
		assertEquals(1, documents.length);
		// The only entry in the documents folder is the attachment, saved under its own file name
		// with its decoded content.
		assertEquals("Q1,120\n", Files.readString(new File(documents[0].getParent(), "figures.csv").toPath()));
		String metadata = Files.readString(new File(DirectoryManager.fileStorePath, "Correspondence temp files/figures.txt").toPath());
		// The metadata file is named after the attachment without its extension, and it marks the
		// item as attachment only.
		assertTrue(metadata.contains("ATTACHMENT_ONLY\u001FTRUE\u001E"), metadata);
		assertEquals(List.of("Ifs.Fnd.Explorer.exe \"url=ifsapf:dlgCreateDocuments?ACTIONS=TRUE&PATH=" + DirectoryManager.uniqueId
				+ "&TEMP_FOLDER=Temp&TARGET_WINDOW=DOCINFO_DEF&APPLICATION_TYPE=LOTUS_NOTES\" \"open=CurrentWindow\""), lines(LAUNCH_LOG, 1));
	}

	@Test
	void savingInTheDocumentViewTakesTheOpenedMailOnly() throws Exception {
		// In the document view only the opened mail (index 1, the sent one) is saved, even though
		// both mails are selected.
		storeSettings(true, "CompleteEmail");
		window.selectMails(0, 1);
		window.openMail(1);

		click("IFS", "Save as New Document");

		File[] documents = exported("Office Add-In temp files");
		assertEquals("Re planbudget.EML", documents[0].getName());
		assertEquals(1, documents.length);
		assertEquals(1, lines(LAUNCH_LOG, 1).size());

		storeSettings(true, "CompleteEmail");
		window.showPerspective(ClientWindow.MAIL);
		// Leaving the document view and returning leaves no mail opened, so the test expects the
		// save to write nothing and launch nothing.
		window.showPerspective(ClientWindow.DOCUMENT);
		click("IFS", "Save as New Document");

		assertEquals(0, exported("Office Add-In temp files").length);
		// Waits 300 ms so that a launch started in the background would have had time to write the
		// log before its absence is checked.
		Thread.sleep(300);
		assertFalse(LAUNCH_LOG.exists());
	}

	@Test
	void theSaveOptionsDialogChoosesAttachmentsOrCancelsFromTheCommand() throws Exception {
		// AskMeEveryTime makes the save open the options dialog. onShell is registered before the
		// click because the dialog runs its own event loop, and the timer finds it and presses its
		// buttons there.
		storeSettings(true, "AskMeEveryTime");
		window.showPerspective(ClientWindow.MAIL);
		window.selectMails(0);
		onShell("Attachment Save Options", shell -> {
			press(shell, "Only save the attachments");
			press(shell, "OK");
		});

		// The same save is reached through the Commands menu.
		click("Commands", "Save as New Document");

		assertEquals("figures.csv", exported("Office Add-In temp files")[0].getName());
		assertEquals(1, lines(LAUNCH_LOG, 1).size());

		// Tries two ways of dismissing the dialog: the Cancel button and closing the shell.
		// Settings are stored again in each round so the check-out folder and the launch log start
		// empty.
		for (Consumer<Shell> cancel : List.<Consumer<Shell>>of(shell -> press(shell, "Cancel"), Shell::close)) {
			storeSettings(true, "AskMeEveryTime");
			onShell("Attachment Save Options", cancel);
			click("Commands", "Save as New Document");

			assertEquals(0, exported("Office Add-In temp files").length);
			Thread.sleep(300);
			assertFalse(LAUNCH_LOG.exists());
		}
	}
}

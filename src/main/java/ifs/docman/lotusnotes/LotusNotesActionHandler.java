/*
 * Exports the selected or opened Lotus Notes documents to a local file store and then launches the
 * IFS application to create documents from them. saveDocument loads the user's registry settings,
 * prepares folders, decides whether only attachments are saved, and exports each document through
 * exportDocument, which runs a Notes session job and blocks until it ends. Only if every export
 * succeeds is the application launched with a dlgCreateDocuments URL carrying the store's unique
 * id. selectionChanged sets actionType, the tooltip and the enabled state from the current
 * perspective, and run later dispatches on that actionType.
 */
package ifs.docman.lotusnotes;

import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.notes.java.ui.views.NotesUIDocumentEntry;

import ifs.docman.lotusnotes.enumerations.EmailSaveOptions;
import ifs.docman.lotusnotes.io.DirectoryManager;
import ifs.docman.lotusnotes.io.DocumentWriter;
import ifs.docman.lotusnotes.localization.TextTranslator;
import ifs.docman.lotusnotes.model.RegistryObjectModel;
import ifs.docman.lotusnotes.net.IeeComProvider;
import ifs.docman.lotusnotes.persistance.UserSettingsManager;
import ifs.docman.lotusnotes.perspective.CurrentPerspective;
import ifs.docman.lotusnotes.ui.AttachmentSaveOptionsDialog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class LotusNotesActionHandler extends AbstractHandler implements IWorkbenchWindowActionDelegate, IHandler {

	/**
	 * Codes for the two actions this handler can run, stored in actionType.
	 */
	public static final int SAVE_DOCUMENT = 0x1;
	public static final int SEND_AND_SAVE = 0x2;

	/**
	 * Set by selectionChanged from the active perspective and read by run; it starts at 0, which
	 * matches no case, so run does nothing before the first selection change.
	 */
	private int actionType;

	/**
	 * Command-handler entry point: every execution saves, whatever actionType holds, and returns
	 * null as the command result.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		saveDocument();
		return null;
	}



	public static void saveDocument() {
		RegistryObjectModel registryModel = null;
		// Each of the three reflective exceptions from loading is printed and swallowed; the
		// finally block then substitutes a default RegistryObjectModel, so the rest of the method
		// never sees null.
		try {
			registryModel = UserSettingsManager.loadFromRegistry();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} finally {
			// Fall back to default settings if the registry could not be read
			if (registryModel == null) {
				registryModel = new RegistryObjectModel();
			}
		}
		// Read before any dialog opens, though the list is only used in the mail perspective.
		List<NotesUIDocumentEntry> selectedNotesDocumentList = LotusNotesManager.getSelectedNotesDocuments();

		DirectoryManager.createFileStoreFolders(registryModel.LocalCheckoutPath);

		DocumentWriter.createFolders(DirectoryManager.fileStorePath);
		// A child shell of the active workbench window parents the options dialog; it is disposed
		// both on the cancel return and at the end of the method.
		Shell shellOfActiveWorkbench = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());

		// Starts true and is ANDed with each export result, so with no exports at all (empty
		// selection or another perspective) the application is still launched.
		boolean selectedDocumentExportSuccess = true;

		AttachmentSaveOptionsDialog attachmentSaveOptionsDialog = new AttachmentSaveOptionsDialog(shellOfActiveWorkbench);

		// The setting is matched case-insensitively; AttachmentsOnly forces attachment-only
		// export, and any other value, including null, exports whole documents without asking.
		if (EmailSaveOptions.AskMeEveryTime.toString().equalsIgnoreCase(registryModel.EmailSaveOptions)) {
			// Preset to false before opening; the dialog's cancelled and onlySaveAttachments
			// fields are read back once open returns.
			attachmentSaveOptionsDialog.onlySaveAttachments = false;
			attachmentSaveOptionsDialog.open();

			// If cancel is clicked then abort the export
			if (attachmentSaveOptionsDialog.cancelled) {
				shellOfActiveWorkbench.dispose();
				return;
			}
		}
		else if (EmailSaveOptions.AttachmentsOnly.toString().equalsIgnoreCase(registryModel.EmailSaveOptions)) {
			attachmentSaveOptionsDialog.onlySaveAttachments = true;
		} else {
			attachmentSaveOptionsDialog.onlySaveAttachments = false;
		}

		if ((CurrentPerspective.MAIL).equals(CurrentPerspective.getName())) {
			for(NotesUIDocumentEntry selectedNotesDocument: selectedNotesDocumentList) {
				// Compound &= always evaluates its right side, so a failed export does not stop
				// the remaining documents from being exported, while the flag stays false once any
				// export fails.
				selectedDocumentExportSuccess &= exportDocument(selectedNotesDocument.getDocumentData(),  DirectoryManager.fileStorePath,
						attachmentSaveOptionsDialog.onlySaveAttachments);
			}
		}
		else if ((CurrentPerspective.NOTES_VIEW).equals(CurrentPerspective.getName())) {
			// getOpenedDocument returns null when the current element is not a document; open then
			// throws inside the job, which reports a cancel status and makes this false.
			selectedDocumentExportSuccess &= exportDocument(LotusNotesManager.getOpenedDocument(),  DirectoryManager.fileStorePath,
					attachmentSaveOptionsDialog.onlySaveAttachments);
		}

		if (selectedDocumentExportSuccess)
		{
			IeeComProvider comProvider = new IeeComProvider(registryModel.IsClickOnceDeployed);
			try {
				Vector<String> queryParamList = new Vector<String>();
				Vector<String> queryParamValueList = new Vector<String>();

				// In the ClickOnce case the inner parameters are joined with %26, the encoded
				// ampersand, and the id is URL-encoded as UTF-8, so the whole dlgCreateDocuments
				// string stays the single value of url; the launch target is then IeeUrl.
				if (registryModel.IsClickOnceDeployed)
				{

					queryParamList.add("url");
					queryParamValueList.add("ifsapf:dlgCreateDocuments?ACTIONS=TRUE%26PATH=" +
							URLEncoder.encode(DirectoryManager.uniqueId, "UTF-8") +
							"%26TEMP_FOLDER=" + DirectoryManager.DEFAULT_TEMP_PATH +
							"%26TARGET_WINDOW=DOCINFO_DEF" +
							"%26APPLICATION_TYPE=LOTUS_NOTES");
				}
				else
				{
					// Otherwise plain ampersands are used, an extra open parameter with value
					// CurrentWindow is passed, and the launch target is IeePath.
					queryParamList.add("url");
					queryParamValueList.add("ifsapf:dlgCreateDocuments?ACTIONS=TRUE&PATH=" +
							DirectoryManager.uniqueId +
							"&TEMP_FOLDER=" + DirectoryManager.DEFAULT_TEMP_PATH +
							"&TARGET_WINDOW=DOCINFO_DEF" +
							"&APPLICATION_TYPE=LOTUS_NOTES");
					queryParamList.add("open");
					queryParamValueList.add("CurrentWindow");
				}

				comProvider.LaunchApplication((registryModel.IsClickOnceDeployed ? registryModel.IeeUrl : registryModel.IeePath), queryParamList, queryParamValueList);
			} catch (IOException ex) {
				// An IOException from encoding or launching is printed and shown in an error
				// dialog on the default shell.
				ex.printStackTrace();
				ifs.docman.lotusnotes.ui.Error.setDefaultShell();
				ifs.docman.lotusnotes.ui.Error.showError(ex.getMessage());
			}
		}
		shellOfActiveWorkbench.dispose();

	}

	/**
	 * Runs the export of one document on the Notes thread and blocks the caller through join until
	 * the job finishes; returns true only when the job's status is OK.
	 */
	private static boolean exportDocument(final NotesDocumentData currentDocument, final String fileStorePath, final boolean bOnlySaveAttachments)
	{
		NotesSessionJob documentExportJob = new NotesSessionJob("IFS DocumentManagement Email Exporter Task"){

			// Held on the job so the finally block can recycle it; it stays null if open throws,
			// and recycling is then skipped.
			Document lotusNotesDocument;
			@Override
			protected IStatus runInNotesThread(Session session, IProgressMonitor iProgressMonitor) throws NotesException {


				try {
					// MIME conversion is switched off for the export and switched back on in
					// finally, whether the write succeeds or throws.
					session.setConvertMIME(false);
					lotusNotesDocument = currentDocument.open(session);
					DocumentWriter.WriteDocument(session, lotusNotesDocument, fileStorePath, bOnlySaveAttachments);
					return Status.OK_STATUS;
				} catch (Exception ex) {
					// Any failure, from open or from the write, is printed and turned into
					// CANCEL_STATUS, which makes exportDocument return false.
					System.out.println(ex.getMessage());
					ex.printStackTrace();
					return Status.CANCEL_STATUS;
				} finally {
					session.setConvertMIME(true);
					if (lotusNotesDocument != null)
						lotusNotesDocument.recycle();
				}
			}

		};
		documentExportJob.schedule();
		try {
			documentExportJob.join();
		} catch (InterruptedException e1) {
		}

		if (documentExportJob.getResult().isOK())
			return true;
		else
			return false;
	}

	public static void sendAndSaveDocument() {
		System.out.println("********* Sending the lotus document and then saving it");
	}

	@Override
	public void init(IWorkbenchWindow window) {
	}

	@Override
	public void run(IAction action) {

		// Dispatches on the actionType recorded by the latest selectionChanged call.
		switch (this.actionType) {
		case SAVE_DOCUMENT:
			System.out.println("execute save new document from action button");
			saveDocument();
			break;
		case SEND_AND_SAVE:
			sendAndSaveDocument();
			System.out.println("execute sending mail and saving.. from action button");
			break;

		default:
			break;
		}

	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

		boolean bShowAction = false;
		final String perspectiveName = CurrentPerspective.getName();

		// NEW_MESSAGE sets SEND_AND_SAVE and its tooltip but leaves bShowAction false, so the
		// branch below disables the action and replaces that tooltip with the disabled text.
		if ((CurrentPerspective.NEW_MESSAGE).equals(perspectiveName)) {
			this.actionType = LotusNotesActionHandler.SEND_AND_SAVE;
			action.setToolTipText(TextTranslator.translate(String.format("%s: %s",
					"lotusnotes.mail.SendAndSave","Send message and save document")));
		}
		else if ((CurrentPerspective.MAIL).equals(perspectiveName)
				|| CurrentPerspective.NOTES_VIEW.equals(perspectiveName)) {
			// Only the mail and Notes view perspectives enable the action, with actionType
			// SAVE_DOCUMENT.
			this.actionType = LotusNotesActionHandler.SAVE_DOCUMENT;
			// String.format builds the key-and-default form the translator takes, here
			// "lotusnotes.mail.SaveAsNew: Save as New Document".
			action.setToolTipText(TextTranslator.translate(String.format("%s: %s",
					"lotusnotes.mail.SaveAsNew", "Save as New Document")));
			bShowAction = true;
		}

		if (bShowAction) {
			action.setEnabled(true);
		} else {
			// Any other perspective, NEW_MESSAGE included, gets the disabled tooltip and a
			// disabled action.
			action.setToolTipText(TextTranslator.translate(String.format("%s: %s",
					"lotusnotes.mail.Actiondisable", "Action is disable for this window")));
			action.setEnabled(false);
		}

	}


}

/*
 * Reads what the user is working on in Lotus Notes: getSelectedNotesDocuments filters the active
 * window's selection down to Notes document entries, and getOpenedDocument returns the data of the
 * document shown in the current Notes UI element. LotusNotesActionHandler uses the first in the
 * mail perspective and the second in the Notes view perspective.
 */
package ifs.docman.lotusnotes;

import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.ui.NotesUIElement;
import com.ibm.notes.java.ui.NotesUIWorkspace;
import com.ibm.notes.java.ui.documents.NotesUIDocument;
import com.ibm.notes.java.ui.views.NotesUIDocumentEntry;

import ifs.docman.lotusnotes.model.DocumentObjectModel;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;

public class LotusNotesManager {

	public static List<NotesUIDocumentEntry> getSelectedNotesDocuments() {
		// get the selected lotus notes document from header view..
		IWorkbenchWindow workbench = getActiveWorkbench();
		// The cast requires the current selection to be an IStructuredSelection.
		IStructuredSelection structuredSelection = (IStructuredSelection) workbench
				.getSelectionService().getSelection();

		// create a list of all the selected objects from header panel..
		List<Object> selectedItems = structuredSelection.toList();
		List<NotesUIDocumentEntry> selectedNotesDocuments = new LinkedList<NotesUIDocumentEntry>();

		// Items of other types are dropped, selection order is kept, and an empty selection gives
		// an empty list.
		for (Object selectedItem : selectedItems) {
			// find out the selected documents (there may other objects are selected, we need only selected documents.)
			if (selectedItem instanceof NotesUIDocumentEntry) {
				NotesUIDocumentEntry item = (NotesUIDocumentEntry) selectedItem;
				selectedNotesDocuments.add(item);
			}
		}

		return selectedNotesDocuments;

	}

	private static IWorkbenchWindow getActiveWorkbench() {
		// Resolved through the plugin activator on each call, so it follows whichever window is
		// active at that moment.
		return Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
	}

	private List<DocumentObjectModel> parseNotesDocument(List<NotesUIDocumentEntry> lotusNotesEmails) {
		notesDocumentsHaveAttachments(lotusNotesEmails);

		return null;
	}

	private boolean notesDocumentsHaveAttachments(List<NotesUIDocumentEntry> lotusNotesEmails) {

		return false;
	}

	public static NotesDocumentData getOpenedDocument() {
		NotesUIWorkspace workSpace = new NotesUIWorkspace();
		NotesUIElement currentElement = workSpace.getCurrentElement();
		// Any current element that is not a NotesUIDocument gives null.
		if (currentElement instanceof NotesUIDocument) {
			NotesUIDocument document = (NotesUIDocument) currentElement;
			return document.getDocumentData();
		}
		return null;
	}
}

/*
 * Stand-in for com.ibm.notes.java.ui.documents.NotesUIDocument of the Lotus Notes client's Java UI
 * API. Only the members the plug-in calls.
 */
package com.ibm.notes.java.ui.documents;

import com.ibm.notes.java.api.data.NotesDocumentData;
import com.ibm.notes.java.ui.NotesUIElement;

/**
 * A document opened in the client.
 */
public class NotesUIDocument implements NotesUIElement {

	private final NotesDocumentData documentData;

	/**
	 * Creates the opened document over its data.
	 */
	public NotesUIDocument(NotesDocumentData documentData) {
		this.documentData = documentData;
	}

	/**
	 * Returns the document's data.
	 */
	public NotesDocumentData getDocumentData() {
		return documentData;
	}
}

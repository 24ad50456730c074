/*
 * Stand-in for com.ibm.notes.java.ui.views.NotesUIDocumentEntry of the Lotus Notes client's Java
 * UI API. Only the members the plug-in calls.
 */
package com.ibm.notes.java.ui.views;

import com.ibm.notes.java.api.data.NotesDocumentData;

/**
 * A document's row in a view; what a view's selection holds.
 */
public class NotesUIDocumentEntry {

	private final NotesDocumentData documentData;

	/**
	 * Creates the row of a document.
	 */
	public NotesUIDocumentEntry(NotesDocumentData documentData) {
		this.documentData = documentData;
	}

	/**
	 * Returns the document's data.
	 */
	public NotesDocumentData getDocumentData() {
		return documentData;
	}
}

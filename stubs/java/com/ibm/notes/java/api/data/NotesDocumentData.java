/*
 * Stand-in for com.ibm.notes.java.api.data.NotesDocumentData of the Lotus Notes client's Java API:
 * the data of a mail kept as an .eml file. Only the members the plug-in calls.
 */
package com.ibm.notes.java.api.data;

import java.io.File;

import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * Identifies a document so that it can be opened through the back end.
 */
public class NotesDocumentData {

	private final File emlFile;

	/**
	 * Creates the data of the mail in the given file.
	 */
	public NotesDocumentData(File emlFile) {
		this.emlFile = emlFile;
	}

	/**
	 * Opens the document in the session, a fresh back-end document each time.
	 */
	public Document open(Session session) throws NotesException {
		return new Document(emlFile);
	}
}

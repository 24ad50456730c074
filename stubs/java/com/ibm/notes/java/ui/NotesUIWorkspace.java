/*
 * Stand-in for com.ibm.notes.java.ui.NotesUIWorkspace of the Lotus Notes client's Java UI API.
 * Only the members the plug-in calls, and the one the stand-in client window sets.
 */
package com.ibm.notes.java.ui;

/**
 * The Notes user interface workspace.
 */
public class NotesUIWorkspace {

	private static NotesUIElement currentElement;

	/**
	 * Returns the element that has the focus.
	 */
	public NotesUIElement getCurrentElement() {
		return currentElement;
	}

	/**
	 * Stand-in only: the client window tells which element has the focus.
	 */
	public static void setCurrentElement(NotesUIElement element) {
		currentElement = element;
	}
}

/*
 * Stand-in for com.ibm.notes.java.ui.NotesUIElement of the Lotus Notes client's Java UI API.
 */
package com.ibm.notes.java.ui;

/**
 * An element of the Notes user interface: a view or an opened document.
 */
public interface NotesUIElement {
}

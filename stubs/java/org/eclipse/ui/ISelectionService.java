/*
 * Stand-in for org.eclipse.ui.ISelectionService of the Lotus Notes client's Eclipse workbench.
 * Only the members the plug-in calls.
 */
package org.eclipse.ui;

import org.eclipse.jface.viewers.ISelection;

/**
 * Tracks the selection of the window's active part.
 */
public interface ISelectionService {

	/**
	 * Returns the current selection.
	 */
	ISelection getSelection();
}

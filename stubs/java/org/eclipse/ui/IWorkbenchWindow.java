/*
 * Stand-in for org.eclipse.ui.IWorkbenchWindow of the Lotus Notes client's Eclipse workbench.
 * Only the members the plug-in calls.
 */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * A workbench window.
 */
public interface IWorkbenchWindow {

	/**
	 * Returns the window's shell.
	 */
	Shell getShell();

	/**
	 * Returns the active page, or null.
	 */
	IWorkbenchPage getActivePage();

	/**
	 * Returns the window's selection service.
	 */
	ISelectionService getSelectionService();
}

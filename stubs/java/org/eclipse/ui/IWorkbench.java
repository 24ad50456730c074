/*
 * Stand-in for org.eclipse.ui.IWorkbench of the Lotus Notes client's Eclipse workbench. Only the
 * members the plug-in calls.
 */
package org.eclipse.ui;

/**
 * The workbench.
 */
public interface IWorkbench {

	/**
	 * Returns the active window, or null when none is active.
	 */
	IWorkbenchWindow getActiveWorkbenchWindow();
}

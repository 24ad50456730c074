/*
 * Stand-in for org.eclipse.ui.IWorkbenchWindowActionDelegate of the Lotus Notes client's Eclipse
 * workbench. Only the members the plug-in implements.
 */
package org.eclipse.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;

/**
 * The delegate of an action that a plug-in adds to a workbench window.
 */
public interface IWorkbenchWindowActionDelegate {

	/**
	 * Called once with the window the action belongs to.
	 */
	void init(IWorkbenchWindow window);

	/**
	 * Runs the action.
	 */
	void run(IAction action);

	/**
	 * Called when the selection or the perspective changes, so the delegate can update the action.
	 */
	void selectionChanged(IAction action, ISelection selection);
}

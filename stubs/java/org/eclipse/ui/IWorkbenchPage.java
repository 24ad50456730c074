/*
 * Stand-in for org.eclipse.ui.IWorkbenchPage of the Lotus Notes client's Eclipse workbench. Only
 * the members the plug-in calls.
 */
package org.eclipse.ui;

/**
 * A page of a workbench window.
 */
public interface IWorkbenchPage {

	/**
	 * Returns the page's current perspective.
	 */
	IPerspectiveDescriptor getPerspective();
}

/*
 * Stand-in for org.eclipse.ui.PlatformUI of the Lotus Notes client's Eclipse workbench, which
 * cannot run outside its platform. Only the members the plug-in calls.
 */
package org.eclipse.ui;

/**
 * Gives access to the running workbench, which the stand-in client window hands in.
 */
public final class PlatformUI {

	private static IWorkbench workbench;

	private PlatformUI() {
	}

	/**
	 * Returns the running workbench.
	 */
	public static IWorkbench getWorkbench() {
		if (workbench == null) {
			throw new IllegalStateException("Workbench has not been created yet.");
		}
		return workbench;
	}

	/**
	 * Stand-in only: the host that creates the workbench registers it here.
	 */
	public static void setWorkbench(IWorkbench runningWorkbench) {
		workbench = runningWorkbench;
	}
}

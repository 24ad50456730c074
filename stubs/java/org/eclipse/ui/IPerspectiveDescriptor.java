/*
 * Stand-in for org.eclipse.ui.IPerspectiveDescriptor of the Lotus Notes client's Eclipse
 * workbench. Only the members the plug-in calls.
 */
package org.eclipse.ui;

/**
 * Describes a perspective.
 */
public interface IPerspectiveDescriptor {

	/**
	 * Returns the label shown to the user.
	 */
	String getLabel();

	/**
	 * Returns the perspective id.
	 */
	String getId();
}

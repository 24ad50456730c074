/*
 * Stand-in for org.eclipse.ui.plugin.AbstractUIPlugin of the Lotus Notes client's Eclipse
 * workbench. Only the members the plug-in calls; the bundle's files are read from the class path.
 */
package org.eclipse.ui.plugin;

import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

/**
 * Base class of a plug-in with a user interface.
 */
public abstract class AbstractUIPlugin {

	/**
	 * Called by the host when the plug-in starts.
	 */
	public void start(BundleContext context) throws Exception {
	}

	/**
	 * Returns the running workbench.
	 */
	public IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	/**
	 * Returns a descriptor of a file of the plug-in, or null when there is no such file. The
	 * stand-in loads one plug-in, whose files lie on the class path, so the id is not used.
	 */
	public static ImageDescriptor imageDescriptorFromPlugin(String pluginId, String imageFilePath) {
		URL url = AbstractUIPlugin.class.getResource(imageFilePath.startsWith("/") ? imageFilePath : "/" + imageFilePath);
		return (url == null) ? null : ImageDescriptor.createFromURL(url);
	}
}

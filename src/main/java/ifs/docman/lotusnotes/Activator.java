package ifs.docman.lotusnotes;

import ifs.docman.lotusnotes.localization.TranslationLocator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator extends AbstractUIPlugin {

	/** The plug-in ID, the Bundle-SymbolicName of the manifest. */
	public static final String PLUGIN_ID = "ifs.docman.lotusnotes";

	/** The shared instance. */
	private static Activator plugin;

	/**
	 * Starts the plug-in. The localization files are put in place here, before any text is
	 * translated, because TextTranslationCache reads them when it loads.
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		TranslationLocator.init();
	}

	/**
	 * Returns the shared instance.
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path, with or
	 * without a leading slash.
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}
}

/*
 * Stand-in for com.ibm.rcp.ui.browser.BrowserFactory of the Lotus Notes client's embedded
 * browser. Only the members the plug-in calls.
 */
package com.ibm.rcp.ui.browser;

import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Opens embedded browser views.
 */
public class BrowserFactory {

	/**
	 * Opens a browser view with the given configuration in the page and returns it.
	 */
	public static EmbeddedBrowser launch(IWorkbenchPage page, Map configuration, String id) {
		return new EmbeddedBrowser(id);
	}
}

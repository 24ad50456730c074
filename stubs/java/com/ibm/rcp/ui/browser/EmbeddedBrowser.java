/*
 * Stand-in for com.ibm.rcp.ui.browser.EmbeddedBrowser, the Lotus Notes client's embedded browser.
 * A renderer is not rebuilt: it prints the browser id and the address it is given.
 */
package com.ibm.rcp.ui.browser;

/**
 * A browser view inside the client.
 */
public class EmbeddedBrowser {

	private final String id;

	EmbeddedBrowser(String id) {
		this.id = id;
	}

	/**
	 * Shows the page at the address.
	 */
	public void setUrl(String url) {
		System.out.println("EmbeddedBrowser " + id + ": " + url);
	}
}

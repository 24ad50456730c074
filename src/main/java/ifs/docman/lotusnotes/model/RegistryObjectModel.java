/*
 * Plain holder of language, path, URL, deployment and email-save settings.
 */
package ifs.docman.lotusnotes.model;

public class RegistryObjectModel {
	public String Language;
	public String DocumentationBaseUrl;
	public String LocalCheckoutPath;
	public String IeePath;
	public String IeeUrl;
	public boolean IsClickOnceDeployed;
	public String EmailSaveOptions;
}

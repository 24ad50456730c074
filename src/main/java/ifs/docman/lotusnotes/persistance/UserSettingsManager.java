/*
 * Reads and writes the document-management user settings as string values under one key in the
 * current user's Windows registry, through RegistryManager. A static initializer creates the key
 * when the class loads. loadFromRegistry fills a RegistryObjectModel and supplies defaults for
 * some empty values, and storeInRegistry writes the same value names back. read and write give
 * direct access to any single value under that key, and the public methods declare
 * RegistryManager's reflection exceptions.
 */
package ifs.docman.lotusnotes.persistance;

import ifs.docman.lotusnotes.enumerations.EmailSaveOptions;
import ifs.docman.lotusnotes.io.RegistryManager;
import ifs.docman.lotusnotes.model.RegistryObjectModel;

import java.lang.reflect.InvocationTargetException;

public class UserSettingsManager {

    // Windows registry root HKEY_CURRENT_USER
    private static final int HKEY_CURRENT_USER = 0x80000001;

    /**
     * Key path relative to HKEY_CURRENT_USER; every value this class reads or writes lives
     * directly under it.
     */
    private static final String USER_SETTINGS_REGISTRY_KEY = "Software\\IFS\\Document Management\\Settings";

    /**
     * Stored text for the IsClickOnceDeployed flag; loading compares it case-sensitively against
     * YES.
     */
    private static final String IS_CLICK_ONCE_DEPLOYED_SELECTED_VALUE = "YES";
    private static final String IS_CLICK_ONCE_DEPLOYED_NOT_SELECTED_VALUE = "NO";

    static {
	// Runs once at class load; failures are only printed, so the class still loads even if the key
	// was not created.
	try {
	    RegistryManager.createKey(HKEY_CURRENT_USER,
		    USER_SETTINGS_REGISTRY_KEY);
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	} catch (InvocationTargetException e) {
	    e.printStackTrace();
	}
    }

    public static RegistryObjectModel loadFromRegistry()
	    throws IllegalArgumentException, IllegalAccessException,
	    InvocationTargetException {

	RegistryObjectModel model = new RegistryObjectModel();

	String currentLanguage = RegistryManager.readString(
		HKEY_CURRENT_USER, USER_SETTINGS_REGISTRY_KEY,
		"Language");
	// A missing or empty language falls back to "en".
	if (currentLanguage == null || "".equals(currentLanguage)) {
	    currentLanguage = "en";
	}
	model.Language = currentLanguage;

	// DocumentationBaseUrl, DocumentFolder, IeePath and IeeUrl are copied exactly as read, with no
	// default.
	model.DocumentationBaseUrl = RegistryManager.readString(
		HKEY_CURRENT_USER, USER_SETTINGS_REGISTRY_KEY,
		"DocumentationBaseUrl");

	// The registry value is named DocumentFolder but maps to LocalCheckoutPath.
	model.LocalCheckoutPath = RegistryManager.readString(
		HKEY_CURRENT_USER, USER_SETTINGS_REGISTRY_KEY,
		"DocumentFolder");

	model.IeePath = RegistryManager.readString(
		HKEY_CURRENT_USER, USER_SETTINGS_REGISTRY_KEY,
		"IeePath");

	model.IeeUrl = RegistryManager.readString(
		HKEY_CURRENT_USER, USER_SETTINGS_REGISTRY_KEY,
		"IeeUrl");

	String isClickOnceDeployed = RegistryManager.readString(
		HKEY_CURRENT_USER, USER_SETTINGS_REGISTRY_KEY,
		"IsClickOnceDeployed");

	// A missing value counts as deployed; any stored text other than exactly YES, such as "yes" or
	// "NO", loads as false.
	if (isClickOnceDeployed == null || "".equals(isClickOnceDeployed)) {
	    isClickOnceDeployed = IS_CLICK_ONCE_DEPLOYED_SELECTED_VALUE;
	}
	model.IsClickOnceDeployed = IS_CLICK_ONCE_DEPLOYED_SELECTED_VALUE
		.equals(isClickOnceDeployed);

	String emailSaveOptions = RegistryManager.readString(
		HKEY_CURRENT_USER, USER_SETTINGS_REGISTRY_KEY,
		"EmailSaveOptions");

	// Defaults to the text of EmailSaveOptions.CompleteEmail; the stored string is not checked
	// against the enum.
	if (emailSaveOptions == null || "".equals(emailSaveOptions)) {
	    emailSaveOptions = EmailSaveOptions.CompleteEmail.toString();
	}
	model.EmailSaveOptions = emailSaveOptions;

	return model;
    }

    public static void storeInRegistry(RegistryObjectModel model)
	    throws IllegalArgumentException, IllegalAccessException,
	    InvocationTargetException {

	RegistryManager.writeStringValue(HKEY_CURRENT_USER,
		USER_SETTINGS_REGISTRY_KEY, "Language", model.Language);

	RegistryManager.writeStringValue(HKEY_CURRENT_USER,
		USER_SETTINGS_REGISTRY_KEY, "DocumentationBaseUrl",
		model.DocumentationBaseUrl);

	RegistryManager.writeStringValue(HKEY_CURRENT_USER,
		USER_SETTINGS_REGISTRY_KEY, "DocumentFolder",
		model.LocalCheckoutPath);

	RegistryManager.writeStringValue(HKEY_CURRENT_USER,
		USER_SETTINGS_REGISTRY_KEY, "IeePath", model.IeePath);

	RegistryManager.writeStringValue(HKEY_CURRENT_USER,
		USER_SETTINGS_REGISTRY_KEY, "IeeUrl", model.IeeUrl);

	// The boolean is written as YES or NO, which loadFromRegistry reads back to the same value.
	RegistryManager.writeStringValue(
		HKEY_CURRENT_USER, USER_SETTINGS_REGISTRY_KEY,
		"IsClickOnceDeployed",
		model.IsClickOnceDeployed ? IS_CLICK_ONCE_DEPLOYED_SELECTED_VALUE
			: IS_CLICK_ONCE_DEPLOYED_NOT_SELECTED_VALUE);

	RegistryManager.writeStringValue(HKEY_CURRENT_USER,
		USER_SETTINGS_REGISTRY_KEY, "EmailSaveOptions",
		model.EmailSaveOptions);
    }

    /**
     * Writes one named value under the settings key without going through the model.
     */
    public static void write(String key, String value)
	    throws IllegalArgumentException, IllegalAccessException,
	    InvocationTargetException {
	RegistryManager.writeStringValue(HKEY_CURRENT_USER,
		USER_SETTINGS_REGISTRY_KEY, key, value);
    }

    /**
     * Returns the raw stored string with none of loadFromRegistry's defaults applied.
     */
    public static String read(String key) throws IllegalArgumentException,
	    IllegalAccessException, InvocationTargetException {
	return RegistryManager.readString(HKEY_CURRENT_USER,
		USER_SETTINGS_REGISTRY_KEY, key);
    }

}

/*
 * Keeps the interface texts for one language at a time, plus the list of languages that can be
 * chosen, all in static state shared by every instance. On class load, the language list is read
 * from an XML file whose language elements carry an ifsCode attribute. Only languages that have a
 * translation file are kept. changeLanguage and init fill the text map from the chosen language's
 * XML file, and init does so only when that file's lastModified differs from the stamp stored at
 * the last load. ResourceBundle lookups on any instance then read the same static map.
 */
package ifs.docman.lotusnotes.localization;

import ifs.docman.lotusnotes.persistance.UserSettingsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * This class represents a storage of cached translations.
 * Every time the system accesses any of cached translations, 
 * it tests whether the translation file has been changed in a meantime
 * and if so, gets the entries for the translations.
 */
public class TextTranslationCache extends ResourceBundle {

	private static File currentTranslationFile;
	private static String currentLanguage = "";

	/**
	 * Keyed by language key, holding the translation file's lastModified as a string. After any
	 * reload it holds only the current language.
	 */
	private static HashMap<String, String> timeStampsForLanguages = new HashMap<String, String>();
	private static HashMap<String, String> TextsCachedFromFile = new HashMap<String, String>();
	/**
	 * Receives entries whose key starts with "extensions"; they are kept out of the text map and
	 * so out of ResourceBundle lookups.
	 */
	private static HashMap<String, String> Extensions = new HashMap<String, String>();
	/**
	 * Parallel arrays: index k in one matches index k in the other.
	 */
	private static String[] supportedLanKeys, supportedLanValues;
	/**
	 * Empty until the first parse, so the first call to loadSupportedLanguages always reads the
	 * file.
	 */
	private static String timeStampSupportedLanFile = "";

	static {
		// Runs once, when the class loads. TranslationLocator.init must have run before then, or
		// getSupportedLanguageFile returns null and both arrays stay unset.
		loadSupportedLanguages();
	};

	// Sets current translation by Language
	public static boolean changeLanguage(String languageKey) {

		// getTranslationFile copies the file out of the packaged resources when it exists only
		// there.
		currentTranslationFile = TranslationLocator.getTranslationFile(languageKey);

		if (!currentTranslationFile.exists()) {

			// translate takes "tag: fallback text"; the part after ": " is shown when the tag has
			// no translation.
			String errorMessage = TextTranslator.translate("TextTranslationCache.file.not.exist: Translation file for selected language does not exist");
			ifs.docman.lotusnotes.ui.Error.showError(errorMessage);

			return false;
		} 
		else {
			// Set before updateTexts, which stores the file's timestamp under currentLanguage.
			setCurrentLanguage(languageKey);
			updateTexts();
			return true;
		}
	}
	

	/**
	 * Returns the position of a language key, or -1 when it is null or not listed; with keys
	 * {"de","en"}, "en" gives 1. The loop bound uses the values array, which always has the same
	 * length as the keys.
	 */
	public static int getLanguageKeyIndex(String key) {
		// gets Language Key index for key.

		if (key != null) {
			for (int k = 0; k < supportedLanValues.length; k++) {
				if (key.equals(supportedLanKeys[k])) {
					return k;
				}
			}
			return -1;
		} 
		else {
			return -1;
		}
	}


	/**
	 * Maps a display name back to its key, giving "" when the name is not listed.
	 */
	public static String getLanguageKey(String value) {
		//Gets Language Key for language name.

		if (value != null) {
			for (int k = 0; k < supportedLanValues.length; k++) {
				if (value.equals(supportedLanValues[k])) {
					return supportedLanKeys[k];
				}
			}
			return "";
		} 
		else {
			return "";
		}
	}

	/**
	 * Unlike getLanguageKeyIndex, a null or unknown name gives 0, not -1, so it falls back to the
	 * first entry.
	 */
	public static int getLanguageValueIndex(String value) {
		//Gets Language name index for Key.

		if (value != null) {
			for (int k = 0; k < supportedLanValues.length; k++) {
				if (value.equals(supportedLanValues[k])) {
					return k;
				}
			}
			return 0;
		} 
		else {
			return 0;
		}
	}
	
	/**
	 * Returns the array itself, so callers see any later reload and must not modify it.
	 */
	public static String[] getSupportedLanKeys() {
		return supportedLanKeys;
	}
	
	
	public static String[] getSupportedLanValues() {
		return supportedLanValues;
	}
	
	
	/**
	 * Parses the language list only when the file's lastModified differs from the last parse.
	 * Otherwise the arrays keep their earlier contents.
	 */
	private static void loadSupportedLanguages() {

		File supportedLanFile = null;
		InputStream inputStream = null;
		XMLInputFactory factory;
		XMLStreamReader reader;


		supportedLanFile = TranslationLocator.getSupportedLanguageFile();

		if (supportedLanFile != null && supportedLanFile.isFile()) {

			String timeStamp = "" + supportedLanFile.lastModified();

			if (!timeStampSupportedLanFile.equals(timeStamp)) {  //check is file modified.

				timeStampSupportedLanFile = timeStamp;

				try {
					try{

						HashMap<String, String> supportedLanguages = new HashMap<String, String>();


						inputStream = new FileInputStream(supportedLanFile);
						factory = XMLInputFactory.newInstance();
						// do not resolve external entities
						factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
						reader = factory.createXMLStreamReader(inputStream);

						String key = "";
						String value = "";

						while (reader.hasNext()) {

							int eventType = reader.next();

							// An exception on one event, such as getElementText meeting a nested
							// element, is dropped and parsing moves on to the next event.
							try {

								if ((eventType == XMLStreamConstants.START_ELEMENT)
										&& "language".equals(reader.getLocalName())) {

									key = reader.getAttributeValue("", "ifsCode");
									key = (key != null) ? key : "";
									// getElementText moves the reader to the element's end tag, so
									// the next event comes after it.
									value = reader.getElementText();
									value = (value != null) ? value : "";

								}

								// key keeps its last value across events, so the same pair is put
								// again on each event until the next language element; map
								// semantics make the repeats harmless.
								if (key != null && !"".equals(key)) {

									supportedLanguages.put(key, value);

								}

							} catch (Exception e) {
							}
						}
						reader.close();

						// Entry order follows the HashMap, not the file.
						Object[] objectKeys = supportedLanguages.entrySet().toArray();

						supportedLanKeys = new String[objectKeys.length];
						supportedLanValues = new String[supportedLanKeys.length];


						for (int k = 0; k < supportedLanKeys.length; k++) {

							// The entry prints as "key=value", e.g. "de=Deutsch". Only the first
							// '=' splits, so a value may hold '=' or be empty.
							String[] tempStrArray = objectKeys[k].toString().split("=", 2);

							// Languages with no translation file leave null slots, which
							// removeUnsupportedLanguages drops.
							if(TranslationLocator.getTranslationFile(tempStrArray[0]).exists()){
								supportedLanKeys[k] = tempStrArray[0];
								supportedLanValues[k] = tempStrArray[1];
							}

							System.out.println("(" + supportedLanKeys[k] + "," + supportedLanValues[k] + ")");

						}
						
						removeUnsupportedLanguages();

					} 
					catch (XMLStreamException e) {
						System.out.println("issue in reading timeStampSupportedLanFile: " + e);
					}

				} catch (FileNotFoundException e) {
				} finally {
					TranslationLocator.close(inputStream);
				}
			}
		} 
		
	}

	/**
	 * Compacts the parallel arrays in two passes: count the non-empty keys, then copy them in
	 * order. Keys {"de", null, "fr"} with values {"Deutsch", null, "Français"} become {"de","fr"}
	 * and {"Deutsch","Français"}.
	 */
	private static void removeUnsupportedLanguages() {

		int count = 0;
		for (int k = 0; k < supportedLanKeys.length; k++) {

			if(supportedLanKeys[k] != null && !supportedLanKeys[k].equals("")){
				count++;
			}


		}

		String[] tempSupportedLanKeys = new String[count];
		String[] tempSupportedLanValues = new String[count];

		count = 0;

		for (int k = 0; k < supportedLanKeys.length; k++) {

			if(supportedLanKeys[k] != null && !("".equals(supportedLanKeys[k]))){
				tempSupportedLanKeys[count] = supportedLanKeys[k];
				tempSupportedLanValues[count++] = supportedLanValues[k];
			}


		}

		supportedLanKeys = tempSupportedLanKeys;
		supportedLanValues = tempSupportedLanValues;

	}

	/**
	 * Rebuilds the text map from the current translation file. An Attribute element's name
	 * attribute sets the key, and a following Text element supplies the value. <Attribute
	 * name="ok"><Text>OK</Text></Attribute> stores ok → OK.
	 */
	private static void updateTexts() {
		System.out.println("TextTranslationCache#updateTexts .........");

		InputStream inputStream;
		XMLInputFactory factory;
		XMLStreamReader reader;

		if(currentTranslationFile != null){

			inputStream = null;
			try {
				try {
					inputStream = new FileInputStream(currentTranslationFile);
				} catch (FileNotFoundException e) {
				}

				factory = XMLInputFactory.newInstance();
				// do not resolve external entities
				factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);

				reader = factory.createXMLStreamReader(inputStream);

				String key = "";
				String value = "";
				boolean ValueGet = false;

				// Cleared first, so keys missing from the new file stop resolving.
				TextsCachedFromFile.clear();
				// Only the language loaded now has current texts, so init reloads any other one.
				timeStampsForLanguages.clear();
				timeStampsForLanguages.put(currentLanguage, "" + currentTranslationFile.lastModified());

				while (reader.hasNext()) {

					int eventType = reader.next();

					try {

						if (eventType == XMLStreamConstants.START_ELEMENT) {


							if ("Attribute".equals(reader.getLocalName())) {

								key = reader.getAttributeValue("", "name");
								key = (key != null) ? key : "";

							} else if ("Text".equals(reader.getLocalName())) {

								value = reader.getElementText();
								value = (value != null) ? value : "";
								ValueGet = true;

							}
						}

						// key is not reset after a store, so a Text element with no new Attribute
						// before it overwrites the previous key's value. ValueGet makes each Text
						// stored once.
						if (key != null && !"".equals(key) && ValueGet) {

							if (key.startsWith("extensions")) {
								Extensions.put(key, value);
							} else {
								TextsCachedFromFile.put(key, value);
							}

							ValueGet = false;
						}

					} catch (Exception e) {
					}
				}
				reader.close();

			} 
			catch (XMLStreamException e) {
				System.out.println("issue in translation: " + e);
			}
			finally {
				TranslationLocator.close(inputStream);
			}

		}

	}


	// Gives the Attribute key
	@Override
	public Enumeration<String> getKeys() {

		// Keys come from the shared static map, so every instance reports the same set.
		return Collections.enumeration(TextsCachedFromFile.keySet());
	}

	// get the value for key.
	@Override
	protected Object handleGetObject(String key) {
		// A missing key gives null, which makes ResourceBundle.getString throw
		// MissingResourceException; TextTranslator checks containsKey first.
		return TextsCachedFromFile.get(key);
	}

	// The keys of the texts loaded now; ResourceBundle would otherwise keep the first language's
	// keys for containsKey after a language change.
	@Override
	protected Set<String> handleKeySet() {
		return TextsCachedFromFile.keySet();
	}

	/**
	 * Reloads texts when the language's texts are not the ones loaded, or its file's lastModified
	 * differs from the one stored when they were loaded.
	 */
	public void init() {

		System.out.println("init         " +  this);
		boolean updateTexts = false;
		currentLanguage = readStoredLanguage();
		currentTranslationFile = TranslationLocator.getTranslationFile(currentLanguage);

		if(!currentTranslationFile.exists()){
			return;
		}

		String timeStamp = "" + currentTranslationFile.lastModified(); // check for modified.

		// A language seen for the first time is always loaded.
		if (!timeStampsForLanguages.containsKey(currentLanguage)) {
			updateTexts = true; // check for update.
			timeStampsForLanguages.put(currentLanguage, timeStamp); // update timestamp.
		} else {
			if (!(timeStamp.equals(timeStampsForLanguages.get(currentLanguage)))) {  
				updateTexts = true;
			}
		}

		if (updateTexts) {
			updateTexts(); // update the texts from file.
		}
	}

	/**
	 * The stored setting may hold a key or a display name. A value that is not a known key is
	 * looked up as a display name, and the matching key is written back, so a stored "Deutsch"
	 * listed as "de" becomes "de". Any value that resolves to a key is rewritten.
	 */
	private String readStoredLanguage() {

		String storedLanguage = "";
		try{
			storedLanguage = UserSettingsManager.read("Language");
			boolean saveCurrLngInRegistry = true;

			if (storedLanguage == null || "".equals(storedLanguage)) {  
				// no stored language, nothing to save
				saveCurrLngInRegistry = false;
			} 
			else {
				if (getLanguageKeyIndex(storedLanguage) < 0) {

					storedLanguage = getLanguageKey(storedLanguage);
					if (storedLanguage == null || "".equals(storedLanguage)) {
						saveCurrLngInRegistry = false;
					}
				}
			}

			if(saveCurrLngInRegistry){
				UserSettingsManager.write("Language", storedLanguage);
			}

			return storedLanguage;

		}
		catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		catch(IllegalAccessException e){
			e.printStackTrace();
		}
		catch(InvocationTargetException e){
			e.printStackTrace();
		}

		// Reached only after one of the reflection errors from UserSettingsManager.
		return null;
	}

	private static void setCurrentLanguage(String languageKey) {
		currentLanguage = languageKey;
	}

	public static String getCurrentLanguage() {
		return currentLanguage;
	}


}

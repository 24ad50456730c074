/*
 * Resolves "tag: fallback" strings against the shared translation cache, which is loaded through
 * ResourceBundle.getBundle and initialised once on class load.
 */
package ifs.docman.lotusnotes.localization;

import java.util.ResourceBundle;

/* This class represents a translator of UI entities' texts */
public class TextTranslator {

	private final static TextTranslationCache translationCache;
	static {
		translationCache = (TextTranslationCache) ResourceBundle
				.getBundle("ifs.docman.lotusnotes.localization.TextTranslationCache");

		translationCache.init();	
	};

	public static String translate(String text) {
		// The text must contain ':' followed by one character, normally a space: "ok: OK" gives
		// tag "ok" and fallback "OK".
		String translationTag = text.substring(0, text.indexOf(":"));
		String translationText = text.substring(text.indexOf(":") + 2);
		String currentLanguage = TextTranslationCache.getCurrentLanguage();

		if (currentLanguage != null && !"".equals(currentLanguage) ){

			if (translationCache.containsKey(translationTag)) {
				return translationCache.getString(translationTag);
			}
			else {
				// A trailing "+" marks text that has no translation in the active language.
				return translationText + "+";
			}
		}
		else{
			return translationText;
		}
	}
}

/*
 * Resolves localization files in a folder under the user's APPDATA directory. Files are copied
 * there from the packaged /localization/ resources the first time they are needed. init creates
 * the folder and copies the supported-language list, which sets the file TextTranslationCache
 * reads on load. Translation files are named DEFAULT_TRANSLATION_FILENAME plus the language key
 * plus ".xml".
 */
package ifs.docman.lotusnotes.localization;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Locates and stores localization files.
 */
public class TranslationLocator {

	private static File supportedLanguageFile; 
	private static File defaultLanguageFile;
	private static File defaultTranslationFile;
	
	public static String DEFAULT_TRANSLATION_FILENAME = "DocmanLotusNotesWidget";
	
	public static void init(){
		
		File location = getLocalizationPath();
		
		if(!location.exists()){
			location.mkdirs();
		}
		
		copySupportedFiles();
		
	}

	/**
	 * Copies a packaged resource into the localization folder only when no file of that name
	 * exists; an existing file is returned untouched. On an IOException the partly written file is
	 * marked for deletion at exit and null is returned.
	 */
	private static File copyFile(String fileName){
		
		InputStream inStream = TranslationLocator.class.getResourceAsStream("/localization/" + fileName);

		File newFile = new File(getLocalizationPath(), fileName);
		if(!newFile.exists()){
	
			 try{
				newFile.createNewFile();
				 
				OutputStream os = new FileOutputStream(newFile.getAbsoluteFile());
				
				byte[] byteArray = new byte[1024];
				int byteRead = 0;
				while ((byteRead = inStream.read(byteArray)) != -1) {
					os.write(byteArray, 0, byteRead);
				}

				os.close();
				inStream.close();
				
				return newFile;
				
			}
			catch(IOException e){
				newFile.deleteOnExit();
				return null;
			}
		}
		else{
			close(inStream);
			return newFile;
		}
	}
	
	private static void copySupportedFiles() {
		
		supportedLanguageFile = copyFile("SupportedLanguages.xml");
		
	}
	
	
	/**
	 * With '\' as separator this is APPDATA joined with "\IFS\Document Management\Lotus Notes".
	 */
	private static File getBase() {
		
		String appData = System.getenv("APPDATA");
		return new File(
				appData, 
				String.format(
					"%1$s%2$s%1$s%3$s%1$s%4$s"
					, File.separatorChar
					, "IFS"
					, "Document Management"
					, "Lotus Notes"
					)
				);
	}                   
	
	public static File getDefaultLanguageFile() {

		return defaultLanguageFile;
	}
	
	public static File getLocalizationPath(){

		File locPath = new File(getBase(),
				"Localization");
		
		System.out.println("locPath=" + locPath.getAbsolutePath());
		
		return locPath;
	}

	public static File getSupportedLanguageFile(){ 

		return supportedLanguageFile;
	}

	/**
	 * Three cases: a local file is returned as is, a packaged-only file is copied first, and
	 * otherwise the non-existent local path is returned, so callers test exists().
	 */
	public static File getTranslationFile(String languageKey) {
		
		String currentTranslationFileName = DEFAULT_TRANSLATION_FILENAME + languageKey + ".xml";
		
		File f = new File(getLocalizationPath(), currentTranslationFileName);
		
		if(f.exists()){
		
			return f;
			
		}
		else if(translationFileExistInPack(currentTranslationFileName)){
		
			return copyFile(currentTranslationFileName);
		
		}
		else{
		
			return f;
		
		}
	}

	private static boolean translationFileExistInPack(
			String fileName) {

		InputStream inStream = TranslationLocator.class.getResourceAsStream("/localization/" + fileName);

		try {
			// Reading one byte confirms the resource exists and is not empty.
			if(inStream != null && inStream.read(new byte[1]) > -1){
				return true;
			}
			else{
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(inStream);
		}
	}

	/**
	 * Closes a stream opened here or by TextTranslationCache, if there is one; a failure to close
	 * is ignored.
	 */
	static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
	
}

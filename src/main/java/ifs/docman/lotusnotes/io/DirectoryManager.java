package ifs.docman.lotusnotes.io;

import java.io.File;
import java.util.UUID;

/**
 * Holds methods to create folders in a given root path
 */
public class DirectoryManager {
	
	/** The default temp path. */
	public static final String DEFAULT_TEMP_PATH = "Temp";
	
	/** The file store path. */
	public static String fileStorePath;
	
	/** The unique ID folder. */
	public static String uniqueId;
	
	/**
	 * Create a folder to store temp files in store 
	 * and then puts it's path in a in a class variable
	 */
	public static void createFileStoreFolders(String rootPath) {

		// insure that the path ends with the file separator
		if (!rootPath.endsWith(File.separator)) {
			// Without the trailing separator the "Temp" name below would be glued onto the last
			// folder name.
			rootPath = rootPath + File.separator;
		}

		// create path for Temp folder
		String tempFolderPath = rootPath + DEFAULT_TEMP_PATH + File.separator;

		// if Temp does not exists, create it
		File tempFolder = new File(tempFolderPath);
		// mkdir creates only the last level, so rootPath itself must already exist.
		if (!tempFolder.exists()) {
			tempFolder.mkdir();
		}

		// generate a unique-id for the current session's temp storage
		uniqueId = UUID.randomUUID().toString();

		// if there is no such an unique-id already, store the path to this new
		// folder
		File uniqueTempPath = new File(tempFolderPath, uniqueId);
		// A fresh UUID almost never matches an existing folder; on a match the method recurses and
		// draws another one.
		if (!uniqueTempPath.exists()) {
			fileStorePath = generateFolder(tempFolderPath, uniqueId);
		} else {
			// rootPath already ends with the separator here, so the retry does not add a second
			// one.
			createFileStoreFolders(rootPath);
		}
	}
	
	/**
	 * Returns the folder path with a trailing separator, e.g. ("C:\x", "a") gives "C:\x\a\". The
	 * path is returned whether or not mkdir created the folder.
	 */
	public static String generateFolder(String rootPath, String folderName) {
		// insure that the path ends with the file separator
		if (!rootPath.endsWith(File.separator)) {
			rootPath = rootPath + File.separator;
		}

		String directoryPath = rootPath + folderName + File.separator;

		File directory = new File(directoryPath);
		directory.mkdir();
		return directoryPath;
	}

}

package ifs.docman.lotusnotes.io;

import ifs.docman.lotusnotes.model.DocumentObjectModel;
import ifs.docman.lotusnotes.parser.DocumentParser;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.MIMEEntity;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.Session;

/**
 * Handles all IO operations that write any document/metadata to disk
 */
public class DocumentWriter {

	/**
	 * Both folders are created under the per-session random folder by createFolders.
	 */
	private static final String DEFAULT_DOCUMENT_PATH = "Office Add-In temp files";
	private static final String DEFAULT_METADATA_PATH = "Correspondence temp files";

	private static final String INDEX_FILE_NAME = "Check In File List.txt";
	private static final String FILENAME_TAG = "FILE_NAME";

	/**
	 * Both paths are null until createFolders runs; WriteDocument needs them and fails before
	 * that.
	 */
	private static String metaDataFileStorePath;
	private static String documentStorePath;

	/**
	 * Writer a document to disk if saveAttachmentsOnly is set to true then only
	 * the attachments will be written
	 */
	public static void WriteDocument(Session session, Document lotusNotesDocument,
			String randomFolder, boolean saveAttachmentsOnly)
			throws NotesException, IOException {
		
		// remove the $KeepPrivate item before converting to MIME
		lotusNotesDocument.removeItem("$KeepPrivate");

		// Parsing happens before convertToMIME, on the document as stored, minus $KeepPrivate.
		DocumentObjectModel docObjModel = DocumentParser.parseDocument(session, lotusNotesDocument, documentStorePath);
		
		// needed to validate the filename-extension-path 
		// combination against the maximum length
		String longerPath = metaDataFileStorePath.length() > documentStorePath.length() ?
								metaDataFileStorePath : documentStorePath;

		// if we are saving a regular (MSG) file
		if (!saveAttachmentsOnly || !docObjModel.HasAttachments) {

			// The Body must be MIME before WriteDocumentToDisk reads it through
			// getMIMEEntity("Body").
			lotusNotesDocument.convertToMIME(2, 0);
			
			// The longer of "txt" and the mail extension is used, so one shortened name fits both
			// the metadata file and the document file. For "msg" both are 3 long and "msg" is
			// kept.
			String longerExtension = "txt".length() > docObjModel.FileExtension.length() ? "txt" : docObjModel.FileExtension;
			
			// The metadata file and the document file share this shortened base name.
			docObjModel.FileNameWithoutExtension = getShortenedFileName(
					longerPath,
					docObjModel.FileNameWithoutExtension,
					longerExtension
					);
			// The metadata names the document file under its shortened name.
			docObjModel.FileNameWithPath = DocumentParser.getDocumentFileNameWithPath(documentStorePath, docObjModel.FileNameWithoutExtension);
						
			// set the path to the metadata file
			String metaDataFilePath = metaDataFileStorePath + docObjModel.FileNameWithoutExtension + ".txt";

			// The index lists only the mail document, not its metadata file.
			List<String> fileNameList = new ArrayList<String>();
			fileNameList.add(documentStorePath + docObjModel.FileNameWithoutExtension + "." + docObjModel.FileExtension);
			
			// write the index and metadata files
			WriteFileList(fileNameList, metaDataFileStorePath);
			// WriteFileList appends to the index, while WriteMetadataFile overwrites its file.
			WriteMetadataFile(docObjModel, metaDataFilePath, metaDataFileStorePath);
			
			// write the mail document
			WriteDocumentToDisk(lotusNotesDocument, docObjModel, documentStorePath);
		// if we are saving only the attachments
		} 
		else {
			// Collects one index entry for each attachment extracted in the loop.
			List<String> fileNameList = new ArrayList<String>();

			// get all embedded objects
			Vector<EmbeddedObject> embeddedObjectsCollection = ((RichTextItem) lotusNotesDocument.getFirstItem("Body")).getEmbeddedObjects();
			for (EmbeddedObject embeddedObject : embeddedObjectsCollection) {

				// we need only embedded attachment
				if (EmbeddedObject.EMBED_ATTACHMENT == embeddedObject.getType()) {

					// keep only the file name part of the attachment name
					String attachmentName = getBaseFileName(embeddedObject.getSource());

					// parse the name into extension and name minus extension
					String attachmentNameWithOutExtension = attachmentName.split("\\.(?=[^\\.]+$)")[0];
					// The split is at the last dot: "a.b.pdf" gives "a.b" and "pdf". A name with
					// no dot is not split and has no extension.
					String attachmentExtension = attachmentName.equals(attachmentNameWithOutExtension) ? ""
							: attachmentName.split("\\.(?=[^\\.]+$)")[1];
					// get the shortened file name
					String shortenedAttachmentNameWithOutExtension = getShortenedFileName(
							longerPath, 
							attachmentNameWithOutExtension, 
							attachmentExtension); 
					
					// generate a path to where the attachment will be stored
					String attachmentFilePath = documentStorePath
							+ shortenedAttachmentNameWithOutExtension
							+ (attachmentExtension.isEmpty() ? "" : "." + attachmentExtension);

					// store this path in a list for further reference in the
					// INDEX file
					fileNameList.add(attachmentFilePath);

					// extract the attachment to disk
					embeddedObject.extractFile(attachmentFilePath);

					// modofy the docObjModel to reflect the current attachment
					DocumentObjectModel attachmentObjectModel = docObjModel
							.clone();
					attachmentObjectModel.FileNameWithPath = attachmentFilePath;
					attachmentObjectModel.FileExtension = attachmentExtension;
					attachmentObjectModel.IsAttachmentOnly = true;

					// generate the path to the metadata file
					String metaDataFilePath = metaDataFileStorePath
							+ shortenedAttachmentNameWithOutExtension + ".txt";

					// create the metadata file for the current attachment
					WriteMetadataFile(attachmentObjectModel, metaDataFilePath,
							metaDataFileStorePath);
				}

			}
			// insert the extracted attachments into the INDEX file
			WriteFileList(fileNameList, metaDataFileStorePath);
		}
	}
	
    /*
     * Returns the last name segment of a file name that may contain directories
     */
    private static String getBaseFileName(String name) {
        // Takes the last '/', '\' or ':', so "C:\dir\a.pdf" and "C:a.pdf" both give "a.pdf". With
        // none of them the index is -1 and the whole name is returned.
        int index = Math.max(name.lastIndexOf('/'), Math.max(name.lastIndexOf('\\'), name.lastIndexOf(':')));
        return index >= 0 ? name.substring(index + 1) : name;
    }

    /*
     * Removes excessive characters from the fileName
     */
    private static String getShortenedFileName(String path, String fileNameWithoutExt, String extension) {
        // Limit for the whole path plus name plus extension.
        final int MAX_LENGTH = 250;
    	
        String originalString = path + fileNameWithoutExt + "." + extension;
        
        // The room taken by the path, the dot, the extension and the three-dot marker. With a
        // 200-character path and "pdf": 200+4+3 = 207, so the name is cut to 43 characters and the
        // full path is exactly 250. If path plus extension exceed 246 characters, the end index
        // goes negative and substring throws.
        int necessaryPartLength = (path + "." + extension).length() + 3;
        
        // A path of exactly 250 characters is kept unchanged.
        if (originalString.length() > MAX_LENGTH) {
            return fileNameWithoutExt.substring(0, MAX_LENGTH - necessaryPartLength) + "...";
        }
        return fileNameWithoutExt;
    }
	
	/*
	 * Generates an index file
	 */
	private static void WriteFileList(List<String> fileNameList, String metaDataFileStorePath)  throws IOException {
		
		String indexFilePath = metaDataFileStorePath + INDEX_FILE_NAME;
		// Append mode: entries add up across calls that use the same folder. Written as UTF-8.
		Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(indexFilePath, true), "UTF8"));

		for (String fileName : fileNameList) {
			// Each entry is FILE_NAME, the ASCII unit separator, the path, the record separator
			// and a line break. Readers of the index split on these two control characters.
			out.append(FILENAME_TAG + DocumentObjectModel.Char31 + fileName + DocumentObjectModel.Char30 + System.getProperty("line.separator"));
		}
		out.flush();
		out.close();
	}
	
	/*
	 * Generates the metadata file for the attachment/email
	 */
	private static void WriteMetadataFile(DocumentObjectModel docObjModel, String metaDataFilePath, String metaDataFileStorePath) throws IOException {

		// Not append mode, so an existing metadata file of the same name is replaced.
		Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(metaDataFilePath), "UTF8"));

		out.append(docObjModel.ToString());

		out.close();
	}
	
	/*
	 * Writes the MIME content of the document to a temporary file on disk
	 */
	private static void WriteDocumentToDisk(Document lotusNotesDocument, DocumentObjectModel docObjModel, String documentStorePath) throws NotesException, IOException {		
		MIMEEntity mE = null;
		MIMEEntity mChild = null;
		String contenttype = null;
		String headers = null;
		String content = null;
		FileWriter output = null;

		mE = lotusNotesDocument.getMIMEEntity("Body");
		
		// This name must match the entry already written to the index. FileWriter uses the
		// platform default charset, not UTF-8.
		output = new FileWriter(documentStorePath + docObjModel.FileNameWithoutExtension + "." + docObjModel.FileExtension);
		
		// finally closes the file even when a MIME call throws midway.
		try {
			// Get the mime type for this top level mime entity
			// e.g., content-type: multipart/alternative;
			contenttype = mE.getContentType();
			
			// Get the mime info for this top level mime entity
			headers = mE.getHeaders();
			
			int encoding = mE.getEncoding();
			
			// The MIME-Version header is prepended only when the entity's headers lack it.
			int index = headers.indexOf("MIME-Version:");
			
			// write the RFC822 MIME header
			if (index < 0) {
				output.write("MIME-Version: 1.0\n");
			}
			
			// Write the headers for the top level mime entity
			output.write(headers);
			
			// Write the content of the top level mime entity
			content = mE.getContentAsText();
			// Whitespace-only top-level content is left out.
			if (content != null && content.trim().length() > 0) {
				output.write(content);
				output.write("\n");
			}
			
			// Direct children are walked here; a child's own children are handed to
			// parseMultiPartElement, which walks nested parts.
			if (contenttype.startsWith("multipart")) {
				
				mChild = mE.getFirstChildEntity();
				
				while (mChild != null) {
					
					// Get the headers for the child
					headers = mChild.getHeaders();
					
					// Re-encode binary content as base64
					encoding = mChild.getEncoding();
					if (encoding == MIMEEntity.ENC_IDENTITY_BINARY) {
						mChild.encodeContent(MIMEEntity.ENC_BASE64);
						// Headers are fetched again after re-encoding so the written headers match
						// the new content.
						headers = mChild.getHeaders();
					}
					
					// Get the boundary start for a child, this contains the
					// boundary
					// plus whatever follows on the line
					content = mChild.getBoundaryStart();
					output.write(content);
					// Makes sure the headers start on their own line.
					if (!content.endsWith("\n")) {
						output.write("\n");
					}
					output.write(headers);
					// Separates the child's headers from its content.
					output.write("\n");
					parseMultiPartElement(mChild.getFirstChildEntity(), output);
					
					content = mChild.getContentAsText();
					if (content != null && content.length() > 0) {
						output.write(content);
					}
					
					// Write out the boundary end for this child to the file
					// if one exists, getboundaryEnd will be an empty
					// string ("") if a nested MIME entity
					output.write(mChild.getBoundaryEnd());
					
					// Now get the next child
					mChild = mChild.getNextSibling();
				}
			}
			// Write out the boundary end for this top level mime entity
			// to the file if one exists, getboundaryEnd will be an empty
			// string ("") if a nested MIME entity
			output.write(mE.getBoundaryEnd());
		}
		
		finally {
			if (output != null) output.close();
		}
	}
	
	/**
	 * For any multipart child entity, this function is called recursively. A
	 * MIME element is either covered by this function if it is multipart
	 * (multipart/alternative, etc.) or if it is a single element
	 * (text/plain,text/html, etc.)
	 */
	private static void parseMultiPartElement(MIMEEntity currentEntity, Writer output) throws NotesException, IOException {

		while (currentEntity != null) {

			// Get the headers for the child
			String headers = currentEntity.getHeaders();

			// Re-encode binary content as base64
			int encoding = currentEntity.getEncoding();
			if (encoding == MIMEEntity.ENC_IDENTITY_BINARY) {
				currentEntity.encodeContent(MIMEEntity.ENC_BASE64);
				headers = currentEntity.getHeaders();
			}

			// Get the boundary start for a child, this contains the boundary
			// plus whatever follows on the line
			String boundaryStart = currentEntity.getBoundaryStart();
			if (!boundaryStart.endsWith("\n")) {
				boundaryStart = boundaryStart + "\n";
			}

			output.write(boundaryStart);
			output.write(headers);
			output.write("\n");

			MIMEEntity childEntity = currentEntity.getFirstChildEntity();
			if (childEntity != null) {
				parseMultiPartElement(childEntity, output);
			}

			String content = currentEntity.getContentAsText();
			if (content != null && content.length() > 0) {
				output.write(content);
			}

			output.write(currentEntity.getBoundaryEnd());
			currentEntity = currentEntity.getNextSibling();
		}
	}

	/**
	 * Must run before WriteDocument. Both returned paths end with a separator, which the string
	 * concatenation in WriteDocument relies on.
	 */
	public static void createFolders(String randomPath) {
		metaDataFileStorePath = DirectoryManager.generateFolder(randomPath, DEFAULT_METADATA_PATH);
		documentStorePath = DirectoryManager.generateFolder(randomPath, DEFAULT_DOCUMENT_PATH);
	}

}

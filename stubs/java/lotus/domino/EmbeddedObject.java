/*
 * Stand-in for lotus.domino.EmbeddedObject of the Notes back end (Notes.jar, which no registry
 * serves): an attachment of a mail read from an .eml file. Only the members the plug-in calls.
 */
package lotus.domino;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jakarta.mail.MessagingException;
import jakarta.mail.Part;

/**
 * A file attached to a rich-text item.
 */
public class EmbeddedObject {

	/** The type of a file attachment. */
	public static final int EMBED_ATTACHMENT = 1454;

	private final Part part;
	private final String fileName;

	EmbeddedObject(Part part, String fileName) {
		this.part = part;
		this.fileName = fileName;
	}

	/**
	 * Returns the object's type; every object of a mail is a file attachment.
	 */
	public int getType() {
		return EMBED_ATTACHMENT;
	}

	/**
	 * Returns the name the object goes by in the document: for an attachment, its file's name.
	 */
	public String getName() {
		return fileName;
	}

	/**
	 * Returns the attached file's name.
	 */
	public String getSource() {
		return fileName;
	}

	/**
	 * Writes the attached file to the given path.
	 */
	public void extractFile(String path) throws NotesException {
		try (InputStream in = part.getInputStream(); OutputStream out = new FileOutputStream(path)) {
			in.transferTo(out);
		} catch (IOException | MessagingException e) {
			throw new NotesException(e);
		}
	}
}

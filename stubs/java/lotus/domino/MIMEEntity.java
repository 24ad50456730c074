/*
 * Stand-in for lotus.domino.MIMEEntity of the Notes back end (Notes.jar, which no registry
 * serves): one part of a mail, its MIME work handed to Jakarta Mail. Only the members the plug-in
 * calls.
 */
package lotus.domino;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import jakarta.activation.DataHandler;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.MimePart;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.util.ByteArrayDataSource;

/**
 * A MIME entity. The top entity carries the mail's headers; a multipart entity has children.
 * Content is given as it is written in the mail, in the entity's transfer encoding.
 */
public class MIMEEntity {

	/** Transfer encoding codes, in the order of ENCODINGS. */
	public static final int ENC_NONE = 1725;
	public static final int ENC_QUOTED_PRINTABLE = 1726;
	public static final int ENC_BASE64 = 1727;
	public static final int ENC_IDENTITY_7BIT = 1728;
	public static final int ENC_IDENTITY_8BIT = 1729;
	public static final int ENC_IDENTITY_BINARY = 1730;
	public static final int ENC_EXTENSION = 1731;

	private static final List<String> ENCODINGS = Arrays.asList(null, "quoted-printable", "base64", "7bit", "8bit", "binary");

	private final MimePart part;
	private final MIMEEntity parent;
	private final int index;

	MIMEEntity(MimePart part, MIMEEntity parent, int index) {
		this.part = part;
		this.parent = parent;
		this.index = index;
	}

	/**
	 * Returns the content type without its subtype, e.g. "multipart" or "text".
	 */
	public String getContentType() throws NotesException {
		return contentType().getPrimaryType();
	}

	/**
	 * Returns the entity's header lines, each ending with a line break.
	 */
	public String getHeaders() throws NotesException {
		try {
			return joinLines(part.getAllHeaderLines());
		} catch (MessagingException e) {
			throw new NotesException(e);
		}
	}

	/**
	 * Returns the header lines of the named headers, or with inclusive false of all the others.
	 */
	public String getSomeHeaders(Vector headerFilters, boolean inclusive) throws NotesException {
		String[] names = (String[]) headerFilters.toArray(new String[0]);
		try {
			return joinLines(inclusive ? part.getMatchingHeaderLines(names) : part.getNonMatchingHeaderLines(names));
		} catch (MessagingException e) {
			throw new NotesException(e);
		}
	}

	/**
	 * Returns the transfer encoding as one of the ENC_ codes.
	 */
	public int getEncoding() throws NotesException {
		int position = ENCODINGS.indexOf(encoding());
		return (position < 0) ? ENC_EXTENSION : ENC_NONE + position;
	}

	/**
	 * Encodes the content anew in the given transfer encoding, one of the ENC_ codes.
	 */
	public void encodeContent(int encoding) throws NotesException {
		try (InputStream in = part.getInputStream()) {
			String type = part.getContentType();
			part.setDataHandler(new DataHandler(new ByteArrayDataSource(in, type)));
			part.setHeader("Content-Type", type);
			part.setHeader("Content-Transfer-Encoding", ENCODINGS.get(encoding - ENC_NONE));
		} catch (IOException | MessagingException e) {
			throw new NotesException(e);
		}
	}

	/**
	 * Returns the content in the entity's transfer encoding; a multipart entity has none of its
	 * own.
	 */
	public String getContentAsText() throws NotesException {
		if (multipart() != null) {
			return "";
		}
		ByteArrayOutputStream encoded = new ByteArrayOutputStream();
		try (InputStream in = part.getInputStream(); OutputStream out = MimeUtility.encode(encoded, encoding())) {
			in.transferTo(out);
		} catch (IOException | MessagingException e) {
			throw new NotesException(e);
		}
		String charset = contentType().getParameter("charset");
		return new String(encoded.toByteArray(), Charset.forName(
				(charset == null) ? "ISO-8859-1" : MimeUtility.javaCharset(charset)));
	}

	/**
	 * Returns the text before the first child of a multipart entity.
	 */

	/**
	 * Returns the first child of a multipart entity, or null.
	 */
	public MIMEEntity getFirstChildEntity() throws NotesException {
		return child(multipart(), this, 0);
	}

	/**
	 * Returns the next child of this entity's parent, or null.
	 */
	public MIMEEntity getNextSibling() throws NotesException {
		return (parent == null) ? null : child(parent.multipart(), parent, index + 1);
	}

	/**
	 * Returns the boundary line that comes before this entity, or "" for the top entity.
	 */
	public String getBoundaryStart() throws NotesException {
		return (parent == null) ? "" : "\n--" + parent.contentType().getParameter("boundary") + "\n";
	}

	/**
	 * Returns the closing boundary line of a multipart entity, or "" for any other entity.
	 */
	public String getBoundaryEnd() throws NotesException {
		return (multipart() == null) ? "" : "\n--" + contentType().getParameter("boundary") + "--\n";
	}

	private static MIMEEntity child(Multipart multipart, MIMEEntity parent, int position) throws NotesException {
		try {
			return (multipart == null || position >= multipart.getCount()) ? null
					: new MIMEEntity((MimePart) multipart.getBodyPart(position), parent, position);
		} catch (MessagingException e) {
			throw new NotesException(e);
		}
	}

	private Multipart multipart() throws NotesException {
		try {
			return part.isMimeType("multipart/*") ? (Multipart) part.getContent() : null;
		} catch (IOException | MessagingException e) {
			throw new NotesException(e);
		}
	}

	private ContentType contentType() throws NotesException {
		try {
			return new ContentType(part.getContentType());
		} catch (MessagingException e) {
			throw new NotesException(e);
		}
	}

	private String encoding() throws NotesException {
		try {
			String encoding = part.getEncoding();
			return (encoding == null) ? null : encoding.toLowerCase();
		} catch (MessagingException e) {
			throw new NotesException(e);
		}
	}

	private static String joinLines(Enumeration<String> lines) {
		StringBuilder text = new StringBuilder();
		while (lines.hasMoreElements()) {
			text.append(lines.nextElement()).append('\n');
		}
		return text.toString();
	}
}

/*
 * Stand-in for lotus.domino.Document of the Notes back end (Notes.jar, which no registry serves):
 * a mail document read from an .eml file, its MIME work handed to Jakarta Mail. Only the members
 * the plug-in calls.
 */
package lotus.domino;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jakarta.activation.DataHandler;
import jakarta.mail.Address;
import jakarta.mail.Message.RecipientType;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MailDateFormat;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.internet.MimeUtility;
import jakarta.mail.util.ByteArrayDataSource;

/**
 * A mail document. Its items are Subject, From, INetFrom, SendTo, InetSendTo, CopyTo,
 * InetCopyTo, PostedDate, DeliveredDate (a received mail only) and Body, a rich-text item
 * holding the mail's text and attachments.
 */
public class Document {

	private final File file;
	private final String universalId;
	private final MimeMessage message;
	private final Map<String, Item> items = new LinkedHashMap<String, Item>();
	private final Vector<EmbeddedObject> attachments = new Vector<EmbeddedObject>();
	private boolean bodyIsMime;

	/**
	 * Reads the mail from an .eml file.
	 */
	public Document(File emlFile) throws NotesException {
		file = emlFile;
		try {
			byte[] content = Files.readAllBytes(emlFile.toPath());
			universalId = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
			message = new MimeMessage(jakarta.mail.Session.getInstance(new Properties()), new ByteArrayInputStream(content));
			String text = readParts(message);
			if (message.getSubject() != null) {
				putItem("Subject", message.getSubject());
			}
			Address[] from = message.getFrom();
			if (from != null && from.length > 0) {
				putItem("From", ((InternetAddress) from[0]).toUnicodeString());
				putItem("INetFrom", ((InternetAddress) from[0]).getAddress());
			}
			putAddressItems("SendTo", "InetSendTo", message.getRecipients(RecipientType.TO));
			putAddressItems("CopyTo", "InetCopyTo", message.getRecipients(RecipientType.CC));
			if (message.getSentDate() != null) {
				putItem("PostedDate", new DateTime(message.getSentDate()));
			}
			Date delivered = getDeliveredDate();
			if (delivered != null) {
				putItem("DeliveredDate", new DateTime(delivered));
			}
			items.put("Body", new RichTextItem("Body", text, attachments));
		} catch (IOException | MessagingException | NoSuchAlgorithmException e) {
			throw new NotesException(e);
		}
	}

	/*
	 * Collects the attachments and returns the first plain text found.
	 */
	private String readParts(Part part) throws MessagingException, IOException {
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			String text = "";
			for (int i = 0; i < multipart.getCount(); i++) {
				String partText = readParts(multipart.getBodyPart(i));
				text = text.isEmpty() ? partText : text;
			}
			return text;
		}
		if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null) {
			attachments.add(new EmbeddedObject(part, MimeUtility.decodeText(part.getFileName())));
			return "";
		}
		return part.isMimeType("text/plain") ? part.getContent().toString() : "";
	}

	/*
	 * A received mail carries the time of its delivery after the last semicolon of its newest
	 * Received header; a sent mail has no such header.
	 */
	private Date getDeliveredDate() throws MessagingException {
		String[] received = message.getHeader("Received");
		if (received == null) {
			return null;
		}
		String header = MimeUtility.unfold(received[0]);
		try {
			return new MailDateFormat().parse(header.substring(header.lastIndexOf(';') + 1).trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private void putItem(String name, Object value) {
		items.put(name, new Item(name, new Vector<Object>(List.of(value))));
	}

	private void putAddressItems(String namesItem, String addressesItem, Address[] addresses) {
		if (addresses == null) {
			return;
		}
		Vector<Object> names = new Vector<Object>();
		Vector<Object> internetAddresses = new Vector<Object>();
		for (Address address : addresses) {
			names.add(((InternetAddress) address).toUnicodeString());
			internetAddresses.add(((InternetAddress) address).getAddress());
		}
		items.put(namesItem, new Item(namesItem, names));
		items.put(addressesItem, new Item(addressesItem, internetAddresses));
	}

	/**
	 * Returns the values of the item, or an empty list when there is no such item.
	 */
	public Vector getItemValue(String name) {
		Item item = items.get(name);
		return (item == null) ? new Vector<Object>() : new Vector<Object>(item.values);
	}

	/**
	 * Returns the item of that name, or null.
	 */
	public Item getFirstItem(String name) {
		return items.get(name);
	}

	/**
	 * Returns all items.
	 */
	public Vector getItems() {
		return new Vector<Item>(items.values());
	}

	/**
	 * Removes the item of that name, if there is one.
	 */
	public void removeItem(String name) {
		items.remove(name);
	}

	/**
	 * Tells whether the document has attachments.
	 */
	public boolean hasEmbedded() {
		return !attachments.isEmpty();
	}

	/**
	 * Returns the OLE objects embedded in the document itself; a mail has none.
	 */
	public Vector getEmbeddedObjects() {
		return new Vector<EmbeddedObject>();
	}

	/**
	 * Returns the 32 hex digits that identify the document, derived from the mail file.
	 */
	public String getUniversalID() {
		return universalId;
	}

	/**
	 * Returns the document's id within its database: the last 8 digits of the universal id.
	 */
	public String getNoteID() {
		return universalId.substring(24);
	}

	/**
	 * Returns the universal id of the parent document; a mail has none.
	 */
	public String getParentDocumentUNID() {
		return "";
	}

	/**
	 * Returns the time the document was created: when the mail was sent, or else the file's
	 * time.
	 */
	public DateTime getCreated() throws NotesException {
		Vector posted = getItemValue("PostedDate");
		return posted.isEmpty() ? getLastModified() : (DateTime) posted.get(0);
	}

	/**
	 * Returns the time the mail file was last changed.
	 */
	public DateTime getLastModified() {
		return new DateTime(new Date(file.lastModified()));
	}

	/**
	 * Frees the document; nothing is held here.
	 */
	public void recycle() {
	}

	/**
	 * Makes the Body a MIME item. Notes' conversion to plain text and HTML always gives a
	 * multipart, so a single-part mail is put into a multipart/alternative.
	 */
	public void convertToMIME(int conversionType, int options) throws NotesException {
		try {
			if (!message.isMimeType("multipart/*")) {
				MimeBodyPart text = new MimeBodyPart();
				text.setDataHandler(new DataHandler(new ByteArrayDataSource(message.getInputStream(), message.getContentType())));
				text.setHeader("Content-Type", message.getContentType());
				MimeMultipart alternative = new MimeMultipart("alternative");
				alternative.addBodyPart(text);
				message.setContent(alternative);
				message.setHeader("Content-Type", alternative.getContentType());
			}
			bodyIsMime = true;
		} catch (IOException | MessagingException e) {
			throw new NotesException(e);
		}
	}

	/**
	 * Returns the top MIME entity of a MIME item, or null when the item is not MIME.
	 */
	public MIMEEntity getMIMEEntity(String itemName) {
		return (bodyIsMime && "Body".equalsIgnoreCase(itemName)) ? new MIMEEntity(message, null, 0) : null;
	}
}

/*
 * Turns one Lotus Notes mail document into a DocumentObjectModel describing it as an .eml file to
 * save. parseDocument first prints the document's embedded objects, items and identifiers to
 * standard output. It then fills each model field through the static read helpers, which take the
 * first value of a named item or fall back to an empty string, an empty list or null. Hierarchical
 * sender and recipient names go through the Session to get their common names, recipient lists are
 * joined with semicolons, and the mail's direction comes from whether a delivery date exists.
 */
package ifs.docman.lotusnotes.parser;

import ifs.docman.lotusnotes.enumerations.EmailPostType;
import ifs.docman.lotusnotes.model.DocumentObjectModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.Item;
import lotus.domino.MIMEEntity;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.Session;

public class DocumentParser {

	/**
	 * Separator placed between entries by transformToSemicolonSeparatedString.
	 */
	private static final String semi_colon = ";";

	public static DocumentObjectModel parseDocument(
			Session session,
			Document lotusNotesDocument,
			String documentStorePath)
			throws NotesException {
		// Diagnostic output only: the embedded-object, item and identifier dumps below write to
		// standard output and do not feed the returned model.
		Vector list = lotusNotesDocument.getEmbeddedObjects();
		for (int i=0; i<list.size(); i++) {
			EmbeddedObject embeddedItem = (EmbeddedObject) list.elementAt(i);
			System.out.println( "\t********* ############ @@@@@@@@@@"
					+ embeddedItem.getName() + " = \""
					+ embeddedItem.getSource() + "\"");
		}

		Vector items = lotusNotesDocument.getItems();
		System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! BEGIN !!!!!!!!!!!!!!!!!!");
		for (int j=0; j<items.size(); j++) {
			Item item = (Item) items.elementAt(j);
			System.out.println( "\t" + item.getName()
					+ " = \"" + item.getValueString() + "\";"
					+ item.getDateTimeValue());
		}
		System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! END !!!!!!!!!!!!!!!!!!");
		System.out.println("*********************** getNoteID=" + lotusNotesDocument.getNoteID());
		System.out.println("*********************** getUniversalID=" + lotusNotesDocument.getUniversalID());
		System.out.println("*********************** getParentDocumentUNID=" + lotusNotesDocument.getParentDocumentUNID());
		System.out.println("*********************** getCreated=" + lotusNotesDocument.getCreated());
		System.out.println("*********************** getLastModified=" + lotusNotesDocument.getLastModified());



		DocumentObjectModel docObjMod = new DocumentObjectModel();

		// The subject with the characters \ / : * ? " < > | removed so it can serve as a file
		// name; for example "Re: Q1/Q2?" becomes "Re Q1Q2", while the Subject field below keeps
		// the raw text.
		docObjMod.FileNameWithoutExtension = readItemFromDocument(lotusNotesDocument, "Subject").replaceAll("[\\\\/:*?\"<>|]", "");
		docObjMod.FileNameWithPath = getDocumentFileNameWithPath(documentStorePath, docObjMod.FileNameWithoutExtension);
		docObjMod.FileExtension = "EML";
		// The universal ID identifies the message; StoreId is left empty.
		docObjMod.EntryId = lotusNotesDocument.getUniversalID();
		docObjMod.StoreId = "";
		docObjMod.Subject = readItemFromDocument(lotusNotesDocument, "Subject");
		// Each date is null when its item is absent, and a null received time also makes PostType
		// OUT.
		docObjMod.ReceivedTime = readDateItemFromDocument(lotusNotesDocument, "DeliveredDate");
		docObjMod.SentTime = readDateItemFromDocument(lotusNotesDocument, "PostedDate");
		docObjMod.PostType = getPostType(lotusNotesDocument);
		// From holds a hierarchical name that getCommonName reduces to its common part; the
		// Internet address is read separately from INetFrom.
		docObjMod.SenderName = getCommonName(
				session,
				readItemFromDocument(lotusNotesDocument, "From"));
		docObjMod.SenderEMail = readItemFromDocument(lotusNotesDocument, "INetFrom");
		// Each SendTo entry is converted to its common name in order and then joined, so two
		// recipients give a string such as "A;B".
		docObjMod.ToReceiverNames = transformToSemicolonSeparatedString(
				getCommonNameList(
						session,
						readItemListFromDocument(lotusNotesDocument, "SendTo")));
		docObjMod.ToReceiverEmails = transformToSemicolonSeparatedString(readItemListFromDocument(lotusNotesDocument, "InetSendTo"));
		docObjMod.CcReceiverNames = transformToSemicolonSeparatedString(
				getCommonNameList(
						session,
						readItemListFromDocument(lotusNotesDocument, "CopyTo")));
		docObjMod.CcReceiverEmails = transformToSemicolonSeparatedString(readItemListFromDocument(lotusNotesDocument, "InetCopyTo"));
		docObjMod.MessageBody = readItemFromDocument(lotusNotesDocument, "Body");
		// IsAttachmentOnly is fixed at false here, whatever hasAttachments reports.
		docObjMod.HasAttachments = hasAttachments(lotusNotesDocument);
		docObjMod.IsAttachmentOnly = false;

		return docObjMod;
	}

	/**
	 * IN when the document carries a DeliveredDate, OUT otherwise.
	 */
	private static EmailPostType getPostType(Document lotusNotesDocument)
		throws NotesException {
		Date deliveredDate = readDateItemFromDocument(lotusNotesDocument, "DeliveredDate");
		return ((deliveredDate == null) ? EmailPostType.OUT : EmailPostType.IN);
	}

	/**
	 * Plain concatenation with no separator inserted, so documentStorePath must already end with
	 * one: "out/" plus "Report" gives "out/Report.eml".
	 */
	public static String getDocumentFileNameWithPath(
			String documentStorePath,
			String documentSubject){
		return (documentStorePath + documentSubject + ".eml");
	}

	/**
	 * On a NotesException the stack trace is printed and an empty string is returned, so callers
	 * do not see that failure.
	 */
	public static String getCommonName(Session session, String canonicalHierarchicalName){
		String commonName = "";
		try {
			Name canonicalHName = session.createName(canonicalHierarchicalName);
			commonName = canonicalHName.getCommon();
		} catch (NotesException e){
			e.printStackTrace();
		}
		return commonName;
	}

	/**
	 * Keeps input order and size: a name that fails to convert still contributes an empty string
	 * at its position.
	 */
	public static List<String> getCommonNameList(
			Session session, List<String> canonicalHierarchicalNameList){
		List<String> commonNameList = new ArrayList<String>();
		for(String canonicalHName: canonicalHierarchicalNameList){
			String commonName = getCommonName(session, canonicalHName);
			commonNameList.add(commonName);
		}
		return commonNameList;
	}

	/**
	 * Only objects of type EMBED_ATTACHMENT in the Body rich-text item count; returns at the first
	 * one found. A Body that is MIME or missing has none.
	 */
	public static boolean hasAttachments(Document lotusNotesDocument)
		throws NotesException {
		// hasEmbedded gates the scan; the instanceof test is false both for a missing Body and for
		// one that is not rich text.
		if(lotusNotesDocument.hasEmbedded() && lotusNotesDocument.getFirstItem("Body") instanceof RichTextItem){

			RichTextItem richtextItem =
					(RichTextItem) lotusNotesDocument.getFirstItem("Body");
			Vector<EmbeddedObject> embeddedObjectsCollection =
					richtextItem.getEmbeddedObjects();

			for(EmbeddedObject embeddedObject: embeddedObjectsCollection){
				if(EmbeddedObject.EMBED_ATTACHMENT == embeddedObject.getType()){

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds a one-element header filter; passing true to getSomeHeaders makes it return only the
	 * headers named in the filter.
	 */
	private static String getHeaderValue(MIMEEntity mimeEntity, String headerName)
		throws NotesException {

	   Vector filter = new Vector();
	   filter.addElement(headerName);
	   return mimeEntity.getSomeHeaders(filter, true);
	}

	public static List<String> readItemListFromDocument(Document document, String itemName)
		throws NotesException {

		// A null result becomes an immutable empty list, so callers must not add to the returned
		// list.
		List<String> values = document.getItemValue(itemName);
		return ((values == null) ? Collections.<String>emptyList() : values);
	}

	public static String readItemFromDocument(Document document, String itemName)
		throws NotesException {

		List<String> values = document.getItemValue(itemName);
		// Only the first value of a multi-value item is kept.
		return ((values == null || values.size() ==0) ? "" : values.get(0));
	}

	public static Date readDateItemFromDocument(Document document, String itemName)
		throws NotesException {

		List<DateTime> values = document.getItemValue(itemName);
		// Treats the item's values as date-times and converts only the first to a java.util.Date.
		return ((values == null || values.size() ==0) ? null : values.get(0).toJavaDate());
	}

	/**
	 * Trims each value and skips blank ones, but a separator is added whenever something is
	 * already written, before the blank check: ["a", " ", "b"] gives "a;;b", while a leading blank
	 * is dropped, so [" ", "a"] gives "a".
	 */
	private static String transformToSemicolonSeparatedString(List<String> valueList){
		StringBuilder sb = new StringBuilder();

		for (String value: valueList) {
			if(sb.length() > 0){
			    sb.append(semi_colon);
			}
			if(value.trim().length() > 0){
				sb.append(value.trim());
			}
		}
		return sb.toString();
	}
}

/*
 * Holds the metadata of one email message or attachment as public fields, and turns it into a
 * delimited text stream through ToString. Each field becomes one NAME, unit separator, value,
 * record separator entry, produced by one of four typed overloads of generateNameValuePairString.
 * Received and sent times are expanded into a raw time, year, month, day and a standard timestamp.
 * Null and zero values are written as empty values, so an entry with an empty value means the
 * field was not set.
 */
package ifs.docman.lotusnotes.model;

import ifs.docman.lotusnotes.enumerations.EmailPostType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DocumentObjectModel {
	
	// Special Unicode Control Characters used to tokenize the data stream
	public static final char Char31 = (char)31; // Used to tokenize Name and Value.
	/**
	 * ASCII unit separator (31) splits a name from its value, and record separator (30) ends each
	 * pair, so values may contain tabs or newlines without breaking the stream.
	 */
	public static final char Char30 = (char)30; // Used to tokenize Pairs of Name and Value
	
	// Data Map Keys
	public static final String FILE_NAME_TAG = "FILE_NAME";
	/**
	 * Each key is the name written before the value in ToString, so changing a key changes the
	 * stream format.
	 */
	public static final String ENTRY_ID_TAG = "ENTRY_ID";
	public static final String STORE_ID_TAG = "STORE_ID";
	public static final String SUBJECT_TAG = "SUBJECT";
	public static final String RECEIVED_TIME_TAG = "RECEIVED_TIME";
	public static final String RECEIVED_YEAR_TAG = "RECEIVED_YEAR";
	public static final String RECEIVED_MONTH_TAG = "RECEIVED_MONTH";
	public static final String RECEIVED_DAY_TAG = "RECEIVED_DAY";
	public static final String RECEIVED_DATE_STD_TAG = "RECEIVED_DATE_STD";
	public static final String SENT_TIME_TAG = "SENT_TIME";
	public static final String SENT_YEAR_TAG = "SENT_YEAR";
	public static final String SENT_MONTH_TAG = "SENT_MONTH";
	public static final String SENT_DAY_TAG = "SENT_DAY";
	public static final String SENT_DATE_STD_TAG = "SENT_DATE_STD";
	public static final String POST_TYPE_TAG = "POST_TYPE";
	public static final String SENDER_NAME_TAG = "SENDER_NAME";
	public static final String SENDER_EMAIL_TAG = "SENDER_EMAIL";
	public static final String TO_RECEIVER_NAMES_TAG = "TO_RECEIVER_NAMES";
	public static final String TO_RECEIVER_EMAILS_TAG = "TO_RECEIVER_EMAILS";
	public static final String CC_RECEIVER_NAMES_TAG = "CC_RECEIVER_NAMES";
	public static final String CC_RECEIVER_EMAILS_TAG = "CC_RECEIVER_EMAILS";
	public static final String MESSAGE_BODY_TAG = "MESSAGE_BODY";
	public static final String HAS_ATTACHMENTS_TAG = "HAS_ATTACHMENTS";
	public static final String ATTACHMENT_ONLY_TAG = "ATTACHMENT_ONLY";
	
	// Common Members
	public String FileNameWithoutExtension;
	/**
	 * Set directly by callers; ToString reads them, and only the Date fields and PostType need
	 * special handling.
	 */
	public String FileExtension;
	public String FileNameWithPath;
	public String EntryId;
	public String StoreId;
	public String Subject;
	public Date ReceivedTime;
	public Date SentTime;
	public EmailPostType PostType;
	public String SenderName;
	public String SenderEMail;
	public String ToReceiverNames;
	public String ToReceiverEmails;
	public String CcReceiverNames;
	public String CcReceiverEmails;
	public String MessageBody;
	public boolean HasAttachments;
	public boolean IsAttachmentOnly;
	public boolean IsDraft;
	
    /**
     * Shallow copy: both objects share the same Date instances, so calling setTime on the clone's
     * ReceivedTime also changes the original.
     */
    @Override
    public DocumentObjectModel clone() {
    	DocumentObjectModel clonedObject = new DocumentObjectModel();
    	clonedObject.FileNameWithoutExtension = this.FileNameWithoutExtension;
    	clonedObject.FileNameWithPath = this.FileNameWithPath;
    	clonedObject.FileExtension = this.FileExtension;
    	clonedObject.EntryId = this.EntryId;
    	clonedObject.StoreId = this.StoreId;
    	clonedObject.Subject = this.Subject;
    	clonedObject.ReceivedTime = this.ReceivedTime;
    	clonedObject.SentTime = this.SentTime;
    	clonedObject.PostType = this.PostType;
    	clonedObject.SenderName = this.SenderName;
    	clonedObject.SenderEMail = this.SenderEMail;
    	clonedObject.ToReceiverNames = this.ToReceiverNames;
    	clonedObject.ToReceiverEmails = this.ToReceiverEmails;
    	clonedObject.CcReceiverNames = this.CcReceiverNames;
    	clonedObject.CcReceiverEmails = this.CcReceiverEmails;
    	clonedObject.MessageBody = this.MessageBody;
    	clonedObject.HasAttachments = this.HasAttachments;
    	clonedObject.IsAttachmentOnly = this.IsAttachmentOnly;
    	clonedObject.IsDraft = this.IsDraft;
    	
        return clonedObject;
    }
	
	/**
	 * Returns a single dimentional, delimeted string representation of the current
	 * object.
	 */
	public String ToString() {		
		// A Calendar is built only for a non-null time; a null calendar is what every later
		// received-time entry tests to write an empty value.
		Calendar receivedTimeCalendar = null;
		if (this.ReceivedTime != null) {
			receivedTimeCalendar = Calendar.getInstance();
			receivedTimeCalendar.setTime(this.ReceivedTime);
		}
		
		Calendar sentTimeCalendar = null;
		if (this.SentTime != null) {
			sentTimeCalendar = Calendar.getInstance();
			sentTimeCalendar.setTime(this.SentTime);
		}
		
		// Formats in the default time zone as four-digit year, month, day, then
		// hour.minute.second, with dots between the time parts.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss");
		
		// Entries are appended in a fixed order, and each entry ends with Char30, so the result is
		// the concatenation with no extra separator.
		StringBuffer sb = new StringBuffer();
		sb.append(generateNameValuePairString(FILE_NAME_TAG,this.FileNameWithPath));
		sb.append(generateNameValuePairString(ENTRY_ID_TAG,this.EntryId));
		sb.append(generateNameValuePairString(STORE_ID_TAG,this.StoreId));
		sb.append(generateNameValuePairString(SUBJECT_TAG,this.Subject));
		sb.append(generateNameValuePairString(RECEIVED_TIME_TAG,receivedTimeCalendar));
		// A missing time yields 0, which the int overload turns into an empty value rather than
		// "0".
		sb.append(generateNameValuePairString(RECEIVED_YEAR_TAG,receivedTimeCalendar != null ? receivedTimeCalendar.get(Calendar.YEAR) : 0));
		// Calendar.MONTH counts from zero, so March returns 2 and is written as 3.
		sb.append(generateNameValuePairString(RECEIVED_MONTH_TAG,receivedTimeCalendar != null ? receivedTimeCalendar.get(Calendar.MONTH) + 1: 0));
		sb.append(generateNameValuePairString(RECEIVED_DAY_TAG,receivedTimeCalendar != null ? receivedTimeCalendar.get(Calendar.DAY_OF_MONTH) : 0));
		sb.append(generateNameValuePairString(RECEIVED_DATE_STD_TAG,receivedTimeCalendar != null ? dateFormatter.format(receivedTimeCalendar.getTime()) : null));
		sb.append(generateNameValuePairString(SENT_TIME_TAG,sentTimeCalendar));
		sb.append(generateNameValuePairString(SENT_YEAR_TAG,sentTimeCalendar != null ? sentTimeCalendar.get(Calendar.YEAR) : 0));
		sb.append(generateNameValuePairString(SENT_MONTH_TAG,sentTimeCalendar != null ? sentTimeCalendar.get(Calendar.MONTH) + 1 : 0));
		sb.append(generateNameValuePairString(SENT_DAY_TAG,sentTimeCalendar != null ? sentTimeCalendar.get(Calendar.DAY_OF_MONTH) : 0));
		sb.append(generateNameValuePairString(SENT_DATE_STD_TAG,sentTimeCalendar != null ? dateFormatter.format(sentTimeCalendar.getTime()) : null));
		// PostType must be set before calling, because toString is invoked on it directly.
		sb.append(generateNameValuePairString(POST_TYPE_TAG,this.PostType.toString()));
		sb.append(generateNameValuePairString(SENDER_NAME_TAG,this.SenderName));
		sb.append(generateNameValuePairString(SENDER_EMAIL_TAG,this.SenderEMail));
		sb.append(generateNameValuePairString(TO_RECEIVER_NAMES_TAG,this.ToReceiverNames));
		sb.append(generateNameValuePairString(TO_RECEIVER_EMAILS_TAG,this.ToReceiverEmails));
		sb.append(generateNameValuePairString(CC_RECEIVER_NAMES_TAG,this.CcReceiverNames));
		sb.append(generateNameValuePairString(CC_RECEIVER_EMAILS_TAG,this.CcReceiverEmails));
		sb.append(generateNameValuePairString(MESSAGE_BODY_TAG,this.MessageBody));
		// This entry is the last one, so the stream ends with a record separator.
		sb.append(generateNameValuePairString(ATTACHMENT_ONLY_TAG,this.IsAttachmentOnly));
		
		return sb.toString();
	}
	
	/**
	 * Null becomes an empty value.
	 */
	private String generateNameValuePairString(String name, String value) {
		return name + Char31 + (value == null ? "" : value) + Char30; 
	}
	
	/**
	 * Writes TRUE or FALSE.
	 */
	private String generateNameValuePairString(String name, boolean value) {
		return name + Char31 + (value? "TRUE" : "FALSE") + Char30; 
	}
	
	/**
	 * Writes the Date's default toString form, whose layout depends on the default locale and time
	 * zone.
	 */
	private String generateNameValuePairString(String name, Calendar value) {
		return name + Char31 + (value == null ? "" : value.getTime().toString()) + Char30;
	}
	
	/**
	 * Zero is written as an empty value, so a real value of 0 can't be told apart from a missing
	 * one; any other number is written in decimal.
	 */
	private String generateNameValuePairString(String name, int value) {
		return name + Char31 + (value == 0 ? "" : value) + Char30;
	}
}

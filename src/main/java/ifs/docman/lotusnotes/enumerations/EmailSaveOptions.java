/*
 * Defines four save choices as constants, with no fields or behaviour.
 */
package ifs.docman.lotusnotes.enumerations;

public enum EmailSaveOptions { 
	AskMeEveryTime,
	EmailOnly,
	AttachmentsOnly,
	CompleteEmail 
}

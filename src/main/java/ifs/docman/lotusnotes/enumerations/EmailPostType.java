/*
 * Defines the two values IN and OUT, with no fields or behaviour.
 */
package ifs.docman.lotusnotes.enumerations;

public enum EmailPostType {

	IN,
	OUT

}

/*
 * Stand-in for lotus.domino.Session of the Notes back end (Notes.jar, which no registry serves).
 * Only the members the plug-in calls.
 */
package lotus.domino;

/**
 * A session with the Notes back end.
 */
public class Session {

	/**
	 * Sets whether MIME items are converted to rich text when a document opens. The stand-in's
	 * documents are read from MIME files and keep that form, so there is nothing to convert.
	 */
	public void setConvertMIME(boolean convertMime) {
	}

	/**
	 * Returns a name object for a hierarchical name or an Internet address.
	 */
	public Name createName(String name) {
		return new Name(name);
	}
}

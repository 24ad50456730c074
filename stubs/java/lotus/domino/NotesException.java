/*
 * Stand-in for lotus.domino.NotesException of the Notes back end (Notes.jar, which no registry
 * serves). Only what the plug-in uses.
 */
package lotus.domino;

/**
 * A failure of a Notes back-end call.
 */
public class NotesException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Wraps the failure that stopped the call.
	 */
	public NotesException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}

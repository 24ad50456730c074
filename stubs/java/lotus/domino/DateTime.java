/*
 * Stand-in for lotus.domino.DateTime of the Notes back end (Notes.jar, which no registry serves).
 * Only the members the plug-in calls.
 */
package lotus.domino;

import java.util.Date;

/**
 * A date and time item value.
 */
public class DateTime {

	private final Date date;

	DateTime(Date date) {
		this.date = date;
	}

	/**
	 * Returns the value as a Java date.
	 */
	public Date toJavaDate() {
		return date;
	}

	@Override
	public String toString() {
		return date.toString();
	}
}

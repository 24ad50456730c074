/*
 * Stand-in for lotus.domino.Item of the Notes back end (Notes.jar, which no registry serves).
 * Only the members the plug-in calls.
 */
package lotus.domino;

import java.util.Vector;

/**
 * A named item of a document, holding a list of values.
 */
public class Item {

	private final String name;
	final Vector<Object> values;

	Item(String name, Vector<Object> values) {
		this.name = name;
		this.values = values;
	}

	/**
	 * Returns the item's name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the values as text, several values separated by semicolons.
	 */
	public String getValueString() {
		StringBuilder text = new StringBuilder();
		for (Object value : values) {
			text.append(text.length() > 0 ? ";" : "").append(value);
		}
		return text.toString();
	}

	/**
	 * Returns the first value of a date item, or null for any other item.
	 */
	public DateTime getDateTimeValue() {
		return (!values.isEmpty() && values.get(0) instanceof DateTime) ? (DateTime) values.get(0) : null;
	}
}

/*
 * Stand-in for lotus.domino.RichTextItem of the Notes back end (Notes.jar, which no registry
 * serves). Only the members the plug-in calls.
 */
package lotus.domino;

import java.util.List;
import java.util.Vector;

/**
 * A rich-text item: its value is the text, and the attachments are embedded in it.
 */
public class RichTextItem extends Item {

	private final Vector<EmbeddedObject> embeddedObjects;

	RichTextItem(String name, String text, Vector<EmbeddedObject> embeddedObjects) {
		super(name, new Vector<Object>(List.of(text)));
		this.embeddedObjects = embeddedObjects;
	}

	/**
	 * Returns the objects embedded in the item.
	 */
	public Vector<EmbeddedObject> getEmbeddedObjects() {
		return new Vector<EmbeddedObject>(embeddedObjects);
	}
}

/*
 * Stand-in for lotus.domino.Name of the Notes back end (Notes.jar, which no registry serves).
 * Only the members the plug-in calls.
 */
package lotus.domino;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

/**
 * A user name, hierarchical ("CN=Ann Lee/O=Acme") or an Internet address ("Ann Lee
 * &lt;ann@acme.com&gt;").
 */
public class Name {

	private final String name;

	Name(String name) {
		this.name = name;
	}

	/**
	 * Returns the common name: the CN part of a hierarchical name, the personal part of an
	 * Internet address, or the address when it has none.
	 */
	public String getCommon() throws NotesException {
		if (name.indexOf('@') >= 0) {
			try {
				InternetAddress address = new InternetAddress(name);
				return (address.getPersonal() != null) ? address.getPersonal() : address.getAddress();
			} catch (AddressException e) {
				throw new NotesException(e);
			}
		}
		int slash = name.indexOf('/');
		String common = (slash < 0) ? name : name.substring(0, slash);
		return common.regionMatches(true, 0, "CN=", 0, 3) ? common.substring(3) : common;
	}
}

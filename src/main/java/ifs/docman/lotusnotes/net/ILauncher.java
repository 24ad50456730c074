/*
 * Starts an application from a location plus parallel key/value lists.
 */
package ifs.docman.lotusnotes.net;

import java.io.IOException;
import java.util.Vector;

public interface ILauncher {
	public void Launch(String location, Vector<String> queryParamList, Vector<String> queryParamValueList) throws IOException;
}

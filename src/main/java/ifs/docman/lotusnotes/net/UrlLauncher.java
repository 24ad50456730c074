package ifs.docman.lotusnotes.net;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

public class UrlLauncher implements ILauncher {
	private final String IEE_APPLICATION_NAME = "Ifs.Fnd.Explorer.application";
	
	public void Launch(String location, Vector<String> queryParamList, Vector<String> queryParamValueList) throws IOException {		
		// Generate the Url...
		String ieeURLWithParams = location + "/client/runtime/" + IEE_APPLICATION_NAME + "?";
				
		// A null key is skipped, but its value still takes its position in the value list.
		int i = 0;
		String separator = "";
		for( String key : queryParamList ) {		
			if (key != null) {
				ieeURLWithParams += separator + key + "=" + queryParamValueList.get(i);
				separator = "&";
			}
			i++;
		}
		
		URI ieeInstanceURL = null;
		try {
			ieeInstanceURL = new URI(ieeURLWithParams);
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage(), e);
		}
		
		if (ieeInstanceURL != null) {
			// The URL is one quoted argument, so cmd.exe takes its & and other characters as text.
			Runtime.getRuntime().exec(new String[] { "cmd.exe", "/c", "start", "iexplore", "\"" + ieeInstanceURL + "\"" });
		}
	}
}

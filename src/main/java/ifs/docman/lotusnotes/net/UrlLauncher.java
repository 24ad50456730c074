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
				
		int i = 0;
		for( String key : queryParamList ) {		
			if (key != null) {
				if (i != 0)
					ieeURLWithParams += " ";
				
				ieeURLWithParams += key + "=" + queryParamValueList.get(i);
				i++;
			}
		}
		
		URI ieeInstanceURL = null;
		try {
			ieeInstanceURL = new URI(ieeURLWithParams);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		if (ieeInstanceURL != null) {
			Runtime.getRuntime().exec("cmd.exe /c start iexplore " + ieeInstanceURL);
		}
	}
}

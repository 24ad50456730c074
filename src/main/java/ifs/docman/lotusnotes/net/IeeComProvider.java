/*
 * Picks one launcher at construction and sends each launch request to it unchanged.
 */
package ifs.docman.lotusnotes.net;

import java.io.IOException;
import java.util.Vector;

/**
 * This class will provide the logic to interact with IeeCom.
 */
public class IeeComProvider {
	private String EnterpriseExplorerUrl;
	private String EnterpriseExplorerPath;
	private String EnterpriseExplorerUrlArguments;
	private String EnterpriseExplorerPathArguments;
	private ILauncher launcher;
	
	/**
	 * True picks UrlLauncher, which opens the location as a browser URL; false picks
	 * UncPathLauncher, which runs the location as a command.
	 */
	public IeeComProvider(boolean launchClickOnceApp) {
		if(launchClickOnceApp) {
			launcher = new UrlLauncher();
		}
		else {
			launcher = new UncPathLauncher();
		}
	}
	
	public void LaunchApplication(String location, Vector<String> queryParamList, Vector<String> queryParamValueList) throws IOException {
		launcher.Launch(location, queryParamList, queryParamValueList);
	}
}

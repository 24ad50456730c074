/*
 * Runs the location as a local command, adding each non-null key as one quoted key=value argument.
 */
package ifs.docman.lotusnotes.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class UncPathLauncher implements ILauncher {
	public void Launch(String location, Vector<String> queryParamList, Vector<String> queryParamValueList) throws IOException {
		// Generate the command to be fed to the run-time to fire the IEE application...
		List<String> command = new ArrayList<String>();
		// Splits on whitespace, so the first token is the program and the rest are its arguments.
		StringTokenizer locationTokens = new StringTokenizer(location);
		while (locationTokens.hasMoreTokens()) {
			command.add(locationTokens.nextToken());
		}
		
		int i = 0;
		// A null key is skipped but still advances i; the value list needs an entry for each
		// position.
		for( String key : queryParamList ) {
			if (key != null) {
				command.add(quoteArgument(key + "=" + queryParamValueList.get(i)));
			}
			
			i++;
		}
			
		Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
	}
	
	/**
	 * Doubles the backslashes that come before a quote and escapes the quote itself, so x\"y
	 * becomes "x\\\"y". Trailing backslashes are also doubled so they cannot escape the closing
	 * quote: x\ becomes "x\\".
	 */
	private static String quoteArgument(String argument) {
		StringBuilder quoted = new StringBuilder("\"");
		int backslashes = 0;
		for (char c : argument.toCharArray()) {
			if (c == '\\') {
				backslashes++;
				continue;
			}
			int count = (c == '"') ? backslashes * 2 + 1 : backslashes;
			for (int j = 0; j < count; j++) {
				quoted.append('\\');
			}
			quoted.append(c);
			backslashes = 0;
		}
		for (int j = 0; j < backslashes * 2; j++) {
			quoted.append('\\');
		}
		return quoted.append('"').toString();
	}
}

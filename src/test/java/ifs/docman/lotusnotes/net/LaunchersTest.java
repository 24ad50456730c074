/*
 * Runs the two launchers and checks the one command line each writes to LAUNCH_LOG, or that
 * nothing is written when the URL is rejected.
 */
package ifs.docman.lotusnotes.net;

import static ifs.docman.lotusnotes.ClientFixture.LAUNCH_LOG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ifs.docman.lotusnotes.ClientFixture;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class LaunchersTest {

	@Test
	void pathArgumentsAreQuotedWithBackslashesAndQuotesEscaped() throws Exception {
		LAUNCH_LOG.delete();

		// The input C:\a b\"q"\ becomes "open=C:\a b\\\"q\"\\". A backslash before a quote, or
		// before the closing quote, is doubled, and each quote gets a backslash, while the one in
		// C:\a stays single.
		new UncPathLauncher().Launch(ClientFixture.EXPLORER, new Vector<String>(List.of("open")),
				new Vector<String>(List.of("C:\\a b\\\"q\"\\")));

		assertEquals(List.of("Ifs.Fnd.Explorer.exe \"open=C:\\a b\\\\\\\"q\\\"\\\\\""), ClientFixture.lines(LAUNCH_LOG, 1));
	}

	@Test
	void urlParametersAreJoinedWithAmpersandsInOneQuotedArgumentOfCmd() throws Exception {
		LAUNCH_LOG.delete();

		// The pair whose name is null is dropped, so the value skipped never shows. The whole
		// query sits in one quoted argument, so cmd does not split it at the ampersand.
		new UrlLauncher().Launch("http://iee:8080", new Vector<String>(Arrays.asList(null, "url", "open")),
				new Vector<String>(List.of("skipped", "a", "b")));

		assertEquals(List.of("cmd.exe /c start iexplore \"http://iee:8080/client/runtime/Ifs.Fnd.Explorer.application?url=a&open=b\""),
				ClientFixture.lines(LAUNCH_LOG, 1));
	}

	@Test
	void anUrlThatIsNotValidFailsAndLaunchesNothing() throws Exception {
		LAUNCH_LOG.delete();

		assertThrows(IOException.class, () -> new UrlLauncher().Launch("http://iee:8080",
				new Vector<String>(List.of("url")), new Vector<String>(List.of("a b"))));

		// Waits so that a launch started despite the failure would have had time to write the log
		// before its absence is checked.
		Thread.sleep(300);
		assertFalse(LAUNCH_LOG.exists());
	}
}

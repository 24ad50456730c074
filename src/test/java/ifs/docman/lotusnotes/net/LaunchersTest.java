package ifs.docman.lotusnotes.net;

import static ifs.docman.lotusnotes.ClientFixture.LAUNCH_LOG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import ifs.docman.lotusnotes.ClientFixture;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class LaunchersTest {

	@Test
	void pathArgumentsAreQuotedWithBackslashesAndQuotesEscaped() throws Exception {
		LAUNCH_LOG.delete();

		new UncPathLauncher().Launch(ClientFixture.EXPLORER, new Vector<String>(List.of("open")),
				new Vector<String>(List.of("C:\\a b\\\"q\"\\")));

		assertEquals(List.of("Ifs.Fnd.Explorer.exe \"open=C:\\a b\\\\\\\"q\\\"\\\\\""), ClientFixture.lines(LAUNCH_LOG, 1));
	}

	@Test
	void anUrlThatIsNotValidLaunchesNothing() throws Exception {
		LAUNCH_LOG.delete();

		new UrlLauncher().Launch("http://iee:8080", new Vector<String>(List.of("url", "open")),
				new Vector<String>(List.of("a", "b")));

		Thread.sleep(300);
		assertFalse(LAUNCH_LOG.exists());
	}
}

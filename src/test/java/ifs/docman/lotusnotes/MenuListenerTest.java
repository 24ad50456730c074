/*
 * Checks the Help and About entries of the plug-in's menu through the shared window. Help is seen
 * to work by what the embedded browser view prints to standard output. About opens a dialog whose
 * width follows its banner and which closes on OK.
 */
package ifs.docman.lotusnotes;

import static ifs.docman.lotusnotes.ClientFixture.click;
import static ifs.docman.lotusnotes.ClientFixture.onShell;
import static ifs.docman.lotusnotes.ClientFixture.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MenuListenerTest {

	@BeforeAll
	static void start() throws Exception {
		ClientFixture.window();
	}

	@Test
	void helpShowsThePluginPageOfTheDocumentationInTheEmbeddedBrowser() throws Exception {
		ClientFixture.storeSettings(true, "CompleteEmail");
		// Standard output is redirected to a buffer and restored in finally, so later tests print
		// normally even if the click throws.
		PrintStream standardOut = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			click("IFS", "Help");
		} finally {
			System.setOut(standardOut);
		}
		// The expected page is built from the stored documentation base URL, the stored language
		// "en" and the plug-in's page path.
		assertTrue(printed.toString().contains("EmbeddedBrowser ifs.docman.lotusnotes.browserview: "
				+ "http://docs:8080/ifsdoc/en/CreateAndMaintainDocument/AboutLotusNotesPlugin.htm?StandAlone=true"), printed.toString());
	}

	@Test
	void aboutShowsTheProductSizedToTheBannerAndClosesOnOk() throws Exception {
		List<String> texts = new ArrayList<String>();
		// One-element arrays let the lambda, which runs later on the display thread, hand its
		// findings back to the test.
		int[] width = new int[1];
		onShell("About - Lotus Notes Widget", shell -> {
			width[0] = shell.getSize().x;
			ClientFixture.find(shell, Label.class, null).forEach(label -> texts.add(label.getText()));
			press(shell, "OK");
		});

		click("IFS", "About");

		// 12 pixels of margin on each side of a 435-pixel banner gives 459.
		assertEquals(12 + 435 + 12, width[0]);
		assertTrue(texts.containsAll(List.of("Product Name:", "IFS Document Management Lotus Notes Plug-In", "2.0.0.0")), texts.toString());
	}
}

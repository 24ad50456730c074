/*
 * Checks how the plug-in's menu changes with the view. In the mail and document views it offers
 * the save entry, a separator and the common entries; elsewhere it offers only the common entries.
 * It also checks that each entry's icon is 16 pixels wide and is disposed once the menu is filled
 * again without it.
 */
package ifs.docman.lotusnotes;

import static ifs.docman.lotusnotes.ClientFixture.menu;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.Test;

import stubs.client.ClientWindow;

class IFSApplicationContributionItemTest {

	@Test
	void saveEntryOnlyInMailAndDocumentViewEachWithItsIcon() throws Exception {
		ClientWindow window = ClientFixture.window();
		List<String> save = List.of("Save as New Document", "-", "Settings", "Help", "About");
		List<String> common = List.of("Settings", "Help", "About");

		window.showPerspective(ClientWindow.MAIL);
		assertEquals(save, menu("IFS"));
		window.showPerspective(ClientWindow.DOCUMENT);
		assertEquals(save, menu("IFS"));
		// The document-view icons are kept so that, after the home view refills the menu, the test
		// can check that they were disposed.
		List<Image> images = new ArrayList<Image>();
		for (MenuItem item : ClientFixture.menuBarItem("IFS").getMenu().getItems()) {
			// Separators carry no image, so only entries with text are checked.
			if ((item.getStyle() & SWT.SEPARATOR) == 0) {
				assertEquals(16, item.getImage().getBounds().width);
				images.add(item.getImage());
			}
		}
		window.showPerspective(ClientWindow.HOME);
		assertEquals(common, menu("IFS"));
		assertTrue(images.stream().allMatch(Image::isDisposed));
		window.showPerspective(ClientWindow.NEW_MESSAGE);
		assertEquals(common, menu("IFS"));
	}
}

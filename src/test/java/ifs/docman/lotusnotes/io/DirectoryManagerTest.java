/*
 * Checks that each call to createFileStoreFolders makes a new unique id and an existing session
 * folder Temp/<id>/ under the root. The path comes out the same whether or not the root ends with
 * a slash.
 */
package ifs.docman.lotusnotes.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ifs.docman.lotusnotes.ClientFixture;

import java.io.File;

import org.junit.jupiter.api.Test;

class DirectoryManagerTest {

	@Test
	void eachSessionGetsItsOwnFolderUnderTemp() throws Exception {
		ClientFixture.CHECKOUT.mkdirs();
		String root = ClientFixture.CHECKOUT.getPath();

		DirectoryManager.createFileStoreFolders(root);
		String first = DirectoryManager.uniqueId;
		assertEquals(root + "/Temp/" + first + "/", DirectoryManager.fileStorePath);
		assertTrue(new File(DirectoryManager.fileStorePath).isDirectory());

		// A root given with a trailing slash still yields a single separator before Temp.
		DirectoryManager.createFileStoreFolders(root + "/");
		assertNotEquals(first, DirectoryManager.uniqueId);
		assertEquals(root + "/Temp/" + DirectoryManager.uniqueId + "/", DirectoryManager.fileStorePath);
		// generateFolder joins the root and the name and ends the result with a slash.
		assertEquals(root + "/x/", DirectoryManager.generateFolder(root, "x"));
	}
}

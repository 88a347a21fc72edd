/*
 * Checks folder lookups by id and by path, the shared folders (links) of a view and their
 * subfolders, and folder creation, all through the test server.
 */
package com.elderex.soap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FolderTest extends StubTestBase {

	@Test
	void folderWithSubfoldersByIdOrPath() {
		String token = login();
		// 400 is a shared link, and the reply's link element is not a folder element, so only the
		// subfolders copied in from the owner's tree are counted.
		assertEquals(Arrays.asList("260", "262"), attributes(new GetFolder("400", destination, null).getResp(token), "folder", "id"));
		assertEquals(Arrays.asList("260", "262"),
				attributes(new GetFolder(null, destination, "/Rubrica Ufficio/Clienti").getResp(token), "folder", "id"));
		// an unknown folder is a fault, and a fault is no reply
		assertNull(new GetFolder("99999", destination, null).getResp(token));
	}

	@Test
	void sharedFoldersOfAView() {
		String token = login();
		assertEquals(Arrays.asList("400", "410", "420"), attributes(new Getsearchfolder(destination).getResp(token), "link", "id"));
		assertEquals(Arrays.asList("400"), new GetListidfold(destination, "contact").getidFold(token));
		// only the shared message folder whose name starts with Inbox, as id^owner
		assertEquals(Arrays.asList("410^other@mail.example"), new GetListidfold(destination, "message").getidFold(token));
		// Each entry is an array with a reference at index 0 and the name at index 1.
		List<String[]> names = new GetListNameFold(destination, "contact").getidFold(token);
		assertEquals(1, names.size());
		assertEquals("6f1c2a8e-0b5d-4e1a-9c7e-000000000002:7", names.get(0)[0]);
		assertEquals("Rubrica Ufficio", names.get(0)[1]);
	}

	@Test
	void subfoldersOfAFolderNestedToo() {
		String token = login();
		assertEquals(Arrays.asList("260", "262"), new GetListidsubfold(destination).getidFold(token, "400"));
		assertEquals(Arrays.asList("260", "262"), attributes(new Getsearchfoldersub("400").getResp(token), "folder", "id"));
	}

	@Test
	void createdFolderExistsAndDuplicateIsRefused() {
		String token = login();
		String id = first(new CreateFolderRequest("Fornitori", "7", "contact", destination).getResp(token), "folder").getAttribute("id");
		// The new folder sits under folder 7 and is reached by path as /Contacts/Fornitori.
		assertEquals(id, first(new GetFolder(null, destination, "/Contacts/Fornitori").getResp(token), "folder").getAttribute("id"));
		// The server refuses a second folder of the same name under the same parent, and a refusal
		// comes back as null.
		assertNull(new CreateFolderRequest("Fornitori", "7", "contact", destination).getResp(token));
		// An empty parent puts the folder at the root, folder 1.
		assertEquals("1", first(new CreateFolderRequest("Progetti", "", "message", destination).getResp(token), "folder").getAttribute("l"));
	}
}

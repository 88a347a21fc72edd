/*
 * Checks contact lookups by name, by folder and after a move, using the contact lists that Getlist
 * and Searchcontact return.
 */
package com.elderex.soap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ContactTest extends StubTestBase {

	/**
	 * Element 1 of each contact list is its id, as in the labelled list where 320 follows the
	 * file-as name.
	 */
	static List<String> ids(ArrayList<List<String>> contacts) {
		List<String> ids = new ArrayList<String>();
		for (List<String> contact : contacts)
			ids.add(contact.get(1));
		return ids;
	}

	@Test
	void contactsInOwnSharedAndNestedFoldersByPasswordOrKey() {
		// Rossi: own 320, shared 350, shared subfolder 351, below it 353; Neri, Blu and the message are left out
		List<String> found = Arrays.asList("320", "350", "351", "353");
		assertEquals(found, ids(new Getlist(null).getCallid(ACCOUNT, "PASSWORD", IP, porta, "Rossi")));
		// A null password with the domain key finds the same contacts as the password does.
		assertEquals(found, ids(new Getlist(KEY).getCallid(ACCOUNT, null, IP, porta, "Rossi")));
	}

	@Test
	void eachFieldGetsOneLabelledLine() {
		ArrayList<List<String>> found = new Searchcontact(destination).searchcont("Mario", login());
		assertEquals(Arrays.asList(Arrays.asList("Rossi, Mario", "320", "7", "Nome | Mario", "Cognome | Rossi",
				"Società | Rossi Srl", "Telefono Ufficio | 051 1234567", "Email | mario.rossi@mail.example",
				"Email | mario@rossi.example", "Altro | birthday | 1970-05-01")), found);
	}

	@Test
	void actionMovesTheContact() {
		String token = login();
		new ContactAction("321", destination, "move", "3").getResp(token);
		// After the move, folder 3 holds 321 and nothing else.
		assertEquals(Arrays.asList("321"), ids(new Searchcontact(destination).searchcont("inid:3", token)));
	}
}

/*
 * Checks message search, the read and unread actions, and a single message fetch against the seed
 * messages of the test server.
 */
package com.elderex.soap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.xml.soap.SOAPBody;

import org.junit.jupiter.api.Test;

class MessageTest extends StubTestBase {

	static List<String> unread(String token) {
		return attributes(new SearchRequest(destination, IP, "message", "is:unread").getResp(token), "m", "id");
	}

	@Test
	void searchListsTheMatchingMessages() {
		// The space after is: does not matter, because the server joins a term ending in a colon
		// with the next one. is:local keeps only the account's own messages, so 340 and 341 drop
		// out.
		SOAPBody reply = new SearchRequest(destination, IP, "message", "(is: unread) (is:local)").getResp(login());
		assertEquals(Arrays.asList(
				Arrays.asList("300", "Luca Bianchi", "luca.bianchi@mail.example", "Riunione di lunedì"),
				Arrays.asList("301", "Anna Verdi", "anna.verdi@mail.example", "Preventivo Rossi")),
				new Recuperaoggetto().bodycont(reply));
	}

	@Test
	void actionChangesTheMessage() {
		String token = login();
		assertEquals(Arrays.asList("300", "301", "340", "341"), unread(token));
		// read clears the unread flag and !read sets it again, so the list returns to where it
		// started.
		new MsgActionRequest(destination, "340", "read").getResp(token);
		assertEquals(Arrays.asList("300", "301", "341"), unread(token));
		new MsgActionRequest(destination, "340", "!read").getResp(token);
		assertEquals(Arrays.asList("300", "301", "340", "341"), unread(token));
	}

	@Test
	void oneMessageWithItsParts() {
		SOAPBody reply = new GetMsgRequest(destination, "301").getResp(login());
		assertEquals("301", first(reply, "m").getAttribute("id"));
		assertEquals("Preventivo Rossi", first(reply, "su").getTextContent());
		assertEquals("In allegato il preventivo.", first(reply, "content").getTextContent());
	}
}

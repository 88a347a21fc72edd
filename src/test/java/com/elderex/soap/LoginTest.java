/*
 * Checks the ways to get a token (password, preauth key, plain http), and that a failed login, a
 * missing server or a fault gives null.
 */
package com.elderex.soap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPException;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class LoginTest extends StubTestBase {

	static boolean valid(String token, String destination) {
		// A token counts as valid when a status request made with it gets any reply; the server
		// faults on an unknown token.
		return new GetStatus(destination).getResp(token) != null;
	}

	static String preauthLogin(String key) {
		String tmis = TimeMillisecond.getTime();
		// Authentication carries no token yet, hence the empty string.
		SOAPBody reply = new AuthRequest(ACCOUNT, new Preauth(key).getPreauth(tmis, ACCOUNT), IP, porta, tmis).getResp("");
		return Getoken.gettok(reply);
	}

	@Test
	void accountAndPasswordGiveAValidToken() {
		assertTrue(valid(new CheckZimbra(ACCOUNT, "PASSWORD", IP, porta).getCheck(), destination));
		assertTrue(!valid(new GetTokenAcc().risultato(ACCOUNT, "wrong", IP, porta), destination));
	}

	@Test
	void preauthKeyGivesAValidToken() {
		assertTrue(valid(preauthLogin(KEY), destination));
		// Replacing each 9 changes the key, so the MAC no longer matches.
		assertTrue(!valid(preauthLogin(KEY.replace('9', '8')), destination));
	}

	@Test
	void serverStatusComesBack() {
		assertEquals("1", first(new GetStatus(destination).getResp(login()), "status").getTextContent());
	}

	@Test
	void noServerGivesNullToken() throws Exception {
		int free;
		// The port is free once the socket closes, so nothing listens there and the login fails to
		// connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			free = socket.getLocalPort();
		}
		assertNull(new GetTokenAcc().risultato(ACCOUNT, "PASSWORD", IP, String.valueOf(free)));
	}

	@Test
	void plainHttpLoginWhenCheckhttpIsHttp() throws Exception {
		HttpServer http = startServer(true);
		PreferenceSettings settings = new PreferenceSettings();
		// The preference outlives this test, so the finally block puts https back for the other
		// tests.
		settings.prefs.put("checkhttp", "http");
		try {
			String port = String.valueOf(http.getAddress().getPort());
			String token = new GetTokenAcc().risultato(ACCOUNT, "PASSWORD", IP, port);
			// The token is checked on the plain http server, not on destination.
			assertTrue(valid(token, "http://" + IP + ":" + port + "/service/soap"));
		} finally {
			settings.prefs.put("checkhttp", "https");
			http.stop(0);
		}
	}

	@Test
	void failedRequestGetsNoReply() {
		// a fault is no reply, and a failed contact search is no empty list
		assertNull(new SearchRequest(destination, IP, "message", "is:unread").getResp(""));
		assertNull(new Searchcontact(destination).searchcont("Rossi", ""));
		// a null token is refused before any request is built
		assertThrows(SOAPException.class, () -> new SoapMessageFactory().connfact(null));
	}
}

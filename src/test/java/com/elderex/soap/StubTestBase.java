package com.elderex.soap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.soap.SOAPBody;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts a fresh stand-in server (stubs/ZimbraStub.java) over https for each test class and points
 * the settings at it, under the test preferences root that the build sets.
 */
abstract class StubTestBase {
	static final String ACCOUNT = "user@mail.example";
	static final String KEY = "9fece34c82d60275411c646107e905f5e7bd1cacf8f8c22e01c4dd0393d5d7e3";
	static final String IP = "127.0.0.1";
	static HttpServer server;
	static String porta, destination;

	@BeforeAll
	static void startStub() throws Exception {
		server = startServer(false);
		porta = String.valueOf(server.getAddress().getPort());
		destination = "https://" + IP + ":" + porta + "/service/soap";
		new PreferenceSettings().prefs.put("checkhttp", "https");
		PreferenceTray tray = new PreferenceTray();
		tray.prefs.put("ip_zimbra", IP);
		tray.prefs.put("porta_zimbra", porta);
	}

	@AfterAll
	static void stopStub() {
		server.stop(0);
	}

	// the stand-in is in the default package, so it is reached by name
	static HttpServer startServer(boolean http) throws Exception {
		return (HttpServer) Class.forName("ZimbraStub").getMethod("start", int.class, boolean.class).invoke(null, 0, http);
	}

	static String login() {
		return new GetTokenAcc().risultato(ACCOUNT, "PASSWORD", IP, porta);
	}

	static Element first(SOAPBody body, String name) {
		return (Element) body.getElementsByTagNameNS("*", name).item(0);
	}

	static List<String> attributes(SOAPBody body, String name, String attribute) {
		List<String> values = new ArrayList<String>();
		NodeList all = body.getElementsByTagNameNS("*", name);
		for (int i = 0; i < all.getLength(); i++)
			values.add(((Element) all.item(i)).getAttribute(attribute));
		return values;
	}
}

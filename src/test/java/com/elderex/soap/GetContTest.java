/*
 * Runs GetCont.main with System.out captured and checks the count of unread local messages it
 * prints.
 */
package com.elderex.soap;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class GetContTest extends StubTestBase {

	static String runMain() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			GetCont.main(new String[0]);
		} finally {
			// Done in finally, so output goes back to the console even if main throws.
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void mainCountsTheUnreadLocalMessages() {
		assertTrue(runMain().contains("grandezza lista 2\n"));
		// Marking 300 read drops the count from 2 to 1.
		new MsgActionRequest(destination, "300", "read").getResp(login());
		assertTrue(runMain().contains("grandezza lista 1\n"));
	}
}

/*
 * Drives calendar and task requests against the test server and checks their effect through
 * free/busy replies, message fetches and searches. The server keeps every change for the whole
 * class, so each test uses its own days of January 2027 (20, 5, 25, 11 and 12, 6). That way no
 * test sees another's appointments in its busy list.
 */
package com.elderex.soap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

import javax.xml.soap.SOAPBody;

import org.junit.jupiter.api.Test;

class CalendarTest extends StubTestBase {

	/**
	 * Epoch milliseconds, as a string, of an hour on a January 2027 day in a zone; ms(20, 12,
	 * "Europe/Belgrade") is 11:00 UTC, since Belgrade is an hour ahead in winter.
	 */
	static String ms(int day, int hour, String zone) {
		return String.valueOf(LocalDateTime.of(2027, 1, day, hour, 0).atZone(ZoneId.of(zone)).toInstant().toEpochMilli());
	}

	// the busy spans of an account on one day, as start and end pairs
	static List<String> busy(String token, String uid, int day) {
		SOAPBody reply = new GetFreeBusyRequest(ms(day, 0, "UTC"), ms(day + 1, 0, "UTC"), uid, destination).getResp(token);
		// Starts come first and ends after them, so two spans a and b give a.s, b.s, a.e, b.e,
		// which is why the lunch and dinner test expects 12, 20, 13, 21.
		List<String> spans = attributes(reply, "b", "s");
		spans.addAll(attributes(reply, "b", "e"));
		return spans;
	}

	@Test
	void appointmentsWithAndWithoutReminder() {
		String token = login();
		new CreateAppointmentRequest(ACCOUNT, "Pranzo", "Pranzo", "Al bar", "20270120T120000", "20270120T130000", "Bar", destination, null).getResp(token);
		String id = first(new CreateAppointmentRequest(ACCOUNT, "Cena", "Cena", "In centro", "20270120T200000", "20270120T210000", "Centro", destination, "10", "15")
				.getResp(token), "CreateAppointmentResponse").getAttribute("calItemId");
		String belgrade = "Europe/Belgrade";
		// The local times 12:00 and 20:00 come back as Belgrade hours, so the created appointments
		// are read in that zone.
		assertEquals(Arrays.asList(ms(20, 12, belgrade), ms(20, 20, belgrade), ms(20, 13, belgrade), ms(20, 21, belgrade)), busy(token, ACCOUNT, 20));
		// Only the second appointment was given reminder values, and its fetched rel element
		// carries 15 as m.
		assertEquals("15", first(new GetMsgRequest(destination, id).getResp(token), "rel").getAttribute("m"));
	}

	@Test
	void modifiedAppointmentHoldsTheNewValues() {
		String token = login();
		new ModifyAppointmentRequest(ACCOUNT, "Riunione spostata", "Riunione", "Nuova ora", "20270105T110000", "20270105T120000", "Sala 2", destination, null, null, "330").getResp(token);
		SOAPBody appointment = new GetMsgRequest(destination, "330").getResp(token);
		assertEquals("Riunione spostata", first(appointment, "comp").getAttribute("name"));
		assertEquals("Sala 2", first(appointment, "comp").getAttribute("loc"));
		// Day 5 holds just the new 11 to 12 span.
		assertEquals(Arrays.asList(ms(5, 11, "Europe/Belgrade"), ms(5, 12, "Europe/Belgrade")), busy(token, ACCOUNT, 5));
	}

	@Test
	void cancelledAppointmentIsGone() {
		String token = login();
		new CreateAppointmentRequest(ACCOUNT, "Corso", "Corso", "", "20270125T090000", "20270125T100000", "", destination, null).getResp(token);
		String id = first(new SearchRequest(destination, IP, "appointment", "Corso").getResp(token), "appt").getAttribute("id");
		assertEquals(2, busy(token, ACCOUNT, 25).size());
		new CancelAppointment(id, destination).getResp(token);
		assertEquals(0, busy(token, ACCOUNT, 25).size());
	}

	@Test
	void tasksWithAndWithoutReminderAndPriority() {
		String token = login();
		new CreateTaskRequest(ACCOUNT, "Chiamare Rossi", "Chiamare Rossi", "<p>Entro venerdì</p>", "20270111T090000", "20270111T100000", "", destination, null, null).getResp(token);
		new CreateTaskRequest(ACCOUNT, "Spedire offerta", "Spedire offerta", "<p>Subito</p>", "20270112T090000", "20270112T100000", "", destination, "15", "30", "1").getResp(token);
		// Both tasks are found in folder 15, so the list holds exactly them as long as the seed
		// keeps no other task there.
		SOAPBody tasks = new SearchRequest(destination, IP, "task", "inid:15").getResp(token);
		assertEquals(Arrays.asList("Chiamare Rossi", "Spedire offerta"), attributes(tasks, "task", "name"));
		assertEquals(Arrays.asList("", "1"), attributes(tasks, "comp", "priority"));
		assertEquals(Arrays.asList("30"), attributes(tasks, "rel", "m"));
	}

	@Test
	void freeBusyOfAnotherAccount() {
		SOAPBody reply = new GetFreeBusyRequest(ms(6, 0, "UTC"), ms(7, 0, "UTC"), "other@mail.example", destination).getResp(login());
		assertEquals("other@mail.example", first(reply, "usr").getAttribute("id"));
		// The other account's day is free from 0:00 UTC to 14:00 Rome and again from 15:00 Rome,
		// and busy in between.
		assertEquals(Arrays.asList(ms(6, 0, "UTC"), ms(6, 15, "Europe/Rome")), attributes(reply, "f", "s"));
		assertEquals(Arrays.asList(ms(6, 14, "Europe/Rome")), attributes(reply, "b", "s"));
		assertEquals(Arrays.asList(ms(6, 15, "Europe/Rome")), attributes(reply, "b", "e"));
	}

	@Test
	void unknownAppointmentGetsNoReply() {
		String token = login();
		// An unknown id makes the server fault, and getResp turns a fault into null.
		assertNull(new ModifyAppointmentRequest(ACCOUNT, "x", "x", "x", "20270105T110000", "20270105T120000", "", destination, null, null, "99999").getResp(token));
		assertNull(new CancelAppointment("99999", destination).getResp(token));
	}
}

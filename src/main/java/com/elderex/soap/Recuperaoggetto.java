/*
 * Extracts one summary list for each message element in a search reply body. bodycont steps into
 * the first child of the body. For each child named m, it collects the id, then the p and a
 * attributes of each e child and the text of each su child, in document order.
 */
package com.elderex.soap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

public class Recuperaoggetto {

	/**
	 * Results build up across calls: the list is never cleared, so a second bodycont call appends
	 * to the first call's entries and returns the same list.
	 */
	public ArrayList<List<String>> listOlists = new ArrayList<List<String>>();

	public Recuperaoggetto() {

	}

	public ArrayList<List<String>> bodycont(SOAPBody bodymsg) {
		SOAPElement content = null, prova;
		Iterator iter2 = bodymsg.getChildElements();

		// Only the first body child is read; an empty body makes next() throw
		// NoSuchElementException.
		content = (SOAPElement) iter2.next();

		iter2 = content.getChildElements();

		while (iter2.hasNext()) {

			prova = (SOAPElement) iter2.next();

			System.out.println(prova.getElementName().getLocalName());

			if (prova.getElementName().getLocalName().equals("m")) {

				Iterator iter3 = prova.getChildElements();
				List<String> oggettomail = new ArrayList<String>();

				// Example: an m with id 5, two e children and one su gives [5, p1, a1, p2, a2,
				// subject].
				oggettomail.add(prova.getAttribute("id"));

				SOAPElement contm;
				while (iter3.hasNext()) {
					contm = (SOAPElement) iter3.next();
					if (contm.getElementName().getLocalName().equals("e")) {
						oggettomail.add(contm.getAttribute("p"));
						oggettomail.add(contm.getAttribute("a"));
					}

					if (contm.getElementName().getLocalName().equals("su")) {
						oggettomail.add(contm.getValue());
					}
				}
				listOlists.add(oggettomail);
			}

		}
		return listOlists;
	}
}

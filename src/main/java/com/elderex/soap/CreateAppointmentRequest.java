/*
 * Builds a Zimbra CreateAppointmentRequest SOAP message in the urn:zimbraMail namespace from the
 * values given to a constructor, sends it to destination through the connection held by
 * SoapMessageFactory, and prints the request and the response to standard output. Callers
 * construct an instance first and then call getResp with an auth token. The ten-argument
 * constructor also sets minutes, which makes getResp add a display alarm to the appointment.
 * getResp returns the reply body, or null when the reply holds a fault or any step throws.
 */
package com.elderex.soap;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

/**
 * The fields are set once by a constructor and read by getResp; body, replyBody, reply and
 * connection are overwritten on each call.
 */
public class CreateAppointmentRequest {
	SOAPBody body = null;
	SOAPBody replyBody = null;
	SOAPMessage reply = null;
	SOAPConnection connection = null;

	String descrizione = null;
	String datastart = null;
	String dataend = null;
	String account = null;
	String luogo = "";
	String idfolder = null;
	String subjet = null;
	String contenuto = null;
	String destination = "";
	/**
	 * This stays null when the nine-argument constructor is used, so no alarm element is built.
	 */
	String minutes = null;

	// gli passiamo tutti i dati necessari per la
	// richiesta al server
	public CreateAppointmentRequest(String account, String descrizione,
			String subjet, String contenuto, String datastart, String dataend,
			String luogo, String destination, String idfolder) {
		this.descrizione = descrizione;
		this.datastart = datastart;
		this.dataend = dataend;
		this.account = account;
		this.idfolder = idfolder;
		this.luogo = luogo;
		this.subjet = subjet;
		this.contenuto = contenuto;
		this.destination = destination;

	}

	public CreateAppointmentRequest(String account, String descrizione,
			String subjet, String contenuto, String datastart, String dataend,
			String luogo, String destination, String idfolder, String minutes) {
		this.descrizione = descrizione;
		this.datastart = datastart;
		this.dataend = dataend;
		this.account = account;
		this.idfolder = idfolder;
		this.luogo = luogo;
		this.subjet = subjet;
		this.contenuto = contenuto;
		this.destination = destination;
		this.minutes = minutes;

	}

	/**
	 * The tree built here is m > inv > comp, with s, e, or and the optional alarm inside comp, and
	 * su and mp as siblings of inv under m. The token is passed to connfact, which returns the
	 * body that the request is added to.
	 */
	public SOAPBody getResp(String authtoken) {
		try {

			SoapMessageFactory mfact = new SoapMessageFactory();
			connection = mfact.connection;
			body = mfact.connfact(authtoken);// gli passiamo in come auth token
												// quello passatoci in input
			Name bodyname = mfact.soapFactory.createName(
					"CreateAppointmentRequest", "", "urn:zimbraMail");
			SOAPBodyElement bodyElement = body.addBodyElement(bodyname);
			Name namem = mfact.soapFactory.createName("m");
			SOAPElement mname = bodyElement.addChildElement(namem);
			// When idfolder is null, m gets no l attribute.
			if (idfolder != null) {
				Name namel = mfact.soapFactory.createName("l");
				mname.addAttribute(namel, idfolder);
			}
			// INVITE
			Name nameinv = mfact.soapFactory.createName("inv");// crea INV per
																// l'invito
			SOAPElement invname = mname.addChildElement(nameinv);// lo aggiunge
																	// direttamente
																	// a mname
																	// che sarà
																	// una
																	// appartenenza
																	// diretta
																	// del body
			// COMP
			Name namecomp = mfact.soapFactory.createName("comp");// comp
			SOAPElement invcomp = invname.addChildElement(namecomp);
			Name fb = mfact.soapFactory.createName("fb");
			// Only name and loc come from fields; fb and fba are always "B", allday is always "0"
			// and isOrg is always "1".
			invcomp.addAttribute(fb, "B");
			Name fba = mfact.soapFactory.createName("fba");
			invcomp.addAttribute(fba, "B");
			Name namec = mfact.soapFactory.createName("name");
			invcomp.addAttribute(namec, descrizione);
			Name nameloc = mfact.soapFactory.createName("loc");
			invcomp.addAttribute(nameloc, luogo);
			Name allday = mfact.soapFactory.createName("allday");
			invcomp.addAttribute(allday, "0");
			Name isorg = mfact.soapFactory.createName("isOrg");
			invcomp.addAttribute(isorg, "1");
			// S DATA INIZIO
			Name schildcomp = mfact.soapFactory.createName("s");
			Name dchilds = mfact.soapFactory.createName("d");
			SOAPElement schildcomps = invcomp.addChildElement(schildcomp);
			// The same tz name and the fixed zone "Europe/Belgrade" are set on both the start and
			// end elements, next to the d value passed in as datastart or dataend.
			Name timez = mfact.soapFactory.createName("tz");
			schildcomps.addAttribute(timez, "Europe/Belgrade");
			schildcomps.addAttribute(dchilds, datastart);// delta
			// E DATA FINE
			Name echildcomp = mfact.soapFactory.createName("e");
			Name dchildse = mfact.soapFactory.createName("d");
			SOAPElement echildcomps = invcomp.addChildElement(echildcomp);
			echildcomps.addAttribute(timez, "Europe/Belgrade");
			echildcomps.addAttribute(dchildse, dataend);// delta end
			// OR --> organizzato di
			Name orchildcomp = mfact.soapFactory.createName("or");
			Name dchildsor = mfact.soapFactory.createName("a");
			SOAPElement schildcompor = invcomp.addChildElement(orchildcomp);
			schildcompor.addAttribute(dchildsor, account);
			// This reuses the d name, so the or element carries a="account" and an empty d="".
			schildcompor.addAttribute(dchilds, "");
			// For example, minutes "15" adds <alarm action="DISPLAY"><trigger><rel m="15"
			// related="START" count="2"/></trigger></alarm> inside comp. The count is fixed at
			// "2".
			if (minutes != null) {
				Name alarmdisp = mfact.soapFactory.createName("alarm");
				SOAPElement alarmdisp1 = invcomp.addChildElement(alarmdisp);
				alarmdisp1.setAttribute("action", "DISPLAY");
				Name triggeral = mfact.soapFactory.createName("trigger");
				SOAPElement triggeradd = alarmdisp1.addChildElement(triggeral);
				Name rel = mfact.soapFactory.createName("rel");
				SOAPElement reltrig = triggeradd.addChildElement(rel);
				Name relmin = mfact.soapFactory.createName("m");
				reltrig.addAttribute(relmin, minutes);
				Name related = mfact.soapFactory.createName("related");
				reltrig.addAttribute(related, "START");
				Name relcount = mfact.soapFactory.createName("count");
				reltrig.addAttribute(relcount, "2");
			}
			// subjet
			Name nameinsu = mfact.soapFactory.createName("su");
			// su is added to m, not to comp, so the subject sits beside inv.
			SOAPElement suname = mname.addChildElement(nameinsu);
			suname.setValue(subjet);// va inserito l'uoggedtto da utilizzare

			// CONTENT
			Name mp = mfact.soapFactory.createName("mp");
			SOAPElement mpname = mname.addChildElement(mp);
			Name ct = mfact.soapFactory.createName("ct");
			// The ct name is reused: the outer mp is multipart/alternative and wraps a single
			// text/plain mp that holds contenuto.
			mpname.addAttribute(ct, "multipart/alternative");
			Name mpchild = mfact.soapFactory.createName("mp");
			SOAPElement mpchildm = mpname.addChildElement(mpchild);
			mpchildm.addAttribute(ct, "text/plain");
			Name content = mfact.soapFactory.createName("content");
			SOAPElement contentname = mpchildm.addChildElement(content);
			contentname.setValue(contenuto);
			// The changes are saved before writeTo and call, so the printed message and the sent
			// message both match the tree built above.
			mfact.message.saveChanges();

			System.out.println("\nREQUEST:\n");
			mfact.message.writeTo(System.out);
			System.out.println();

			// connessione verso la destinazione
			reply = mfact.connection.call(mfact.message, destination);
			System.out.println("\nRESPONSE:\n");
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory
					.newTransformer();
			Source sourceContent = reply.getSOAPPart().getContent();

			StreamResult result = new StreamResult(System.out);
			// An identity transformer copies the whole reply envelope to System.out for logging.
			transformer.transform(sourceContent, result);

			System.out.println();
			System.out.println("\nELEMENTS:\n");
			replyBody = reply.getSOAPPart().getEnvelope().getBody();
			// The exception thrown here is caught by the catch below, so a fault reaches the
			// caller only as a printed message and a null return.
			if (replyBody.hasFault()) {
				SOAPFault fault = replyBody.getFault();
				throw new SOAPException("Erreur en récupérant la réponse:"
						+ fault.getFaultString());
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			replyBody = null;// un errore o un fault non restituisce nessun corpo
		}
		return replyBody;
	}
}

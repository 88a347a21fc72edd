package com.elderex.soap;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

public class CancelAppointment {
	SOAPBody body = null;
	SOAPBody replyBody = null;
	SOAPMessage reply = null;
	SOAPConnection connection = null;
	String destination;
	String id_app = null;

	public CancelAppointment(String id_app, String destination) {// costruttore che riceve l'id dell'appuntamento
																// da cancellare e la destinazione della richiesta

		this.id_app = id_app;
		this.destination = destination;
	}

	public SOAPBody getResp(String authtoken) {
		try {

			SoapMessageFactory mfact = new SoapMessageFactory();
			connection = mfact.connection;
			body = mfact.connfact(authtoken);// richiama funzione interna per
												// fare la richiesta
			// creo e aggiungo CancelAppointmentRequest e l 'attributo xmlns
			// <CancelAppointmentRequest xmlns=" specificato
			Name bodyname = mfact.soapFactory.createName(
					"CancelAppointmentRequest", "", "urn:zimbraMail");
			SOAPBodyElement bodyElement = body.addBodyElement(bodyname);

			// crea l'attributo "id" e aggiunge il valore di "id_app"
			Name nameid = mfact.soapFactory.createName("id");
			bodyElement.addAttribute(nameid, id_app);

			// crea l'attributo "comp" e aggiunge il valore "0"
			Name namecomp3 = mfact.soapFactory.createName("comp");
			bodyElement.addAttribute(namecomp3, "0");

			// Salvo i cambiamenti
			mfact.message.saveChanges();

			System.out.println("\nREQUEST:\n");
			mfact.message.writeTo(System.out);
			System.out.println();

			// costruzione della risposta
			reply = mfact.connection.call(mfact.message, destination);// richiama
																		// funzione
																		// calldel
																		// connection
			System.out.println("\nRESPONSE:\n");
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			Transformer transformer = transformerFactory
					.newTransformer();//prepara la risposta per renderla visibile a schermo
			Source sourceContent = reply.getSOAPPart().getContent();// recupero
																	// tutta la
																	// riposta
																	// ottenuta
																	// nella
																	// variabile
																	// reply

			StreamResult result = new StreamResult(System.out);//stampa a schermo la risposta
			transformer.transform(sourceContent, result);

			System.out.println();
			System.out.println("\nELEMENTS:\n");
			replyBody = reply.getSOAPPart().getEnvelope().getBody();//prendo il contenuto della risposta
			if (replyBody.hasFault()) {//ERRORI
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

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

public class ContactAction {
	private SOAPBody body;
	private SOAPBody replyBody;
	private SOAPMessage reply;
	private SOAPConnection connection;
	private Transformer transformer;
	private Source sourceContent;
	private StreamResult result;
	private String msgid;
	private String operation;
	private String destination;
	private String folder = null;

	public ContactAction(String msgid, String destination, String operation,
			String folder) {// costruttore con id, destinazione, operazione
							// e cartella facoltativa
		this.operation = operation;
		this.msgid = msgid;
		this.destination = destination;
		if (folder != null) {
			this.folder = folder;
		}

	}

	public SOAPBody getResp(String authtoken) {

		try {

			SoapMessageFactory mfact = new SoapMessageFactory();
			body = mfact.connfact(authtoken);
			// creo e aggiungo ContactActionRequest e l 'attributo xmlns
			// <ContactActionRequest "urn:zimbraMail> specificato
			Name bodyname = mfact.soapFactory.createName(
					"ContactActionRequest", "", "urn:zimbraMail");
			SOAPBodyElement bodyElement = body.addBodyElement(bodyname);// <ContactActionRequest
																		// xmlns=">

			// creo e aggiungo al body l 'elemento action
			// <ContactActionRequest><action>
			Name namem = mfact.soapFactory.createName("action");
			SOAPElement mname = bodyElement.addChildElement(namem);

			// creo l'attributo "id" e aggiungo il valore di "msgid" di tipo
			// <action "id=String" (quello fornito)>
			Name idmsg = mfact.soapFactory.createName("id");
			mname.addAttribute(idmsg, msgid);

			// creo l'attributo "op" e aggiungo il valore di "operation" di tipo
			// <action id="String"(come sopra) "op=String" quello qui fornito>
			Name opmsg = mfact.soapFactory.createName("op");
			mname.addAttribute(opmsg, operation);
			System.out.println("Stampo folder " + folder);

			if (folder != null) {
				Name fold = mfact.soapFactory.createName("l");
				mname.addAttribute(fold, folder);
			}
			// Salvataggio dei cambiamenti
			mfact.message.saveChanges();

			// Stampo la richiesta su SystemOut, viene stampato per intero il
			// messaggio per la richiesta ContactActionRequest
			System.out.println("\nREQUEST:\n");
			mfact.message.writeTo(System.out);

			// costruisco la risposta
			reply = mfact.connection.call(mfact.message, destination);

			System.out.println("\nRESPONSE:\n");
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			transformer = transformerFactory.newTransformer();
			sourceContent = reply.getSOAPPart().getContent();
			result = new StreamResult(System.out);
			transformer.transform(sourceContent, result);// stampa la risposta

			System.out.println("\nELEMENTS:\n");
			replyBody = reply.getSOAPPart().getEnvelope().getBody();// preleva
																	// tutto il
																	// body
																	// della
																	// riposte
																	// per
																	// controllare
																	// il
																	// successo
																	// o il
																	// errore
			if (replyBody.hasFault()) {
				SOAPFault fault = replyBody.getFault();
				throw new SOAPException("Errore nel recuperare la risposta:"
						+ fault.getFaultString());
			}
			// spegne la connessione
			mfact.connection.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
			replyBody = null;// un errore o un fault non restituisce nessun corpo
		}
		return replyBody;// restituisce il corpo risposta
	}

}

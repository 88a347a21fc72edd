/*
 * Sends one SOAP request that applies an operation to a single mail item and returns the body of
 * the reply. The constructor only stores the endpoint, the item id and the operation. getResp gets
 * a new message with an auth token header from SoapMessageFactory.connfact, adds the request
 * element and its action child, and sends the message. It prints both the request and the reply to
 * standard output.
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

public class MsgActionRequest {
	SOAPBody body, replyBody;
	SOAPMessage reply;
	SOAPConnection connection;

	String idmail = "", tipoaction = "", ipzimbra = "";

	Name bodyname,  provaattr, provaattr1;

	Transformer transformer;
	Source sourceContent;
	StreamResult result;
	String destination;

	public MsgActionRequest(String destination, String idmail, String tipoaction) {

		this.destination = destination;
		this.idmail = idmail;
		this.tipoaction = tipoaction;

	}

	/**
	 * Any exception is printed, not thrown, and null is returned, also when the reply held a
	 * fault.
	 */
	public SOAPBody getResp(String authtoken) {

		try {

			new PreferenceTray();
			SoapMessageFactory mfact = new SoapMessageFactory();

			connection = mfact.connection;

			body = mfact.connfact(authtoken);

			bodyname = mfact.soapFactory.createName("MsgActionRequest", "", "urn:zimbraMail");

			SOAPBodyElement bodyElement = body.addBodyElement(bodyname);

			Name name = mfact.soapFactory.createName("action");
			// The request body holds one root element with a single action child, whose id and op
			// attributes carry idmail and tipoaction; for example, an idmail of 257 is sent as
			// id="257".
			SOAPElement action = bodyElement.addChildElement(name);

			Name nameid = mfact.soapFactory.createName("id");
			action.addAttribute(nameid, idmail);

			Name nameop = mfact.soapFactory.createName("op");
			action.addAttribute(nameop, tipoaction);

			// saveChanges must come after the last edit so that the message written and sent below
			// reflects the built envelope.
			mfact.message.saveChanges();

			System.out.println("\nREQUEST:\n");
			mfact.message.writeTo(System.out);
			System.out.println();
			System.out.println("Stampo destination msactionrequest " + destination);
			// call blocks until the endpoint replies; a transport error goes to the catch below
			// and gives null.
			reply = mfact.connection.call(mfact.message, destination);

			/*
			 * Print the response
			 */
			System.out.println("\nRESPONSE:\n");

			TransformerFactory tf = TransformerFactory.newInstance();

			transformer = tf.newTransformer();

			sourceContent = reply.getSOAPPart().getContent();

			result = new StreamResult(System.out);

			// An identity Transformer copies the reply envelope unchanged to standard output.
			transformer.transform(sourceContent, result);

			System.out.println();

			System.out.println("\nELEMENTS:\n");
			replyBody = reply.getSOAPPart().getEnvelope().getBody();
			// The fault is thrown and caught just below, so callers get null instead of an
			// exception.
			if (replyBody.hasFault()) {
				SOAPFault fault = replyBody.getFault();
				throw new SOAPException("Erreur en récupérant la réponse:" + fault.getFaultString());
			}
			mfact.connection.close();

		} catch (Exception e) {
			System.out.println(e.getMessage());
			// replyBody is a field, so resetting it also drops a body kept from an earlier
			// successful call on this instance.
			replyBody = null;
		}
		return replyBody;
	}

}

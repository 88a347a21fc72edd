/*
 * Builds and sends one search SOAP request and returns the body of the reply. getResp gets a new
 * message from SoapMessageFactory.connfact and adds a root element whose types attribute is the
 * constructor's tipo, with limit and query child elements. It sends the message to destination and
 * prints both the request and the reply to standard output. Searchcontact calls it with the type
 * contact and reads the returned body.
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

public class SearchRequest {

	SOAPBody body, replyBody;
	SOAPMessage reply;
	SOAPConnection connection;

	String tipo = "", querys = "", ipzimbra = "";

	Name bodyname,  provaattr, provaattr1;

	Transformer transformer;
	Source sourceContent;
	StreamResult result;
	String destination;

	public SearchRequest(String destination, String ipzimbra, String tipo, String querys) {

		this.destination = destination;
		this.tipo = tipo;
		this.querys = querys;
		this.ipzimbra = ipzimbra;

	}

	/**
	 * authtoken goes into the header, and an empty token sends none. Any exception is printed, not
	 * thrown, and null is returned, also for a fault reply.
	 */
	public SOAPBody getResp(String authtoken) {

		try {

			new PreferenceTray();
			SoapMessageFactory mfact = new SoapMessageFactory();

			connection = mfact.connection;

			body = mfact.connfact(authtoken);

			bodyname = mfact.soapFactory.createName("SearchRequest", "", "urn:zimbraMail");

			SOAPBodyElement bodyElement = body.addBodyElement(bodyname);

			Name type = mfact.soapFactory.createName("types");
			bodyElement.addAttribute(type, tipo);
			Name name_limit = mfact.soapFactory.createName("limit");
			SOAPElement query_limit = bodyElement.addChildElement(name_limit);
			// The result limit is fixed at 500 and sent as element text, not as an attribute like
			// types.
			query_limit.addTextNode("500");
			Name name = mfact.soapFactory.createName("query");
			SOAPElement query = bodyElement.addChildElement(name);
			// querys is added as the text of the query element without any change.
			query.addTextNode(querys);

			provaattr = mfact.soapFactory.createName("a");
			provaattr1 = mfact.soapFactory.createName("n");

			// saveChanges must come after the last edit so that the written and sent message
			// matches the built envelope.
			mfact.message.saveChanges();

			System.out.println("\nREQUEST:\n");
			mfact.message.writeTo(System.out);
			System.out.println();

			// call blocks until the reply arrives; connection or transport errors go to the catch
			// below and give null.
			reply = mfact.connection.call(mfact.message, destination);

			/*
			 * Print the response
			 */
			System.out.println("\nRESPONSE:\n");

			TransformerFactory tf = TransformerFactory.newInstance();

			transformer = tf.newTransformer();

			sourceContent = reply.getSOAPPart().getContent();

			result = new StreamResult(System.out);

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
			// replyBody is a field, so a failure also drops a body kept from an earlier call on
			// this instance.
			replyBody = null;
		}
		return replyBody;
	}

}

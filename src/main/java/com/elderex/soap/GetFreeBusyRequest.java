/*
 * Sends one free/busy query for a time range and a user id, prints the request and the full reply,
 * and returns the reply body or null on any exception or fault reply. The reply body is held in a
 * local, so each call starts from null and keeps no state between calls.
 */
package com.elderex.soap;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

public class GetFreeBusyRequest {
	String start,end,uid,destination;
	public GetFreeBusyRequest(String start,String end,String uid,String destination){
		this.start=start;
		this.end=end;
		this.uid=uid;
		this.destination=destination;
	}
	
	public SOAPBody getResp(String authtoken){
		SOAPBody replyBody=null;
		try{
			new PreferenceTray();
			SoapMessageFactory mfact = new SoapMessageFactory();
			SOAPBody body = mfact.connfact(authtoken);
			Name bodyname = mfact.soapFactory.createName("GetFreeBusyRequest","","urn:zimbraMail");
			SOAPBodyElement bodyElement = body.addBodyElement(bodyname);
			Name attributetype_start = mfact.soapFactory.createName("s");
			// start, end and uid go as s, e and uid attributes directly on the request element,
			// with no child elements, and are passed through as given with no format check.
			bodyElement.addAttribute(attributetype_start,start);
			Name attributetype_end = mfact.soapFactory.createName("e");
			bodyElement.addAttribute(attributetype_end,end);
			Name attributetype_uid = mfact.soapFactory.createName("uid");
			bodyElement.addAttribute(attributetype_uid,uid);
			mfact.message.saveChanges();
			// (8)Check the input
			System.out.println("\nREQUEST:\n");
			// writeTo prints the whole request envelope before it is sent.
			mfact.message.writeTo(System.out);
			System.out.println();
			// (9)Send the message to the server and receive a reply

			SOAPMessage reply = mfact.connection.call(mfact.message, destination);

			// (10)Get the response
			System.out.println("\nRESPONSE:\n");
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();

			Source sourceContent = reply.getSOAPPart().getContent();
			StreamResult result = new StreamResult(System.out);
			transformer.transform(sourceContent, result);
			System.out.println();
			System.out.println("\nELEMENTS:\n");
			replyBody = reply.getSOAPPart().getEnvelope().getBody();
			// replyBody is already set here; the catch below sets it back to null, so a fault
			// reply is not returned.
			if (replyBody.hasFault()) {
				SOAPFault fault = replyBody.getFault();
				throw new SOAPException(
						"Erreur en récupérant la réponse:" + fault.getFaultString());
			}

			// (11)Close the connection
			mfact.connection.close();
		}
		catch (Exception e) {
		// Any exception, including the fault thrown above, skips the close and returns null.
		System.out.println(e.getMessage());
		replyBody = null;
		}
		return replyBody;
		
	}

}

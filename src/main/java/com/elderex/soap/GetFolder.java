/*
 * Sends a lookup request for one folder and returns the reply body, or null when the call fails or
 * the server returns a fault. The constructor decides which attribute identifies the folder.
 * getResp builds the request through SoapMessageFactory, prints the destination, sends the request
 * and closes the connection on success.
 */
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

public class GetFolder {
	
	SOAPBody body,replyBody;
	SOAPMessage reply;
	SOAPConnection connection;
	String tipo = "";
	String querys = "";
	Name bodyname, provaattr, provaattr1;
	Transformer transformer;
	Source sourceContent;
	StreamResult result;
	String msgid;
	String destination;
	String id;
	/**
	 * A non-null path replaces msgid and switches the attribute from l to path: with msgid "2" and
	 * path null the request carries folder l="2", and with path "/Inbox" it carries folder
	 * path="/Inbox".
	 */
	public GetFolder(String msgid,String destination, String path){
		
		this.destination=destination;
		this.msgid=msgid;
		id="l";
		if(path!=null)
		{
			this.msgid=path;
			id="path";
		}
		

	}
	public SOAPBody getResp(String authtoken){
		
			try {
				new PreferenceTray();
				SoapMessageFactory mfact = new SoapMessageFactory();
				connection = mfact.connection;
				body = mfact.connfact(authtoken);

				Name bodyname = mfact.soapFactory.createName("GetFolderRequest","","urn:zimbraMail");
				SOAPBodyElement bodyElement = body.addBodyElement(bodyname);
				Name namem = mfact.soapFactory.createName("visible");
				// visible="1" is set on the request element itself, beside the single folder
				// child.
				bodyElement.addAttribute(namem,"1");
				Name idfold = mfact.soapFactory.createName("folder");
				Name foldl = mfact.soapFactory.createName(id);
				bodyElement.addChildElement(idfold).addAttribute(foldl, msgid);
				
				// Save the message
				mfact.message.saveChanges();
				System.out.println("\nREQUEST:\n");
				System.out.println();
				System.out.println(destination);
				// (9)Send the message to the server and receive a reply
				reply = mfact.connection.call(mfact.message, destination);
				//(10)Get the response
				System.out.println("\nRESPONSE:\n");
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				transformer = transformerFactory.newTransformer();
				sourceContent = reply.getSOAPPart().getContent();
				System.out.println();
				System.out.println("\nELEMENTS:\n");
				replyBody = reply.getSOAPPart().getEnvelope().getBody();
				// replyBody is assigned before this check; the catch below resets it, so a fault
				// reply is never returned.
				if (replyBody.hasFault()) {
					SOAPFault fault = replyBody.getFault();
					throw new SOAPException(
							"Erreur en récupérant la réponse:" + fault.getFaultString());
				}
				// The connection is closed only on the success path, after the fault check.
				mfact.connection.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());
				// a failure or a fault gives null, never a fault body or an earlier reply
				replyBody = null;
			}

			return replyBody;
		}

}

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
 * Builds one folder-creation SOAP request per getResp call. Each call gets its own connection and
 * message from a new SoapMessageFactory.
 */
public class CreateFolderRequest {
	
	SOAPBody body,replyBody;
	SOAPMessage reply;
	SOAPConnection connection;
	String tipo = "";
	String querys = "";
	Name bodyname, provaattr, provaattr1;
	Transformer transformer;
	Source sourceContent;
	StreamResult result;
	String namefolder,parentfolder,destination;
	/**
	 * tipo is sent as the folder's view attribute. parentfolder must not be null, because getResp
	 * calls equals on it; an empty string leaves out the parent.
	 */
	public CreateFolderRequest(String namefolder,String parentfolder,String tipo,String destination){

		this.namefolder=namefolder;
		this.parentfolder=parentfolder;
		this.tipo=tipo;
		this.destination=destination;
	}
	public SOAPBody getResp(String authtoken){
		try {
			SoapMessageFactory mfact = new SoapMessageFactory();
			connection = mfact.connection;
			body = mfact.connfact(authtoken);

			Name bodyname = mfact.soapFactory.createName("CreateFolderRequest","","urn:zimbraMail");
			SOAPBodyElement bodyElement = body.addBodyElement(bodyname);
			Name namem = mfact.soapFactory.createName("folder");
			SOAPElement mname = bodyElement.addChildElement(namem);
			Name name = mfact.soapFactory.createName("name");
			mname.addAttribute(name,namefolder);
			Name view = mfact.soapFactory.createName("view");
			mname.addAttribute(view,tipo);
			// The l attribute is added only for a non-empty parentfolder.
			if(!parentfolder.equals("")){
				Name namel = mfact.soapFactory.createName("l");
				mname.addAttribute(namel,parentfolder);
			}
			// Save the message
			mfact.message.saveChanges();
			// Display the request XML on the console
			System.out.println("\nREQUEST:\n");
			mfact.message.writeTo(System.out);
			System.out.println();
			// (9)Send the message to the server and receive a reply
			reply = mfact.connection.call(mfact.message, destination);
			// (10)Get the response
			System.out.println("\nRESPONSE:\n");
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			transformer = transformerFactory.newTransformer();
			sourceContent = reply.getSOAPPart().getContent();
			result = new StreamResult(System.out);
			transformer.transform(sourceContent, result);
			System.out.println();
			System.out.println("\nELEMENTS:\n");
			replyBody = reply.getSOAPPart().getEnvelope().getBody();
			// replyBody is set before this check; the catch below resets it, so a fault reply,
			// such as a name that already exists, gives null.
			if (replyBody.hasFault()) {
				SOAPFault fault = replyBody.getFault();
				throw new SOAPException(
						"Erreur en récupérant la réponse:" + fault.getFaultString());
			}
			mfact.connection.close();
		}catch (Exception e) {
			// Every failure ends here. The message is printed and null is returned.
			System.out.println(e.getMessage());
			replyBody = null;
		}
		return replyBody;
	}

}

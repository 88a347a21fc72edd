package com.elderex.soap;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;
import javax.xml.soap.SOAPMessage;

/**
 * Holds the connection, factory and message for one request. They stay null until connfact has
 * run.
 */
public class SoapMessageFactory {

	SOAPBody bodym = null;
	 SOAPConnection connection = null;
	SOAPFactory soapFactory = null;
	SOAPMessage message = null;

	public SoapMessageFactory() {

	}

	/**
	 * Each call creates a new connection and message. A non-empty authToken is placed in a context
	 * header element. Any failure, including a null authToken, is thrown as a SOAPException, so no
	 * body of an earlier call and no null body is returned.
	 */
	public SOAPBody connfact(String authToken)  throws SOAPException {

		try {
			// First create the connection
			SOAPConnectionFactory soapConnFactory = SOAPConnectionFactory.newInstance();
			connection = soapConnFactory.createConnection();
			
			MessageFactory messageFactory = MessageFactory.newInstance();
			
			message = messageFactory.createMessage();
			// Format the message
			
			

			SOAPHeader header = message.getSOAPHeader();
			
			SOAPBody body = message.getSOAPBody();

			
			soapFactory = SOAPFactory.newInstance();
			
			// An empty token leaves the header with no context element.
			if (!authToken.equals("")) {
				Name headerName = soapFactory.createName("context", "", "urn:zimbra");
			
				SOAPHeaderElement headerElement = header.addHeaderElement(headerName);
				

				Name name = soapFactory.createName("authToken");
				SOAPElement headerElement2 = headerElement.addChildElement(name);
				headerElement2.addTextNode(authToken);

			}

			bodym = body;

		} catch (Exception e) {
			throw new SOAPException(e);
		}

		return bodym;
	}
}

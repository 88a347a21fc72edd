/*
 * Fetches one message by id. It builds a GetMsgRequest body element holding an m child with id and
 * html attributes, sends it to destination with the given auth token, and prints the whole reply
 * envelope. It then returns the reply body. body, reply, replyBody and the transformer objects are
 * fields, so each getResp call overwrites what the previous call left.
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

/***
 * demande de messages (texte et html) pour un id donné
 *
 */
public class GetMsgRequest {
    SOAPBody body = null;
    SOAPBody replyBody = null;
    SOAPMessage reply = null;
    SOAPConnection connection;
    Transformer transformer;
    Source sourceContent;
    StreamResult result;
    /**
     * uid becomes the id attribute of the m element.
     */
    String uid;
    String destination;

    public GetMsgRequest(String destination, String uid) {
        this.destination = destination;
        this.uid = uid;
    }

    /**
     * Sends GetMsgRequest for uid and returns the reply body. Every exception, including a SOAP
     * fault, is only printed, and the caller gets null.
     */
    public SOAPBody getResp(String authtoken) {
        try {
            new PreferenceTray();
            SoapMessageFactory mfact = new SoapMessageFactory();
            connection = mfact.connection;
            // connfact receives the auth token and returns the body to fill; the request is later
            // sent as mfact.message.
            body = mfact.connfact(authtoken);
            Name bodyname = mfact.soapFactory.createName("GetMsgRequest", "", "urn:zimbraMail");
            SOAPBodyElement bodyElement = body.addBodyElement(bodyname);
            Name namem = mfact.soapFactory.createName("m");
            SOAPElement mname = bodyElement.addChildElement(namem);
            Name uid_name = mfact.soapFactory.createName("id");
            mname.addAttribute(uid_name, uid);
            Name html_name = mfact.soapFactory.createName("html");
            // html is set to "1" next to id; the class description says text and HTML are
            // requested.
            mname.addAttribute(html_name, "1");
            // saveChanges runs after the last element is added, so the sent message reflects the
            // finished tree.
            mfact.message.saveChanges();

            System.out.println("\nREQUEST:\n");
            reply = mfact.connection.call(mfact.message, destination);
            System.out.println("\nRESPONSE:\n");
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformer = transformerFactory.newTransformer();
            sourceContent = reply.getSOAPPart().getContent();
            result = new StreamResult(System.out);
            // The full reply envelope, faults included, is echoed to standard output before the
            // fault check.
            transformer.transform(sourceContent, result);
            System.out.println();

            System.out.println("\nELEMENTS:\n");
            replyBody = reply.getSOAPPart().getEnvelope().getBody();
            if (replyBody.hasFault()) {
                SOAPFault fault = replyBody.getFault();
                // Throwing here sends a fault into the catch, so the caller sees a fault the same
                // way as a transport error.
                throw new SOAPException("Erreur en récupérant la réponse:" + fault.getFaultString());
            }

            mfact.connection.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // Needed because replyBody was already assigned from the reply before the fault check.
            replyBody = null;
        }

        return replyBody;
    }
}

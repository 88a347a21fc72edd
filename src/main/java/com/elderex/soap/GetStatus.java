/*
 * Checks that the server answers. It sends a GetServiceStatusRequest with no attributes or
 * children to destination under the given auth token, then returns the reply body. Unlike
 * GetMsgRequest, it fetches the reply content into sourceContent without transforming it, so only
 * marker lines and destination reach standard output.
 */
package com.elderex.soap;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

/***
 * Vérifier le statut du serveur Zimbra
 *
 */
public class GetStatus {
    SOAPBody body = null;
    SOAPBody replyBody = null;
    SOAPMessage reply = null;
    SOAPConnection connection;
    Transformer transformer;
    Source sourceContent;
    /**
     * Full endpoint URL, used as given with no changes.
     */
    String destination;

    public GetStatus(String destination) {
        this.destination = destination;
    }

    /**
     * Sends an empty GetServiceStatusRequest and returns the reply body. The caller gets null if
     * the call failed or a fault came back; the exception is only printed.
     */
    public SOAPBody getResp(String authtoken) {
        try {
            new PreferenceTray();
            SoapMessageFactory mfact = new SoapMessageFactory();
            connection = mfact.connection;
            body = mfact.connfact(authtoken);
            Name bodyname = mfact.soapFactory.createName("GetServiceStatusRequest", "", "urn:zimbraMail");
            // The request element is added without keeping a reference, since nothing is attached
            // to it.
            body.addBodyElement(bodyname);
            mfact.message.saveChanges();

            System.out.println("\nREQUEST:\n");
            System.out.println();
            // destination is printed before the call, which helps tie a failure to the endpoint
            // used.
            System.out.println(destination);
            reply = mfact.connection.call(mfact.message, destination);
            System.out.println("\nRESPONSE:\n");
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformer = transformerFactory.newTransformer();
            sourceContent = reply.getSOAPPart().getContent();
            System.out.println();
            System.out.println("\nELEMENTS:\n");
            // replyBody is set before the fault check, which is why the catch clears it.
            replyBody = reply.getSOAPPart().getEnvelope().getBody();
            if (replyBody.hasFault()) {
                SOAPFault fault = replyBody.getFault();
                // Fault text goes into the exception message, and the catch prints that message.
                throw new SOAPException("Erreur en récupérant la réponse:" + fault.getFaultString());
            }

            // Reached only when no exception occurred above.
            mfact.connection.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            replyBody = null;
        }

        return replyBody;
    }
}

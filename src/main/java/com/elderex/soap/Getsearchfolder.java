/*
 * Fetches the raw contacts folder tree in one GetFolderRequest sent to destination. GetListidfold
 * reads links from the body this returns. Request building, sending and fault handling follow the
 * same sequence as the other request classes here. The reply is fetched into sourceContent but not
 * transformed, so only marker lines are printed.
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

/***
 * Réponse brute des folders.
 *
 */
public class Getsearchfolder {

    SOAPBody body = null;
    SOAPBody replyBody = null;
    SOAPMessage reply = null;
    SOAPConnection connection;
    String tipo = "";
    String querys = "";
    Name bodyname;
    Name provaattr;
    Name provaattr1;
    Transformer transformer;
    Source sourceContent;
    StreamResult result;
    String msgid;
    /**
     * Full SOAP endpoint, passed in by the caller; in Getlist it is built from preferences.
     */
    String destination;

    public Getsearchfolder(String destination) {
        this.destination = destination;
    }

    /**
     * Sends GetFolderRequest with view "Contacts", visible "1" and depth "-1", and returns the
     * reply body. It gives null if the call failed or a fault came back; exceptions are only
     * printed.
     */
    public SOAPBody getResp(String authtoken) {
        try {
            new PreferenceTray();
            SoapMessageFactory mfact = new SoapMessageFactory();
            connection = mfact.connection;
            body = mfact.connfact(authtoken);
            // This local bodyname hides the field of the same name, so the field is left
            // untouched.
            Name bodyname = mfact.soapFactory.createName("GetFolderRequest", "", "urn:zimbraMail");
            SOAPBodyElement bodyElement = body.addBodyElement(bodyname);
            Name view = mfact.soapFactory.createName("view");
            // view, visible and depth are attributes of the GetFolderRequest element itself, not
            // child elements.
            bodyElement.addAttribute(view, "Contacts");
            //rechercher les élements sous folder
            Name viewsub = mfact.soapFactory.createName("visible");
            bodyElement.addAttribute(viewsub, "1");
            Name viewdepth = mfact.soapFactory.createName("depth");
            // Whatever depth the server returns, GetListidfold itself looks only two levels below
            // the first body child.
            bodyElement.addAttribute(viewdepth, "-1");
            mfact.message.saveChanges();

            System.out.println("\nREQUEST:\n");
            // Blocks until the reply arrives or the connection throws; both outcomes end in the
            // return below.
            reply = mfact.connection.call(mfact.message, destination);
            System.out.println("\nRESPONSE:\n");

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformer = transformerFactory.newTransformer();
            // The content is fetched but never transformed, so the reply is not echoed here.
            sourceContent = reply.getSOAPPart().getContent();
            System.out.println();

            System.out.println("\nELEMENTS:\n");
            // replyBody is assigned before the fault check; the catch below resets it to null.
            replyBody = reply.getSOAPPart().getEnvelope().getBody();
            if (replyBody.hasFault()) {
                SOAPFault fault = replyBody.getFault();
                throw new SOAPException("Erreur en récupérant la réponse:" + fault.getFaultString());
            }


            // Runs only when no exception occurred.
            mfact.connection.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // Callers such as GetListidfold receive this null as the result of getResp.
            replyBody = null;
        }

        return replyBody;
    }
}

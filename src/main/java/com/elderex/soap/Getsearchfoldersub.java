/*
 * Requests the folders under one parent folder. It adds a folder child with attribute l set to
 * idfold to a GetFolderRequest for the Contacts view. Unlike the other request classes here, the
 * endpoint is not passed in. It is rebuilt on each call from preferences: checkhttp comes from
 * PreferenceSettings, and ip_zimbra and porta_zimbra come from a PreferenceTray created in
 * getResp.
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
 * Récupérer les sous-dossiers d'un dossier donné.
 *
 */
public class Getsearchfoldersub {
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
     * Parent folder id, sent as the l attribute of the folder child.
     */
    String idfold;
    /**
     * Supplies only the checkhttp scheme; host and port come from the PreferenceTray.
     */
    PreferenceSettings prefs = new PreferenceSettings();

    public Getsearchfoldersub(String idfold) {
        this.idfold = idfold;
    }

    /**
     * Sends the request with authtoken and returns the reply body, or null when the call failed or
     * the reply held a fault; the exception message is printed.
     */
    public SOAPBody getResp(String authtoken) {
        try {
            // Kept in a local variable because its prefs are read below to build the endpoint.
            PreferenceTray prefsett = new PreferenceTray();
            SoapMessageFactory mfact = new SoapMessageFactory();
            connection = mfact.connection;
            body = mfact.connfact(authtoken);
            Name bodyname = mfact.soapFactory.createName("GetFolderRequest", "", "urn:zimbraMail");
            SOAPBodyElement bodyElement = body.addBodyElement(bodyname);
            Name view = mfact.soapFactory.createName("view");
            bodyElement.addAttribute(view, "Contacts");
            //rechercher les élements sous folder
            Name viewsub = mfact.soapFactory.createName("visible");
            bodyElement.addAttribute(viewsub, "1");
            Name fold = mfact.soapFactory.createName("folder");
            Name foldsub = mfact.soapFactory.createName("l");
            // Example: idfold "7" adds <folder l="7"/> inside GetFolderRequest, next to
            // view="Contacts" and visible="1".
            bodyElement.addChildElement(fold).addAttribute(foldsub, idfold);
            mfact.message.saveChanges();

            System.out.println("\nREQUEST:\n");
            System.out.println();
            //Location of the service
            String destination = prefs.prefs.get("checkhttp", "https") + "://" + prefsett.prefs.get("ip_zimbra", "") + ":" + prefsett.prefs.get("porta_zimbra", "") + "/service/soap";
            reply = mfact.connection.call(mfact.message, destination);
            System.out.println("\nRESPONSE:\n");

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            transformer = transformerFactory.newTransformer();
            // The content is fetched but not transformed, so the reply is not printed.
            sourceContent = reply.getSOAPPart().getContent();
            System.out.println();
            System.out.println("\nELEMENTS:\n");
            // A fault body is stored before the exception; the catch below resets it to null.
            replyBody = reply.getSOAPPart().getEnvelope().getBody();
            if (replyBody.hasFault()) {
                SOAPFault fault = replyBody.getFault();
                throw new SOAPException("Erreur en récupérant la réponse:" + fault.getFaultString());
            }

            // Reached only when no exception was thrown above.
            mfact.connection.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            replyBody = null;
        }

        return replyBody;
    }
}

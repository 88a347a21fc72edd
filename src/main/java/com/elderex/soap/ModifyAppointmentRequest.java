/*
 * Holds the values of one appointment edit and turns them into a ModifyAppointmentRequest when
 * getResp is called. The constructor only stores strings, and getResp reads those fields to build
 * the m/inv/comp tree. It prints both request and reply, then returns the reply body. Unlike most
 * request classes here, it creates no PreferenceTray and uses the destination passed to the
 * constructor.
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
 * Modifier rendez_vous et réunions.
 *
 */

public class ModifyAppointmentRequest {
    SOAPBody body = null;
    SOAPBody replyBody = null;
    SOAPMessage reply = null;
    SOAPConnection connection = null;
    /**
     * Becomes the name attribute of comp.
     */
    String descrizione = null;
    /**
     * datastart and dataend become the d attributes of s and e, paired with a fixed time zone;
     * their format is not checked here.
     */
    String datastart = null;
    String dataend = null;
    /**
     * Organizer address, written as the a attribute of or.
     */
    String account = null;
    /**
     * The "" default holds only until the constructor runs, since the constructor always
     * overwrites it, null included.
     */
    String luogo = "";
    /**
     * Optional; when null, m gets no l attribute.
     */
    String idfolder = null;
    String subjet = null;
    String contenuto = null;
    String destination = "";
    /**
     * Optional; when null, no alarm element is added.
     */
    String minutes = null;
    /**
     * Sent as the id attribute on the request element itself, not on m.
     */
    String id_app = null;

    /**
     * All eleven parameters are Strings, so a swap such as subjet and contenuto still compiles;
     * callers must follow this order, which differs from the field order.
     */
    public ModifyAppointmentRequest(String account, String descrizione, String subjet, String contenuto, String datastart, String dataend, String luogo, String destination, String idfolder, String minutes, String id_app) {
        this.descrizione = descrizione;
        this.datastart = datastart;
        this.dataend = dataend;
        this.account = account;
        this.idfolder = idfolder;
        this.luogo = luogo;
        this.subjet = subjet;
        this.contenuto = contenuto;
        this.destination = destination;
        this.minutes = minutes;
        this.id_app = id_app;
    }

    /**
     * Builds ModifyAppointmentRequest with id on the request element and m/inv/comp below it. comp
     * carries fixed free/busy, allday, organizer and time zone values, start and end times, and an
     * optional alarm. m carries the subject and a plain-text body. The request is printed and
     * sent; exceptions, including faults, are only printed, and the caller gets null.
     */
    public SOAPBody getResp(String authtoken) {
        try {
            SoapMessageFactory mfact = new SoapMessageFactory();
            connection = mfact.connection;
            body = mfact.connfact(authtoken);
            Name bodyname = mfact.soapFactory.createName("ModifyAppointmentRequest", "", "urn:zimbraMail");
            SOAPBodyElement bodyElement = body.addBodyElement(bodyname);
            Name namem = mfact.soapFactory.createName("m");
            SOAPElement mname = bodyElement.addChildElement(namem);
            Name nameid = mfact.soapFactory.createName("id");
            // id goes on the request element, while l below goes on m.
            bodyElement.addAttribute(nameid, id_app);
            //si on choisit de le connecter avec un dossier
            if (idfolder != null) {
                Name namel = mfact.soapFactory.createName("l");
                // The appointment's folder is set on m, not on inv or comp.
                mname.addAttribute(namel, idfolder);
            }
            Name nameinv = mfact.soapFactory.createName("inv");
            SOAPElement invname = mname.addChildElement(nameinv);
            Name namecomp = mfact.soapFactory.createName("comp");
            SOAPElement invcomp = invname.addChildElement(namecomp);
            //status Free/bizy:(F,B,T,O). On choisit le statut occupé par défaut
            Name fb = mfact.soapFactory.createName("fb");
            invcomp.addAttribute(fb, "B");
            //FreeBusyActual
            Name fba = mfact.soapFactory.createName("fba");
            invcomp.addAttribute(fba, "B");
            //objet activité
            Name namec = mfact.soapFactory.createName("name");
            invcomp.addAttribute(namec, descrizione);
            //lieu
            Name nameloc = mfact.soapFactory.createName("loc");
            // luogo is written as given; a null here reaches addAttribute unchanged.
            invcomp.addAttribute(nameloc, luogo);
            //pour dire tout jour(0 non, 1 oui)
            Name allday = mfact.soapFactory.createName("allday");
            invcomp.addAttribute(allday, "0");
            //isOrg
            Name isorg = mfact.soapFactory.createName("isOrg");
            invcomp.addAttribute(isorg, "1");

            //-s Heure de début
            Name schildcomp = mfact.soapFactory.createName("s");
            // dchilds ("d") is reused below for the organizer's d attribute, which is set to an
            // empty string.
            Name dchilds = mfact.soapFactory.createName("d");
            SOAPElement schildcomps = invcomp.addChildElement(schildcomp);
            Name timez = mfact.soapFactory.createName("tz");
            // The time zone is fixed and does not depend on account or any preference.
            schildcomps.addAttribute(timez, "Europe/Belgrade");
            schildcomps.addAttribute(dchilds, datastart);
            //-e Heure de fin
            Name echildcomp = mfact.soapFactory.createName("e");
            Name dchildse = mfact.soapFactory.createName("d");
            SOAPElement echildcomps = invcomp.addChildElement(echildcomp);
            // The same timez Name serves end and start, so both times share one zone.
            echildcomps.addAttribute(timez, "Europe/Belgrade");
            echildcomps.addAttribute(dchildse, dataend);
            //-or Organisateur
            Name orchildcomp = mfact.soapFactory.createName("or");
            Name dchildsor = mfact.soapFactory.createName("a");
            SOAPElement schildcompor = invcomp.addChildElement(orchildcomp);
            schildcompor.addAttribute(dchildsor, account);
            schildcompor.addAttribute(dchilds, "");
            //Rappel si minutes!=null
            if (minutes != null) {
                Name alarmdisp = mfact.soapFactory.createName("alarm");
                SOAPElement alarmdisp1 = invcomp.addChildElement(alarmdisp);
                // setAttribute is used here where the rest of the method uses addAttribute; both
                // set a plain attribute on the element.
                alarmdisp1.setAttribute("action", "DISPLAY");
                Name triggeral = mfact.soapFactory.createName("trigger");
                SOAPElement triggeradd = alarmdisp1.addChildElement(triggeral);
                Name rel = mfact.soapFactory.createName("rel");
                SOAPElement reltrig = triggeradd.addChildElement(rel);
                Name relmin = mfact.soapFactory.createName("m");
                // Example: minutes "15" gives <alarm action="DISPLAY"><trigger><rel m="15"
                // related="START" count="2"/></trigger></alarm>.
                reltrig.addAttribute(relmin, minutes);
                Name related = mfact.soapFactory.createName("related");
                reltrig.addAttribute(related, "START");
                Name relcount = mfact.soapFactory.createName("count");
                reltrig.addAttribute(relcount, "2");

            }
            //Objet du mail
            Name emsu = mfact.soapFactory.createName("su");
            SOAPElement suname = mname.addChildElement(emsu);
            // su is the subject text of m; it is separate from the comp name set from descrizione.
            suname.setValue(subjet);
            //contenu
            Name mp = mfact.soapFactory.createName("mp");
            SOAPElement mpname = mname.addChildElement(mp);
            Name ct = mfact.soapFactory.createName("ct");
            // The outer part is multipart/alternative, with a single text/plain child and no HTML
            // part.
            mpname.addAttribute(ct, "multipart/alternative");
            Name mpchild = mfact.soapFactory.createName("mp");
            SOAPElement mpchildm = mpname.addChildElement(mpchild);
            mpchildm.addAttribute(ct, "text/plain");
            Name content = mfact.soapFactory.createName("content");
            SOAPElement contentname = mpchildm.addChildElement(content);
            contentname.setValue(contenuto);


            // saveChanges comes before writeTo, so the printed request matches what is sent.
            mfact.message.saveChanges();

            System.out.println("\nREQUEST:\n");

            // Prints the raw request, including organizer and body text, to standard output.
            mfact.message.writeTo(System.out);
            System.out.println();
            //Location of the service
            reply = mfact.connection.call(mfact.message, destination);
            System.out.println("\nRESPONSE:\n");

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            Source sourceContent = reply.getSOAPPart().getContent();
            StreamResult result = new StreamResult(System.out);
            // The whole reply envelope is printed before the fault check, so fault replies are
            // echoed too.
            transformer.transform(sourceContent, result);
            System.out.println();

            System.out.println("\nELEMENTS:\n");
            replyBody = reply.getSOAPPart().getEnvelope().getBody();
            // replyBody is set before the fault check; the catch below resets it to null.
            if (replyBody.hasFault()) {
                SOAPFault fault = replyBody.getFault();
                throw new SOAPException("Erreur en récupérant la réponse:" + fault.getFaultString());
            }


        } catch (Exception e) {
            System.out.println(e.getMessage());
            // The caller gets null both for transport errors and for fault replies.
            replyBody = null;
        }
        return replyBody;
    }
}

/*
 * Builds one create-task SOAP request, sends it to the server and hands back the reply body. A
 * constructor stores the task fields. getResp then asks SoapMessageFactory for a message body and
 * fills it with an m element: the optional folder, an inv/comp invite with times, organizer,
 * optional priority and optional alarm, then the subject and an HTML body part. The request and
 * the raw reply are printed to standard output. The reply body is returned, or null on any
 * exception or fault reply, and the fields keep the last built body and reply between calls.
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

public class CreateTaskRequest {

	SOAPBody body=null;
	SOAPBody replyBody =null;
	SOAPMessage reply=null;
	SOAPConnection connection=null;
	String descrizione=null;
	String datastart=null;
	String dataend=null;
	String account=null;
	String luogo="";
	String idfolder=null;
	String subjet=null;
	String contenuto=null;
	String destination="";
	String minutes=null;
	String priority=null;
	
	
	/**
	 * Leaves minutes null, so getResp adds no alarm; idfolder and priority may also be null, and
	 * then their attributes are left out.
	 */
	public CreateTaskRequest(String account,String descrizione,String subjet,String contenuto,String datastart, String dataend,String luogo, String destination,String idfolder,String priority){

		this.descrizione=descrizione;
		this.datastart=datastart;
		this.dataend=dataend;
		this.account=account;
		this.idfolder=idfolder;
		this.luogo=luogo;
		this.subjet=subjet;
		this.contenuto=contenuto;
		this.destination=destination;
		this.priority=priority;
	}
	
	/**
	 * Same as the other constructor but also sets minutes, which makes getResp add a display alarm
	 * whose trigger is that many minutes relative to the start.
	 */
	public CreateTaskRequest(String account,String descrizione,String subjet,String contenuto,String datastart, String dataend,String luogo, String destination,String idfolder,String minutes,String priority){

		this.descrizione=descrizione;
		this.datastart=datastart;
		this.dataend=dataend;
		this.account=account;
		this.idfolder=idfolder;
		this.luogo=luogo;
		this.subjet=subjet;
		this.contenuto=contenuto;
		this.destination=destination;
		this.minutes=minutes;
		this.priority=priority;
	}
	
	/**
	 * Each call creates a new SoapMessageFactory, so calls never share a request message; the
	 * token is handed to connfact, which returns the body that is filled below.
	 */
	public SOAPBody getResp(String authtoken){

		try {
			
			SoapMessageFactory mfact = new SoapMessageFactory();
			connection = mfact.connection;

			body = mfact.connfact(authtoken);
			Name bodyname = mfact.soapFactory.createName("CreateTaskRequest","","urn:zimbraMail");
			SOAPBodyElement bodyElement = body.addBodyElement(bodyname);
			Name namem = mfact.soapFactory.createName("m");		
			SOAPElement mname = bodyElement.addChildElement(namem);
			
			// The l attribute, the target folder id, is written only when idfolder is not null; an
			// empty string is still written as given.
			if(idfolder!=null)
			{
				Name namel = mfact.soapFactory.createName("l");
				mname.addAttribute(namel, idfolder);
			}
			Name nameinv = mfact.soapFactory.createName("inv");
			SOAPElement invname = mname.addChildElement(nameinv);
			
			Name namecomp = mfact.soapFactory.createName("comp");
			SOAPElement invcomp = invname.addChildElement(namecomp);
			Name fb = mfact.soapFactory.createName("fb");
			// fb and fba are always sent as the constant B, whatever the task fields hold.
			invcomp.addAttribute(fb,"B");
			Name fba = mfact.soapFactory.createName("fba");
			invcomp.addAttribute(fba,"B");
			Name namec = mfact.soapFactory.createName("name");
			// The component name comes from descrizione, while subjet goes to the su element
			// further down.
			invcomp.addAttribute(namec,this.descrizione);
			Name nameloc = mfact.soapFactory.createName("loc");
			invcomp.addAttribute(nameloc,this.luogo);
			// priority is added only when it is not null, so a caller passing null sends no
			// priority attribute.
			if(priority!=null){
				Name namepriority = mfact.soapFactory.createName("priority");
				invcomp.addAttribute(namepriority,priority);
			}

			// Every task is sent as not all-day and with this account as organizer.
			Name allday = mfact.soapFactory.createName("allday");
			invcomp.addAttribute(allday,"0");
			Name isorg = mfact.soapFactory.createName("isOrg");
			invcomp.addAttribute(isorg,"1");
			
			Name schildcomp = mfact.soapFactory.createName("s");
			Name dchilds = mfact.soapFactory.createName("d");
			// The start s element carries a fixed tz value and datastart as d; the timez Name is
			// reused for the end element below.
			SOAPElement schildcomps = invcomp.addChildElement(schildcomp);
			Name timez = mfact.soapFactory.createName("tz");
			schildcomps.addAttribute(timez,"Europe/Belgrade");
			schildcomps.addAttribute(dchilds,this.datastart);
			
			Name echildcomp = mfact.soapFactory.createName("e");
			Name dchildse = mfact.soapFactory.createName("d");
			SOAPElement echildcomps = invcomp.addChildElement(echildcomp);
			echildcomps.addAttribute(timez,"Europe/Belgrade");
			echildcomps.addAttribute(dchildse,this.dataend);
			
			// The organizer element gets the account as a and an empty d, because dchilds is the
			// same d Name used on the start element.
			Name orchildcomp = mfact.soapFactory.createName("or");
			Name dchildsor = mfact.soapFactory.createName("a");
			SOAPElement schildcompor = invcomp.addChildElement(orchildcomp);
			schildcompor.addAttribute(dchildsor,this.account);
			schildcompor.addAttribute(dchilds,"");
			// The alarm branch runs only when minutes is not null, which only the second
			// constructor can set.
			if(minutes!=null)
			{
				Name alarmdisp = mfact.soapFactory.createName("alarm");
				SOAPElement alarmdisp1 = invcomp.addChildElement(alarmdisp);
				alarmdisp1.setAttribute("action","DISPLAY");
				Name triggeral = mfact.soapFactory.createName("trigger");
				SOAPElement triggeradd = alarmdisp1.addChildElement(triggeral);
				Name rel = mfact.soapFactory.createName("rel");
				SOAPElement reltrig = triggeradd.addChildElement(rel);
				// With minutes "15" this builds rel m="15" related="START" count="2" under
				// trigger, inside an alarm with action DISPLAY.
				Name relmin = mfact.soapFactory.createName("m");
				reltrig.addAttribute(relmin, minutes);
				Name related = mfact.soapFactory.createName("related");
				reltrig.addAttribute(related, "START");
				Name relcount = mfact.soapFactory.createName("count");
				reltrig.addAttribute(relcount, "2");
			}
			
			// Subject and body are children of m, not of comp: su holds subjet, and an mp of type
			// multipart/alternative wraps a single text/html part whose content is contenuto.
			Name subjetname = mfact.soapFactory.createName("su");
			SOAPElement suname = mname.addChildElement(subjetname);
			suname.setValue(this.subjet);		
			Name mp = mfact.soapFactory.createName("mp");
			SOAPElement mpname = mname.addChildElement(mp);
			Name ct = mfact.soapFactory.createName("ct");
			mpname.addAttribute(ct,"multipart/alternative");
			Name mpchild = mfact.soapFactory.createName("mp");
			SOAPElement mpchildm = mpname.addChildElement(mpchild);
			mpchildm.addAttribute(ct,"text/html");
			Name content = mfact.soapFactory.createName("content");
			SOAPElement contentname = mpchildm.addChildElement(content);
			contentname.setValue(this.contenuto);
				
			// saveChanges runs after the last element is added, so the message headers match the
			// finished content before it is printed and sent.
			mfact.message.saveChanges();
			System.out.println("\nREQUEST:\n");
			mfact.message.writeTo(System.out);
			System.out.println();
			// call blocks until the server answers or throws; a thrown SOAPException lands in the
			// catch and yields null.
			reply = mfact.connection.call(mfact.message, destination);
			System.out.println("\nRESPONSE:\n");
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			Source sourceContent = reply.getSOAPPart().getContent();
			StreamResult result = new StreamResult(System.out);
			// The transformer copies the whole reply envelope to standard output before the body
			// is inspected.
			transformer.transform(sourceContent, result);
			System.out.println();
			System.out.println("\nELEMENTS:\n");
			replyBody = reply.getSOAPPart().getEnvelope().getBody();
			// replyBody is assigned before this check; the catch below resets it, so a fault reply
			// gives null.
			if (replyBody.hasFault()) {
			SOAPFault fault = replyBody.getFault();
			throw new SOAPException(
			"Erreur en récupérant la réponse:" + fault.getFaultString());
			}
		} catch (Exception e) {
			// Failures are only printed, and null is returned.
			System.out.println(e.getMessage());
			replyBody = null;
		}

		return replyBody;
		}
	

}

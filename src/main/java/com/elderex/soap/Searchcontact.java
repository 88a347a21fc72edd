/*
 * Runs a contact search through SearchRequest and turns each cn element of the reply into a list
 * of strings. searchcont sends the query with the given token and takes the first child of the
 * reply body. For each cn child it records fileAsStr, id and l, then the labelled lines built from
 * that cn's children. Known field names get a fixed label, and verificaaltro adds an Altro line
 * for names that match none of them. The fields Callid and checkbreak keep their values between
 * searches, because searchcont never resets them.
 */
package com.elderex.soap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

public class Searchcontact {
	
	/**
	 * Set to the fileAsStr of each cn in turn. A search with no cn leaves the value from the
	 * constructor or from an earlier call.
	 */
	String Callid;
	String destination;
	/**
	 * Becomes true once any cn is found, and this class never sets it back to false.
	 */
	boolean checkbreak;
	
	public Searchcontact(String destination){
		this.destination = destination;
		this.Callid = "";
		checkbreak = false;
	}
	
	/**
	 * Returns one list per cn: fileAsStr, id and l first, then one "label | value" line per field.
	 * A failed search gives null, not an empty list. After the loop, Callid holds the fileAsStr of
	 * the last cn and checkbreak is true if any cn was found.
	 */
	public  ArrayList<List<String>> searchcont(String query,String token){
		ArrayList<List<String>> listOlists =new ArrayList<List<String>>();
		// The search type is fixed to contact, so the first body child of the reply is expected to
		// hold cn elements.
		SearchRequest sear = new SearchRequest(destination,"","contact",query);

		SOAPBody replysear = sear.getResp(token);
		if(replysear == null){
			return null;
		}

		Iterator itersear = replysear.getChildElements();

		// The result of hasNext is ignored; next() below throws NoSuchElementException if the
		// reply body has no child.
		itersear.hasNext();

		SOAPElement childsear = (SOAPElement) itersear.next();

		Iterator childcn = childsear.getChildElements();

		while(childcn.hasNext()){
			SOAPElement childsear2 = (SOAPElement) childcn.next();
			if(childsear2.getLocalName().equals("cn")){
				Callid = childsear2.getAttribute("fileAsStr");
				checkbreak = true;
				Iterator childcn1 = childsear2.getChildElements();
				List<String> contacts = new ArrayList<String>();

				// These three entries always come first, so label lines start at index 3 of each
				// list; DOM getAttribute returns an empty string for an absent attribute, which is
				// added as is.
				contacts.add(childsear2.getAttribute("fileAsStr"));
				contacts.add(childsear2.getAttribute("id"));
				contacts.add(childsear2.getAttribute("l"));

				while(childcn1.hasNext()){
					SOAPElement childsear22 = (SOAPElement) childcn1.next();
					// Matching uses startsWith, so numbered fields such as email2 get the same
					// label; company is matched whole, so companyPhone gets only its own label.
					if(childsear22.getAttribute("n").startsWith("firstName")){
						// getValue gives the element's text; for an element with no text child
						// SAAJ returns null, and string concatenation turns that into the word
						// null.
						contacts.add("Nome | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("lastName")){
						contacts.add("Cognome | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("jobTitle")){
						contacts.add("Posizione | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").equals("company")){
						contacts.add("Società | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("workURL")){
						contacts.add("URL | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("workStreet")){
						contacts.add("workStreet | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("homeStreet")){
						contacts.add("homeStreet | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("workPostalCode")){
						contacts.add("workPostalCode | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("homePostalCode")){
						contacts.add("homePostalCode | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("workCity")){
						contacts.add("workCity | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("homeCity")){
						contacts.add("homeCity | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("workState")){
						contacts.add("workState | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("homeState")){
						contacts.add("homeState | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("workCountry")){
						contacts.add("workCountry | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("homeCountry")){
						contacts.add("homeCountry | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("carphone")){
						contacts.add("Telefono Auto | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("callbackPhone")){
						contacts.add("Telefono | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("companyPhone")){
						contacts.add("Telefono Ufficio | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("homePhone")){
						contacts.add("Telefono Casa | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("otherPhone")){
						contacts.add("Telefono | "+childsear22.getValue());
					}

					// Several field names share a label, so a label does not identify its source
					// field: homeFax, otherFax and workFax all give FAX, and callbackPhone and
					// otherPhone both give Telefono.
					if(childsear22.getAttribute("n").startsWith("homeFax")){
						contacts.add("FAX | "+childsear22.getValue());
					}

					if(childsear22.getAttribute("n").startsWith("otherFax")){
						contacts.add("FAX | "+childsear22.getValue());
					}

					if(childsear22.getAttribute("n").startsWith("mobilePhone")){
						contacts.add("Cellulare | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("workFax")){
						contacts.add("FAX | "+childsear22.getValue());
					}

					if(childsear22.getAttribute("n").startsWith("workPhone")){
						contacts.add("Telefono Ufficio | "+childsear22.getValue());
					}

					if(childsear22.getAttribute("n").startsWith("assistantPhone")){
						contacts.add("Telefono Assisteza | "+childsear22.getValue());
					}

					if(childsear22.getAttribute("n").startsWith("email")){
						contacts.add("Email | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("notes")){
						contacts.add("Note | "+childsear22.getValue());
					}
					if(childsear22.getAttribute("n").startsWith("fullName")){
						contacts.add("Descrizione | "+childsear22.getValue());

					}

					if(childsear22.getAttribute("n").startsWith("fileAs")){
						contacts.add("fileAs | "+childsear22.getValue());

					}

					// Runs for every child, after the labelled checks. Example: n=email2 with
					// value x adds only "Email | x", n=nickname adds an Altro line, and
					// n=middleName adds nothing, since no label matches it and verificaaltro
					// excludes it.
					verificaaltro(childsear22,contacts);


				}
				// Each cn's list is added only after all its children are read, so the order of
				// the lists follows the order of cn elements in the reply.
				listOlists.add(contacts);
			}
		}

		return listOlists;
	}

	/**
	 * Adds a line with the raw field name and value only when n starts with none of the prefixes
	 * handled in searchcont and is not middleName. Its company test is startsWith, while
	 * searchcont uses equals, so a field such as company2 adds no line at all.
	 */
	public void verificaaltro(SOAPElement childsear22,List<String> contacts){

		if(!childsear22.getAttribute("n").startsWith("fullName") && !childsear22.getAttribute("n").startsWith("firstName") && !childsear22.getAttribute("n").startsWith("lastName") && !childsear22.getAttribute("n").startsWith("jobTitle") && !childsear22.getAttribute("n").startsWith("company") && !childsear22.getAttribute("n").startsWith("workURL") 
				&& !childsear22.getAttribute("n").startsWith("workStreet") && !childsear22.getAttribute("n").startsWith("homeStreet")&& !childsear22.getAttribute("n").startsWith("workPostalCode") &&
				!childsear22.getAttribute("n").startsWith("homePostalCode") && !childsear22.getAttribute("n").startsWith("workCity") && !childsear22.getAttribute("n").startsWith("homeCity")
				&& !childsear22.getAttribute("n").startsWith("workState") && !childsear22.getAttribute("n").startsWith("homeState")
				&& !childsear22.getAttribute("n").startsWith("workCountry") && !childsear22.getAttribute("n").startsWith("homeCountry")
				&& !childsear22.getAttribute("n").startsWith("carphone") && !childsear22.getAttribute("n").startsWith("callbackPhone")
				&& !childsear22.getAttribute("n").startsWith("companyPhone") && !childsear22.getAttribute("n").startsWith("homePhone")
				&& !childsear22.getAttribute("n").startsWith("otherPhone") && !childsear22.getAttribute("n").startsWith("homeFax")
				&& !childsear22.getAttribute("n").startsWith("otherFax")

				&& !childsear22.getAttribute("n").startsWith("mobilePhone") && !childsear22.getAttribute("n").startsWith("workFax")

				&& !childsear22.getAttribute("n").startsWith("workPhone") && !childsear22.getAttribute("n").startsWith("assistantPhone")
				&& !childsear22.getAttribute("n").startsWith("email") && !childsear22.getAttribute("n").startsWith("notes") &&!childsear22.getAttribute("n").startsWith("fileAs")
				&& !childsear22.getAttribute("n").startsWith("middleName")){

			// Example: n=nickname with value Bob adds "Altro | nickname | Bob".
			contacts.add("Altro | "+childsear22.getAttribute("n")+" | "+childsear22.getValue());
		}

	}
	

}

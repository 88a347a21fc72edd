/*
 * Finds folder ids of one view type. It asks Getsearchfolder for the contacts folder tree and
 * reads the first child of the reply body. It then scans two levels below that child for elements
 * named "link" whose view attribute equals type. For type "message" it keeps only links whose name
 * starts with "Inbox", stored as "id^owner". For any other type it keeps the bare id. Element
 * names and attributes are printed to standard output as it goes.
 */
package com.elderex.soap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

/***
 * Récupère l'id du dossier d'un type déterminé.
 *
 */
public class GetListidfold {
    /**
     * destination is the SOAP endpoint handed to Getsearchfolder; type is compared with each
     * link's view attribute.
     */
    String destination, type;

    public GetListidfold(String destination, String type) {
        this.destination = destination;
        this.type = type;
    }

    public List<String> getidFold(String token) {
        Getsearchfolder gfold = new Getsearchfolder(destination);
        SOAPBody replyBody2 = gfold.getResp(token);
        Iterator iterchilds = replyBody2.getChildElements();
        iterchilds.hasNext();
        // Only the first body child is read. Its children and their children are the two levels
        // scanned, so links nested deeper are never reached.
        SOAPElement elementchilds = (SOAPElement) iterchilds.next();
        List<String> myList = new ArrayList<String>();
        Iterator iterchilds2 = elementchilds.getChildElements();
        //recherche dans les éléments les valeurs de l'id et le nom du dossier
        while (iterchilds2.hasNext()) {
            SOAPElement elementchilds3 = (SOAPElement) iterchilds2.next();
            System.out.println(elementchilds3.getElementName().getLocalName());
            Iterator iterchilds3 = elementchilds3.getChildElements();
            while (iterchilds3.hasNext()) {
                SOAPElement elementchilds4 = (SOAPElement) iterchilds3.next();
                System.out.println(elementchilds4.getElementName().getLocalName());
                if (elementchilds4.getElementName().getLocalName().equals("link")) {
                    System.out.println(elementchilds4.getAttribute("name"));
                    String inbox = elementchilds4.getAttribute("name");
                    if (elementchilds4.getAttribute("view").equals(type)) {
                        if (type.equals("message")) {
                            // Example with type "message": a link named "Inbox2" with id "257" and
                            // owner "o1" adds "257^o1", while a link named "Sent" adds nothing.
                            if (inbox.startsWith("Inbox")) {
                                myList.add(elementchilds4.getAttribute("id") + "^" + elementchilds4.getAttribute("owner"));
                            }
                        } else {
                            // For type "contact", as Getlist uses it, no name filter applies and
                            // no owner is appended.
                            myList.add(elementchilds4.getAttribute("id"));
                        }
                        System.out.println(elementchilds4.getAttribute("id") + "^" + elementchilds4.getAttribute("owner"));
                    }
                }

            }
        }
        // Empty when no link matched.
        return myList;

    }
}

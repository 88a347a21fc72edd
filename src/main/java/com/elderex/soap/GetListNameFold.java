/*
 * Collects the link entries of one view from the Getsearchfolder reply as pairs of id and name.
 */
package com.elderex.soap;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

public class GetListNameFold {
	String destination;
	String view;
	public GetListNameFold(String destination,String view) {
	this.destination=destination;
	this.view=view;
	System.out.println("stampo destinazione "+destination);
	}
	
	/**
	 * Looks only two levels below the reply's first child; each link whose view matches gives
	 * {zid:rid, name}, so zid "u1", rid "7" and name "Team" give {"u1:7", "Team"}. The printed
	 * line shows id, not the stored zid:rid.
	 */
	public ArrayList<String[]> getidFold(String token){
		Getsearchfolder gfold = new Getsearchfolder(destination);
		SOAPBody replyBody2 = gfold.getResp(token);
		Iterator iterchilds=replyBody2.getChildElements();
		iterchilds.hasNext();
		SOAPElement elementchilds= (SOAPElement) iterchilds.next();
		ArrayList <String[]> myList = new ArrayList<String[]>();
		Iterator iterchilds2=elementchilds.getChildElements();
		while(iterchilds2.hasNext()){
			SOAPElement elementchilds3= (SOAPElement) iterchilds2.next();
			
			Iterator iterchilds3=elementchilds3.getChildElements();
			while(iterchilds3.hasNext()){
				SOAPElement elementchilds4= (SOAPElement) iterchilds3.next();
				if(elementchilds4.getElementName().getLocalName().equals("link"))
				{
					if(elementchilds4.getAttribute("view").equals(view)){
					String namefold[] = {elementchilds4.getAttribute("zid")+":"+elementchilds4.getAttribute("rid"),elementchilds4.getAttribute("name")};
					myList.add(namefold);
					System.out.println(elementchilds4.getAttribute("id")+"^"+elementchilds4.getAttribute("name"));}	
				}
			}
		}
	return myList;	
	}

}

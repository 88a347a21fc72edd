package com.elderex.soap;

import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPElement;

public class CheckSub {// funzione di check per le cartell anche sotto quella della sottocartella

	SOAPElement childsubfold2;
	boolean check;

	public boolean checksubfold(SOAPElement childsubfold, List<String> myListsub) {
		Iterator itersubfold = childsubfold.getChildElements();// prende i dati della sottocartella
		if (itersubfold.hasNext()) {
			childsubfold2 = (SOAPElement) itersubfold.next();
			if (childsubfold2.getLocalName().equals("folder")) {// se esiste una cartella interna ne aggiunge
																// l'identificativo alla lista
				myListsub.add(childsubfold2.getAttribute("id"));
				check = false;

			} else {
				check = true;
			}

		} else {
			check = true;

		}
		return check;
		
	}

}

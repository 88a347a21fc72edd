package com.elderex.soap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

/***
 * Quand il existe un sous-dossier, sa recherche se fait à travers cette méthode.
 *
 */
public class GetListidsubfold {
    String destination;

    public GetListidsubfold(String destination) {
        this.destination = destination;
    }

    /**
     * Collects the ids of "folder" elements two levels under the GetFolder reply for idfold, then
     * lets CheckSub add the folders below each one.
     */
    public List<String> getidFold(String token, String idfold) {
        //Récupère l'id s'il y a des sous-dossiers.
        List<String> myListsub = new ArrayList<String>();
        GetFolder gfolder = new GetFolder(idfold, destination, null);
        System.out.println("subfolder");
        SOAPBody replysub = gfolder.getResp(token);
        Iterator itersub = replysub.getChildElements();
        itersub.hasNext();
        SOAPElement childsub = (SOAPElement) itersub.next();
        Iterator itersubf = childsub.getChildElements();
        //recherche dans les items s'il y a folder. Si présent le nom du folder et son id sont récupérés
        while (itersubf.hasNext()) {
            SOAPElement childsubf = (SOAPElement) itersubf.next();
            Iterator itersubfold = childsubf.getChildElements();
            while (itersubfold.hasNext()) {
                SOAPElement childsubfold = (SOAPElement) itersubfold.next();
                //récursivité: faire une requête à deux nivaux
                if (childsubfold.getLocalName().equals("folder")) {
                    // Each folder id is added before CheckSub walks under it, so a parent always
                    // comes before its descendants in the list.
                    myListsub.add(childsubfold.getAttribute("id"));
                    CheckSub csub = new CheckSub();
                    csub.childsubfold2 = childsubfold;
                    //tant que check est à false continue la recursivité
                    while (csub.check == false) {
                        System.out.println("nelwhile");
                        csub.checksubfold(csub.childsubfold2, myListsub);
                    }
                }
            }
        }

        return myListsub;
    }
}

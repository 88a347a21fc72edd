package com.elderex.soap;

import java.util.Iterator;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

/***
 * Obtenir le token lorsque l'option "Connexion par la clef" est choisie à la connexion.
 * On récupère le token  l'élément <value> à l'intérieur de <authToken>.
 *
 */

public class Getoken {
    /**
     * Returns the text of the first child of the first body element, or "" when the body has no
     * child. A null replyBody, from a failed AuthRequest, gives null, as in GetTokenAcc.
     */
    public static String gettok(SOAPBody replyBody) {
        if (replyBody == null)
            return null;
        String token = "";
        Iterator iter = replyBody.getChildElements();
        if (iter.hasNext()) {
            SOAPElement element1 = (SOAPElement) iter.next();
            iter = element1.getChildElements();
            SOAPElement element2 = (SOAPElement) iter.next();
            token = element2.getValue();

        } else
            System.out.println("pas de correspondance");
        return token;
    }
}

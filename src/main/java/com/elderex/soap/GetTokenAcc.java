package com.elderex.soap;

import java.util.Iterator;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;

/***
 * Obtenir le token lorsque l'option "Connexion par le compte" est choisie à la connexion.
 * On récupère le token  l'élément <value> à l'intérieur de <authToken>.
 *
 */
public class GetTokenAcc {
    /**
     * Returns null when AuthRequestAcc gives no body and "" when the body has no child. Otherwise
     * it returns the text of the first child of the first body element.
     */
    public String risultato(String account, String password, String ipzimbra, String porta) {
        String token = "";
        AuthRequestAcc autreq = new AuthRequestAcc(account, password, ipzimbra, porta);
        SOAPBody replyBody = autreq.getResp(token);
        if (replyBody != null) {
            Iterator iter = replyBody.getChildElements();
            if (iter.hasNext()) {
                SOAPElement element1 = (SOAPElement) iter.next();
                iter = element1.getChildElements();
                // No hasNext check here: the first child is assumed to be the token element.
                SOAPElement element2 = (SOAPElement) iter.next();
                token = element2.getValue();

            } else
                System.out.println("pas de correspondance");
            return token;
        }
        return null;

    }
}

/*
 * Collects contacts in three stages. It first authenticates, using preauth when keyzimbra is
 * non-null and account and password otherwise. It then gathers the ids of contact folders and of
 * their subfolders. It joins all of them into one search query for Searchcontact. The token flows
 * from authentication into GetListidfold, then into one GetListidsubfold call per folder, then
 * into searchCont. searchCont stores its result in listOlists, which getCallid returns.
 */
package com.elderex.soap;

import java.util.ArrayList;
import java.util.List;

import javax.xml.soap.SOAPBody;

/***
 * Récuperer les contacts renseignés à envoyer dans les dossiers
 *
 */
public class Getlist {
    public String Callid;
    public boolean checkbreak;
    public String Query;
    public String keyzimbra;
    /**
     * Filled only by searchCont; it holds whatever the last getCallid produced.
     */
    ArrayList<List<String>> listOlists;
    PreferenceTray pref;
    PreferenceSettings prefs = new PreferenceSettings();
    String destination;


    public Getlist(String keyzimbra) {
        this.keyzimbra = keyzimbra;
        this.pref = new PreferenceTray();
    }

    public ArrayList<List<String>> getCallid(String account, String password, String ipzimbra, String porta, String Query) {
        this.Query = Query;
        this.Callid = "";
        this.checkbreak = false;
        this.destination = prefs.prefs.get("checkhttp", "https") + "://" + ipzimbra + ":" + porta + "/service/soap";


        String token = "";
        //si clé renseigné utiliser preauth
        if (keyzimbra != null) {
            // The same tmis goes to both getPreauth and AuthRequest, so the preauth value and the
            // request share one timestamp.
            String tmis = TimeMillisecond.getTime();
            Preauth pre = new Preauth(keyzimbra);
            AuthRequest auth = new AuthRequest(account, pre.getPreauth(tmis, account), ipzimbra, porta, tmis);
            SOAPBody replyBody = auth.getResp(token);
            token = Getoken.gettok(replyBody);
            //sinon connexion par compte
        } else {
            GetTokenAcc gettok = new GetTokenAcc();
            token = gettok.risultato(account, password, ipzimbra, porta);
        }

        //Récupérer la liste des id et noms de dossiers
        GetListidfold gfoldid = new GetListidfold(destination, "contact");
        List<String> myList = gfoldid.getidFold(token);

        // Trace with Query "x", one folder "7" and subfolder "12": the result is x ( inid: "12" OR
        // inid: 7 OR  is: local). With no folders it is x ( is: local).
        String query = Query + " (";
        for (int k = 0; k < myList.size(); k++) {
            GetListidsubfold gsubfold = new GetListidsubfold(destination);
            List<String> myListsub = gsubfold.getidFold(token, myList.get(k));
            for (int j = 0; j < myListsub.size(); j++) {
                // Subfolder ids are quoted, while the top folder id added below is not.
                query += " inid: " + "\"" + myListsub.get(j) + "\"" + " OR ";

            }
            //ajoute l'id de myList.get(k) à query
            query += " inid: " + myList.get(k) + " OR ";

        }
        // The closing " is: local" term follows the last OR, so the chain never ends with a
        // dangling OR.
        query += " is: local)";
        // Must run last, because it sets listOlists, which is returned on the next line.
        searchCont(query, token);
        return listOlists;

    }

    public void searchCont(String query, String token) {
        Searchcontact scont = new Searchcontact(destination);
        listOlists = scont.searchcont(query, token);
    }
}

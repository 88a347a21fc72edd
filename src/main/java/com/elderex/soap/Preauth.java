/*
 * Signs preauthentication logins: the domain key is fixed at construction and each call MACs one
 * account with one timestamp.
 */
package com.elderex.soap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/***
 * Calcul de la valeur <preauth> avec la clef du domaine: HMAC-SHA1 de
 * account|name|0|timestamp, en hexadécimal minuscule.
 *
 */
public class Preauth {
    String key;

    public Preauth(String key) {
        this.key = key;
    }

    public String getPreauth(String timestamp, String account) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            // The 0 fills the expires field, so the request must also send by=name and expires=0
            // for a server rebuilding this string to match.
            byte[] hash = mac.doFinal((account + "|name|0|" + timestamp).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return "";
        }
    }
}

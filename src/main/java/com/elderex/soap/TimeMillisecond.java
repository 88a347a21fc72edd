package com.elderex.soap;

/***
 * Heure courante en millisecondes, envoyée comme timestamp de la préauthentification.
 *
 */
public class TimeMillisecond {
    public static String getTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
